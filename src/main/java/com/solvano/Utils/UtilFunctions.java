/*
 * Static helpers for an Android app: they read feature flags and settings from a config map that
 * DataBaseHelper returns fresh on every call, and read identifiers from one private
 * SharedPreferences file. The rest handles timestamps, URL encoding, JPEG-to-Base64 image
 * encoding, hiding the keyboard and relaunching MainActivity in a new task. Public mutable static
 * fields hold visit state shared across the app.
 */
package com.solvano.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvano.R;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.database.DataBaseHelper;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class UtilFunctions {

	public static String GCM_ID = "gcm_id";
	
	public static String PURPOSE = "purpose";
	
	public static String STATUS_NEW = "N";
	public static String STATUS_READY = "R";
	public static boolean hasInternet = false;
	
	/**
	 * Mutable app-wide state for the visit in progress; any class may overwrite these, and values
	 * last until reassigned or the process ends.
	 */
	public static String current_site_visitor_id = "";
	public static String current_local_id = "0";
	public static String current_purpose = "";
	
	/**
	 * KEY_CARD_TYPE_NONE matches the "none" default that getClientIdType returns when no config is
	 * stored.
	 */
	public static String KEY_CARD_TYPE_NONE = "none";
	public static String KEY_CARD_TYPE_VISITING = "Visiting";
	public static String KEY_CARD_TYPE_GOVT = "Govt";
	public static String KEY_CARD_TYPE_ALL = "All";
	
	public static boolean isTablet() {
		return TrueinApplication
				.getAppContext()
				.getResources()
				.getBoolean(R.bool.isTablet);
	}
	
	/**
	 * Whole seconds since the epoch as text, e.g. 1700000000123 ms becomes "1700000000".
	 */
	public static String getTimestamp() {
		return "" + (System.currentTimeMillis() / 1000);
	}

	/**
	 * True only for a non-null key whose config value is exactly "1"; values like "true" or " 1"
	 * count as absent.
	 */
	public static final boolean isConfigurationPresent(String key) {
		boolean isConfigurationPresent = false;
		if (key != null) {
			DataBaseHelper dataBaseHelper = DataBaseHelper
					.getInstance(TrueinApplication.getAppContext());
			HashMap<String, String> configData = dataBaseHelper
					.getConfigData();
			if (configData != null && configData.size() > 0) {
				if (configData.get(key) != null
						&& configData.get(key).equals("1")) {
					isConfigurationPresent = true;
				}
			}
		}
		return isConfigurationPresent;
	}
	
	/**
	 * Yields 0 when the map is null or empty; otherwise the header colour entry must be a decimal
	 * integer, or parseInt throws NumberFormatException.
	 */
	public static final int getColorCode() {
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(
				TrueinApplication.getAppContext());
		int colorCode = 0;
		HashMap<String, String> configData = dataBaseHelper.getConfigData();
		if (configData != null) {
			if (configData.size() > 0) {
				colorCode = Integer.parseInt(configData.get(Configs.KEY_APP_HEADER_COLOR));
			}
		}

		return colorCode;
	}
	
	/**
	 * The "none" default applies only to a null or empty map; a non-empty map lacking the key
	 * returns null.
	 */
	public static final String getClientIdType() {
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(
				TrueinApplication.getAppContext());

		String clientIdType = "none";
		HashMap<String, String> configData = dataBaseHelper.getConfigData();
		if (configData != null) {
			if (configData.size() > 0) {
				clientIdType = configData.get(Configs.FUN_ID_SCAN_SCREEN);
			}
		}
		return clientIdType;
	}
	
	/**
	 * Same pattern: "0" for a null or empty map, null if a non-empty map lacks the slide key.
	 */
	public static final String getClientSlider() {
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(
				TrueinApplication.getAppContext());

		String clientSilder = "0";
		HashMap<String, String> configData = dataBaseHelper.getConfigData();
		if (configData != null) {
			if (configData.size() > 0) {
				clientSilder = configData.get(Configs.FUN_COMPANY_SLIDE);
			}
		}
		return clientSilder;
	}

	/**
	 * Instance method, so a caller needs an object; true if any network typed WIFI or MOBILE is
	 * connected, and other types are ignored.
	 */
	public boolean isInterNetAvailable(Context context) {
		boolean flag = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = mConnectivity.getAllNetworkInfo();

		for (NetworkInfo networkInfo : netInfo) {
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (networkInfo.isConnected())
					flag = true;
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (networkInfo.isConnected())
					flag = true;

		}
		return flag;
	}

	public static void hideKeyboard(View v, Context c) {
		InputMethodManager manager = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the view's window, and the result constant is
		// passed in as the flags argument.
		manager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Form-encodes in UTF-8, so a space becomes "+"; on any exception, including a null argument,
	 * it logs and returns "".
	 */
	public static final String convertToUTFString(String string) {
		String convertedUTF = "";
		try {
			convertedUTF = URLEncoder.encode(string, "UTF-8");
		} catch (Exception e) {
			Log.d("userdata", "Error in converting from string to utf formate"
					+ e.getMessage());
		}
		return convertedUTF;
	}
	
	/**
	 * Returns the varargs array the caller's call built.
	 */
	public static String[] convertToArray(String...args) {
		return args;
	}

	/**
	 * Local time; Locale.US keeps the digits ASCII on any device locale.
	 */
	public static String getCurrentTimeStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		return dateFormat.format(new Date());
	}
	
	public static void callHomeScreen(Context context, String ERROR_MSG, String MSG) {

		Intent intent = new Intent(context, MainActivity.class);

		// When ERROR_MSG is null, MSG is not sent either.
		if(ERROR_MSG != null){
			intent.putExtra("ERROR_MSG", ERROR_MSG);
			intent.putExtra("MSG", MSG);
		}

		// CLEAR_TASK only works together with NEW_TASK and removes the existing task, so
		// MainActivity becomes its only root.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// A fade transition is possible only when the context is an Activity.
		if(context instanceof Activity) {
			((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

    public static final String getStringImage(Bitmap bm){
         ByteArrayOutputStream ba = new ByteArrayOutputStream();
         // JPEG at quality 80; Base64.DEFAULT adds line breaks to the output.
         bm.compress(Bitmap.CompressFormat.JPEG, 80, ba);
         byte[] imagebytes= ba.toByteArray();
         return Base64.encodeToString(imagebytes, Base64.DEFAULT);
    }

	/**
	 * Returns "" when no id has been stored.
	 */
	public static final String getGCMId() {
		return TrueinApplication.getAppContext()
				.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(GCM_ID, "");
	}

	/**
	 * Returns "0" when no site id has been stored; getClientDeviceId uses the same default.
	 */
	public static final String getClientSiteId() {
		return TrueinApplication
				.getAppContext()
				.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE)
				.getString(Configs.KEY_CLIENT_SITE_ID, "0");
	}
	
	public static final String getClientDeviceId() {
		return TrueinApplication
				.getAppContext()
				.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE)
				.getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
	}
}
