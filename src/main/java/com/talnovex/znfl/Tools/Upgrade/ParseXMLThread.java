/*
 * Fetches an XML update description and reports it to a handler as one message, walking the
 * document with a pull parser and keeping the text of the name, version, url and description tags.
 * On success arg1 is set to the version number and obj to the other three strings joined by #; any
 * failure sends FAILED instead.
 */
package com.talnovex.znfl.Tools.Upgrade;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取服务器上的版本 XML：
 * <update><name>android</name><version>14</version><url>APK地址</url><description>说明</description></update>
 * 成功时 arg1 = version，obj = name#url#description；失败时 obj = "FAILED"。
 */
public class ParseXMLThread extends Thread {
    private Handler handler;
    private String url;

    public ParseXMLThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        // Taken before the try, so the catch fills this same message and only one is ever sent.
        Message msg = handler.obtainMessage();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String name = null, apkUrl = null, description = null, version = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Other tags are ignored, and a repeated tag keeps its last value.
                switch (parser.getName()) {
                    case "name": name = parser.nextText(); break;
                    case "version": version = parser.nextText(); break;
                    case "url": apkUrl = parser.nextText(); break;
                    case "description": description = parser.nextText(); break;
                }
            }
            in.close();
            connection.disconnect();
            // A missing tag leaves its variable null, and a non-numeric version makes parseInt
            // throw; both land in the catch. A version text of " 14 " becomes arg1 14.
            msg.arg1 = Integer.parseInt(version.trim());
            msg.obj = name.trim() + "#" + apkUrl.trim() + "#" + description.trim();
        } catch (Exception e) {
            e.printStackTrace();
            msg.obj = "FAILED";
        }
        handler.sendMessage(msg);
    }
}
