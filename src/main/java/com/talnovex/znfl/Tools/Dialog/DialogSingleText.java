/*
 * Builds a one-button alert from the layout that getLayout chooses, fills its title, description
 * and button, and shows it with a transparent window background. Tapping the button dismisses the
 * dialog and posts a message to the caller's handler, so the result arrives on that handler's
 * thread. Subclasses change only the layout and whether the back key can close the dialog.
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
import android.widget.TextView;

import com.talnovex.znfl.R;

/**
 * 单按钮提示框。按钮关闭对话框并向 handler 发送 arg1 = flag，obj 为按钮文字。
 */
public class DialogSingleText {
    /**
     * Set on each call and read by the button listener when it dismisses the dialog.
     */
    private AlertDialog dialog;

    public void dialogSingleTextFunc(Activity activity, final Handler handler, final int flag, String title, String content, final String txtButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with no parent, since AlertDialog attaches the view itself.
        View dialogView = LayoutInflater.from(activity).inflate(getLayout(), null);
        builder.setView(dialogView);
        TextView dialogTitle = dialogView.findViewById(R.id.txt_dialog_title);
        dialogTitle.setText(title);
        TextView dialogContent = dialogView.findViewById(R.id.txt_dialog_description);
        dialogContent.setText(content);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setText(txtButton);
        dialog = builder.create();

        // dialog窗口
        Window window = dialog.getWindow();
        // 设置dialog的布局透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelability comes from the subclass hook; touching outside the dialog is blocked after
        // show for every variant.
        dialog.setCancelable(isCancelable());
        dialog.show();

        // 点空白处不关闭dialog
        dialog.setCanceledOnTouchOutside(false);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                msg.obj = txtButton;
                handler.sendMessage(msg);
            }
        });
    }

    //对话框布局
    protected int getLayout() {
        return R.layout.dialog_single_text;
    }

    //返回键能否关闭
    protected boolean isCancelable() {
        return true;
    }
}
