package com.zenrorio.dab.service;

/** What the media browser service does when the DabService's session or playback changes. */
public interface BrowserServiceCallback {
    /** The media session was (re)created: set its token again. */
    void onSessionChanged();

    /** Playback has stopped: leave the foreground. */
    void onPlaybackStopped();
}
