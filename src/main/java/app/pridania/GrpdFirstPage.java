/*
 * First consent screen. The constructor finds the views, applies the logo, app name and fonts,
 * hides the page and then calls the subclass's initContent. bind fills the texts from a Grpd,
 * wires read-more, accept and refuse, and shows the page; accept or refuse sets the choice in the
 * ConsentStore, tells the listener, commits and hides. setListener must be called before the page
 * can be tapped, because the handlers call the listener without a null check.
 */
package app.pridania;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.ConsentStore;
import com.ravencorp.ravenesslibrary.gestionapp.objet.Grpd;

import app.ads.core.R;

public abstract class GrpdFirstPage {



    protected View rootView;


    protected ImageView logoView;
    protected TextView appNameView;
    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView refuseView,acceptView,readMoreView;

    protected LinearLayout refuseLayout;
    protected LinearLayout acceptLayout;

    /**
     * Null until setListener; bind's click handlers call it unguarded.
     */
    protected GrpdListener listener=null;
    ConsentStore consentStore;

    Typeface regularFont;
    Typeface boldFont;
    int logoRes;
    String appName;

    public GrpdFirstPage(View root,Typeface regularFont,Typeface boldFont,Context context, int imageResId, String appName,ConsentStore consentStore){
        this.rootView=root;
        this.consentStore=consentStore;

        this.regularFont=regularFont;
        this.boldFont=boldFont;
        this.logoRes=imageResId;
        this.appName=appName;

        // Order matters: applyStyles uses the views found here, and initContent runs last while
        // still inside this constructor, so a subclass's own field initializers have not run yet.
        findViews();
        applyStyles();
        initContent();

    }

    private void applyStyles() {
        // consommer le clic sur le fond
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        logoView.setImageResource(logoRes);
        appNameView.setText(appName);
        appNameView.setTypeface(boldFont);
        titleView.setTypeface(regularFont);
        descriptionView.setTypeface(regularFont);

        refuseView.setTypeface(boldFont);
        acceptView.setTypeface(boldFont);

        readMoreView.setTypeface(boldFont);

        // The page is built hidden; only bind makes it visible.
        hide();
    }

    public void hide(){
        // Disables as well as hides the root; bind reverses both.
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.GONE);
    }
    /**
     * Protected so a subclass can override it, but it runs from the constructor before the
     * subclass is fully set up.
     */
    protected void findViews() {
        this.logoView = this.rootView.findViewById(R.id.iv_logo);
        this.appNameView = this.rootView.findViewById(R.id.tv_nom_app);
        this.titleView = this.rootView.findViewById(R.id.tv_titre1);
        this.descriptionView = this.rootView.findViewById(R.id.tv_description1);

        this.refuseView = this.rootView.findViewById(R.id.tv_refuse) ;
        this.acceptView = this.rootView.findViewById(R.id.tv_accept) ;
        this.readMoreView = this.rootView.findViewById(R.id.tv_read_more) ;

        this.refuseLayout = this.rootView.findViewById(R.id.ll_refuse);
        this.acceptLayout = this.rootView.findViewById(R.id.ll_accept);

    }
    /**
     * Subclass hook called once at the end of construction, after views are found and styled.
     */
    public abstract void initContent();


    public interface GrpdListener{
        void onChoice(boolean agree);
        void onReadMore();
    }
    public void setListener(GrpdListener listener){
        this.listener =listener;
    }

    public void bind(Grpd grpd){
        Log.i("MY_DEBUG", "GrpdPage1:run");

        // The refuse row is hidden unless the Grpd enables refusal.
        refuseLayout.setVisibility(grpd.ENABLE_REFUSE ? (View.VISIBLE):View.GONE);

        titleView.setText(grpd.TITRE1);
        // DESCRIPTION1 is parsed as HTML, so its tags become styled text.
        descriptionView.setText(Html.fromHtml(grpd.DESCRIPTION1));

        refuseView.setText(grpd.BT_REFUSE);
        acceptView.setText(grpd.BT_ACCEPT);

        readMoreView.setText(grpd.READ_MORE);
        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReadMore();
            }
        });
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is set before the listener runs and committed after it returns; if
                // the listener throws, the commit and hide are skipped.
                consentStore.setConsentAccepted(true);
                listener.onChoice(true);
                consentStore.commitConsent();
                hide();
            }
        });
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as accept, storing false.
                consentStore.setConsentAccepted(false);
                listener.onChoice(false);
                consentStore.commitConsent();
                hide();
            }
        });
        // Each bind resets the texts and replaces the earlier click handlers before showing the
        // page.
        this.rootView.setEnabled(true);
        this.rootView.setVisibility(View.VISIBLE);
    }

}
