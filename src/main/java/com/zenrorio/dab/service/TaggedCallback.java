/*
 * DabService calls this on the browser service. A session change re-reads DabService.instance and,
 * skipping null, passes it to the owner's setSessionToken. A playback stop calls
 * ServiceCompat.stopForeground with DETACH.
 */
package com.zenrorio.dab.service;

import androidx.core.app.ServiceCompat;

/**
 * DabService's hook into the running media browser service (tag 13): a new session hands its token
 * on (set once), and stopped playback takes the browser service out of the foreground while the
 * playback notification stays.
 */
public final class TaggedCallback implements BrowserServiceCallback {
    private final int tag;
    private final DabMediaBrowserService owner;

    public TaggedCallback(int tag, DabMediaBrowserService owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public void onSessionChanged() {
        final DabService dabService = DabService.instance;
        if (dabService != null) {
            owner.setSessionToken(dabService);
        }
    }

    @Override
    public void onPlaybackStopped() {
        // With STOP_FOREGROUND_DETACH rather than REMOVE, the notification is no longer tied to
        // the service's foreground state.
        ServiceCompat.stopForeground(owner, ServiceCompat.STOP_FOREGROUND_DETACH);
    }
}
