package com.minomex.dhunter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET off the main thread.
 */
public class HttpUtils {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * GETs the url on a new thread and hands the body to the callback on that thread.
     * A failed request makes no callback; it is printed.
     */
    public static void doGetAsyn(final String urlStr, final CallBack callBack) {
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        System.out.println("GET " + urlStr + ": " + conn.getResponseCode());
                        conn.disconnect();
                        return;
                    }
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    is.close();
                    conn.disconnect();
                    callBack.onRequestComplete(bos.toString("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
