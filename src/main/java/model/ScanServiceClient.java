/*
 * Commands go out through one of the three public senders, which wrap them in a Command and call
 * send. Send posts to DabService.instance when it exists. Otherwise it queues the command in
 * pending and returns false. The service's start hands the queue to flush, which posts everything
 * in arrival order and empties the list. The codes are plain ints that the service reads; nothing
 * here checks them.
 */
package model;

import com.zenrorio.dab.service.DabService;
import java.util.ArrayList;
import logging.Logger;
import scanner.DabScanner;

/**
 * Sends the screens' commands, by name and number, to the DabService that owns the receiver. Commands sent
 * before the service runs wait for it.
 */
public class ScanServiceClient {
    public static final int START_STATION_SCAN = 3;
    public static final int STOP_SCAN = 4;
    public static final int START_RECORDING = 21;
    public static final int STOP_RECORDING = 22;
    public static final int START_SERVICE_FOLLOWING = 23;
    public static final int STOP_SERVICE_FOLLOWING = 24;
    public static final int DELETE_STATION = 33;
    public static final int TIME_SHIFT_SEEK_BACK = 35;
    public static final int TIME_SHIFT_SEEK_FORWARD = 36;
    public static final int TIME_SHIFT_BACK_TO_LIVE = 37;
    public static final int TIME_SHIFT_SEEK_TO = 38;
    public static final int START_LOGO_SCAN = 39;
    public static final int SET_SERVICES_FILTER = 42;

    /** A command waiting to be carried out. */
    public static class Command {
        public final String name;
        public final int code;
        public final int arg1;
        public final int arg2;
        public final Object payload;

        Command(String name, int code, int arg1, int arg2, Object payload) {
            this.name = name;
            this.code = code;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return name + "(" + code + ", " + arg1 + ", " + arg2 + ", " + payload + ")";
        }
    }

    /**
     * The scanner gets this client at construction, so it shares the same send path and queue.
     */
    public final DabScanner scanner = new DabScanner(this);
    /**
     * The list itself is the lock: send and flush both synchronize on it.
     */
    public final ArrayList<Command> pending = new ArrayList<>();

    public boolean sendCommand(String name, int code) {
        return send(new Command(name, code, 0, 0, null));
    }

    public boolean sendCommand(String name, int code, Object payload) {
        return send(new Command(name, code, 0, 0, payload));
    }

    public boolean sendCommandWithArgs(String name, int code, int arg1, int arg2) {
        return send(new Command(name, code, arg1, arg2, null));
    }

    /**
     * True means posted now; false means queued until flush, not that the command failed.
     */
    private boolean send(Command command) {
        Logger.debug("ScanServiceClient", "send " + command);
        // The instance is read once, so the null check and the post see the same service.
        DabService service = DabService.instance;
        if (service == null) {
            synchronized (pending) {
                pending.add(command);
            }
            return false;
        }
        service.post(command);
        return true;
    }

    /** Hands the waiting commands to the service that has just started. */
    public void flush(DabService service) {
        // Posting and clearing happen under one lock, so a command queued by send cannot be
        // cleared without being posted. Each command is posted once, oldest first.
        synchronized (pending) {
            for (Command c : pending) {
                service.post(c);
            }
            pending.clear();
        }
    }
}
