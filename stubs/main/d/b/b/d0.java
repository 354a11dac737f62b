// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.d0): a banner view, made by
// c0.a(activity, size) and loaded by c0.d(view). It stays empty: banners are not served.
package d.b.b;

import android.app.Activity;
import android.widget.FrameLayout;

import d.b.b.g1.a_2;

public class d0 extends FrameLayout {

    private final w size;
    private a_2 bannerListener;

    d0(Activity activity, w size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(a_2 listener) {
        this.bannerListener = listener;
    }

    a_2 bannerListener() {
        return bannerListener;
    }
}
