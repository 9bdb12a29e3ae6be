/*
 * Mutable record of one recording, passed from the service to the player's observer.
 */
package model;

import java.io.File;

/** A recording: running or finished, its file and times. */
public class RecordingInfo {
    public boolean ongoing;
    public File file;
    public long startMillis;
    public long endMillis;

    /**
     * For an ongoing recording, endMillis is whatever the caller passes; nothing here checks it.
     */
    public RecordingInfo(boolean ongoing, File file, long startMillis, long endMillis) {
        this.ongoing = ongoing; this.file = file; this.startMillis = startMillis; this.endMillis = endMillis;
    }

    @Override
    public String toString() { return "RecordingInfo{ongoing=" + ongoing + ", file=" + file + "}"; }
}
