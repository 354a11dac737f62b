/*
 * Ad manager that points the top, middle and bottom banners at the same main_ad view and keeps the
 * parent's createRegie behaviour.
 */
package rss.digitutile.utils;

import ads.manager.AdManager;
import ads.manager.AdRegie;

import rss.digitutile.astro.R;

public class MainAdConfig extends AdManager {

    @Override
    protected AdRegie createRegie(String label) {
        return super.createRegie(label);
    }

    @Override
    public int getTopBannerId() {
        return R.id.main_ad;
    }

    @Override
    public int getMiddleBannerId() {
        return R.id.main_ad;
    }

    @Override
    public int getBottomBannerId() {
        return R.id.main_ad;
    }
}
