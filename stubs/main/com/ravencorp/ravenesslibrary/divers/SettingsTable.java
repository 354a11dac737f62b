// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings stored in the SQLite table "settings". The app's own keys (AppSettings) are
 * below 100; the library's keys start at 100.
 */
public class SettingsTable implements BddParam, BaseSettings, ConsentStore {
    static final String CREATE = "CREATE TABLE IF NOT EXISTS settings (id INTEGER PRIMARY KEY, value TEXT)";
    private static final int STARTED = 100, PARAMS = 101, NB_LAUNCH = 102, NB_LAUNCH_WITHOUT_CLICK = 103,
            RATED = 104, ADS_REMOVED = 105, REWARD_TIMESTAMP_MAX = 106, GRPD_ANSWERED = 107,
            GRPD_ACCEPTED = 108, FAVORITES_ONLY = 109, TEXT_ZOOM = 110;

    private final SQLiteDatabase db;
    private Map<Integer, String> values = null;

    public SettingsTable(SQLiteDatabase db) {
        this.db = db;
    }

    /** Makes sure the table exists, then reads every stored value. */
    public void initialize() {
        db.execSQL(CREATE);
        load();
    }

    /** Reads every stored value again. */
    public void load() {
        Map<Integer, String> read = new HashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT id, value FROM settings", null)) {
            while (cursor.moveToNext()) {
                read.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        values = read;
    }

    public String getValue(int key, String defaultValue) {
        if (values == null) {
            load();
        }
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /** The stored value, or "" when there is none. */
    public String getValue(int key) {
        return getValue(key, "");
    }

    public void setValue(int key, String value) {
        ContentValues row = new ContentValues();
        row.put("id", key);
        row.put("value", value);
        db.insertWithOnConflict("settings", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (values == null) {
            load();
        }
        values.put(key, value);
    }

    private int getInt(int key) {
        return Integer.parseInt(getValue(key, "0"));
    }

    private boolean getFlag(int key) {
        return getValue(key, "0").equals("1");
    }

    private void setFlag(int key, boolean on) {
        setValue(key, on ? "1" : "0");
    }

    /** True until markStarted has run once. */
    public boolean isUpdateNeeded() {
        return !getFlag(STARTED);
    }

    public void markStarted() {
        setFlag(STARTED, true);
    }

    /** Drops the stored management parameters, so the defaults apply until new ones come. */
    public void clearCache() {
        db.delete("settings", "id = ?", new String[]{String.valueOf(PARAMS)});
        load();
    }

    public boolean getFavoritesOnly() {
        return getFlag(FAVORITES_ONLY);
    }

    public void setTextZoom(int zoom) {
        setValue(TEXT_ZOOM, String.valueOf(zoom));
    }

    @Override
    public void markRated() {
        setFlag(RATED, true);
    }

    @Override
    public boolean isRated() {
        return getFlag(RATED);
    }

    @Override
    public boolean isAdsRemoved() {
        return getFlag(ADS_REMOVED);
    }

    @Override
    public long getRemoveAdsRewardTimestampMax() {
        return Long.parseLong(getValue(REWARD_TIMESTAMP_MAX, "0"));
    }

    /** Seconds of ad-free reward left, 0 once it has run out. */
    @Override
    public long getTimeLeftRemoveAdsReward() {
        return Math.max(0, getRemoveAdsRewardTimestampMax() - MiscUtils.currentTimestamp());
    }

    /** The stored parameters, or the defaults when none were stored. */
    @Override
    public ParamGestionApp getParamGestionApp() {
        String json = getValue(PARAMS);
        return json.isEmpty() ? new ParamGestionApp() : new Gson().fromJson(json, ParamGestionApp.class);
    }

    @Override
    public void saveParamGestionApp(ParamGestionApp params) {
        setValue(PARAMS, new Gson().toJson(params));
    }

    @Override
    public int getNbLaunch() {
        return getInt(NB_LAUNCH);
    }

    /** Counts one more launch, with and without an ad click. */
    @Override
    public void registerLaunch() {
        setValue(NB_LAUNCH, String.valueOf(getNbLaunch() + 1));
        setValue(NB_LAUNCH_WITHOUT_CLICK, String.valueOf(getNbLaunchWithoutClick() + 1));
    }

    @Override
    public int getNbLaunchWithoutClick() {
        return getInt(NB_LAUNCH_WITHOUT_CLICK);
    }

    @Override
    public void resetNbLaunchWithoutClick() {
        setValue(NB_LAUNCH_WITHOUT_CLICK, "0");
    }

    @Override
    public boolean isGrpdAnswered() {
        return getFlag(GRPD_ANSWERED);
    }

    @Override
    public void setGrpdAccepted(boolean accepted) {
        setFlag(GRPD_ACCEPTED, accepted);
        setFlag(GRPD_ANSWERED, true);
    }

    @Override
    public void setConsentAccepted(boolean accepted) {
        setFlag(GRPD_ACCEPTED, accepted);
    }

    @Override
    public void commitConsent() {
        setFlag(GRPD_ANSWERED, true);
    }

    @Override
    public boolean hasConsentChoice() {
        return isGrpdAnswered();
    }

    @Override
    public boolean isConsentAccepted() {
        return getFlag(GRPD_ACCEPTED);
    }
}
