/*
 * Splash screen: after a 3-second delay posted on the image view it opens login when no current
 * user is stored, otherwise the main screen, then finishes. Back presses are ignored while
 * waiting.
 */
package com.zendevia.gaming.activity;

import android.widget.ImageView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.bill.UserInfoManager;

/**
 * 
 * @category 启动页面
 * 
 */
public class LoadingActivity extends BaseActivity {
	private ImageView iv_loading;

	public LoadingActivity() {
		super(R.layout.act_loading, false, true);
	}

	@Override
	public void findIds() {
		iv_loading = (ImageView) findViewById(R.id.iv_loading);

	}

	@Override
	public void initViews() {
		// The Runnable runs on the main thread through the view's handler.
		iv_loading.postDelayed(action, 3000);
	}

	private Runnable action = new Runnable() {

		@Override
		public void run() {
			checkJump();
		}
	};

	/**
	 * 检查是去主界面or去登录界面
	 */
	private void checkJump() {
		if (UserInfoManager.getInstance().getNowUser() == null) {
			startActivity(LoginActivity.class);
		} else {
			startActivity(MainActivity.class);
		}
		// Finishing removes the splash, so back from the next screen does not return here.
		finish();
	}

	@Override
	public void onBackPressed() {

	}

}
