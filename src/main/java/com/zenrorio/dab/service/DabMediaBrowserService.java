/*
 * Media browser service that gives every client an empty browse tree while linking the media
 * session of the shared DabService instance to the browser framework. onCreate either takes the
 * session token from an existing DabService or starts and binds DabService so that it gets
 * created. onStartCommand sets the token if it is still missing, runs this service in the
 * foreground with a notification built from the session token, installs a callback on DabService
 * and passes media button intents to the session. onBind counts accepted binds and onUnbind counts
 * them down; at zero the service leaves the foreground, stops itself and clears that callback.
 */
package com.zenrorio.dab.service;

import androidx.media.MediaBrowserServiceCompat;

import android.support.v4.media.MediaBrowserCompat;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import util.ViewInfo;

import logging.Logger;

import java.util.ArrayList;

import java.util.List;

/**
 * Provide system access to media content
 */
public class DabMediaBrowserService extends MediaBrowserServiceCompat {
    private static final String TAG = "DabMediaBrowserService";

    /**
     * INSTANCE of DabMediaBrowserService
     */
    public static DabMediaBrowserService instance = null;
    /**
     * Number of accepted binds, those with the browser interface or media button action; onUnbind
     * counts it down and clamps it at zero.
     */
    public int bindCount = 0;

    /**
     * Set after the bind attempt in onCreate; onDestroy unbinds only while it is true.
     */
    public boolean dabServiceBound = false;
    /**
     * Makes setSessionToken(DabService) hand a token to the base class at most once.
     */
    public boolean sessionTokenSet = false;
    /**
     * Used for bindService in onCreate and for unbindService in onDestroy.
     */
    public final DabServiceConnection dabServiceConnection = new DabServiceConnection(1, this);

    /**
     * Constructor
     */
    public DabMediaBrowserService() {
        super();

        Logger.debug(TAG, "constructor");

        // Only the first instance is stored; another one created while the field is set is logged
        // and not stored. onDestroy clears the field.
        if (instance == null) {
            instance = this;
        } else {
            Logger.error(TAG, "INSTANCE existed: " + ViewInfo.describe(instance));
        }
    }

    /**
     * Every client gets the same empty root, sId.
     */
    @Override
    public final BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        String sId = "empty_root_id";
        Logger.info(TAG, "onGetRoot " + clientPackageName + " uid " + clientUid + " rootHints " + rootHints + " -> " + sId);
        // A non-null root lets every client connect; onLoadChildren then returns no items for it.
        return new BrowserRoot(sId, new Bundle());
    }

    @Override
    public final void onLoadChildren(String s, Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.info(TAG, "onLoadChildren " + s);
        // The empty list is sent at once, so clients see no browsable items.
        ArrayList list = new ArrayList<>();
        result.sendResult(list);
    }

    /**
     * Takes the token from DabService's media session. While that session is null nothing is set
     * and sessionTokenSet stays false, so a later call from onCreate or onStartCommand tries
     * again.
     */
    public final void setSessionToken(DabService dabService) {
        // Set the session token when started or restarted
        if (!sessionTokenSet) {
            MediaSessionCompat session = dabService.mediaSession;
            if (session != null) {
                MediaSessionCompat.Token cToken = session.getSessionToken();
                if (cToken == null) {
                    throw new IllegalArgumentException("Session token may not be null");
                }
                // A token already held by the base class without this flag set causes a throw
                // instead of being replaced.
                if (getSessionToken() != null) {
                    throw new IllegalStateException("The session token has already been set");
                }
                setSessionToken(cToken);
                sessionTokenSet = true;
            }
        } else {
            Logger.debug(TAG, "MediaSession token already set");
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only the browser service interface action and the media button action are accepted; any
        // other intent, including null, gets a null binder and is not counted.
        boolean inSession = false;
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.equals(SERVICE_INTERFACE, action)) {
                inSession = true;
            } else if (TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, action)) {
                inSession = true;
            }
        }

        if (inSession) {
            IBinder binder;

            bindCount++;

            Logger.info(TAG, "onBind #" + bindCount + " " + intent);
            binder = super.onBind(intent);
            return binder;
        } else {
            Logger.warn(TAG, "onBind fails for " + intent);
            return null;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // When DabService already exists its session token can be taken right away.
        final DabService dabService = DabService.instance;

        if (dabService != null) {
            Logger.info(TAG, "onCreate with " + ViewInfo.describe(dabService));
            setSessionToken(dabService);
        } else {
            Logger.info(TAG, "onCreate no DabService");
            final Intent serviceIntent = new Intent(this, DabService.class);
            boolean serviceStarted = false;
            try {
                try {
                    // startService returns the component name, or null when the service could not
                    // be found.
                    serviceStarted = (startService(serviceIntent) != null);
                } catch (IllegalStateException e) {
                    // not allowed from the background: the bind below still creates the service
                    Logger.error(TAG, "startService", e);
                }
                if (!serviceStarted) {
                    Logger.error(TAG, "start DabService failed");
                }
                // From UPSIDE_DOWN_CAKE on, BIND_ALLOW_ACTIVITY_STARTS is added to the auto-create
                // and important flags.
                final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                        ? (Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT | Context.BIND_ALLOW_ACTIVITY_STARTS)
                        : (Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                if (!bindService(serviceIntent, dabServiceConnection, flags)) {
                    Logger.error(TAG, "bind DabService failed");
                }
                dabServiceBound = true;
            } catch (Throwable e) {
                Logger.error(TAG, "bindService", e);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // The flag is cleared before unbinding so a second onDestroy does not unbind again;
        // anything unbindService throws is ignored.
        if (dabServiceBound) {
            dabServiceBound = false;
            try {
                unbindService(dabServiceConnection);
            } catch (Throwable t) {
            }
        }
        instance = null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        final DabService dabService = DabService.instance;

        if (dabService != null) {
            Logger.info(TAG, "onStartCommand with " + ViewInfo.describe(dabService) + " flags 0x" + Integer.toHexString(flags) + " startId=" + startId);
            // The token may still be missing if DabService had no session earlier, so setting it
            // is tried again here.
            setSessionToken(dabService);
            MediaSessionCompat session = dabService.mediaSession;
            if (session != null) {
                Logger.info(TAG, "starting DabMediaBrowserService in foreground");
                DabNotificationManager dabNotificationMgr = new DabNotificationManager(getBaseContext());
                MediaSessionCompat.Token token = session.getSessionToken();
                final Notification notification = dabNotificationMgr.buildNotification(token, -1);
                try {
                    // From Q on the helper starts the foreground; earlier versions call
                    // startForeground with a fixed notification ID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ForegroundServiceHelper.startForeground(this, notification);
                    } else {
                        startForeground(4711, notification);
                    }
                    // The callback is installed only when the foreground start did not throw;
                    // onUnbind clears it again.
                    dabService.browserServiceCallback = new TaggedCallback(13, this);
                } catch (Throwable t) {
                    Logger.error(TAG, "startForeground", t);
                }

            } else {
                Logger.warn(TAG, "DabService had no MediaSession");
            }
            // Media button handling runs whether or not the foreground start succeeded.
            session = dabService.mediaSession;
            if ((session != null) && (intent != null)) {
                KeyEvent event = DabMediaButtonReceiver.handleIntent(session, intent);
                if (event != null) {
                    Logger.debug(TAG, "handled event=" + event);
                }
            } else {
                Logger.warn(TAG, "not handled intent=" + intent + " with mediaSession=" + ViewInfo.describe(session));
            }
        } else {
            Logger.error(TAG, "onStartCommand with dabService null flags 0x" + Integer.toHexString(flags) + " startId=" + startId);
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand with a null intent, which the branch above logs as not handled.
        return Service.START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind #" + bindCount);
        // For example, with two clients bound the first unbind leaves 1 and the service keeps
        // running; the second reaches 0 and stops it. The clamp keeps the count from going below
        // zero when unbinds outnumber counted binds.
        bindCount--;
        if (bindCount <= 0) {
            bindCount = 0;
            Logger.info(TAG, "stop DabMediaBrowserService in foreground");
            // true also removes the foreground notification.
            stopForeground(true);
            stopSelf();
            DabService dabService = DabService.instance;
            if (dabService != null) {
                dabService.browserServiceCallback = null;
            }
        }
        return super.onUnbind(intent);
    }
}
