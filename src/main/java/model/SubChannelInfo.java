/*
 * Mutable service record shared by the scanner, the store, the lists and the details screen.
 * Identity is the four tuning ids, so lists and sets treat a service as the same entry even after
 * its label, favourite flag, signal or logo change. The copy constructor gives screens an
 * independent copy, because every field is a primitive or an immutable String.
 */
package model;

import java.util.Objects;

/** One DAB service (a sub-channel of an ensemble) as found by a scan and kept in the station store. */
public class SubChannelInfo {
    public int frequency;
    public int ensembleId;
    public int serviceId;
    public int subChannelId;
    public String label;
    public String ensembleLabel;
    public String programmeType;
    /** Id of the same programme on other ensembles (service following), or null. */
    public String followingId;
    public boolean favorite;
    public int signalLevel;
    /** The logo the receiver got for this service while playing it, or null. */
    public String logoFile;

    public SubChannelInfo() {
    }

    /**
     * Copies every field, so changing the copy never touches the original.
     */
    public SubChannelInfo(SubChannelInfo o) {
        frequency = o.frequency;
        ensembleId = o.ensembleId;
        serviceId = o.serviceId;
        subChannelId = o.subChannelId;
        label = o.label;
        ensembleLabel = o.ensembleLabel;
        programmeType = o.programmeType;
        followingId = o.followingId;
        favorite = o.favorite;
        signalLevel = o.signalLevel;
        logoFile = o.logoFile;
    }

    /**
     * Used as the second line under the label in lists.
     */
    public String getSubtitle() {
        return ensembleLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubChannelInfo)) {
            return false;
        }
        SubChannelInfo s = (SubChannelInfo) o;
        // Label, favourite, signal level, logo and following id are ignored. A favourite copy
        // therefore equals the stored entry and can replace it.
        return frequency == s.frequency && ensembleId == s.ensembleId && serviceId == s.serviceId && subChannelId == s.subChannelId;
    }

    @Override
    public int hashCode() {
        // Hashes the same four ids as equals, so records used as map or set keys stay findable
        // after non-id fields change.
        return Objects.hash(frequency, ensembleId, serviceId, subChannelId);
    }

    @Override
    public String toString() {
        // The service id is printed in lowercase hex; for example, 49697 prints as c221.
        return label + " [" + Integer.toHexString(serviceId) + "/" + subChannelId + " " + ensembleLabel + " " + frequency + " kHz" + (favorite ? " fav" : "") + "]";
    }
}
