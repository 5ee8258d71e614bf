/*
 * Screen for buying membership cards, with two tabs: a paged list of cards and an HTML explanation
 * shown in a WebView. The HTML comes from the "data" intent extra, or from a soft-info request
 * when that is empty. loadData decodes entities and loads the result. Tapping a card opens a
 * confirm dialog, then PayActivity with request code 3333. A successful return sets RESULT_OK and
 * requests user info, whose reply replaces the cached current user. page is shared by refresh,
 * load-more and the reply handlers.
 */
package com.zendevia.gaming.activity.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.adapter.BuyVipAdapter;
import com.zendevia.gaming.adapter.OnCustomListener;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.MemberCardObj;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.widgets.AdWebView;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;
import com.zendevia.gaming.widgets.recyclerview.PullView;

import java.util.ArrayList;

/**
 * 购买vip
 */
public class BuyVipActivity extends BaseProtocolActivity implements PullView.PullEventView, View.OnClickListener {
    private LinearLayout ll_buy;
    private LinearLayout ll_tip;
    private PullView pullView;
    private RelativeLayout rl_web;
    private AdWebView wv_web;

    private ArrayList<MemberCardObj> list = new ArrayList<>();
    private BuyVipAdapter adapter;
    /**
     * 1-based list page; its value when a reply arrives decides whether the list is replaced or
     * appended.
     */
    private int page = 1;
    /**
     * HTML shown on the tip tab; an empty value makes findIds fetch it from the server.
     */
    private String content = "";

    public BuyVipActivity() {
        super(R.layout.act_buy_vip);
    }

    @Override
    public void getIntentData() {
        content = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_member_list".equals(result.getRequest_code())) {
            ArrayList<MemberCardObj> l = (ArrayList<MemberCardObj>) result.getResult();
            // Page 1 replaces the list; any later page is appended to it.
            if (page == 1) {
                pullView.refreshData(l);
            } else {
                pullView.loadMoreData(l);
            }
        } else if (result.getRequest_code().contains("rq_get_soft_info")) {
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            content = obj.getContent();
            loadData();
        } else if ("rq_userinfo".equals(result.getRequest_code())) {
            UserObj u = (UserObj) result.getResult();
            // This is the reply to the userInfo call made after a successful payment.
            UserInfoManager.getInstance().setNowUser(u);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("rq_get_member_list".equals(result.getRequest_code())) {
            // A failed load-more lowers the page again, so the next try asks for it once more.
            if (page > 1) {
                page--;
            }
            pullView.complete(false);
        }
    }

    @Override
    public void findIds() {
        initTitle("会员充值");
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        wv_web = (AdWebView) findViewById(R.id.wv_web);
        rl_web = (RelativeLayout) findViewById(R.id.rl_web);
        // Intent content is loaded directly; otherwise the text is requested, and the reply
        // reaches loadData through onTaskSuccess.
        if (TextUtil.isEmpty(content)) {
            ProtocolBill.getInstance().getSoftInfo(this, this, "3", true);
        } else {
            loadData();
        }
    }

    @Override
    public void initViews() {
        initTitle("会员充值");
        // The adapter and PullView share list, and PullView's refresh and load-more calls change
        // it in place.
        adapter = new BuyVipAdapter(this, list);
        pullView = new PullView(this, list, adapter, this);

        adapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int position) {
                String title = "";
                // Card types "0", "1" and "2" pick the dialog title; any other type leaves the
                // title empty.
                switch (list.get(position).getType()) {
                    case "0":
                        title = "周卡会员";
                        break;
                    case "1":
                        title = "月卡会员";
                        break;
                    case "2":
                        title = "季卡会员";
                        break;
                }
                DialogUtil.getAlertDialog(BuyVipActivity.this, title, list.get(position).getRemarks(), "立即开通", "稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the confirm button builds the payment request, taking the price and
                        // member id from the tapped card.
                        PayJumpObj obj = new PayJumpObj();
                        obj.setTitle("会员购买");
                        obj.setType("3");
                        obj.setPrice(list.get(position).getPrice());
                        obj.setMemberid(list.get(position).getId());

                        // Request code 3333 is the one onActivityResult checks for.
                        startActivityForResult(PayActivity.class, obj, 3333);
                    }
                }).show();
            }
        });

        refreshView();

        ll_buy.setOnClickListener(this);
        ll_tip.setOnClickListener(this);
        // A direct call so the screen opens on the buy tab with the web area hidden.
        onClick(ll_buy);
    }

    @Override
    public void refreshView() {
        page = 1;
        ProtocolBill.getInstance().getMemberList(this, this, page, true);
    }

    @Override
    public void loadMoreView() {
        // The page is raised before the request; onTaskFail lowers it again if the request fails.
        page++;
        ProtocolBill.getInstance().getMemberList(this, this, page, true);
    }

    private void loadData() {
        // Empty content does nothing. For example "&lt;p&gt;" becomes "<p>". The search strings
        // hold no regex metacharacters, so replaceAll matches them literally. Every "<img" is then
        // given width="100%".
        if (!TextUtil.isEmpty(content)) {
            String htmlData = content;
            // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as "&lt;" rather than
            // "<".
            htmlData = htmlData.replaceAll("&quot;", "\"");
            htmlData = htmlData.replaceAll("&lt;", "<");
            htmlData = htmlData.replaceAll("&gt;", ">");
            htmlData = htmlData.replaceAll("&amp;", "&");
            htmlData = htmlData.replaceAll("&apos;", "'");
            htmlData = htmlData.replaceAll("&nbsp;", " ");
            htmlData = htmlData.replace("<img", "<img width=\"100%\"");

            wv_web.getSettings().setDefaultTextEncodingName("UTF-8");
            wv_web.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
            // Setting any WebViewClient makes links open inside this WebView instead of handing
            // them to another app.
            wv_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Both tabs toggle the selected state of the two headers; only the web area is shown or
        // hidden.
        switch (view.getId()) {
            case R.id.ll_buy:
                ll_buy.setSelected(true);
                ll_tip.setSelected(false);

                rl_web.setVisibility(View.GONE);
                break;
            case R.id.ll_tip:
                ll_buy.setSelected(false);
                ll_tip.setSelected(true);

                rl_web.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs RESULT_OK, request code 3333 and a "data" extra equal to "OK". Only then does it
        // toast, pass RESULT_OK to the caller and refresh the cached user.
        if (Activity.RESULT_OK == resultCode && requestCode == 3333 && "OK".equals(data.getStringExtra("data"))) {
            showToast("购买成功");
            setResult(Activity.RESULT_OK);
            ProtocolBill.getInstance().userInfo(this, this, false);
        }
    }
}
