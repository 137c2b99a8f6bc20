package com.solvano.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST of a body that is already encoded, such as "&a=1&b=2". Sibling of
 * AppWebService.sendByPost, which encodes a map instead.
 */
public class JSONFunction {

    /**
     * Returns the body of a 200 reply as one line, or "0" on another status. A failed
     * connection throws.
     */
    public static String sendPostRequest(String url, String postData) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setConnectTimeout(10000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
        wr.write(postData);
        wr.flush();
        wr.close();

        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "0";
        }
        StringBuilder response = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }
}
