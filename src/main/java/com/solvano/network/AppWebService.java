/*
 * Holds the server endpoint URLs and two blocking HTTP helpers that return a response body as one
 * string, with "0" standing for any failure. sendByGet reads the body of a GET, and sendByPost
 * form-encodes a map into the request body before it reads the reply. Neither helper keeps state
 * between calls. Both do network I/O on the calling thread, so on Android callers must run them
 * off the main thread.
 */
package com.solvano.network;

import com.solvano.activity.TrueinApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AppWebService {

    /**
     * Each endpoint is BASE_URL joined directly to a script name and a method query, so BASE_URL
     * must end with a path separator. Every URL already holds a '?', so any extra query parameters
     * must be added with '&'.
     */
    public static final String URL_USER_SYNC = TrueinApplication.BASE_URL + "truein_app_api.php?method=sync";
    public static final String URL_SIGN_OUT_VISITIOR= TrueinApplication.BASE_URL + "truein_api.php?method=signOutVisitor";
    public static final String URL_USER_PRE_REGISTER= TrueinApplication.BASE_URL + "truein_api.php?method=invitedSignin";
    public static final String URL_USER_FEEDBACK =TrueinApplication.BASE_URL + "truein_api.php?method=addFeedback";
    public static final String URL_USER_OTP =TrueinApplication.BASE_URL + "truein_api.php?method=generateOTP";
    public static final String URL_USER_ADD_UPDATE =TrueinApplication.BASE_URL + "truein_api.php?method=addUpdateSiteVisitor";
    public static final String URL_USER_LOG_OUT =TrueinApplication.BASE_URL + "truein_app_api.php?method=logout";
    public static final String URL_GET_VISITOR_DETAILS = TrueinApplication.BASE_URL + "truein_api.php?method=getSiteVisitor";
    public static final String DEFAULT_DATA_SETUP= TrueinApplication.BASE_URL + "truein_app_api.php?method=defaultDataSetup";
    public static final String URL_GET_VISITOR_LIST = TrueinApplication.BASE_URL + "truein_api.php?method=getVisitorList";
    public static final String URL_ADD_VIA_QR =TrueinApplication.BASE_URL + "truein_pass_api.php?method=addViaQRCode";
    public static final String ALL_VISITOR_BLACKLIST =TrueinApplication.BASE_URL + "truein_api.php?method=addVisitorBlacklist";
    public static final String URL_UPDATE_CONFIG_SETTINGS =TrueinApplication.BASE_URL + "truein_app_api.php?method=updateConfigSettings";
    public static final String URL_GET_VISITOR_APPROVAL_LIST =TrueinApplication.BASE_URL + "truein_api.php?method=getHostApprovalStatus";
    public static final String URL_SEND_HOST_APPROVAL_SMS= TrueinApplication.BASE_URL + "truein_api.php?method=sendHostSMS";
    public static final String URL_SIGN_IN_STAFF =TrueinApplication.BASE_URL + "truein_staff_api.php?method=staffIn";
    public static final String URL_SIGN_OUT_STAFF =TrueinApplication.BASE_URL + "truein_staff_api.php?method=staffOut";
    public static final String URL_UPDATE_STAFF_ATTENDANCE = TrueinApplication.BASE_URL + "truein_staff_api.php?method=updateStaffSignIn";
    public static final String URL_APPROVE_REJECT_VISITOR =TrueinApplication.BASE_URL + "truein_api.php?method=hostEntryApproval";
    public static final String URL_STAFF_IN_OUT_LIST = TrueinApplication.BASE_URL + "truein_staff_api.php?method=getStaffInOutList";
    public static final String URL_STAFF_IN_OUT_DETAILS = TrueinApplication.BASE_URL + "truein_staff_api.php?method=getStaffDetails";
    public static final String URL_STAFF_LIST = TrueinApplication.BASE_URL + "truein_staff_api.php?method=getStaffList";
    public static final String URL_STAFF_UPDATE = TrueinApplication.BASE_URL + "truein_staff_api.php?method=updateStaff";
    public static final String URL_HEALTH_CHECK = TrueinApplication.BASE_URL + "truein_app_api.php?method=kioskHealthCheck";
    public static final String URL_UPDATE_SITE_VISITOR = TrueinApplication.BASE_URL + "truein_api.php?method=updateSiteVisitor";

    /**
     * The body comes back with its line breaks removed, because readLine strips them and the lines
     * are appended back to back; for example, "a\nb" is returned as "ab". A non-200 status or any
     * exception gives "0".
     */
    public static String sendByGet(String url) {
        InputStream inputStream = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            // Only the connect phase is bounded, at 10 seconds; reading the body uses the
            // connection's default read timeout.
            con.setConnectTimeout(10000);

            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder sb = new StringBuilder();
                String dataRow = bufferedReader.readLine();
                while (dataRow != null) {
                    sb.append(dataRow);
                    dataRow = bufferedReader.readLine();
                }

                return sb.toString();

            } else {
                // Every status other than 200 lands here, including other 2xx codes such as 201 or
                // 204.
                System.out.println("GET request not worked");
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, since both branches of the try return.
        return "0";
    }

    /**
     * Blocking POST of form fields. It returns the body joined without line breaks, or "0" for a
     * non-200 status or any exception.
     */
    public static String sendByPost(String url, Map<String, String> params){
        StringBuffer response = new StringBuffer();
        int responseCode = 0;
        OutputStreamWriter wr = null;
        BufferedReader in = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");

            StringBuffer postData = new StringBuffer();
            // With null or empty params, no body is written and doOutput stays unset, so the
            // request goes out with no form data.
            if(params != null && params.size()>0) {
                con.setDoOutput(true);
                for (String key : params.keySet()) {

                    // Pairs are joined in the map's iteration order and end with a trailing '&';
                    // for example, {name: "A B"} becomes "name=A+B&". A null value makes
                    // URLEncoder throw, which ends in "0".
                    postData.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
                }

                // The writer uses the platform default charset, but URLEncoder output is plain
                // ASCII, so the bytes sent are the same either way.
                wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(postData.toString());
                wr.flush();
            }
            // getResponseCode sends the request if it has not gone out yet and waits for the
            // status line.
            responseCode = con.getResponseCode();
            System.out.println("POST Response Code :: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) { //success
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A 200 whose body read fails partway is a failure too, not the part read so far.
            return "0";
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when nothing threw, so the status decides.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return response.toString();
        } else {
            return "0";
        }
    }
}
