/*
 * Keeps the stations and the favourites order in one SQLite file through SQLiteOpenHelper, reached
 * through a single shared instance returned by get. Every instance method is synchronized on that
 * instance, so calls from different threads run one at a time. Both tables identify a station by
 * frequency, ensemble id, service id and sub-channel id; updates and deletes match those four
 * values with the KEY clause and key(). release closes the helper, and the next get opens a fresh
 * one.
 */
package stationlists;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collection;
import model.SubChannelInfo;
import sorting.StationSortEntry;

/** The station store: the scanned stations with their favourite flag, and the order of the favourites. */
public class StationDatabase extends SQLiteOpenHelper {
    /**
     * This where clause serves both tables because their four key columns have the same names;
     * key() supplies the arguments in this order.
     */
    private static final String KEY = "frequency=? AND ensemble_id=? AND service_id=? AND subchannel_id=?";
    private static StationDatabase instance;
    private final Context context;

    private StationDatabase(Context context) {
        super(context, "stations.db", null, 1);
        this.context = context;
    }

    /** The store of this application (a new application, as in each test, opens its own). */
    public static synchronized StationDatabase get(Context context) {
        // The application context is kept rather than the caller's, so a short-lived caller
        // context is never retained. Comparing it with the stored one detects a different
        // application and reopens the store for it.
        Context app = context.getApplicationContext();
        if (instance != null && instance.context != app) {
            release();
        }
        if (instance == null) {
            instance = new StationDatabase(app);
        }
        return instance;
    }

    /** Closes the store; the next get() opens it again (a restart of the store). */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because loadStations reads the columns by index 0..9 in this order.
        // The primary key allows only one row per station.
        db.execSQL("CREATE TABLE stations (frequency INTEGER, ensemble_id INTEGER, service_id INTEGER, subchannel_id INTEGER,"
                + " label TEXT, ensemble_label TEXT, pty TEXT, following_id TEXT, favorite INTEGER, signal INTEGER,"
                + " PRIMARY KEY (frequency, ensemble_id, service_id, subchannel_id))");
        // This table has no key; saveSorting rewrites it completely on each save.
        db.execSQL("CREATE TABLE sorting (position INTEGER, frequency INTEGER, ensemble_id INTEGER, service_id INTEGER,"
                + " subchannel_id INTEGER, label TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The arguments are bound as strings, and SQLite applies numeric affinity when comparing them
     * with the INTEGER columns.
     */
    private static String[] key(int frequency, int ensembleId, int serviceId, int subChannelId) {
        return new String[]{String.valueOf(frequency), String.valueOf(ensembleId), String.valueOf(serviceId), String.valueOf(subChannelId)};
    }

    public synchronized ArrayList<SubChannelInfo> loadStations() {
        ArrayList<SubChannelInfo> list = new ArrayList<>();
        // A null projection returns every column in table order, and the rows come back sorted by
        // label, ignoring case.
        try (Cursor c = getReadableDatabase().query("stations", null, null, null, null, null, "label COLLATE NOCASE")) {
            while (c.moveToNext()) {
                SubChannelInfo s = new SubChannelInfo();
                s.frequency = c.getInt(0);
                s.ensembleId = c.getInt(1);
                s.serviceId = c.getInt(2);
                s.subChannelId = c.getInt(3);
                s.label = c.getString(4);
                s.ensembleLabel = c.getString(5);
                s.programmeType = c.getString(6);
                s.followingId = c.getString(7);
                // favorite is stored as 0 or 1.
                s.favorite = c.getInt(8) != 0;
                s.signalLevel = c.getInt(9);
                list.add(s);
            }
        }
        return list;
    }

    /** Stores the stations, keeping the favourite flag of those already known. */
    public synchronized void addStations(Collection<SubChannelInfo> stations) {
        // All stations are written in one transaction. A throw inside the loop skips
        // setTransactionSuccessful, so endTransaction rolls everything back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SubChannelInfo s : stations) {
                ContentValues v = new ContentValues();
                v.put("label", s.label);
                v.put("ensemble_label", s.ensembleLabel);
                v.put("pty", s.programmeType);
                v.put("following_id", s.followingId);
                v.put("signal", s.signalLevel);
                // The update runs first and carries no favorite column, so a known station keeps
                // its flag. Only when no row matched are the key columns and the incoming
                // favourite flag added and the row inserted.
                if (db.update("stations", v, KEY, key(s.frequency, s.ensembleId, s.serviceId, s.subChannelId)) == 0) {
                    v.put("frequency", s.frequency);
                    v.put("ensemble_id", s.ensembleId);
                    v.put("service_id", s.serviceId);
                    v.put("subchannel_id", s.subChannelId);
                    v.put("favorite", s.favorite ? 1 : 0);
                    db.insert("stations", null, v);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes all stations, or all but the favourites. */
    public synchronized void clearStations(boolean keepFavorites) {
        // With keepFavorites, only rows with favorite=0 are deleted and the sorting table is left
        // as it is; the sorting table is emptied only on a full clear.
        getWritableDatabase().delete("stations", keepFavorites ? "favorite=0" : null, null);
        if (!keepFavorites) {
            getWritableDatabase().delete("sorting", null, null);
        }
    }

    public synchronized boolean setFavorite(SubChannelInfo s, boolean favorite) {
        ContentValues v = new ContentValues();
        v.put("favorite", favorite ? 1 : 0);
        // Returns true if a row with that key existed; for an unknown station nothing changes and
        // the result is false.
        return getWritableDatabase().update("stations", v, KEY, key(s.frequency, s.ensembleId, s.serviceId, s.subChannelId)) > 0;
    }

    public synchronized boolean deleteStation(SubChannelInfo s) {
        String[] k = key(s.frequency, s.ensembleId, s.serviceId, s.subChannelId);
        // The sorting entry is removed first, so a deleted station leaves no position behind. The
        // result reports only whether the station row existed.
        getWritableDatabase().delete("sorting", KEY, k);
        return getWritableDatabase().delete("stations", KEY, k) > 0;
    }

    public synchronized int countStations() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM stations", null)) {
            // COUNT(*) always yields one row, holding 0 for an empty table.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public synchronized ArrayList<StationSortEntry> loadSorting() {
        ArrayList<StationSortEntry> list = new ArrayList<>();
        // Rows are ordered by position, and columns 0..5 match the constructor's parameter order.
        try (Cursor c = getReadableDatabase().query("sorting", null, null, null, null, null, "position")) {
            while (c.moveToNext()) {
                list.add(new StationSortEntry(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5)));
            }
        }
        return list;
    }

    public synchronized void saveSorting(Collection<StationSortEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing and then inserting inside one transaction replaces the whole order at once,
            // and an exception keeps the previous order.
            db.delete("sorting", null, null);
            for (StationSortEntry e : entries) {
                ContentValues v = new ContentValues();
                v.put("position", e.position);
                v.put("frequency", e.frequency);
                v.put("ensemble_id", e.ensembleId);
                v.put("service_id", e.serviceId);
                v.put("subchannel_id", e.subChannelId);
                v.put("label", e.label);
                db.insert("sorting", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
