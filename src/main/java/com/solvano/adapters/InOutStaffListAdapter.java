/*
 * Lists staff in a RecyclerView with a search box and a per-row button that either signs a staff
 * member in or signs them out. The constructor wires the search field so each edit filters the
 * full list by name prefix or phone substring and swaps the filtered copy in through swapItems; an
 * empty field swaps the full list back. In sign-in mode a tap opens StaffScanFragment with the
 * row's details. Otherwise a confirmation dialog starts signOutStaffTask, which posts the sign-out
 * with ids read from shared preferences, drops the row from both lists and then backs out of the
 * screen. Rows without a photo get a letter avatar.
 */
package com.solvano.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.ColorGenerator;
import com.solvano.Utils.Configs;
import com.solvano.Utils.TextDrawable;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.fragments.StaffFragments.StaffScanFragment;
import com.solvano.model.InOutStaffModel;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class InOutStaffListAdapter extends RecyclerView.Adapter<InOutStaffListAdapter.ViewHolder> {

    private Context context;
    /**
     * List the rows are drawn from; it starts as the same object as originalDataSet and is
     * replaced by each search result.
     */
    private ArrayList<InOutStaffModel> dataSet;
    /**
     * Full unfiltered list that searches read and a cleared search restores; it is the same object
     * the caller passed in.
     */
    private ArrayList<InOutStaffModel> originalDataSet;
    /**
     * A weak reference, so this field alone does not keep the search view from being collected;
     * the constructor sets it only after attaching the watcher.
     */
    public WeakReference<TextInputEditText> searchInOutListEdt;
    // Set once a sign-out has taken the screen back, so overlapping sign-outs leave it only once.
    private boolean leftList;
    /**
     * Chooses what a row's button does: true opens the scan screen for sign-in, false asks to sign
     * the staff member out.
     */
    public boolean signInSelected;
    private HashMap<String, Integer> hashImgProfileColor;// for name profile color generation
    private WeakReference<RecyclerView> recyclerView;
    /**
     * Sent to StaffScanFragment under "flow"; the constructor overwrites the "qr" default with its
     * argument.
     */
    public String flow="qr";

    /**
     * Both list fields start as the same staffList object, so a sign-out made with no search
     * active removes the row from the caller's list.
     */
    public InOutStaffListAdapter(Context context, ArrayList<InOutStaffModel> staffList, RecyclerView recyclerView, boolean signInSelected, TextInputEditText searchInOutListEdt, String flow) {
        this.context = context;
        this.dataSet = staffList;
        this.originalDataSet = staffList;
        this.signInSelected = signInSelected;
        this.flow=flow;
        this.recyclerView = new WeakReference<>(recyclerView);
        hashImgProfileColor = new HashMap<>(staffList.size());//keeps one random color per staff profile

        // Cleared before the watcher is added, so this reset does not run a search through it.
        searchInOutListEdt.getText().clear();
        searchInOutListEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

                // Example: typing "a" filters on "a"; deleting it leaves the text empty, and
                // originalDataSet is swapped back.
                if (!edt.toString().isEmpty()) {
                    searchStaff(edt.toString());

                } else {
                    swapItems(originalDataSet);
                }
            }
        });

        this.searchInOutListEdt = new WeakReference<>(searchInOutListEdt);

    }

    /**
     * Matches case-insensitively: a name must start with the text, while a mobile number need only
     * contain it. "ra" keeps "Ravi" but not "Kiran", and "45" keeps any number with 45 anywhere in
     * it. An empty full list skips the search and leaves the shown list as it is.
     */
    private void searchStaff(String textSearch) {
        if (!originalDataSet.isEmpty()) {
            textSearch = textSearch.toLowerCase();
            final ArrayList<InOutStaffModel> filteredModelList = new ArrayList<>();
            for (final InOutStaffModel model : originalDataSet) {
                if (model.getStaffName().toLowerCase().startsWith(textSearch) || model.getStaffMobile().toLowerCase().contains(textSearch)) {
                    filteredModelList.add(model);
                }
            }

            swapItems(filteredModelList);
        }
    }

    @NonNull
    @Override
    public InOutStaffListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_list_single_item_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the shown list by reference, without copying, and redraws every row; positions from
     * before the swap are not valid until the next layout.
     */
    public void swapItems(ArrayList<InOutStaffModel> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String staffName = dataSet.get(position).getStaffName();
        // Trimmed, so a URL of only spaces counts as no photo.
        String staffPhoto = dataSet.get(position).getStaffPhotoUrl().trim();
        String staffStatus = dataSet.get(position).getStaffStatus();

        holder.staffName.setText(staffName);
        // A recycled row may still hold the previous staff's photo or letter drawable, so both are
        // cleared before this row sets its own.
        holder.staffPhotoCircularView.setBackground(null);
        holder.staffPhotoCircularView.setImageDrawable(null);

        // A photo makes the avatar clickable; a tap opens an AlertDialog that loads the same URL
        // again into the dialog's image view.
        if (!staffPhoto.isEmpty()) {
            Glide.with(context).load(staffPhoto).into(holder.staffPhotoCircularView);
            holder.staffPhotoCircularView.setClickable(true);
            holder.staffPhotoCircularView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View imageLay = inflater.inflate(R.layout.image_view_layout,null);
                    builder.setView(imageLay);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    ImageView imageView = imageLay.findViewById(R.id.image_view);
                    Glide.with(context).load(staffPhoto).into(imageView);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {

            // A random color is drawn on every bind, but it is kept only the first time a staff id
            // is seen; later binds of that id reuse the stored color. Example: id "7" bound twice
            // stores its first color and reuses it on the second bind.
            int color = ColorGenerator.MATERIAL.getRandomColor();

            if (hashImgProfileColor != null && !hashImgProfileColor.containsKey(dataSet.get(position).getStaffId())) {
                hashImgProfileColor.put(dataSet.get(position).getStaffId(), color);
            } else {
                color = hashImgProfileColor.get(dataSet.get(position).getStaffId());
            }

            TextDrawable drawable;
            // With a name, the avatar shows its first letter upper-cased on light gray; the per-id
            // color is used only for the "T" avatar of an empty name.
            if (!staffName.isEmpty()) {
                String textForCircle = String.valueOf(staffName.charAt(0)).toUpperCase();
                drawable = TextDrawable.builder().buildRound(textForCircle, Color.LTGRAY);
            } else {
                drawable = TextDrawable.builder().buildRound("T", color);
            }
            // Made non-clickable, since a recycled view may still carry the photo click listener
            // from an earlier row.
            holder.staffPhotoCircularView.setClickable(false);
            holder.staffPhotoCircularView.setBackground(drawable);
        }
        holder.staffActionToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row being rebound (as a search swaps the list) has no position until the next
                // layout; such a tap is let go.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Connectivity is checked first; with no connected WIFI or MOBILE network only a
                // toast is shown.
                if(isInterNetAvailable(context)){

                    if (v != null) {
                        try {
                            // Hides the keyboard from the search field before navigating or
                            // showing the dialog; a failure here is printed and does not stop the
                            // action.
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // staffName and staffPhoto come from the bind, while the id is read at the
                    // row's current adapter position.
                    if (signInSelected) {
                        MainActivity mainActivity = (MainActivity) context;
                        StaffScanFragment staffScanFragment = new StaffScanFragment();

                        // pass bundle to staff scan fragment.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("signIn", true);
                        bundle.putString("staffName", staffName);
                        bundle.putString("flow", flow);
                        bundle.putString("staffPhoto", staffPhoto);
                        bundle.putString("staffId", dataSet.get(holder.getAdapterPosition()).getStaffId());

                        staffScanFragment.setArguments(bundle);

                        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.replace(R.id.main_staff_layout, staffScanFragment);
                        transaction.addToBackStack(null);
                        // commitAllowingStateLoss lets the transaction run even after the activity
                        // has saved its state, and the back stack entry lets back return to this
                        // list.
                        transaction.commitAllowingStateLoss();

                    } else {
                        // The dialog names the staff at the row's position at the time of the tap.
                        new MaterialDialog.Builder(context)
                                .content("Sign out " + dataSet.get(holder.getAdapterPosition()).getStaffName() + "?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        try {
                                            // Connectivity is checked again on confirmation, since
                                            // it can change while the dialog is open.
                                            if(isInterNetAvailable(context)){
                                                // Each task keeps its own row; onPostExecute
                                                // removes that row.
                                                new signOutStaffTask(dataSet.get(holder.getAdapterPosition())).execute();
                                            }  else {
                                                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
                                            }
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
                                }).build().show();
                    }
                }else {
                    Toast.makeText(context,"Please check your internet connection!",Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Statuses "0", "2" and "20" give the button the in label, green colors and a trailing
        // arrow, and "1" gives the out label, orange colors and a leading arrow. Any other value
        // leaves the button's text and styling as they were before this bind.
        switch (staffStatus) {
            case "0":
            case "2":
            case "20":

                holder.staffActionToggle.setText(context.getResources().getString(R.string.in_status));
                holder.staffActionToggle.setTextColor(context.getResources().getColor(R.color.green_Button));
                holder.staffActionToggle.setBackground(context.getResources().getDrawable(R.drawable.green_button_style));
                holder.staffActionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_in_arrow), null);
                break;

            case "1":
                holder.staffActionToggle.setText(context.getResources().getString(R.string.out_status));
                holder.staffActionToggle.setTextColor(context.getResources().getColor(R.color.orange));
                holder.staffActionToggle.setBackground(context.getResources().getDrawable(R.drawable.orange_button_style));
                holder.staffActionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_out_arrow), null, null, null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so during a search only matching rows exist for the RecyclerView.
        return dataSet.size();
    }

    /**
     * Posts one sign-out off the main thread and then updates the list on it. The model object is
     * held so removal does not depend on positions, which may shift while the request runs.
     */
    public class signOutStaffTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty if the request throws, which onPostExecute treats as an error.
         */
        String result = "";
        String staffId = "";
        InOutStaffModel staff;

        public signOutStaffTask(InOutStaffModel staff) {
            this.staff = staff;
            this.staffId = staff.getStaffId();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Form-encoded body with a leading "&". The ids come from shared preferences,
                // which default to "0" for site and device and to an empty auth key; staff_flow is
                // always "list".
                String data =
                        "&" + URLEncoder.encode("client_site_id", "UTF-8") + "=" +
                                URLEncoder.encode(getClientSiteId(), "UTF-8") +
                                "&" + URLEncoder.encode("client_device_id", "UTF-8") + "=" +
                                URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                                "&" + URLEncoder.encode("staff_id", "UTF-8") + "=" +
                                URLEncoder.encode(staffId, "UTF-8") +
                                "&" + URLEncoder.encode("auth_key", "UTF-8") + "=" +
                                URLEncoder.encode(getGCMId(), "UTF-8") +
                                "&" + URLEncoder.encode("staff_flow", "UTF-8") + "=" +
                                URLEncoder.encode("list", "UTF-8");
                // Any exception is printed and leaves result empty.
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_OUT_STAFF, data);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Server replies: "-2" means already signed out, and "0" or no reply means
                // failure; the list changes only for any other reply.
                if (!result.isEmpty()) {
                    if (result.equals("-2")) {
                        ((MainActivity) context).customMessageSnackB("Already signed out!", 300);
                    } else if (!result.equals("0")) {
                        // Removes from the list currently shown, which is the filtered copy while
                        // a search is active, and from the full list.
                        dataSet.remove(staff);
                        // When no search is active, both fields hold the same list, so this second
                        // remove finds nothing to take out.
                        originalDataSet.remove(staff);
                        notifyDataSetChanged();
                        ((MainActivity) context).customMessageSnackB("Signed Out!", 300);
                    } else {
                        ((MainActivity) context).customMessageSnackB("Error occurred! Please try again", 300);
                    }
                }else {
                    ((MainActivity) context).customMessageSnackB("Error occurred! Please try again", 300);
                }

                try {
                    // Hides the keyboard of whichever view has focus; failures are printed and
                    // skipped.
                    final View view = ((MainActivity) context).getCurrentFocus();
                    if (view != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Runs after every completed task whatever the reply, but the flag lets only the
                // first one go back.
                if (!leftList) {
                    leftList = true;
                    ((MainActivity) context).onBackPressed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binds do not search for them again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView staffName;
        private TextView staffActionToggle;
        private CircleImageView staffPhotoCircularView;
        private CardView staffLay;

        public ViewHolder(View itemView) {
            super(itemView);
            staffName = itemView.findViewById(R.id.staff_name_tv);
            staffActionToggle = itemView.findViewById(R.id.staff_action_toggle);
            staffPhotoCircularView = itemView.findViewById(R.id.staff_circle_photo);
            staffLay = itemView.findViewById(R.id.inOutStaffLay);
        }
    }
    /**
     * True if any network reported with type name WIFI or MOBILE is connected; false when none is
     * or the array is empty. Other network types are ignored.
     */
    public boolean isInterNetAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

        boolean connected = false;
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected()) {
                    connected = true;
                }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected()) {
                    connected = true;
                }
        }
        return connected;
    }

    /**
     * Reads "clientSiteId", or "0" if unset. This getter and the two below read the same
     * preference file through the application context rather than the adapter's context.
     */
    public String getClientSiteId() {
        final SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        return prefs.getString("clientSiteId", "0");
    }

    public String getClientDeviceId() {
        final SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        return prefs.getString("clientDeviceId", "0");
    }

    /**
     * Sent as auth_key; an empty string when unset.
     */
    public String getGCMId() {
        final SharedPreferences prefs = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        return prefs.getString("gcm_id", "");
    }
}
