/*
 * Drives the sign-in screen: phone-and-password login, WeChat login through ShareSDK, and two
 * lazily built dialogs for registration and password reset that are inflated once and reused.
 * Click handlers check the input locally and then send requests through the ProtocolBill
 * singleton, passing this activity as the callback, so every server reply comes back into
 * onTaskSuccess or onTaskFail and is told apart by its request code. WeChat authorization replies
 * are posted to a Handler, which then sends the WeChat login request. The openid, nickname and
 * headimg fields carry WeChat identity from authorization into a later registration request. A
 * successful login or registration stores the user, registers a JPush alias and tags, opens
 * MainActivity and finishes this screen.
 */
package com.zendevia.gaming.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.person.SoftInfoActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.CityObj;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DeviceUtil;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.SPUtil;
import com.zendevia.gaming.widgets.TimeCount;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseProtocolActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    protected EditText et_phone;
    protected EditText et_password;
    protected TextView tv_login;
    protected TextView tv_forget;
    protected TextView tv_register;
    protected LinearLayout ll_wechat;

    /**
     * Inflated in findIds before any dialog exists, so hideKeyboard can reach the register fields
     * even if the dialog was never shown.
     */
    private View view_register;
    private Dialog dia_register;

    protected EditText et_register_phone;
    protected EditText et_register_code;
    protected EditText et_register_password;
    protected EditText et_expand_code;
    protected TextView tv_get_register_code;
    protected TextView tv_register_commit;
    protected ImageView iv_register_close;
    protected ImageView iv_scan;
    protected ImageView iv_agree;
    protected TextView tv_agreement;

    /**
     * Built with 60000 and 1000 and the register code button, but only started from onTaskSuccess
     * once the server has accepted the SMS request. A rejected request leaves the button as it
     * was.
     */
    private TimeCount tc_register;

    private View view_forget;
    private Dialog dia_forget;

    protected EditText et_forget_phone;
    protected EditText et_forget_code;
    protected EditText et_forget_password;
    protected TextView tv_get_forget_code;
    protected TextView tv_forget_commit;
    protected ImageView iv_forget_close;

    private TimeCount tc_forget;
    /**
     * Progress dialog shown while WeChat authorization runs. Each exit path of authorize and every
     * platform callback dismisses it.
     */
    private Dialog dialog;
    /**
     * Bound to this activity as its Callback in initViews, so the platform callbacks can hand
     * their follow-up work to the handler's thread.
     */
    private Handler handler;
    /**
     * Filled from the platform database when WeChat authorization completes, and sent with the
     * WeChat login request and with any registration. showRegister(false) resets them to empty
     * strings.
     */
    private String openid = "", nickname = "", headimg = "";
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Agreement text from the soft-info request made in findIds. It stays an empty string until
     * that reply arrives.
     */
    private String agreement = "";

    /**
     * Passes the layout to the base activity along with two flags whose meaning is set in
     * BaseProtocolActivity.
     */
    public LoginActivity() {
        super(R.layout.act_login, false, true);
    }

    /**
     * Every reply is routed by its request code. The login and register branches run the same
     * steps, and codes not listed here are ignored.
     */
    public void onTaskSuccess(BaseModel result) {
        if ("rq_city_list".equals(result.getRequest_code())) {
            ArrayList<CityObj> cityObjs = (ArrayList<CityObj>) result.getResult();
            // Cached so initViews skips the city-list request on later launches.
            SPUtil.saveObjectToShare("key_city_list", cityObjs);
        } else if ("rq_login".equals(result.getRequest_code())) {
            UserObj userObj = (UserObj) result.getResult();
            showToast(result.getMsg());
            // The user must be stored before setJpush, because setJpush reads it back from
            // UserInfoManager to build the alias.
            UserInfoManager.getInstance().setNowUser(userObj);
            setJpush();
            startActivity(MainActivity.class);
            finish();
        } else if ("rq_register".equals(result.getRequest_code())) {
            UserObj userObj = (UserObj) result.getResult();
            showToast(result.getMsg());
            UserInfoManager.getInstance().setNowUser(userObj);
            setJpush();
            startActivity(MainActivity.class);
            finish();
        } else if ("rq_rest_password".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            showLogin();
        } else if ("rq_get_sms1".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // The countdown starts only after the server confirms that a code was sent. A failed
            // request leaves the button usable at once.
            tc_register.start();
        } else if ("rq_get_sms2".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            tc_forget.start();
        } else if ("rq_get_soft_info2".equals(result.getRequest_code())) {
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            agreement = obj.getContent();
        }
    }

    /**
     * City-list failures are dropped silently and never reach the base handler. For a failed login
     * whose msgtype is "3", the register dialog opens with showRegister(true), which keeps any
     * WeChat identity fields.
     */
    public void onTaskFail(BaseModel result) {
        if (!"rq_city_list".equals(result.getRequest_code())) {
            super.onTaskFail(result);
            if ("rq_login".equals(result.getRequest_code()) && "3".equals(result.getMsgtype())) {
                showRegister(true);
            }
        }
    }

    /**
     * Looks up the login views and inflates both dialog layouts. It also starts the soft-info
     * request with type "2", whose reply fills the agreement field.
     */
    @Override
    public void findIds() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        tv_register = (TextView) findViewById(R.id.tv_register);

        view_register = getLayoutInflater().inflate(R.layout.dia_register, null);
        et_register_phone = (EditText) view_register.findViewById(R.id.et_register_phone);
        et_register_code = (EditText) view_register.findViewById(R.id.et_register_code);
        et_register_password = (EditText) view_register.findViewById(R.id.et_register_password);
        et_expand_code = (EditText) view_register.findViewById(R.id.et_expand_code);
        tv_get_register_code = (TextView) view_register.findViewById(R.id.tv_get_register_code);
        tv_register_commit = (TextView) view_register.findViewById(R.id.tv_register_commit);
        iv_register_close = (ImageView) view_register.findViewById(R.id.iv_register_close);
        iv_scan = (ImageView) view_register.findViewById(R.id.iv_scan);
        iv_agree = (ImageView) view_register.findViewById(R.id.iv_agree);
        // The agreement box starts selected, so registration is accepted unless the user clears
        // it.
        iv_agree.setSelected(true);
        tv_agreement = (TextView) view_register.findViewById(R.id.tv_agreement);

        // Same 60000 and 1000 setup as tc_forget, tied to the register code button. The two
        // countdowns run on their own.
        tc_register = new TimeCount(60000, 1000, tv_get_register_code);
        ProtocolBill.getInstance().getSoftInfo(this, this, "2", false);

        view_forget = getLayoutInflater().inflate(R.layout.dia_forget, null);
        et_forget_phone = (EditText) view_forget.findViewById(R.id.et_forget_phone);
        et_forget_code = (EditText) view_forget.findViewById(R.id.et_forget_code);
        et_forget_password = (EditText) view_forget.findViewById(R.id.et_forget_password);
        tv_get_forget_code = (TextView) view_forget.findViewById(R.id.tv_get_forget_code);
        tv_forget_commit = (TextView) view_forget.findViewById(R.id.tv_forget_commit);
        iv_forget_close = (ImageView) view_forget.findViewById(R.id.iv_forget_close);

        tc_forget = new TimeCount(60000, 1000, tv_get_forget_code);
    }

    /**
     * Wires one shared click listener to the login and dialog controls. The city list is requested
     * only when no cached copy exists, and the handler used by the platform callbacks is created
     * here.
     */
    @Override
    public void initViews() {
        dialog = DialogUtil.getProgressDialog(this, "正在启动微信...");
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);

        tv_get_register_code.setOnClickListener(this);
        tv_register_commit.setOnClickListener(this);
        iv_register_close.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

        tv_get_forget_code.setOnClickListener(this);
        tv_forget_commit.setOnClickListener(this);
        iv_forget_close.setOnClickListener(this);

        if (null == SPUtil.getObjectFromShare("key_city_list"))
            ProtocolBill.getInstance().cityList(this, this, false);

        handler = new Handler(this);
    }

    /**
     * Closes the keyboard on every dialog field first, then dispatches on the view id. For the two
     * SMS buttons, the phone is checked for blank input after trimming, but its untrimmed length
     * must be exactly 11.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.tv_login:
                checkLogin();
                break;
            case R.id.tv_forget:
                showForget();
                break;
            case R.id.ll_wechat:
                dialog.show();
                // authorize dismisses the progress dialog itself when the platform is null or the
                // client is missing.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.tv_register:
                showRegister(false);
                break;
            case R.id.tv_agreement:
                // Opening the agreement also marks it as accepted.
                iv_agree.setSelected(true);
                HashMap<String, String> agreementMap = new HashMap<>();
                agreementMap.put("type", "2");
                agreementMap.put("content", agreement);
                startActivity(SoftInfoActivity.class, agreementMap);
                break;
            case R.id.iv_forget_close:
                if (null != dia_forget)
                    dia_forget.dismiss();
                break;
            case R.id.tv_get_forget_code:
                // Code type "2" is used here and "1" for registration. onTaskSuccess starts
                // tc_forget on rq_get_sms2 and tc_register on rq_get_sms1.
                if (TextUtil.isEmpty(et_forget_phone.getText().toString().trim()))
                    showToast("请输入手机号");
                else if (et_forget_phone.getText().toString().length() != 11)
                    showToast("请输入正确的手机号");
                else
                    ProtocolBill.getInstance().getSms(this, this, et_forget_phone.getText().toString(), "2", true);
                break;
            case R.id.tv_forget_commit:
                checkForget();
                break;
            case R.id.iv_register_close:
                if (null != dia_register)
                    dia_register.dismiss();
                break;
            case R.id.tv_get_register_code:
                if (TextUtil.isEmpty(et_register_phone.getText().toString().trim()))
                    showToast("请输入手机号");
                else if (et_register_phone.getText().toString().length() != 11)
                    showToast("请输入正确的手机号");
                else
                    ProtocolBill.getInstance().getSms(this, this, et_register_phone.getText().toString(), "1", true);
                break;
            case R.id.iv_scan:
                // With the camera usable, the scanner opens with request code 1, which
                // onActivityResult checks for. Otherwise an alert offers a jump to the permission
                // settings.
                if (DeviceUtil.cameraIsCanUse())
                    startActivityForResult(ScanningActivity.class, null, 1);
                else
                    DialogUtil.getAlertNoTitleDialog(LoginActivity.this, "请开启相机权限", "去设置",
                            "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DeviceUtil.gotoMiuiPermission(LoginActivity.this);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                            .show();
                break;
            case R.id.iv_agree:
                // Toggles the agreement flag that checkRegister checks last.
                if (iv_agree.isSelected())
                    iv_agree.setSelected(false);
                else
                    iv_agree.setSelected(true);
                break;
            case R.id.tv_register_commit:
                checkRegister();
                break;
        }
    }

    /**
     * Returns to the login form by dismissing whichever dialogs were created. A dialog that was
     * never built is null and is skipped.
     */
    private void showLogin() {
        if (null != dia_register)
            dia_register.dismiss();
        if (null != dia_forget)
            dia_forget.dismiss();
    }

    /**
     * isOther is true only on the failed-login path from onTaskFail, where the WeChat identity is
     * kept so registration can send it. A plain Register tap clears it. The input fields are
     * cleared in both cases.
     */
    private void showRegister(boolean isOther) {
        if (!isOther) {
            openid = "";
            nickname = "";
            headimg = "";
        }
        et_register_phone.setText("");
        et_expand_code.setText("");
        et_register_code.setText("");
        et_register_password.setText("");
        showRegisterDialog();
    }

    private void showForget() {
        et_forget_phone.setText("");
        et_forget_code.setText("");
        et_forget_password.setText("");
        showForgetDialog();
    }

    /**
     * Replaces the default back behavior with finishAll.
     */
    @Override
    public void onBackPressed() {
        finishAll();
    }


    /**
     * Only a successful result for request code 1 (the scanner) is handled. A non-null "code"
     * extra is copied into the expand code field, and a null one leaves the field untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                String code = data.getStringExtra("code");
                if (code != null)
                    et_expand_code.setText(code);
            }
        }
    }


    /**
     * Checks run in order and only the first failing one shows a toast. For example, "13800000000"
     * with password "abc12" fails the 6 to 20 length check, because 5 is below 6. A 20-character
     * password passes. Login type "1" is sent with an empty openid.
     */
    private void checkLogin() {
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();

        // Trimming is used only for the blank check. A space followed by 10 digits is 11
        // characters long and passes the length check.
        if (TextUtil.isEmpty(phone.trim())) {
            showToast("请输入手机号");
        } else if (phone.length() != 11)
            showToast("请输入正确的手机号");
        else if (TextUtil.isEmpty(password.trim())) {
            showToast("请输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            showToast("请输入6-20位的密码");
        } else {
            ProtocolBill.getInstance().login(this, this, "1", phone, password, "", true);
        }
    }

    /**
     * Same phone and password rules as checkLogin, plus a code of exactly 6 characters. The
     * agreement flag is checked only after every field is valid.
     */
    private void checkRegister() {
        String phone = et_register_phone.getText().toString();

        String code = et_register_code.getText().toString();
        String password = et_register_password.getText().toString();

        if (TextUtil.isEmpty(phone.trim())) {
            showToast("请输入手机号");
        } else if (phone.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (TextUtil.isEmpty(code.trim())) {
            showToast("请输入验证码");
        } else if (code.length() != 6) {
            showToast("请输入正确的验证码");
        } else if (TextUtil.isEmpty(password.trim())) {
            showToast("请输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            showToast("请输入6-20位的密码");
        } else {
            if (!iv_agree.isSelected()) {
                showToast("请阅读用户服务协议");
            } else {
                // The expand code field is optional and goes through unchecked. openid, nickname
                // and headimg are empty unless a WeChat authorization filled them and
                // showRegister(true) kept them.
                ProtocolBill.getInstance().register(this, this,
                        phone,
                        password,
                        code,
                        et_expand_code.getText().toString(),
                        openid,
                        nickname,
                        headimg,
                        true);
            }
        }
    }

    /**
     * Same field rules as checkRegister, with no agreement check. On success onTaskSuccess calls
     * showLogin.
     */
    private void checkForget() {
        String phone = et_forget_phone.getText().toString();

        String code = et_forget_code.getText().toString();
        String password = et_forget_password.getText().toString();

        if (TextUtil.isEmpty(phone.trim())) {
            showToast("请输入手机号");
        } else if (phone.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (TextUtil.isEmpty(code.trim())) {
            showToast("请输入验证码");
        } else if (code.length() != 6) {
            showToast("请输入正确的验证码");
        } else if (TextUtil.isEmpty(password.trim())) {
            showToast("请输入新密码");
        } else if (password.length() < 6 || password.length() > 20) {
            showToast("请输入6-20位的新密码");
        } else {
            ProtocolBill.getInstance().restPassword(this, this,
                    phone,
                    password,
                    code,
                    true);
        }
    }

    /**
     * 检测微信是否安装
     *
     * @return true为安装了微信，false为未安装微信
     */
    public boolean isWeixinAvilible() {
        PackageManager packageManager = getPackageManager();// 获取packagemanager
        // Flags 0 asks for basic package info only, which is enough to read package names. A null
        // list falls through and returns false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Returns on the first match. Otherwise it scans the whole installed list.
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bails out before authorizing, dismissing the progress dialog, when the platform is null or
     * the WeChat client is missing.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            dialog.dismiss();
            return;
        }
        if (plat.getName().equals(Wechat.NAME) && !isWeixinAvilible()) {
            showToast("未安装微信客户端，请选择其他登录方式或安装微信客户端后再进行登录");
            dialog.dismiss();
            return;
        }

        // The listener must be set before authorize so that onComplete, onError and onCancel reach
        // this activity.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        plat.authorize();
    }

    /**
     * Only authorization results are handled. Other actions just dismiss the progress dialog.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        dialog.dismiss();
        if (action == Platform.ACTION_AUTHORIZING) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), hashMap};
            // The identity fields are set before the message is sent, because handleMessage builds
            // the login request from openid. Note that openid takes the database's "unionid"
            // entry.
            openid = platform.getDb().get("unionid");
            nickname = platform.getDb().get("nickname");
            headimg = platform.getDb().get("icon");
            handler.sendMessage(msg);
        }
    }

    /**
     * For authorization failures, posts MSG_AUTH_ERROR and calls removeAccount on the platform.
     * The stack trace is printed for every action.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        dialog.dismiss();
        if (action == Platform.ACTION_AUTHORIZING) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
            platform.removeAccount();
        }
        throwable.printStackTrace();

    }

    /**
     * Posts MSG_AUTH_CANCEL only for authorization. Any other action just closes the progress
     * dialog.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        dialog.dismiss();
        if (action == Platform.ACTION_AUTHORIZING) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Runs on the handler's thread and turns each auth outcome into a toast or a request. A
     * completed authorization sends login type "2" with empty phone and password and the stored
     * openid. Returning false lets Handler fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTH_CANCEL: {
                showToast("取消授权");
            }
            break;
            case MSG_AUTH_ERROR: {
                showToast("授权失败");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                ProtocolBill.getInstance().login(this, this, "2", "", "", openid, true);
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Uses the stored user's id with every hyphen removed as the JPush alias, for example
     * "ab-12-cd" becomes "ab12cd". It also sets a single fixed tag. If no user is stored, nothing
     * is registered.
     */
    private void setJpush() {
        UserObj userObj = UserInfoManager.getInstance().getNowUser();
        if (null != userObj) {
            Set<String> tags = new LinkedHashSet<>();
            tags.add("lfdj");
            JPushInterface.setAliasAndTags(getApplicationContext(),
                    userObj.getUserid().replace("-", ""),
                    tags,
                    new TagAliasCallback() {
                        // Code 0 is logged as success, and 6002 is logged at info level with its
                        // retry hint. Any other code is logged as an error. No retry is made from
                        // here.
                        @Override
                        public void gotResult(int code, String alias, Set<String> set) {
                            String logs;
                            switch (code) {
                                case 0:
                                    logs = "Set tag and alias success";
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
        }
    }

    /**
     * The dialog is built on first use only and then reused. Its views are the ones from findIds,
     * so text cleared by showRegister shows up in the same instance.
     */
    private void showRegisterDialog() {
        if (dia_register == null) {
            dia_register = DialogUtil.getMatchDialog(this, view_register, true);
            // Clearing these window flags lets the dialog's EditTexts take focus and bring up the
            // soft keyboard.
            dia_register.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dia_register.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The keyboard is hidden on every dismissal, whether by the close button, a tap
            // outside, or showLogin.
            dia_register.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideKeyboard();
                }
            });
            // A tap on empty space in the dialog layout closes the keyboard and clears the focus
            // of the fields.
            view_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
        dia_register.show();
    }

    /**
     * Mirrors showRegisterDialog for the reset view: built once, given the same focus and keyboard
     * setup, then shown.
     */
    private void showForgetDialog() {
        if (dia_forget == null) {
            dia_forget = DialogUtil.getMatchDialog(this, view_forget, true);
            dia_forget.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dia_forget.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dia_forget.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideKeyboard();
                }
            });
            view_forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
        dia_forget.show();
    }

    /**
     * Covers only the seven dialog fields, not the login form's own phone and password fields. It
     * works whether or not the dialogs are showing, because their views exist from findIds on.
     */
    private void hideKeyboard() {
        DeviceUtil.hideKeyboard(this, et_register_phone);
        DeviceUtil.hideKeyboard(this, et_register_code);
        DeviceUtil.hideKeyboard(this, et_register_password);
        DeviceUtil.hideKeyboard(this, et_expand_code);

        DeviceUtil.hideKeyboard(this, et_forget_phone);
        DeviceUtil.hideKeyboard(this, et_forget_code);
        DeviceUtil.hideKeyboard(this, et_forget_password);

        // Clearing focus after hiding the keyboard means no dialog field keeps the cursor once the
        // keyboard is gone.
        et_register_phone.clearFocus();
        et_register_code.clearFocus();
        et_register_password.clearFocus();
        et_expand_code.clearFocus();

        et_forget_phone.clearFocus();
        et_forget_code.clearFocus();
        et_forget_password.clearFocus();

    }
}
