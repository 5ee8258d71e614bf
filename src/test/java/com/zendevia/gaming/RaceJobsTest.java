/*
 * Robolectric tests that drive the main screen, its race tabs, the race details and sign-up flow,
 * the city picker, the daily sign-in screen and the pay screen. They act through views (clicks,
 * touches, scrolls, pulls) and check both on-screen text and the state of the fake `server` that
 * `AppTest` provides. The helpers at the end do the shared work: `main` logs in and waits for the
 * first race list, `list` finds the `RecyclerView` of the `ViewPager` page on show, and `row`
 * binds any adapter position into a fresh holder so rows off screen can be read. `pay` stores the
 * pay intent in `payRequest`, and `paid` hands the pay screen's result back using it, so `paid`
 * must follow the matching `pay`.
 */
package com.zendevia.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zendevia.gaming.activity.InformationDetailsActivity;
import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.activity.race.RaceDetailsActivity;
import com.zendevia.gaming.activity.race.SelectCityActivity;
import com.zendevia.gaming.activity.race.SignActivity;
import com.zendevia.gaming.adapter.RaceVPAdapter;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.fragment.NewsFragment;
import com.zendevia.gaming.fragment.PersonFragment;
import com.zendevia.gaming.fragment.RaceFragment;
import com.zendevia.gaming.fragment.ShopFragment;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.widgets.AlphaListView;
import com.zendevia.gaming.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs of the main screen and the races tab. */
public class RaceJobsTest extends AppTest {

    @Test
    public void mainTabsSwitchAndStartFetchesUserAndPrizeInfo() {
        // Logs in with the second account; the stored user is then given a liangfb of "1", so the
        // later 2000 can only come from a fresh fetch at start.
        login("13800000002", "654321");
        UserObj saved = UserInfoManager.getInstance().getNowUser();
        saved.setLiangfb("1"); // an older copy on the phone
        UserInfoManager.getInstance().setNowUser(saved);
        MainActivity main = start(MainActivity.class);
        // Both conditions are awaited because the prize info and the user refresh arrive as
        // separate answers.
        await(() -> UserInfoManager.getInstance().getAcPrize() != null
                && "2000".equals(UserInfoManager.getInstance().getNowUser().getLiangfb()));
        assertEquals("李夜", UserInfoManager.getInstance().getAcPrize().getRealname());
        await(() -> "北京".equals(text(root(main), R.id.tv_city))); // the saved city, not the failed location

        int[] menus = {R.id.ll_menu1, R.id.ll_menu2, R.id.ll_menu3, R.id.ll_menu4};
        Class<?>[] tabs = {RaceFragment.class, NewsFragment.class, ShopFragment.class, PersonFragment.class};
        // Visiting 1, 3, 2, 0, 3 covers every tab, returns to tab 0 after the others, and comes
        // back to tab 3. Each step checks that only the tapped menu is selected and only its
        // fragment is visible.
        for (int tab : new int[]{1, 3, 2, 0, 3}) {
            click(root(main), menus[tab]);
            // Idling the main looper lets the fragment switch commit before visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) assertEquals(i == tab, root(main).findViewById(menus[i]).isSelected());
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                assertEquals(f.getClass() == tabs[tab], f.isVisible());
        }
        // After five switches there are still four fragments, so each tab's fragment exists once
        // and is shown or hidden rather than added again.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        // The person tab shows the refreshed 2000, not the stale "1" set before start.
        assertEquals("良风币(2000)", text(root(main), R.id.tv_currency));
    }

    @Test
    public void racesListBannerRefreshPageTwoAndTaps() throws Exception {
        MainActivity main = main("13800000001", "123456");
        assertEquals("全国", text(root(main), R.id.tv_city));
        RecyclerView heads = root(main).findViewById(R.id.rv_head);
        // The head strip holds four game types; child 1 is the one checked by name.
        assertEquals(4, heads.getChildCount());
        assertEquals("英雄联盟", text(heads.getChildAt(1), R.id.tv_name));
        RecyclerView list = list(main);
        // `rows` skips the banner and the footer, so 10 is one full page of races.
        assertEquals(10, rows(list).size());
        assertEquals("王者荣耀全国公开赛", rows(list).get(0));
        // Child 0 of the list is the banner head; "1/2" is its counter.
        View head = list.getChildAt(0);
        assertEquals("王者荣耀全国公开赛报名开启", text(head, R.id.tv_title));
        assertEquals("1/2", text(head, R.id.tv_num));

        // scrolling to the end loads page 2 (13 races of this type in all)
        list.scrollBy(0, 100000);
        // Awaited because page 2 comes over the network; 13 is 10 from page 1 plus 3.
        await(() -> rows(list).size() == 13);
        assertEquals("周末夜赛（预告）", rows(list).get(12));

        // a page-2 row, then the rank button of row 2, then the banner
        click(row(list, 13));
        // Position 13 is the last race, because position 0 is the banner. `details` builds the map
        // with an Integer type and a String id, so map equality holds only if the activity puts in
        // the same value types.
        assertEquals(details(1, "113"), next(main, RaceDetailsActivity.class).getSerializableExtra("data"));
        // The rank button of position 2 opens race 102 with type 3 instead of a plain row tap.
        click(row(list, 2).findViewById(R.id.tv_rank));
        assertEquals(details(3, "102"), next(main, RaceDetailsActivity.class).getSerializableExtra("data"));
        // The banner's award image opens the news with the string pair type "race" and id "1".
        click(head.findViewById(R.id.iv_award));
        Map<String, String> news = new HashMap<>();
        news.put("type", "race");
        news.put("id", "1");
        Intent read = next(main, InformationDetailsActivity.class);
        assertEquals(news, read.getSerializableExtra("data"));
        // Opening the news screen makes the server count a view; the wait is for its view count to
        // read 129.
        start(InformationDetailsActivity.class, read);
        await(() -> "129".equals(server.state("raceNews").getAsJsonArray().get(0).getAsJsonObject().get("viewcounts").getAsString()));

        // pull to refresh: page 1 again
        pull(list);
        // `list(main)` is looked up again on each poll, since the refresh can rebuild the page;
        // the spinner must also have stopped.
        await(() -> rows(list(main)).size() == 10 && !((SwipeRefreshLayout) list(main).getParent()).isRefreshing());
        list(main).scrollBy(0, 100000); // the rebuilt page pages on
        // Paging to 13 again shows the page counter went back to 1 on refresh.
        await(() -> rows(list(main)).size() == 13);
    }

    @Test
    public void chosenCityIsSavedAndListsReload() {
        MainActivity main = main("13800000001", "123456");
        assertTrue(rows(list(main)).contains("广州网吧联赛"));
        click(root(main), R.id.tv_city);
        // `pick` is kept so the same request can be answered at the end of the test.
        Intent pick = next(main, SelectCityActivity.class);
        SelectCityActivity cities = start(SelectCityActivity.class, pick);
        ListView lv = ((AlphaListView) root(cities).findViewById(R.id.lv_city)).getListView();
        assertEquals(27, lv.getCount()); // the located city first, then 26
        View first = lv.getChildAt(0);
        assertEquals("定位城市", text(first, R.id.tv_letter));
        assertEquals("全国", text(first, R.id.tv_location));
        assertEquals("B", text(lv.getChildAt(1), R.id.tv_letter));
        // Row 1 starts the B section, which holds 北京.
        assertEquals("北京", text(lv.getChildAt(1), R.id.tv_city));

        // the A-Z bar: a touch on S brings the S cities up
        View bar = ((ViewGroup) lv.getParent()).getChildAt(2);
        // The touch point is built from the bar's layout: a top offset of dim100, and the bar
        // height minus dim180 shared among 26 letter slots. 18.5 is the middle of slot 18, which
        // is S counting A as 0. For example, with 520 px left for letters each slot is 20 px, so y
        // is top plus 370.
        int top = main.getResources().getDimensionPixelOffset(R.dimen.dim100);
        float y = top + (18.5f * (bar.getHeight() - main.getResources().getDimensionPixelOffset(R.dimen.dim180))) / 26;
        // A down and an up at x 5 make one complete touch on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Lets the list lay out after the jump before its children are read.
        layout();
        View shanghai = null;
        for (int i = 0; i < lv.getChildCount(); i++)
            if ("上海".equals(text(lv.getChildAt(i), R.id.tv_city))) shanghai = lv.getChildAt(i);
        assertEquals("S", text(lv.getChildAt(0), R.id.tv_letter));
        click(shanghai.findViewById(R.id.tv_city));
        awaitToast("切换成功");
        assertTrue(cities.isFinishing());
        // The server stored the chosen city's code for the user.
        assertEquals("310100", server.user("13800000001").get("city").getAsString());

        // The result goes back by hand with the `pick` intent, so the main screen's result
        // handling runs.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        await(() -> "上海".equals(text(root(main), R.id.tv_city)) && rows(list(main)).contains("上海高校联赛"));
        // The list was reloaded for the new city, not merged with the old one.
        assertFalse(rows(list(main)).contains("广州网吧联赛"));
    }

    @Test
    public void raceDetailsSignUpForCoinsOrCashMembersOnlyAndNotOpen() {
        MainActivity main = main("13800000001", "123456");
        // rules, prize tiles and list of 王者荣耀全国公开赛 (50 coins)
        RaceDetailsActivity race = open(main, 1, R.id.tv_set);
        View r = root(race);
        assertEquals("报名中", text(r, R.id.tv_status));
        assertEquals("报名费：50良风币（会员免费）", text(r, R.id.tv_price));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_set).getVisibility());
        assertEquals("冠军\n3000元", text(r, R.id.tv_set_gold));
        assertEquals("季军\n800元", text(r, R.id.tv_set_copper));
        // The two top tiles take first and third place; the list holds the two remaining tiers.
        assertEquals(2, ((ListView) r.findViewById(R.id.lv_set)).getCount()); // 第四名, 参与奖
        click(r, R.id.tv_rule);
        assertEquals("谁能比赛？ \n年满16周岁的玩家", text(r, R.id.tv_rule_member));

        // sign up: the empty field's hint is the message; the coins go
        View form = signUp(race, "", "风之子");
        // The sign-up button shows the coin fee next to the member price.
        assertEquals("50良风币/会员免费", text(form, R.id.tv_sign_up));
        awaitToast("请输入游戏区服");
        type(form, R.id.et_area, "微信区");
        click(form, R.id.tv_sign_up);
        awaitToast("报名成功");
        assertEquals("已报名", text(r, R.id.tv_bottom));
        // The server coins went from 500 to 450 for the 50-coin fee.
        assertEquals("450", server.coins("13800000001"));
        // Showing the person tab makes it refresh the balance to 450.
        click(root(main), R.id.ll_menu4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("良风币(450)", text(root(main), R.id.tv_currency));
        // Back to the races tab, since `open` reads the race list of the main screen.
        click(root(main), R.id.ll_menu1);

        // a cash fee (20 yuan): the server asks for it, the pay screen stays unpaid without WeChat
        race = open(main, 2, View.NO_ID);
        form = signUp(race, "QQ区", "夜猫子");
        assertEquals("20人民币/会员免费", text(form, R.id.tv_sign_up));
        // `follow` returns the pay screen that the details screen started.
        PayActivity pay = follow(race, PayActivity.class);
        assertEquals("20元", text(root(pay), R.id.tv_pay_price));
        click(root(pay), R.id.tv_pay);
        // There is no WeChat client under Robolectric, so payment stops at this toast.
        awaitToast("您还未安装微信客户端");
        // An order was still created on the server: race 102, status 0, amount 20.
        JsonObject order = server.state("orders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("102 0 20", order.get("refid").getAsString() + " " + order.get("status").getAsString()
                + " " + order.get("amount").getAsString());
        assertEquals("立即报名", text(root(race), R.id.tv_bottom));

        // members only: the VIP screen is offered
        race = open(main, 5, R.id.tv_rule);
        assertEquals("仅会员可报名", text(root(race), R.id.tv_bottom));
        click(root(race), R.id.tv_bottom);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("仅会员,是否立即开通会员？", shadowOf(offer).getMessage().toString());
        // Accepting the offer must start the VIP purchase screen.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(race, BuyVipActivity.class);

        // not open yet: the start time
        race = open(main, 8, View.NO_ID);
        assertEquals("预告", text(root(race), R.id.tv_status));
        assertEquals("报名未开始", text(root(race), R.id.tv_bottom));
        click(root(race), R.id.tv_bottom);
        // The opening time is read from the server's race 108 and cut to its first 16 characters,
        // as the dialog shows it.
        String opens = "";
        for (JsonElement e : server.state("races").getAsJsonArray())
            if ("108".equals(e.getAsJsonObject().get("id").getAsString())) opens = e.getAsJsonObject().get("applytime").getAsString();
        opens = opens.substring(0, 16);
        assertEquals("报名还没开始，" + opens + "开抢", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // an ended race opens on its ranking
        race = open(main, 10, R.id.tv_rank);
        assertEquals("报名已结束", text(root(race), R.id.tv_bottom));
        ListView rank = root(race).findViewById(R.id.lv_rank);
        assertEquals(View.VISIBLE, rank.getVisibility());
        // Position 3 of the rank adapter is fourth place; `getView` is called directly so no
        // scrolling is needed.
        View fourth = rank.getAdapter().getView(3, null, rank);
        assertEquals("青铜王者 4 （QQ区） 500良风币", text(fourth, R.id.tv_name) + " " + text(fourth, R.id.tv_no)
                + " " + text(fourth, R.id.tv_area) + " " + text(fourth, R.id.tv_award));

        // a race that names no member type is open to all, in the list and on its button
        ((ViewPager) root(main).findViewById(R.id.vp_race)).setCurrentItem(2);
        await(() -> rows(list(main)).contains("绝地求生周末赛"));
        race = open(main, 3, View.NO_ID);
        assertEquals("立即报名", text(root(race), R.id.tv_bottom));
        // The open-to-all race's button is not in the selected state.
        assertFalse(root(race).findViewById(R.id.tv_bottom).isSelected());
    }

    @Test
    public void signInOnceADayThenExchangeOrBuyItsGoods() {
        MainActivity main = main("13800000001", "123456");
        click(root(main), R.id.tv_sign);
        // `tv_sign` on the main screen starts the sign-in screen.
        SignActivity sign = follow(main, SignActivity.class);
        View s = root(sign);
        // Waits for the server data: before signing, the streak stands at day 2.
        await(() -> "2".equals(text(s, R.id.tv_day)));
        assertEquals("每日签到可获得更多良风币哦", text(s, R.id.tv_tip));
        // The seven day rewards, with day 7 paying 100.
        assertEquals("10 20 30 40 50 60 100", text(s, R.id.tv1) + " " + text(s, R.id.tv2) + " " + text(s, R.id.tv3) + " "
                + text(s, R.id.tv4) + " " + text(s, R.id.tv5) + " " + text(s, R.id.tv6) + " " + text(s, R.id.tv7));
        // The day-2 mark shows and the day-3 mark waits for today's sign-in.
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv2).getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.iv3).getVisibility());

        // day 3 of the streak pays 30 coins, once
        click(s, R.id.tv_sign);
        awaitToast("签到成功，获得30良风币");
        assertEquals("3", text(s, R.id.tv_day));
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv3).getVisibility());
        // The button hides after signing. `performClick` still runs its listener, so the server's
        // refusal shows up as a toast.
        assertEquals(View.GONE, s.findViewById(R.id.tv_sign).getVisibility());
        click(s, R.id.tv_sign); // hidden now; a second try anyway
        awaitToast("今天已经签到过了");
        // 500 plus 30 makes 530.
        assertEquals("530", server.coins("13800000001"));

        // exchange 战队徽章 (300 coins, 3 left)
        RecyclerView goods = s.findViewById(R.id.rv_common);
        assertEquals("战队徽章", text(row(goods, 2), R.id.tv_type1));
        // The toast count is taken so the test can prove the exchange gave exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        PayActivity pay = pay(sign, row(goods, 2));
        assertEquals("300良风币", text(root(pay), R.id.tv_pay_price));
        click(root(pay), R.id.tv_pay);
        // `paid` returns the pay screen's result to the sign-in screen, which shows the toast.
        paid(sign, pay);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Stock goes from 3 to 2, and the coins from 530 to 230 on the server and in the stored
        // user.
        assertEquals("2 230 230", server.stock("2") + " " + server.coins("13800000001") + " "
                + UserInfoManager.getInstance().getNowUser().getLiangfb());
        assertEquals("价格：300 良风币\n库存：紧张", text(row(goods, 2), R.id.tv_type2));
        // not enough coins left for a second one; the members-only goods offer the VIP card
        click(row(goods, 2).findViewById(R.id.tv_button));
        assertEquals("您的余额不足，不能兑换", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(row(goods, 3).findViewById(R.id.tv_button));
        assertEquals("仅限会员用户,是否立即开通会员？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // buy 电竞鼠标垫 (9.9 yuan): unpaid without WeChat, then WeChat reports it paid
        pay = pay(sign, row(goods, 4));
        assertEquals("9.9元", text(root(pay), R.id.tv_pay_price));
        type(root(pay), R.id.et_remark, "上海市浦东新区 13800000001");
        click(root(pay), R.id.tv_pay);
        awaitToast("您还未安装微信客户端");
        JsonObject order = server.state("orders").getAsJsonArray().get(0).getAsJsonObject();
        // The server marks the order's prepay id paid, standing in for WeChat's own server.
        assertTrue(server.payOrder(order.get("prepayid").getAsString()));
        PayResp ok = new PayResp();
        ok.errCode = 0;
        // The WeChat result screen gets a success answer with errCode 0, as if WeChat returned
        // from paying.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(ok);
        // Counted again so exactly one 购买成功 toast follows.
        toasts = ShadowToast.shownToastCount();
        paid(sign, pay);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The bought good's stock dropped by one, to 49.
        assertEquals("49", server.stock("9"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void raceRowsShowTheirFeeStatusMemberAndPlaceTexts() {
        // Scrolling to the end loads page 2, so all 13 races can be checked.
        RecyclerView list = list(main("13800000001", "123456"));
        list.scrollBy(0, 100000);
        await(() -> rows(list).size() == 13);
        // Each entry is name, price, status, member badge and place, joined by "|". Fees show
        // coins, cash, both joined by "/", or free, with (会员免费) when members pay nothing.
        String[] expected = {
                "王者荣耀全国公开赛|报名费：50良风币（会员免费）|报名中||全国",
                "王者荣耀城市冠军杯|报名费：20人民币（会员免费）|报名中||全国",
                "王者荣耀双周赛|报名费：100良风币/30人民币（会员免费）|报名中||全国",
                "上海高校联赛|报名费：免费报名|报名中||上海",
                "会员专属挑战赛|报名费：20良风币|报名中|会员用户|全国",
                "月卡季卡精英赛|报名费：20良风币|报名中|月卡及季卡用户|全国",
                "季卡大师邀请赛|报名费：免费报名|报名中|季卡用户|全国",
                "王者荣耀春季赛（预告）|报名费：30良风币（会员免费）|预告||全国",
                "广州网吧联赛|报名费：10良风币（会员免费）|进行中||广州",
                "王者荣耀冬季赛|报名费：30良风币（会员免费）|已结束||全国",
                "北京城市赛|报名费：10良风币（会员免费）|报名中||北京",
                "上海城市赛|报名费：10良风币（会员免费）|已结束||上海",
                "周末夜赛（预告）|报名费：免费报名|预告||全国"};
        // Positions start at 1 because position 0 is the banner.
        for (int p = 1; p <= 13; p++) {
            View row = row(list, p);
            TextView badge = row.findViewById(R.id.tv_member);
            // A hidden badge counts as empty text.
            assertEquals(expected[p - 1], text(row, R.id.tv_type2) + "|" + text(row, R.id.tv_price) + "|"
                    + text(row, R.id.tv_status) + "|" + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "")
                    + "|" + text(row, R.id.tv_place));
        }
        // dates cut to MM-dd HH:mm
        assertTrue(text(row(list, 1), R.id.tv_date).matches("\\d\\d-\\d\\d 14:00 ~ \\d\\d-\\d\\d 18:00"));
    }

    @Test
    public void pagingGoesOnAfterAFullPageAndStopsAfterAShortOrEmptyOne() {
        MainActivity main = main("13800000002", "654321"); // 北京: exactly 10 races of the first type
        RecyclerView list = list(main);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // 12 is the banner, 10 rows and the loading footer.
        assertEquals(12, list.getAdapter().getItemCount()); // banner, 10 rows, the loading footer
        list.scrollBy(0, 100000);
        // Asking for page 2 disables the pull, so a refresh cannot start while the page is in
        // flight.
        assertFalse(swipe.isEnabled()); // page 2 asked for; no pull meanwhile
        // The pull is enabled again once the answer is in.
        await(swipe::isEnabled);
        // 11 is the banner and the 10 rows: the empty page removed the footer.
        assertEquals(11, list.getAdapter().getItemCount()); // page 2 was empty: no footer, no rows added
        // Scrolling away and back to the end must not ask again, as a request would disable the
        // pull.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        assertTrue(swipe.isEnabled()); // nothing more asked for

        // the second type has 3 races here: one short page, no paging
        RecyclerView heads = root(main).findViewById(R.id.rv_head);
        // Tapping a game head switches the pager and selects that head.
        click(heads.getChildAt(1));
        await(() -> ((ViewPager) root(main).findViewById(R.id.vp_race)).getCurrentItem() == 1 && rows(list(main)).size() == 3);
        assertEquals("英雄联盟全国邀请赛", rows(list(main)).get(0));
        assertTrue(heads.getChildAt(1).findViewById(R.id.tv_name).isSelected());
        // The banner title is found inside the list, as the banner is item 0.
        assertEquals("英雄联盟全国邀请赛赛程公布", text(list(main), R.id.tv_title));
        list(main).scrollBy(0, 100000);
        assertTrue(((SwipeRefreshLayout) list(main).getParent()).isEnabled());
        // 4 is the banner plus three rows; the short page left no footer and asked for nothing
        // more.
        assertEquals(4, list(main).getAdapter().getItemCount());
    }

    @Test
    public void aPageAskedForBeforeASwipeGoesToItsOwnTab() throws Exception {
        MainActivity main = main("13800000001", "123456");
        ViewPager vp = root(main).findViewById(R.id.vp_race);
        vp.setCurrentItem(1);
        // Tab 1 is visited first, so its page exists with banner, 3 rows and footer when the swipe
        // comes.
        await(() -> rows(list(main)).size() == 4);
        vp.setCurrentItem(0);
        pull(list(main));
        // The refresh resets tab 0 before it pages.
        await(() -> !((SwipeRefreshLayout) list(main).getParent()).isRefreshing());
        layout();
        // `first` holds tab 0's list, because `list(main)` follows the current item.
        RecyclerView first = list(main);
        first.scrollBy(0, 100000); // page 2 asked for, then a swipe before it comes
        vp.setCurrentItem(1);
        // Waits for the server answers still pending after the swipe.
        awaitNetwork();
        // Page 2 landed in the list that asked for it, and tab 1's list is untouched.
        assertEquals(13, rows(first).size());
        assertEquals(4, rows(list(main)).size());
    }

    @Test
    public void aMemberSeesTheDailyTipAndSignsInAgainTheNextDay() {
        // The second account sees the member tip and no reward strip.
        MainActivity main = main("13800000002", "654321");
        click(root(main), R.id.tv_sign);
        View s = root(follow(main, SignActivity.class));
        // The visible button marks that the sign-in data has arrived.
        await(() -> s.findViewById(R.id.tv_sign).getVisibility() == View.VISIBLE);
        assertEquals("每日签到可获得100良风币", text(s, R.id.tv_tip));
        assertEquals(View.GONE, s.findViewById(R.id.rl).getVisibility());
        click(s, R.id.tv_sign);
        awaitToast("签到成功，获得100良风币");
        // First day of a streak; coins rise from 2000 to 2100.
        assertEquals("1 2100", text(s, R.id.tv_day) + " " + server.coins("13800000002"));

        // Moves the server's clock one day on, so today's sign-in is open again.
        server.advanceDays(1);
        click(root(main), R.id.tv_sign);
        View next = root(follow(main, SignActivity.class));
        await(() -> next.findViewById(R.id.tv_sign).getVisibility() == View.VISIBLE);
        // The streak stays at day 1 until today's sign-in is made.
        assertEquals("1", text(next, R.id.tv_day));
        click(next, R.id.tv_sign);
        await(() -> "2".equals(text(next, R.id.tv_day)));
        assertEquals("2200", server.coins("13800000002"));
    }

    // ------------------------------------------------------------------ steps

    /** Logs in, opens the main screen and waits for the first race list. */
    private MainActivity main(String phone, String password) {
        login(phone, password);
        MainActivity main = start(MainActivity.class);
        // Waits until the city text is set and the first page has rows.
        await(() -> !text(root(main), R.id.tv_city).isEmpty() && rows(list(main)).size() > 0);
        // Lets the list lay out so its children exist for later lookups.
        layout();
        return main;
    }

    /** Taps a row of the race list (or its rule / prize / rank button) and waits for the race's details. */
    private static RaceDetailsActivity open(MainActivity main, int position, int button) {
        // Positions count the banner as 0.
        View row = row(list(main), position);
        // `View.NO_ID` means the whole row is tapped rather than one of its buttons.
        click(button == View.NO_ID ? row : row.findViewById(button));
        RaceDetailsActivity race = follow(main, RaceDetailsActivity.class);
        // The bottom button shows once the race details have loaded.
        await(() -> root(race).findViewById(R.id.tv_bottom).getVisibility() == View.VISIBLE);
        return race;
    }

    /** Taps the bottom button, fills the sign-up form and sends it; returns the form. */
    private static View signUp(RaceDetailsActivity race, String area, String name) {
        click(root(race), R.id.tv_bottom);
        // The form lives in the latest dialog, so its fields are looked up in that dialog's decor
        // view.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, R.id.et_area, area);
        type(form, R.id.et_name, name);
        click(form, R.id.tv_sign_up);
        return form;
    }

    /**
     * Set by `pay` and read by `paid`; a second `pay` overwrites it.
     */
    private Intent payRequest;

    /** Taps a goods row's button; the pay screen opens for it. */
    private PayActivity pay(SignActivity sign, View row) {
        click(row.findViewById(R.id.tv_button));
        // `next` gives the intent the sign-in screen sent, and `start` runs it as the pay
        // activity.
        payRequest = next(sign, PayActivity.class);
        return start(PayActivity.class, payRequest);
    }

    /** Waits for the pay screen to answer and hands its answer back to the sign-in screen. */
    private void paid(SignActivity sign, PayActivity pay) {
        // The pay screen finishes once it has an answer; its result code and intent are then fed
        // to the sign-in screen.
        await(pay::isFinishing);
        shadowOf(sign).receiveResult(payRequest, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Idling runs the sign-in screen's handling of the result, such as its toast and refresh.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // The view must exist and be a `TextView`, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        // `performClick` calls the listener even for a hidden view.
        v.performClick();
    }

    /** The list of the race page on show. */
    private static RecyclerView list(MainActivity main) {
        ViewPager vp = root(main).findViewById(R.id.vp_race);
        // The adapter keeps one pull view per page index in `map_pullview`; its `getRv_common` is
        // the list.
        return ((RaceVPAdapter) vp.getAdapter()).map_pullview.get(vp.getCurrentItem()).getRv_common();
    }

    /** Race names of the list, in order. */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every adapter position is read, not only on-screen children, so rows off screen count.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            if (row != null) names.add(text(row, R.id.tv_type2));
        }
        return names;
    }

    /** The race row at adapter position p, as the list binds it (null for the banner and footer). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView list, int p) {
        RecyclerView.Adapter a = list.getAdapter();
        // A fresh holder of the position's view type is made each time, so the result does not
        // depend on what is laid out.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(p));
        // Banner and footer layouts lack `tv_type2`, so they return null before any binding.
        if (h.itemView.findViewById(R.id.tv_type2) == null) return null;
        a.bindViewHolder(h, p);
        return h.itemView;
    }

    private static void layout() {
        // Runs main-looper tasks due within 20 ms, such as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * A finger pulls the list down from its top; the spinner shows. Robolectric's view animations
     * never report their end, so the refresh listener is called as the spinner's settling would.
     */
    private static void pull(RecyclerView list) throws Exception {
        // The pull only refreshes from the list's top.
        list.scrollToPosition(0);
        layout();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 50, moves every 30 px from 60 to 450, then up at 450: a 400 px drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(swipe.isRefreshing());
        // Reads the private `mListener` field by reflection; the field name must match the support
        // library.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    private static HashMap<String, Object> details(int type, String id) {
        HashMap<String, Object> map = new HashMap<>();
        // Autoboxed to Integer, matching the type the activity puts in its extra.
        map.put("type", type);
        map.put("id", id);
        return map;
    }
}
