/*
 * Drives the staff attendance dashboard end to end under Robolectric, against the fake site server
 * inherited from StaffTestBase. The tests reach the screen through the home's entry, then filter
 * the list, change the day, open photos and upload a pending photo. Each test builds its dashboard
 * through dashboard, which starts from the intent the home has just launched, so a home must be
 * set up first. Two tests edit the server's tables through serverTable before the dashboard loads.
 * Two others hold background work in a PausedExecutorService to force an order of replies. The
 * camera round trip goes through takePhoto, which hands the camera screen's result back to the
 * dashboard.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.solvano.activity.MainActivity;
import com.solvano.activity.StaffDashboardActivity;
import com.solvano.activity.StaffPhotoCamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Staff attendance (site 1, NGP-1001), opened from the home's entry. */
public class StaffDashboardTest extends StaffTestBase {

    /**
     * Opens the dashboard the way a user would. The entry tap makes the home start an activity,
     * and that same intent, extras included, is used to build and set up the dashboard, so nothing
     * is built unless the home started something.
     */
    private static StaffDashboardActivity dashboard(MainActivity home) throws Exception {
        tap(home, R.id.staffAttendanceEntry);
        return Robolectric.buildActivity(StaffDashboardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(StaffDashboardActivity dash) {
        return dash.findViewById(R.id.staff_data_recycler);
    }

    /**
     * Opens the date picker, moves it to the day before today and confirms, then checks that the
     * button shows the day number and the short month in US format. Calendar.add rolls the month
     * and year back when today is the first of either.
     */
    private static void pickYesterday(StaffDashboardActivity dash) throws Exception {
        tap(dash, R.id.datePicker);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(new SimpleDateFormat("d MMM", Locale.US).format(day.getTime()), text(dash, R.id.datePicker));
    }

    private static String title(StaffDashboardActivity dash) {
        // The title is a TextSwitcher, so its text is read from the current child after idling
        // long enough for a switch to land; reading earlier could return the outgoing title.
        idle(400);
        return ((TextView) ((TextSwitcher) dash.findViewById(R.id.staff_page_titleTv)).getCurrentView()).getText().toString();
    }

    @Test
    public void todaysListWithFilterDateAndPhoto() throws Exception {
        StaffDashboardActivity dash = dashboard(home("NGP-1001"));
        // The default list holds two rows, the first signed out and the second signed in; the NOT
        // IN group is off until its box is tapped.
        assertEquals(Arrays.asList("Lakshmi Devi (9876500002)", "Ramesh Kumar (9876500001)"), rows(list(dash), R.id.staff_name_tv));
        assertEquals(Arrays.asList("OUT", "IN"), rows(list(dash), R.id.staff_status_tv));

        // The second row's photo opens a dialog holding an image view.
        tap(row(list(dash), 1).findViewById(R.id.staff_photo_iv));
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertTrue(photo.findViewById(R.id.image_view) != null);
        photo.dismiss();

        // Each check box toggles one status group, and the taps accumulate. Adding NOT IN grows
        // the list from 2 rows to 4, dropping IN leaves 3 (NOT IN, OUT, NOT IN), and dropping OUT
        // leaves only the 2 NOT IN rows.
        tap(dash, R.id.notInCheck);
        assertEquals(4, rows(list(dash), R.id.staff_name_tv).size());
        tap(dash, R.id.signedInCheck);
        assertEquals(Arrays.asList("NOT IN", "OUT", "NOT IN"), rows(list(dash), R.id.staff_status_tv));
        tap(dash, R.id.signedOutCheck);
        assertEquals(Arrays.asList("Fatima Sheikh (9876500004)", "Suresh Patil (9876500003)"), rows(list(dash), R.id.staff_name_tv));
        assertEquals(Arrays.asList("NOT IN", "NOT IN"), rows(list(dash), R.id.staff_status_tv));

        // Picking the day before reloads the list, which then holds three rows.
        pickYesterday(dash);
        assertEquals(Arrays.asList("Lakshmi Devi (9876500002)", "Ramesh Kumar (9876500001)", "Suresh Patil (9876500003)"),
                rows(list(dash), R.id.staff_name_tv));

        // A list that can't be loaded says so, on the day's list and on the pending list.
        server.stop();
        // Both views start a fresh load. The toast is reset first, so the wait can only be met by
        // the error from this tap and not by the one from the previous tap.
        for (int view : new int[] {R.id.signedInCheck, R.id.pendingStaffDetailsIv}) {
            ShadowToast.reset();
            tap(dash, view);
            waitFor(() -> "Error occurred! Please try again".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Cards scrolled out of view are reused: each shows only its own label look, time and photo. */
    @Test
    public void reusedCardsShowOnlyTheirOwnStatusTimeAndPhoto() throws Exception {
        // Nine extra staff, copied from the third staff row, get ids 511 to 519, names Worker 1 to
        // 9 and ten-digit mobiles ending 0101 to 0109.
        List<Map<String, String>> staff = serverTable("staff"), attendance = serverTable("attendance");
        for (int i = 1; i <= 9; i++) {
            Map<String, String> worker = new LinkedHashMap<>(staff.get(2)); // no photo yet
            worker.put("staff_id", "51" + i);
            worker.put("name", "Worker " + i);
            worker.put("mobile", "987650010" + i);
            staff.add(worker);
        }
        // A copy of the first attendance row under a new record id gives staff 519, the last
        // worker added, a signed-in record of its own, so exactly one worker card reads IN.
        Map<String, String> in = new LinkedHashMap<>(attendance.get(0)); // signed in today
        in.put("staff_attendance_id", "9109");
        in.put("staff_id", "519");
        attendance.add(in);
        StaffDashboardActivity dash = dashboard(home("NGP-1001"));
        RecyclerView list = list(dash);
        // With the NOT IN group added, all staff are listed: the four existing staff plus nine
        // workers make the 13 waited for, and three on-screen cards carry a photo before scrolling
        // starts.
        tap(dash, R.id.notInCheck);
        waitFor(() -> list.getAdapter().getItemCount() == 13 && photos(list) == 3);
        // Twenty scrolls of 60 pixels push cards off screen so their holders get rebound to other
        // rows. After each scroll, every visible worker card is checked for leftovers from the row
        // it last showed.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 60);
            waitFor(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                TextView status = card.findViewById(R.id.staff_status_tv);
                // Cards of the four existing staff are skipped, since some of them do carry a
                // photo.
                if (!((TextView) card.findViewById(R.id.staff_name_tv)).getText().toString().startsWith("Worker")) continue;
                assertNull(((ImageView) card.findViewById(R.id.staff_photo_iv)).getDrawable());
                // The IN card must be fully opaque, and every other worker card must have the dark
                // gray label and an empty time, whatever row its holder showed before.
                if (status.getText().toString().equals("IN")) {
                    assertEquals(1f, status.getAlpha(), 0f);
                } else {
                    assertEquals(dash.getResources().getColor(R.color.darkGray), status.getCurrentTextColor());
                    assertEquals("", ((TextView) card.findViewById(R.id.staff_time_tv)).getText().toString());
                }
            }
        }
    }

    /**
     * Counts only the cards currently attached to the list, so rows scrolled off screen are not
     * included.
     */
    private static int photos(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.staff_photo_iv)).getDrawable() != null) shown++;
        }
        return shown;
    }

    private List<Map<String, String>> serverTable(String name) {
        // Reaches the fake server's private data field and calls its table method by reflection.
        // The tests add to the returned list and expect the additions to be served on the next
        // load.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "data"), "table", ClassParameter.from(String.class, name));
    }

    /** A tap on the date while the list is still loading: each staff member is listed once. */
    @Test
    public void dateTappedWhileTheListLoads() throws Exception {
        StaffDashboardActivity dash = dashboard(home("NGP-1001"));
        // Reading the rows first lets the initial load finish before background work is paused.
        rows(list(dash), R.id.staff_name_tv);
        // From here on, AsyncTask work queues on the paused executor and runs only on runAll, so
        // the filter's load is still unanswered when the date is touched.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        dash.findViewById(R.id.notInCheck).performClick();
        touch(dash.findViewById(R.id.datePicker));
        // The touch may or may not bring up the picker while loading; when it does, the offered
        // date is confirmed, which can start another load.
        if (ShadowDialog.getLatestDialog() instanceof DatePickerDialog) { // the user takes the date offered
            tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // All queued loads now finish, and the list must hold the four staff once each, not the
        // rows of two replies appended together.
        network.runAll();
        assertEquals(Arrays.asList("Fatima Sheikh (9876500004)", "Lakshmi Devi (9876500002)", "Ramesh Kumar (9876500001)",
                "Suresh Patil (9876500003)"), rows(list(dash), R.id.staff_name_tv));
    }

    /** The pending-photo list's row opens the camera; its photo comes back for the upload. */
    private static void takePhoto(StaffDashboardActivity dash, byte[] jpeg) throws Exception {
        // The first row's card starts the camera for a result. The request code and the staff id
        // extra are checked before the camera screen is built from that same intent.
        tap(row(list(dash), 0).findViewById(R.id.staff_card_view));
        ShadowActivity.IntentForResult camera = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(46, camera.requestCode);
        assertEquals("503", camera.intent.getStringExtra("staffId"));
        StaffPhotoCamActivity cam = Robolectric.buildActivity(StaffPhotoCamActivity.class, camera.intent).setup().get();
        // A null picture means backing out, which must leave no result intent. Otherwise the
        // preview surface is reported created, the shutter is tapped and the bytes are delivered
        // as the picture.
        if (jpeg == null) {
            cam.onBackPressed();
            assertNull(shadowOf(cam).getResultIntent());
        } else {
            surfaceCreated(cam.findViewById(R.id.cameraPreview));
            tap(cam, R.id.clickButton);
            picture(cam, jpeg);
        }
        // Hands the camera screen's result code and intent back to the dashboard as its activity
        // result, then waits so the upload can run.
        shadowOf(dash).receiveResult(camera.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        waitFor(() -> true);
    }

    @Test
    public void pendingPhotoIsTakenAndUploadedThenBackToTodayAndHome() throws Exception {
        MainActivity home = home("NGP-1001");
        StaffDashboardActivity dash = dashboard(home);
        // Loads today's list, then the day before, so the pending list is reached from a day other
        // than today; the return to today is checked further down.
        rows(list(dash), R.id.staff_name_tv);
        pickYesterday(dash);
        rows(list(dash), R.id.staff_name_tv);

        // The pending icon switches the list to the one staff member still without a photo and
        // retitles the screen.
        tap(dash, R.id.pendingStaffDetailsIv);
        assertEquals(Arrays.asList("Suresh Patil (9876500003)"), rows(list(dash), R.id.staff_name_tv));
        assertEquals("Pending Staff Photos", title(dash));

        // Backing out of the camera leaves the pending row in place.
        takePhoto(dash, null);
        assertEquals(1, list(dash).getAdapter().getItemCount());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no picture don't decode
        // Bytes that don't decode bring up the clearer-photo toast and leave the row pending.
        takePhoto(dash, "not a picture".getBytes());
        waitFor(() -> "Please try again with a clearer photo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(dash).getAdapter().getItemCount());
        // Keeps the row's view from before the successful upload, so a click can be sent to it
        // after its row has left the list.
        View suresh = row(list(dash), 0);
        takePhoto(dash, image("v_1001.jpg"));
        waitFor(() -> "Staff details have been updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(dash).getAdapter().getItemCount());
        suresh.performClick(); // a tap on the card as its row goes is let go
        // With nothing pending, the empty message is shown.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.no_pending_staff_Tv).getVisibility());

        // The first back leaves the pending list for today's list and the attendance title.
        dash.onBackPressed();
        assertEquals("Today", text(dash, R.id.datePicker));
        assertEquals(Arrays.asList("Lakshmi Devi (9876500002)", "Ramesh Kumar (9876500001)"), rows(list(dash), R.id.staff_name_tv));
        assertEquals("Staff Attendance", title(dash));

        // The second back starts the home in a cleared task rather than only finishing.
        dash.onBackPressed();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        // The server has the photo: nobody is pending any more.
        StaffDashboardActivity again = dashboard(home);
        rows(list(again), R.id.staff_name_tv);
        // A fresh dashboard hides the pending icon once the server has no staff without a photo.
        assertEquals(View.GONE, again.findViewById(R.id.pendingStaffDetailsIv).getVisibility());
    }
}
