/*
 * Stores and reads the app's local SQLite data through a single lazily created instance whose
 * writable and readable handles sit in static fields, so the static methods depend on getInstance
 * having run once first. Each write method builds a fresh ContentValues in the shared static field
 * and passes it to insert or update, and deletes go through deleteTableData. Reads run raw
 * queries, copy each row into a list, map or model object, and close the cursor in a finally
 * block. Most methods catch any exception, print its trace and return what they have so far, which
 * is often an empty result, so callers see "nothing found" rather than an error. The tables hold
 * configuration pairs, employees used as hosts, apartments, slide pictures, events, tenant
 * companies, form fields, country codes and visitor records keyed by local_id.
 */
package com.solvano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvano.Utils.UtilFunctions;
import com.solvano.model.FieldModel;
import com.solvano.model.SocietyData;
import com.solvano.model.TenantCompanyData;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper {
    private static final String TAG = "DataBaseHelper";
    public static long id;
    /**
     * Every write method assigns a new ContentValues here before filling it, so after a call this
     * field holds the values of the most recent write.
     */
    public static ContentValues cv;
    /**
     * Writable handle, set once by the constructor. It is used for all writes and also for several
     * reads such as getVisitorDataList, getHostName and getFieldValues.
     */
    private static SQLiteDatabase db;
    /**
     * Readable handle, also set once by the constructor. It serves most of the lookup queries.
     */
    private static SQLiteDatabase rDB;
    /**
     * Single instance. It stays null until the first getInstance call creates it.
     */
    public static DataBaseHelper dataBaseHelper;
    public Context myContext;
    SQLiteHelper helper;

    /**
     * Opens both handles through SQLiteHelper. If opening fails, the trace is printed and the
     * handles stay null. The instance is still created, so later calls reach null handles: the
     * methods that catch exceptions return empty results, and the rest throw.
     */
    private DataBaseHelper(Context context) {
        myContext = context;
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            rDB = helper.getReadableDatabase();
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Synchronized, so two threads racing on the first call cannot each build an instance. Only
     * the first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static final synchronized DataBaseHelper getInstance(Context context) {

        if (dataBaseHelper == null)
            dataBaseHelper = new DataBaseHelper(context);
        return dataBaseHelper;
    }

    /**
     * Always inserts a new row and never replaces an existing one. Changing a stored value is done
     * by updateConfigField. If two rows share a name, getConfigData keeps whichever it reads last.
     */
    public static void insertConfigData(String name, String value) {
        try {
            cv = new ContentValues();
            cv.put("name", name);
            cv.put("value", value);
            db.insert("tbl_configuration", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * The id is appended to the clause unchanged, so "42" gives local_id=42. The named table must
     * have a local_id column, or the delete fails and only the trace is printed.
     */
    public static void deleteTableData(String tablename, String id) {
        try {
            db.delete(tablename, "local_id=" + id, null);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * A null where clause makes SQLite delete every row while keeping the table itself. resetTable
     * and resetAllTables rely on this.
     */
    public static void deleteTableData(String tablename) {
        try {
            db.delete(tablename, null, null);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * These rows feed getPersonToMeetList, which filters by tenant_company_id, and the two-way
     * lookups getHostName (host_id to name) and getUserId (name to host_id).
     */
    public void insertEmployeeData(String hostId, String name, String mobile, String email, String tenantCompanyId) {
        try {
            cv = new ContentValues();
            cv.put("host_id", hostId);
            cv.put("tenant_company_id", tenantCompanyId);
            cv.put("name", name);
            cv.put("mobile", mobile);
            cv.put("email", email);
            db.insert("tbl_employee", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * These rows are read back by getApartmentDetails, which filters by building_name, and by
     * getBuildingNames, which lists the distinct buildings.
     */
    public void insertApartmentDetails(String building_name, String floorNo, String flatNo, String apartmentId) {
        try {
            cv = new ContentValues();
            cv.put("building_name", building_name);
            cv.put("floor_no", floorNo);
            cv.put("flat_no", flatNo);
            cv.put("apartment_id", apartmentId);
            db.insert("tbl_apartment", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * The recentId stored as slide_pic_id is the sort key getPictureUrls uses when it returns the
     * slide_pic values.
     */
    public void insertPictureUrls(String recentId, String slidePic) {
        try {
            cv = new ContentValues();
            cv.put("slide_pic_id", recentId);
            cv.put("slide_pic", slidePic);
            db.insert("tbl_slides", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Each call adds one more row. getIdCardPic reads only the first row the query returns, so the
     * table is normally cleared before another picture is stored.
     */
    public void insertOtpFlowIdPic(String idPic) {
        try {
            cv = new ContentValues();
            cv.put("idcard_pic", idPic);
            db.insert("tbl_otp_flow_id_pic", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Works like insertOtpFlowIdPic. getVisitorPic reads back only the first row the query
     * returns.
     */
    public void insertOtpFlowVisitorPic(String visitorPic) {
        try {
            cv = new ContentValues();
            cv.put("visitor_pic", visitorPic);
            db.insert("tbl_otp_flow_visitor_pic", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Returns the slide_pic values sorted by slide_pic_id. When the table is empty or the query
     * fails, the result is an empty list, never null.
     */
    public static ArrayList<String> getPictureUrls() {
        ArrayList<String> pictureList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String qry = "SELECT * FROM tbl_slides ORDER BY slide_pic_id";
            cursor = rDB.rawQuery(qry, null);
            if (cursor != null) {
                // Checking getCount first and then moveToFirst ensures the do-while body runs only
                // when at least one row exists. The same guard appears in every list reader below.
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String pictureUrl = cursor.getString(cursor.getColumnIndex("slide_pic"));
                        pictureList.add(pictureUrl);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the cursor in finally means it is released even when reading a column throws
            // partway through the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictureList;
    }

    /**
     * Builds one SocietyData for each apartment whose building_name matches exactly.
     * String.valueOf turns a null name into the text "null", so a null argument matches only rows
     * stored with that literal text.
     */
    public static ArrayList<SocietyData> getApartmentDetails(String buildingName) {
        ArrayList<SocietyData> apartmentDataList = new ArrayList<SocietyData>();
        Cursor cursor = null;
        try {
            String qry = "SELECT * FROM tbl_apartment WHERE building_name = ?";
            cursor = rDB.rawQuery(qry, new String[]{String.valueOf(buildingName)});
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        SocietyData apartment = new SocietyData();
                        apartment.setBuildingName(cursor.getString(cursor.getColumnIndex("building_name")));
                        apartment.setFloorNo(cursor.getString(cursor.getColumnIndex("floor_no")));
                        apartment.setFlatNo(cursor.getString(cursor.getColumnIndex("flat_no")));
                        apartment.setApartmentId(cursor.getString(cursor.getColumnIndex("apartment_id")));
                        apartmentDataList.add(apartment);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apartmentDataList;
    }

    /**
     * DISTINCT gives each building name once. There is no ORDER BY, so the order is whatever
     * SQLite returns.
     */
    public static ArrayList<String> getBuildingNames() {
        ArrayList<String> buildingNames = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String qry = "SELECT DISTINCT building_name FROM tbl_apartment";
            cursor = rDB.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String buildingName = cursor.getString(cursor.getColumnIndex("building_name"));
                        buildingNames.add(buildingName);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buildingNames;
    }

    /**
     * Turns every name/value row into a map entry. With two rows named the same, the later row
     * read overwrites the earlier one. An error is logged under a fixed tag and leaves the entries
     * read so far.
     */
    public HashMap<String, String> getConfigData() {
        HashMap<String, String> configData = new HashMap<>();
        Cursor cursor = null;
        try {
            String qry = "SELECT * FROM tbl_configuration";
            cursor = rDB.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        configData.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("value")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.d("Error in loading", "error.............. :  " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return configData;
    }

    /**
     * LIMIT 1 means the loop body runs at most once, so the result is one visitor's columns keyed
     * by column name. When no row matches, the map is empty. If one column is missing,
     * getColumnIndex returns -1 and getString throws; that exception is caught, leaving only the
     * keys put before it.
     */
    public static HashMap<String, String> getVisitorData(String localId) {
        HashMap<String, String> visitorData = new HashMap<>();
        Cursor cursor = null;
        try {
            // The local_id is passed as a bound argument, so it is compared as a value and never
            // parsed as SQL.
            String qry = "SELECT * FROM tbl_client_site_visitor WHERE local_id = ? LIMIT 1";
            cursor = rDB.rawQuery(qry, new String[]{String.valueOf(localId)});
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        visitorData.put("site_visitor_id", cursor.getString(cursor.getColumnIndex("site_visitor_id")));
                        visitorData.put("idcard_pic", cursor.getString(cursor.getColumnIndex("idcard_pic")));
                        visitorData.put("purpose", cursor.getString(cursor.getColumnIndex("purpose")));
                        visitorData.put("name", cursor.getString(cursor.getColumnIndex("name")));
                        visitorData.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")));
                        visitorData.put("email", cursor.getString(cursor.getColumnIndex("email")));
                        visitorData.put("person_meet", cursor.getString(cursor.getColumnIndex("person_meet")));
                        visitorData.put("vehicle_no", cursor.getString(cursor.getColumnIndex("vehicle_no")));
                        visitorData.put("company", cursor.getString(cursor.getColumnIndex("company")));
                        visitorData.put("local_id", cursor.getString(cursor.getColumnIndex("local_id")));
                        visitorData.put("local_in_time", cursor.getString(cursor.getColumnIndex("local_in_time")));
                        visitorData.put("host_id", cursor.getString(cursor.getColumnIndex("host_id")));
                        visitorData.put("visitor_pic", cursor.getString(cursor.getColumnIndex("visitor_pic")));
                        visitorData.put("visitor_from", cursor.getString(cursor.getColumnIndex("visitor_from")));
                        visitorData.put("visitor_category", cursor.getString(cursor.getColumnIndex("visitor_category")));
                        visitorData.put("flats", cursor.getString(cursor.getColumnIndex("flats")));
                        visitorData.put("visitor_req", cursor.getString(cursor.getColumnIndex("visitor_req")));
                        visitorData.put("subscribe", cursor.getString(cursor.getColumnIndex("subscribe")));
                        visitorData.put("status", cursor.getString(cursor.getColumnIndex("status")));
                        visitorData.put("visitorPassNo", cursor.getString(cursor.getColumnIndex("visitorPassNo")));
                        visitorData.put("client_event_id", cursor.getString(cursor.getColumnIndex("client_event_id")));
                        visitorData.put("event_name", cursor.getString(cursor.getColumnIndex("event_name")));
                        visitorData.put("id_type", cursor.getString(cursor.getColumnIndex("id_type")));
                        visitorData.put("id_number", cursor.getString(cursor.getColumnIndex("id_number")));
                        visitorData.put("dynamic_field_values", cursor.getString(cursor.getColumnIndex("dynamic_field_values")));
                        visitorData.put("designation", cursor.getString(cursor.getColumnIndex("designation")));
                        visitorData.put("country_code", cursor.getString(cursor.getColumnIndex("country_code")));
                        visitorData.put("lr_number", cursor.getString(cursor.getColumnIndex("lr_number")));
                        visitorData.put("star", cursor.getString(cursor.getColumnIndex("star")));
                        visitorData.put("tenant_company", cursor.getString(cursor.getColumnIndex("tenant_company")));
                        visitorData.put("device_details", cursor.getString(cursor.getColumnIndex("device_details")));
                        visitorData.put("continue_from_phone", cursor.getString(cursor.getColumnIndex("continue_from_phone")));
                        visitorData.put("visitor_pic_url", cursor.getString(cursor.getColumnIndex("visitor_pic_url")));

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitorData;
    }

    /**
     * Returns one map per visitor row whose status equals UtilFunctions.STATUS_READY. Each map has
     * the same keys as getVisitorData, except that purpose is not copied. The maps are declared
     * raw, so callers have to cast the values they read.
     */
    public static ArrayList<HashMap> getVisitorDataList() {
        ArrayList<HashMap> visitorData = new ArrayList<>();
        Cursor cursor = null;
        try {
            // STATUS_READY is placed inside single quotes in the SQL text, so status is compared
            // as a string literal.
            String qry = "SELECT * FROM tbl_client_site_visitor WHERE status='" + UtilFunctions.STATUS_READY + "'";
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> newData = new HashMap<>();
                        newData.put("site_visitor_id", cursor.getString(cursor.getColumnIndex("site_visitor_id")));
                        newData.put("idcard_pic", cursor.getString(cursor.getColumnIndex("idcard_pic")));
                        newData.put("purpose", cursor.getString(cursor.getColumnIndex("purpose")));
                        newData.put("name", cursor.getString(cursor.getColumnIndex("name")));
                        newData.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")));
                        newData.put("email", cursor.getString(cursor.getColumnIndex("email")));
                        newData.put("person_meet", cursor.getString(cursor.getColumnIndex("person_meet")));
                        newData.put("vehicle_no", cursor.getString(cursor.getColumnIndex("vehicle_no")));
                        newData.put("company", cursor.getString(cursor.getColumnIndex("company")));
                        newData.put("local_id", cursor.getString(cursor.getColumnIndex("local_id")));
                        newData.put("local_in_time", cursor.getString(cursor.getColumnIndex("local_in_time")));
                        newData.put("host_id", cursor.getString(cursor.getColumnIndex("host_id")));
                        newData.put("visitor_pic", cursor.getString(cursor.getColumnIndex("visitor_pic")));
                        newData.put("visitor_from", cursor.getString(cursor.getColumnIndex("visitor_from")));
                        newData.put("visitor_category", cursor.getString(cursor.getColumnIndex("visitor_category")));
                        newData.put("flats", cursor.getString(cursor.getColumnIndex("flats")));
                        newData.put("subscribe", cursor.getString(cursor.getColumnIndex("subscribe")));
                        newData.put("visitor_req", cursor.getString(cursor.getColumnIndex("visitor_req")));
                        newData.put("status", cursor.getString(cursor.getColumnIndex("status")));
                        newData.put("visitorPassNo", cursor.getString(cursor.getColumnIndex("visitorPassNo")));
                        newData.put("client_event_id", cursor.getString(cursor.getColumnIndex("client_event_id")));
                        newData.put("event_name", cursor.getString(cursor.getColumnIndex("event_name")));
                        newData.put("id_type", cursor.getString(cursor.getColumnIndex("id_type")));
                        newData.put("id_number", cursor.getString(cursor.getColumnIndex("id_number")));
                        newData.put("dynamic_field_values", cursor.getString(cursor.getColumnIndex("dynamic_field_values")));
                        newData.put("designation", cursor.getString(cursor.getColumnIndex("designation")));
                        newData.put("country_code", cursor.getString(cursor.getColumnIndex("country_code")));
                        newData.put("lr_number", cursor.getString(cursor.getColumnIndex("lr_number")));
                        newData.put("star", cursor.getString(cursor.getColumnIndex("star")));
                        newData.put("tenant_company", cursor.getString(cursor.getColumnIndex("tenant_company")));
                        newData.put("device_details", cursor.getString(cursor.getColumnIndex("device_details")));
                        newData.put("continue_from_phone", cursor.getString(cursor.getColumnIndex("continue_from_phone")));
                        newData.put("visitor_pic_url", cursor.getString(cursor.getColumnIndex("visitor_pic_url")));
                        visitorData.add(newData);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitorData;
    }

    /**
     * An empty tenantCompanyId selects every employee. Any other value filters with a bound
     * argument. A null id makes isEmpty throw, and the outer catch then returns an empty list.
     */
    public static ArrayList<String> getPersonToMeetList(String tenantCompanyId) {
        ArrayList<String> personNameList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String qry = "";
            String[] args = null;
            if (tenantCompanyId.isEmpty())
                qry = "SELECT * FROM tbl_employee";
            else {
                qry = "SELECT * FROM tbl_employee WHERE tenant_company_id=?";
                args = new String[]{tenantCompanyId};
            }
            cursor = rDB.rawQuery(qry, args);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        // The inner try wraps each row on its own, so a row that fails to read is
                        // skipped while the rest are still added.
                        try {
                            personNameList.add(cursor.getString(cursor.getColumnIndex("name")));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return personNameList;
    }

    /**
     * Returns the name on the first employee row whose host_id matches, or an empty string when
     * none does. The query runs outside the try, so an error in it reaches the caller; the finally
     * only closes the cursor.
     */
    public static String getHostName(String userId) {
        String name = "";
        Cursor cursor = db.rawQuery("SELECT name from tbl_employee WHERE host_id=?", new String[]{String.valueOf(userId)});
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("Abc :", "userId = " + userId);
        return name;
    }

    /**
     * The reverse of getHostName. If several employees share a name, the first row returned wins.
     * Only host_id is selected, so reading column 0 is enough.
     */
    public static String getUserId(String name) {
        String userId = "";
        Cursor cursor = db.rawQuery("SELECT host_id from tbl_employee WHERE name=?", new String[]{String.valueOf(name)});
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                userId = cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("Abc :", "userId = " + userId);
        return userId;
    }

    /**
     * Returns the first idcard_pic row, or an empty string when the table is empty. There is no
     * ORDER BY, so with several rows the one returned is whichever SQLite yields first.
     */
    public String getIdCardPic() {
        String idCardPic = "";
        Cursor cursor = db.rawQuery("SELECT idcard_pic from tbl_otp_flow_id_pic", null);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                idCardPic = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return idCardPic;
    }

    /**
     * Same pattern as getIdCardPic, applied to the visitor picture table.
     */
    public String getVisitorPic() {
        String visitorPic = "";
        Cursor cursor = db.rawQuery("SELECT visitor_pic from tbl_otp_flow_visitor_pic", null);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                visitorPic = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitorPic;
    }

    /**
     * The key names the column to set. Every visitor row with the given local_id gets the new
     * value, and columns not named keep theirs. For example, ("status", "x", "7") sets status to x
     * where local_id is 7.
     */
    public void updateVisitorField(String key, String val, String localId) {
        try {
            cv = new ContentValues();
            cv.put(key, val);
            String whereClause = "local_id=?";
            db.update("tbl_client_site_visitor", cv, whereClause, new String[]{String.valueOf(localId)});
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Despite its name, the id argument is matched against the name column, while key names the
     * column to write. For example, ("value", "on", "mode") sets value to on in the row whose name
     * is mode.
     */
    public void updateConfigField(String key, String val, String id) {
        try {
            cv = new ContentValues();
            cv.put(key, val);
            String whereClause = "name=?";
            db.update("tbl_configuration", cv, whereClause, new String[]{String.valueOf(id)});
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Looks up the visitor whose local_id equals UtilFunctions.current_local_id, appending that
     * value to the SQL unquoted. If several rows match, the loop keeps the last one's idcard_pic.
     * With no match, the result is an empty string.
     */
    public String getVisitorsIDPic() {
        String pictureUrl = "";
        Cursor cursor = null;
        try {
            String qry = "SELECT idcard_pic FROM tbl_client_site_visitor WHERE local_id = "
                    + UtilFunctions.current_local_id;
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        pictureUrl = cursor.getString(cursor.getColumnIndex("idcard_pic"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictureUrl;
    }


    /**
     * Overwrites the listed columns of the visitor row with this localId. local_id, local_in_time
     * and purpose are not in the set, so they keep the values written by insertVisitorDetail.
     */
    public void updateVisitorDetail(String localId, String hostId, String siteVisitorId, String idcardPic, String visitorPic,
                                    String name, String mobile, String email, String personMeet,
                                    String vehicleNo, String company, String visitorFrom, String visitorCategory, String Subscribe, String visitorReq, String status,
                                    String visitorPassNo, String clientEventId, String eventName, String idType, String idNumber, String designation, String countryCode, String lrNumber, int star, String tenant_company, String deviceDetails,
                                    String dyanmicFeildValues, String flats, String continueFromPhone, String visitorPicUrl) {
        try {
            cv = new ContentValues();
            cv.put("site_visitor_id", siteVisitorId);
            cv.put("host_id", hostId);
            cv.put("idcard_pic", idcardPic);
            cv.put("name", name);
            cv.put("mobile", mobile);
            cv.put("email", email);
            cv.put("person_meet", personMeet);
            cv.put("company", company);
            cv.put("tenant_company", tenant_company);
            cv.put("vehicle_no", vehicleNo);
            cv.put("visitor_pic", visitorPic);
            cv.put("visitor_from", visitorFrom);
            cv.put("lr_number", lrNumber);
            cv.put("visitor_category", visitorCategory);
            cv.put("subscribe", Subscribe);
            cv.put("visitor_req", visitorReq);
            cv.put("status", status);
            cv.put("visitorPassNo", visitorPassNo);
            cv.put("client_event_id", clientEventId);
            cv.put("event_name", eventName);
            cv.put("id_number", idNumber);
            cv.put("id_type", idType);
            cv.put("designation", designation);
            cv.put("country_code", countryCode);
            // star is stored as an integer, while getVisitorData and getVisitorDataList read it
            // back with getString.
            cv.put("star", star);
            cv.put("tenant_company", tenant_company);
            cv.put("device_details", deviceDetails);
            cv.put("dynamic_field_values", dyanmicFeildValues);
            cv.put("flats", flats);
            cv.put("continue_from_phone", continueFromPhone);
            cv.put("visitor_pic_url", visitorPicUrl);
            String whereClause = "local_id=?";
            // Any number of rows can match localId. If none do, nothing changes and the
            // affected-row count is ignored.
            db.update("tbl_client_site_visitor", cv, whereClause, new String[]{String.valueOf(localId)});
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Creates a visitor row with a caller-chosen localId. This is the only method here that writes
     * local_in_time, and the values listed below are what getVisitorData and getVisitorDataList
     * later read back by column name.
     */
    public void insertVisitorDetail(String localInTime, String localId, String hostId, String siteVisitorId, String idcardPic, String visitorPic,
                                    String purpose, String name, String mobile, String email, String personMeet,
                                    String vehicleNo, String company, String visitorFrom, String visitorCategory, String subscribe, String visitorReq,
                                    String status, String visitorPassNo, String clientEventId, String eventName, String idType, String idNumber, String designation,
                                    String countryCode, String lrNumber, int star, String tenant_company, String deviceDetails, String dyanmicFeildValues,
                                    String flats, String continueFromPhone, String visitorPicUrl) {
        try {
            cv = new ContentValues();
            cv.put("local_id", localId);
            cv.put("local_in_time", localInTime);
            cv.put("host_id", hostId);
            cv.put("site_visitor_id", siteVisitorId);
            cv.put("idcard_pic", idcardPic);
            cv.put("purpose", purpose);
            cv.put("name", name);
            cv.put("mobile", mobile);
            cv.put("email", email);
            cv.put("person_meet", personMeet);

            cv.put("vehicle_no", vehicleNo);
            cv.put("company", company);
            cv.put("visitor_pic", visitorPic);
            cv.put("visitor_from", visitorFrom);
            cv.put("lr_number", lrNumber);
            cv.put("visitor_category", visitorCategory);
            cv.put("visitor_req", visitorReq);
            cv.put("subscribe", subscribe);
            cv.put("status", status);
            cv.put("visitorPassNo", visitorPassNo);
            cv.put("client_event_id", clientEventId);
            cv.put("event_name", eventName);
            cv.put("id_number", idNumber);
            cv.put("id_type", idType);
            cv.put("dynamic_field_values", dyanmicFeildValues);
            cv.put("designation", designation);
            cv.put("country_code", countryCode);
            cv.put("star", star);
            cv.put("tenant_company", tenant_company);
            cv.put("device_details", deviceDetails);
            cv.put("flats", flats);
            cv.put("continue_from_phone", continueFromPhone);
            cv.put("visitor_pic_url", visitorPicUrl);
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that
            // return value is not checked here.
            db.insert("tbl_client_site_visitor", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Adds one event row. getEventNames lists these rows, and getEventNameId maps a name back to
     * its client_event_id.
     */
    public static void insertEventDetails(String eventId, String eventName) {
        try {
            cv = new ContentValues();
            cv.put("client_event_id", eventId);
            cv.put("event_name", eventName);
            db.insert("tbl_event", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Stores one dynamic form field definition. The values argument goes into the spinnerValues
     * column and limit into field_limit; getFieldValues reads them back under those names.
     */
    public static void insertFieldValues(String iconName, String viewType, String hint, String inputType, String fieldName, String values, String limit, String isReq, String position) {
        try {
            cv = new ContentValues();
            cv.put("icon_name", iconName);
            cv.put("view_type", viewType);
            cv.put("hint", hint);
            cv.put("position", position);
            cv.put("field_limit", limit);
            cv.put("input_type", inputType);
            cv.put("field_name", fieldName);
            cv.put("is_required", isReq);
            cv.put("spinnerValues", values);
            db.insert("tbl_fields", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Adds one tenant company row. getTenantCompanies reads these rows back as TenantCompanyData
     * objects.
     */
    public static void insertTenantCompany(String tenant_company_id, String tenant_company_name, String tenant_no, String tenant_company_logo) {
        try {
            cv = new ContentValues();
            cv.put("tenant_company_id", tenant_company_id);
            cv.put("tenant_company_name", tenant_company_name);
            cv.put("tenant_no", tenant_no);
            cv.put("tenant_company_logo", tenant_company_logo);
            db.insert("tbl_tenant_company", null, cv);
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Lists every event name in the order SQLite returns them, without removing duplicates.
     */
    public ArrayList<String> getEventNames() {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            String qry = "SELECT event_name FROM tbl_event";
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
                        names.add(eventName);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Only the argument is trimmed before matching, so " Expo " matches a stored "Expo", but a
     * stored name with its own spaces does not match. With duplicate names the last row wins, and
     * a null name makes trim throw inside the try, which returns an empty string.
     */
    public String getEventNameId(String eventName) {
        String clientEventId = "";
        Cursor cursor = null;
        try {
            String qry = "SELECT client_event_id FROM tbl_event WHERE event_name = ?";
            cursor = db.rawQuery(qry, new String[]{eventName.trim()});
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        clientEventId = cursor.getString(cursor.getColumnIndex("client_event_id"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clientEventId;
    }

    /**
     * Maps each tenant company row to a TenantCompanyData. The result is empty if the table is
     * empty or any column read fails on the first row.
     */
    public static ArrayList<TenantCompanyData> getTenantCompanies() {
        Cursor cursor = null;
        ArrayList<TenantCompanyData> listCompanies = new ArrayList<>();
        try {
            String qry = "SELECT * FROM tbl_tenant_company";
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        TenantCompanyData tcData = new TenantCompanyData();
                        tcData.setId(cursor.getString(cursor.getColumnIndex("tenant_company_id")));
                        tcData.setCompanyName(cursor.getString(cursor.getColumnIndex("tenant_company_name")));
                        tcData.setCompanyNo(cursor.getString(cursor.getColumnIndex("tenant_no")));
                        tcData.setCompanyLogo(cursor.getString(cursor.getColumnIndex("tenant_company_logo")));
                        listCompanies.add(tcData);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCompanies;
    }

    /**
     * Rows are sorted by the position column, so the returned FieldModel list follows the stored
     * field order.
     */
    public static ArrayList<FieldModel> getFieldValues() {
        Cursor cursor = null;
        ArrayList<FieldModel> fieldValues = new ArrayList<FieldModel>();
        try {
            String qry = "SELECT * FROM tbl_fields ORDER BY position";
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        FieldModel fm = new FieldModel();
                        fm.setIconName(cursor.getString(cursor.getColumnIndex("icon_name")));
                        fm.setFieldName(cursor.getString(cursor.getColumnIndex("field_name")));
                        fm.setValues(cursor.getString(cursor.getColumnIndex("spinnerValues")));
                        fm.setViewType(cursor.getString(cursor.getColumnIndex("view_type")));
                        fm.setLimit(cursor.getString(cursor.getColumnIndex("field_limit")));
                        fm.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                        fm.setIsRequired(cursor.getString(cursor.getColumnIndex("is_required")));
                        fm.setHint(cursor.getString(cursor.getColumnIndex("hint")));
                        fm.setInputType(cursor.getString(cursor.getColumnIndex("input_type")));
                        fieldValues.add(fm);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fieldValues;
    }

    /**
     * Returns only the field names. Unlike getFieldValues, there is no ORDER BY, so the order may
     * differ from the position order.
     */
    public static ArrayList<String> getAllFieldNames() {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<String>();
        try {
            String qry = "SELECT field_name FROM tbl_fields";
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String fieldName = cursor.getString(cursor.getColumnIndex("field_name"));
                        list.add(fieldName);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Only val is bound as an argument; column and whereCol are pasted into the SQL as identifiers
     * and must be real column names of tbl_country_code. With ("a", "b", "x"), the query is SELECT
     * a FROM tbl_country_code WHERE b = ?, and the last matching row's a is returned, or an empty
     * string when none match.
     */
    public static String getCountryDetails(String column, String whereCol, String val) {
        String countryDetail = "";
        Cursor cursor = null;
        try {
            String qry = "SELECT " + column + " FROM tbl_country_code WHERE " + whereCol + " = ?";
            cursor = rDB.rawQuery(qry, new String[]{String.valueOf(val)});
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        countryDetail = cursor.getString(cursor.getColumnIndex(column));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.d("Error in loading", "error.............. :  " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryDetail;
    }

    /**
     * Empties only the slide, event and tenant company tables. Configuration, employees,
     * apartments, visitors and form fields are left in place.
     */
    public void resetTable() {
        deleteTableData("tbl_slides");
        deleteTableData("tbl_event");
        deleteTableData("tbl_tenant_company");
    }

    /**
     * Empties all ten tables this class writes. tbl_country_code is not cleared, because this
     * class only reads from it.
     */
    public void resetAllTables() {
        deleteTableData("tbl_event");
        deleteTableData("tbl_tenant_company");
        deleteTableData("tbl_slides");
        deleteTableData("tbl_apartment");
        deleteTableData("tbl_configuration");
        deleteTableData("tbl_client_site_visitor");
        deleteTableData("tbl_employee");
        deleteTableData("tbl_fields");
        deleteTableData("tbl_otp_flow_id_pic");
        deleteTableData("tbl_otp_flow_visitor_pic");
    }

}
