/*
 * Typed accessors over the library's SettingsTable, where each setting is a string stored under an
 * integer key. Boolean flags count as true only when the stored string is exactly "1". Getters and
 * setters for the same setting share a key, for example 14 for the last visit time. Feeds
 * round-trip as Gson JSON under key 13, and the device id is generated once, then cached under key
 * 5.
 */
package rss.digitutile.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.SettingsTable;

import rss.digitutile.objet.Fluxs;

public class AppSettings extends SettingsTable {
    public AppSettings(SQLiteDatabase db) {
        super(db);
    }

    public String getLastVisitTime() {
        return getValue(14, "0");
    }

    /**
     * The default is boxed only to turn it into text for getValue, and the result is parsed back.
     * A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntPreference(int defaultValue) {
        Integer alarmValue = defaultValue;
        return Integer.parseInt(getValue(4, alarmValue.toString()));
    }

    public boolean isAutoRefresh() {
        return getValue(11, "0").equals("1");
    }

    public boolean isSoundEnabled() {
        return getValue(10, "1").equals("1");
    }

    public boolean isVibrationEnabled() {
        return getValue(12, "1").equals("1");
    }

    public boolean isNightMode() {
        return getValue(15).equals("1");
    }

    public void setRegistrationId(String registrationId) {
        setValue(7, registrationId);
    }

    public void setFluxs(Fluxs data) {
        if (data == null) {
            setValue(13, "");
        } else {
            setValue(13, new Gson().toJson(data));
        }
    }

    public void setNbSaved(String nbSaved) {
        setValue(9, nbSaved);
    }

    public void setNightMode(boolean nightMode) {
        if (nightMode) {
            setValue(15, "1");
        } else {
            setValue(15, "0");
        }
    }

    public void setLastVisitTime(String data) {
        setValue(14, data);
    }

    /**
     * On the first call the stored value is empty, so ANDROID_ID is read from the system and
     * written back. Later calls return the stored copy without asking the system again.
     */
    public String getDeviceId(Context context) {
        String id = getValue(5, "");
        if (id.equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            setValue(5, id);
            Log.i("DEBUG", "Creation identifiant = "+id);
        }
        return id;
    }

    /**
     * With nothing stored under key 13, the default is the JSON of an empty Fluxs, so parsing
     * yields an object with an empty FLUX array rather than null.
     */
    public Fluxs getFluxs() {
        return new Gson().fromJson(getValue(13, new Gson().toJson(new Fluxs())), Fluxs.class);
    }
}
