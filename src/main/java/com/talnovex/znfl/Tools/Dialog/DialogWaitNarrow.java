/*
 * Shows a waiting dialog with no buttons and a message set by the caller; outside taps cannot
 * close it, so the caller must end it with disappear(), which dismisses the stored dialog.
 */
package com.talnovex.znfl.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnovex.znfl.R;

public class DialogWaitNarrow {
    private AlertDialog alertDialog;

    public void dialogWaitingFunc(final Activity activity, final String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_wait_narrow,null);
        builder.setView(dialogWaitView);
        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_wait);
        dialogContent.setText(content);
        alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each call stores a new dialog in the field, and disappear() dismisses only the latest
        // one.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Before any call to dialogWaitingFunc the field is null, so this throws NullPointerException.
     */
    public void disappear(){
        alertDialog.dismiss();
    }
}
