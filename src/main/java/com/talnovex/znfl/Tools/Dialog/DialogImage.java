/*
 * Reuses the single-button dialog with the dialog_image layout, which must hold the same title,
 * description and confirm-button ids; dialogGiftFunc only forwards its arguments.
 */
package com.talnovex.znfl.Tools.Dialog;

import android.app.Activity;
import android.os.Handler;

import com.talnovex.znfl.R;

/**
 * 带图片的单按钮对话框，按钮向 handler 发送 arg1 = flag。
 */
public class DialogImage extends DialogSingleText {

    public void dialogGiftFunc(Activity activity, Handler handler, int flag, String title, String content, String txtButton) {
        dialogSingleTextFunc(activity, handler, flag, title, content, txtButton);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_image;
    }
}
