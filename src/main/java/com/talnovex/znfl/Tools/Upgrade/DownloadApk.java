/*
 * Downloads an APK from the given URL on a worker thread while a non-cancelable horizontal
 * progress dialog tracks the bytes, saves it as update.apk in the app's external files folder, and
 * opens the system installer on it through a FileProvider. The result is reported once to the
 * handler, as FINISH or FAILED in msg.obj, after the dialog is dismissed.
 */
package com.talnovex.znfl.Tools.Upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示进度并下载新版 APK 到应用自己的存储，完成后交给安装程序并发送 "FINISH"，失败发送 "FAILED"。
 */
public class DownloadApk {
    private Activity activity;
    private Handler handler;
    private String url;

    public DownloadApk(Activity activity, Handler handler, String url) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
    }

    public void loadNewVersionProgress() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        // Because the dialog can't be cancelled, it stays up until the worker dismisses it,
        // whichever way the download ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    File apk = download(progressDialog);
                    install(apk);
                    // Reached only if both the download and the installer launch complete without
                    // throwing; an error in either gives FAILED.
                    result = "FINISH";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "FAILED";
                }
                progressDialog.dismiss();
                Message msg = handler.obtainMessage();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private File download(ProgressDialog progressDialog) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getContentLength returns -1 when the server sends no length, and that is clamped to a
        // maximum of 0.
        progressDialog.setMax(Math.max(connection.getContentLength(), 0));
        // The fixed name means each download overwrites the previous file.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(apk);
        byte[] buffer = new byte[4096];
        int len, total = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
            progressDialog.setProgress(total);
        }
        out.close();
        in.close();
        connection.disconnect();
        return apk;
    }

    private void install(File apk) {
        // The authority is the package name plus .fileprovider; FileProvider throws unless a
        // provider with that authority covers this folder, and that exception also ends in FAILED.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
