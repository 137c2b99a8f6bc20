/*
 * Binds a list of StaffModel rows to cards in a RecyclerView, in one of two modes fixed when the
 * adapter is built. In the normal mode each card shows the name with the mobile number, a
 * Glide-loaded photo that opens in a dialog when tapped, a status label picked from the status
 * string, and an in or out time reformatted for display. In the update mode each card shows the
 * name with the mobile number and an upload icon, and tapping the card starts
 * StaffPhotoCamActivity for that row. swapItems replaces the list, and getItemCount and
 * onBindViewHolder both read that same list.
 */
package com.solvano.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.activity.StaffDashboardActivity;
import com.solvano.activity.StaffPhotoCamActivity;
import com.solvano.model.StaffModel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolder> {

    //Dataset
    private ArrayList<StaffModel> dataSet;
    //Weak Reference to RecyclerView
    private WeakReference<RecyclerView> recyclerView;
    //Adapter Context
    private Context context;
    private int clickPosition;
    /**
     * Picks the mode for every row; only the constructor writes it, so switching modes means
     * building a new adapter.
     */
    private boolean showUpdateList = false;

    //ViewHolder Class.
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView staffCard;
        private TextView staffName;
        private TextView staffInTime;
        private ImageView staffPic;
        private TextView staffStatusTv;

        /**
         * Views are looked up once per inflated card and reused each time the holder is rebound to
         * another row.
         */
        public ViewHolder(View v) {
            super(v);
            staffCard = v.findViewById(R.id.staff_card_view);
            staffName = (TextView) v.findViewById(R.id.staff_name_tv);
            staffInTime = (TextView) v.findViewById(R.id.staff_time_tv);
            staffPic = (ImageView) v.findViewById(R.id.staff_photo_iv);
            staffStatusTv = (TextView) v.findViewById(R.id.staff_status_tv);
        }
    }

    /**
     * Keeps the caller's list object itself, not a copy, so edits the caller makes to it reach the
     * screen only after a notify call. In update mode the context is also cast to
     * StaffDashboardActivity when a card is tapped.
     */
    public StaffListAdapter(Context context, ArrayList<StaffModel> staffModels, RecyclerView recyclerView, boolean showUpdateList) {
        this.context = context;
        dataSet = staffModels;
        this.recyclerView = new WeakReference<>(recyclerView);
        this.showUpdateList = showUpdateList;
    }


    @NonNull
    @Override
    public StaffListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is still
        // passed so the layout params of the card's root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_data_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds every visible row without item animations; without it the cards
     * would keep showing the old list.
     */
    public void swapItems(ArrayList<StaffModel> staffModels) {
        dataSet = staffModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Mobile, picture, status and the two times must be non-null, since isEmpty, equals and
        // the string switch are called on them and would throw on null.
        String staffName = dataSet.get(position).getStaffName();
        String staffMobile = dataSet.get(position).getStaffMobile();
        String staffInTime = dataSet.get(position).getInTime();
        String staffOutTime = dataSet.get(position).getOutTime();
        String staffPic = dataSet.get(position).getStaffPic();
        String statusId = dataSet.get(position).getStaffStatus();

        if (!showUpdateList) {
            // With name "N" and mobile "123" the card reads "N (123)"; an empty mobile shows the
            // name alone, with no empty brackets.
            if (staffMobile.isEmpty()) {
                holder.staffName.setText(staffName);
            } else {
                String nameNmobile = staffName + " (" + staffMobile + ")";
                holder.staffName.setText(nameNmobile);
            }

            // Clearing the view matters for recycled cards: without it a row with no picture would
            // keep showing the photo of the row bound there before.
            if (!staffPic.isEmpty())
                Glide.with(context).load(staffPic).into(holder.staffPic);
            else
                Glide.with(context).clear(holder.staffPic);

            // A recycled card starts with the label and time as the layout has them, not as the
            // previous row left them.
            holder.staffStatusTv.setVisibility(View.VISIBLE);
            holder.staffStatusTv.setAlpha(1f);
            holder.staffStatusTv.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
            holder.staffInTime.setText("");

            // "1" shows the in_status label in green with the in time, "0" shows not_in faded with
            // the out time, "2" and "20" show out_status faded with the out time, and any other
            // value hides the label and leaves the time blank from the reset above.
            switch (statusId) {
                case "1":
                    holder.staffStatusTv.setText(context.getResources().getString(R.string.in_status));
                    holder.staffStatusTv.setTextColor(ContextCompat.getColor(context, R.color.goodGreen));
                    // "0000-00-00 00:00:00" marks a missing time. In that case the time view is
                    // not written and stays blank.
                    if (!staffInTime.equals("0000-00-00 00:00:00")) {
                        //Create Date object out of dateTime string
                        Date date = null;
                        try {
                            // Locale.US keeps English day and month names whatever the device
                            // language; the output drops the seconds and adds a short weekday,
                            // e.g. "yyyy-MM-dd HH:mm:ss" becomes "EEE, d MMM yyyy HH:mm".
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).
                                    parse(dataSet.get(position).getInTime());
                            //Modify date format
                            staffInTime = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.US).format(date);
                        } catch (Exception e) {
                            // If parsing fails, staffInTime still holds the raw string from the
                            // model, so the card shows the unformatted text rather than a blank.
                            e.printStackTrace();
                        }
                        holder.staffInTime.setText(staffInTime);
                    }
                    break;
                case "0":
                    holder.staffStatusTv.setText(context.getResources().getString(R.string.not_in));
                    // The faded look is undone for the next row by the alpha reset to 1 before the
                    // switch.
                    holder.staffStatusTv.setAlpha(0.6f);
                    if (!staffOutTime.equals("0000-00-00 00:00:00")) {
                        //Create Date object out of dateTime string
                        Date date = null;
                        try {
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).
                                    parse(dataSet.get(position).getOutTime());
                            //Modify date format
                            staffOutTime = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.US).format(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The out time is written into the same time view the "1" case uses for
                        // the in time.
                        holder.staffInTime.setText(staffOutTime);
                    }
                    break;
                case "2":
                case "20":
                    holder.staffStatusTv.setText(context.getResources().getString(R.string.out_status));
                    holder.staffStatusTv.setAlpha(0.6f);
                    if (!staffOutTime.equals("0000-00-00 00:00:00")) {
                        //Create Date object out of dateTime string
                        Date date = null;
                        try {
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).
                                    parse(dataSet.get(position).getOutTime());
                            //Modify date format
                            staffOutTime = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.US).format(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.staffInTime.setText(staffOutTime);
                    }
                    break;
                default:
                    // Hidden only for this bind; the next bind of this holder makes the label
                    // visible again before the switch.
                    holder.staffStatusTv.setVisibility(View.GONE);
                    break;
            }

            // A new listener is set on every bind so the dialog always loads the picture of the
            // row now shown, not of the row this holder showed earlier.
            if (!staffPic.isEmpty()) {
                holder.staffPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The layout is inflated with no parent because the dialog supplies its
                        // own container once setView is called.
                        View imageLay = inflater.inflate(R.layout.image_view_layout, null);
                        builder.setView(imageLay);
                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        ImageView imageView = imageLay.findViewById(R.id.image_view);
                        Glide.with(context).load(staffPic).into(imageView);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            } else {
                // Turns off taps on the photo view for rows without a picture, so no empty dialog
                // can open.
                holder.staffPic.setClickable(false);
            }
        } else {
            // Forced visible on each bind so a recycled card always appears in this mode.
            holder.staffCard.setVisibility(View.VISIBLE);

            if (staffMobile.isEmpty()) {
                holder.staffName.setText(staffName);
            } else {
                String nameNmobile = staffName + " (" + staffMobile + ")";
                holder.staffName.setText(nameNmobile);
            }
            // Every card in this mode shows the same upload icon in place of a staff photo.
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.ic_upload)).into(holder.staffPic);

            // Reads the row through getAdapterPosition at click time, because the bound position
            // can be stale after inserts or removals. While the row is being removed or rebound
            // there is no position, and the tap is let go. The context must be a StaffDashboardActivity
            // or the cast throws. That activity receives the result under request code 46, and the
            // "position" extra tells it which row was tapped.
            holder.staffCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((StaffDashboardActivity) context).startActivityForResult(new Intent(context, StaffPhotoCamActivity.class)
                            .putExtra("staffId", dataSet.get(holder.getAdapterPosition()).getStaffId())
                            .putExtra("position", holder.getAdapterPosition()), StaffDashboardActivity.PHOTO_TAKEN);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so after swapItems the count follows the new list.
        return dataSet.size();
    }
}
