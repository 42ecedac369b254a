/*
 * Starts the app to its home NavigationActivity on a 400x720dp mdpi screen with native graphics.
 * It waits until the logo and the first slider image have drawables, then renders the whole window
 * into a PNG at target/start.png and prints each text the texts() helper collects from it.
 */
package com.caltevik.denko;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: the stub server, SplashScreen launched under Robolectric, the home screen it
 * reaches saved as target/start.png, and the texts it shows printed. Run alone with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        NavigationActivity home = startApp();
        ImageView logo = home.findViewById(R.id.ImageViewLogo);
        ViewGroup slider = home.findViewById(R.id.viewpager);
        // The child count is checked before getChildAt(0), which would otherwise be null. The cast
        // assumes the pager's first page is an ImageView.
        waitFor(() -> logo.getDrawable() != null && slider.getChildCount() > 0
                && ((ImageView) slider.getChildAt(0)).getDrawable() != null);

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at mdpi one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png; it shows:");
        for (String text : texts(screen)) System.out.println("  " + text);
    }
}
