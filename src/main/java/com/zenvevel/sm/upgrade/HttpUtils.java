/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null when any step
 * fails.
 */
package com.zenvevel.sm.upgrade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * readLine drops line breaks, so a body of "a\nb" comes back as "ab"; bytes are decoded with
     * the platform default charset.
     */
    public static String get(String url) {
        String responseData = null;

        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            URL hostUrl = new URL(url);

            //创建HttpURLConnection对象
            connection = (HttpURLConnection) hostUrl.openConnection();
            //发送的请求方式为Get请求
            connection.setRequestMethod("GET");
            //通过输入流读取返回的数据
            is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builderData = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builderData.append(line);
            }
            responseData = builderData.toString();
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an error status that makes getInputStream
            // throw, leaves responseData null; the exception itself is not logged.
            Log.e("UpdateChecker", "http post error");
        } finally {
            // Each close has its own guard, so a failure while closing one stream does not skip
            // the later cleanup or the disconnect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseData;
    }
}
