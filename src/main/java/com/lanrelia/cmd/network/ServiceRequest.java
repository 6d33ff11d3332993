package com.lanrelia.cmd.network;

import com.lanrelia.cmd.parser.IParser;
import com.lanrelia.cmd.parser.JsonParser;
import com.lanrelia.cmd.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's JSON text to the web service and parses the answer. Blocking: call it off the
 * main thread.
 */
public class ServiceRequest {

    private static final IParser PARSER = new JsonParser();

    /**
     * When the setting cmd.server (e.g. http://127.0.0.1:8080) is set, it replaces the scheme and
     * host of the URL; unset, the URL is used as it is.
     */
    public static String resolve(String url) {
        String server = System.getProperty("cmd.server");
        int hostStart = url.indexOf("://");
        if (StringUtils.isNullOrEmpty(server) || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static ServiceResponse send(String url, int event, String json, Object requestObj) {
        ServiceResponse response = PARSER.parseData(event, post(resolve(url), json));
        response.setRequestObj(requestObj);
        return response;
    }

    /**
     * The answer's body, or null when the server cannot be reached.
     */
    private static String post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write((json == null ? "" : json).getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
