/*
 * Mutable filter record used to pick which services a list shows and to key that list.
 */
package model;

/** Which services a list shows: 0 all, 10 favourites, 20 one ensemble frequency, 30 one ensemble id. */
public class ServiceFilter {
    public static final int ALL = 0, FAVORITES = 10, FREQUENCY = 20, ENSEMBLE = 30;
    public int type;
    public int frequency;
    public int ensembleId;

    public ServiceFilter(int type, int frequency, int ensembleId) {
        this.type = type; this.frequency = frequency; this.ensembleId = ensembleId;
    }

    /**
     * Only the field that belongs to the type is tested. A FREQUENCY filter ignores ensembleId,
     * and an unknown type such as 5 shows every service.
     */
    public boolean matches(SubChannelInfo s) {
        switch (type) {
            case FAVORITES: return s.favorite;
            case FREQUENCY: return s.frequency == frequency;
            case ENSEMBLE: return s.ensembleId == ensembleId;
            default: return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceFilter && ((ServiceFilter) o).type == type && ((ServiceFilter) o).frequency == frequency && ((ServiceFilter) o).ensembleId == ensembleId;
    }

    /**
     * Consistent with equals. For example, (20, 100, 3) gives 20*31 + 100*7 + 3 = 1323.
     */
    @Override
    public int hashCode() { return type * 31 + frequency * 7 + ensembleId; }

    @Override
    public String toString() { return "ServiceFilter{type=" + type + ", frequency=" + frequency + ", ensembleId=" + ensembleId + "}"; }
}
