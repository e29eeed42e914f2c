/*
 * Drives a button label from a CountDownTimer and picks its behavior by the button's id:
 * R.id.btn_code is disabled and shows the seconds left, then is re-enabled on finish, while
 * R.id.btn_jump only shows the seconds.
 */
package com.talnovex.znfl.Tools.CountDown;

import android.os.CountDownTimer;
import android.widget.Button;

import com.talnovex.znfl.R;

public class CountDown extends CountDownTimer {

    private Button btnCode;

    public CountDown(Button btnCode, long millisInFuture, long countTimeInterval) {
        super(millisInFuture, countTimeInterval);
        this.btnCode = btnCode;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A button with any other id is left untouched by both callbacks.
        if (btnCode.getId() == R.id.btn_code) {
            btnCode.setClickable(false); //防止重复点击
            btnCode.setEnabled(false);
            // Integer division rounds down, so 59,400 ms left shows as 59.
            btnCode.setText(millisUntilFinished / 1000 + "s后重发");
        } else if (btnCode.getId() == R.id.btn_jump) {
            btnCode.setText("跳过 " + millisUntilFinished / 1000);
        }
    }

    @Override
    public void onFinish() {
        if (btnCode.getId() == R.id.btn_code) {
            btnCode.setText("重新获取"); //重新给Button设置文字
            btnCode.setClickable(true);//设置可点击
            btnCode.setEnabled(true);
        } else if (btnCode.getId() == R.id.btn_jump) {

        }

        cancel();
    }

}
