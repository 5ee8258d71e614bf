/*
 * Countdown that locks a verification-code TextView while it runs. Each tick disables clicks,
 * marks the view selected and shows the remaining whole seconds in gray. On finish it restores the
 * send-code label, clickability and the orange color.
 */
package com.zendevia.gaming.widgets;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer{
	private TextView tv_vertify;
	
    public TimeCount(long millisInFuture, long countDownInterval, TextView vertify) {
          super(millisInFuture, countDownInterval);
          this.tv_vertify = vertify;
     }

    @Override
    public void onFinish() {//倒计时的结束
    	   tv_vertify.setText("发送验证码");
           tv_vertify.setClickable(true);
           tv_vertify.setTextColor(Color.parseColor("#ffb411"));
           tv_vertify.setSelected(false);
     }

	@Override
	public void onTick(long millisUntilFinished) {//倒计时显示
		 tv_vertify.setClickable(false);
		 tv_vertify.setSelected(true);
		 // Integer division truncates, so 59999 ms remaining shows "59s".
		 tv_vertify.setText(millisUntilFinished / 1000 + "s");
		 tv_vertify.setTextColor(Color.parseColor("#bfbfbf"));
	}
	}
