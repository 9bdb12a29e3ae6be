/*
 * Connects the app to the USB DAB receiver: open takes the Listener that all later results go to,
 * startScan/stopScan and tune/stop drive the receiver, and close ends it. Because callbacks arrive
 * on the receiver's thread, a listener that updates views must post that work to the main thread
 * itself.
 */
package com.zenrorio.dab.tuner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import model.EnsembleInfo;
import model.SubChannelInfo;

/**
 * The USB DAB receiver as the app drives it: scan the band, play one service, and report what it receives.
 * The listener is called on the receiver's own thread.
 */
public interface DabTuner {
    /** PCM format of the audio frames handed to onAudio: 16-bit little-endian stereo. */
    int SAMPLE_RATE = 48000, CHANNELS = 2;

    interface Listener {
        /**
         * frequencyKHz is given in kHz; percent is the scan's progress.
         */
        void onScanProgress(int percent, int frequencyKHz, int found);
        /** The services found; complete is false when the scan was stopped early. */
        void onScanFinished(ArrayList<SubChannelInfo> services, boolean complete);
        /** The service now playing (with its receiver-side data), or null when it cannot be received. */
        void onTuned(SubChannelInfo service, EnsembleInfo ensemble);
        void onDynamicLabel(String text, ArrayList<String> dlPlus);
        void onSlideshow(File image);
        void onSignal(int level, int snr);
        /**
         * Only the first length bytes of pcm hold audio. At 16-bit stereo a frame is 4 bytes, so
         * 4800 bytes are 1200 frames, which is 25 ms at 48000 Hz.
         */
        void onAudio(byte[] pcm, int length);
        void onEnsembleTime(long millis);
    }

    void open(Listener listener) throws IOException;

    void startScan();

    void stopScan();

    void tune(SubChannelInfo service);

    void stop();

    /** The logo the service broadcasts, or null. */
    File logo(SubChannelInfo service);

    void close();
}
