/*
 * Exercises the app's database lookups and web-service calls directly, with nothing on screen but
 * the home built for one activation key. Each test first builds that home, then calls static
 * DataBaseHelper or AppWebService methods and compares their answers with the data the stub server
 * serves. The default-data refresh is started through MainActivity.executeDefaultDataSetup and
 * read only after finishTasks returns. The last test runs its own one-shot socket server so that
 * the app receives a truncated chunked response.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.database.DataBaseHelper;
import com.solvano.database.SQLiteHelper;
import com.solvano.model.FieldModel;
import com.solvano.model.SocietyData;
import com.solvano.network.AppWebService;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The public calls nothing in the app uses yet, against the replacement server and the data a sync stored. */
public class StandingCallsTest extends KioskTestBase {

    @Test
    public void defaultDataSetupRefreshesTheEventsAndVisitorCategory() throws Exception {
        MainActivity home = home("NGP-1001");
        DataBaseHelper db = DataBaseHelper.getInstance(TrueinApplication.getAppContext());
        // The category stored by the first sync is checked before the refresh, so that the last
        // assertion shows a change and not a value that was already there.
        assertEquals("Visitor", db.getConfigData().get("visitor_category"));

        home.executeDefaultDataSetup("sync_for", "events");
        // The refresh runs in the background, so the database is read only after finishTasks
        // returns.
        finishTasks();
        assertEquals(Arrays.asList("Annual Meet", "Vendor Day"), db.getEventNames());
        assertEquals("42", db.getEventNameId("Vendor Day"));
        // Every event writes its category over the one before: the last one stays.
        assertEquals("Vendor", db.getConfigData().get("visitor_category"));
    }

    @Test
    public void lookUpsReadWhatTheSyncStored() throws Exception {
        home("NGP-1001");
        String image = TrueinApplication.BASE_URL + "images/";
        // The stored file names come back as full URLs, with BASE_URL plus "images/" in front,
        // which is how the expected list is built.
        assertEquals(Arrays.asList(image + "slide_1a.jpg", image + "slide_1b.jpg"), DataBaseHelper.getPictureUrls());
        assertEquals(Arrays.asList("A", "B"), DataBaseHelper.getBuildingNames());
        List<SocietyData> flats = DataBaseHelper.getApartmentDetails("A");
        assertEquals(2, flats.size());
        assertEquals("102", flats.get(1).getFlatNo());
        assertEquals(Arrays.asList("Anjali Desai", "Front Office"), DataBaseHelper.getPersonToMeetList("51"));
        // An empty apartment id is expected to give three names, one more than the two listed for
        // id "51".
        assertEquals(3, DataBaseHelper.getPersonToMeetList("").size());
        assertEquals("Rohan Malhotra", DataBaseHelper.getHostName("12"));
        assertEquals("13", DataBaseHelper.getUserId("Front Office"));
        assertEquals("Brightly Design", DataBaseHelper.getTenantCompanies().get(1).getCompanyName());
        List<FieldModel> fields = DataBaseHelper.getFieldValues();
        assertEquals("temperature", fields.get(1).getFieldName());
        assertEquals("Normal,High", fields.get(1).getValues());
        assertTrue(DataBaseHelper.getAllFieldNames().contains("visitor_pass_no"));
        assertEquals("91", DataBaseHelper.getCountryDetails("phonecode", "iso", "IN"));
        for (String[] country : new String[][]{{"RU", "7"}, {"TM", "993"}, {"CD", "243"}, {"WS", "685"}, {"YT", "262"}, {"CC", "61"}}) {
            // The first argument is assertEquals' message, so a failure names the ISO code whose
            // phone code is wrong.
            assertEquals(country[0], country[1], DataBaseHelper.getCountryDetails("phonecode", "iso", country[0]));
        }
        // An app update that raises the database version keeps one row per country.
        SQLiteDatabase updated = new SQLiteHelper(TrueinApplication.getAppContext(), 27).getWritableDatabase();
        assertEquals(239, DatabaseUtils.queryNumEntries(updated, "tbl_country_code"));
        // The extra connection is closed so that it does not keep the database file open.
        updated.close();
    }

    @Test
    public void getRequestsReturnTheBodyOrZero() throws Exception {
        home("NGP-1001");
        String device = prefs().getString("clientDeviceId", "0");
        // The device id is read from the same preferences the app keeps, with "0" when the key is
        // missing.
        String list = AppWebService.sendByGet(AppWebService.URL_GET_VISITOR_APPROVAL_LIST + "&client_site_id=1&client_device_id=" + device);
        assertTrue(list.startsWith("[{") && list.contains("\"site_visitor_id\":\"1004\""));
        // No image by this name is expected on the server, and sendByGet is expected to give "0"
        // rather than a body.
        assertEquals("0", AppWebService.sendByGet(TrueinApplication.BASE_URL + "images/none.png"));

        // A 200 whose connection drops partway through the body is a failure, not the part that came.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    client.setSoTimeout(5000);
                    // Up to 8 KB of the request is read and discarded before answering, so the
                    // response does not go out ahead of the request.
                    client.getInputStream().read(new byte[8192]);
                    // The body announces a 3-byte chunk holding "[{\n" and never sends the closing
                    // zero-length chunk, so the response is cut short after a 200 status.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\n[{\n\r\n".getBytes());
                    // Only the writing side is closed. The client reaches end of stream in the
                    // middle of the body while the connection stays open for reading.
                    client.shutdownOutput();
                    // The socket is kept open until the client closes its side, so the server
                    // thread does not end the exchange itself.
                    while (client.getInputStream().read(new byte[8192]) >= 0) { }
                } catch (IOException e) {
                    // Errors on this thread are only printed. The assertion on the test thread
                    // decides the outcome.
                    e.printStackTrace();
                }
            }).start();
            // The 3 bytes that did arrive must not be returned: a truncated body has to give the
            // same "0" as a failed request.
            assertEquals("0", AppWebService.sendByPost("http://127.0.0.1:" + cut.getLocalPort() + "/", Collections.singletonMap("client_site_id", "1")));
        }
    }
}
