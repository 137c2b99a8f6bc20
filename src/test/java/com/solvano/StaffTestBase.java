package com.solvano;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.solvano.activity.MainActivity;
import com.solvano.fragments.StaffFragments.StaffScanFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A kiosk activated for a site, with a camera the app may use. What only the device delivers is
 * handed in where the host would: the preview surface, the camera's JPEG to the picture callback
 * the app gave, and Mobile Vision's QR detections to the processor the app set.
 */
public abstract class StaffTestBase extends SiteTestBase {

    /** The home of a device activated with the key, which has a front and a back camera. */
    protected static MainActivity home(String key) throws Exception {
        android.content.Intent next = shadowOf(activate(key)).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameras(2);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    protected static void cameras(int count) {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The screen the home shows in its staff container. */
    protected static Fragment shown(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_staff_layout);
    }

    protected static void tap(View view) throws Exception {
        view.performClick();
        waitFor(() -> true);
    }

    protected static void tap(Activity home, int id) throws Exception {
        tap(home.findViewById(id));
    }

    protected static void type(Activity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    protected static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The scan screen now shown, with its preview surface created. */
    protected static StaffScanFragment scanScreen(MainActivity home) {
        StaffScanFragment scan = (StaffScanFragment) shown(home);
        surfaceCreated(scan.getView().findViewById(R.id.camera_surface_view));
        return scan;
    }

    /** The camera preview's surface is created, as the device does once the preview is on screen. */
    protected static void surfaceCreated(SurfaceView preview) {
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The texts of one view id in the list's rows, once the list has loaded. */
    protected static List<String> rows(RecyclerView list, int id) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The camera's JPEG for the picture the app asked for, to the app's own picture callback. */
    protected static void picture(Object owner, byte[] jpeg) throws Exception {
        ((CameraSource.PictureCallback) ReflectionHelpers.getField(owner, "pictureCallback")).onPictureTaken(jpeg);
        waitFor(() -> true);
    }

    /** Camera frames showing this QR code, as Mobile Vision reports them to the app's processor. */
    @SuppressWarnings("unchecked")
    protected static void seeQr(StaffScanFragment scan, String token, int frames) throws Exception {
        Barcode code = new Barcode();
        code.displayValue = token;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, code);
        Object detector = ReflectionHelpers.getField(scan, "barcodeDetector");
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                for (int i = 0; i < frames; i++) {
                    ((Detector.Processor<Barcode>) f.get(detector)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
                }
            }
        }
        waitFor(() -> true);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home's message (snackbar) once it shows; then lets it time out so the next one can show. */
    protected static String message(MainActivity home) throws Exception {
        View window = home.getWindow().getDecorView();
        waitFor(() -> {
            idle(100);
            return snackbarText(window) != null;
        });
        String text = snackbarText(window);
        idle(4000);
        return text;
    }

    private static String snackbarText(View view) {
        String found = null;
        if (view.getId() == R.id.snackbar_text) found = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = snackbarText(((ViewGroup) view).getChildAt(i));
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** A picture the stub server serves, e.g. a staff member's stored photo. */
    protected static byte[] image(String name) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("siteserver.port") + "/images/" + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
