/*
 * Inflates the activity_deliver_count layout as this screen's content and adds no state, listeners
 * or logic of its own.
 */
package com.talnovex.znfl.Bill;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;

public class DeliverCountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_count);
    }
}
