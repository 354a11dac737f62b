/*
 * Relative age of an item, stored as independent month, day, hour, minute and second counts with
 * plain getters and setters. Nothing links the fields, so 90 minutes stays 90 rather than becoming
 * 1 hour 30. getTextAffichage turns the counts into one localized sentence built from a single
 * unit.
 */
package rss.digitutile.objet;

import android.content.Context;

import rss.digitutile.astro.R;

public class CountDown {

    private int MONTH = 0;
    private int DAYS = 0;
    private int HOURS = 0;
    private int MIN = 0;
    private int SEC = 0;

    public int getDAYS() {
        return DAYS;
    }

    public int getHOURS() {
        return HOURS;
    }

    public int getMIN() {
        return MIN;
    }

    public int getMONTH() {
        return MONTH;
    }

    public int getSEC() {
        return SEC;
    }

    /**
     * Picks the first count above zero, in the order months, days, hours, minutes, seconds, and
     * formats only that one. Example: MONTH 0, DAYS 2, HOURS 5 uses il_y_a_jours with "2" and
     * ignores the hours. If every count is zero or negative, the result is an empty string.
     */
    public String getTextAffichage(Context context) {
        String r = "";
        if (MONTH > 0) {
            r = context.getString(R.string.il_y_a_mois, String.valueOf(MONTH));
        } else if (DAYS > 0) {
            r = context.getString(R.string.il_y_a_jours, String.valueOf(DAYS));
        } else if (HOURS > 0) {
            r = context.getString(R.string.il_y_a_heures, String.valueOf(HOURS));
        } else if (MIN > 0) {
            r = context.getString(R.string.il_y_a_minutes, String.valueOf(MIN));
        } else if (SEC > 0) {
            r = context.getString(R.string.il_y_a_secondes, String.valueOf(SEC));
        }
        return r;
    }

    public void setDAYS(int DAYS) {
        this.DAYS = DAYS;
    }

    public void setHOURS(int HOURS) {
        this.HOURS = HOURS;
    }

    public void setMIN(int MIN) {
        this.MIN = MIN;
    }

    public void setMONTH(int MONTH) {
        this.MONTH = MONTH;
    }

    public void setSEC(int SEC) {
        this.SEC = SEC;
    }
}
