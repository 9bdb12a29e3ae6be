/*
 * Named int constants for the tuner status. toIndex passes 0..5 through unchanged and maps
 * anything else to -1, e.g. 4 stays 4 and 7 becomes -1.
 */
package status;

/** Tuner status codes as indexes 0..5: waiting, tuneAuto, tune, noService, ok, search; -1 otherwise. */
public final class StatusCodes {
    public static final int WAITING = 0, TUNE_AUTO = 1, TUNE = 2, NO_SERVICE = 3, OK = 4, SEARCH = 5;

    private StatusCodes() {}

    public static int toIndex(int status) { return status >= WAITING && status <= SEARCH ? status : -1; }
}
