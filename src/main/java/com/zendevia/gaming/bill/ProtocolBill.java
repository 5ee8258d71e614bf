/*
 * Builds and sends the app's server requests through one shared instance. Each public method calls
 * getBaseParams for a header map (device fields, paging, a nonce, a millisecond timestamp,
 * service, action and an MD5Util sign) and fills a body map from its own arguments. getBaseConfig
 * makes a POST RequestConfig with a request code, and the method sets the reply type with setCls
 * or setElement. getBase64Encode then packs header and body into the config, and a new HttpUtil
 * sends it, with a message when isShow is true. uploadPic and upload skip the packing step and
 * send files.
 */
package com.zendevia.gaming.bill;

import android.app.Activity;

import com.zendevia.gaming.finals.ProjectConfig;
import com.zendevia.gaming.model.AcPrizeObj;
import com.zendevia.gaming.model.CityObj;
import com.zendevia.gaming.model.CurrencyHistoryObj;
import com.zendevia.gaming.model.ExchangeGoodsObj;
import com.zendevia.gaming.model.ExchangeTypeObj;
import com.zendevia.gaming.model.FeedbackTypeObj;
import com.zendevia.gaming.model.GoodsObj;
import com.zendevia.gaming.model.MemberCardObj;
import com.zendevia.gaming.model.MyPrizeObj;
import com.zendevia.gaming.model.NewsObj;
import com.zendevia.gaming.model.NotificationSetObj;
import com.zendevia.gaming.model.PayObj;
import com.zendevia.gaming.model.RaceHeadObj;
import com.zendevia.gaming.model.RaceInfoObj;
import com.zendevia.gaming.model.RaceVPObj;
import com.zendevia.gaming.model.SignObj;
import com.zendevia.gaming.model.SignReturnObj;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.HttpUtil;
import com.zendevia.gaming.net.ProcotolCallBack;
import com.zendevia.gaming.net.RequestConfig;
import com.zendevia.gaming.net.UploadAsyncTask;
import com.zendevia.gaming.utils.DeviceUtil;
import com.zendevia.gaming.utils.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求封装
 */
public class ProtocolBill implements ProjectConfig, RequestCodeSet {

    /**
     * Created by getInstance on its first call and null until then; every later call returns the
     * same object.
     */
    private static ProtocolBill protocolBill;
    /**
     * Message passed to HttpUtil by the fetch-style calls when isShow is true. The calls that
     * change data pass their own text instead, such as the register or feedback messages.
     */
    private String str_loading = "加载中...";
    /**
     * Selects the branch in both getBase64Encode overloads. True sends one encrypted Base64 string
     * with a custom content type. False sends the header and body maps as they are.
     */
    private boolean encrypt = true;


    /**
     * The instance is created on first use. All callers share it, along with its str_loading and
     * encrypt fields.
     */
    public static ProtocolBill getInstance() {
        if (protocolBill == null) {
            protocolBill = new ProtocolBill();
        }
        return protocolBill;
    }

    /**
     * Returns a POST config with only the request code and address set. Before sending, the caller
     * still sets the reply type with setCls or setElement, and either files or encoded data.
     */
    private RequestConfig getBaseConfig(String path, String requestcode) {
        RequestConfig config = new RequestConfig();
        config.setRequestCode(requestcode);
        config.setMethod("post");
        // Every caller passes "" for path, so all requests go to this one address. The endpoint is
        // selected by the service and action params, not by the URL.
        config.setWebAddress(ProjectConfig.serverUrl() + path);
        return config;
    }

    /**
     * Defaults to page 1, page size 10 and a token when a user is logged in.
     */
    private static HashMap<String, String> getBaseParams(Activity activity, String service,
                                                         String action) {
        return getBaseParams(activity, service, action, 1, 10, true);
    }

    /**
     * Keeps page 1 and size 10 but lets the caller drop the token. uploadPic, getuploadurl,
     * getSms, register, login, restPassword and cityList pass false here.
     */
    private static HashMap<String, String> getBaseParams(Activity activity, String service,
                                                         String action, boolean needToken) {
        return getBaseParams(activity, service, action, 1, 10, needToken);
    }

    /**
     * Lets the caller set the page while keeping page size 10 and asking for the token.
     */
    private static HashMap<String, String> getBaseParams(Activity activity, String service,
                                                         String action, int page) {
        return getBaseParams(activity, service, action, page, 10, true);
    }

    /**
     * Used by the paged list calls such as getUserGoodsList, gamesList and newsList. The page
     * number goes through unchanged and the size stays 10. For example, page 3 becomes the text
     * "3" in the header.
     */
    private static HashMap<String, String> getBaseParams(Activity activity, String service,
                                                         String action, int page, boolean needToken) {
        return getBaseParams(activity, service, action, page, 10, needToken);
    }

    /**
     * Builds the header map that every call through getBase64Encode or uploadPic sends; each value
     * is a string. The noncestr and timestamp put in the map are the same local values fed to the
     * sign, so the sign always matches the values sent beside it.
     */
    private static HashMap<String, String> getBaseParams(Activity activity, String service,
                                                         String action, int page, int pageSize, boolean needToken) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("appcode", "lfdj");
        // Version and device id are looked up with the activity. The phone model and system
        // version take no argument.
        param.put("appversion", DeviceUtil.getVersion(activity));
        param.put("languagetype", "zh-cn");
        param.put("devicetype", "android");
        param.put("devicemodel", "phone");
        param.put("sys", DeviceUtil.getPhoneModel());
        param.put("sysversion", DeviceUtil.getSysVersion());
        param.put("deviceidentifier", DeviceUtil.getDeviceId(activity));
        // The token is added only when needToken is true and a current user exists. With no
        // logged-in user the "token" key is absent, and the request is still built and sent.
        if (needToken) {
            if (UserInfoManager.getInstance().getNowUser() != null)
                param.put("token", UserInfoManager.getInstance().getNowUser().getToken());
        }
        // Paging fields go out on every request, including non-list ones, which carry the defaults
        // "1" and "10".
        param.put("page", "" + page);
        param.put("pagesize", "" + pageSize);
        // A new value is made on each call, with length 6 as passed to MD5Util. Two requests built
        // in the same millisecond therefore still differ in this field.
        String noncestr = MD5Util.getRandomForLen(6);
        param.put("noncestr", noncestr);
        // Milliseconds since the epoch as decimal text, currently 13 digits.
        String timestamp = "" + System.currentTimeMillis();
        param.put("timestamp", timestamp);
        param.put("service", service);
        param.put("action", action);

        // The sign takes noncestr, timestamp, the fixed app code, service and action, in that
        // argument order. The token, device fields, paging and the whole body are not inputs to
        // it.
        param.put("sign", MD5Util.getSign(noncestr, timestamp, "lfdj", service, action));

        return param;
    }

    /**
     * isCode为true时将header和body打包加密后作为请求数据
     */
    private RequestConfig getBase64Encode(RequestConfig config, Map<String, String> head, Map<String, String> data) {
        // Only the key sets of head and data are logged. Values such as passwords, tokens and id
        // card numbers therefore stay out of the log.
        MyLogUtil.i("url=" + config.getWebAddress());
        MyLogUtil.i("head=" + head.keySet());
        MyLogUtil.i("data=" + data.keySet());
        // encrypt starts true and is never reassigned in this class, so the encrypted branch is the
        // one taken. The payload is {"header": {base params}, "body": {data}}, encrypted with
        // AESUtil and then Base64-encoded.
        if (encrypt) {
            JSONObject jsonObject = new JSONObject();
            // Both maps become JSON objects. An empty data map, as in userInfo or cityList, still
            // yields "body": {} in the payload.
            JSONObject headers = new JSONObject(head);
            JSONObject body = new JSONObject(data);
            String encodeString = null;
            // If either put throws, the stack trace is printed and serialization continues with
            // whatever keys were added.
            try {
                jsonObject.put("header", headers);
                jsonObject.put("body", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getBytes() uses the platform default charset, UTF-8 on Android. Chinese text such as
            // nicknames or feedback content is therefore encrypted as UTF-8 bytes.
            String str = jsonObject.toString();
            // If encryption or Base64 encoding throws, the exception is only printed. encodeString
            // stays null, and that null is what setRequestdata receives.
            try {
                byte[] datas = AESUtil.encrypt(str.getBytes());
                encodeString = AESUtil.base64Encode(datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.setRequestdata(encodeString);
            // In this branch the base params are not sent as HTTP headers. The only header is the
            // custom content type, and everything else travels inside the encrypted payload.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Content-type", "application/wocai");
            config.setHeader(map);
        } else {
            // Plain branch: the body map goes in through setData and the base params become the
            // HTTP headers.
            config.setData(data);
            config.setHeader(head);
        }
        return config;
    }

    /**
     * Variant for a body that is already a string. In the encrypted branch the string is stored as
     * a JSON string value under "body", not as a nested object. JSON text passed here therefore
     * arrives quoted and escaped inside the payload.
     */
    private RequestConfig getBase64Encode(RequestConfig config, Map<String, String> head, String body) {
        JSONObject jsonObject = new JSONObject();
        JSONObject headers = new JSONObject(head);
        String encodeString = null;
        MyLogUtil.i("head=" + head.keySet());
        // Only the body length is logged. A null body counts as 0.
        MyLogUtil.i("body length=" + (body == null ? 0 : body.length()));
        if (encrypt) {
            try {
                jsonObject.put("header", headers);
                // JSONObject.put with a null value removes the key. A null body therefore leaves
                // no "body" entry at all.
                jsonObject.put("body", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str = jsonObject.toString();
            try {
                byte[] datas = AESUtil.encrypt(str.getBytes());
                encodeString = AESUtil.base64Encode(datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.setRequestdata(encodeString);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Content-type", "application/wocai");
            config.setHeader(map);
        } else {
            // Plain branch: the raw string is the request data, whereas the map overload uses
            // setData for the same role.
            config.setRequestdata(body);
            config.setHeader(head);
        }
        return config;
    }


    /**
     * 上传图片
     */
    public void uploadPic(Activity activity, ProcotolCallBack protocol, String pic, boolean isShow) {
        // needToken is false, so no token is attached. The header map is set on the config
        // directly rather than going through getBase64Encode, so it is sent unencrypted.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/uploadPic", false);
        HashMap<String, String> files = new HashMap<>();
        files.put("pic", pic);
        // The empty path keeps the standard address. Unlike the other calls, this config carries
        // files instead of encoded request data.
        RequestConfig config = getBaseConfig("", "rq_upload_pic");
        config.setFiles(files);
        config.setHeader(header);
        // Reply is typed as a single String through setCls.
        config.setCls(String.class);
        HttpUtil httpUtil;
        // Two HttpUtil constructors: without a third argument no message is passed. With one, the
        // given text goes to HttpUtil; here it is a fixed uploading message rather than
        // str_loading.
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "上传中...");
        }
        httpUtil.request(config);
    }

    /**
     * 获取上传链接
     */
    public void getuploadurl(Activity activity, ProcotolCallBack protocol, String key, boolean isShow) {
        // Asks for an upload address tied to key, without a token. Its reply type differs from
        // uploadPic's.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getuploadurl", false);
        HashMap<String, String> data = new HashMap<>();
        data.put("key", key);
        RequestConfig config = getBaseConfig("", "rq_get_upload_url");
        // setElement is the form the list calls in this file use; here the element type is String.
        config.setElement(String.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 上传文件
     */
    public void upload(ProcotolCallBack protocol, String url, String filepath) {
        // Sends a file straight to url, which overwrites the server address set by getBaseConfig.
        // No base params, sign or header map are added. No Activity is involved, so no message can
        // be shown.
        UploadAsyncTask task = new UploadAsyncTask(protocol);
        RequestConfig config = getBaseConfig("", "rq_upload");
        config.setWebAddress(url);
        HashMap<String, String> file = new HashMap<>();
        file.put("file", filepath);
        config.setFiles(file);
        // An AsyncTask instance can run only once, which is why each call builds a new task.
        task.execute(config);
    }

    /**
     * 发送短信
     *
     * @param mobile  手机号
     * @param smsType 发送短信哪种功能
     */
    public void getSms(Activity activity, ProcotolCallBack protocol, String mobile, String smsType, boolean isShow) {
        // Sent without a token, like the other account calls register, login and restPassword.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getSms", false);
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("smsType", smsType);
        // The request code has smsType appended, so replies for different SMS purposes carry
        // different codes. For example, smsType "1" gives "rq_get_sms1".
        RequestConfig config = getBaseConfig("", "rq_get_sms" + smsType);
        config.setCls(Object.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "发送中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }


    /**
     * 注册
     *
     * @param mobile    注册手机号
     * @param password  密码
     * @param code      验证码
     * @param recomCode 推荐码
     * @param openid    微信openid
     * @param nickname  微信昵称
     * @param headimg   微信头像地址
     */
    public void register(Activity activity, ProcotolCallBack protocol,
                         String mobile, String password, String code, String recomCode,
                         String openid, String nickname, String headimg, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/register", false);
        HashMap<String, String> data = new HashMap<>();
        // Every field is put even when null, because HashMap accepts null values. The caller
        // decides which of the mobile and openid fields to fill.
        data.put("mobile", mobile);
        data.put("password", password);
        data.put("code", code);
        data.put("recomCode", recomCode);
        data.put("openid", openid);
        data.put("nickname", nickname);
        data.put("headimg", headimg);
        RequestConfig config = getBaseConfig("", "rq_register");
        // Parsed into UserObj, the same reply type used by login, userInfo and updateUserInfo.
        config.setCls(UserObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "注册中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 登录
     *
     * @param type     登录方式
     * @param mobile   手机号
     * @param password 密码
     * @param openid   微信openid
     */
    public void login(Activity activity, ProcotolCallBack protocol, String type, String mobile,
                      String password, String openid, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/login", false);
        HashMap<String, String> data = new HashMap<>();
        // type, mobile, password and openid are all put whatever the value of type; nothing here
        // checks that the fields match the chosen login method.
        data.put("type", type);
        data.put("mobile", mobile);
        data.put("password", password);
        data.put("openid", openid);
        RequestConfig config = getBaseConfig("", "rq_login");
        config.setCls(UserObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "登录中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 重置密码
     *
     * @param mobile   手机号
     * @param password 密码
     * @param code     验证码
     */
    public void restPassword(Activity activity, ProcotolCallBack protocol, String mobile, String password,
                             String code, boolean isShow) {
        // No token is sent, so this works with no current user. The new password and the
        // verification code travel together in one body.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/restPassword", false);
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("password", password);
        data.put("code", code);
        RequestConfig config = getBaseConfig("", "rq_rest_password");
        config.setCls(Object.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "修改中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取用户信息
     */
    public void userInfo(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        // needToken is true. If nobody is logged in, the request still goes out without a token
        // key, and the body is an empty object.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/userInfo", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_userinfo");
        config.setCls(UserObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 修改用户信息
     *
     * @param nickname 昵称
     * @param headimg  头像地址
     */
    public void updateUserInfo(Activity activity, ProcotolCallBack protocol, String nickname, String headimg, String gender, String age, boolean isShow) {
        // gender and age are passed as strings with no checks here. The reply is a fresh UserObj.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/updateUserInfo", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("nickname", nickname);
        data.put("headimg", headimg);
        data.put("gender", gender);
        data.put("age", age);
        RequestConfig config = getBaseConfig("", "rq_update_userinfo");
        config.setCls(UserObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "修改中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取个人兑奖信息
     */
    public void userAcprizeInfo(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        // Empty body; the reply is one AcPrizeObj.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/userAcprizeInfo", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_user_acprize_info");
        config.setCls(AcPrizeObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 修改个人兑奖信息
     */
    public void updateUserAcprizeInfo(Activity activity, ProcotolCallBack protocol, String realname,
                                      String idcard, String mobile, String code, String email,
                                      String address, String paytype, String acnumber, boolean isShow) {
        // The personal fields below, such as the id card and account number, reach the server only
        // inside the encrypted payload, and the logging prints just their keys.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/updateUserAcprizeInfo", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("realname", realname);
        data.put("idcard", idcard);
        data.put("mobile", mobile);
        data.put("code", code);
        data.put("email", email);
        data.put("address", address);
        data.put("paytype", paytype);
        data.put("acnumber", acnumber);
        RequestConfig config = getBaseConfig("", "rq_update_user_acprize_info");
        // The same reply type as userAcprizeInfo.
        config.setCls(AcPrizeObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "修改中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取用户推送开关信息
     */
    public void getPushSwitch(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        // Reads the push settings with an empty body. The reply type matches updatePushSwitch.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getPushSwitch", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_get_push_switch");
        config.setCls(NotificationSetObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 修改用户推送开关信息
     *
     * @param pushType 推送类型
     * @param switchOn 开关
     */
    public void updatePushSwitch(Activity activity, ProcotolCallBack protocol,
                                 String pushType, String switchOn, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/updatePushSwitch", true);
        HashMap<String, String> data = new HashMap<>();
        // Both values are passed through as strings; no checks are made here.
        data.put("pushType", pushType);
        data.put("switchOn", switchOn);
        RequestConfig config = getBaseConfig("", "rq_update_push_switch");
        config.setCls(NotificationSetObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "修改中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取版本信息
     *
     * @param type 版本类型
     */
    public void getSoftInfo(Activity activity, ProcotolCallBack protocol, String type, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getSoftInfo", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("type", type);
        // Like getSms, type is appended to the request code, so "2" yields "rq_get_soft_info2".
        // Replies for different version types can therefore be told apart.
        RequestConfig config = getBaseConfig("", "rq_get_soft_info" + type);
        config.setCls(SoftInfoObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取反馈类型
     */
    public void getFeedbackTypeList(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getFeedbackTypeList", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_get_feedback_type_list");
        // A list call with no page argument, so it always sends page 1 and size 10.
        config.setElement(FeedbackTypeObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 提交反馈
     *
     * @param typeid  反馈类型
     * @param content 反馈内容
     * @param contact 联系方式
     */
    public void feedback(Activity activity, ProcotolCallBack protocol, String typeid, String content,
                         String contact, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/feedback", true);
        HashMap<String, String> data = new HashMap<>();
        // typeid is expected to come from a getFeedbackTypeList entry, but nothing here checks it.
        data.put("typeid", typeid);
        data.put("content", content);
        data.put("contact", contact);
        RequestConfig config = getBaseConfig("", "rq_feedback");
        config.setCls(Object.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "反馈中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取当前商品列表
     *
     * @param status 类型
     */
    public void getUserGoodsList(Activity activity, ProcotolCallBack protocol, String status,
                                 int page, boolean isShow) {
        // The page reaches the header through the page overload. status goes both into the body
        // and onto the request code: status "0" gives "rq_get_user_goods_list0".
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getUserGoodsList", page, true);
        HashMap<String, String> data = new HashMap<>();
        data.put("status", status);
        RequestConfig config = getBaseConfig("", "rq_get_user_goods_list" + status);
        config.setElement(GoodsObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取个人中奖信息列表
     */
    public void getUserPrizeList(Activity activity, ProcotolCallBack protocol,
                                 int page, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getUserPrizeList", page, true);
        HashMap<String, String> data = new HashMap<>();
        // Paged through the header page field with an empty body; each item is a MyPrizeObj.
        RequestConfig config = getBaseConfig("", "rq_get_user_prize_list");
        config.setElement(MyPrizeObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取会员信息列表
     */
    public void getMemberList(Activity activity, ProcotolCallBack protocol,
                              int page, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/getMemberList", page, true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_get_member_list");
        // Paged like the other list calls. The chosen card's id is later passed to buyMember as
        // memberId.
        config.setElement(MemberCardObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 生成会员订单并返回支付信息接口
     *
     * @param memberId 会员卡id
     * @param paytype  支付方式
     */
    public void buyMember(Activity activity, ProcotolCallBack protocol,
                          String memberId, String paytype, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/buyMember", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        data.put("paytype", paytype);
        RequestConfig config = getBaseConfig("", "rq_buy_member");
        // Reply type PayObj, the same type that buyGoods and gamesApply return.
        config.setCls(PayObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "生成订单中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取联发币记录
     */
    public void userLfbRecordList(Activity activity, ProcotolCallBack protocol,
                                  int page, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/app", "/userLfbRecordList", page, true);
        HashMap<String, String> data = new HashMap<>();
        // Paged record list with an empty body; each entry is a CurrencyHistoryObj.
        RequestConfig config = getBaseConfig("", "rq_user_lfb_record_list");
        config.setElement(CurrencyHistoryObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }


    /**
     * 城市列表
     */
    public void cityList(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        // Switches to the games service. Unlike the other games calls it sends no token.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/cityList", false);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_city_list");
        config.setElement(CityObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 签到信息
     */
    public void signInfo(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/signInfo", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_sign_info");
        // signInfo is read into SignObj, while signIn below returns a different type,
        // SignReturnObj.
        config.setCls(SignObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 签到
     */
    public void signIn(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/signIn", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_sign_in");
        // A separate reply type from signInfo.
        config.setCls(SignReturnObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "签到中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取赛事类型列表
     */
    public void gamesTypeList(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/gamesTypeList", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_race_type_list");
        // Read as a list of RaceHeadObj with default paging.
        config.setElement(RaceHeadObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 赛事列表
     *
     * @param typeid 赛事分类
     * @param city   城市id
     */
    public void gamesList(Activity activity, ProcotolCallBack protocol, String typeid,
                          String city, int page, boolean isShow) {
        // Unlike the other paged calls, the reply is one RaceVPObj through setCls rather than a
        // list element type.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/gamesList", page, true);
        HashMap<String, String> data = new HashMap<>();
        data.put("typeid", typeid);
        data.put("city", city);
        RequestConfig config = getBaseConfig("", "rq_race_list");
        config.setCls(RaceVPObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 赛事新闻详情
     *
     * @param gamesNewsid 赛事新闻id
     */
    public void gamesNewsInfo(Activity activity, ProcotolCallBack protocol, String gamesNewsid,
                              boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/gamesNewsInfo", true);
        HashMap<String, String> data = new HashMap<>();
        // The body key is spelled gamesNewsid, which differs from the newsId key used by newsInfo.
        data.put("gamesNewsid", gamesNewsid);
        RequestConfig config = getBaseConfig("", "rq_race_news_info");
        config.setCls(NewsObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 赛事详情
     *
     * @param gamesid 赛事id
     */
    public void gamesInfo(Activity activity, ProcotolCallBack protocol, String gamesid, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/gamesInfo", true);
        HashMap<String, String> data = new HashMap<>();
        // The key here is gamesid, while gamesApply sends gameid.
        data.put("gamesid", gamesid);
        RequestConfig config = getBaseConfig("", "rq_race_info");
        config.setCls(RaceInfoObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 赛事报名
     *
     * @param gameid   赛事id
     * @param nickname 赛事昵称
     * @param gamearea 赛事区域
     * @param paytype  支付方式
     */
    public void gamesApply(Activity activity, ProcotolCallBack protocol, String gameid,
                           String nickname, String gamearea, String paytype, boolean isShow, String msg) {
        // msg is used only when isShow is true and is passed to HttpUtil as the message. The
        // shorter overload supplies a fixed signup message.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/gamesApply", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("gameid", gameid);
        data.put("nickname", nickname);
        data.put("gamearea", gamearea);
        data.put("paytype", paytype);
        RequestConfig config = getBaseConfig("", "rq_game_apply");
        config.setCls(PayObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, msg);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * Delegates with a default message, so both overloads build the same request.
     */
    public void gamesApply(Activity activity, ProcotolCallBack protocol, String gameid,
                           String nickname, String gamearea, String paytype, boolean isShow) {
        gamesApply(activity, protocol, gameid, nickname, gamearea, paytype, isShow, "报名中...");
    }

    /**
     * 修改用户城市
     */
    public void updateUserCity(Activity activity, ProcotolCallBack protocol, String city, boolean isShow) {
        // Uses the games service like cityList but, unlike it, sends the token.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/games", "/updateUserCity", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("city", city);
        RequestConfig config = getBaseConfig("", "rq_update_city");
        config.setCls(Object.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "修改中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 新闻列表
     */
    public void newsList(Activity activity, ProcotolCallBack protocol,
                         int page, boolean isShow) {
        // Switches to the news service. The page goes in the header and the body is empty.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/news", "/newsList", page, true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_news_list");
        config.setElement(NewsObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 新闻详情
     *
     * @param newsId 新闻id
     */
    public void newsInfo(Activity activity, ProcotolCallBack protocol,
                         String newsId, boolean isShow) {
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/news", "/newsInfo", true);
        HashMap<String, String> data = new HashMap<>();
        // The body key is newsId; gamesNewsInfo uses gamesNewsid for its news id.
        data.put("newsId", newsId);
        RequestConfig config = getBaseConfig("", "rq_news_info");
        config.setCls(NewsObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取商品类型
     */
    public void goodsTypeList(Activity activity, ProcotolCallBack protocol, boolean isShow) {
        // Switches to the goods service. Reply is a list of ExchangeTypeObj with default paging.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/goods", "/goodsTypeList", true);
        HashMap<String, String> data = new HashMap<>();
        RequestConfig config = getBaseConfig("", "rq_goods_type_list");
        config.setElement(ExchangeTypeObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 获取商品列表
     *
     * @param typeid 商品类型
     */
    public void goodsList(Activity activity, ProcotolCallBack protocol, String typeid, String pricetype,
                          int page, boolean isShow) {
        // typeid and pricetype are both sent even when null. Paging comes from the page argument
        // and a size of 10.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/goods", "/goodsList", page, true);
        HashMap<String, String> data = new HashMap<>();
        data.put("typeid", typeid);
        data.put("pricetype", pricetype);
        RequestConfig config = getBaseConfig("", "rq_goods_list");
        config.setElement(ExchangeGoodsObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, str_loading);
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }

    /**
     * 购买商品并返回支付信息接口
     *
     * @param goodsid   商品id
     * @param paytype   支付方式
     * @param pricetype 商品价格类型
     * @param remarks   物品备注
     */
    public void buyGoods(Activity activity, ProcotolCallBack protocol, String goodsid,
                         String paytype, String pricetype, String remarks, boolean isShow) {
        // All four body fields are put as given. The reply is a PayObj, as in buyMember and
        // gamesApply.
        HashMap<String, String> header = getBaseParams(activity, "/http/dj/goods", "/buyGoods", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsid", goodsid);
        data.put("paytype", paytype);
        data.put("pricetype", pricetype);
        data.put("remarks", remarks);
        RequestConfig config = getBaseConfig("", "rq_buy_goods");
        config.setCls(PayObj.class);
        HttpUtil httpUtil;
        if (!isShow) {
            httpUtil = new HttpUtil(activity, protocol);
        } else {
            httpUtil = new HttpUtil(activity, protocol, "兑换中...");
        }
        httpUtil.request(getBase64Encode(config, header, data));
    }
}
