/*
 * Mutable holder whose name is set at construction and whose services list starts empty for
 * callers to fill; toString gives e.g. "Radio (3)".
 */
package station;

import java.util.ArrayList;
import model.SubChannelInfo;

/** A station list that can be imported: its name and services. */
public class Station {
    public String name;
    public ArrayList<SubChannelInfo> services = new ArrayList<>();

    public Station(String name) { this.name = name; }

    @Override
    public String toString() { return name + " (" + services.size() + ")"; }
}
