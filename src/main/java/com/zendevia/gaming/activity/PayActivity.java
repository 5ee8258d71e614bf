/*
 * Payment screen. getIntentData reads a PayJumpObj from the "data" extra and picks coin or WeChat
 * payment; initViews fills the labels and registers a local broadcast receiver; a tap on tv_pay
 * sends the order request for the order's type. onTaskSuccess either finishes at once for coin
 * payment or hands the returned PayObj to the WeChat SDK, whose result arrives later as a
 * broadcast from WXPayEntryActivity. paytype is set once from the intent and then read by the
 * labels, the goods order request and the success branch.
 */
package com.zendevia.gaming.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.R;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.PayObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.wxapi.WXPayEntryActivity;

/**
 * 支付：比赛报名费(type 1)、商品购买/兑换(type 2)、会员卡(type 3)
 * 良风币支付(paytype 2)由服务器直接完成；现金支付(paytype 1)走微信支付，结果由 WXPayEntryActivity 回传。
 * 成功时返回 RESULT_OK，"data" = "OK"。
 */
public class PayActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_pay_title;
    private TextView tv_pay_price;
    private TextView tv_pay_way;
    private EditText et_remark;
    private TextView tv_pay;

    private PayJumpObj obj;
    // "1" 微信支付，"2" 良风币
    private String paytype = "1";

    // 接收 WXPayEntryActivity 发来的微信支付结果
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the error-code extra defaults to ERR_COMM and so counts as a
            // failure.
            int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                // Only ERR_OK closes the screen; on cancel or failure it stays open and the user
                // can tap pay again.
                paySuccess();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付已取消");
            } else {
                showToast("支付失败");
            }
        }
    };

    public PayActivity() {
        super(R.layout.act_pay);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        obj = (PayJumpObj) getIntent().getSerializableExtra("data");
        // 商品兑换(pricetype 2)用良风币，其余都是现金(微信)
        if ("2".equals(obj.getType()) && "2".equals(obj.getPricetype())) {
            paytype = "2";
        } else {
            paytype = "1";
        }
    }

    @Override
    public void findIds() {
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void initViews() {
        boolean coin = isCoin();
        initTitle(coin ? "兑换" : "支付");
        tv_pay_title.setText(obj.getTitle());
        // A null or empty price is shown as "0" rather than as an empty amount.
        String price = TextUtils.isEmpty(obj.getPrice()) ? "0" : obj.getPrice();
        tv_pay_price.setText(price + (coin ? "良风币" : "元"));
        tv_pay_way.setText(coin ? "良风币兑换" : "微信支付");
        tv_pay.setText(coin ? "确认兑换" : "立即支付");

        // 只有商品要求填写备注时才显示备注框，提示语用商品的备注说明
        if ("1".equals(obj.getIsremark())) {
            et_remark.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(obj.getRemarks())) {
                et_remark.setHint(obj.getRemarks());
            }
        } else {
            et_remark.setVisibility(View.GONE);
        }
        tv_pay.setOnClickListener(this);

        // Registered here and unregistered in onDestroy. wxPay can only run after this point,
        // because the click listener is set just above.
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver,
                new IntentFilter(WXPayEntryActivity.ACTION_PAY_RESULT));
    }

    private boolean isCoin() {
        return "2".equals(paytype);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay) {
            pay();
        }
    }

    /**
     * 按类型下单
     */
    private void pay() {
        // gamesApply and buyMember both pass "1" as the payment type. Only the goods order passes
        // paytype, which is the one path that can use coin.
        if ("1".equals(obj.getType())) {
            ProtocolBill.getInstance().gamesApply(this, this, obj.getRaceid(), obj.getName(),
                    obj.getArea(), "1", true, "生成订单中...");
        } else if ("2".equals(obj.getType())) {
            // The remark stays "" when the goods do not require one.
            String remark = "";
            if ("1".equals(obj.getIsremark())) {
                remark = et_remark.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    // The toast shows the goods' own remark hint if there is one, otherwise a
                    // generic prompt, and no request is sent.
                    showToast(TextUtils.isEmpty(obj.getRemarks()) ? "请填写备注" : obj.getRemarks());
                    return;
                }
            }
            ProtocolBill.getInstance().buyGoods(this, this, obj.getGoodsid(), paytype,
                    obj.getPricetype(), remark, true);
        } else if ("3".equals(obj.getType())) {
            ProtocolBill.getInstance().buyMember(this, this, obj.getMemberid(), "1", true);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        // All three order requests share this branch; other request codes are ignored.
        if ("rq_game_apply".equals(code) || "rq_buy_goods".equals(code)
                || "rq_buy_member".equals(code)) {
            // For types 1 and 3, isCoin is false, so those orders always go through WeChat.
            if (isCoin()) {
                // 良风币兑换由服务器完成
                paySuccess();
            } else {
                // For cash orders the result of these requests must be a PayObj, or this cast
                // throws.
                wxPay((PayObj) result.getResult());
            }
        }
    }

    /**
     * 调起微信支付；未安装微信时提示，订单保持未支付
     */
    private void wxPay(PayObj payObj) {
        // When WeChat is not installed no request is made. Tapping pay again sends a new order
        // request through pay().
        if (!BaseApplication.api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = payObj.getAppid();
        req.partnerId = payObj.getPartnerid();
        req.prepayId = payObj.getPrepayid();
        req.packageValue = payObj.getPackageValue();
        req.nonceStr = payObj.getNoncestr();
        req.timeStamp = payObj.getTimestamp();
        req.sign = payObj.getSign();
        // sendReq returning false means the request did not reach WeChat, so no result broadcast
        // will follow.
        if (!BaseApplication.api.sendReq(req)) {
            showToast("支付失败");
        }
    }

    /**
     * The caller that used startActivityForResult receives RESULT_OK with "OK" under "data".
     */
    private void paySuccess() {
        Intent intent = new Intent();
        intent.putExtra("data", "OK");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no later broadcast reaches this finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        super.onDestroy();
    }
}
