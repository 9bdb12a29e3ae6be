// STAND-IN (stubs/): a simulated USB DAB receiver. The machines here have no DAB receiver, so this class
// answers the app's DabTuner calls from an ensemble text file (format in stubs/README.md and
// stubs/sample-ensembles.txt): a scan finds what the file lists, tuning "plays" a service with the file's
// labels, dynamic label texts, slideshow images, signal level and signal-to-noise ratio, and the audio is
// silent PCM frames.
package com.zenrorio.dab.tuner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import common.PrefsUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.EnsembleInfo;
import model.SubChannelInfo;
import util.ViewInfo;

public class SimulatedDabTuner implements DabTuner {
    /** Preference key (in the app's preference file) and system property that name the ensemble file. */
    public static final String PREF_FILE = "receiver_ensemble_file";
    public static final String PROPERTY_FILE = "dab.ensemble.file";
    public static final String SAMPLE_FILE = "stubs/sample-ensembles.txt";
    static final int SCAN_STEP_MS = 10;
    static final int FRAME_MS = 120;
    static final int DLS_MS = 4000;
    static final int SLIDE_MS = 10000;

    static class Ensemble {
        int frequency;
        int id;
        String label;
        final ArrayList<Programme> services = new ArrayList<>();
    }

    /** A service of the file and what it sends: texts, DL+ items, slides, logo and signal-to-noise ratio. */
    static class Programme {
        final SubChannelInfo service = new SubChannelInfo();
        final ArrayList<String> dls = new ArrayList<>();
        final ArrayList<String> dlPlus = new ArrayList<>();
        final ArrayList<String> slides = new ArrayList<>();
        String logo;
        /** In dB; -1 when the file gives none. */
        int snr = -1;
    }

    private final File file;
    private final ArrayList<Ensemble> ensembles = new ArrayList<>();
    private HandlerThread thread;
    private Handler handler;
    private Listener listener;
    private int ticks;

    public SimulatedDabTuner(Context context) {
        String path = PrefsUtils.getPreferences(context).getString(PREF_FILE, null);
        if (path == null) {
            path = System.getProperty(PROPERTY_FILE, SAMPLE_FILE);
        }
        file = new File(path);
    }

    @Override
    public void open(Listener l) throws IOException {
        listener = l;
        parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        thread = new HandlerThread("SimulatedDabTuner");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Reads the ensemble file; see stubs/README.md. */
    void parse(List<String> lines) throws IOException {
        Ensemble e = null;
        Programme p = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1].trim() : "";
            if (w[0].equals("ensemble")) {
                String[] a = rest.split("\\s+", 3);
                e = new Ensemble();
                e.frequency = a[0].matches("\\d+") ? Integer.parseInt(a[0]) : frequencyOf(a[0]);
                if (e.frequency < 0) {
                    throw new IOException("unknown channel " + a[0]);
                }
                e.id = Integer.parseInt(a[1], 16);
                e.label = a.length > 2 ? a[2] : "";
                ensembles.add(e);
                p = null;
            } else if (w[0].equals("service") && e != null) {
                String[] a = rest.split("\\s+", 3);
                p = new Programme();
                SubChannelInfo s = p.service;
                s.frequency = e.frequency;
                s.ensembleId = e.id;
                s.ensembleLabel = e.label;
                s.serviceId = Integer.parseInt(a[0], 16);
                s.signalLevel = Integer.parseInt(a[1]);
                s.label = a.length > 2 ? a[2] : "";
                s.subChannelId = e.services.size();
                e.services.add(p);
            } else if (p == null) {
                throw new IOException("'" + w[0] + "' before any service in " + file);
            } else if (w[0].equals("pty")) {
                p.service.programmeType = rest;
            } else if (w[0].equals("dls")) {
                p.dls.add(rest);
            } else if (w[0].equals("dlplus")) {
                p.dlPlus.addAll(Arrays.asList(rest.split("\\s*\\|\\s*")));
            } else if (w[0].equals("slide")) {
                p.slides.add(resolve(rest));
            } else if (w[0].equals("logo")) {
                p.logo = resolve(rest);
            } else if (w[0].equals("snr")) {
                p.snr = Integer.parseInt(rest);
            } else {
                throw new IOException("unknown line '" + line + "' in " + file);
            }
        }
    }

    /** The frequency in kHz of a channel label, or -1. */
    public static int frequencyOf(String channel) {
        for (int i = 0; i < ViewInfo.CHANNELS.length; i++) {
            if (ViewInfo.CHANNELS[i].equalsIgnoreCase(channel)) {
                return ViewInfo.FREQUENCIES[i];
            }
        }
        return -1;
    }

    private String resolve(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f.getPath() : new File(file.getAbsoluteFile().getParentFile(), name).getPath();
    }

    private Programme find(SubChannelInfo s) {
        for (Ensemble e : ensembles) {
            for (Programme p : e.services) {
                if (p.service.equals(s)) {
                    return p;
                }
            }
        }
        return null;
    }

    private Ensemble ensembleOf(SubChannelInfo s) {
        for (Ensemble e : ensembles) {
            if (e.frequency == s.frequency && e.id == s.ensembleId) {
                return e;
            }
        }
        return null;
    }

    /** Steps through the band channel by channel; a service is found when its signal level is above 0. */
    @Override
    public void startScan() {
        stop();
        ArrayList<SubChannelInfo> found = new ArrayList<>();
        int n = ViewInfo.FREQUENCIES.length;
        for (int i = 0; i < n; i++) {
            int index = i;
            handler.postDelayed(() -> {
                int f = ViewInfo.FREQUENCIES[index];
                for (Ensemble e : ensembles) {
                    if (e.frequency != f) {
                        continue;
                    }
                    for (Programme p : e.services) {
                        if (p.service.signalLevel > 0) {
                            found.add(new SubChannelInfo(p.service));
                        }
                    }
                }
                listener.onScanProgress((index + 1) * 100 / n, f, found.size());
                if (index == n - 1) {
                    listener.onScanFinished(found, true);
                }
            }, (long) (i + 1) * SCAN_STEP_MS);
        }
        scanFound = found;
    }

    private ArrayList<SubChannelInfo> scanFound;

    @Override
    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
        ArrayList<SubChannelInfo> found = scanFound;
        scanFound = null;
        if (found != null) {
            listener.onScanFinished(new ArrayList<>(found), false);
        }
    }

    @Override
    public void tune(SubChannelInfo service) {
        stop();
        handler.post(() -> {
            Programme p = find(service);
            if (p == null || p.service.signalLevel == 0) {
                listener.onSignal(0, 0);
                listener.onTuned(null, null);
                return;
            }
            Ensemble e = ensembleOf(p.service);
            SubChannelInfo playing = new SubChannelInfo(service);
            playing.label = p.service.label;
            playing.ensembleLabel = e.label;
            playing.programmeType = p.service.programmeType;
            playing.signalLevel = p.service.signalLevel;
            playing.logoFile = p.logo;
            listener.onTuned(playing, new EnsembleInfo(e.frequency, e.id, e.label, e.services.size()));
            ticks = 0;
            tick(p);
        });
    }

    /** One audio frame of silence per tick; signal and time each second, texts and slides in turn. */
    private void tick(Programme p) {
        long ms = (long) ticks * FRAME_MS;
        int level = p.service.signalLevel;
        if (ms % 1000 < FRAME_MS) {
            listener.onSignal(level, p.snr);
            listener.onEnsembleTime(System.currentTimeMillis());
        }
        if (ms % DLS_MS < FRAME_MS && !p.dls.isEmpty()) {
            listener.onDynamicLabel(p.dls.get((int) (ms / DLS_MS) % p.dls.size()), new ArrayList<>(p.dlPlus));
        }
        if (ms % SLIDE_MS < FRAME_MS && !p.slides.isEmpty()) {
            listener.onSlideshow(new File(p.slides.get((int) (ms / SLIDE_MS) % p.slides.size())));
        }
        byte[] frame = new byte[SAMPLE_RATE * CHANNELS * 2 * FRAME_MS / 1000];
        listener.onAudio(frame, frame.length);
        ticks++;
        handler.postDelayed(() -> tick(p), FRAME_MS);
    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scanFound = null;
    }

    @Override
    public File logo(SubChannelInfo service) {
        Programme p = find(service);
        return p == null || p.logo == null || !new File(p.logo).isFile() ? null : new File(p.logo);
    }

    @Override
    public void close() {
        stop();
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
