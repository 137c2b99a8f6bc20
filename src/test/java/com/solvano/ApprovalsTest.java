/*
 * Robolectric tests of the approvals list, opened from the home of a site chosen by activation
 * key; server rows can be edited through serverTable. They check each card's status colour,
 * approval through a long-press dialog, resending the host SMS, dialling the host and enlarging
 * the photo. They also check the list when a push arrives during a pull, and when cards are
 * recycled while scrolling.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvano.activity.ApprovalListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The visitors waiting for their host's approval, opened from the home. */
public class ApprovalsTest extends KioskTestBase {

    @Test
    public void approvingAPendingVisitorShowsOnTheNextPull() throws Exception {
        ApprovalListActivity list = openApprovals(home("NGP-1001"));
        // getChildCount counts the cards laid out on screen, which equals the list size only while
        // all of them fit.
        assertEquals(2, list.approvalDataRecycler.getChildCount());
        View sunita = card(list, "Sunita Rao to meet Rohan Malhotra");
        // strip reads the colour of a card's status strip; pending cards also show the resend
        // switch.
        assertEquals(color(list, R.color.pending_color), strip(sunita));
        assertEquals(View.VISIBLE, sunita.findViewById(R.id.resendHostApprovalMsgTxtSwitch).getVisibility());
        assertEquals(color(list, R.color.rejected_color), strip(card(list, "Vikram Singh")));

        sunita.findViewById(R.id.approval_card_view).performLongClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Approve visitor?", confirm.getTitleView().getText().toString());
        // An approval push reloads the list under the open dialog; the approval still goes out.
        push("fcm_call_api", "approval_alert", "fcm_message", "Sunita Rao - waiting for approval");
        // Waiting for the reload to finish makes the approve click land after it, with the dialog
        // still showing.
        waitFor(() -> !list.approvalSwipeLay.isRefreshing());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        finishTasks();
        assertEquals("Visitor approved", ShadowToast.getTextOfLatestToast());
        // The card stays pending until the next pull; approving again is refused, and said so.
        card(list, "Sunita Rao").findViewById(R.id.approval_card_view).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        finishTasks();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // After a pull the card has the approved colour and the count is still two, so the
        // approval changed the row instead of adding one.
        pull(list.approvalSwipeLay);
        waitFor(() -> !list.approvalSwipeLay.isRefreshing() && card(list, "Sunita Rao") != null);
        assertEquals(color(list, R.color.approved_color), strip(card(list, "Sunita Rao")));
        assertEquals(2, list.approvalDataRecycler.getChildCount());
    }

    @Test
    public void resendTheSmsCallTheHostAndEnlargeThePhoto() throws Exception {
        // Rows added to this list before the home opens come back in the server's reply, as the
        // extra card below shows.
        List<Map<String, String>> visitors = serverTable("visitors");
        Map<String, String> ravi = new LinkedHashMap<>(visitors.get(3)); // Sunita's twin, also waiting
        // A fresh site_visitor_id makes the copy a separate row; only its id and name differ from
        // the original.
        ravi.put("site_visitor_id", "1101");
        ravi.put("name", "Ravi Rao");
        visitors.add(ravi);
        ApprovalListActivity list = openApprovals(home("NGP-1001"));
        View sunita = card(list, "Sunita Rao");

        TextSwitcher resend = sunita.findViewById(R.id.resendHostApprovalMsgTxtSwitch);
        resend.performClick();
        confirm("Re-send approval SMS to host?");
        // Another card's resend is tapped before the reply comes: the reply marks Sunita's card only.
        TextSwitcher other = card(list, "Ravi Rao").findViewById(R.id.resendHostApprovalMsgTxtSwitch);
        other.performClick();
        waitFor(() -> "SMS sent".equals(ShadowToast.getTextOfLatestToast()));
        // Child 0 of each switch holds its label: only the confirmed card reads "SMS sent".
        assertEquals("SMS sent", ((TextView) resend.getChildAt(0)).getText().toString());
        assertEquals("Resend approval SMS to host", ((TextView) other.getChildAt(0)).getText().toString());

        sunita.findViewById(R.id.phoneBtn).performClick();
        confirm("Call host?");
        // ACTION_DIAL opens the dialler with the host's number for the user, instead of placing
        // the call.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820012222", dial.getData().toString());

        // Tapping the photo opens a dialog whose ImageView gets the picture some time after the
        // dialog shows, hence the wait.
        sunita.findViewById(R.id.visitor_pic_circleIv).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        ImageView enlarged = photo.findViewById(R.id.image_view);
        waitFor(() -> enlarged.getDrawable() != null);
    }

    /** An approval push while a pull still waits on the server: each visitor is listed once. */
    @Test
    public void pushDuringAPullListsEachVisitorOnce() throws Exception {
        ApprovalListActivity list = openApprovals(home("NGP-1001"));
        // Until countDown, this task occupies AsyncTask's serial executor, so no later task on
        // that executor can run; this keeps the pull pending while the push arrives.
        CountDownLatch server = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                server.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        pull(list.approvalSwipeLay);
        push("fcm_call_api", "approval_alert", "fcm_message", "Sunita Rao - waiting for approval");
        server.countDown();
        finishTasks();
        // The count stays two, the size of the site's list, so neither reload appended a copy of a
        // visitor already listed.
        assertEquals(2, list.approvalListAdapter.getItemCount());
    }

    /** Cards scrolled out of view are reused: each offers and shows only what its own status and picture give. */
    @Test
    public void reusedCardsShowOnlyTheirOwnStatusAndPicture() throws Exception {
        List<Map<String, String>> visitors = serverTable("visitors");
        Map<String, String> vikram = visitors.get(4); // refused by his host, no picture
        // Seven copies of the refused row with no picture get ids 1101 to 1107, names Guest 1 to
        // Guest 7 and in times 08:01 to 08:07, so there are more cards than fit on screen.
        for (int i = 1; i <= 7; i++) {
            Map<String, String> refused = new LinkedHashMap<>(vikram);
            refused.put("site_visitor_id", "110" + i);
            refused.put("name", "Guest " + i);
            refused.put("in_time", vikram.get("date") + " 08:0" + i + ":00");
            visitors.add(refused);
        }
        ApprovalListActivity list = openApprovals(home("NGP-1001"));
        ImageView sunita = card(list, "Sunita Rao").findViewById(R.id.visitor_pic_circleIv);
        // The pending visitor's picture is loaded before scrolling, so a card reused for a guest
        // could still carry it.
        waitFor(() -> sunita.getDrawable() != null);
        // Twenty steps of 60 px, 1200 px in all, bring Guest 1 into view.
        for (int i = 0; i < 20; i++) {
            list.approvalDataRecycler.scrollBy(0, 60);
            waitFor(() -> true);
        }
        assertNotNull(card(list, "Guest 1"));
        // Every card left on screen must offer no resend, no call and no picture, and its long
        // press must open no new dialog.
        for (int i = 0; i < list.approvalDataRecycler.getChildCount(); i++) {
            View guest = list.approvalDataRecycler.getChildAt(i);
            assertEquals(View.GONE, guest.findViewById(R.id.resendHostApprovalMsgTxtSwitch).getVisibility());
            assertEquals(View.GONE, guest.findViewById(R.id.phoneBtn).getVisibility());
            assertNull(((ImageView) guest.findViewById(R.id.visitor_pic_circleIv)).getDrawable());
            Dialog before = ShadowDialog.getLatestDialog();
            guest.findViewById(R.id.approval_card_view).performLongClick();
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    /** A host without a mobile number gets no SMS and no call button; a site with nobody waiting shows so. */
    @Test
    public void hostWithoutMobileAndNobodyWaiting() throws Exception {
        // This host has no mobile number: the call button is gone, but the resend switch still
        // asks for confirmation, and the reply reports the SMS as not sent.
        ApprovalListActivity list = openApprovals(home("LKV-2001"));
        View geeta = card(list, "Geeta Shetty to meet Security Desk");
        assertEquals(View.GONE, geeta.findViewById(R.id.phoneBtn).getVisibility());
        geeta.findViewById(R.id.resendHostApprovalMsgTxtSwitch).performClick();
        confirm("Re-send approval SMS to host?");
        waitFor(() -> "SMS not sent".equals(ShadowToast.getTextOfLatestToast()));

        // This site has nobody waiting, so the empty-state text shows in place of the hidden list.
        list = openApprovals(home("HBR-3001"));
        assertEquals(View.VISIBLE, list.noApprovalTv.getVisibility());
        assertEquals("No approvals pending", list.noApprovalTv.getText().toString());
        assertEquals(View.GONE, list.approvalDataRecycler.getVisibility());
        // An empty search text would match any card, so null means no card exists.
        assertNull(card(list, ""));
    }

    private static void confirm(String question) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static int color(ApprovalListActivity list, int id) {
        return list.getResources().getColor(id);
    }
}
