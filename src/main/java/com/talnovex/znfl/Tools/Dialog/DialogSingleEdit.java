/*
 * Shows a modal dialog with a title, a text field with a hint and two buttons, and returns the
 * typed text to the caller through a Handler. Confirm posts a Message whose arg1 is the caller's
 * flag and whose obj is the text, then closes the dialog; cancel only closes it. The text field
 * and buttons are kept in fields, which are replaced on each call.
 */
package com.talnovex.znfl.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.znfl.R;

public class DialogSingleEdit {
    private Button btnCancel;
    private Button btnConfirm;
    private EditText edit;

    public void dialogSingleEditFunc(Activity activity, final Handler handler,final int flag, String title, String editTextFirst, String txtCancel, String txtConfirm){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogSingleView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_edit,null);
        builder.setView(dialogSingleView);

        TextView txtTitle = dialogSingleView.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        edit = dialogSingleView.findViewById(R.id.edit);           //输入框（hint）
        edit.setHint(editTextFirst);

        btnCancel = dialogSingleView.findViewById(R.id.btn_cancel);        //取消按钮（显示文字）
        btnConfirm = dialogSingleView.findViewById(R.id.btn_confirm);      //确认按钮（显示文字）
        btnCancel.setText(txtCancel);
        btnConfirm.setText(txtConfirm);
        AlertDialog dialog = builder.create();

        // dialog窗口
        Window window = dialog.getWindow();
        // 设置dialog的布局透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window background means only the inflated layout is seen, without the
        // platform's default dialog background.
        dialog.show();

        // 点空白处不关闭dialog
        dialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes confirm do nothing and leaves the dialog open; a field
                // holding only spaces still counts as text.
                if (!edit.getText().toString().equals("")){
                    Message msg = handler.obtainMessage();
                    msg.arg1 = flag;
                    msg.obj = edit.getText().toString();
                    // The message is queued before the dialog is dismissed, and the handler runs
                    // it later on its own looper.
                    handler.sendMessage(msg);
                    dialog.dismiss();
                }
            }
        });
    }
}
