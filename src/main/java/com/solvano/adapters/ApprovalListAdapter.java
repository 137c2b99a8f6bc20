/*
 * Binds visitor approval alerts to cards in a RecyclerView and sends approval actions to the
 * server. onBindViewHolder reads one AlertModel per row, picks the status icon and side color, and
 * wires up dialogs. Confirming a resend starts ResendHostApprovalTask, a long press on an awaiting
 * card starts ApproveVisitorTask, and the phone button opens the dialer. Both tasks build a
 * URL-encoded POST body from the visitor id plus the gcm_id and clientDeviceId preferences, post
 * it through JSONFunction off the main thread, and report the string reply in a toast. The resend
 * task updates the switcher stored in the resendApprovalTv field, so that field must be set before
 * the task is created.
 */
package com.solvano.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.ColorGenerator;
import com.solvano.Utils.Configs;
import com.solvano.Utils.TextDrawable;
import com.solvano.activity.TrueinApplication;
import com.solvano.model.AlertModel;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Adapter for the RecyclerView listing visitor approval alerts
 */
public class ApprovalListAdapter extends
        RecyclerView.Adapter<ApprovalListAdapter.ViewHolder> {

    /**
     * Used for every dialog, toast, Glide request, drawable and resource lookup; the dialogs need
     * this to be an activity context.
     */
    Context context;
    /**
     * Rows are read by index in onBindViewHolder and counted by getItemCount; swapItems replaces
     * this reference rather than copying into it.
     */
    ArrayList<AlertModel> approvalListDataset;
    /**
     * Held weakly so the adapter does not keep the RecyclerView from being collected.
     */
    private WeakReference<RecyclerView> visitorListRecyclerView;
    /**
     * Maps a status string to the color first drawn for it, so letter avatars for one status keep
     * a single color across binds; swapItems does not clear it.
     */
    private HashMap<String, Integer> hashImgProfileColor;
    /**
     * Set to the clicked row's switcher just before the resend dialog opens, and read once when
     * ResendHostApprovalTask is constructed.
     */
    private TextSwitcher resendApprovalTv;
    private int clickPosition;

    /**
     * Constructor to initialize instance variables
     *
     * @param context          Context of calling activity
     * @param approvalDataset  List of AlertModel containing approval data
     * @param visitorListRecyclerView for initializing weak reference view
     */
    public ApprovalListAdapter(Context context,
                               ArrayList<AlertModel> approvalDataset, RecyclerView visitorListRecyclerView) {
        this.context = context;
        approvalListDataset = approvalDataset;
        this.visitorListRecyclerView = new WeakReference<RecyclerView>(visitorListRecyclerView);
        // The size is only an initial capacity; the map grows as new statuses appear.
        hashImgProfileColor = new HashMap<>(approvalDataset.size());
    }

    @Override
    @NonNull
    public ApprovalListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.approval_data_view, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Replaces the whole list and rebinds every visible row; nothing is diffed, so per-item change
     * animations do not run.
     */
    public void swapItems(ArrayList<AlertModel> arrayList) {
        approvalListDataset = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Runs for new and recycled holders alike, so any view state that one status sets must be
     * reset for the others; the resets before the status switch do that.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

        String approvalTitle = approvalListDataset.get(i).getAlertDescription();
        String status = approvalListDataset.get(i).getStatus();
        String approvalTime = approvalListDataset
                .get(i).getAlertTime();
        String alertType = approvalListDataset.get(i).getAlertType();
        String visitorName = approvalListDataset.get(i).getVisitorName();
        String hostName = approvalListDataset.get(i).getHostName();
        // hostMobile and siteVisitorId are final so the click callbacks capture this row's values
        // rather than a position that may later point elsewhere.
        final String hostMobile = approvalListDataset.get(i).getHostMobile();
        String visitorPic = approvalListDataset.get(i).getVisitorCurrentPic();
        final String siteVisitorId = approvalListDataset.get(i).getSiteVisitorId();

        // The fade animations play whenever the switcher changes the text it shows.
        holder.resendHostApprovalTv.setInAnimation(context, android.R.anim.fade_in);
        holder.resendHostApprovalTv.setOutAnimation(context, android.R.anim.fade_out);

        // A ViewSwitcher accepts at most two children and setFactory adds two through makeView, so
        // a recycled holder's old children must be removed first or setFactory throws.
        if (holder.resendHostApprovalTv.getChildCount() > 0)
            holder.resendHostApprovalTv.removeAllViews();
        holder.resendHostApprovalTv.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {

                // Both children get the resend text, so whichever one is showing reads the same;
                // ResendHostApprovalTask later edits child 0.
                TextView textView = new TextView(context);
                textView.setText(context.getResources().getString(R.string.resend_host_approval_msg));
                textView.setGravity(Gravity.END);
                textView.setTextColor(ContextCompat.getColor(context,R.color.good_blue));
                textView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.resend_txt_size));
                return textView;
            }
        });

        // The listener is replaced on every bind, and setOnClickListener also makes the switcher
        // clickable again after a successful resend has disabled it.
        holder.resendHostApprovalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switcher is kept in an adapter field; each ResendHostApprovalTask keeps the
                // one set when it was confirmed, so its reply updates its own row.
                resendApprovalTv = holder.resendHostApprovalTv;
                new MaterialDialog.Builder(context)
                        .content("Re-send approval SMS to host?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    if (isInterNetAvailable(context)) {
                                        if(!hostMobile.equals("null")) {
                                            // The visitor is the one this row was bound to, so a
                                            // list update while the dialog is open changes nothing.
                                            new ResendHostApprovalTask(siteVisitorId).execute();
                                        } else
                                            Toast.makeText(context, "No phone number available!", Toast.LENGTH_SHORT).show();

                                    } else
                                        Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
            }
        });

        // These resets cover recycled holders: only status "5" turns the resend text, phone button
        // and long press back on below.
        holder.approvalCard.setClickable(false);
        holder.approvalCard.setOnLongClickListener(null);
        holder.resendHostApprovalTv.setVisibility(View.GONE);
        holder.phoneBtn.setVisibility(View.GONE);
        // Status is compared as a string; "6" and "60" render identically, and any value not
        // listed falls through to the pending look.
        switch (status) {
            case "1": // approved
                holder.approvalStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_approved_tick));
                holder.cardSideColor.setBackgroundColor(ContextCompat.getColor(context, R.color.approved_color));
                break;
            case "5": // awaiting host approval
                holder.approvalStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_approved_pending));
                holder.cardSideColor.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_color));
                holder.resendHostApprovalTv.setVisibility(View.VISIBLE);
                // For example, status "5" with an empty hostMobile shows the resend text but keeps
                // the phone button hidden.
                if(!hostMobile.isEmpty())
                    holder.phoneBtn.setVisibility(View.VISIBLE);
                else
                    holder.phoneBtn.setVisibility(View.GONE);
                // Only awaiting cards get the approve long press; the reset above removes it when
                // the holder is rebound to another status.
                holder.approvalCard.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new MaterialDialog.Builder(context)
                                .title("Approve visitor?")
                                .content("Confirmed with host over phone?")
                                .positiveText("Yes")
                                .negativeText("Back")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        try {
                                            if (isInterNetAvailable(context)) {
                                                // Always sends "approve" as the approve_reject
                                                // value; the list is not refreshed here, so the
                                                // card's look changes only on a later swapItems.
                                                new ApproveVisitorTask(siteVisitorId,"approve").execute();
                                            } else
                                                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
                break;
            case "6": // rejected
                holder.approvalStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_rejected));
                holder.cardSideColor.setBackgroundColor(ContextCompat.getColor(context, R.color.rejected_color));
                break;
            case "60":
                holder.approvalStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_rejected));
                holder.cardSideColor.setBackgroundColor(ContextCompat.getColor(context, R.color.rejected_color));
                break;
            default: // pending
                holder.approvalStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_approved_pending));
                holder.cardSideColor.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_color));
        }

        // Setting this listener makes the picture clickable, so the empty-picture branch below
        // must run after it for setClickable(false) to take effect.
        holder.visitorPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the photo full size in a dialog, loading the same URL again through Glide
                // into the dialog's own image view.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final View layout = inflater.inflate(
                        R.layout.image_view_layout, null);
                builder.setView(layout);
                builder.setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                ImageView imageView = (ImageView) layout.findViewById(R.id.image_view);
                Glide.with(context).load(visitorPic).into(imageView);
                builder.create().show();
            }
        });

        holder.phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new MaterialDialog.Builder(context)
                        .content("Call host?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    // Also rejects the literal "null" string that stands for a
                                    // missing number.
                                    if(hostMobile!=null && !hostMobile.equals("null")) {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and needs no call permission; the user still places the
                                        // call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.fromParts("tel", hostMobile, null));
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "No phone number available!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached, for example, when no app handles the dial intent
                                    // and startActivity throws.
                                    Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
            }
        });

        // An empty picture URL gets a letter avatar; otherwise Glide loads the URL into the circle
        // view.
        if (visitorPic.isEmpty()) {
            holder.visitorPicIv.setClickable(false);
            // Cancels any load still running for this recycled view and clears its image, so an
            // earlier row's photo cannot appear here.
            Glide.with(context).clear(holder.visitorPicIv);
            TextDrawable letterDrawable;

            // A new random color is drawn on every bind but kept only if this status has none yet;
            // otherwise the stored color replaces it.
            int statusColor = ColorGenerator.MATERIAL.getRandomColor();
            if (hashImgProfileColor == null || hashImgProfileColor.containsKey(approvalListDataset.get(i).getStatus())) {
                statusColor = hashImgProfileColor.get(approvalListDataset.get(i).getStatus());
            } else {
                hashImgProfileColor.put(approvalListDataset.get(i).getStatus(), statusColor);
            }
            // A non-empty name gives its first character, upper-cased, on light gray (a name
            // starting "k" shows "K"); only a nameless visitor gets "T" on the status color.
            if (!visitorName.isEmpty()) {
                String initial = String.valueOf(visitorName.charAt(0))
                        .toUpperCase();

                letterDrawable = TextDrawable.builder()
                        .buildRound(initial, Color.LTGRAY);
            } else {
                letterDrawable = TextDrawable.builder()
                        .buildRound("T", statusColor);
            }
            // Set as the background rather than the image, since the Glide image was cleared
            // above.
            holder.visitorPicIv.setBackground(letterDrawable);
        } else {
            holder.visitorPicIv.setClickable(true);
            Glide.with(context).load(visitorPic)
                    .into(holder.visitorPicIv);

        }

        holder.approvalTitleTv.setText(approvalTitle);

        // Hides the host line for a null, empty or literal "null" name; otherwise shows the name
        // after a "Host: " prefix.
        if (hostName == null || hostName.isEmpty() || hostName.equals("null") ) {
            holder.hostNameTv.setVisibility(View.GONE);
        } else {
            holder.hostNameTv.setVisibility(View.VISIBLE);
            hostName =  "Host: " + hostName;
            holder.hostNameTv.setText(hostName);

        }

        // Reformats the server time from "yyyy-MM-dd HH:mm:ss" to "EEE, d MMM yyyy HH:mm",
        // dropping the seconds; Locale.US keeps day and month names in English. If parsing fails,
        // approvalTime keeps the raw string and that is shown.
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            Date inputDate = inputDateFormat.parse(approvalTime);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(
                    "EEE, d MMM yyyy HH:mm", Locale.US);
            approvalTime = outputDateFormat.format(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.approvalTimeTv.setText(approvalTime);

    }

    /**
     * Looks up each row's views once per inflated layout, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView approvalTitleTv, hostNameTv,
                approvalDescriptionTv, approvalTimeTv;
        private ImageView approvalStatusIv;
        private TextView phoneBtn;
        private View cardSideColor;
        private CircleImageView visitorPicIv;
        private CardView approvalCard;
        private TextSwitcher resendHostApprovalTv;

        public ViewHolder(View itemView) {
            super(itemView);
            approvalCard = (CardView) itemView.findViewById(R.id.approval_card_view);
            approvalTitleTv = (TextView) itemView.findViewById(R.id.approval_titleTv);
            approvalTimeTv = (TextView) itemView.findViewById(R.id.approval_timeTv);
            approvalStatusIv = (ImageView) itemView
                   .findViewById(R.id.approval_statusIv);
            cardSideColor = itemView.findViewById(R.id.border_view);
            visitorPicIv = (CircleImageView) itemView.findViewById(R.id.visitor_pic_circleIv);
            // The switcher's two children come from the factory set in onBindViewHolder, not from
            // the layout.
            resendHostApprovalTv = (TextSwitcher) itemView.findViewById(R.id.resendHostApprovalMsgTxtSwitch);
            phoneBtn = (TextView)itemView.findViewById(R.id.phoneBtn);
            hostNameTv = (TextView)itemView.findViewById(R.id.host_nameTv);

        }
    }

    /**
     * Returns true if any Wi-Fi or mobile network reports connected.
     */
    public boolean isInterNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean isNetworkAvailable = false;
        // Checks every network entry by type name: any connected WIFI or MOBILE entry makes the
        // result true, and other types such as Ethernet are ignored.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isNetworkAvailable = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }

    @Override
    public int getItemCount() {
        return approvalListDataset.size();
    }

    /**
     * Sent as auth_key by both tasks; an unset preference gives the empty string.
     */
    public String getGCMId() {
        return TrueinApplication
                .getAppContext()
                .getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                        Context.MODE_PRIVATE)
                .getString("gcm_id", "");
    }


    /**
     * Sent as client_device_id; it is "0" when the preference is unset.
     */
    public String getClientDeviceId() {

        return TrueinApplication
                .getAppContext()
                .getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,Context.MODE_PRIVATE)
                .getString("clientDeviceId", "0");
    }

    /**
     * Posts an approve or reject decision for one visitor and reports the outcome in a toast; it
     * must be started from the main thread because onPostExecute uses context there.
     */
    public class ApproveVisitorTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays "" unless the request returns, so onPostExecute sees a failed request as the empty
         * string.
         */
        String result = "";
        String siteVisitorID = "";
        String approveReject = "";

        public ApproveVisitorTask(String siteVisitorId, String approvalStatus) {

            siteVisitorID = siteVisitorId;
            approveReject = approvalStatus;
        }

        @Override
        protected Void doInBackground(Void... params) {

            String postData;
            try {
                // Each value is URL-encoded as UTF-8, so an & or = inside an id cannot split the
                // body into extra fields.
                postData = "&site_visitor_id="
                        + URLEncoder.encode(siteVisitorID, "UTF-8")
                        + "&auth_key="
                        + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&client_device_id="
                        + URLEncoder.encode(getClientDeviceId(), "UTF-8" )
                        +"&approve_reject=" + URLEncoder.encode(approveReject,"UTF-8");

                // Runs on the AsyncTask background thread; any exception, including a network
                // failure, is printed and leaves result unchanged.
                result = JSONFunction.sendPostRequest(
                        AppWebService.URL_APPROVE_REJECT_VISITOR, postData);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            // Reply "1" means the visitor is approved. Anything else, including the empty default
            // left after a failed request, shows "Error" and the row stays pending.
            if (result.equals("1")) {
                Toast.makeText(context, "Visitor approved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server to resend the approval SMS to the host, and on success marks the captured
     * row's switcher as sent.
     */
    public class ResendHostApprovalTask extends AsyncTask<Void, Void, Void> {

        String result = "";
        String siteVisitorId = "";
        /**
         * Read when the task is constructed, so a later click on another row that reassigns the
         * adapter field does not move this task's target.
         */
        TextSwitcher resendApprovalTv = ApprovalListAdapter.this.resendApprovalTv;

        public ResendHostApprovalTask(String siteVisitorID) {
            siteVisitorId = siteVisitorID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String postData;
            try {
                // Same body as ApproveVisitorTask, except that resend_sms=1 takes the place of the
                // approve_reject field.
                postData = "&site_visitor_id="
                        + URLEncoder.encode(siteVisitorId, "UTF-8")
                        + "&auth_key="
                        + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&client_device_id="
                        + URLEncoder.encode(getClientDeviceId(), "UTF-8" )
                        + "&resend_sms=1";

                result = JSONFunction.sendPostRequest(
                        AppWebService.URL_SEND_HOST_APPROVAL_SMS, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            // A reply of "1" means sent: child 0 of the captured switcher gets the sent text in
            // dark gray, and the switcher takes no clicks until the next bind sets its listener
            // again.
            if (!result.isEmpty() && result.equals("1")) {
                TextView textView = (TextView) resendApprovalTv.getChildAt(0);
                textView.setText(context.getResources().getString(R.string.sent_text));
                textView.setTextColor(ContextCompat.getColor(context,R.color.darkGray));
                Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT).show();
                resendApprovalTv.setClickable(false);

            } else if (result.equals("0")) {
                // A "0" reply means the server did not send the SMS; any other reply, such as the
                // empty result left after an exception, falls to the error toast.
                Toast.makeText(context, "SMS not sent", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
