/*
 * Performs the launch in two hops. The router is set up with a MAIN/LAUNCHER intent, and the
 * activity it asks to start is then built from that same intent. Once the main looper is idle,
 * that screen's window is drawn into a bitmap and saved as PNG.
 */
package com.norbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, under Robolectric: AppInstance boots from the manifest,
 * RouterActivity gets the MAIN/LAUNCHER intent, and the screen it opens is printed and saved as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), RouterActivity.class);
        // setup() runs create, start and resume, so the router has already routed by the time
        // get() returns.
        Activity router = Robolectric.buildActivity(RouterActivity.class, launcher).setup().get();
        // The router must have started an activity; if it started none, next is null and the class
        // lookup below fails.
        Intent next = shadowOf(router).getNextStartedActivity();
        // asSubclass fails at once if the named class is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the tasks posted during setup so the screen is fully laid out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getName());

        View root = activity.getWindow().getDecorView();
        // At xhdpi each dp is two pixels, so the configured screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or opening the stream fails.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getPath());
    }
}
