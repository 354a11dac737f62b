package rss.digitutile.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: opens the app as a user does (stub servers up, Picasso's provider set up,
 * GestionActivity launched), lets the launch flow run, prints the main screen's visible texts and
 * writes target/start-screen.png. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    static void collectTexts(View view, StringBuilder out) {
        // isShown also checks the ancestors, so a hidden group skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        GestionActivity activity = launch();
        // The condition is never true, so this runs the looper for the full start.seconds (6 by
        // default).
        runUntil(Double.parseDouble(System.getProperty("start.seconds", "6")), () -> false);
        // A new user answers the consent page first, as at any first start.
        View accept = activity.findViewById(R.id.tv_accept);
        // A stored consent answer leaves the page hidden, and then there is nothing to click.
        if (accept.isShown()) {
            accept.performClick();
            runUntil(2, () -> false);
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts of the main screen:\n" + texts);

        // The qualifiers give a 360 x 640 dp screen at xhdpi (2x), about 720 x 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to target/start-screen.png");
    }
}
