/*
 * Plain stand-in for the zxing helper library's camera scanner (a device; not served). It only
 * shows that the scanner is open; the scanned text comes back as the result extra "codedContent",
 * which the host delivers.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("扫描二维码");
        setContentView(text);
    }
}
