/*
 * Shows a modal two-button dialog with a title and a description, and reports a press of the
 * second button to the caller's Handler as a Message with the flag in arg1 and no obj. The first
 * button only dismisses the dialog. The dialog is kept in a field so disappear() can close it from
 * elsewhere. disappear() must come after a call to dialogTwoBtnBigFunc; before that the field is
 * null and dismiss throws NullPointerException.
 */
package com.talnovex.znfl.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.Values.ConstantValue;

public class DialogTwoBtnBig {
    private AlertDialog dialog;

    public void dialogTwoBtnBigFunc(Activity activity, final Handler handler,final int flag, String title, String description, String txtBtnCancel, String txtBtnUpdate){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogWaitView = LayoutInflater.from(activity).inflate(R.layout.dialog_twobtn_big,null);
        builder.setView(dialogWaitView);
        TextView dialogTitle = dialogWaitView.findViewById(R.id.txt_dialog_title);
        dialogTitle.setText(title);

        TextView dialogContent = dialogWaitView.findViewById(R.id.txt_dialog_description);
        // FLAG_GO_SET also centers the description; every other flag keeps the layout's gravity.
        if (flag==ConstantValue.FLAG_GO_SET){
            dialogContent.setGravity(Gravity.CENTER);
        }
        dialogContent.setText(description);
        Button btnCancel = dialogWaitView.findViewById(R.id.btn_dialog_cancel);
        Button btnUpdate = dialogWaitView.findViewById(R.id.btn_dialog_update);
        btnCancel.setText(txtBtnCancel);
        btnUpdate.setText(txtBtnUpdate);
        // A second call overwrites this field, so disappear() then closes only the newest dialog.
        dialog = builder.create();

        // dialog窗口
        Window window = dialog.getWindow();
        // 设置dialog的布局透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // 点空白处不关闭dialog
        dialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                // The message is queued before the dialog is dismissed, so the handler sees it on
                // a later pass of its looper.
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
    }

    public void disappear(){
        dialog.dismiss();
    }
}
