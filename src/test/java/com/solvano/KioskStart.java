package com.solvano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * README's start, not a test: the replacement site server and the app under Robolectric, its host.
 * Starts the launcher activity that the manifest names as the host starts it, follows the screens
 * it opens, and writes a PNG of each to target/. With -Dkiosk.key=KEY it types the key on the
 * activation screen and submits it; with -Dkiosk.tap=ID it then taps that view (an entry of the
 * home, such as visitorBookEntry) and draws the screen it opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class KioskStart extends SiteTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solvano");
        Activity screen = follow(open(launch));
        draw(screen, "target/kiosk-start.png");

        String key = System.getProperty("kiosk.key");
        if (key != null && screen.findViewById(R.id.activationKeyEt) != null) {
            ((EditText) screen.findViewById(R.id.activationKeyEt)).setText(key);
            screen.findViewById(R.id.activateBtn).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            screen = follow(screen);
            draw(screen, "target/kiosk-home.png");
        }
        String tap = System.getProperty("kiosk.tap");
        if (tap != null) {
            screen.findViewById(screen.getResources().getIdentifier(tap, "id", "com.solvano")).performClick();
            draw(follow(screen), "target/kiosk-" + tap + ".png");
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /** The host opens each activity that the current one starts. */
    private static Activity follow(Activity screen) throws Exception {
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = open(next);
        }
        return screen;
    }

    private static void draw(Activity screen, String file) throws Exception {
        View root = screen.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Frames as the host draws them: Glide loads on its own threads, animations run on the
        // looper's clock and start on their first frame.
        for (int i = 0; i < 20; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            bitmap.eraseColor(0);
            // The frame's time, which the host's renderer sets before each frame.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " drawn to " + file);
    }
}
