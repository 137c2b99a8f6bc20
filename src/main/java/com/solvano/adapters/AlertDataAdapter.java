/*
 * Binds a list of alert records into RecyclerView cards, each showing a title, a description, a
 * reformatted time, an icon picked by alert type and, when both visitor photo URLs are present, a
 * tappable photo pair that opens a side-by-side dialog. Tapping a card starts an AsyncTask that
 * posts site, device, auth key and visitor id, read from shared preferences, to the
 * visitor-details endpoint on a background thread. On the UI thread it then parses the JSON array
 * reply and fills a details dialog, hiding each table row whose value is empty. The name and host
 * fields can turn into dial prompts, and flat numbers become clickable spans that dial the mobile
 * mapped to the chosen flat.
 */
package com.solvano.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.TrueinApplication;
import com.solvano.model.AlertModel;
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
 * RecyclerView adapter for alert cards; it also owns the task that loads and shows one visitor's
 * details when a card is tapped.
 */
public class AlertDataAdapter extends RecyclerView.Adapter<AlertDataAdapter.ViewHolder> {
    /**
     * Only when true, and the visitor's mobile is non-empty, does the name field in the details
     * dialog become a dial prompt.
     */
    public boolean callEnabled = false;
    /**
     * Used for Glide loads, both dialogs, toasts and starting the dialer.
     */
    public Context context;
    /**
     * Read by position in onBindViewHolder, in the card click handler and in getItemCount;
     * replaced as a whole by swapItems.
     */
    private ArrayList<AlertModel> alertDataSet;
    /**
     * These host views are held weakly, so the adapter does not keep them alive after their screen
     * is gone.
     */
    private WeakReference<RecyclerView> visitorListRecyclerView;
    private WeakReference<LinearLayout> countLay;
    private WeakReference<TextView> noVisitorsTv;
    private int clickPosition;

    //Constructor
    public AlertDataAdapter(Context context, ArrayList<AlertModel> alertDataSet, RecyclerView recyclerView, LinearLayout countLay, TextView novisitorsTv, boolean callEnabled) {
        // The caller's list reference is stored as given, not copied.
        this.context = context;
        this.alertDataSet = alertDataSet;
        this.callEnabled = callEnabled;
        this.visitorListRecyclerView = new WeakReference<>(recyclerView);
        this.countLay = new WeakReference<>(countLay);
        this.noVisitorsTv = new WeakReference<>(novisitorsTv);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.alert_data_view, viewGroup, false);

        // The holder looks up every child view once, so binding does no findViewById calls.
        return new ViewHolder(view);
    }

    /**
     * Swaps in a new list reference and calls notifyDataSetChanged, so every visible row rebinds
     * from the new data; no per-item diffing is done.
     */
    public void swapItems(ArrayList<AlertModel> datalist) {
        this.alertDataSet = datalist;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Each getter result must be non-null, because isEmpty, trim and the switch below are
        // called on them directly.
        String alertTitle = alertDataSet.get(position).getAlertTitle();
        String alertDescription = alertDataSet.get(position).getAlertDescription();
        String alertTime = alertDataSet.get(position).getAlertTime();
        // Photo URLs are trimmed so a value of only spaces counts as empty in the check further
        // down.
        final String visitorPrevPic = alertDataSet.get(position).getVisitorPrevPic().trim();
        final String visitorCurrentPic = alertDataSet.get(position).getVisitorCurrentPic().trim();
        final String alertType = alertDataSet.get(position).getAlertType();

        // An empty title or description shows as "Nil" instead of a blank line.
        viewHolder.alertTitleTv.setText(alertTitle.isEmpty() ? "Nil" : alertTitle);
        viewHolder.alertDescriptionTv.setText(alertDescription.isEmpty() ? "Nil" : alertDescription);


        // Converts the server time from "yyyy-MM-dd HH:mm:ss" to weekday, day, short month, year
        // and 24-hour time; if parsing fails, alertTime keeps the raw string read above, so the
        // row still shows something.
        try {
            // Locale.US keeps parsing and the weekday and month names independent of the device
            // language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date fromDate = format.parse(alertDataSet.get(position).getAlertTime());
            SimpleDateFormat format2 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm",Locale.US);
            alertTime = format2.format(fromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Black-list and face-match alerts share one icon. An unrecognised type sets no icon, so a
        // recycled row keeps whatever icon it last showed.
        switch (alertType) {
            case "black_list":
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ic_alert_icon)).into(viewHolder.alertIconIv);
                break;
            case "entry_alert":
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ic_info_icon)).into(viewHolder.alertIconIv);
                break;
            case "exit_initiate":
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ic_exit_initiate)).into(viewHolder.alertIconIv);
                break;
            case "overstay":
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ic_overstay)).into(viewHolder.alertIconIv);
                break;
            case "face_match":
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ic_alert_icon)).into(viewHolder.alertIconIv);
                break;
        }

        // The photo pair is shown only when both URLs are non-empty; one photo alone hides the
        // whole block.
        if (!visitorPrevPic.isEmpty() && !visitorCurrentPic.isEmpty()) {
            viewHolder.visitorPicLay.setVisibility(View.VISIBLE);
            Glide.with(context).load(visitorCurrentPic).into(viewHolder.currentVisitorPicIv);
            Glide.with(context).load(visitorPrevPic).into(viewHolder.prevVisitorPicIv);


            // The listener captures this binding's final URL strings; a later bind sets a new
            // listener that replaces it.
            viewHolder.visitorPicLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialogBuilder  = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent because the AlertDialog supplies its own container
                    // for the custom view.
                    final View dialogView = inflater.inflate(R.layout.two_image_view_layout, null);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    ImageView current_iv=(ImageView)dialogView.findViewById(R.id.visitor_current_pic_iv);
                    ImageView prev_iv=(ImageView) dialogView.findViewById(R.id.visitor_prev_pic_iv);
                    // The dialog reloads both URLs into its own larger image views instead of
                    // reusing the card's images.
                    Glide.with(context).load(visitorCurrentPic).into(current_iv);
                    Glide.with(context).load(visitorPrevPic).into(prev_iv);

                    // A new dialog is built on every tap, so repeated taps open separate dialogs.
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();

                }
            });

        } else {
            // Hidden explicitly because a recycled holder may still show photos from an earlier
            // item.
            viewHolder.visitorPicLay.setVisibility(View.GONE);
            viewHolder.visitorPicLay.setClickable(false);
        }

        // Tapping the card opens the visitor's details.
        viewHolder.alertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item through getAdapterPosition at click time, not the bound position,
                // so a row that moved after later list changes still opens the item it now shows.
                // Each tap starts a fresh task and request.
                new getVisitorDetails(alertDataSet.get(viewHolder.getAdapterPosition()).getSiteVisitorId()).execute();
            }
        });

        // Set after the icon and photo work so that it shows either the reformatted time or, on
        // parse failure, the raw value.
        viewHolder.alertTimeTv.setText(alertTime);
    }

    @Override
    public int getItemCount() {
        // Size of whatever list swapItems or the constructor last supplied.
        return alertDataSet.size();
    }

    /**
     * Inner, non-static task so it can reach the adapter's context, callEnabled and preference
     * helpers. doInBackground fills result off the UI thread, and onPostExecute reads it on the UI
     * thread to build the dialog.
     */
    public class getVisitorDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty, so a skipped or failed request leads straight to the error toast in
         * onPostExecute.
         */
        String result = "";
        String siteVisitorId;

        public getVisitorDetails(String siteVisitorId) {
            this.siteVisitorId = siteVisitorId;
        }


        /**
         * No setup runs before the background work beyond the base call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {

            try {

                // Builds a form body where every key and value is URL-encoded as UTF-8 and each
                // pair is prefixed with "&", so the body begins with "&". For example, site id 12
                // and visitor id 7 produce
                // "&client_site_id=12&client_device_id=...&auth_key=...&site_visitor_id=7". A null
                // visitor id makes encode throw, which the outer catch logs.
                String data =
                        "&" + URLEncoder.encode("client_site_id", "UTF-8") + "=" + URLEncoder.encode(getClientSiteId(), "UTF-8") +
                                "&" + URLEncoder.encode("client_device_id", "UTF-8") + "=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                                "&" + URLEncoder.encode("auth_key", "UTF-8") + "=" + URLEncoder.encode(getGCMId(), "UTF-8") +
                                "&" + URLEncoder.encode("site_visitor_id", "UTF-8") + "=" + URLEncoder.encode(siteVisitorId, "UTF-8");

                //Send data
                if (isInterNetAvailable(context)) {
                    // The request runs only when a Wi-Fi or mobile network reports connected;
                    // otherwise result stays empty.
                    try {
                        // The raw response text is kept in the field, since the task's result type
                        // is Void.
                        result = JSONFunction.sendPostRequest(AppWebService.URL_GET_VISITOR_DETAILS, data);
                        Log.d("Visitor Data:", result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception exception) {
                // Any failure while building the body is logged, and the task still finishes
                // normally with result unchanged.
                Log.d("Error occured", "here");
                exception.printStackTrace();
            }

            // Null is always returned; onPostExecute relies on the result field instead.
            return null;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void onPostExecute(Void unused) {

            // A reply is accepted only when it is non-null, non-empty and not the literal "0";
            // every other reply gets the generic error toast at the end.
            if (result != null && !result.isEmpty() && !result.equals("0")) {

                try {
                    // The reply must be a JSON array whose first element describes the visitor;
                    // text that is not an array throws and falls to the catch below.
                    JSONArray jsonArray = new JSONArray(result);
                    // isNull(0) is true for an empty array or a JSON null first entry, and both
                    // cases show the "Error!." toast.
                    if (!jsonArray.isNull(0)) {

                        // The dialog is created before any field is read, so if a key is missing
                        // and getString throws, the catch shows a toast and this dialog is never
                        // shown.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.visitor_detail_pop_up);
                        dialog.setTitle("User Details");

                        // getString throws for an absent key, so every key read below must be
                        // present in the first object, even when its value is empty.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final String name = jsonObject.getString("name");
                        final String person_to_meet = jsonObject.getString("person_to_meet");
                        final String host_mobile = jsonObject.getString("host_mobile");
                        final String mobile = jsonObject.getString("mobile");
                        String visitor_req = jsonObject.getString("visitor_req");
                        String vehicle_no = jsonObject.getString("vehicle_no");
                        String purpose = jsonObject.getString("purpose");
                        String status = jsonObject.getString("status");
                        // The all-zero timestamp is mapped to an empty string so that the in and
                        // out time rows are hidden later.
                        String in_time = jsonObject.getString("in_time").equals("0000-00-00 00:00:00") ? "" : jsonObject.getString("in_time");
                        String out_time = jsonObject.getString("out_time").equals("0000-00-00 00:00:00") ? "" : jsonObject.getString("out_time");
                        String company = jsonObject.getString("company");
                        String email = jsonObject.getString("email");
                        String visitor_from = jsonObject.getString("visitor_from");
                        String designation = jsonObject.getString("designation");
                        String visitor_pic = jsonObject.getString("visitor_pic");
                        String visitor_id_pic = jsonObject.getString("id_pic");
                        String flatNoDetails = jsonObject.getString("flat_no_details");

                        // Each row is looked up so that it can be hidden whole when its value is
                        // empty.
                        TableRow companyTR = (TableRow) dialog.findViewById(R.id.companyTR);
                        TableRow designationTR = (TableRow) dialog.findViewById(R.id.designationTR);
                        TableRow emailTR = (TableRow) dialog.findViewById(R.id.emailTR);
                        TableRow mobileTR = (TableRow) dialog.findViewById(R.id.mobileTR);
                        TableRow inTimeTR = (TableRow) dialog.findViewById(R.id.inTimeTR);
                        TableRow outTimeTR = (TableRow) dialog.findViewById(R.id.outTimeTR);
                        TableRow statusTR = (TableRow) dialog.findViewById(R.id.statusTR);
                        TableRow vehicleTR = (TableRow) dialog.findViewById(R.id.vehicleTR);
                        TableRow flatNoTR = (TableRow) dialog.findViewById(R.id.flatNoTR);
                        TableRow visitorFromTR = (TableRow) dialog.findViewById(R.id.visitorFromTR);
                        TableRow visitorReqTR = (TableRow) dialog.findViewById(R.id.visitorReqTR);
                        TableRow personToMeetTR = (TableRow) dialog.findViewById(R.id.personToMeetTR);
                        TableRow purposeTR = (TableRow) dialog.findViewById(R.id.purposeTR);

                        final TextView txtuNameEdt = (TextView) dialog.findViewById(R.id.uNameEdt);
                        // Taken before any text change and passed to makeLinks, so the "Tap to
                        // call" prompt is drawn in the name field's normal colour instead of the
                        // link colour.
                        ColorStateList txtcolors_default = txtuNameEdt.getTextColors();
                        // An empty name shows as "___" so the row never looks blank.
                        txtuNameEdt.setText(name.isEmpty() ? "___" : name);

                        final TextView txtuPersonToMeetEdt = (TextView) dialog.findViewById(R.id.uPersonToMeetEdt);

                        if (person_to_meet.isEmpty()) {
                            personToMeetTR.setVisibility(View.GONE);
                        } else {
                            personToMeetTR.setVisibility(View.VISIBLE);
                            txtuPersonToMeetEdt.setText(person_to_meet);

                            // With a host mobile, the field becomes a two-step dial prompt;
                            // without one, its call icon and listener are removed below.
                            if (!host_mobile.isEmpty()) {

                                txtuPersonToMeetEdt.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {

                                        // Acts only on ACTION_UP, but returns true for every
                                        // event, so the view's normal click handling never runs.
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            // A tap at or right of width minus total right padding
                                            // lands on the right-side drawable. For width 300 and
                                            // right padding 48, x of 252 or more dials, and
                                            // anything less toggles the text.
                                            if (event.getX() >= (txtuPersonToMeetEdt.getWidth() - txtuPersonToMeetEdt.getTotalPaddingRight())) {

                                                try {
                                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in and does not place the call itself;
                                                    // "+91" is prefixed to the stored digits.
                                                    callIntent.setData(Uri.parse("tel:" + "+91" + host_mobile));
                                                    context.startActivity(callIntent);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                                }
                                                return true;
                                            } else {
                                                // Text containing the host number means the prompt
                                                // is showing, so a tap restores the plain host name;
                                                // otherwise it shows the prompt.
                                                if (txtuPersonToMeetEdt.getText().toString().contains(host_mobile)) {
                                                    txtuPersonToMeetEdt.setText(person_to_meet);
                                                } else {
                                                    txtuPersonToMeetEdt.setText("Call " + host_mobile + " ?");
                                                }
                                            }
                                        }
                                        return true;
                                    }
                                });
                            } else {
                                // Clears the call icon and any listener left from the layout, so
                                // no dial area remains.
                                txtuPersonToMeetEdt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                txtuPersonToMeetEdt.setOnTouchListener(null);
                            }
                        }

                        TextView mobileTv = (TextView) dialog.findViewById(R.id.uMobileEdt);
                        if (mobile.isEmpty()) {
                            mobileTR.setVisibility(View.GONE);
                        } else {
                            mobileTR.setVisibility(View.VISIBLE);
                            mobileTv.setText(mobile);
                        }

                        // Same two-step mechanics as the host field, using the visitor's own
                        // mobile, and only when the adapter was built with calling enabled.
                        if (callEnabled && !mobile.isEmpty()) {
                            txtuNameEdt.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        if (event.getX() >= (txtuNameEdt.getWidth() - txtuNameEdt.getTotalPaddingRight())) {

                                            try {
                                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                callIntent.setData(Uri.parse("tel:" + "+91" + mobile));
                                                context.startActivity(callIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                            }
                                            return true;
                                        } else {
                                            // A tap restores the name when the prompt containing
                                            // the mobile is showing, and otherwise shows "Call
                                            // <mobile> ?".
                                            if (txtuNameEdt.getText().toString().contains(mobile)) {
                                                txtuNameEdt.setText(name);
                                            } else {
                                                txtuNameEdt.setText("Call " + mobile + " ?");
                                            }
                                        }
                                    }
                                    return true;
                                }
                            });
                        } else {
                            // Removes the call icon and listener when calling is off or there is
                            // no mobile.
                            txtuNameEdt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            txtuNameEdt.setOnTouchListener(null);
                        }

                        ImageView visitorImageIv = (ImageView) dialog.findViewById(R.id.visitorImage);
                        // Image views are made visible only for non-empty URLs; otherwise they
                        // keep the visibility set in the layout.
                        if (!visitor_pic.isEmpty()) {
                            visitorImageIv.setVisibility(View.VISIBLE);
                            Glide.with(context).load(visitor_pic).into(visitorImageIv);
                        }

                        ImageView visitorIdPicIv = (ImageView) dialog.findViewById(R.id.visitorIdPic);
                        if (!visitor_id_pic.isEmpty()) {
                            visitorIdPicIv.setVisibility(View.VISIBLE);
                            Glide.with(context).load(visitor_id_pic).into(visitorIdPicIv);
                        }

                        TextView vehicleTv = (TextView) dialog.findViewById(R.id.uVehicleEdt);
                        if (vehicle_no.isEmpty()) {
                            vehicleTR.setVisibility(View.GONE);
                        } else {
                            vehicleTR.setVisibility(View.VISIBLE);
                            vehicleTv.setText(vehicle_no);
                        }

                        TextView purposeTv = (TextView) dialog.findViewById(R.id.uPurposeEdt);
                        if (purpose.isEmpty()) {
                            purposeTR.setVisibility(View.GONE);
                        } else {
                            purposeTR.setVisibility(View.VISIBLE);
                            purposeTv.setText(purpose);
                        }


                        final TextView flatNoTv = (TextView) dialog.findViewById(R.id.uFlatNoEdt);

                        // flat_no_details is a JSON array text of objects holding "flat_nos" and
                        // "mobile"; both an empty string and "[]" hide the row.
                        if (!flatNoDetails.isEmpty() && !flatNoDetails.equals("[]")) {
                            // Maps each flat to its mobile; a repeated flat keeps the last mobile
                            // seen. HashMap order is unspecified, so the displayed order may
                            // differ from the reply, but the text and the spans both use
                            // flatNosArray, so they agree.
                            final HashMap<String, String> flatDetails = new HashMap<>();
                            ArrayList<String> flatNosArray = new ArrayList<>();
                            try {
                                JSONArray details = new JSONArray(flatNoDetails);
                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject flatDetail = details.getJSONObject(i);
                                    flatDetails.put(flatDetail.getString("flat_nos"), flatDetail.getString("mobile"));
                                }

                                for (Map.Entry<String, String> entry : flatDetails.entrySet()) {
                                    flatNosArray.add(entry.getKey());
                                }

                                // The row is made visible only after the whole array parses; a
                                // parse failure leaves the row as the layout set it.
                                flatNoTR.setVisibility(View.VISIBLE);
                                flatNoTv.setLinkTextColor(ContextCompat.getColor(context,R.color.truein_blue_color));
                                // Flats "A1" and "B2" display as "A1, B2". makeLinks must run
                                // after this setText because it finds each flat in the view's
                                // current text.
                                flatNoTv.setText(TextUtils.join(", ", flatNosArray));
                                makeLinks(flatNoTv, flatNosArray, flatDetails,txtcolors_default);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            flatNoTR.setVisibility(View.GONE);
                        }

                        TextView statusTv = (TextView) dialog.findViewById(R.id.uStatusEdt);
                        String visitorStatus;
                        // Maps status codes to labels. "2" and "20" both mean Signed Out, and "3"
                        // and "30" both mean Auto Signed Out. An unknown code yields an empty
                        // label, which hides the row.
                        switch (status) {
                            case "0":
                                visitorStatus = "Invited";
                                break;
                            case "1":
                                visitorStatus = "Signed In";
                                break;
                            case "20":
                            case "2":
                                visitorStatus = "Signed Out";
                                break;
                            case "30":
                            case "3":
                                visitorStatus = "Auto Signed Out";
                                break;
                            case "40":
                                visitorStatus = "No Show";
                                break;
                            case "5":
                                visitorStatus = "Approval Pending";
                                break;
                            case "-5":
                                visitorStatus = "Not Approved";
                                break;
                            default:
                                visitorStatus = "";
                        }

                        if (visitorStatus.isEmpty()) {
                            statusTR.setVisibility(View.GONE);
                        } else {
                            statusTR.setVisibility(View.VISIBLE);
                            statusTv.setText(visitorStatus);
                        }

                        // Converts in time to day/month/year with 12-hour time and an AM/PM
                        // marker; on a parse failure the raw server text is shown instead.
                        TextView inTimeTv = (TextView) dialog.findViewById(R.id.uInTimeEdt);
                        try {
                            if (!in_time.isEmpty()) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date fromDate = format.parse(in_time);
                                SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa",Locale.US);
                                in_time = format2.format(fromDate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (in_time.isEmpty()) {
                            inTimeTR.setVisibility(View.GONE);
                        } else {
                            inTimeTR.setVisibility(View.VISIBLE);
                            inTimeTv.setText(in_time);
                        }

                        // Out time gets the same conversion and hiding rule as in time.
                        TextView outTimeTv = (TextView) dialog.findViewById(R.id.uOutTimeEdt);
                        try {
                            if (!out_time.isEmpty()) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date fromDate = format.parse(out_time);
                                SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa",Locale.US);
                                out_time = format2.format(fromDate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (out_time.isEmpty()) {
                            outTimeTR.setVisibility(View.GONE);
                        } else {
                            outTimeTR.setVisibility(View.VISIBLE);
                            outTimeTv.setText(out_time);
                        }

                        // The remaining text rows follow one rule: hidden when the value is empty,
                        // otherwise shown with the value.
                        TextView emailTv = (TextView) dialog.findViewById(R.id.uEmailEdt);
                        if (email.isEmpty()) {
                            emailTR.setVisibility(View.GONE);
                        } else {
                            emailTR.setVisibility(View.VISIBLE);
                            emailTv.setText(email);
                        }

                        TextView visitorFromTv = (TextView) dialog.findViewById(R.id.uVisitorFormEdt);
                        if (visitor_from.isEmpty()) {
                            visitorFromTR.setVisibility(View.GONE);
                        } else {
                            visitorFromTR.setVisibility(View.VISIBLE);
                            visitorFromTv.setText(visitor_from);
                        }

                        TextView companyTv = (TextView) dialog.findViewById(R.id.uCompanyEdt);
                        if (company.isEmpty()) {
                            companyTR.setVisibility(View.GONE);
                        } else {
                            companyTR.setVisibility(View.VISIBLE);
                            companyTv.setText(company);
                        }

                        TextView designationTv = (TextView) dialog.findViewById(R.id.uDesignationEdt);
                        if (designation.isEmpty()) {
                            designationTR.setVisibility(View.GONE);
                        } else {
                            designationTR.setVisibility(View.VISIBLE);
                            designationTv.setText(designation);
                        }

                        TextView visitorReqTv = (TextView) dialog.findViewById(R.id.uVisitorReqEdt);
                        if (visitor_req.isEmpty()) {
                            visitorReqTR.setVisibility(View.GONE);
                        } else {
                            visitorReqTR.setVisibility(View.VISIBLE);
                            visitorReqTv.setText(visitor_req);
                        }

                        // The decline button only dismisses this dialog; nothing is written back.
                        dialog.show();
                        TextView declineButton = (TextView) dialog.findViewById(R.id.declineButton);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        // Reached when the array is empty or its first entry is JSON null.
                        Toast.makeText(context, "Error!.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    // Catches JSON errors such as a missing key or a non-array reply; the toast is
                    // the only feedback the user gets.
                    ex.printStackTrace();
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Gives each flat number in the text a ClickableSpan. Tapping a flat replaces the whole
         * text with "Tap to call : <flat>" plus a call icon, and tapping that prompt dials the
         * mobile mapped to the flat. The flat list is not restored within the same dialog.
         */
        private void makeLinks(final TextView textView, final ArrayList<String> links, final HashMap<String,String> flatDetails, final ColorStateList oldColors) {

            // A SpannableString copy is needed because spans cannot be set on the plain text.
            SpannableString spannableString = new SpannableString(textView.getText());
            int searchFrom = 0;
            for (int i = 0; i < links.size(); i++) {
                final String link = links.get(i);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        TextView txtView = (TextView) view;
                        // Turns the same view into the call prompt: it adds a small call icon on
                        // the end side with 4 pixels of padding.
                        txtView.setLinkTextColor(Color.BLUE);
                        txtView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,(context.getResources().getDrawable(R.drawable.ic_call_small)),null);
                        txtView.setCompoundDrawablePadding(4);
                        // The inner click parses the flat back out of this exact text. In "Tap to
                        // call : B2", ":" is at index 12, so index 14 onward gives "B2".
                        final String callText = "Tap to call : " + link;

                        SpannableString spannableString = new SpannableString(callText);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {

                                try{
                                    String callTxt = ((TextView)view).getText().toString();
                                    // indexOf finds the first ":", which is always inside the
                                    // fixed prefix, so a flat containing ":" is still taken whole.
                                    String chosenFlat = callTxt.substring(callTxt.indexOf(":")+2,callTxt.length());
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    // The chosen flat is looked up in the map built from the
                                    // reply, and its mobile is dialled with the "+91" prefix.
                                    callIntent.setData(Uri.parse("tel:" + "+91" + flatDetails.get(chosenFlat)));
                                    context.startActivity(callIntent);

                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(context, "No call functionality found!", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {

                                // The prompt has no underline and uses the name field's default
                                // colour, so it reads as plain text.
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(oldColors.getDefaultColor());
                            }
                        };
                        // One span covers the whole prompt, so a tap anywhere on it dials.
                        spannableString.setSpan(clickableSpan, 0, callText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtView.setHighlightColor(Color.TRANSPARENT);
                        // LinkMovementMethod is what routes taps to ClickableSpans; the
                        // transparent highlight hides the pressed background.
                        txtView.setMovementMethod(LinkMovementMethod.getInstance());
                        txtView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the default link drawing, which is underlined and uses the link
                        // colour set on the view before the call.
                        super.updateDrawState(ds);
                    }
                };

                // The text joins the flat numbers in list order, so each one is looked for after
                // the one before it. For text "11, 1" the span for "1" starts at index 4, not
                // inside "11".
                int startIndexOfLink = textView.getText().toString().indexOf(link, searchFrom);
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moves the search past this flat so the next one is matched only in text that
                // comes after it.
                searchFrom = startIndexOfLink + link.length();
            }

            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Setting the text as SPANNABLE with LinkMovementMethod makes the flat spans
            // clickable; without the movement method taps would not reach them.
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);

        }

    }

    /*Get clientSiteId*/
    private String getClientSiteId() {
        // Reads from the application context, so it works whatever context the adapter holds. It
        // returns "0" when no site id is stored.
        SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE);
        return prefs.getString(Configs.KEY_CLIENT_SITE_ID, "0");
    }

    /*Get device id*/
    public String getClientDeviceId() {
        SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE);
        // Falls back to "0" when no device id is stored.
        return prefs.getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
    }

    /*Get GCMId*/
    public String getGCMId() {
        SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE);
        // Falls back to an empty string, which is then sent as an empty auth_key.
        return prefs.getString(UtilFunctions.GCM_ID, "");
    }

    /*Check Internet Connection*/
    public boolean isInterNetAvailable(Context context) {
        // Returns true if any network of type WIFI or MOBILE reports connected; other network
        // types are ignored, and once status is true it stays true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean status = false;
        for (NetworkInfo net : netInfo) {
            if (net.getTypeName().equalsIgnoreCase("WIFI"))
                if (net.isConnected()) {
                    status = true;
                }
            if (net.getTypeName().equalsIgnoreCase("MOBILE"))
                if (net.isConnected()) {
                    status = true;
                }
        }
        return status;
    }


    // Provide a reference to the views for each data list item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView alertTitleTv;
        private TextView alertDescriptionTv;
        private TextView alertTimeTv;
        private ImageView prevVisitorPicIv;
        private ImageView currentVisitorPicIv;
        private ImageView alertIconIv;
        private LinearLayout visitorPicLay;
        private CardView alertCard;

        public ViewHolder(View view) {
            super(view);

            // The ids must exist in the alert_data_view layout, since onBindViewHolder uses every
            // one of these fields without null checks.
            alertTitleTv = (TextView) view.findViewById(R.id.alert_titleTv);
            alertDescriptionTv = (TextView) view.findViewById(R.id.alert_descriptionTv);
            alertTimeTv = (TextView) view.findViewById(R.id.alert_timeTv);
            prevVisitorPicIv = (ImageView) view.findViewById(R.id.visitor_prev_pic_iv);
            currentVisitorPicIv = (ImageView) view.findViewById(R.id.visitor_current_pic_iv);
            alertIconIv = (ImageView) view.findViewById(R.id.alert_icon_iv);
            alertCard = (CardView) view.findViewById(R.id.alert_card_view);
            visitorPicLay = (LinearLayout) view.findViewById(R.id.visitor_pic_lay);

        }
    }
}
