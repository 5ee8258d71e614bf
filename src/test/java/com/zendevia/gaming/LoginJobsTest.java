/*
 * Drives the start and login screens under Robolectric against the StubServer that AppTest starts.
 * Each test types and clicks as a user would, follows the screens that get started, and then
 * checks toasts, the user held by UserInfoManager and the server's records. Several tests point
 * gaming.server.url at a closed port or at rawServer sockets to get refused, malformed, late or
 * silent answers. They leave the property set, and the next test's @Before resets it. Two tests
 * call ProtocolBill and HttpUtil.parseData directly, and qrFrame builds camera frames for the
 * scanning screen.
 */
package com.zendevia.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendevia.gaming.activity.LoadingActivity;
import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.activity.login.ScanningActivity;
import com.zendevia.gaming.activity.person.CurrencyActivity;
import com.zendevia.gaming.activity.person.SoftInfoActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.CityObj;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.net.HttpUtil;
import com.zendevia.gaming.net.ProcotolCallBack;
import com.zendevia.gaming.net.RequestConfig;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.widgets.AdWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs of the start and login screens. */
public class LoginJobsTest extends AppTest {

    @Test
    public void startShowsLoginAfterSplashWhenNobodyLoggedIn() {
        // The two idle steps bracket the splash delay. Nothing has been started after 2900 ms, and
        // LoginActivity is started by 3000 ms.
        Activity splash = start(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(splash, LoginActivity.class);
        // The splash closes itself after starting the next screen, so Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startShowsMainWhenUserSavedBeforeRestart() throws Exception {
        // Logging in stores the user, so the stored copy is there when the singleton is cleared
        // below.
        login("13800000002", "654321");
        // A new process keeps SharedPreferences but none of the app's objects.
        Field instance = UserInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target passed to set is null. Clearing it makes the next
        // getInstance() rebuild the manager, and the user can then only come from storage.
        instance.set(null, null);
        Activity splash = start(LoadingActivity.class);
        // Three seconds covers the splash delay measured in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(splash, MainActivity.class);
        assertEquals(server.user("13800000002").get("userid").getAsString(),
                UserInfoManager.getInstance().getNowUser().getUserid());
    }

    @Test
    public void loginChecksInputThenOpensMainWithTheServersUser() {
        LoginActivity login = start(LoginActivity.class);
        View root = root(login);
        type(root, R.id.et_phone, "1380000000");
        // The ten-digit number is rejected on the device with no request. The toast is read right
        // after the click with no wait.
        click(root, R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_phone, "13800000001");
        type(root, R.id.et_password, "wrong-pass");
        click(root, R.id.tv_login);
        awaitToast("密码错误");
        // A refused login must not leave a user behind.
        assertNull(UserInfoManager.getInstance().getNowUser());
        type(root, R.id.et_password, "123456");
        click(root, R.id.tv_login);
        follow(login, MainActivity.class);
        UserObj user = UserInfoManager.getInstance().getNowUser();
        assertEquals(server.user("13800000001").get("userid").getAsString(), user.getUserid());
        // The push alias is the server's userid with its dashes removed.
        assertEquals(user.getUserid().replace("-", ""), JPushInterface.alias);
        assertTrue(JPushInterface.tags.contains("lfdj"));
    }

    @Test
    public void registerWithTheSmsCodeLandsLoggedIn() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        // The dialog's views are reached through the root view of a child that only the register
        // dialog has.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_commit).getRootView();
        type(dialog, R.id.et_register_phone, "13800000001");
        click(dialog, R.id.tv_get_register_code);
        // The number is already registered, so the server refuses to send a code and its message
        // is shown.
        awaitToast("该手机号已注册");
        type(dialog, R.id.et_register_phone, "13912345678");
        click(dialog, R.id.tv_get_register_code);
        // The server records the last code it sent to each number; the test types that code later.
        await(() -> server.lastSms("13912345678") != null);
        TextView countdown = dialog.findViewById(R.id.tv_get_register_code);
        await(() -> countdown.getText().toString().endsWith("s"));
        // While the countdown runs, the button's text ends in "s" and it cannot be clicked, so a
        // second code cannot be asked for.
        assertFalse(countdown.isClickable());
        type(dialog, R.id.et_register_code, server.lastSms("13912345678"));
        type(dialog, R.id.et_register_password, "secret88");
        click(dialog, R.id.iv_agree);
        click(dialog, R.id.tv_register_commit);
        // The agreement starts out ticked, so this one click unticks it and the commit is refused
        // on the device. The second click ticks it again.
        assertEquals("请阅读用户服务协议", ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.iv_agree);
        click(dialog, R.id.tv_register_commit);
        follow(login, MainActivity.class);
        assertEquals(server.user("13912345678").get("userid").getAsString(),
                UserInfoManager.getInstance().getNowUser().getUserid());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_forget);
        Dialog forget = ShadowDialog.getLatestDialog();
        View dialog = forget.findViewById(R.id.tv_forget_commit).getRootView();
        type(dialog, R.id.et_forget_phone, "13800000001");
        click(dialog, R.id.tv_get_forget_code);
        await(() -> server.lastSms("13800000001") != null);
        type(dialog, R.id.et_forget_code, server.lastSms("13800000001"));
        type(dialog, R.id.et_forget_password, "newpass1");
        click(dialog, R.id.tv_forget_commit);
        awaitToast("密码修改成功，请重新登录");
        // Once the password is changed, the forget dialog closes.
        assertFalse(forget.isShowing());
        type(root(login), R.id.et_phone, "13800000001");
        type(root(login), R.id.et_password, "123456");
        click(root(login), R.id.tv_login);
        // The old password now gets the same wrong-password toast as any bad password.
        awaitToast("密码错误");
        type(root(login), R.id.et_password, "newpass1");
        click(root(login), R.id.tv_login);
        follow(login, MainActivity.class);
    }

    @Test
    public void wechatLoginWithoutWechatThenAuthFailsThenUnknownAccountRegisters() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.ll_wechat);
        // No WeChat package is installed yet, so the click stops at the not-installed toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未安装微信客户端"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(root(login), R.id.ll_wechat);
        // With the package present, the authorization attempt is made and fails, and its failure
        // toast appears.
        awaitToast("授权失败");
        // The SDK reports a signed-in WeChat account that the server does not know.
        login.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_AUTHORIZING, new HashMap<>());
        // The account is unknown to the server, so the register dialog, found by its commit
        // button, has to be showing.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_commit) != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementShowsTheServersText() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement).getRootView(), R.id.tv_agreement);
        SoftInfoActivity info = follow(login, SoftInfoActivity.class);
        AdWebView web = info.findViewById(R.id.wv_web);
        // The page is loaded with loadDataWithBaseURL, so the shadow's last data holds the
        // server's agreement text.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户服务协议"));
        assertEquals("用户协议", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void scanningAQrCodeFillsTheReferralCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.iv_scan).getRootView();
        click(dialog, R.id.iv_scan);
        // Without camera permission, a message dialog appears and no scan screen is started for a
        // result.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(dialog, R.id.iv_scan);
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        ScanningActivity scanning = start(ScanningActivity.class, scan);
        // 640 × 480 × 3/2 = 460800 bytes is one NV21 frame. An all-zero frame holds no code, so
        // the scanner keeps running.
        shadowOf(scanning.getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(scanning.isFinishing());
        shadowOf(scanning.getCamera()).invokePreviewCallback(qrFrame("SUSAN-2026", 640, 480));
        // A frame that decodes makes the scanner finish with a result.
        assertTrue(scanning.isFinishing());
        // The scanner's result is handed back to the login screen, as Android would do, so the
        // register dialog can fill its referral field.
        shadowOf(login).receiveResult(scan, shadowOf(scanning).getResultCode(), shadowOf(scanning).getResultIntent());
        assertEquals("SUSAN-2026", ((EditText) dialog.findViewById(R.id.et_expand_code)).getText().toString());
    }

    @Test
    public void unknownTokenLogsOutAndOpensLoginOnce() {
        login("13800000001", "123456");
        UserObj user = UserInfoManager.getInstance().getNowUser();
        user.setToken("expired");
        UserInfoManager.getInstance().setNowUser(user);
        // The token is no longer known, so the currency screen's first request is answered as an
        // unknown token. That logs the user out and starts LoginActivity.
        CurrencyActivity currency = start(CurrencyActivity.class);
        follow(currency, LoginActivity.class);
        assertNull(UserInfoManager.getInstance().getNowUser());
        // With login now on top, a second expired answer does not open it again.
        UserInfoManager.getInstance().setNowUser(user);
        // The user is put back with the same expired token and the screen asks again. The user is
        // cleared again, but no second login screen is started.
        currency.refreshView();
        await(() -> UserInfoManager.getInstance().getNowUser() == null);
        assertNull(shadowOf(currency).getNextStartedActivity());
    }

    @Test
    public void networkFailuresShowTheirMessages() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_phone, "13800000001");
        type(root(login), R.id.et_password, "123456");
        // The connection is refused, and that failure maps to err_unknow.
        refused(() -> click(root(login), R.id.tv_login));
        awaitToast(login.getString(R.string.err_unknow));
        // The body "<html>" is exactly 6 bytes, matching Content-Length, so the reply arrives
        // whole but is not JSON. That gives err_data.
        try (ServerSocket html = rawServer("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\n<html>")) {
            click(root(login), R.id.tv_login);
            awaitToast(login.getString(R.string.err_data));
        }
        // The silent socket sleeps 25 s before closing, so the client's own timeout must fire
        // within await's 30-second limit to show err_timeout.
        try (ServerSocket silent = rawServer(null)) {
            click(root(login), R.id.tv_login);
            awaitToast(login.getString(R.string.err_timeout));
        }
    }

    @Test
    public void theThreeFormsCheckTheirInputInOrder() {
        LoginActivity login = start(LoginActivity.class);
        View root = root(login);
        // Each row is phone, password and expected toast, and the fields are checked in that
        // order. A single space counts as no password. The bounds are 6 and 20: 12345 is 5
        // characters and the last password is 21, and both are refused.
        String[][] loginCases = {{"", "123456", "请输入手机号"}, {"1380000000", "123456", "请输入正确的手机号"},
                {"13800000001", " ", "请输入密码"}, {"13800000001", "12345", "请输入6-20位的密码"},
                {"13800000001", "123456789012345678901", "请输入6-20位的密码"}};
        for (String[] c : loginCases) {
            type(root, R.id.et_phone, c[0]);
            type(root, R.id.et_password, c[1]);
            click(root, R.id.tv_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        click(root, R.id.tv_register);
        View register = ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_commit).getRootView();
        // Only the password's name differs between the two forms, as "密码" and "新密码" in the toasts.
        checkForm(register, R.id.et_register_phone, R.id.et_register_code, R.id.et_register_password,
                R.id.tv_register_commit, "密码");
        click(root, R.id.tv_forget);
        View forget = ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_commit).getRootView();
        checkForm(forget, R.id.et_forget_phone, R.id.et_forget_code, R.id.et_forget_password,
                R.id.tv_forget_commit, "新密码");
    }

    private static void checkForm(View form, int phone, int code, int password, int commit, String pwName) {
        // The checks run in the order phone, code, password, and each row fails only at its own
        // step. For example, "139" fails the phone format, and a 5-digit code passes the empty
        // check but fails the 6-digit one.
        String[][] cases = {{"", "123456", "abcdef", "请输入手机号"}, {"139", "123456", "abcdef", "请输入正确的手机号"},
                {"13912345678", "", "abcdef", "请输入验证码"}, {"13912345678", "12345", "abcdef", "请输入正确的验证码"},
                {"13912345678", "123456", "", "请输入" + pwName}, {"13912345678", "123456", "abc", "请输入6-20位的" + pwName}};
        for (String[] c : cases) {
            // All three fields are retyped on every row, so nothing left from the previous row
            // affects the result.
            type(form, phone, c[0]);
            type(form, code, c[1]);
            type(form, password, c[2]);
            click(form, commit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNewRequestCancelsTheEarlierOneWithTheSameCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        List<String> answers = new ArrayList<>();
        ProcotolCallBack callBack = new ProcotolCallBack() {
            public void onTaskSuccess(BaseModel m) { answers.add("ok " + m.getRequest_code()); }
            public void onTaskFail(BaseModel m) { answers.add("fail " + m.getRequest_code()); }
            public void onTaskFinished(String code) { }
        };
        // The body is 28 bytes. The socket accepts three connections, one per request, and each
        // answers after a second, so both city requests are still open when the second one is
        // made.
        try (ServerSocket slow = rawServer("HTTP/1.1 200 OK\r\nContent-Length: 28\r\n\r\n{\"success\":true,\"result\":[]}", 3)) {
            ProtocolBill.getInstance().cityList(login, callBack, false);
            // The second request carries the same request code, so the first is cancelled and
            // reports neither success nor failure.
            ProtocolBill.getInstance().cityList(login, callBack, false);
            ProtocolBill.getInstance().getMemberList(login, callBack, 1, false);
            // The answers expected are the surviving city list and the member list, which has a
            // different code.
            await(() -> answers.size() == 2);
            // The extra 1.5 s and an idle give a late answer for the cancelled call time to show
            // up as a third entry.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, answers.size());
        assertTrue(answers.containsAll(List.of("ok rq_city_list", "ok rq_get_member_list")));
    }

    @Test
    public void answersAreParsedIntoObjectsAndLists() {
        // parseData needs neither argument passed here, so it can be tested without a screen.
        HttpUtil http = new HttpUtil(null, null);
        RequestConfig object = new RequestConfig();
        // setCls makes the result a single object of that class, while setElement below makes it a
        // list of that element class.
        object.setCls(SoftInfoObj.class);
        BaseModel one = http.parseData(object, "{\"success\":true,\"msg\":\"好\",\"result\":{\"content\":\"400\"}}");
        assertEquals("400", ((SoftInfoObj) one.getResult()).getContent());
        assertEquals("好", one.getMsg());
        RequestConfig list = new RequestConfig();
        list.setElement(CityObj.class);
        BaseModel many = http.parseData(list, "{\"success\":true,\"result\":[{\"name\":\"北京\"},{\"name\":\"上海\"}]}");
        assertEquals("上海", ((ArrayList<CityObj>) many.getResult()).get(1).getName());
        // When success is false, msgtype is still read, so callers can tell kinds of refusal
        // apart.
        BaseModel refused = http.parseData(list, "{\"success\":false,\"msgtype\":\"2\",\"result\":[{\"name\":\"北京\"}]}");
        assertFalse(refused.isSuccess());
        assertEquals("2", refused.getMsgtype());
        // A model that was never filled counts as failed.
        assertFalse(new BaseModel().isSuccess());
    }

    /** A one-connection server that answers the given raw reply, or stays silent for null. */
    private static ServerSocket rawServer(String reply) throws Exception {
        return rawServer(reply, 1);
    }

    /** Answers each of the first connections after a second, or stays silent for a null reply. */
    private static ServerSocket rawServer(String reply, int connections) throws Exception {
        // Port 0 lets the system choose a free port. Setting the property right away sends the
        // app's next requests here.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("gaming.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/x");
        for (int i = 0; i < connections; i++) {
            new Thread(() -> {
                // Each thread serves one connection. Closing the ServerSocket ends a pending
                // accept with an exception, which the catch absorbs.
                try (Socket s = socket.accept()) {
                    s.getInputStream().read(new byte[65536]);
                    // A 1 s delay keeps a request open long enough to be cancelled. The 25 s delay
                    // for null goes beyond the client's timeout.
                    Thread.sleep(reply == null ? 25000 : 1000);
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                    // the test closed the socket
                }
            }).start();
        }
        return socket;
    }

    /** An NV21 preview frame whose luminance shows a QR code of the text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is drawn at 300 × 300 pixels inside the 640 × 480 frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[width * height * 3 / 2];
        // The first width × height bytes are the luminance plane, set white. The remaining
        // half-size plane is chroma, set to 128, which carries no color.
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (matrix.get(x, y)) {
                    // The offsets center the code: (640 − 300) / 2 = 170 across and (480 − 300) /
                    // 2 = 90 down. Only dark modules are written, as 0 luminance.
                    frame[(y + 90) * width + x + 170] = 0;
                }
            }
        }
        return frame;
    }
}
