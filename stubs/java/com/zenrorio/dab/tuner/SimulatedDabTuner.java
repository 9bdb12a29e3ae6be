// STAND-IN (stubs/): a simulated USB DAB receiver. The machines here have no DAB receiver, so this class
// answers the app's DabTuner calls from an ensemble text file (format in stubs/README.md and
// stubs/sample-ensembles.txt): a scan finds what the file lists, tuning "plays" a service with the file's
// labels, dynamic label texts, slideshow images and signal level, and the audio is silent PCM frames.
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
import model.EnsembleInfo;
import model.SubChannelInfo;
import util.ViewInfo;

public class SimulatedDabTuner implements DabTuner {
    /** Preference key (in the app's preference file) and system property that name the ensemble file. */
    public static final String PREF_FILE = "receiver_ensemble_file", PROPERTY_FILE = "dab.ensemble.file";
    public static final String SAMPLE_FILE = "stubs/sample-ensembles.txt";
    static final int SCAN_STEP_MS = 10, FRAME_MS = 120, DLS_MS = 4000, SLIDE_MS = 10000;

    static class Ensemble {
        int frequency, id;
        String label;
        final ArrayList<SubChannelInfo> services = new ArrayList<>();
    }

    private final File file;
    private final ArrayList<Ensemble> ensembles = new ArrayList<>();
    private HandlerThread thread;
    private Handler handler;
    private Listener listener;
    private int ticks;

    public SimulatedDabTuner(Context context) {
        String path = PrefsUtils.getPreferences(context).getString(PREF_FILE, null);
        if (path == null) path = System.getProperty(PROPERTY_FILE, SAMPLE_FILE);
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
    void parse(java.util.List<String> lines) throws IOException {
        Ensemble e = null;
        SubChannelInfo s = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1].trim() : "";
            if (w[0].equals("ensemble")) {
                String[] a = rest.split("\\s+", 3);
                e = new Ensemble();
                e.frequency = a[0].matches("\\d+") ? Integer.parseInt(a[0]) : ViewInfo.frequencyOf(a[0]);
                if (e.frequency < 0) throw new IOException("unknown channel " + a[0]);
                e.id = Integer.parseInt(a[1], 16);
                e.label = a.length > 2 ? a[2] : "";
                ensembles.add(e);
                s = null;
            } else if (w[0].equals("service") && e != null) {
                String[] a = rest.split("\\s+", 3);
                s = new SubChannelInfo();
                s.frequency = e.frequency; s.ensembleId = e.id; s.ensembleLabel = e.label;
                s.serviceId = Integer.parseInt(a[0], 16);
                s.signalLevel = Integer.parseInt(a[1]);
                s.label = a.length > 2 ? a[2] : "";
                s.subChannelId = e.services.size();
                e.services.add(s);
            } else if (s == null) {
                throw new IOException("'" + w[0] + "' before any service in " + file);
            } else if (w[0].equals("pty")) {
                s.programmeType = rest;
            } else if (w[0].equals("dls")) {
                s.dls.add(rest);
            } else if (w[0].equals("dlplus")) {
                s.dlPlus.addAll(Arrays.asList(rest.split("\\s*\\|\\s*")));
            } else if (w[0].equals("slide")) {
                s.slides.add(resolve(rest));
            } else if (w[0].equals("logo")) {
                s.logoFile = resolve(rest);
            } else {
                throw new IOException("unknown line '" + line + "' in " + file);
            }
        }
    }

    private String resolve(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f.getPath() : new File(file.getAbsoluteFile().getParentFile(), name).getPath();
    }

    private SubChannelInfo find(SubChannelInfo s) {
        for (Ensemble e : ensembles) for (SubChannelInfo o : e.services) if (o.equals(s)) return o;
        return null;
    }

    private Ensemble ensembleOf(SubChannelInfo s) {
        for (Ensemble e : ensembles) if (e.frequency == s.frequency && e.id == s.ensembleId) return e;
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
                    if (e.frequency != f) continue;
                    for (SubChannelInfo s : e.services) if (s.signalLevel > 0) found.add(strip(s));
                }
                listener.onScanProgress((index + 1) * 100 / n, f, found.size());
                if (index == n - 1) listener.onScanFinished(found, true);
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
        if (found != null) handler.post(() -> listener.onScanFinished(found, false));
    }

    /** What a scan reports: the service without its programme content. */
    private static SubChannelInfo strip(SubChannelInfo s) {
        SubChannelInfo c = new SubChannelInfo(s);
        c.dls.clear(); c.dlPlus.clear(); c.slides.clear(); c.logoFile = null;
        return c;
    }

    @Override
    public void tune(SubChannelInfo service) {
        stop();
        handler.post(() -> {
            SubChannelInfo s = find(service);
            Ensemble e = s == null ? null : ensembleOf(s);
            if (s == null || s.signalLevel == 0) {
                listener.onSignal(0, 0);
                listener.onTuned(null, null);
                return;
            }
            SubChannelInfo playing = new SubChannelInfo(service);
            playing.label = s.label; playing.ensembleLabel = s.ensembleLabel; playing.programmeType = s.programmeType;
            playing.signalLevel = s.signalLevel; playing.dls = s.dls; playing.dlPlus = s.dlPlus; playing.slides = s.slides;
            listener.onTuned(playing, new EnsembleInfo(e.frequency, e.id, e.label, e.services.size()));
            ticks = 0;
            tick(s);
        });
    }

    /** One audio frame of silence per tick; signal and time each second, texts and slides in turn. */
    private void tick(SubChannelInfo s) {
        long ms = (long) ticks * FRAME_MS;
        if (ms % 1000 < FRAME_MS) {
            listener.onSignal(s.signalLevel, s.signalLevel * 5);
            listener.onEnsembleTime(System.currentTimeMillis());
        }
        if (ms % DLS_MS < FRAME_MS && !s.dls.isEmpty()) {
            listener.onDynamicLabel(s.dls.get((int) (ms / DLS_MS) % s.dls.size()), new ArrayList<>(s.dlPlus));
        }
        if (ms % SLIDE_MS < FRAME_MS && !s.slides.isEmpty()) {
            listener.onSlideshow(new File(s.slides.get((int) (ms / SLIDE_MS) % s.slides.size())));
        }
        byte[] frame = new byte[SAMPLE_RATE * CHANNELS * 2 * FRAME_MS / 1000];
        listener.onAudio(frame, frame.length);
        ticks++;
        handler.postDelayed(() -> tick(s), FRAME_MS);
    }

    @Override
    public void stop() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        scanFound = null;
    }

    @Override
    public File logo(SubChannelInfo service) {
        SubChannelInfo s = find(service);
        return s == null || s.logoFile == null || !new File(s.logoFile).isFile() ? null : new File(s.logoFile);
    }

    @Override
    public void close() {
        stop();
        if (thread != null) thread.quitSafely();
    }
}
