/*
 * Base for screens that make protocol requests: constructors pass straight through to
 * BaseActivity, a finished task does nothing, and a failed task shows the server message as a
 * toast, or the error text when the message is empty. A failure whose msgtype is "2" also clears
 * the current user and opens the login screen; subclasses handle success themselves.
 */
package com.zendevia.gaming.activity;

import android.text.TextUtils;

import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.net.ProcotolCallBack;

/**
 * 可以网络访问，但默认不会访问任何協议
 * 
 */
public abstract class BaseProtocolActivity extends BaseActivity implements
		ProcotolCallBack {
	public BaseProtocolActivity(int resId) {
		super(resId);
	}

	public BaseProtocolActivity(int resId, boolean isInstance) {
		super(resId, isInstance);
	}

	public BaseProtocolActivity(int layoutResID, boolean isInstance,
			boolean ishaveBase) {
		super(layoutResID, isInstance, ishaveBase);

	}

	public BaseProtocolActivity(int layoutResID, int defaultImageId) {
		super(layoutResID, defaultImageId);

	}

	public BaseProtocolActivity(int resId, boolean isInstance,
			int defaultImageId, int round) {
		super(resId, isInstance, defaultImageId, round);
	}

	@Override
	public void onTaskFinished(String requestCode) {

	}

	@Override
	public void onTaskFail(BaseModel result) {
		if (!TextUtils.isEmpty(result.getMsg())) {
			showToast("" + result.getMsg());
		} else {
			showToast("" + result.getError());
		}
		// Constant-first equals, so a null msgtype simply skips the logout; the user is cleared
		// before the login screen starts.
		if ("2".equals(result.getMsgtype())) {
			// 清除当前用户并跳转登录
			UserInfoManager.getInstance().setNowUser(null);
			if (!BaseApplication.getInstance().getActivityManager()
					.currentActivity().equals(LoginActivity.class)) {
				startActivity(LoginActivity.class);
			}
		}
	}
}
