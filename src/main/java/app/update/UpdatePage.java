/*
 * Update prompt page. The constructor finds the views, applies the icon, app name and fonts, and
 * leaves the page hidden. show fills the four texts as HTML, wires the accept button to open the
 * given url with a VIEW intent, and then shows the page. A forced update hides the close button;
 * otherwise close hides the page. Both buttons log an analytics event through FlurryAgent.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import app.ads.core.R;

public class UpdatePage {
    protected View rootView;
    /**
     * Used to start the activity for the update url.
     */
    protected Context context;

    protected ImageView logoView;
    protected TextView appNameView;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView acceptButton;
    protected TextView closeButton;

    Typeface regularFont;
    Typeface boldFont;
    int iconRes;
    String appName;



    public UpdatePage(View root, Typeface regularFont,Typeface boldFont, Context context, int imageResId, String appName) {
        this.rootView =root;
        this.context=context;
        this.regularFont=regularFont;
        this.boldFont=boldFont;
        this.iconRes=imageResId;
        this.appName=appName;

        // applyStyles needs the views found here and ends by hiding the page until show.
        findViews();
        applyStyles();

    }

    private void applyStyles() {

        // consommer le clic sur le fond
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        logoView.setImageResource(iconRes);

        appNameView.setText(appName);
        appNameView.setTypeface(boldFont);

        titleView.setTypeface(boldFont);
        messageView.setTypeface(regularFont);

        acceptButton.setTypeface(boldFont);
        closeButton.setTypeface(regularFont);


        hide();

    }
    public void hide(){
        // Disables as well as hides the root; show reverses both.
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.GONE);
    }

    protected void findViews() {

        this.logoView = this.rootView.findViewById(R.id.iv_logo);
        this.appNameView = this.rootView.findViewById(R.id.tv_text_app_name);

        this.titleView = this.rootView.findViewById(R.id.tv_text_titre);
        this.messageView = this.rootView.findViewById(R.id.tv_text_message);
        this.acceptButton = this.rootView.findViewById(R.id.tv_text_button) ;
        this.closeButton = this.rootView.findViewById(R.id.tv_text_close) ;

    }

    public void show(String title,String message, String acceptText,String closeText, final String url, boolean isForce){
        Log.i("MY_DEBUG", "PageDownloadApp:run");

        // All four texts are parsed as HTML, so plain text with no tags shows unchanged.
        titleView.setText(Html.fromHtml(title));
        messageView.setText(Html.fromHtml(message));
        acceptButton.setText(Html.fromHtml(acceptText));
        closeButton.setText(Html.fromHtml(closeText));

        // Each show replaces the accept listener, which captures this call's url.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logging and launch share one try: a null url or a url no app can open only
                // prints a stack trace, and the page stays visible either way, since accept never
                // calls hide.
                try {
                    FlurryAgent.logEvent("update_ok");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // UPDATE forcee : pas de bouton fermer
        if (isForce) {
            // A later normal show makes the close button visible again. A listener set by an
            // earlier normal show stays, but the hidden button cannot be tapped.
            closeButton.setVisibility(View.GONE);
        }

        // UPDATE classique
        else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only logs and hides; nothing is reported back to the caller.
                    FlurryAgent.logEvent("update_close");
                    hide();
                }
            });
        }

        // Visibility and enabled state are set last, after all texts and listeners are in place.
        this.rootView.setEnabled(true);
        this.rootView.setVisibility(View.VISIBLE);

    }

}
