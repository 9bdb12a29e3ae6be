/*
 * Connects the media browser service to DabService and, each time the binding connects, reads the
 * static DabService.instance and passes it to the owner's setSessionToken. A disconnect only logs;
 * the owner is kept for the connection's whole lifetime.
 */
package com.zenrorio.dab.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import logging.Logger;

/**
 * Connection of the media browser service to DabService (tag 1). Once DabService runs, the
 * browser service takes the token of its media session, so that waiting browser clients connect.
 */
public final class DabServiceConnection implements ServiceConnection {
    private static final String TAG = "DabServiceConnection";

    private final int tag;
    private final DabMediaBrowserService owner;

    public DabServiceConnection(int tag, DabMediaBrowserService owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info(TAG, "connected #" + tag + " " + name);
        // The binder argument goes unused because the running service is read from its static
        // field; a null there is skipped, so this connect hands over no token.
        final DabService dabService = DabService.instance;
        if (dabService != null) {
            owner.setSessionToken(dabService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.info(TAG, "disconnected #" + tag + " " + name);
    }
}
