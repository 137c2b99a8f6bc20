/*
 * Covers the site where staff are picked from a list. The start screen's sign-in and sign-out
 * buttons open a searchable list. A sign-in row leads to the scan screen for a photo, and a
 * sign-out row asks for confirmation in a MaterialDialog. The list is reloaded on each button tap,
 * so a person just signed in shows up in the next sign-out list and a person signed out drops from
 * it. One test holds two sign-out replies on a paused AsyncTask executor, and another stops the
 * server to see the failure text.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvano.activity.MainActivity;
import com.solvano.fragments.StaffFragments.StaffFragment;
import com.solvano.fragments.StaffFragments.StaffListFragment;
import com.solvano.fragments.StaffFragments.StaffScanFragment;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Site 3 (HBR-3001) lists the staff who may sign in or out. */
public class StaffListFlowTest extends StaffTestBase {

    @Test
    public void signInFromTheListWithAPhotoThenSignOutWithConfirm() throws Exception {
        MainActivity home = home("HBR-3001");
        tap(home, R.id.staff_sign_in);
        RecyclerView list = home.findViewById(R.id.staff_list_recycler);
        assertEquals(Arrays.asList("Harish Menon", "Ravi Teja"), rows(list, R.id.staff_name_tv));
        // The first row's view is kept so its toggle can be tapped after the search has rebound
        // the rows.
        View harish = row(list, 0);
        // Typing filters the rows by name. The stale row's toggle then does nothing, and the list
        // screen stays in front with one matching row.
        type(home, R.id.searchStaffListEdt, "ra");
        tap(harish.findViewById(R.id.staff_action_toggle)); // tapped as the search rebinds the rows: let go
        assertTrue(shown(home) instanceof StaffListFragment);
        assertEquals(Arrays.asList("Ravi Teja"), rows(list, R.id.staff_name_tv));

        // A sign-in row goes to the scan screen, where the photo completes the sign-in.
        tap(row(list, 0).findViewById(R.id.staff_action_toggle));
        StaffScanFragment scan = scanScreen(home);
        tap(home, R.id.takePhotoButton);
        picture(scan, image("v_1001.jpg"));
        assertEquals("Welcome Ravi Teja", message(home));
        assertTrue(shown(home) instanceof StaffFragment);

        tap(home, R.id.staff_sign_out);
        list = home.findViewById(R.id.staff_list_recycler);
        // The sign-out list now includes the person just signed in.
        assertEquals(Arrays.asList("Pooja Sharma", "Ravi Teja"), rows(list, R.id.staff_name_tv));
        tap(row(list, 0).findViewById(R.id.staff_action_toggle));
        // Sign-out asks first, naming the person in the dialog's text.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign out Pooja Sharma?", confirm.getContentView().getText().toString());
        tap(confirm.getActionButton(DialogAction.POSITIVE));
        assertEquals("Signed Out!", message(home));
        assertTrue(shown(home) instanceof StaffFragment);

        tap(home, R.id.staff_sign_out);
        // After the sign-out, only the other signed-in row comes back.
        assertEquals(Arrays.asList("Ravi Teja"), rows(home.findViewById(R.id.staff_list_recycler), R.id.staff_name_tv));
    }

    @Test
    public void startScreenWithoutArgumentsSignsOutFromTheList() throws Exception {
        MainActivity home = home("HBR-3001");
        // A StaffFragment built with no arguments replaces the start screen, and its sign-out
        // button must still lead to the list.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_staff_layout, new StaffFragment()).commitNow();
        tap(home, R.id.staff_sign_out);
        assertTrue(shown(home) instanceof StaffListFragment);
    }

    /** Two sign-outs confirmed before the first answer: each drops its own row, and the home stays. */
    @Test
    public void twoSignOutsConfirmedBeforeTheFirstAnswer() throws Exception {
        List<Map<String, String>> attendance = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "data"), "table",
                ClassParameter.from(String.class, "attendance"));
        Map<String, String> ravi = new LinkedHashMap<>(attendance.get(4)); // Pooja's, signed in today
        ravi.put("staff_attendance_id", "9101");
        // Staff 701 gains a signed-in record, so the sign-out list has two rows.
        ravi.put("staff_id", "701");
        attendance.add(ravi);
        MainActivity home = home("HBR-3001");
        tap(home, R.id.staff_sign_out);
        RecyclerView list = home.findViewById(R.id.staff_list_recycler);
        assertEquals(Arrays.asList("Pooja Sharma", "Ravi Teja"), rows(list, R.id.staff_name_tv));
        // Replies are held on the paused executor and released one at a time with runNext.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        // The second row is confirmed first and the first row after it, so each tap hits a row
        // that is still at its original position.
        for (int position : new int[] {1, 0}) {
            tap(row(list, position).findViewById(R.id.staff_action_toggle));
            tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        }
        // The first reply drops only its own row, leaving one.
        network.runNext();
        waitFor(() -> true);
        assertEquals(Arrays.asList("Pooja Sharma"), rows(list, R.id.staff_name_tv));
        // The second reply shows the message and returns to the start screen without finishing the
        // activity.
        network.runNext();
        assertEquals("Signed Out!", message(home));
        assertFalse(home.isFinishing());
        assertTrue(shown(home) instanceof StaffFragment);
        // A fresh sign-out list, once its load runs, is empty and says so.
        tap(home, R.id.staff_sign_out);
        network.runAll();
        waitFor(() -> home.findViewById(R.id.no_staff_tv).getVisibility() == View.VISIBLE);
    }

    /** With the site server down the list screen says the load failed, not that there is no staff. */
    @Test
    public void listThatCannotBeLoadedSaysSo() throws Exception {
        MainActivity home = home("HBR-3001");
        server.stop();
        tap(home, R.id.staff_sign_in);
        // With the server stopped, the empty-state view carries the error text instead of the
        // no-staff message.
        waitFor(() -> home.findViewById(R.id.no_staff_tv).getVisibility() == View.VISIBLE);
        assertEquals("Error occurred! Please try again", text(home, R.id.no_staff_tv));
    }
}
