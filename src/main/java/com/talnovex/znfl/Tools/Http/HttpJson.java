/*
 * Sends a JSON body by POST on a new thread and hands the reply text back through a Handler, so
 * callers on the main thread never block on the network. The worker sends exactly one message: the
 * body for any HTTP status, or the exception text on failure.
 */
package com.talnovex.znfl.Tools.Http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以 JSON 为请求体异步 POST，回复体以 String 放在 msg.obj 交给 handler；
 * 失败时 obj 为失败原因的文字，不会为 null。
 */
public class HttpJson {

    public void asyncPost(final Handler handler, final String url, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = post(url, json);
                } catch (Exception e) {
                    // The exception text takes the body's place, so callers can tell a failure
                    // apart only by its content.
                    result = e.toString();
                }
                Message msg = handler.obtainMessage();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and for reading; a timeout ends up as the exception
            // text above.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Status 400 and above reads the error stream, so an error body comes back as a normal
            // result; a null stream yields an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
