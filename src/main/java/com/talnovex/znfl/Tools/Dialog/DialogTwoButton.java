/*
 * Shows a modal confirm dialog with a title, content text and two buttons labelled by the caller.
 * Confirm closes the dialog and then sends the caller's Handler a Message that carries only the
 * flag in arg1. Cancel, or the back key, closes the dialog with no message. The views are cached
 * in fields that every call overwrites, but the dialog itself is a local, so nothing in this class
 * can close it from outside.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.znfl.R;

public class DialogTwoButton {
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnCancel;
    private Button btnConfirm;
    private ImageView imgLogo;


    public void dialogErrorFunc(Activity activity, final Handler handler, final int flag, String title, String content, String txtCancel, String txtConfirm){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_btn,null);
        builder.setView(view);

        txtTitle = view.findViewById(R.id.title);        //标题（显示文字）
        txtContent = view.findViewById(R.id.content);    //内容（显示文字）
        btnCancel = view.findViewById(R.id.btn_cancel);        //取消按钮（显示文字）
        btnConfirm = view.findViewById(R.id.btn_confirm);      //确认按钮（显示文字）
        txtTitle.setText(title);
        txtContent.setText(content);
        btnCancel.setText(txtCancel);
        btnConfirm.setText(txtConfirm);

        // Both click listeners below capture this local, which is how each one can dismiss the
        // dialog.
        AlertDialog dialogError = builder.create();

        // dialog窗口
        Window window = dialogError.getWindow();
        // 设置dialog的布局透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();

        // 点空白处不关闭dialog
        dialogError.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogError.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogError.dismiss();
                // Dismissing first does not stop the send; obtainMessage takes a pooled Message
                // already tied to this handler.
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                handler.sendMessage(msg);
            }
        });
    }

}
