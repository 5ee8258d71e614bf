/*
 * Robolectric tests that drive the app through its news tab, the coin exchange shop, and cash
 * purchase paid with WeChat, and that check the exchange row rules and how article and notes HTML
 * is unescaped. Each flow logs in a user and starts MainActivity or a detail screen, then follows
 * the activities each click launches. It asserts on view text and on the state of the inherited
 * server field. The private helpers at the end find a tab's view, count list rows without the
 * loading footer, and scroll rows into view. They also trigger refresh by hand and hand WeChat's
 * answer and PayActivity's result back to the screen that opened it.
 */
package com.zendevia.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zendevia.gaming.activity.InformationDetailsActivity;
import com.zendevia.gaming.activity.MainActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.activity.person.MyProductActivity;
import com.zendevia.gaming.activity.person.SoftInfoActivity;
import com.zendevia.gaming.activity.shop.ShopListActivity;
import com.zendevia.gaming.adapter.ExchangeAdapter;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.fragment.NewsFragment;
import com.zendevia.gaming.fragment.PersonFragment;
import com.zendevia.gaming.fragment.ShopFragment;
import com.zendevia.gaming.model.ExchangeGoodsObj;
import com.zendevia.gaming.model.ExchangeTypeObj;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.stub.StubServer;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Jobs of the news tab, the shop and payment. */
public class ShopJobsTest extends AppTest {

    /**
     * Covers the news tab: a first page of ten rows led by pinned items, a second page of three
     * reached by scrolling, one article with a share link and one without, and a refresh that
     * shows the view counted by the visit in between.
     */
    @Test
    public void newsTabListsPagesRefreshesAndOpensArticles() throws Exception {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        click(root(main), R.id.ll_menu2);
        View news = tab(main, NewsFragment.class);
        assertEquals("资讯", text(news, R.id.tv_title));
        RecyclerView rv = news.findViewById(R.id.rv_common);
        // The list fills asynchronously, so no row is read before the first page's ten rows are
        // in.
        await(() -> count(rv) == 10);
        // pinned news first, then the newest
        assertEquals("会员权益升级", text(row(rv, 0), R.id.tv_title));
        // Row 1 is still a pinned item, so its top badge shows; row 2 is the first unpinned one
        // and hides it.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_top).getVisibility());
        assertEquals("新版本英雄平衡性调整解读", text(row(rv, 2), R.id.tv_title));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tv_top).getVisibility());
        assertEquals("356", text(row(rv, 2), R.id.tv_view));
        // scrolling to the end loads page 2
        rv.scrollBy(0, 100000);
        await(() -> count(rv) == 13);
        assertEquals("去年电竞行业报告", text(row(rv, 12), R.id.tv_title));

        // an article with a share link: its HTML in the web view, the share icon offers text and link
        row(rv, 2).performClick();
        InformationDetailsActivity article = follow(main, InformationDetailsActivity.class);
        assertEquals("资讯详情", text(root(article), R.id.tv_title));
        WebView web = root(article).findViewById(R.id.wv_web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>本次调整削弱了三位热门英雄 &amp; 加强了两位冷门英雄。</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, root(article).findViewById(R.id.iv_right).getVisibility());
        click(root(article), R.id.rl_right);
        // The share area starts a chooser, and the text to share sits in the chooser's wrapped
        // intent, holding both the title and the link.
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("新版本平衡性调整解读") && shared.contains("https://www.gamehub.example/share/news/2"));
        // Finishing the article returns to the main screen, so the refresh below acts on the news
        // list.
        article.finish();

        // pull to refresh: page 1 again, with the view the server just counted
        rv.scrollToPosition(0);
        pull(news.findViewById(R.id.swipe_layout));
        // Opening article 2 above counted one view on the server, so after the reload row 2 reads
        // 357 instead of 356; the wait covers both the reload and the new count.
        await(() -> count(rv) == 10 && "357".equals(text(row(rv, 2), R.id.tv_view)));

        // a pinned article without a share link: no share icon, a tap there shares nothing
        row(rv, 0).performClick();
        article = follow(main, InformationDetailsActivity.class);
        WebView pinnedWeb = root(article).findViewById(R.id.wv_web);
        await(() -> shadowOf(pinnedWeb).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>会员每日签到可得100良风币，并可报名会员专属赛事。</p>", shadowOf(pinnedWeb).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, root(article).findViewById(R.id.iv_right).getVisibility());
        click(root(article), R.id.rl_right);
        // With no share link the tap on the right area starts nothing, so no started intent is
        // queued.
        assertNull(shadowOf(article).getNextStartedActivity());
    }

    /**
     * Walks the coin exchange: balance and list, paging after a failed load, each blocked button
     * case, the notes page, filtering by type, then one exchange through PayActivity and its
     * effect on stock, balance and the user's goods.
     */
    @Test
    public void shopExchangesGoodsForCoins() throws Exception {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        click(root(main), R.id.ll_menu3);
        View shopTab = tab(main, ShopFragment.class);
        assertEquals("商城", text(shopTab, R.id.tv_title));
        click(shopTab, R.id.rl_exchange);
        ShopListActivity shop = follow(main, ShopListActivity.class);
        View screen = root(shop);
        assertEquals("电竞兑换", text(screen, R.id.tv_title));
        // The user's coin balance; the exchange at the end lowers it by 20 to 480.
        assertEquals("500", text(screen, R.id.tv_balance));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_lfb).getVisibility());
        RecyclerView rv = screen.findViewById(R.id.rv_common);
        await(() -> count(rv) == 10);
        assertEquals("英雄皮肤兑换券", text(row(rv, 0), R.id.tv_type1));
        assertEquals("价格：100 良风币\n库存：充足", text(row(rv, 0), R.id.tv_type2));
        assertEquals("价格：300 良风币\n库存：紧张", text(row(rv, 1), R.id.tv_type2));
        // Ten rows from page 1 plus two from page 2, once the retry succeeds, give the twelve
        // counted next.
        loadMoreAfterAFailure(rv); // page 2 fails; the next scroll asks for it again
        assertEquals(12, count(rv));
        assertEquals("战队贴纸", text(row(rv, 11), R.id.tv_type1));

        // not open yet, sold out: the button does nothing
        assertTrue(text(row(rv, 3), R.id.tv_button).endsWith(" 10:00开抢"));
        // Row 3 opens later and row 2 is sold out, so neither click shows a dialog or starts an
        // activity.
        click(row(rv, 3), R.id.tv_button);
        click(row(rv, 2), R.id.tv_button);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(shop).getNextStartedActivity());
        // not enough coins (5000 > 500)
        click(row(rv, 7), R.id.tv_button);
        assertEquals("您的余额不足，不能兑换", message());
        // members only: offers the VIP screen
        assertEquals("会员用户", text(row(rv, 5), R.id.tv_status));
        click(row(rv, 5), R.id.tv_button);
        assertEquals("仅限会员用户,是否立即开通会员？", message());
        // Confirming the members-only dialog leads to the VIP purchase screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(shop, BuyVipActivity.class);

        // the notes page (soft info 5)
        click(screen, R.id.rl_right);
        Intent open = next(shop, SoftInfoActivity.class);
        // The notes travel in the intent as a map with type 5 and still escaped HTML, so the notes
        // screen shows them without asking the server.
        Map<?, ?> handed = (Map<?, ?>) open.getSerializableExtra("data");
        assertEquals("5", handed.get("type"));
        assertTrue(((String) handed.get("content")).startsWith("&lt;h3&gt;兑换说明"));
        // The notes screen is started from that captured intent, and its web view receives the
        // unescaped HTML.
        SoftInfoActivity notes = start(SoftInfoActivity.class, open);
        assertEquals("说明", text(root(notes), R.id.tv_title));
        WebView web = root(notes).findViewById(R.id.wv_web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>兑换说明</h3>"));

        // the type popup: 所有礼品 and the server's types; 实物周边 filters the list
        click(screen, R.id.ll_all);
        // The type chooser is a popup window; its list holds the 所有礼品 entry plus three server
        // types, four in all.
        ListView types = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("所有礼品", ((ExchangeTypeObj) types.getAdapter().getItem(0)).getName());
        // Item 2 is 实物周边; picking it relabels the header and reloads the list with that type's
        // four goods.
        shadowOf(types).performItemClick(2);
        assertEquals("实物周边", text(screen, R.id.tv_type));
        await(() -> count(rv) == 4);
        assertEquals("战队贴纸", text(row(rv, 3), R.id.tv_type1));
        assertEquals("价格：20 良风币\n库存：充足", text(row(rv, 3), R.id.tv_type2));

        // exchange it: PayActivity, done by the server; stock and balance drop
        click(row(rv, 3), R.id.tv_button);
        PayActivity pay = follow(shop, PayActivity.class);
        assertEquals("电竞兑换-战队贴纸", text(root(pay), R.id.tv_pay_title));
        assertEquals("20良风币", text(root(pay), R.id.tv_pay_price));
        // Paying in coins needs no address, so the remark field stays hidden.
        assertEquals(View.GONE, root(pay).findViewById(R.id.et_remark).getVisibility());
        click(root(pay), R.id.tv_pay);
        // Only after PayActivity's result reaches the shop does it show the toast and redraw the
        // row and the balance.
        back(shop, pay);
        awaitToast("兑换成功");
        assertEquals("价格：20 良风币\n库存：紧张", text(row(rv, 3), R.id.tv_type2));
        await(() -> "480".equals(text(screen, R.id.tv_balance)));
        // Server state confirms the exchange: goods 17 has 4 left and the balance is 500 − 20 =
        // 480.
        assertEquals("4", server.stock("17"));
        assertEquals("480", server.coins("13800000001"));

        // it shows under my goods, not shipped yet
        click(root(main), R.id.ll_menu4);
        click(tab(main, PersonFragment.class), R.id.tv_shop);
        MyProductActivity mine = follow(main, MyProductActivity.class);
        RecyclerView goods = root(mine).findViewById(R.id.ll_not).findViewById(R.id.rv_common);
        // The new exchange appears in the not yet shipped list, which holds two rows.
        await(() -> count(goods) == 2);
        assertEquals("战队贴纸", text(row(goods, 0), R.id.tv_1));
        assertEquals("状态：待发货", text(row(goods, 0), R.id.tv_2));
    }

    /**
     * A member user buys in cash: the order goes through PayActivity and the WeChat SDK, whose
     * answers the test simulates.
     */
    @Test
    public void payForGoodsInCashThroughWechat() {
        login("13800000002", "654321");
        MainActivity main = start(MainActivity.class);
        click(root(main), R.id.ll_menu3);
        click(tab(main, ShopFragment.class), R.id.rl_buy);
        ShopListActivity shop = follow(main, ShopListActivity.class);
        View screen = root(shop);
        assertEquals("电竞购买", text(screen, R.id.tv_title));
        // Cash goods show no coin balance bar.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_lfb).getVisibility());
        RecyclerView rv = screen.findViewById(R.id.rv_common);
        await(() -> count(rv) == 5);
        assertEquals("购买", text(row(rv, 0), R.id.tv_button));
        assertEquals("价格：9.9 人民币\n库存：充足", text(row(rv, 0), R.id.tv_type2));
        assertEquals("已结束", text(row(rv, 3), R.id.tv_button));
        // members only, and this user is one: it opens the pay screen
        assertEquals("会员用户", text(row(rv, 4), R.id.tv_status));
        click(row(rv, 4), R.id.tv_button);
        // Because this user is a member, the members-only row opens PayActivity directly, carrying
        // a PayJumpObj whose title names the goods.
        assertEquals("电竞购-会员定制卫衣", ((PayJumpObj) next(shop, PayActivity.class).getSerializableExtra("data")).getTitle());
        click(screen, R.id.rl_right);
        SoftInfoActivity notes = follow(shop, SoftInfoActivity.class);
        WebView web = root(notes).findViewById(R.id.wv_web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>购买说明</h3>"));

        // 电竞鼠标垫 asks for a remark: forgetting it is refused before any order
        click(row(rv, 0), R.id.tv_button);
        PayActivity pay = follow(shop, PayActivity.class);
        View p = root(pay);
        // Joining the five labels checks the whole pay screen in one assertion.
        assertEquals("支付 电竞购-电竞鼠标垫 9.9元 微信支付 立即支付", text(p, R.id.tv_title) + " " + text(p, R.id.tv_pay_title)
                + " " + text(p, R.id.tv_pay_price) + " " + text(p, R.id.tv_pay_way) + " " + text(p, R.id.tv_pay));
        EditText remark = p.findViewById(R.id.et_remark);
        assertEquals("请填写收货地址和电话", remark.getHint().toString());
        click(p, R.id.tv_pay);
        awaitToast("请填写收货地址和电话");
        // Without a remark the app refuses before creating any order, so the server's orders list
        // is still empty.
        assertEquals(0, server.state("orders").getAsJsonArray().size());
        type(p, R.id.et_remark, "北京市朝阳区电竞路1号 13800000002");
        click(p, R.id.tv_pay);
        // no WeChat here: the order stays unpaid, the screen stays
        awaitToast("您还未安装微信客户端");
        // The order was created before WeChat turned out to be missing, so the server holds one
        // unpaid order (status 0) for goods 9 at 9.9 with the typed address.
        JsonObject order = server.state("orders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("goods 9 9.9 0", order.get("kind").getAsString() + " " + order.get("refid").getAsString()
                + " " + order.get("amount").getAsString() + " " + order.get("status").getAsString());
        assertEquals("北京市朝阳区电竞路1号 13800000002", order.get("remarks").getAsString());
        // WeChat's answers: cancelled, then paid
        wechat(-2);
        awaitToast("支付已取消");
        assertFalse(pay.isFinishing());
        // The order is marked paid on the server by its prepay id before the success answer 0
        // reaches the app.
        assertTrue(server.payOrder(order.get("prepayid").getAsString())); // WeChat tells the server too
        wechat(0);
        // On success PayActivity sets "OK" as the result data for its caller.
        assertEquals("OK", shadowOf(pay).getResultIntent().getStringExtra("data"));
        back(shop, pay);
        awaitToast("购买成功");
        // Goods 9 has 49 left after the cash purchase.
        assertEquals("49", server.stock("9"));
        assertEquals("2000", server.coins("13800000002"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void exchangeButtonsFollowMemberTierStockAndStatus() {
        // Start times at 20:30 today and tomorrow exercise both forms of the not yet open label.
        String today = LocalDate.now() + " 20:30:00", tomorrow = LocalDate.now().plusDays(1) + " 20:30:00";
        // Seven goods built from JSON: A–D differ by member tier and stock, E and F are not open
        // (status 0), and G has ended (status 2); the row texts show pricetype 1 as 人民币 and 2 as
        // 良风币.
        ArrayList<ExchangeGoodsObj> goods = new Gson().fromJson("["
                + "{name:'A',membertype:'0',status:'1',pricetype:'2',price:'30',number:'3',jznumber:'3'},"
                + "{name:'B',membertype:'2',status:'1',pricetype:'1',price:'9.9',number:'2',jznumber:'3'},"
                + "{name:'C',membertype:'3',status:'1',pricetype:'2',price:'30',number:'9',jznumber:'3'},"
                + "{name:'D',membertype:'1',status:'1',pricetype:'2',price:'30',number:'0',jznumber:'3'},"
                + "{name:'E',membertype:'0',status:'0',pricetype:'1',price:'399',starttime:'" + today + "'},"
                + "{name:'F',membertype:'0',status:'0',pricetype:'2',price:'60',starttime:'" + tomorrow + "'},"
                + "{name:'G',membertype:'0',status:'2',pricetype:'2',price:'20'}]",
                new TypeToken<ArrayList<ExchangeGoodsObj>>() { }.getType());
        ExchangeAdapter adapter = new ExchangeAdapter(RuntimeEnvironment.getApplication(), goods);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View[] rows = new View[goods.size()];
        // which of A-D each user may take: not a member, week, month, quarter card
        String[][] users = {{"0", "", "1000"}, {"1", "0", "1000"}, {"1", "1", "1100"}, {"1", "2", "1110"}};
        for (String[] u : users) {
            UserInfoManager.getInstance().setNowUser(new Gson().fromJson(
                    "{ismember:'" + u[0] + "',membertype:'" + u[1] + "'}", UserObj.class));
            String enabled = "";
            for (int i = 0; i < rows.length; i++) {
                // Binding a row sets the goods' enable flag for the current user, so the flag is
                // read right after each bind; the row views kept are those of the last user.
                FrameHolder holder = adapter.onCreateViewHolder(parent, 0);
                adapter.onBindViewHolder(holder, i);
                rows[i] = holder.itemView;
                // Only A–D are compared; E–G add nothing to the string.
                enabled += i < 4 ? (goods.get(i).isEnable() ? "1" : "0") : "";
            }
            assertEquals("user " + u[1], u[2], enabled);
        }
        // stock at the threshold is plenty, below it short; sold out stays closed even for a member
        assertEquals("兑换 价格：30 良风币\n库存：充足", text(rows[0], R.id.tv_button) + " " + text(rows[0], R.id.tv_type2));
        // A's stock of 3 equals its threshold jznumber of 3 and reads 充足; B's stock of 2 is below
        // its threshold and reads 紧张.
        assertEquals("购买 价格：9.9 人民币\n库存：紧张", text(rows[1], R.id.tv_button) + " " + text(rows[1], R.id.tv_type2));
        // D is sold out, so it gets the grey closed background even for the quarter card member
        // bound last.
        assertEquals(R.drawable.half_rounded_tbfbfbf, shadowOf(rows[3].findViewById(R.id.tv_button).getBackground()).getCreatedFromResId());
        // member tags: none on goods open to all
        assertEquals(View.INVISIBLE, rows[0].findViewById(R.id.tv_status).getVisibility());
        assertEquals("月卡及季卡用户 季卡用户 会员用户", text(rows[1], R.id.tv_status) + " " + text(rows[2], R.id.tv_status)
                + " " + text(rows[3], R.id.tv_status));
        assertEquals("月卡及季卡用户", goods.get(1).getTips());
        // not open: today's time alone, another day's date and time; ended
        assertEquals("20:30开抢 价格：399 人民币\n状态：尚未开始", text(rows[4], R.id.tv_button) + " " + text(rows[4], R.id.tv_type2));
        assertEquals(tomorrow.substring(0, 16) + "开抢", text(rows[5], R.id.tv_button));
        assertEquals("已结束 价格：20 良风币\n状态：已结束", text(rows[6], R.id.tv_button) + " " + text(rows[6], R.id.tv_type2));
    }

    /**
     * Two sources of HTML: notes passed in the intent, decoded without a request, and a race
     * article fetched from the server whose image path is made absolute.
     */
    @Test
    public void articleAndNotesHtmlIsUnescapedOnceWithImagesFullWidth() {
        // notes handed over with their text: no request, decoded in order (&amp; last, so an
        // escaped entity stays text), pictures as wide as the screen
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "5");
        // Traced: &amp;lt;b&amp;gt; becomes &lt;b&gt;, &amp;amp; becomes &amp;, &nbsp; becomes a
        // space, and the img tag gains width="100%".
        map.put("content", "&lt;p class=&quot;tip&quot;&gt;Tom&apos;s&nbsp;&amp;lt;b&amp;gt; &amp;amp;&lt;/p&gt;&lt;img src=&quot;a.png&quot;&gt;");
        SoftInfoActivity notes = start(SoftInfoActivity.class, new Intent().putExtra("data", map));
        assertEquals("说明", text(root(notes), R.id.tv_title));
        assertEquals("<p class=\"tip\">Tom's &lt;b&gt; &amp;</p><img width=\"100%\" src=\"a.png\">",
                shadowOf((WebView) root(notes).findViewById(R.id.wv_web)).getLastLoadDataWithBaseURL().data);

        // a race news (the banner's kind) from the server: its picture, and sharing
        login("13800000002", "654321");
        map.clear();
        map.put("type", "race");
        map.put("id", "1");
        InformationDetailsActivity article = start(InformationDetailsActivity.class, new Intent().putExtra("data", map));
        WebView web = root(article).findViewById(R.id.wv_web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The image path from the server is prefixed with the server's base address, its url with
        // StubServer.PATH removed.
        assertEquals("<p>全国公开赛现已开启报名，报名费50良风币，会员免费。</p><p><img width=\"100%\" src=\""
                + server.url().replace(StubServer.PATH, "") + "/files/img/rnews_1.png\"/></p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, root(article).findViewById(R.id.iv_right).getVisibility());
    }

    /** WeChat's answer to the payment (a test alone can give it). */
    private static void wechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // A WXPayEntryActivity is created only to receive onResp, the callback that carries the
        // payment result.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    /** PayActivity has finished: its answer goes back to the screen that opened it. */
    private static void back(Activity caller, Activity pay) {
        await(pay::isFinishing);
        // PayActivity must finish with RESULT_OK; its result intent is then delivered to the
        // caller as if returning from a started activity.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(caller).receiveResult(new Intent(caller, PayActivity.class), Activity.RESULT_OK, shadowOf(pay).getResultIntent());
    }

    /**
     * The message text of the most recent alert dialog.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Pull to refresh: the gesture leaves the spinner refreshing and, once its animation has run
     * (Robolectric never draws that frame), calls the layout's listener; that last step by hand.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Setting the spinner refreshing in code does not notify the listener, so the private
        // mListener field is read by reflection and called directly.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The view of the main screen's tab shown by this fragment class. */
    private static View tab(MainActivity main, Class<?> cls) {
        // Idling the main looper lets pending fragment transactions from the menu click commit
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment is of that class.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Rows of a PullView list, without its "加载中..." footer. */
    private static int count(RecyclerView rv) {
        int n = rv.getAdapter().getItemCount();
        // A last item of view type Integer.MIN_VALUE + 2 is the footer and is left out; ten rows
        // plus the footer give 11 items and a count of 10.
        return n > 0 && rv.getAdapter().getItemViewType(n - 1) == Integer.MIN_VALUE + 2 ? n - 1 : n;
    }

    /** The row at this list position, scrolled into view. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Idling 50 ms lets the scroll lay out, so a view holder exists for the position before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Reads the text of the view with this id under the root; that view must be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
