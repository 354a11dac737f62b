/*
 * A row of five period buttons (live, day, week, month, FAVORIS) that keeps one selected period,
 * restyles the buttons to show it and reports it to a single listener. Each click sets
 * selectedPeriod, runs updateButtons and only then calls the listener, so the styling is already
 * done when the listener reacts. The state starts at LIVE, with only the live button given the
 * accent font at build time.
 */
package rss.digitutile.astro.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.FontProvider;

import app.feed.RegroupementLoader;
import app.feed.RegroupementLoader.Period;

import rss.digitutile.astro.GestionActivity;
import rss.digitutile.astro.R;

public class FeedSubMenu {
    public interface Listener
    {

        void onPeriodSelected(RegroupementLoader.Period period  );
    }

    FontProvider fontProvider;
    /**
     * Null until setListener is called; it must be set before any button is clicked, since each
     * click calls it without a check.
     */
    protected Listener listener = null;
    TextView liveButton, dayButton, weekButton, monthButton, favorisButton;
    GestionActivity host;

    /**
     * Starts at LIVE; only the live button's typeface is set to match at build time, and
     * backgrounds keep their layout values until the first click.
     */
    Period selectedPeriod = Period.LIVE;

    public  FeedSubMenu(GestionActivity activity, LinearLayout content, FontProvider font)
    {
        View subMenuView = View.inflate(activity, R.layout.sous_menu_feed, null);
        host = activity;
        fontProvider = font;
        FontProvider.applyTypeface(subMenuView, fontProvider.getDefaultTypeface());
        liveButton = subMenuView.findViewById(R.id.tv_feed_live);
        dayButton = subMenuView.findViewById(R.id.tv_feed_day);
        weekButton = subMenuView.findViewById(R.id.tv_feed_week);
        monthButton = subMenuView.findViewById(R.id.tv_feed_month);
        favorisButton = subMenuView.findViewById(R.id.tv_feed_favoris);

        // init

        liveButton.setTypeface(font.getAccentTypeface());


        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPeriod =  Period.LIVE;
                updateButtons();
                listener.onPeriodSelected(selectedPeriod);
            }
        });

        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPeriod =  Period.DAY;
                updateButtons();
                listener.onPeriodSelected(selectedPeriod);
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPeriod =  Period.WEEK;
                updateButtons();
                listener.onPeriodSelected(selectedPeriod);
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPeriod =  Period.MONTH;
                updateButtons();
                listener.onPeriodSelected(selectedPeriod);
            }
        });

        favorisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPeriod =  Period.FAVORIS;
                updateButtons();
                listener.onPeriodSelected(selectedPeriod);
            }
        });

        // Each construction appends its own copy of the row to content.
        content.addView(subMenuView);

    }


    /**
     * Gives the accent font and the "on" background to the one button matching selectedPeriod and
     * resets the others to the default font and "off". Example: after a week click, weekButton is
     * on while live, day, month and FAVORIS are off. A period matching none of the five would
     * leave all five off.
     */
    private void updateButtons() {
        if(selectedPeriod == Period.LIVE)
        {
            liveButton.setTypeface(fontProvider.getAccentTypeface());
            liveButton.setBackgroundResource(R.drawable.bt_feed_on);
        }
        else {
            liveButton.setTypeface(fontProvider.getDefaultTypeface());
            liveButton.setBackgroundResource(R.drawable.bt_feed_off);
        }

        if(selectedPeriod == Period.DAY)
        {
            dayButton.setTypeface(fontProvider.getAccentTypeface());
            dayButton.setBackgroundResource(R.drawable.bt_feed_on);
        }
        else {
            dayButton.setTypeface(fontProvider.getDefaultTypeface());
            dayButton.setBackgroundResource(R.drawable.bt_feed_off);
        }

        if(selectedPeriod == Period.WEEK)
        {
            weekButton.setTypeface(fontProvider.getAccentTypeface());
            weekButton.setBackgroundResource(R.drawable.bt_feed_on);
        }
        else {
            weekButton.setTypeface(fontProvider.getDefaultTypeface());
            weekButton.setBackgroundResource(R.drawable.bt_feed_off);
        }

        if(selectedPeriod == Period.MONTH)
        {
            monthButton.setTypeface(fontProvider.getAccentTypeface());
            monthButton.setBackgroundResource(R.drawable.bt_feed_on);
        }
        else {
            monthButton.setTypeface(fontProvider.getDefaultTypeface());
            monthButton.setBackgroundResource(R.drawable.bt_feed_off);
        }

        if(selectedPeriod == Period.FAVORIS)
        {
            favorisButton.setTypeface(fontProvider.getAccentTypeface());
            favorisButton.setBackgroundResource(R.drawable.bt_feed_on);
        }
        else {
            favorisButton.setTypeface(fontProvider.getDefaultTypeface());
            favorisButton.setBackgroundResource(R.drawable.bt_feed_off);
        }

    }

    /**
     * Keeps one listener; a second call replaces the first.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
