/*
 * Tests the me tab of MainActivity and the screens it opens, against the StubServer that AppTest
 * starts. Most tests call me(), which logs in, starts MainActivity, keeps it in the main field for
 * later steps and returns the tab's view. Steps are clicks, typing, wheel taps and results handed
 * back with receiveResult. Checks read view texts, list rows, dialogs and the server's records
 * through server.user and server.state. The helpers at the end read views, scroll rows into view,
 * tap WheelView rows, make noisy bitmaps and fetch stored uploads to check their size.
 */
package com.zendevia.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.bumptech.glide.request.GenericRequest;
import com.google.gson.JsonObject;
import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.login.LoginActivity;
import com.zendevia.gaming.activity.person.AwardInformationActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.activity.person.CurrencyActivity;
import com.zendevia.gaming.activity.person.FeedBackActivity;
import com.zendevia.gaming.activity.person.MyPrizeActivity;
import com.zendevia.gaming.activity.person.MyProductActivity;
import com.zendevia.gaming.activity.person.NicknameActivity;
import com.zendevia.gaming.activity.person.SetActivity;
import com.zendevia.gaming.activity.person.SetNotificationActivity;
import com.zendevia.gaming.activity.person.SoftInfoActivity;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.fragment.PersonFragment;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.stub.StubServer;
import com.zendevia.gaming.widgets.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import javax.imageio.ImageIO;

/** Jobs of the me tab and the settings. */
public class PersonJobsTest extends AppTest {

    @Test
    public void profileShowsTheServersUser() {
        View me = me("13800000002", "654321");
        assertEquals("夜行者", text(me, R.id.tv_name));
        assertEquals("夜行者", text(me, R.id.tv_nickname));
        assertEquals("ID：100002", text(me, R.id.tv_id));
        assertEquals("良风币(2000)", text(me, R.id.tv_currency));
        // The pattern accepts 20 or 21 remaining days.
        assertTrue(text(me, R.id.tv_vip).matches("月卡会员\\(2[01]\\)"));
        assertEquals("我的奖品(1)", text(me, R.id.tv_prize));
        assertEquals("我的商品(0)", text(me, R.id.tv_shop));
        assertEquals("女", text(me, R.id.tv_sex));
        assertEquals("25岁", text(me, R.id.tv_age));
        // The avatar is the server's file address for the user's stored image path.
        assertEquals(server.url().replace(StubServer.PATH, "/files/img/head_2.png"), avatar(me));
    }

    /**
     * Native graphics mode makes bitmap pixels and JPEG encoding real here, so the uploaded sizes
     * can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromCameraThenAlbumIsShrunkUploadedAndShown() throws Exception {
        View me = me("13800000001", "123456");
        // Every upload key for this user must start with this folder.
        String folder = "imagedata/" + server.user("13800000001").get("userid").getAsString() + "/headimg/Android/";
        // Take a photo: the camera writes a 3000x2000 picture where the app asked.
        click(me, R.id.iv_head);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).getRootView(), R.id.tv_first);
        // The first option starts the camera for a result, with a content Uri as the output place.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        try (OutputStream os = main.getContentResolver().openOutputStream(out)) {
            photo(3000, 2000).compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        // The camera returns no data, because the picture is already at the output Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> server.user("13800000001").get("headimg").getAsString().startsWith(folder));
        String first = server.user("13800000001").get("headimg").getAsString();
        // Both uploads fit the longer side to 800: 3000 × 2000 scales by 800/3000 to 800 × 533.
        assertStored(first, 800, 533);
        awaitToast("修改成功");
        assertEquals(UserInfoManager.getInstance().getNowUser().getHeadimg(), avatar(me));
        assertTrue(avatar(me).endsWith("/files/" + first));

        // Pick one from the album: a 1200x1600 picture.
        click(me, R.id.iv_head);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).getRootView(), R.id.tv_second);
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo(1200, 1600).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The new key must differ from the first, which shows that a second upload happened.
        await(() -> !first.equals(server.user("13800000001").get("headimg").getAsString()));
        String second = server.user("13800000001").get("headimg").getAsString();
        // 1200 × 1600 scales by 800/1600 to 600 × 800.
        assertStored(second, 600, 800);
        await(() -> avatar(me).endsWith("/files/" + second));
    }

    @Test
    public void nicknameGenderAndAgeAreSavedOnTheServer() {
        View me = me("13800000001", "123456");
        click(me, R.id.ll_nickname);
        // The nickname screen is started for a result, so its answer has to be handed back to main
        // by hand below.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        NicknameActivity nick = start(NicknameActivity.class, asked);
        assertEquals("电竞小王", text(root(nick), R.id.et_nickname));
        // Only spaces counts as no nickname.
        type(root(nick), R.id.et_nickname, "   ");
        click(root(nick), R.id.rl_right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // This is 16 characters, one more than the 15 allowed.
        type(root(nick), R.id.et_nickname, "一二三四五六七八九十一二三四五六");
        click(root(nick), R.id.rl_right);
        assertEquals("请输入15字以内昵称", ShadowToast.getTextOfLatestToast());
        type(root(nick), R.id.et_nickname, "风暴之眼");
        click(root(nick), R.id.rl_right);
        awaitToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("风暴之眼", server.user("13800000001").get("nickname").getAsString());
        // Passing the result back refreshes the name on the tab.
        shadowOf(main).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("风暴之眼", text(me, R.id.tv_name));

        click(me, R.id.ll_sex);
        View sex = ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).getRootView();
        assertEquals("选择性别", text(sex, R.id.tv_title));
        click(sex, R.id.tv_second);
        await(() -> "女".equals(text(me, R.id.tv_sex)));
        // The second option, female, is sent as gender "2".
        assertEquals("2", server.user("13800000001").get("gender").getAsString());

        // The age wheel starts at 22; a tap two rows below the middle picks 24.
        click(me, R.id.ll_age);
        View age = ShadowDialog.getLatestDialog().findViewById(R.id.wv).getRootView();
        WheelView wheel = age.findViewById(R.id.wv);
        // Wheel items start at age 8, so index 22 − 8 = 14 is 22.
        assertEquals(22 - 8, wheel.getCurrentItem());
        tapRow(wheel, 2);
        click(age, R.id.tv_confirm);
        await(() -> "24岁".equals(text(me, R.id.tv_age)));
        assertEquals("24", server.user("13800000001").get("age").getAsString());
        // Saving gender and age must not reset the nickname.
        assertEquals("风暴之眼", server.user("13800000001").get("nickname").getAsString());
    }

    @Test
    public void coinsShowBalanceAndRecordsPageByPage() {
        View me = me("13800000003", "888888");
        click(me, R.id.tv_currency);
        CurrencyActivity coins = follow(main, CurrencyActivity.class);
        assertEquals("1315", text(root(coins), R.id.tv_currency));
        RecyclerView list = coins.findViewById(R.id.rv_common);
        // The first page holds 10 records, newest first.
        await(() -> list.getAdapter().getItemCount() >= 10);
        // Gains show with a plus in green and spends with a minus in red.
        assertRecord(row(list, 0), "签到奖励", "+100", "#1bb934");
        assertRecord(row(list, 1), "兑换-经验加倍卡", "-30", "#f55e4f");
        assertRecord(row(list, 9), "报名-王者荣耀全国公开赛", "-50", "#f55e4f");
        // Scrolling to the end asks for page 2: the three oldest records.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // User 13800000003 has 13 records, so page 2 brings 3 more and the last row is index 12.
        await(() -> list.getAdapter().getItemCount() >= 13);
        assertRecord(row(list, 12), "注册奖励", "+100", "#1bb934");
    }

    @Test
    public void buyingAVipCardStaysUnpaidWithoutWechat() {
        View me = me("13800000001", "123456");
        click(me, R.id.tv_vip);
        BuyVipActivity vip = follow(main, BuyVipActivity.class);
        RecyclerView cards = vip.findViewById(R.id.rv_common);
        await(() -> cards.getAdapter().getItemCount() >= 3);
        assertEquals("¥6 / 7天", text(row(cards, 0), R.id.tv_price));
        // Only the first card has the top badge checked.
        assertEquals(View.VISIBLE, row(cards, 0).findViewById(R.id.tv_top).getVisibility());
        assertEquals("¥45 / 90天", text(row(cards, 2), R.id.tv_price));
        click(root(vip), R.id.ll_tip);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_web).getVisibility());
        assertTrue(shadowOf((WebView) vip.findViewById(R.id.wv_web)).getLastLoadDataWithBaseURL().data.contains("会员充值说明"));
        click(root(vip), R.id.ll_buy);
        // The buy tab hides the explanation page that the tip tab showed.
        assertEquals(View.GONE, vip.findViewById(R.id.rl_web).getVisibility());

        click(row(cards, 1), R.id.tv_buy);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("月卡会员", shadowOf(confirm).getTitle().toString());
        // Cancelling starts nothing.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(vip).getNextStartedActivity());
        click(row(cards, 1), R.id.tv_buy);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayActivity pay = follow(vip, PayActivity.class);
        assertEquals("会员购买", text(root(pay), R.id.tv_pay_title));
        assertEquals("18元", text(root(pay), R.id.tv_pay_price));
        assertEquals("微信支付", text(root(pay), R.id.tv_pay_way));
        click(root(pay), R.id.tv_pay);
        awaitToast("您还未安装微信客户端");
        // Paying creates an order on the server before WeChat is checked, and the order stays
        // unpaid with status "0".
        JsonObject order = server.state("orders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("member", order.get("kind").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertFalse(pay.isFinishing());
        // With no payment, the user gains no membership.
        assertEquals("", server.user("13800000001").get("membertype").getAsString());
    }

    @Test
    public void myPrizesAndMyGoodsOnTwoTabsEachLoadedOnce() {
        View me = me("13800000001", "123456");
        click(me, R.id.tv_prize);
        MyPrizeActivity prizes = follow(main, MyPrizeActivity.class);
        RecyclerView list = prizes.findViewById(R.id.rv_common);
        await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("奖品内容：800人民币", text(row(list, 0), R.id.tv_1));
        assertEquals("王者荣耀冬季赛", text(row(list, 0), R.id.tv_2));
        assertEquals("待支付", text(row(list, 0), R.id.tv_status));
        assertEquals("奖品内容：50良风币", text(row(list, 1), R.id.tv_1));
        assertEquals("已支付", text(row(list, 1), R.id.tv_status));

        click(me, R.id.tv_shop);
        MyProductActivity goods = follow(main, MyProductActivity.class);
        // Each tab has its own list under its own container, ll_not or ll.
        RecyclerView notShipped = goods.findViewById(R.id.ll_not).findViewById(R.id.rv_common);
        RecyclerView shipped = goods.findViewById(R.id.ll).findViewById(R.id.rv_common);
        await(() -> notShipped.getAdapter().getItemCount() >= 1);
        assertEquals("经验加倍卡", text(row(notShipped, 0), R.id.tv_1));
        assertEquals("状态：待发货", text(row(notShipped, 0), R.id.tv_2));
        click(root(goods), R.id.ll_shipped);
        assertEquals(View.GONE, goods.findViewById(R.id.ll_not).getVisibility());
        await(() -> shipped.getAdapter().getItemCount() >= 1);
        assertEquals("战队徽章", text(row(shipped, 0), R.id.tv_1));
        assertEquals("状态：已发货", text(row(shipped, 0), R.id.tv_2));
        // Back and forth: neither tab asks the server again.
        click(root(goods), R.id.ll_not_shipped);
        // Returning to a tab that is already loaded does not start a refresh.
        assertFalse(((SwipeRefreshLayout) goods.findViewById(R.id.ll_not).findViewById(R.id.swipe_layout)).isRefreshing());
        click(root(goods), R.id.ll_shipped);
        assertFalse(((SwipeRefreshLayout) goods.findViewById(R.id.ll).findViewById(R.id.swipe_layout)).isRefreshing());
        // The shipped list still has its one row, so no second load added rows.
        assertEquals(1, shipped.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageOfPrizesOrGoodsIsAskedForAgain() throws Exception {
        // 11 items each means page 1 holds 10 and page 2 holds exactly one, at index 10.
        View me = me("13800000003", "888888"); // 11 prizes, 11 goods not shipped
        click(me, R.id.tv_prize);
        pageTwoAfterAFailure(follow(main, MyPrizeActivity.class).findViewById(R.id.rv_common), "奖品内容：110良风币");
        click(me, R.id.tv_shop);
        pageTwoAfterAFailure(follow(main, MyProductActivity.class).findViewById(R.id.ll_not).findViewById(R.id.rv_common), "战队徽章");
    }

    /** Page 2 fails once (no connection); the next scroll asks for page 2 again and gets its one row. */
    private void pageTwoAfterAFailure(RecyclerView list, String oldest) throws Exception {
        await(() -> list.getAdapter().getItemCount() >= 10);
        // loadMoreAfterAFailure makes page 2 fail once, then scrolls again so page 2 is asked for
        // a second time.
        loadMoreAfterAFailure(list);
        assertEquals(oldest, text(row(list, 10), R.id.tv_1));
    }

    @Test
    public void prizeClaimFormFillsFromServerSwitchesToBankCardAndSaves() {
        View me = me("13800000002", "654321");
        // The form is opened only once UserInfoManager holds the claim info, and the form is
        // expected to fill from it.
        await(() -> UserInfoManager.getInstance().getAcPrize() != null);
        click(me, R.id.ll_info);
        AwardInformationActivity form = follow(main, AwardInformationActivity.class);
        View f = root(form);
        assertEquals("李夜", text(f, R.id.et_name));
        assertEquals("110101199001011234", text(f, R.id.et_identification));
        assertEquals("北京市朝阳区电竞路1号", text(f, R.id.et_address));
        assertEquals("支付宝", text(f, R.id.tv_way));
        assertEquals("night@example.com", text(f, R.id.et_alipay));
        assertEquals(View.GONE, f.findViewById(R.id.ll_bank).getVisibility());
        type(f, R.id.et_phone, "1390000222");
        // A ten-digit phone is rejected before anything is sent.
        click(f, R.id.rl_right);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_phone, "13900002222");
        type(f, R.id.et_address, "北京市海淀区中关村大街27号");
        click(f, R.id.ll_way);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).getRootView(), R.id.tv_second);
        assertEquals("银行卡", text(f, R.id.tv_way));
        // Choosing bank card hides the Alipay field and shows the bank field.
        assertEquals(View.GONE, f.findViewById(R.id.ll_alipay).getVisibility());
        click(f, R.id.rl_right);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_bank, "6222021234567890123");
        click(f, R.id.rl_right);
        awaitToast("保存成功");
        assertTrue(form.isFinishing());
        JsonObject saved = server.user("13800000002").getAsJsonObject("acprize");
        // paytype "1" is bank card, with the card number sent as acnumber. Alipay is "0", as the
        // last test shows.
        assertEquals("1", saved.get("paytype").getAsString());
        assertEquals("6222021234567890123", saved.get("acnumber").getAsString());
        assertEquals("13900002222", saved.get("mobile").getAsString());
        assertEquals("北京市海淀区中关村大街27号", saved.get("address").getAsString());
    }

    @Test
    public void settingsSwitchesTextsAndHotline() {
        View me = me("13800000002", "654321");
        click(me, R.id.ll_set);
        SetActivity set = follow(main, SetActivity.class);
        // The hotline is clicked again on each pass until the dialog appears, because the number
        // only arrives with the server's answer.
        await(() -> {
            click(root(set), R.id.tv_hotline);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-123-4567", shadowOf(dial).getMessage().toString());
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click runs on the looper, so it has to idle before the dial intent
        // can be read.
        idle();
        Intent dialer = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:400-123-4567", dialer.getDataString());

        click(root(set), R.id.tv_about);
        assertPage(follow(set, SoftInfoActivity.class), "关于我们", "电竞赛事平台");
        click(root(set), R.id.tv_agreement);
        assertPage(follow(set, SoftInfoActivity.class), "用户协议", "用户服务协议");

        click(root(set), R.id.tv_notification);
        SetNotificationActivity push = follow(set, SetNotificationActivity.class);
        View award = push.findViewById(R.id.iv_award), race = push.findViewById(R.id.iv_race);
        // The switches show the server's state only after its answer, so the test waits for the
        // network first.
        awaitNetwork();
        assertTrue(award.isSelected() && !race.isSelected());
        race.performClick();
        awaitToast("设置成功");
        assertTrue(race.isSelected());
        // Selecting race sends gamepush "1".
        assertEquals("1", server.user("13800000002").get("gamepush").getAsString());
    }

    @Test
    public void feedbackWithTypeContentAndPhoneIsStored() {
        View me = me("13800000001", "123456");
        click(me, R.id.ll_set);
        SetActivity set = follow(main, SetActivity.class);
        click(root(set), R.id.tv_feedback);
        FeedBackActivity feedback = follow(set, FeedBackActivity.class);
        View f = root(feedback);
        click(f, R.id.rl_right);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // The type list comes from the server, so ll_type is clicked again until a dialog holding
        // the wheel shows.
        await(() -> {
            click(f, R.id.ll_type);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv) != null;
        });
        View types = ShadowDialog.getLatestDialog().findViewById(R.id.wv).getRootView();
        // Two rows below the starting row picks the third type.
        tapRow(types.findViewById(R.id.wv), 2);
        click(types, R.id.tv_confirm);
        assertEquals("赛事问题", text(f, R.id.tv_type));
        type(f, R.id.et_content, "报名成功后看不到比赛时间");
        type(f, R.id.et_phone, "1390000111");
        click(f, R.id.rl_right);
        // Ten digits are refused as a contact number.
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_phone, "13900001111");
        click(f, R.id.rl_right);
        awaitToast("反馈成功，感谢您的意见");
        assertTrue(feedback.isFinishing());
        JsonObject stored = server.state("feedback").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("赛事问题", stored.get("typename").getAsString());
        assertEquals("报名成功后看不到比赛时间", stored.get("content").getAsString());
        assertEquals("13900001111", stored.get("contact").getAsString());
    }

    @Test
    public void logOutClearsTheUserUnbindsPushAndOpensOneLoginScreen() {
        View me = me("13800000001", "123456");
        assertFalse(JPushInterface.alias.isEmpty());
        click(me, R.id.ll_set);
        SetActivity set = follow(main, SetActivity.class);
        click(root(set), R.id.tv_log_out);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出登录", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(UserInfoManager.getInstance().getNowUser());
        assertEquals("", JPushInterface.alias);
        // Exactly one login screen is started: a second read of the next started activity finds
        // nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertTrue(set.isFinishing());
        // Both the settings screen and the main screen close, so Back cannot return to a logged-in
        // screen.
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void meTabBadgeGenderAndAgeTextsFollowTheUser() {
        View me = me("13800000001", "123456");
        assertEquals("会员充值", text(me, R.id.tv_vip));
        assertEquals("男", text(me, R.id.tv_sex));
        // ismember, membertype, days, gender, age -> badge, gender, age as shown
        String[][] cases = {
                {"1", "0", "7", "1", "18", "周卡会员(7)", "男", "18岁"},
                {"1", "1", "30", "2", "35", "月卡会员(30)", "女", "35岁"},
                {"1", "2", "90", "", "80", "季卡会员(90)", "男", "80岁"},
                {"0", "2", "90", "2", "8", "会员充值", "女", "8岁"},
                {"1", "", "0", "1", "90", "会员充值", "男", "90岁"},
        };
        for (String[] c : cases) {
            UserObj user = UserInfoManager.getInstance().getNowUser();
            user.setIsmember(c[0]);
            user.setMembertype(c[1]);
            user.setDays(c[2]);
            user.setGender(c[3]);
            user.setAge(c[4]);
            UserInfoManager.getInstance().setNowUser(user);
            // Switching to another tab and back makes the me tab read the changed user again.
            click(root(main), R.id.ll_menu1);
            click(root(main), R.id.ll_menu4);
            idle();
            assertEquals(c[5], text(me, R.id.tv_vip));
            assertEquals(c[6], text(me, R.id.tv_sex));
            assertEquals(c[7], text(me, R.id.tv_age));
        }
        // An age outside 8-80 starts the wheel at 8.
        click(me, R.id.ll_age);
        View age = ShadowDialog.getLatestDialog().findViewById(R.id.wv).getRootView();
        assertEquals(0, ((WheelView) age.findViewById(R.id.wv)).getCurrentItem());
        click(age, R.id.tv_confirm);
        // Confirming without moving the wheel saves 8.
        await(() -> "8".equals(server.user("13800000001").get("age").getAsString()));
    }

    @Test
    public void pushSwitchSendsTheOtherStateAndAFailedChangeSwitchesBack() throws Exception {
        login("13800000003", "888888");
        SetNotificationActivity push = start(SetNotificationActivity.class);
        View award = push.findViewById(R.id.iv_award), race = push.findViewById(R.id.iv_race);
        awaitNetwork();
        // User 13800000003 starts with award off and race on.
        assertTrue(!award.isSelected() && race.isSelected());
        award.performClick();
        awaitNetwork();
        // Each click sends the opposite of the shown state: award goes from off to "1".
        assertEquals("1", server.user("13800000003").get("prizepush").getAsString());
        race.performClick();
        awaitNetwork();
        assertEquals("0", server.user("13800000003").get("gamepush").getAsString());
        award.performClick();
        awaitNetwork();
        assertEquals("0", server.user("13800000003").get("prizepush").getAsString());
        assertFalse(award.isSelected() || race.isSelected());
        try (ServerSocket closed = new ServerSocket(0)) {
            // The closed port makes the next change fail with a refused connection. The next
            // test's @Before resets the property.
            System.setProperty("gaming.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/x");
        }
        race.performClick();
        // The switch flips at once, before the answer, and flips back when the request fails.
        assertTrue(race.isSelected());
        await(() -> !race.isSelected());
        // The failed change leaves the server value unchanged.
        assertEquals("0", server.user("13800000003").get("gamepush").getAsString());
    }

    @Test
    public void claimFormChecksEachFieldAndSendsOnlyTheShownAccount() {
        login("13800000001", "123456");
        AwardInformationActivity form = start(AwardInformationActivity.class);
        View f = root(form);
        // The form is ready once the Alipay field is shown, which is the way chosen for this user.
        await(() -> f.findViewById(R.id.ll_alipay).getVisibility() == View.VISIBLE);
        assertEquals("支付宝", text(f, R.id.tv_way));
        assertEquals(View.GONE, f.findViewById(R.id.ll_bank).getVisibility());
        int[] fields = {R.id.et_name, R.id.et_identification, R.id.et_phone, R.id.et_address, R.id.et_alipay};
        String[] inputs = {"王小明", "440106199203154321", "13600001234", "广州市天河区体育西路1号", "wang@example.com"};
        String[] asks = {"请输入姓名", "请输入身份证", "请输入手机号", "请输入领奖地址", "请输入支付宝账号"};
        // Each save is refused on the first empty field, in the order name, ID, phone, address,
        // account. The field is then filled so the next save gets one step further.
        for (int i = 0; i < fields.length; i++) {
            click(f, R.id.rl_right);
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            type(f, fields[i], inputs[i]);
        }
        // The Alipay account does not count for a bank card, and a bank card number typed
        // meanwhile is not sent once Alipay is chosen again.
        click(f, R.id.ll_way);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).getRootView(), R.id.tv_second);
        click(f, R.id.rl_right);
        // The Alipay account filled above does not satisfy the bank-card way.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_bank, "6222000011112222");
        click(f, R.id.ll_way);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).getRootView(), R.id.tv_first);
        assertEquals(View.VISIBLE, f.findViewById(R.id.ll_alipay).getVisibility());
        // The bank number typed meanwhile is still in its field, but only the shown way's account
        // is sent.
        click(f, R.id.rl_right);
        awaitToast("保存成功");
        JsonObject saved = server.user("13800000001").getAsJsonObject("acprize");
        assertEquals("0", saved.get("paytype").getAsString());
        assertEquals("wang@example.com", saved.get("acnumber").getAsString());
        // Opened again, the form shows the saved way and account.
        View again = root(start(AwardInformationActivity.class));
        assertEquals("支付宝", text(again, R.id.tv_way));
        assertEquals("wang@example.com", text(again, R.id.et_alipay));
        assertEquals("", text(again, R.id.et_bank));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity main;

    /** Logs in through the login screen, opens the main screen and its me tab; answers the tab's view. */
    private View me(String phone, String password) {
        // login only checks that MainActivity is due, so the main screen is started here.
        login(phone, password);
        main = start(MainActivity.class);
        click(root(main), R.id.ll_menu4);
        // Idling lets the tab's fragment attach and lay out before its view is looked for.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The address the avatar was last loaded from (Glide keeps its request on the view). */
    private static String avatar(View root) {
        try {
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            // Glide keeps its request as the view's tag, and the request's model field is the
            // source it loads.
            return String.valueOf(model.get(root.findViewById(R.id.iv_head).getTag()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of a list at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Rows off screen have no view holder, so the list is scrolled and laid out first. A
        // position past the loaded items has none and fails here.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRecord(View row, String title, String amount, String colour) {
        assertEquals(title, text(row, R.id.tv_title));
        assertEquals(amount, text(row, R.id.tv_status));
        // The color is compared as the parsed integer, so the case of the hex digits does not
        // matter.
        assertEquals(Color.parseColor(colour), ((TextView) row.findViewById(R.id.tv_status)).getCurrentTextColor());
    }

    private static void assertPage(SoftInfoActivity page, String title, String content) {
        assertEquals(title, text(root(page), R.id.tv_title));
        WebView web = page.findViewById(R.id.wv_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(content));
    }

    /** Taps the wheel the given number of rows below (or above) its middle and lets it settle. */
    private static void tapRow(WheelView wheel, int rows) {
        idle();
        // The row height assumes seven rows fill the wheel, with the middle row selected. For
        // example, a 700 px wheel with rows = 2 is tapped at 350 + 200 = 550.
        float row = wheel.getHeight() / 7f;
        float y = wheel.getHeight() / 2f + rows * row;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // Idling lets the wheel scroll to the tapped row and settle.
        idle();
    }

    /** A noisy picture, as a photo is: it does not compress well. */
    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        // Seeding with the width makes each size produce the same pixels on every run.
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // The color is a random 24-bit value with full alpha. Noise like this keeps the JPEG
            // large, so the 200 KB cap is really tested.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The upload the server keeps under this key is a JPEG of this size within 200 KB. */
    private void assertStored(String key, int width, int height) throws Exception {
        byte[] data;
        // Uploads are fetched back over HTTP from the server's /files/ path.
        try (InputStream in = new URL(server.url().replace(StubServer.PATH, "/files/" + key)).openStream()) {
            data = in.readAllBytes();
        }
        assertTrue(data.length + " bytes", data.length <= 200 * 1024);
        // ImageIO decodes the stored bytes, so the size is read from the JPEG itself.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    private static void idle() {
        // Running the main looper for 500 ms of fake time runs posted work and any delay within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
