/*
 * Drives the visitor book (DashboardActivity) on a kiosk the way a user would. openBook activates
 * a key, builds MainActivity, taps its visitor-book entry, and builds the book from the intent
 * that tap started, keeping both in the home and book fields. The list is read through rows(),
 * which scrolls each adapter position into view and turns it into "name label" or "name resident
 * flat". Most actions end in settle() or waitFor, so the book's refresh is over before the next
 * read. Dialogs are taken from ShadowDialog.getLatestDialog(), so each one must be read before
 * another one opens.
 */
package com.solvano;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvano.activity.DashboardActivity;
import com.solvano.activity.MainActivity;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The visitor book, opened from the home's entry on a kiosk of site 1. */
@Config(qualifiers = "w800dp-h1280dp")
public class VisitorBookTest extends KioskTestBase {

    /**
     * These are the rows openBook shows, in list order, each as rows() formats it: the visitor's
     * name followed by the status label that is visible.
     */
    private static final List<String> TODAY_IN = asList("Anil Gupta IN", "Vikram Singh NOT APPROVED",
            "Sunita Rao PENDING", "Neha Kapoor IN", "Arjun Mehta IN");

    /**
     * Set by openFromHome and used by every helper. JUnit makes a new instance for each test, so
     * no home or book carries over from one test to the next.
     */
    private MainActivity home;
    private DashboardActivity book;

    // ---- the day's list ----

    @Test
    public void daysListWithTotalsAndPullToRefresh() throws Exception {
        openBook();
        assertEquals(TODAY_IN, rows());
        // The totals come from the header and do not count the rows: eleven for the site while
        // five rows show.
        assertEquals("Total Visitors: 11", book.totalVisSiteCountTv.getText().toString());
        assertEquals("Total from Device: 0", book.totalVisDeviceCountTv.getText().toString());
        assertEquals("Today", book.datePicker.getText().toString());
        // Rows awaiting or refused approval show their in-time.
        assertEquals("10:05", ((TextView) row("Sunita").findViewById(R.id.visitor_in_time)).getText().toString());
        assertEquals("10:20", ((TextView) row("Vikram").findViewById(R.id.visitor_in_time)).getText().toString());

        // Meanwhile the host approves Sunita (as the approvals page posts it); a pull shows her signed in.
        post(AppWebService.URL_APPROVE_REJECT_VISITOR, "&site_visitor_id=1004&approve_reject=approve");
        pull();
        assertEquals("Sunita Rao IN", rows().get(2));

        // A day picked twice before the first list comes: each visitor once.
        book.datePicker.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Two confirmations before finishTasks start two loads of the same day. Five rows
        // afterwards, not ten, shows the second answer replaces the first instead of being
        // appended.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        finishTasks();
        assertEquals(5, rows().size());
    }

    // ---- filter and date ----

    @Test
    public void filterNeverEmptyAndDatePicker() throws Exception {
        openBook();
        tap(book.invitedCheck);
        // Adding INVITED puts the invited visitor after the five signed-in rows, at index 5.
        assertEquals("Rahul Verma INVITED", rows().get(5));
        tap(book.signedInCheck);
        assertEquals(asList("Rahul Verma INVITED"), rows());
        // The only box left checked can't be unchecked.
        assertFalse(book.invitedCheck.isEnabled());
        tap(book.invitedCheck);
        assertTrue(book.invitedCheck.isChecked());
        // A second checked box enables the invited box again.
        tap(book.signedOutCheck);
        assertTrue(book.invitedCheck.isEnabled());
        assertEquals(asList("Deepak Joshi OUT", "Priya Nair OUT", "Imran Khan OUT", "Kiran Shah OUT", "Rahul Verma INVITED",
                "Meera Iyer OUT"), rows().subList(0, 6));

        // An offset of -1 means yesterday. The picker's label then shows the day in "d MMM" form
        // in the US locale instead of "Today".
        pickDate(-1);
        assertEquals(new SimpleDateFormat("d MMM", Locale.US).format(day(-1).getTime()), book.datePicker.getText().toString());
        assertEquals(asList("Tarun Bose OUT", "Sneha Patil OUT"), rows());
        assertEquals("Total Visitors: 2", book.totalVisSiteCountTv.getText().toString());

        // A day without visitors: the empty text, no list.
        pickDate(5);
        assertEquals(View.VISIBLE, book.noVisitors.getVisibility());
        assertEquals("No visitors", book.noVisitors.getText().toString());
        assertEquals(asList(), rows());
        assertEquals("Total Visitors: 0", book.totalVisSiteCountTv.getText().toString());
    }

    // ---- search ----

    @Test
    public void searchVisitorsAndResidentsAsYouType() throws Exception {
        openBook();
        assertEquals(View.VISIBLE, book.searchDashboardLay.getVisibility());
        type("Vikram");
        // The second query replaces the first, so the row that held the first match is reused for
        // the new one.
        type("Ar");
        assertEquals(asList("Arjun Mehta IN"), rows());
        // The row that showed Vikram's NOT APPROVED shows IN in its own bold.
        assertEquals(Typeface.BOLD, ((TextView) row("Arjun").findViewById(R.id.signed_in_txt)).getTypeface().getStyle());
        type("MH12");
        // One query can match both visitors and a resident. Here the resident row comes after the
        // visitors and shows the residents' section title.
        assertEquals(asList("Neha Kapoor IN", "Arjun Mehta IN", "Sameer Kulkarni resident A-101"), rows());
        assertEquals(View.VISIBLE, row("Sameer").findViewById(R.id.residents_list_title).getVisibility());
        type("A-102");
        assertEquals(asList("Ritu Bhatia resident A-102"), rows());
        // Clearing the search restores the day's unfiltered list.
        type("");
        assertEquals(TODAY_IN, rows());
    }

    // ---- details popup ----

    @Test
    public void detailsPopupDialsVisitorHostAndFlat() throws Exception {
        openBook();
        Dialog details = details("Arjun");
        assertEquals("Arjun Mehta", text(details, R.id.uNameEdt));
        assertEquals("Anjali Desai", text(details, R.id.uPersonToMeetEdt));
        assertEquals("Signed In", text(details, R.id.uStatusEdt));
        assertEquals("P-12", text(details, R.id.uPassNoEdt));
        assertEquals("Orion Traders", text(details, R.id.uCompanyEdt));
        assertEquals(View.VISIBLE, details.findViewById(R.id.mobileTR).getVisibility());
        assertEquals("9900000001", text(details, R.id.uMobileEdt));

        // A tap at the start of the name field only turns it into a call prompt. Dialling needs a
        // tap on the far end.
        tapStart(details, R.id.uNameEdt);
        assertEquals("Call 9900000001 ?", text(details, R.id.uNameEdt));
        tapEnd(details.findViewById(R.id.uNameEdt));
        // assertDialled takes the next started intent, so each call checks only the newest dial.
        assertDialled("tel:9900000001");
        tapEnd(details.findViewById(R.id.uPersonToMeetEdt));
        assertDialled("tel:9820011111");
        TextView flats = details.findViewById(R.id.uFlatNoEdt);
        assertEquals("A-101", flats.getText().toString());
        // The flat link also works in two steps: the first click shows the prompt and the second
        // one dials.
        clickSpan(flats);
        assertEquals("Tap to call : A-101", flats.getText().toString());
        clickSpan(flats);
        assertDialled("tel:9811100001");
    }

    @Test
    public void eachFlatLinkSitsOnItsOwnFlat() throws Exception {
        // Arjun visits flats A-11 and A-1; the popup lists A-11 first.
        serverTable("apartments").add(new HashMap<>(Map.of("site_id", "1", "apartment_id", "64", "building_name", "A", "flat_no", "11")));
        serverTable("apartments").add(new HashMap<>(Map.of("site_id", "1", "apartment_id", "65", "building_name", "A", "flat_no", "1")));
        for (Map<String, String> v : serverTable("visitors")) {
            // Both new apartment ids are given to the visitor whose site_visitor_id is "1001", as
            // one comma-separated value.
            if (v.get("site_visitor_id").equals("1001")) v.put("apartment_ids", "64,65");
        }
        openBook();
        TextView flats = details("Arjun").findViewById(R.id.uFlatNoEdt);
        assertEquals("A-11, A-1", flats.getText().toString());
        // In "A-11, A-1", the first flat starts at 0 and the second at 6, after the four
        // characters of "A-11" and the two of ", ".
        assertEquals(asList(0, 6), linkStarts(flats));

        book.alertIcon.performClick();
        settle();
        // frames(400) lets the page-change animations finish before a row is looked up.
        frames(400);
        Dialog previous = ShadowDialog.getLatestDialog();
        row("Entry alert").findViewById(R.id.alert_card_view).performClick();
        // The alert card's details are fetched from the server first, so the test waits for a
        // dialog other than the previous one.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        assertEquals(asList(0, 6), linkStarts(ShadowDialog.getLatestDialog().findViewById(R.id.uFlatNoEdt)));
    }

    // ---- pass number and weights ----

    @Test
    public void storesPassNumberAndWeights() throws Exception {
        openBook();
        Dialog details = details("Neha");
        // The in weight is shown as text while its edit row is gone. After saving, the out-weight
        // edit row appears instead.
        assertEquals("1200", text(details, R.id.uInWeightEdt));
        assertEquals(View.GONE, details.findViewById(R.id.inWeightEdtTR).getVisibility());
        ((EditText) details.findViewById(R.id.uPassNoEdtEdt)).setText("P-44");
        // save presses declineButton, which stores the entry, and waits until the popup closes.
        save(details);
        assertEquals("Pass Number successfully stored", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isShowing());
        assertEquals("P-44", ((TextView) row("Neha").findViewById(R.id.visitor_pass_no_txt)).getText().toString());

        details = details("Neha");
        assertEquals(View.VISIBLE, details.findViewById(R.id.outWeightEdtTR).getVisibility());
        ((EditText) details.findViewById(R.id.uOutWeightEdtEdt)).setText("1150");
        save(details);
        assertEquals("OUT Weight successfully updated!", ShadowToast.getTextOfLatestToast());

        // After the pull, the stored values come back from the server and not from the old rows.
        pull();
        details = details("Neha");
        assertEquals("P-44", text(details, R.id.uPassNoEdt));
        assertEquals("1150", text(details, R.id.uOutWeightEdt));
    }

    @Test
    public void visitorWithoutPhotosGetsAUsablePopup() throws Exception {
        openBook();
        Dialog details = details("Vikram");
        // A visitor without a photo has no image view shown, yet the pass field must still get a
        // width after layout so that it can be typed into.
        assertEquals(View.GONE, details.findViewById(R.id.visitorImage).getVisibility());
        EditText pass = details.findViewById(R.id.uPassNoEdtEdt);
        // Layout runs on the main looper, and the width is read only after it has run.
        ShadowLooper.idleMainLooper();
        assertTrue(pass.getWidth() > 0);
        pass.setText("P-51");
        save(details);
        pull();
        assertEquals("P-51", text(details("Vikram"), R.id.uPassNoEdt));
    }

    // ---- blacklist ----

    @Test
    public void blacklistNeedsAReason() throws Exception {
        openBook();
        MaterialDialog ask = longPress("Arjun");
        // Confirming with an empty comment only shows a toast and sends nothing.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Must Enter Comment", ShadowToast.getTextOfLatestToast());

        ask = longPress("Arjun");
        ((EditText) ask.findViewById(R.id.EditComment)).setText("Rude at the desk");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Visitor has been added in to the Blacklist".equals(ShadowToast.getTextOfLatestToast()));
        // Icons are compared by the resource id their drawable was created from.
        assertEquals(R.drawable.person_block_small, icon(row("Arjun")));

        pull();
        assertEquals(R.drawable.person_block_small, icon(row("Arjun")));
        row("Arjun").findViewById(R.id.visitor_card_view).performLongClick();
        // A long press on a visitor who is already blocked shows a toast instead of the dialog.
        assertEquals("Visitor Already Blocked", ShadowToast.getTextOfLatestToast());

        // A request that can't reach the server blocks no one.
        server.stop();
        ask = longPress("Neha");
        ((EditText) ask.findViewById(R.id.EditComment)).setText("Left the gate open");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.name_icon_small, icon(row("Neha")));
    }

    // ---- sign out ----

    @Test
    public void signOutByIconOrLabelAndRefusal() throws Exception {
        openBook();
        // A second sign-out confirmed before the first answer: each removes its own row.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        row("Arjun").findViewById(R.id.signOutButton).performClick();
        confirm("Sign out Arjun Mehta?");
        row("Anil").findViewById(R.id.signOutButton).performClick();
        confirm("Sign out Anil Gupta?");
        network.runAll();
        // Passing null restores the normal executor, so later tasks in this test run again without
        // being held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        finishTasks();
        // Only the later toast can be read, which is the second sign-out's.
        assertEquals("Anil Gupta has been signed out", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Vikram Singh NOT APPROVED", "Sunita Rao PENDING", "Neha Kapoor IN"), rows());

        // With OUT shown too, the row stays and turns OUT.
        tap(book.signedOutCheck);
        View neha = row("Neha");
        neha.findViewById(R.id.signed_in_txt).performClick();
        confirm("Sign out Neha Kapoor?");
        waitFor(() -> "Neha Kapoor has been signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("OUT", ((TextView) neha.findViewById(R.id.signed_in_txt)).getText().toString());
        assertEquals("Now", ((TextView) neha.findViewById(R.id.visitor_in_time)).getText().toString());
        assertEquals(View.INVISIBLE, neha.findViewById(R.id.signOutButton).getVisibility());

        // The server refuses to sign out a visitor who is already out.
        neha.findViewById(R.id.signed_in_txt).performClick();
        confirm("Sign out Neha Kapoor?");
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // Drawn again (a search typed and cleared), her row still reads OUT.
        type("Neha");
        type("");
        assertTrue(rows().contains("Neha Kapoor OUT"));

        // The pull reloads from the server, which now lists both signed-out visitors as OUT.
        pull();
        assertTrue(rows().containsAll(asList("Neha Kapoor OUT", "Arjun Mehta OUT")));
    }

    @Test
    public void signingOutTheLastVisitorShowsNoVisitors() throws Exception {
        // The second key belongs to a site expected to have one visitor today and no alerts.
        activate("HBR-3001");
        openFromHome();
        // This site's alerts page is empty and says so; back on the visitors, the empty text is theirs.
        book.alertIcon.performClick();
        settle();
        frames(400);
        // Both pages share the noVisitors view. The alerts page sets it to "No alerts", so the
        // visitors page has to write its own text after going back.
        assertEquals("No alerts", book.noVisitors.getText().toString());
        book.onBackPressed();
        settle();
        row("Naveen").findViewById(R.id.signOutButton).performClick();
        confirm("Sign out Naveen Kumar?");
        waitFor(() -> "Naveen Kumar has been signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList(), rows());
        assertEquals(View.VISIBLE, book.noVisitors.getVisibility());
        assertEquals("No visitors", book.noVisitors.getText().toString());
    }

    // ---- host location ----

    @Test
    public void hostLocationPicture() throws Exception {
        openBook();
        // Rows without a host location hide the link. A row with one opens a dialog whose picture
        // loads asynchronously.
        assertEquals(View.GONE, row("Sunita").findViewById(R.id.host_location_lay).getVisibility());
        View link = row("Arjun").findViewById(R.id.host_location_lay);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        AlertDialog map = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(map.isShowing());
        ImageView picture = map.findViewById(R.id.image_view);
        waitFor(() -> picture.getDrawable() != null);
    }

    // ---- alerts ----

    @Test
    public void alertsPageAndNewAlertPush() throws Exception {
        openBook();
        // The push is expected to set gotNewAlert in preferences and to switch the alert icon to
        // the one with a dot after a few frames.
        push("fcm_call_api", "new_alert");
        assertTrue(prefs().getBoolean("gotNewAlert", false));
        frames(100);
        assertEquals(R.drawable.ic_approval_white_with_dot, shadowOf(book.alertIcon.getDrawable()).getCreatedFromResId());

        book.alertIcon.performClick();
        settle();
        frames(400);
        // Opening the alerts page clears the flag and hides the filter row.
        assertFalse(prefs().getBoolean("gotNewAlert", true));
        assertEquals("Alerts", title());
        assertEquals(View.GONE, book.filterLay.getVisibility());
        assertEquals(asList("Overstay", "Exit initiated", "Blacklisted visitor", "Face matched", "Entry alert"), alertTitles());

        // The face match card holds the current and the earlier photo.
        View faceMatch = row("Face matched");
        // Only the face-match card has a photo area. The other cards hide it.
        assertEquals(View.GONE, row("Overstay").findViewById(R.id.visitor_pic_lay).getVisibility());
        faceMatch.findViewById(R.id.visitor_pic_lay).performClick();
        AlertDialog pair = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView now = pair.findViewById(R.id.visitor_current_pic_iv), before = pair.findViewById(R.id.visitor_prev_pic_iv);
        waitFor(() -> now.getDrawable() != null && before.getDrawable() != null);
        // The photo pair is closed first, so the next dialog opened is the alert's details.
        pair.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The card opens that visitor's details, fetched from the server.
        row("Entry alert").findViewById(R.id.alert_card_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != pair);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Arjun Mehta", text(details, R.id.uNameEdt));
        assertEquals("Anjali Desai", text(details, R.id.uPersonToMeetEdt));
        assertEquals("Signed In", text(details, R.id.uStatusEdt));
        assertEquals("A-101", text(details, R.id.uFlatNoEdt));
        assertEquals(View.VISIBLE, details.findViewById(R.id.mobileTR).getVisibility());
        assertEquals("9900000001", text(details, R.id.uMobileEdt));
        tapStart(details, R.id.uPersonToMeetEdt);
        assertEquals("Call 9820011111 ?", text(details, R.id.uPersonToMeetEdt));
        tapEnd(details.findViewById(R.id.uNameEdt));
        // This number carries a +91 prefix, while the book's own popup dialled the same visitor
        // without it.
        assertDialled("tel:+919900000001");
        // declineButton also closes the details popup opened from an alert.
        details.findViewById(R.id.declineButton).performClick();
        assertFalse(details.isShowing());
    }

    // ---- settings ----

    @Test
    public void settingsPageSmsSwitch() throws Exception {
        openBook();
        openSettings();
        assertEquals("Settings", title());
        assertEquals("Site name: Northgate Tower", text(book, R.id.siteNameTv));
        assertEquals("Device name: Kiosk 101", text(book, R.id.deviceNameTv));
        assertEquals("Version: 3.3.8.157", text(book, R.id.versionCodeTv));
        assertFalse(book.disableSMSCheckBox.isChecked());

        // Cancel leaves SMS on.
        tap(book.disableSMSCheckBox);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling must leave the box unchecked once the dialog's click has run on the main
        // looper.
        ShadowLooper.idleMainLooper();
        assertFalse(book.disableSMSCheckBox.isChecked());

        tap(book.disableSMSCheckBox);
        sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> "All SMS have been disabled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(book.disableSMSCheckBox.isChecked());

        // The server keeps it: after the home's sync the page opens with SMS disabled.
        home.findViewById(R.id.syncEntry).performClick();
        waitFor(() -> "Sever configuration sync successful".equals(ShadowToast.getTextOfLatestToast()));
        book.onBackPressed();
        settle();
        openSettings();
        assertTrue(book.disableSMSCheckBox.isChecked());
        // Switching SMS back on is expected to go through without a confirmation dialog, since the
        // test waits for the toast straight away.
        tap(book.disableSMSCheckBox);
        waitFor(() -> "All SMS have been enabled".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- back ----

    @Test
    public void backToListBackHomeAndLockRelease() throws Exception {
        openBook();
        book.alertIcon.performClick();
        settle();
        frames(400);
        book.onBackPressed();
        settle();
        assertEquals("Visitor Book", title());
        assertEquals(TODAY_IN, rows());

        openSettings();
        // From the settings page, the toolbar's navigation button returns to the list with the
        // filter showing.
        navigationButton().performClick();
        settle();
        assertEquals("Visitor Book", title());
        assertEquals(View.GONE, book.settingsPageLay.getVisibility());
        assertEquals(View.VISIBLE, book.filterLay.getVisibility());

        // A sync holds the lock: the book stays until a long press on the title releases it.
        prefs().edit().putBoolean("syncOn", true).apply();
        navigationButton().performClick();
        assertEquals("Syncing, Please try again..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());
        // A long press on the title clears syncOn. After that, back starts the home as a new task
        // and clears the old one.
        book.pageTitleTv.performLongClick();
        assertEquals("Lock released", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("syncOn", true));
        book.onBackPressed();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    // ---- helpers ----

    private void openBook() throws Exception {
        activate("NGP-1001");
        openFromHome();
    }

    private void openFromHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call takes one started intent off the queue. The loop empties it, so the next read
        // is the intent started by the book entry.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the activation screen's start of the home
        }
        home.findViewById(R.id.visitorBookEntry).performClick();
        Intent entry = shadowOf(home).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), entry.getComponent().getClassName());
        // The book is built from the intent the home started, just as the system would start it.
        book = Robolectric.buildActivity(DashboardActivity.class, entry).setup().get();
        settle();
    }

    private void settle() throws Exception {
        // The book is settled once its swipe layout stops showing the refresh indicator.
        waitFor(() -> !book.swipeLayout.isRefreshing());
    }

    private void openSettings() {
        book.settingsIv.performClick();
        frames(400);
    }

    /** Lets the given time pass frame by frame, for the app's animations. */
    private static void frames(int ms) {
        // 16 ms steps stand for frames at 60 per second. 400 ms gives 25 steps, at t = 0, 16, …
        // 384.
        for (int t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, MILLISECONDS);
    }

    /** A pull-down on the list, as the finger does it. */
    private void pull() throws Exception {
        pull(book.swipeLayout);
        settle();
    }

    private void tap(View v) throws Exception {
        // touch goes through the view's touch handling rather than performClick, and settle waits
        // for any reload that follows.
        touch(v);
        settle();
    }

    /** Lifts a finger at the far end of a text, over its call icon. */
    private static void tapEnd(View v) {
        // An x of 10000 lies beyond any field's width, so the lift lands over the call icon at the
        // end of the text.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
    }

    /** Lifts a finger at the start of a field of a dialog centred on the screen; the raw x is on the screen. */
    private static void tapStart(Dialog d, int id) {
        ShadowLooper.idleMainLooper();
        View v = d.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A centred dialog's left edge on the screen is half of the display width minus the dialog
        // width. A 1000 px display and a 600 px dialog put it at 200.
        float left = at[0] + (v.getResources().getDisplayMetrics().widthPixels - d.getWindow().getDecorView().getWidth()) / 2f;
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + 1, 1, 0);
        // offsetLocation moves only the view-relative x back to 1, while the raw x keeps left + 1
        // on the screen.
        up.offsetLocation(-left, 0);
        v.dispatchTouchEvent(up);
    }

    private static List<Integer> linkStarts(TextView tv) {
        List<Integer> starts = new ArrayList<>();
        for (ClickableSpan link : ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)) {
            starts.add(((Spanned) tv.getText()).getSpanStart(link));
        }
        // Sorting compares the links by position, whatever order getSpans returns them in.
        Collections.sort(starts);
        return starts;
    }

    private static void clickSpan(TextView tv) {
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
    }

    private void assertDialled(String number) {
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getData().toString());
    }

    private void type(String query) {
        // The main looper is idled so that any filtering the text change posts runs before the
        // rows are read.
        book.searchDashboardEdt.setText(query);
        ShadowLooper.idleMainLooper();
    }

    private void pickDate(int offset) throws Exception {
        book.datePicker.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(offset);
        // Calendar and the picker both count months from 0, so the month is passed on unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so offsets across a month boundary still
        // give the right day.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private Dialog details(String name) {
        row(name).findViewById(R.id.visitor_card_view).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void save(Dialog details) throws Exception {
        details.findViewById(R.id.declineButton).performClick();
        // The popup closes only once the server call has answered, so waiting for that shows the
        // save finished.
        waitFor(() -> !details.isShowing());
    }

    private MaterialDialog longPress(String name) {
        row(name).findViewById(R.id.visitor_card_view).performLongClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(String question) {
        MaterialDialog sure = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The exact question is checked, so the confirmation is known to belong to the row that
        // was tapped.
        assertEquals(question, sure.getContentView().getText().toString());
        sure.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.visitor_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Another party's request to the site server (as this site's device). */
    private static void post(String url, String body) throws Exception {
        // The kiosk's own device id is appended, with "" when none is stored.
        JSONFunction.sendPostRequest(url, body + "&client_device_id=" + prefs().getString("clientDeviceId", ""));
    }

    private View navigationButton() {
        for (int i = 0; i < book.toolbar.getChildCount(); i++) {
            // The first ImageButton child of the toolbar is taken as the navigation button.
            if (book.toolbar.getChildAt(i) instanceof android.widget.ImageButton) return book.toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private String title() {
        // The title is read from the switcher's current child, since the page title is shown
        // through it.
        return ((TextView) book.pageTitleTv.getCurrentView()).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each row as the user reads it, scrolled into view in turn. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (View r : rowViews()) {
            // Rows with the visitor card visible are visitor rows. All others are read as resident
            // rows.
            if (r.findViewById(R.id.visitor_card_view).getVisibility() == View.VISIBLE) {
                String label = "";
                for (int id : new int[] {R.id.invited_txt, R.id.signed_in_txt, R.id.signed_out_txt}) {
                    // The labels are checked in the order invited, signed in, signed out, and the
                    // last visible one is kept.
                    if (r.findViewById(id).getVisibility() == View.VISIBLE) label = ((TextView) r.findViewById(id)).getText().toString();
                }
                // Everything from the first " (" onward is cut, so "X (Y)" reads as "X".
                out.add(((TextView) r.findViewById(R.id.visitor_name_txt)).getText().toString().replaceAll(" \\(.*", "") + " " + label);
            } else {
                out.add(((TextView) r.findViewById(R.id.resident_name_txt)).getText() + " resident "
                        + ((TextView) r.findViewById(R.id.resident_flat_txt)).getText());
            }
        }
        return out;
    }

    private List<String> alertTitles() {
        List<String> out = new ArrayList<>();
        for (View r : rowViews()) out.add(((TextView) r.findViewById(R.id.alert_titleTv)).getText().toString());
        return out;
    }

    private List<View> rowViews() {
        List<View> out = new ArrayList<>();
        for (int p = 0; p < count(); p++) out.add(at(p));
        return out;
    }

    private int count() {
        RecyclerView list = book.visitorDataRecycler;
        // A hidden list counts as empty, as it is whenever the empty text shows instead.
        return list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private View at(int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the position is scrolled
        // to and laid out first.
        book.visitorDataRecycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return book.visitorDataRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose visitor, resident or alert title starts with the text. */
    private View row(String start) {
        for (int p = 0; p < count(); p++) {
            View r = at(p);
            for (int id : new int[] {R.id.visitor_name_txt, R.id.resident_name_txt, R.id.alert_titleTv}) {
                TextView t = r.findViewById(id);
                // A null view means that text id is not in this row's layout, and isShown skips
                // views that are hidden.
                if (t != null && t.isShown() && t.getText().toString().startsWith(start)) return r;
            }
        }
        throw new AssertionError("no row " + start);
    }
}
