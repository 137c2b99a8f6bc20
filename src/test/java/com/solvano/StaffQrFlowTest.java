/*
 * Runs the QR and mobile-number routes of the scan screen on a site that confirms a photo before
 * sending. A QR code or a ten-digit number starts a countdown, the camera takes a picture, and the
 * picture is shown for confirmation. OK then sends the request, and the reply becomes the home's
 * message; signInByQr strings these steps together and returns that message. Sign-out skips the
 * photo and is answered at once. Other tests flip between the front and back cameras, retake the
 * picture, and check that the preview starts again after the permission is granted and after each
 * resume.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.support.design.widget.TextInputLayout;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.solvano.activity.MainActivity;
import com.solvano.fragments.StaffFragments.StaffFragment;
import com.solvano.fragments.StaffFragments.StaffScanFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.vision.CameraSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/** Site 1 (NGP-1001) signs staff in and out by QR code or mobile number. */
public class StaffQrFlowTest extends StaffTestBase {

    /** QR, countdown, the camera's photo, confirm: the server greets the staff member; a second time, already in. */
    private String signInByQr(MainActivity home, String token) throws Exception {
        tap(home, R.id.staff_sign_in);
        StaffScanFragment scan = scanScreen(home);
        // The code is seen in a single frame and acknowledged with a toast.
        seeQr(scan, token, 1);
        assertEquals("QR Code Scanned!", ShadowToast.getTextOfLatestToast());
        idle(5000); // the countdown ends by asking the camera for a picture
        picture(scan, image("v_1001.jpg"));
        // After the capture, the confirmation layout is visible with the picture in its image
        // view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.afterImageCaptureLay).getVisibility());
        // The photo to confirm is shown.
        ImageView photo = home.findViewById(R.id.capturedImageIv);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        tap(home, R.id.okBtn);
        return message(home);
    }

    @Test
    public void signInByQrCode() throws Exception {
        MainActivity home = home("NGP-1001");
        assertEquals("Welcome Suresh Patil", signInByQr(home, "QR-SURESH-503"));
        assertTrue(shown(home) instanceof StaffFragment);
        // The same code a second time gets the already-signed-in reply.
        assertEquals("Already signed in!", signInByQr(home, "QR-SURESH-503"));
        assertTrue(shown(home) instanceof StaffFragment);
    }

    @Test
    public void signInByMobileNeedsTenDigits() throws Exception {
        MainActivity home = home("NGP-1001");
        tap(home, R.id.staff_sign_in);
        StaffScanFragment scan = scanScreen(home);
        // Eight digits are refused with the layout's error; ten digits go on to the same countdown
        // and photo as a QR code.
        type(home, R.id.staffMobileNumberEdt, "98765000");
        tap(home, R.id.proceedWithMobileBtn);
        assertEquals("Mobile no. should be 10 digits", ((TextInputLayout) home.findViewById(R.id.staffMobileNumberLay)).getError().toString());

        type(home, R.id.staffMobileNumberEdt, "9876500002");
        tap(home, R.id.proceedWithMobileBtn);
        idle(5000);
        picture(scan, image("v_1001.jpg"));
        tap(home, R.id.okBtn);
        assertEquals("Welcome Lakshmi Devi", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
    }

    @Test
    public void signOutByQrOnceThenByMobile() throws Exception {
        MainActivity home = home("NGP-1001");
        tap(home, R.id.staff_sign_out);
        StaffScanFragment scan = scanScreen(home);
        // The code stays in view for several frames: it is sent once, and the kiosk stays on its start screen.
        seeQr(scan, "QR-RAMESH-501", 3);
        assertEquals("Signed Out!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
        // The home must still be running after the reply, not closed by it.
        assertFalse(home.isFinishing());

        tap(home, R.id.staff_sign_out);
        scanScreen(home);
        // Sign-out by number needs no photo and is answered at once, here with a refusal since the
        // QR sign-out already went through.
        type(home, R.id.staffMobileNumberEdt, "9876500001");
        tap(home, R.id.proceedWithMobileBtn);
        assertEquals("Already signed out!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
    }

    @Test
    public void retakeThePhotoAndFlipTheCamera() throws Exception {
        MainActivity home = home("NGP-1001");
        tap(home, R.id.staff_sign_in);
        StaffScanFragment scan = scanScreen(home);
        // The scan screen opens the front camera first, and the flip reopens it with the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        tap(home, R.id.flipCameraLay);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        seeQr(scan, "QR-SURESH-503", 1);
        idle(5000);
        picture(scan, image("v_1001.jpg"));
        // Reset hides the confirmation layout. After a pause, a tap on the preview takes the
        // picture by hand without a new QR code.
        tap(home, R.id.resetBtn);
        assertEquals(View.GONE, home.findViewById(R.id.afterImageCaptureLay).getVisibility());
        idle(3000);
        tap(home, R.id.camera_surface_view);
        picture(scan, image("v_1001.jpg"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.afterImageCaptureLay).getVisibility());
        tap(home, R.id.okBtn);
        assertEquals("Welcome Suresh Patil", message(home));

        // With a single camera, the flip is refused with a toast.
        cameras(1);
        tap(home, R.id.staff_sign_in);
        scanScreen(home);
        tap(home, R.id.flipCameraLay);
        assertEquals("Only one camera available.", ShadowToast.getTextOfLatestToast());
        // The screen still takes a finger's taps.
        type(home, R.id.staffMobileNumberEdt, "98765000");
        // touch sends a real touch event, so the button must be reachable by a finger.
        // String.valueOf keeps a null error readable in a failure message.
        touch(home.findViewById(R.id.proceedWithMobileBtn));
        assertEquals("Mobile no. should be 10 digits", String.valueOf(((TextInputLayout) home.findViewById(R.id.staffMobileNumberLay)).getError()));
    }

    @Test
    public void cameraStartsOnTheSurfaceAlreadyShownAfterThePermissionOrAResume() throws Exception {
        MainActivity home = home("NGP-1001");
        // The camera permission is denied before the scan screen opens, so the camera cannot start
        // yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(home, R.id.staff_sign_in);
        StaffScanFragment scan = (StaffScanFragment) shown(home);
        // The preview's surface is on screen, and stays while the permission dialog covers the kiosk.
        SurfaceView preview = home.findViewById(R.id.camera_surface_view);
        // The shadow's surface holder is replaced with one that returns a real Surface, so the
        // preview counts as already on screen when the camera starts.
        ReflectionHelpers.setField(shadowOf(preview), "fakeSurfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        });
        // After the grant, each pause and resume must leave the camera previewing on this same
        // surface.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int resume = 0; resume < 2; resume++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            waitFor(() -> true);
            Camera camera = null;
            // CameraSource keeps its Camera in a private field, which is found here by its type
            // rather than by its name.
            for (Field f : CameraSource.class.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getType() == Camera.class) camera = (Camera) f.get(ReflectionHelpers.getField(scan, "cameraSource"));
            }
            assertTrue(camera != null && shadowOf(camera).isPreviewing());
            // Exactly one surface callback after each resume shows that resuming does not register
            // the holder callback again.
            assertEquals(1, shadowOf(preview).getFakeSurfaceHolder().getCallbacks().size());
        }
    }
}
