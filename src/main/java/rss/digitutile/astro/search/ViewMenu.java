/*
 * Top bar of the web page screen: inflates its layout into the given container and forwards each
 * of its five button clicks to the matching Listener method. The translate button starts hidden
 * and appears only after showTranslate; the title is set through setTitle.
 */
package rss.digitutile.astro.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.FontProvider;

import rss.digitutile.astro.R;

public class ViewMenu {
    public interface Listener
    {
        void onBack();
        void onShare();
        void onRefresh();
        void onChrome();
        void onTranslate();
    }

    ImageView translateButton;
    TextView titleText;
    /**
     * Null until setListener; a listener must be set before any button is clicked, since each
     * click calls it without a check.
     */
    protected Listener listener = null;
    public  ViewMenu(Context activity, FontProvider font, LinearLayout content)
    {
        View menuView = View.inflate(activity, R.layout.menu_view, null);


        FontProvider.applyTypeface(menuView, font.getDefaultTypeface());


        View btBack = menuView.findViewById(R.id.iv_back);
        btBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onBack();
            }
        });


        menuView.findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onRefresh();
            }
        });

        menuView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onShare();
            }
        });

        menuView.findViewById(R.id.iv_chrome).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onChrome();
            }
        });

        titleText = menuView.findViewById(R.id.tv_titre);

        translateButton = menuView.findViewById(R.id.iv_translate);
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTranslate();
            }
        });
        // Hidden by default, so translation is offered only when the caller decides it applies.
        translateButton.setVisibility(View.GONE);

        // Each construction appends another copy of the bar to content.
        content.addView(menuView);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitle(String titre) {
        titleText.setText(titre);
    }

    public void showTranslate() {
        translateButton.setVisibility(View.VISIBLE);
    }
}
