/*
 * Settings screen that links to push settings, about, user agreement, hotline and feedback, and
 * handles logout. Three soft-info requests, types "0", "1" and "2", go out as soon as the views
 * are found. Their replies fill phone, about and agreement, which the click handlers read later.
 * About and agreement pass their text on to SoftInfoActivity, which fetches the text itself if it
 * arrives empty. The hotline offers a dial dialog only once phone is filled. Logout clears the
 * stored user and the push alias and tags, then opens the login screen.
 */
package com.zendevia.gaming.activity.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DialogUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

//设置
public class SetActivity extends BaseProtocolActivity implements View.OnClickListener {
    protected TextView tv_notification;
    protected TextView tv_about;  //关于我们
    protected TextView tv_agreement; //用户协议
    protected TextView tv_hotline;
    protected TextView tv_feedback;
    protected TextView tv_log_out; //退出登录
    
    /**
     * Filled by onTaskSuccess; these stay empty until their replies arrive, and stay empty for
     * good if a request fails.
     */
    private String phone = "";
    private String about = "";
    private String agreement = "";

    public SetActivity() {
        super(R.layout.act_set);
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        // Each request code ends in the type sent from findIds: 0 is the hotline number, 1 is
        // about and 2 is the agreement.
        if ("rq_get_soft_info0".equals(result.getRequest_code())) {
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            phone=obj.getContent();
        }else if ("rq_get_soft_info1".equals(result.getRequest_code())) {
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            about=obj.getContent();
        }else if ("rq_get_soft_info2".equals(result.getRequest_code())) {
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            agreement=obj.getContent();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Failures of the three background soft-info requests skip the base handling, so the
        // screen stays quiet when one fails; any other failure goes to super.
        if (!result.getRequest_code().contains("rq_get_soft_info")) {
            super.onTaskFail(result);
        }
    }

    @Override
    public void findIds() {
        tv_notification = (TextView) findViewById(R.id.tv_notification);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_hotline = (TextView) findViewById(R.id.tv_hotline);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_log_out = (TextView) findViewById(R.id.tv_log_out);

        // The requests are sent from findIds, before initViews runs; a tap that comes before a
        // reply sees the empty starting value.
        ProtocolBill.getInstance().getSoftInfo(this, this, "0", false);
        ProtocolBill.getInstance().getSoftInfo(this, this, "1", false);
        ProtocolBill.getInstance().getSoftInfo(this, this, "2", false);
    }

    @Override
    public void initViews() {
        initTitle("设置");
        //推送设置
        tv_notification.setOnClickListener(this);
        //关于我们
        tv_about.setOnClickListener(this);
        //用户协议
        tv_agreement.setOnClickListener(this);
        //客服热线
        tv_hotline.setOnClickListener(this);
        //意见反馈
        tv_feedback.setOnClickListener(this);
        //退出登录
        tv_log_out.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notification: //推送设置
                startActivity(SetNotificationActivity.class);
                break;
            case R.id.tv_about: //关于我们
                // If about is still empty here, SoftInfoActivity receives empty content and
                // requests type "1" itself.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "1");
                map.put("content", about);
                startActivity(SoftInfoActivity.class, map);
                break;
            case R.id.tv_agreement: //用户协议
                HashMap<String, String> agreementMap = new HashMap<>();
                agreementMap.put("type", "2");
                agreementMap.put("content", agreement);
                startActivity(SoftInfoActivity.class, agreementMap);
                break;
            case R.id.tv_hotline://客服热线
                // When no number has arrived yet, a toast is shown instead of the dialog.
                if (!TextUtils.isEmpty(phone)) {
                    DialogUtil.getAlertDialog(this, "是否拨打电话", phone, "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    showToast("暂无客服热线");
                }
                break;
            case R.id.tv_feedback: //意见反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_log_out://退出登录
                DialogUtil.getAlertNoTitleDialog(this, "退出登录", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The stored user is cleared before anything else, so nothing keeps the
                        // logged-out account.
                        UserInfoManager.getInstance().setNowUser(null);
                        // 清空推送别名和标签
                        LinkedHashSet<String> tags = new LinkedHashSet<>();
                        // An empty alias and an empty tag set replace whatever the device was
                        // registered under. The callback only logs the outcome and does not hold
                        // up the rest of the logout.
                        JPushInterface.setAliasAndTags(getApplicationContext(), "", tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> set) {
                                switch (code) {
                                    // Code 0 is logged as success, and 6002 is logged as a timeout
                                    // to retry after 60s. Any other code is logged as an error
                                    // together with its value.
                                    case 0:
                                        String logs = "Set tag and alias success";
                                        Log.i("JPUSH", logs);
                                        break;
                                    case 6002:
                                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                                        Log.i("JPUSH", logs);
                                        break;
                                    default:
                                        logs = "Failed with errorCode = " + code;
                                        Log.e("JPUSH", logs);
                                }
                            }
                        });
                        JPushInterface.clearAllNotifications(getApplicationContext());
                        // Login is started first, and only then is finishAllExcept called with
                        // LoginActivity.class as the class to keep.
                        startActivity(LoginActivity.class);
                        finishAllExcept(LoginActivity.class);
                    }
                }).show();

                break;
        }
    }
}
