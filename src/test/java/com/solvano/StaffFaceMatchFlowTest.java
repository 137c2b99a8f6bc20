/*
 * Checks sign-in and sign-out by face on a site whose server matches the photo, moving through the
 * home's start screen, the scan screen and the welcome screen that follows. Each test goes through
 * photo, which taps a sign button, asks for a picture and hands the bytes to the scan screen as
 * the camera's capture. A matched face lands on a welcome screen that names the person and offers
 * a correction by mobile number. An unmatched face lands there too, asking only for the number.
 * Replies that need no confirmation show a message and return to the start screen.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.solvano.activity.MainActivity;
import com.solvano.fragments.StaffFragments.StaffFragment;
import com.solvano.fragments.WelcomeFragment;

import org.junit.Test;

/** Site 2 (LKV-2001) signs staff in and out by their photo; the server matches the face. */
public class StaffFaceMatchFlowTest extends StaffTestBase {

    /** Sign in or out with this picture from the camera. */
    private static void photo(MainActivity home, int button, byte[] jpeg) throws Exception {
        // The sign button decides whether the picture counts for sign-in or sign-out; the scan
        // screen takes the bytes as if the camera had captured them.
        tap(home, button);
        tap(home, R.id.takePhotoButton);
        picture(scanScreen(home), jpeg);
    }

    @Test
    public void matchedFaceIsWelcomedAndNotYouCorrectsIt() throws Exception {
        MainActivity home = home("LKV-2001");
        photo(home, R.id.staff_sign_in, image("staff_601.jpg"));
        waitFor(() -> shown(home) instanceof WelcomeFragment);
        assertEquals("Gopal Das", text(home, R.id.staff_name_tv));
        assertEquals("Not Gopal Das?", text(home, R.id.not_you_txt));
        // The match status image ends up as an animated GIF loaded by Glide, which the test waits
        // for rather than expecting at once.
        waitFor(() -> ((ImageView) home.findViewById(R.id.photo_match_status_iv)).getDrawable() instanceof GifDrawable);

        // Tapping the correction prompt changes the text to ask for a mobile number. The number
        // entered belongs to someone else, who is then welcomed instead.
        tap(home, R.id.not_you_txt);
        assertEquals("Not you? Please enter your mobile number.", text(home, R.id.photo_failed_info_tv));
        type(home, R.id.staffMobileNumberEdt, "9876500013");
        tap(home, R.id.done_button);
        assertEquals("Welcome Mohan Lal", message(home));
        assertTrue(shown(home) instanceof StaffFragment);

        // The record went to Mohan Lal, so Gopal Das is not in: his face signs him in again.
        photo(home, R.id.staff_sign_in, image("staff_601.jpg"));
        waitFor(() -> shown(home) instanceof WelcomeFragment);
        assertEquals("Gopal Das", text(home, R.id.staff_name_tv));
        tap(home, R.id.done_button);
        assertTrue(shown(home) instanceof StaffFragment);
    }

    /** Back while the corrected sign-in is still on its way: its reply finds no welcome screen, and the kiosk goes on. */
    @Test
    public void backBeforeTheCorrectionIsAnswered() throws Exception {
        MainActivity home = home("LKV-2001");
        photo(home, R.id.staff_sign_in, image("staff_601.jpg"));
        waitFor(() -> shown(home) instanceof WelcomeFragment);
        tap(home, R.id.not_you_txt);
        type(home, R.id.staffMobileNumberEdt, "9876500013");
        // performClick is used instead of tap, so the correction's reply has not arrived when back
        // is pressed.
        home.findViewById(R.id.done_button).performClick();
        home.onBackPressed();
        SwipeRefreshLayout busy = home.findViewById(R.id.loginSwipe);
        // Once the refresh indicator stops, the reply has been handled, and it must not bring the
        // welcome screen back.
        waitFor(() -> !busy.isRefreshing());
        assertFalse(shown(home) instanceof WelcomeFragment);
    }

    @Test
    public void unmatchedFaceGoesOnWithTheMobileNumber() throws Exception {
        MainActivity home = home("LKV-2001");
        // This face belongs to someone already signed in, so the reply is a message and no welcome
        // screen appears.
        photo(home, R.id.staff_sign_in, image("staff_602.jpg"));
        assertEquals("Already signed in!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);

        photo(home, R.id.staff_sign_in, image("v_2001.jpg"));
        waitFor(() -> shown(home) instanceof WelcomeFragment);
        assertEquals("Photo not matched. Please enter your mobile number.", text(home, R.id.photo_failed_info_tv));
        // Five digits are refused with the input layout's error; the ten-digit number then goes
        // through.
        type(home, R.id.staffMobileNumberEdt, "98765");
        tap(home, R.id.done_button);
        assertEquals("Enter a valid 10-digit mobile number", ((TextInputLayout) home.findViewById(R.id.staffMobileNumberLay)).getError().toString());
        type(home, R.id.staffMobileNumberEdt, "9876500011");
        tap(home, R.id.done_button);
        assertEquals("Welcome Gopal Das", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
    }

    @Test
    public void unreachableServerShowsTheErrorOnTheHome() throws Exception {
        MainActivity home = home("LKV-2001");
        byte[] face = image("staff_601.jpg");
        // The picture bytes are read before the server stops; both buttons then get the generic
        // error and stay on the start screen.
        server.stop();
        photo(home, R.id.staff_sign_in, face);
        assertEquals("Error occurred! Please try again", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
        photo(home, R.id.staff_sign_out, face);
        assertEquals("Error occurred! Please try again", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
    }

    @Test
    public void signOutByFaceOrElseByMobile() throws Exception {
        MainActivity home = home("LKV-2001");
        // The first sign-out by face succeeds, and a second one is refused as already done.
        photo(home, R.id.staff_sign_out, image("staff_602.jpg"));
        assertEquals("Signed Out!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
        photo(home, R.id.staff_sign_out, image("staff_602.jpg"));
        assertEquals("Already signed out!", message(home));

        // An unmatched face falls back to the mobile number, and the reply for this number is the
        // same refusal.
        photo(home, R.id.staff_sign_out, image("v_2001.jpg"));
        waitFor(() -> shown(home) instanceof WelcomeFragment);
        type(home, R.id.staffMobileNumberEdt, "9876500012");
        tap(home, R.id.done_button);
        assertEquals("Already signed out!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);
    }
}
