/*
 * Second consent screen with an on/off toggle. The constructor takes the starting consent value
 * from the ConsentStore, finds the views, applies fonts, hides the page and calls the subclass's
 * initContent. bind fills the texts from a Grpd and shows the page; tapping the switch flips
 * consent and its image, and confirm saves the current value, tells the listener, commits and
 * hides.
 */
package app.pridania;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.ConsentStore;
import com.ravencorp.ravenesslibrary.gestionapp.objet.Grpd;

import app.ads.core.R;

public abstract class GrpdSecondPage {



    protected View rootView;

    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView confirmView;
    protected TextView trackingView;
    protected ImageView switchView;

    /**
     * Null until setListener; the confirm handler calls it without a check.
     */
    protected GrpdToggleListener listener=null;
    ConsentStore consentStore;


    Typeface regularFont;
    Typeface boldFont;
    protected int logoRes;

    /**
     * Current toggle value, set once at construction and then changed only by switch taps, so a
     * second bind keeps it.
     */
    boolean consent;



    public GrpdSecondPage(View root, Typeface regularFont,Typeface boldFont,Context context,  int logoResId, String appName,ConsentStore consentStore){
        this.rootView=root;
        this.consentStore=consentStore;

        this.regularFont=regularFont;
        this.boldFont=boldFont;

        this.logoRes =logoResId;


        // With no saved choice the toggle starts on agree; otherwise it starts on the saved
        // answer.
        if(!consentStore.hasConsentChoice()) {
            consent = true;
        }
        else{
            consent=consentStore.isConsentAccepted();
        }
        // applyStyles needs the found views, and initContent runs last, still inside this
        // constructor.
        findViews();
        applyStyles();

        initContent();

    }

    private void applyStyles() {
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        titleView.setTypeface(regularFont);
        descriptionView.setTypeface(regularFont);
        trackingView.setTypeface(regularFont);
        confirmView.setTypeface(boldFont);
        hide();
    }

    /**
     * Picks the agree or refuse drawable to match consent.
     */
    private void updateSwitchImage(){


        if(consent) {
            this.switchView.setImageResource(R.drawable.agree);
        }
        else{
            this.switchView.setImageResource(R.drawable.refuse);
        }
    }

    public void hide() {
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.GONE);
    }

    protected void findViews() {
        this.titleView = this.rootView.findViewById(R.id.tv_titre2);
        this.descriptionView = this.rootView.findViewById(R.id.tv_description2);
        this.confirmView = this.rootView.findViewById(R.id.tv_confirm) ;
        this.trackingView = this.rootView.findViewById(R.id.tv_ads_network_tracking) ;
        this.switchView = this.rootView.findViewById(R.id.iv_switch_ads_tracking) ;
    }

    public abstract void initContent();


    public interface GrpdToggleListener{
        void onToggle(boolean agree);
    }
    public void setListener(GrpdToggleListener listener){
        this.listener =listener;
    }


    public void bind(Grpd grpd) {
        Log.i("MY_DEBUG", "GrpdPage2:run");
        titleView.setText(grpd.TITRE2);
        descriptionView.setText(Html.fromHtml(grpd.DESCRIPTION2));

        confirmView.setText(grpd.BT_CONFIRM);
        trackingView.setText(grpd.ADS_NETWORK_TRACKING);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever the toggle shows now; confirming at once with no saved choice
                // records agreement, since consent started true.
                consentStore.setConsentAccepted(consent);
                listener.onToggle(consent);
                consentStore.commitConsent();
                hide();
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local value changes here; nothing reaches the store until confirm.
                consent=!consent;
                updateSwitchImage();
            }
        });
        // Makes the image match the current value before the page is shown.
        updateSwitchImage();
        this.rootView.setEnabled(true);
        this.rootView.setVisibility(View.VISIBLE);
    }
}
