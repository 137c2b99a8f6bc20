/*
 * Feeds a RecyclerView of dashboard rows, binding each item as a visitor card or a resident card
 * according to its list type. The shown list is visitorDataset, while completeDataset joins
 * visitors and members so that a search can reach both, and a watcher on the search box swaps
 * filtered results in or restores originalVisitorDataset. Card taps open a detail dialog that can
 * save a pass number or weights, a long press blacklists the visitor, and the sign-out controls
 * confirm and sign the visitor out. Three AsyncTasks post form data and update rows on the main
 * thread, and two of them read the row position and views that click handlers first store on
 * adapter fields.
 */
package com.solvano.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.TrueinApplication;
import com.solvano.model.DashboardListData;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every row uses one layout holding both a visitor card and a resident card, and binding shows one
 * of them. All list changes run on the main thread, either from the search watcher or from an
 * AsyncTask's onPostExecute.
 */
public class DashboardDataAdapter extends RecyclerView.Adapter<DashboardDataAdapter.ViewHolder> {

    // The items to display in your RecyclerView
    private ArrayList<DashboardListData> visitorDataset;
    /**
     * In this class members are read only to build completeDataset. They are never bound on their
     * own, so a member row reaches the screen only through a search result.
     */
    private ArrayList<DashboardListData> memberDataset = new ArrayList<DashboardListData>();
    /**
     * Visitors first, then members, in their given order, so search results keep that order. It
     * stays the same list object throughout and is refilled in place by swapVisitorItems.
     * swapItems never touches it, so filtering never shrinks the pool that the next search scans.
     */
    private ArrayList<DashboardListData> completeDataset = new ArrayList<DashboardListData>();
    /**
     * This is the same list object as visitorDataset when set, not a copy. A row that sign-out
     * removes while no search is active therefore leaves this backup too, whereas a row removed
     * from a search result stays in it.
     */
    private ArrayList<DashboardListData> originalVisitorDataset;        // Backup for search restore
    /**
     * Read only when a sign-out leaves the list empty, where the list is hidden.
     */
    private WeakReference<RecyclerView> visitorListRecyclerView;        // Hold a WeakReference of RecyclerView
    /**
     * Read only when a sign-out empties the list; it is then made visible.
     */
    private WeakReference<LinearLayout> countLay;                       // Hold a WeakReference of LinearLayout
    /**
     * Made visible when a sign-out removes the last row.
     */
    private WeakReference<TextView> noVisitorsTv;                       // Hold a WeakReference of TextView
    /**
     * Cleared once in the constructor, before this adapter's watcher is attached.
     */
    private WeakReference<TextInputEditText> searchDashboardEdit;
    /**
     * Set by the sign-out click handlers and copied by each SignoutSVisitorTask as it is built, so
     * that its reply can restyle the row that was tapped.
     */
    private TextView inTextView, timeTextView;
    /**
     * Set by the long-press handler, and given the blocked icon when the blacklist request
     * succeeds.
     */
    private ImageView nameIv;
    /**
     * Shared by the long-press and sign-out paths. It must be set before setBlackList finishes and
     * before a SignoutSVisitorTask is constructed, since both read it then.
     */
    private int clickPosition;
    /**
     * Kept so that setBlackList.onPostExecute can close the blacklist dialog once the reply
     * arrives.
     */
    private MaterialDialog mDialog;
    /**
     * The sign-out control of the last row tapped; SignoutSVisitorTask hides it when the row is
     * kept as signed out.
     */
    private TextView signOutButton;
    /**
     * The dashboard status this list was built for. Sign-out checks it to decide whether a
     * signed-out row is removed or kept and redrawn.
     */
    private String status = "";

    /**
     * Used for dialogs, toasts, resources, Glide and starting the dialer, so it must be able to
     * show dialogs.
     */
    public Context context;
    /**
     * When true, a visitor with no pass number gets an editable pass row in the detail dialog.
     */
    public boolean passEnabled = false;
    /**
     * residentShown marks that a resident header has been drawn since the last swap; callEnabled
     * lets the visitor's name dial their mobile; loadingParamsEnabled reveals the weight rows.
     */
    private boolean residentShown = false, callEnabled = false, searchInProgress = false, loadingParamsEnabled = false;

    /**
     * Holds the views passed in through weak references and keeps both lists for search. The
     * watcher is attached last, so search can only start after every field it reads has been set.
     */
    public DashboardDataAdapter(Context context, ArrayList<DashboardListData> visitorDataset
            , ArrayList<DashboardListData> memberDataset, RecyclerView recyclerView
            , TextInputEditText searchDashboard, LinearLayout countLay, TextView noVisitorsTv, String status, boolean callEnabled, boolean passEnabled, boolean loadingParamsEnabled) {
        // Every later dialog, toast and dialer intent uses this context.
        this.context = context;
        this.visitorDataset = visitorDataset;
        this.memberDataset = memberDataset;
        // The same reference, so the restore target starts as exactly the initial visitor list.
        this.originalVisitorDataset = visitorDataset;

        // completeDataset starts empty here, so after these two calls it holds the visitors
        // followed by the members.
        completeDataset.addAll(visitorDataset);
        completeDataset.addAll(memberDataset);

        // Weak references leave the RecyclerView and the other views free to be collected
        // independently of this adapter.
        this.visitorListRecyclerView = new WeakReference<>(recyclerView);
        this.countLay = new WeakReference<>(countLay);
        this.noVisitorsTv = new WeakReference<>(noVisitorsTv);
        this.searchDashboardEdit = new WeakReference<>(searchDashboard);
        this.status = status;
        this.callEnabled = callEnabled;
        this.passEnabled = passEnabled;
        this.loadingParamsEnabled = loadingParamsEnabled;

        // Clearing happens before the watcher below is added, so this reset of the box cannot
        // start a search in this adapter.
        searchDashboardEdit.get().getText().clear();

        // Only afterTextChanged acts, once for each edit, with the full text of the box.
        searchDashboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the visitor list last given to the constructor or to
                // swapVisitorItems. Any text filters completeDataset afresh rather than the
                // previous result, so deleting characters widens the match again.
                if (!s.toString().isEmpty()) {
                    // The flag is set before filtering starts and cleared before the restore.
                    searchInProgress = true;
                    searchDashboard(s.toString());
                } else {
                    searchInProgress = false;
                    // Swapping the backup back in also resets residentShown, so the resident
                    // header can show again.
                    swapItems(originalVisitorDataset);
                }
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DashboardDataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        Log.d("DashboardThings", "OnCreateViewHolder Called");
        // viewType is ignored because a single layout serves both kinds of row. Passing the parent
        // with attachToRoot false gives the row RecyclerView layout params without adding it yet.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_data_view, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Changes only what is shown. originalVisitorDataset and completeDataset are left alone, so
     * search results can be replaced again or restored later. residentShown is reset because the
     * next resident row bound should carry the header.
     */
    public void swapItems(ArrayList<DashboardListData> items) {
        this.visitorDataset = items;
        residentShown = false;
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists and rebuilds completeDataset, so later searches cover the new data and
     * an emptied search box restores the new visitors.
     */
    public void swapVisitorItems(ArrayList<DashboardListData> visitorDataset, ArrayList<DashboardListData> memberDataset) {
        // The shown list and the restore target become one object again, just as in the
        // constructor.
        this.visitorDataset = visitorDataset;
        this.originalVisitorDataset = visitorDataset;
        this.memberDataset = memberDataset;

        // Clearing and refilling in place keeps the completeDataset reference and drops items from
        // the previous load, so searches never return stale rows.
        completeDataset.clear();
        completeDataset.addAll(visitorDataset);
        completeDataset.addAll(memberDataset);
        // A fresh list needs its first bound resident to draw the header again, and
        // notifyDataSetChanged rebinds every row.
        residentShown = false;
        notifyDataSetChanged();
    }

    /**
     * Name fields match only as prefixes; mobile and vehicle fields match anywhere, ignoring case;
     * flat number matches anywhere, with case kept. For query "12", visitor "12 Tower Guest"
     * matches by name prefix, and a mobile ending "…4512" matches by contains. A null from any
     * getter here would throw before the item is tested. With an empty completeDataset nothing is
     * swapped and the current list stays.
     */
    private void searchDashboard(String query) {
        if (!completeDataset.isEmpty()) {
            ArrayList<DashboardListData> searchedList = new ArrayList<>();
            for (DashboardListData dashboardListData : completeDataset) {
                // Each item is tested against all six fields, and one hit is enough. An item is
                // therefore added at most once, even when several fields match.
                if (dashboardListData.getVisitorName().toLowerCase().startsWith(query.toLowerCase())
                        || dashboardListData.getVisitorMobile().toLowerCase().contains(query.toLowerCase())
                        || dashboardListData.getVisitorVehicle().toLowerCase().contains(query.toLowerCase())
                        || dashboardListData.getResidentName().toLowerCase().startsWith(query.toLowerCase())
                        || dashboardListData.getResidentVehicleNo().toLowerCase().contains(query.toLowerCase())
                        || dashboardListData.getResidentFlatNo().contains(query)) {
                    searchedList.add(dashboardListData);
                }
            }
            // A search with no hits swaps in an empty list, so zero rows show, but the no-visitors
            // text is not changed here.
            swapItems(searchedList);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        Log.d("DashboardThings", "onBindViewHolder Called");
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (visitorDataset.get(position).getDashboardListType().equals("visitor")) {
            // The visitors title shows only on row 0, so it appears only when the list starts with
            // a visitor.
            if (position == 0) {
                viewHolder.visitorListTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.visitorListTitle.setVisibility(View.GONE);
            }

            // The resident parts are hidden explicitly because a recycled view may last have shown
            // a resident.
            viewHolder.residentListTitle.setVisibility(View.GONE);
            viewHolder.residentCard.setVisibility(View.GONE);
            viewHolder.visitor_card.setVisibility(View.VISIBLE);

            // With a masked number the row reads name plus the number in brackets; for name "Asha"
            // and masked value "M" that gives "Asha (M)".
            if (!visitorDataset.get(position).getMaskedVisitorMobile().isEmpty()) {
                String name = visitorDataset.get(position).getVisitorName() + " (" + visitorDataset.get(position).getMaskedVisitorMobile() + ")";
                viewHolder.visitor_name.setText(name);
            } else {
                viewHolder.visitor_name.setText(visitorDataset.get(position).getVisitorName());
            }

            // The host location button needs both a map URL and a signed-in status, "1" or "10";
            // for example, status "2" with a URL keeps it hidden.
            if (!visitorDataset.get(position).getHostMapGif().isEmpty() && (visitorDataset.get(position).getVisitorStatus().equals("1")
                    || visitorDataset.get(position).getVisitorStatus().equals("10"))) {
                viewHolder.hostLocationLay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hostLocationLay.setVisibility(View.GONE);
            }

            // Both strings start empty, and the formatting below runs only after both parses
            // succeed, so a failure in either leaves both empty.
            String inTime = "";
            String outTime = "";
            try {

                // The input pattern is 24-hour; the output below keeps only hour and minute, so
                // 14:05:00 becomes "14:05".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date dateIn = sdf.parse(visitorDataset.get(position).getVisitorInTime());
                Date dateOut = sdf.parse(visitorDataset.get(position).getVisitorOutTime());

                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

                inTime = timeFormat.format(dateIn);
                outTime = timeFormat.format(dateOut);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty pass number hides the icon and the text together. The "-" written while
            // hidden only clears the earlier item's number.
            String passNo = visitorDataset.get(position).getVisitorPassNo();
            if (passNo.isEmpty()) {
                viewHolder.visitorPassIcon.setVisibility(View.GONE);
                viewHolder.visitor_pass_no.setVisibility(View.GONE);
                viewHolder.visitor_pass_no.setText("-");
            } else {
                viewHolder.visitorPassIcon.setVisibility(View.VISIBLE);
                viewHolder.visitor_pass_no.setVisibility(View.VISIBLE);
                viewHolder.visitor_pass_no.setText(passNo);
            }

            // Vehicle falls back to "-" so that a recycled row never shows the previous visitor's
            // vehicle.
            if (!visitorDataset.get(position).getVisitorVehicle().isEmpty() && visitorDataset.get(position).getVisitorVehicle() != null) {
                viewHolder.visitor_vehicle.setText(visitorDataset.get(position).getVisitorVehicle());
            } else {
                viewHolder.visitor_vehicle.setText("-");
            }

            // Purpose is hidden entirely when empty rather than shown as "-".
            if (!visitorDataset.get(position).getVisitorPurpose().isEmpty() && visitorDataset.get(position).getVisitorPurpose() != null) {
                viewHolder.visitorPurpose.setVisibility(View.VISIBLE);
                viewHolder.visitorPurpose.setText(visitorDataset.get(position).getVisitorPurpose());
            } else {
                viewHolder.visitorPurpose.setVisibility(View.GONE);
            }

            // Any flag other than "0" counts as blocked; "1", set after a blacklist succeeds,
            // shows the blocked icon.
            if (!visitorDataset.get(position).getBlackList().equals("0")) {
                viewHolder.visitor_Icon.setImageResource(R.drawable.person_block_small);
            } else {
                viewHolder.visitor_Icon.setImageResource(R.drawable.name_icon_small);
            }

            //  0 -> invited
            //  1, 10 -> signed in
            //  5 -> approval pending
            //  6 -> not approved
            //  2, 3, 20, 30, 40 -> signed out
            switch (visitorDataset.get(position).getVisitorStatus()) {
                // For signed-in rows the time column shows the in time, and the sign-out control
                // is offered.
                case "1":
                case "10":
                    viewHolder.visitor_time.setText(inTime);
                    viewHolder.invited.setVisibility(View.GONE);
                    viewHolder.signed_out.setVisibility(View.GONE);
                    viewHolder.signed_in.setVisibility(View.VISIBLE);
                    // The same signed_in label also reads pending and not approved in later cases,
                    // so text, colour and typeface are all set again here.
                    viewHolder.signed_in.setText(context.getResources().getString(R.string.in_txt));
                    viewHolder.signed_in.setTextColor(ContextCompat.getColor(context, R.color.goodGreen));
                    // Case "5" never sets a typeface, so a recycled view keeps the one it had,
                    // while "6" resets it to normal.
                    viewHolder.signed_in.setTypeface(Typeface.DEFAULT_BOLD);
                    viewHolder.signOut.setVisibility(View.VISIBLE);
                    break;
                // Invited visitors cannot be signed out. INVISIBLE hides the control but keeps its
                // space, so the row layout does not shift.
                case "0":
                    viewHolder.visitor_time.setText(inTime);
                    viewHolder.signed_in.setVisibility(View.GONE);
                    viewHolder.signed_out.setVisibility(View.GONE);
                    viewHolder.signOut.setVisibility(View.INVISIBLE);
                    viewHolder.invited.setVisibility(View.VISIBLE);
                    break;
                case "2":
                case "3":
                case "20":
                case "30":
                case "40":
                    // The all-zero timestamp marks an out time that was never recorded, and it
                    // shows as "-". Otherwise outTime is shown, and it is empty if the parses
                    // above failed.
                    if (visitorDataset.get(position).getVisitorOutTime().equals("0000-00-00 00:00:00")) {
                        viewHolder.visitor_time.setText("-");
                    } else {
                        viewHolder.visitor_time.setText(outTime);
                    }

                    viewHolder.invited.setVisibility(View.GONE);
                    viewHolder.signOut.setVisibility(View.INVISIBLE);
                    viewHolder.signed_in.setVisibility(View.GONE);
                    viewHolder.signed_out.setVisibility(View.VISIBLE);
                    break;
                // Pending rows still offer sign-out, and tapping the pending label opens the same
                // sign-out dialog as the button.
                case "5":
                    if (visitorDataset.get(position).getVisitorInTime().equals("0000-00-00 00:00:00")) {
                        viewHolder.visitor_time.setText("-");
                    } else {
                        viewHolder.visitor_time.setText(inTime);
                    }

                    viewHolder.invited.setVisibility(View.GONE);
                    viewHolder.signed_out.setVisibility(View.GONE);
                    viewHolder.signed_in.setVisibility(View.VISIBLE);
                    viewHolder.signOut.setVisibility(View.VISIBLE);
                    viewHolder.signed_in.setText(context.getResources().getString(R.string.pending_txt));
                    viewHolder.signed_in.setTextColor(ContextCompat.getColor(context, R.color.pending_dark));
                    break;
                // The label text, colour and normal typeface are set here. The detail dialog's
                // status table has no entry for "6", so its status row is hidden there.
                case "6":
                    if (visitorDataset.get(position).getVisitorInTime().equals("0000-00-00 00:00:00")) {
                        viewHolder.visitor_time.setText("-");
                    } else {
                        viewHolder.visitor_time.setText(inTime);
                    }

                    viewHolder.invited.setVisibility(View.GONE);
                    viewHolder.signed_out.setVisibility(View.GONE);
                    viewHolder.signed_in.setVisibility(View.VISIBLE);
                    viewHolder.signOut.setVisibility(View.VISIBLE);
                    viewHolder.signed_in.setText(context.getResources().getString(R.string.not_approved_txt));
                    viewHolder.signed_in.setTypeface(Typeface.DEFAULT);
                    viewHolder.signed_in.setTextColor(ContextCompat.getColor(context, R.color.rejected_color));
                    break;
            }

            // A long press opens a confirmation only for visitors not yet blocked. It stores the
            // icon view and position for setBlackList's reply, and returning true consumes the
            // press so no click follows.
            viewHolder.visitor_card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        nameIv = viewHolder.visitor_Icon;
                        if (visitorDataset.get(viewHolder.getAdapterPosition()).getBlackList().equals("0")) {
                            clickPosition = viewHolder.getAdapterPosition();
                            // Kept in mDialog so that setBlackList can dismiss it after the
                            // request, not only when Yes is pressed.
                            mDialog = new MaterialDialog.Builder(context)
                                    .positiveText("Yes")
                                    .customView(R.layout.blacklist_layout, false)
                                    .negativeText("No")
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            try {
                                                // The comment box comes from the dialog's custom
                                                // layout and must be non-empty before any request is
                                                // sent.
                                                EditText comment = (EditText) dialog.findViewById(R.id.EditComment);
                                                if (isInterNetAvailable(context)) {
                                                    if (!comment.getText().toString().isEmpty()) {
                                                        // The visitor id is read at the moment of the tap on
                                                        // Yes, from the row's current position.
                                                        new setBlackList(visitorDataset.get(viewHolder.getAdapterPosition()).getSiteVisitorId(), comment.getText().toString()).execute();
                                                    } else {
                                                        Toast.makeText(context, "Must Enter Comment", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            // mDialog is the dialog this callback belongs to, so
                                            // dismissing it closes this confirmation.
                                            mDialog.dismiss();
                                            super.onNegative(dialog);
                                        }
                                    })
                                    .build();
                            mDialog.show();
                        } else {
                            Toast.makeText(context, "Visitor Already Blocked", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Builds a new detail dialog on each tap. Every field row is shown only when its value
            // is non-empty, and the pass and weight rows switch between a read-only form and an
            // editable one.
            viewHolder.visitor_card.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onClick(View v) {
                    // A new Dialog on each tap means no listener or state carries over from an
                    // earlier tap.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.visitor_detail_pop_up);
                    dialog.setTitle("User Details");

                    // All values are read from the row's current adapter position when the card is
                    // tapped.
                    final String uName = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName();
                    final String uMobile = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorMobile();
                    final String vehNo = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorVehicle();
                    final String uStatus = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorStatus();

                    String uInTime = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorInTime();
                    // The all-zero timestamp becomes empty, so the in-time row is hidden below
                    // instead of showing an impossible date.
                    if (uInTime.equals("0000-00-00 00:00:00")) {
                        uInTime = "";
                    } else {
                        uInTime = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorInTime();

                    }

                    // The out time gets the same treatment: an all-zero value becomes empty and
                    // its row is hidden.
                    String uOutTime = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorOutTime();
                    if (uOutTime.equals("0000-00-00 00:00:00")) {
                        uOutTime = "";
                    } else {
                        uOutTime = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorOutTime();

                    }

                    final String uPassNo = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorPassNo();
                    final String uEmail = visitorDataset.get(viewHolder.getAdapterPosition()).getEmail();
                    final String uVisitorFrom = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorForm();
                    final String uCompany = visitorDataset.get(viewHolder.getAdapterPosition()).getCompany();
                    final String uDesignation = visitorDataset.get(viewHolder.getAdapterPosition()).getDesignation();
                    final String uVisitorRequirement = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorType();
                    final String uFlatNo = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitiedFlatNos();
                    final String uPersonToMeet = visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeet();
                    final String uPersonToMeetMob = visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeetMobile();
                    final String uIn_Weight = visitorDataset.get(viewHolder.getAdapterPosition()).getInWeight();
                    final String uOut_Weight = visitorDataset.get(viewHolder.getAdapterPosition()).getOutWeight();
                    final String uPurpose = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorPurpose();

                    TableRow companyTR = (TableRow) dialog.findViewById(R.id.companyTR);
                    TableRow designationTR = (TableRow) dialog.findViewById(R.id.designationTR);
                    TableRow emailTR = (TableRow) dialog.findViewById(R.id.emailTR);
                    TableRow mobileTR = (TableRow) dialog.findViewById(R.id.mobileTR);
                    TableRow inTimeTR = (TableRow) dialog.findViewById(R.id.inTimeTR);
                    TableRow outTimeTR = (TableRow) dialog.findViewById(R.id.outTimeTR);
                    TableRow statusTR = (TableRow) dialog.findViewById(R.id.statusTR);
                    TableRow vehicleTR = (TableRow) dialog.findViewById(R.id.vehicleTR);
                    TableRow inWeightTR = (TableRow) dialog.findViewById(R.id.inWeightTR);
                    TableRow inWeightEdtTR = (TableRow) dialog.findViewById(R.id.inWeightEdtTR);
                    TableRow outWeightEdtTR = (TableRow) dialog.findViewById(R.id.outWeightEdtTR);
                    TableRow outWeightTR = (TableRow) dialog.findViewById(R.id.outWeightTR);
                    TableRow flatNoTR = (TableRow) dialog.findViewById(R.id.flatNoTR);
                    TableRow passNoTR = (TableRow) dialog.findViewById(R.id.passNoTR);
                    TableRow passNoEdtTR = (TableRow) dialog.findViewById(R.id.passNoEdtTR);
                    TableRow vistFromTR = (TableRow) dialog.findViewById(R.id.visitorFromTR);
                    TableRow vistReqTR = (TableRow) dialog.findViewById(R.id.visitorReqTR);
                    TableRow personToMeetTR = (TableRow) dialog.findViewById(R.id.personToMeetTR);
                    TableRow purposeTR = (TableRow) dialog.findViewById(R.id.purposeTR);

                    final TextView txtuName = (TextView) dialog.findViewById(R.id.uNameEdt);
                    // The name view's original colours, read before any change, are passed to
                    // makeLinks so that the "Tap to call" prompt draws in this default colour.
                    final ColorStateList oldColors = txtuName.getTextColors();

                    // Three underscores stand in when the name is empty.
                    txtuName.setText(uName.isEmpty() ? "___" : uName);

                    final TextView txtuPersonToMeetEdt = (TextView) dialog.findViewById(R.id.uPersonToMeetEdt);

                    // The person-to-meet row shows only with a name; whether it can dial depends
                    // on whether a mobile is also present.
                    if (uPersonToMeet.isEmpty()) {
                        personToMeetTR.setVisibility(View.GONE);
                    } else {
                        personToMeetTR.setVisibility(View.VISIBLE);
                        txtuPersonToMeetEdt.setText(uPersonToMeet);

                        if (!uPersonToMeetMob.isEmpty()) {
                            // On finger lift, a touch inside the right padding area, where the
                            // call icon sits, dials. A touch elsewhere toggles the text between
                            // the name and "Call <mobile> ?". For width 300 and total right
                            // padding 48, x of 252 or more dials. Returning true consumes every
                            // event.
                            txtuPersonToMeetEdt.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        // getTotalPaddingRight includes the compound drawable, so
                                        // this test covers the icon and its padding.
                                        if (motionEvent.getX() >= (txtuPersonToMeetEdt.getWidth() - txtuPersonToMeetEdt.getTotalPaddingRight())) {
                                            try {
                                                final String phoneNumber = visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeetMobile();

                                                // The literal text "null" is treated like a missing
                                                // number.
                                                if (phoneNumber != null && !phoneNumber.equals("null")) {
                                                    // ACTION_DIAL only opens the dialer with the number
                                                    // filled in; no call starts until the user places
                                                    // it.
                                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                                    intent.setData(Uri.fromParts("tel", phoneNumber, null));
                                                    context.startActivity(intent);
                                                } else {
                                                    Toast.makeText(context, "No phone number available!", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                            }
                                            return true;
                                        } else {
                                            // The toggle tests whether the current text holds the
                                            // mobile. If so the name comes back, otherwise the
                                            // prompt appears.
                                            if (txtuPersonToMeetEdt.getText().toString().contains(visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeetMobile())) {
                                                txtuPersonToMeetEdt.setText(visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeet());
                                            } else {
                                                String upDatedMobileText = "Call " + visitorDataset.get(viewHolder.getAdapterPosition()).getPersonToMeetMobile() + " ?";
                                                txtuPersonToMeetEdt.setText(upDatedMobileText);
                                            }
                                        }
                                    }

                                    return true;
                                }
                            });
                        } else {
                            // Without a mobile the call icon and touch handling are removed, so
                            // the row is plain text.
                            txtuPersonToMeetEdt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            txtuPersonToMeetEdt.setOnTouchListener(null);
                        }
                    }

                    final TextView uMobileEdt = (TextView) dialog.findViewById(R.id.uMobileEdt);

                    if (uMobile.isEmpty()) {
                        mobileTR.setVisibility(View.GONE);
                    } else {
                        mobileTR.setVisibility(View.VISIBLE);
                        uMobileEdt.setText(uMobile);
                    }

                    // Dialing from the name needs both the feature flag and a visitor mobile.
                    if (callEnabled && !uMobile.isEmpty()) {
                        txtuName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    // This is the same right-edge test as for person to meet: a
                                    // touch on the icon area dials the visitor.
                                    if (motionEvent.getX() >= (txtuName.getWidth() - txtuName.getTotalPaddingRight())) {
                                        try {
                                            final String phoneNumber = visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorMobile();

                                            if (phoneNumber != null && !phoneNumber.equals("null")) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                intent.setData(Uri.fromParts("tel", phoneNumber, null));
                                                context.startActivity(intent);
                                            } else {
                                                Toast.makeText(context, "No phone number available!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                        }
                                        return true;
                                    } else {
                                        // A touch off the icon switches between the name and a
                                        // call prompt built from the visitor's mobile.
                                        if (txtuName.getText().toString().contains(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorMobile())) {
                                            txtuName.setText(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName());
                                        } else {
                                            String upDatedMobileText = "Call " + visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorMobile() + " ?";
                                            txtuName.setText(upDatedMobileText);
                                        }
                                    }
                                }

                                return true;
                            }
                        });
                    } else {
                        // With no dial option, the drawable from the layout is cleared so that no
                        // call icon is offered.
                        txtuName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        txtuName.setOnTouchListener(null);
                    }

                    final ImageView uVisImg = (ImageView) dialog.findViewById(R.id.visitorImage);
                    // The photo view is shown only with a URL. Glide loads the image
                    // asynchronously into the dialog's view.
                    if (!visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorPic().isEmpty()) {
                        uVisImg.setVisibility(View.VISIBLE);
                        Glide.with(context).load(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorPic()).into(uVisImg);
                    }

                    final ImageView uVisCardImg = (ImageView) dialog.findViewById(R.id.visitorIdPic);
                    // The ID picture is handled like the photo: shown only when its URL is
                    // non-empty.
                    if (!visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorIdPic().isEmpty()) {
                        uVisCardImg.setVisibility(View.VISIBLE);
                        Glide.with(context).load(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorIdPic()).into(uVisCardImg);
                    }

                    final TextView uVehicleEdt = (TextView) dialog.findViewById(R.id.uVehicleEdt);

                    if (vehNo.isEmpty()) {
                        vehicleTR.setVisibility(View.GONE);
                    } else {
                        vehicleTR.setVisibility(View.VISIBLE);
                        uVehicleEdt.setText(vehNo);
                    }

                    final TextView uPurposeEdt = (TextView) dialog.findViewById(R.id.uPurposeEdt);

                    if (uPurpose.isEmpty()) {
                        purposeTR.setVisibility(View.GONE);
                    } else {
                        purposeTR.setVisibility(View.VISIBLE);
                        uPurposeEdt.setText(uPurpose);
                    }

                    final TextView uinWeightEdt = (TextView) dialog.findViewById(R.id.uInWeightEdt);
                    final TextView uOutWeightEdt = (TextView) dialog.findViewById(R.id.uOutWeightEdt);

                    // Both read-only weight rows start hidden, so weights show only when
                    // loadingParamsEnabled is true.
                    inWeightTR.setVisibility(View.GONE);
                    outWeightTR.setVisibility(View.GONE);

                    final TextInputEditText uInWeightEdtEdt = (TextInputEditText) dialog.findViewById(R.id.uinWeightEdtEdt);
                    final TextInputEditText uOutWeightEdtEdt = (TextInputEditText) dialog.findViewById(R.id.uOutWeightEdtEdt);

                    // With no in weight recorded, its edit row shows. An out-weight edit row
                    // appears only once an in weight exists, because it checks that the in-weight
                    // edit row is not visible. For example, in "500" with an empty out weight
                    // shows 500 plus an out-weight editor; when both are empty, only the in-weight
                    // editor shows.
                    if (loadingParamsEnabled) {
                        if (uIn_Weight.isEmpty()) {
                            inWeightTR.setVisibility(View.GONE);
                            inWeightEdtTR.setVisibility(View.VISIBLE);
                        } else {
                            inWeightTR.setVisibility(View.VISIBLE);
                            inWeightEdtTR.setVisibility(View.GONE);
                            uinWeightEdt.setText(uIn_Weight);
                        }

                        if (uOut_Weight.isEmpty()) {
                            if (inWeightEdtTR.getVisibility() != View.VISIBLE) {
                                outWeightEdtTR.setVisibility(View.VISIBLE);
                            }
                            outWeightTR.setVisibility(View.GONE);
                        } else {
                            outWeightEdtTR.setVisibility(View.GONE);
                            outWeightTR.setVisibility(View.VISIBLE);
                            uOutWeightEdt.setText(uOut_Weight);
                        }
                    }

                    final TextView uFlatNoEdt = (TextView) dialog.findViewById(R.id.uFlatNoEdt);

                    // An empty value or an empty JSON array "[]" hides the flat row.
                    if (uFlatNo.isEmpty() || uFlatNo.equals("[]")) {
                        flatNoTR.setVisibility(View.GONE);
                    } else {

                        // The map links each flat number to its mobile. Duplicate flat numbers
                        // collapse, and the later mobile wins.
                        HashMap<String, String> flatNoList = new HashMap<>();
                        ArrayList<String> flatNoListContent = new ArrayList<>();

                        try {
                            // Expects an array of objects, each carrying "flat_nos" and "mobile"
                            // strings. A missing key or bad JSON lands in the catch, and the row
                            // is then not made visible here.
                            final JSONArray jsonArray = new JSONArray(uFlatNo);
                            JSONObject jsonObject;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                flatNoList.put(jsonObject.getString("flat_nos"), jsonObject.getString("mobile"));
                            }

                            // The display order follows the HashMap's iteration rather than the
                            // JSON order, so two flats may read "B2, A1".
                            for (Map.Entry<String, String> entry : flatNoList.entrySet()) {
                                flatNoListContent.add(entry.getKey());
                            }

                            // The row becomes visible only after all parsing has succeeded.
                            flatNoTR.setVisibility(View.VISIBLE);
                            uFlatNoEdt.setLinkTextColor(ContextCompat.getColor(context, R.color.truein_blue_color));
                            uFlatNoEdt.setText(TextUtils.join(", ", flatNoListContent));

                            // makeLinks needs the exact joined text already set, since it finds
                            // each flat number within it.
                            makeLinks(uFlatNoEdt, flatNoListContent, flatNoList, oldColors);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    final TextView uStatusEdt = (TextView) dialog.findViewById(R.id.uStatusEdt);

                    String updatedStatus = "";
                    // Maps status codes to labels. Codes not listed, such as "10" or "6", leave
                    // the text empty and hide the status row.
                    switch (uStatus) {
                        case "0":
                            updatedStatus = "Invited";
                            break;
                        case "1":
                            updatedStatus = "Signed In";
                            break;
                        case "2":
                            updatedStatus = "Signed Out";
                            break;
                        case "3":
                            updatedStatus = "Auto Signed Out";
                            break;
                        case "5":
                            updatedStatus = "Approval Pending";
                            break;
                        case "20":
                            updatedStatus = "Signed Out";
                            break;
                        case "30":
                            updatedStatus = "Auto Signed Out";
                            break;
                        case "40":
                            updatedStatus = "No Show";
                            break;
                        case "-5":
                            updatedStatus = "Not Approved";
                            break;
                    }

                    if (updatedStatus.isEmpty()) {
                        statusTR.setVisibility(View.GONE);
                    } else {
                        statusTR.setVisibility(View.VISIBLE);
                        uStatusEdt.setText(updatedStatus);
                    }

                    final TextView uInTimeEdt = (TextView) dialog.findViewById(R.id.uInTimeEdt);

                    // The stored "yyyy-MM-dd HH:mm:ss" becomes day/month/year with a 12-hour
                    // clock, so 14:05:00 reads "02:05 PM". If parsing fails, the raw text is shown
                    // instead.
                    try {
                        if (!uInTime.isEmpty()) {
                            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            Date dateTime = sdfTime.parse(uInTime);
                            uInTime = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa", Locale.US).format(dateTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uInTime.isEmpty()) {
                        inTimeTR.setVisibility(View.GONE);
                    } else {
                        inTimeTR.setVisibility(View.VISIBLE);
                        uInTimeEdt.setText(uInTime);
                    }

                    final TextView uPassNoEdt = (TextView) dialog.findViewById(R.id.uPassNoEdt);
                    final TextInputLayout uPassNoEdtLay = (TextInputLayout) dialog.findViewById(R.id.uPassNoEdtLay);
                    final TextInputEditText uPassNoEdtEdt = (TextInputEditText) dialog.findViewById(R.id.uPassNoEdtEdt);

                    // When a pass number exists it shows read-only. Otherwise an entry row appears
                    // only if passEnabled is true.
                    if (uPassNo.isEmpty()) {
                        passNoTR.setVisibility(View.GONE);
                        if (passEnabled) {
                            passNoEdtTR.setVisibility(View.VISIBLE);
                        }
                    } else {
                        passNoEdtTR.setVisibility(View.GONE);
                        passNoTR.setVisibility(View.VISIBLE);
                        uPassNoEdt.setText(uPassNo);
                    }

                    final TextView uOutTimeEdt = (TextView) dialog.findViewById(R.id.uOutTimeEdt);

                    // The out time uses the same conversion and the same fallback to the raw text
                    // as the in time.
                    try {
                        if (!uOutTime.isEmpty()) {
                            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            Date dateTime = sdfOut.parse(uOutTime);
                            uOutTime = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa", Locale.US).format(dateTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uOutTime.isEmpty()) {
                        outTimeTR.setVisibility(View.GONE);
                    } else {
                        outTimeTR.setVisibility(View.VISIBLE);
                        uOutTimeEdt.setText(uOutTime);
                    }

                    final TextView uEmailEdt = (TextView) dialog.findViewById(R.id.uEmailEdt);
                    if (uEmail.isEmpty()) {
                        emailTR.setVisibility(View.GONE);
                    } else {
                        emailTR.setVisibility(View.VISIBLE);
                        uEmailEdt.setText(uEmail);
                    }

                    final TextView uVisitorFromEdt = (TextView) dialog.findViewById(R.id.uVisitorFormEdt);
                    if (uVisitorFrom.isEmpty()) {
                        vistFromTR.setVisibility(View.GONE);
                    } else {
                        vistFromTR.setVisibility(View.VISIBLE);
                        uVisitorFromEdt.setText(uVisitorFrom);
                    }

                    final TextView uCompanyEdt = (TextView) dialog.findViewById(R.id.uCompanyEdt);
                    if (uCompany.isEmpty()) {
                        companyTR.setVisibility(View.GONE);
                    } else {
                        companyTR.setVisibility(View.VISIBLE);
                        uCompanyEdt.setText(uCompany);
                    }

                    final TextView uDesignationEdt = (TextView) dialog.findViewById(R.id.uDesignationEdt);
                    if (uDesignation.isEmpty()) {
                        designationTR.setVisibility(View.GONE);
                    } else {
                        designationTR.setVisibility(View.VISIBLE);
                        uDesignationEdt.setText(uDesignation);
                    }

                    final TextView uVisitorReqEdt = (TextView) dialog.findViewById(R.id.uVisitorReqEdt);
                    if (uVisitorRequirement.isEmpty()) {
                        vistReqTR.setVisibility(View.GONE);
                    } else {
                        vistReqTR.setVisibility(View.VISIBLE);
                        uVisitorReqEdt.setText(uVisitorRequirement);
                    }

                    // The dialog is shown before the close button is wired; the button's listener
                    // is attached just below.
                    dialog.show();

                    TextView declineButton = (TextView) dialog.findViewById(R.id.declineButton);
                    // closes the dialog, saving any entered pass number or weights first
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboard(dialog.getCurrentFocus());
                            // When all three entry boxes are empty, the dialog just closes.
                            // Otherwise all three values go to the server together, and
                            // updateSiteVisitor closes the dialog when it finishes. Without a
                            // network the dialog stays open with the entries kept.
                            if (uPassNoEdtEdt.getText().toString().isEmpty() && uInWeightEdtEdt.getText().toString().isEmpty() && uOutWeightEdtEdt.getText().toString().isEmpty()) {
                                dialog.dismiss();
                            } else if (isInterNetAvailable(context)) {
                                // The position is taken at the tap on the close button and is
                                // passed to the task, which writes to that index of
                                // visitorDataset.
                                new updateSiteVisitor(dialog, uPassNoEdtEdt.getText().toString().trim(), uInWeightEdtEdt.getText().toString().trim(), uOutWeightEdtEdt.getText().toString().trim(), visitorDataset.get(viewHolder.getAdapterPosition()).getSiteVisitorId(), viewHolder.getAdapterPosition()).execute();
                            } else {
                                Toast.makeText(context, "No Internet available!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            // Shows the host map image from its URL in a simple dialog with an OK button. The URL
            // is trimmed before loading.
            viewHolder.hostLocationLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                    // The view is inflated with no parent because AlertDialog supplies its own
                    // container.
                    View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_view_layout, null);

                    mBuilder.setView(mView);
                    mBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    ImageView mapGif = (ImageView) mView.findViewById(R.id.image_view);
                    Glide.with(context).load(visitorDataset.get(viewHolder.getAdapterPosition()).getHostMapGif().trim()).into(mapGif);
                    AlertDialog alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            });

            viewHolder.signOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // These row views and the position are stored on the adapter, and the
                        // SignoutSVisitorTask made on Yes keeps them for its onPostExecute.
                        clickPosition = viewHolder.getAdapterPosition();
                        signOutButton = viewHolder.signOut;
                        inTextView = viewHolder.signed_in;
                        timeTextView = viewHolder.visitor_time;

                        // The confirmation names the visitor, read from the row's current
                        // position.
                        MaterialDialog mOutDialog = new MaterialDialog.Builder(context)
                                .content("Sign out " + visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName() + "?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        try {
                                            if (isInterNetAvailable(context)) {
                                                // The task's field initializers run here, copying
                                                // the item at clickPosition and the three stored
                                                // views. They must run after the assignments made
                                                // above in this handler.
                                                new SignoutSVisitorTask(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorCode(), visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName()).execute();
                                            } else {
                                                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        super.onNegative(dialog);
                                    }
                                })
                                .build();
                        mOutDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the status label does exactly what the sign-out button does. It applies
            // whenever the label is visible, that is for statuses 1, 10, 5 and 6.
            viewHolder.signed_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Stores the same row state as the button handler, for the task built on
                        // Yes.
                        clickPosition = viewHolder.getAdapterPosition();
                        signOutButton = viewHolder.signOut;
                        inTextView = viewHolder.signed_in;
                        timeTextView = viewHolder.visitor_time;

                        MaterialDialog mOutDialog = new MaterialDialog.Builder(context)
                                .content("Sign out " + visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName() + "?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        try {
                                            if (isInterNetAvailable(context)) {
                                                new SignoutSVisitorTask(visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorCode(), visitorDataset.get(viewHolder.getAdapterPosition()).getVisitorName()).execute();
                                            } else {
                                                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        super.onNegative(dialog);
                                    }
                                })
                                .build();
                        mOutDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (visitorDataset.get(position).getDashboardListType().equals("resident")) {
            // The header goes to the first resident row bound since the last swap. Bind order
            // follows scrolling, and the flag stays true, so a row bound again later draws no
            // header.
            if (!residentShown) {
                viewHolder.residentListTitle.setVisibility(View.VISIBLE);
                residentShown = true;
            } else {
                viewHolder.residentListTitle.setVisibility(View.GONE);
            }

            // Flat number and its icon are hidden when the value is empty or the literal text
            // "null".
            if (!visitorDataset.get(position).getResidentFlatNo().isEmpty() && !visitorDataset.get(position).getResidentFlatNo().equals("null")) {
                viewHolder.residentFlatNoIv.setVisibility(View.VISIBLE);
                viewHolder.residentFlatNo.setVisibility(View.VISIBLE);
                viewHolder.residentFlatNo.setText(visitorDataset.get(position).getResidentFlatNo());
            } else {
                viewHolder.residentFlatNoIv.setVisibility(View.GONE);
                viewHolder.residentFlatNo.setVisibility(View.GONE);
            }

            // The visitor parts are hidden because a recycled view may have been a visitor card.
            viewHolder.visitorListTitle.setVisibility(View.GONE);
            viewHolder.visitor_card.setVisibility(View.GONE);
            viewHolder.residentCard.setVisibility(View.VISIBLE);

            String rName = visitorDataset.get(position).getResidentName();
            String rVehicle = visitorDataset.get(position).getResidentVehicleNo();

            // Name and vehicle are set with no fallback; empty values show as blank text.
            viewHolder.residentName.setText(rName);
            viewHolder.residentVehicleNo.setText(rVehicle);
        }
    }

    /**
     * Turns each flat number in the text into a link. Tapping one replaces the whole text with
     * "Tap to call : <flat>", and that prompt is itself a link that dials the mobile mapped to the
     * flat. With the list ["A1", "A11"] the text "A1, A11" gets spans at 0–2 and 4–7.
     */
    private void makeLinks(final TextView tv, final ArrayList<String> arrayList, final HashMap<String, String> flatDetails, final ColorStateList oldColors) {
        SpannableString ss = new SpannableString(tv.getText());
        int searchFrom = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            final String word = arrayList.get(i);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    final TextView tv = (TextView) widget;
                    // After a tap, the link colour and the call icon mark the view as ready to
                    // call.
                    tv.setLinkTextColor(Color.BLUE);
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_call_small), null);
                    tv.setCompoundDrawablePadding(4);

                    String upDatedTopNumberText = "Tap to call : " + word;
                    SpannableString spannableTopNumberString = new SpannableString(upDatedTopNumberText);
                    spannableTopNumberString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            try {
                                String phoneNumber;
                                final TextView t = (TextView) widget;
                                final String chosenFlat = t.getText().toString();
                                // Skips the colon and the following space. In "Tap to call : A1"
                                // the colon is at index 12, so the substring starts at 14 and
                                // yields "A1", which is looked up in the map.
                                phoneNumber = flatDetails.get(chosenFlat.substring(chosenFlat.indexOf(":") + 2));

                                // A flat with no mapped mobile, or one mapped to the literal text
                                // "null", gets a toast instead of the dialer.
                                if (phoneNumber != null && !phoneNumber.equals("null")) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.fromParts("tel", phoneNumber, null));
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "No phone number available!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // The prompt is drawn without underline and in the name view's default
                            // colour, so it reads as plain text.
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false); // this remove the underline

                            ds.setColor(oldColors.getDefaultColor());
                        }
                    }, 0, upDatedTopNumberText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is what routes taps to ClickableSpans. The transparent
                    // highlight avoids a coloured flash on tap.
                    tv.setHighlightColor(Color.TRANSPARENT);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(spannableTopNumberString, TextView.BufferType.SPANNABLE);
                }

                // The default drawing is kept: link colour with underline.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            };
            // The text joins the flat numbers in list order, so each one is looked for after the
            // one before it, and the span is placed there.
            int startIndex = tv.getText().toString().indexOf(word, searchFrom);
            // Each word is present because the text was joined from this same list just before.
            // The search start moves past each match, so a short number never matches inside an
            // earlier, longer one.
            ss.setSpan(clickableSpan, startIndex, startIndex + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchFrom = startIndex + word.length();
        }
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * A null view, when nothing has focus, does nothing. Otherwise the keyboard for that view's
     * window is hidden.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            try {
                InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Read from the configuration preferences, with "0" when no value is stored. It is sent with
     * every request in this class.
     */
    private String getClientSiteId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_SITE_ID, "0");
    }

    /**
     * The device id comes from the same preferences and also defaults to "0".
     */
    public String getClientDeviceId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
    }

    /**
     * The stored GCM id defaults to an empty string and is sent as auth_key by the three tasks.
     */
    public static final String getGCMId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(UtilFunctions.GCM_ID, "");
    }

    @Override
    public int getItemCount() {
        // Counts only the shown list, which is the visitors or the current search results.
        return visitorDataset.size();
    }

    /**
     * Returns true when any network of type WIFI or MOBILE reports connected. Networks of other
     * types are ignored, and with no networks listed the result is false.
     */
    public boolean isInterNetAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info_object = connectivity.getAllNetworkInfo();
        boolean net_avail = false;
        for (NetworkInfo ni : info_object) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    net_avail = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))

                if (ni.isConnected())
                    net_avail = true;
        }
        return net_avail;
    }

    /**
     * Posts the visitor id and the entered reason to the blacklist endpoint. Its reply marks the
     * row blocked in place, without a rebind.
     */
    public class setBlackList extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty if the request throws, and onPostExecute treats that as failure.
         */
        String response = "";
        String id = "", comment = "";

        public setBlackList(String id, String comment) {
            this.id = id;
            this.comment = comment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String data = "";

                data = data + "&client_site_id="
                        + URLEncoder.encode(getClientSiteId(), "UTF-8");
                data = data + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8");
                data = data + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");

                // Every value is URL-encoded, so spaces or "&" in the comment cannot break the
                // form body.
                data = data + "&site_visitor_id=" + URLEncoder.encode(id, "UTF-8");
                data = data + "&why_blacklist=" + URLEncoder.encode(comment, "UTF-8");
                data = data + "&via=" + URLEncoder.encode("Td", "UTF-8");

                try {
                    response = JSONFunction.sendPostRequest(AppWebService.ALL_VISITOR_BLACKLIST, data);
                    Log.d("ABC BlackListed", response);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("Error occured", "here");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // mDialog is the dialog from the long press that started this task.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Any reply other than "0" counts as success; an empty one, left when the request
            // failed, does not. The icon and flag change use the nameIv and clickPosition stored
            // at the long press.
            if (!response.isEmpty() && !response.equals("0")) {
                Toast.makeText(context, "Visitor has been added in to the Blacklist", Toast.LENGTH_SHORT).show();
                nameIv.setImageResource(R.drawable.person_block_small);
                // Setting the flag makes later long presses report the visitor as already blocked.
                visitorDataset.get(clickPosition).setBlackList("1");

            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Sends the pass number and both weights for one visitor, with empty ones as empty strings. On
     * a reply of "1" it writes one value to the local item and closes the detail dialog.
     */
    public class updateSiteVisitor extends AsyncTask<Void, Void, Void> {

        /**
         * Empty until the request completes, and still empty when it throws; that case shows no
         * toast but still closes the dialog.
         */
        String result = "";
        Dialog dialog;
        String passNo;
        String siteVisitorId;
        String inWeight, outWeight;
        int position;

        public updateSiteVisitor(Dialog dialog, String passNo, String inWeight, String outWeight, String siteVisitorId, int position) {
            this.dialog = dialog;
            this.passNo = passNo;
            this.inWeight = inWeight;
            this.outWeight = outWeight;
            this.siteVisitorId = siteVisitorId;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String data = "";
                data = data + "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8");
                data = data + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8");
                data = data + "&site_visitor_id=" + URLEncoder.encode(siteVisitorId, "UTF-8");
                data = data + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");
                data = data + "&visitor_pass_no=" + URLEncoder.encode(passNo, "UTF-8");
                data = data + "&weight_in=" + URLEncoder.encode(inWeight, "UTF-8");
                data = data + "&weight_out=" + URLEncoder.encode(outWeight, "UTF-8");

                // The raw body is kept as is, and only "1" counts as success.
                result = JSONFunction.sendPostRequest(AppWebService.URL_UPDATE_SITE_VISITOR, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!this.result.isEmpty()) {
                // Only the first non-empty value, checked in the order pass, in weight, out
                // weight, is written to the item. For pass "", in "500" and out "", the in weight
                // becomes "500".
                if (this.result.equals("1")) {
                    if (!passNo.isEmpty()) {
                        // position was captured at the tap, and set() stores the same item object
                        // back at that index.
                        DashboardListData dashboardListData = visitorDataset.get(position);
                        dashboardListData.setVisitorPassNo(passNo);
                        visitorDataset.set(position, dashboardListData);
                        // A full rebind redraws the pass column, and the next dialog opened shows
                        // the saved values read-only.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Pass Number successfully stored", Toast.LENGTH_SHORT).show();
                    } else if (!inWeight.isEmpty()) {
                        DashboardListData dashboardListData = visitorDataset.get(position);
                        dashboardListData.setInWeight(inWeight);
                        visitorDataset.set(position, dashboardListData);
                        notifyDataSetChanged();
                        Toast.makeText(context, "IN Weight successfully updated!", Toast.LENGTH_SHORT).show();
                    } else if (!outWeight.isEmpty()) {
                        DashboardListData dashboardListData = visitorDataset.get(position);
                        dashboardListData.setOutWeight(outWeight);
                        visitorDataset.set(position, dashboardListData);
                        notifyDataSetChanged();
                        Toast.makeText(context, "OUT Weight successfully updated!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Error occurred, Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
            // The dialog closes whether the update succeeded or failed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Posts the visitor code to sign them out. On status "1" it either removes the row or redraws
     * it as signed out, depending on the adapter's status.
     */
    public class SignoutSVisitorTask extends AsyncTask<Void, Void, Void> {
        /**
         * res stays null if the request throws. It keeps the raw body when the body is not a JSON
         * object, and is otherwise replaced by its "status" value.
         */
        String res = null, code, name;
        // The tapped row and its views, kept by each sign-out, since a tap on another row
        // overwrites the adapter's before this reply comes.
        DashboardListData visitor = visitorDataset.get(clickPosition);
        /**
         * These copies come from the adapter fields at construction, so they must be set before
         * the task is built.
         */
        TextView signOutButton = DashboardDataAdapter.this.signOutButton, inTextView = DashboardDataAdapter.this.inTextView,
                timeTextView = DashboardDataAdapter.this.timeTextView;

        public SignoutSVisitorTask(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String data = "";
                data = data + "&client_site_id="
                        + URLEncoder.encode(getClientSiteId(), "UTF-8");
                data = data + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8");
                data = data + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");

                data = data + "&code=" + URLEncoder.encode(code, "UTF-8");
                data = data + "&via=" + URLEncoder.encode("Td", "UTF-8");

                try {
                    res = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_OUT_VISITIOR, data);

                    // The reply is parsed as a JSON object, and only its "status" string decides
                    // the outcome.
                    JSONObject obj = new JSONObject(res);

                    if(obj != null){
                        res = obj.getString("status");
                    }

                    Log.d("ABC LOGOUT", res);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("Error occured", "here");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The literal comes first, so a null res simply fails the check.
            if ("1".equals(res)) {
                // status is matched by substring. Any value containing the character 2, such as
                // "2" or "20", keeps the signed-out row and redraws it as out. Any other value
                // removes the row from the list.
                // The row's position now, as rows may have gone since the tap; none if the list
                // was loaded again meanwhile.
                int clickPosition = visitorDataset.indexOf(visitor);
                // With status "1", a row in the same list is removed; with status "2" it stays and
                // is redrawn as out.
                if (!status.contains("2")) {
                    if (clickPosition >= 0) {
                        visitorDataset.remove(clickPosition);
                        // Rows below move up. Rebinding them lets the new row 0 gain the visitors
                        // title; for example, removing row 0 of 3 rebinds the two remaining rows.
                        notifyItemRemoved(clickPosition);
                        notifyItemRangeChanged(clickPosition, visitorDataset.size());
                    }
                } else {
                    // Only the stored views change here; the data fields are updated below.
                    signOutButton.setVisibility(View.INVISIBLE);
                    inTextView.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
                    inTextView.setText(context.getResources().getString(R.string.out_txt));
                    timeTextView.setText(context.getResources().getString(R.string.now_txt));
                    // The item is marked signed out too, so the row reads OUT when it is drawn again.
                    visitor.setVisitorStatus("2");
                    // The out time is stored as the current time in the same pattern as the
                    // server's times, so a later bind formats it like the others.
                    visitor.setVisitorOutTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                }

                // When the last row is removed, the list is hidden and the no-visitors text shows,
                // as for a day that loads empty.
                if (visitorDataset.isEmpty()) {
                    visitorListRecyclerView.get().setVisibility(View.GONE);
                    noVisitorsTv.get().setVisibility(View.VISIBLE);
                    countLay.get().setVisibility(View.VISIBLE);
                }

                // The toast uses the name captured when the task was created, not the list, which
                // may have changed since.
                Toast.makeText(context, name + " has been signed out", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both cards' views live in one holder, and onBindViewHolder shows one card's set per
         * item.
         */
        private TextView visitor_name, visitor_vehicle, signed_in, signed_out, invited, visitor_time,
                visitor_pass_no, visitorPurpose, visitorListTitle, residentName, residentVehicleNo, residentListTitle, residentFlatNo;
        private TextView signOut;
        private ImageView visitorPassIcon, residentFlatNoIv;
        private CardView visitor_card, residentCard;
        private ImageView visitor_Icon;
        private LinearLayout hostLocationLay;
        private RelativeLayout mainTileView;

        /**
         * Looks up every view once here, so binding only sets content and visibility.
         */
        public ViewHolder(View view) {
            super(view);

            mainTileView = (RelativeLayout) view.findViewById(R.id.mainTileView);
            visitor_name = (TextView) view.findViewById(R.id.visitor_name_txt);
            visitor_vehicle = (TextView) view.findViewById(R.id.visitor_vehicle_txt);
            signed_in = (TextView) view.findViewById(R.id.signed_in_txt);
            signed_out = (TextView) view.findViewById(R.id.signed_out_txt);
            signOut = (TextView) view.findViewById(R.id.signOutButton);
            invited = (TextView) view.findViewById(R.id.invited_txt);
            hostLocationLay = (LinearLayout) view.findViewById(R.id.host_location_lay);
            visitor_time = (TextView) view.findViewById(R.id.visitor_in_time);
            visitor_card = (CardView) view.findViewById(R.id.visitor_card_view);
            visitor_pass_no = (TextView) view.findViewById(R.id.visitor_pass_no_txt);
            visitor_Icon = (ImageView) view.findViewById(R.id.visitor_icon);
            visitorPassIcon = (ImageView) view.findViewById(R.id.visitor_pass_no);
            visitorPurpose = (TextView) view.findViewById(R.id.purpose_txt);
            visitorListTitle = (TextView) view.findViewById(R.id.visitors_list_title);

            // The resident views come from the same inflated layout as the visitor views.
            residentCard = (CardView) view.findViewById(R.id.residents_card_view);
            residentName = (TextView) view.findViewById(R.id.resident_name_txt);
            residentVehicleNo = (TextView) view.findViewById(R.id.resident_vehicle_txt);
            residentListTitle = (TextView) view.findViewById(R.id.residents_list_title);
            residentFlatNoIv = (ImageView) view.findViewById(R.id.resident_flat);
            residentFlatNo = (TextView) view.findViewById(R.id.resident_flat_txt);
        }

    }


}
