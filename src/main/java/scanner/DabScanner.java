/*
 * Turns the two home-screen scan actions into commands for the scan service client. stopScan sends
 * the stop command alone, while rescan first reads the stored scan option and sends it along with
 * the start command.
 */
package scanner;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import common.PrefsUtils;
import model.ScanServiceClient;

/** Station scan shortcuts of the home screen: stop the scan, or scan again with the chosen scan option. */
public class DabScanner {
    private final ScanServiceClient client;

    public DabScanner(ScanServiceClient client) { this.client = client; }

    public void stopScan() { client.sendCommand("stopStationScan", ScanServiceClient.STOP_SCAN); }

    public void rescan() {
        DabApplication app = DabApplication.getInstance();
        // The option is read from the app's preferences and falls back to the integer resource
        // default when nothing is stored.
        int mode = PrefsUtils.getPreferences(app).getInt(app.getString(R.string.stationScanOption), app.getResources().getInteger(R.integer.stationScanDefault));
        client.sendCommandWithArgs("startStationScan", ScanServiceClient.START_STATION_SCAN, 0, mode);
    }
}
