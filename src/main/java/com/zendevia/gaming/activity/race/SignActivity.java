/*
 * Runs the daily sign-in screen. A header holds the sign button, streak count, tip and a
 * seven-slot reward row, and below it is a list of goods that can be bought or exchanged for 良风币.
 * initViews requests rq_sign_info, and its response fills the header and the goods list. The sign
 * button becomes visible only through that response, so a sign-in request can only be sent once
 * the SignObj is loaded. Tapping a goods row opens PayActivity (request 333) or offers membership
 * (request 11111). A successful payment result runs success(), which adjusts the local balance and
 * stock and then requests rq_userinfo to replace the current user.
 */
package com.zendevia.gaming.activity.race;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.adapter.ExchangeAdapter;
import com.zendevia.gaming.adapter.OnCustomListener;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.ExchangeGoodsObj;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.SignObj;
import com.zendevia.gaming.model.SignReturnObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.Arith;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.StrParseUtil;
import com.zendevia.gaming.utils.StringUtil;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameAdapter;
import com.zendevia.gaming.widgets.recyclerview.base.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SignActivity extends BaseProtocolActivity implements View.OnClickListener {
    protected RelativeLayout rl_left;
    protected RecyclerView rv_common;
    /**
     * Inflated in findIds and added to the FrameAdapter as a header, so it takes adapter position
     * 0 and every goods row sits one position further down.
     */
    private View headview;
    protected TextView tv_day;
    protected TextView tv_sign;
    protected TextView tv_tip;
    protected LinearLayout ll_day;
    protected RelativeLayout rl_day;
    protected RelativeLayout rl;
    protected TextView tv1;
    protected TextView tv2;
    protected TextView tv3;
    protected TextView tv4;
    protected TextView tv5;
    protected TextView tv6;
    protected TextView tv7;
    protected ImageView iv1;
    protected ImageView iv2;
    protected ImageView iv3;
    protected ImageView iv4;
    protected ImageView iv5;
    protected ImageView iv6;
    protected ImageView iv7;
    /**
     * Loaded by rq_sign_info; the rq_sign_in branch then updates its user-sign part in place.
     */
    private SignObj obj;
    private FrameAdapter adapter;
    /**
     * Shared with exchangeAdapter. It is refilled on rq_sign_info and indexed by click positions
     * and by selectedPosition.
     */
    private ArrayList<ExchangeGoodsObj> list = new ArrayList<>();
    private ExchangeAdapter exchangeAdapter;
    /**
     * Index in list of the last tapped goods item that passed the status and enable checks. It
     * stays -1 until then, and success() reads it after a payment result.
     */
    private int selectedPosition = -1;

    public SignActivity() {
        super(R.layout.act_sign);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_sign_info".equals(result.getRequest_code())) {
            obj = (SignObj) result.getResult();
            if (obj != null) {
                // An isSign of "1" means today is already signed, so the button is hidden and the
                // streak panel is shown; any other value shows the button.
                if ("1".equals(obj.getUserSign().getIsSign())) {
                    tv_sign.setVisibility(View.GONE);
                    rl_day.setVisibility(View.VISIBLE);
                } else {
                    tv_sign.setVisibility(View.VISIBLE);
                    rl_day.setVisibility(View.INVISIBLE);
                }
                // Members see a single tip line and no reward row. For example, a first prize of
                // "50" gives "每日签到可获得50良风币", while an empty sign list or an empty prize falls back
                // to 100. Non-members get the seven-slot row and the check marks.
                if ("1".equals(UserInfoManager.getInstance().getNowUser().getIsmember())) {
                    //会员提示每日签到可获得的良风币
                    if (obj.getSignList().size() != 0 && !TextUtils.isEmpty(obj.getSignList().get(0).getPrize())) {
                        tv_tip.setText("每日签到可获得" + obj.getSignList().get(0).getPrize() + "良风币");
                    } else {
                        tv_tip.setText("每日签到可获得100良风币");
                    }
                    rl.setVisibility(View.GONE);
                } else {
                    tv_tip.setText("每日签到可获得更多良风币哦");
                    rl.setVisibility(View.VISIBLE);
                    // Each slot is filled only when the list has that many entries. A list of 3
                    // fills tv1 to tv3 and leaves tv4 to tv7 with their layout text; entries past
                    // the seventh are not shown.
                    if (obj.getSignList().size() >= 1) {
                        tv1.setText(obj.getSignList().get(0).getPrize());
                    }
                    if (obj.getSignList().size() >= 2) {
                        tv2.setText(obj.getSignList().get(1).getPrize());
                    }
                    if (obj.getSignList().size() >= 3) {
                        tv3.setText(obj.getSignList().get(2).getPrize());
                    }
                    if (obj.getSignList().size() >= 4) {
                        tv4.setText(obj.getSignList().get(3).getPrize());
                    }
                    if (obj.getSignList().size() >= 5) {
                        tv5.setText(obj.getSignList().get(4).getPrize());
                    }
                    if (obj.getSignList().size() >= 6) {
                        tv6.setText(obj.getSignList().get(5).getPrize());
                    }
                    if (obj.getSignList().size() >= 7) {
                        tv7.setText(obj.getSignList().get(6).getPrize());
                    }
                    showSignDay(obj.getUserSign().getSigndays());
                }
                tv_day.setText(obj.getUserSign().getSigndays());

                // A null goods list leaves the list empty. The notify goes through the wrapping
                // FrameAdapter so the header keeps its place.
                list.clear();
                if (obj.getGoodsResList() != null) {
                    list.addAll(obj.getGoodsResList());
                }
                adapter.notifyDataSetChanged();
            }
        } else if ("rq_sign_in".equals(result.getRequest_code())) {
            // The response carries the new streak and balance. The obj used here is the field
            // loaded by rq_sign_info, which had to arrive before the sign button could be tapped.
            SignReturnObj signResult = (SignReturnObj) result.getResult();
            showToast(result.getMsg());
            obj.getUserSign().setSigndays(signResult.getSigndays());
            showSignDay(obj.getUserSign().getSigndays());
            obj.getUserSign().setIsSign("1");
            tv_day.setText(obj.getUserSign().getSigndays());
            tv_sign.setVisibility(View.GONE);
            rl_day.setVisibility(View.VISIBLE);
            // This local obj shadows the SignObj field. Only the current user's 良风币 balance
            // changes before the user is stored again.
            UserObj obj = UserInfoManager.getInstance().getNowUser();
            obj.setLiangfb(signResult.getLiangfb());
            UserInfoManager.getInstance().setNowUser(obj);
        } else if ("rq_userinfo".equals(result.getRequest_code())) {
            // Answers the refresh sent at the end of success(). It replaces the locally adjusted
            // user with the server's copy.
            UserObj userObj = (UserObj) result.getResult();
            UserInfoManager.getInstance().setNowUser(userObj);
        }
    }

    @Override
    public void findIds() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        // The header is inflated without a parent, so its child views are found on headview and
        // not through the activity layout.
        headview = getLayoutInflater().inflate(R.layout.headview_sign, null);
        tv_day = (TextView) headview.findViewById(R.id.tv_day);
        tv_sign = (TextView) headview.findViewById(R.id.tv_sign);
        tv_tip = (TextView) headview.findViewById(R.id.tv_tip);
        ll_day = (LinearLayout) headview.findViewById(R.id.ll_day);
        rl_day = (RelativeLayout) headview.findViewById(R.id.rl_day);
        rl = (RelativeLayout) headview.findViewById(R.id.rl);
        tv1 = (TextView) headview.findViewById(R.id.tv1);
        tv2 = (TextView) headview.findViewById(R.id.tv2);
        tv3 = (TextView) headview.findViewById(R.id.tv3);
        tv4 = (TextView) headview.findViewById(R.id.tv4);
        tv5 = (TextView) headview.findViewById(R.id.tv5);
        tv6 = (TextView) headview.findViewById(R.id.tv6);
        tv7 = (TextView) headview.findViewById(R.id.tv7);
        iv1 = (ImageView) headview.findViewById(R.id.iv1);
        iv2 = (ImageView) headview.findViewById(R.id.iv2);
        iv3 = (ImageView) headview.findViewById(R.id.iv3);
        iv4 = (ImageView) headview.findViewById(R.id.iv4);
        iv5 = (ImageView) headview.findViewById(R.id.iv5);
        iv6 = (ImageView) headview.findViewById(R.id.iv6);
        iv7 = (ImageView) headview.findViewById(R.id.iv7);

        rv_common = (RecyclerView) findViewById(R.id.rv_common);
        // Both sign controls start hidden until rq_sign_info reports whether today is already
        // signed.
        rl_day.setVisibility(View.INVISIBLE);
        tv_sign.setVisibility(View.GONE);
        rv_common.setLayoutManager(new WrapContentLinearLayoutManager(this));
    }

    @Override
    public void initViews() {
        rl_left.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        exchangeAdapter = new ExchangeAdapter(this, list);
        adapter = new FrameAdapter(exchangeAdapter);
        // FrameAdapter wraps exchangeAdapter to add the header; its footer is turned off.
        adapter.setShowFooter(false);
        adapter.addHeaderView(headview);
        rv_common.setAdapter(adapter);
        // Sent once here; its response drives the whole header and the goods list.
        ProtocolBill.getInstance().signInfo(this, this, true);
        exchangeAdapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                //商品状态为1且剩余数量大于0才能点击
                if ("1".equals(list.get(position).getStatus()) && StringUtil.parseInt(list.get(position).getNumber()) > 0) {
                    //商品可兑换
                    if (list.get(position).isEnable()) {
                        // Recorded before the branch, so it also changes when the balance check
                        // below stops an exchange.
                        selectedPosition = position;
                        // A pricetype of "1" is a money purchase, and other values go through the
                        // 良风币 balance check. Both paths open PayActivity with type "2" and request
                        // 333. Only the exchange path sets pricetype "2" on the jump object, and
                        // success() reads the type from the goods item, not from this object.
                        if ("1".equals(list.get(position).getPricetype())) {
                            //购买
                            PayJumpObj obj = new PayJumpObj();
                            obj.setType("2");
                            obj.setIsremark(list.get(position).getIsremark());
                            obj.setRemarks(list.get(position).getRemarks());
                            obj.setTitle("电竞购-" + list.get(position).getName());
                            obj.setPrice(list.get(position).getPrice());
                            obj.setGoodsid(list.get(position).getId());
                            startActivityForResult(PayActivity.class, obj, 333);
                        } else {
                            //兑换
                            if (StrParseUtil.parseDouble(list.get(position).getPrice()) - StrParseUtil.parseDouble(UserInfoManager.getInstance().getNowUser().getLiangfb()) > 0) {
                                DialogUtil.getAlertNoTitleDialog(SignActivity.this, "您的余额不足，不能兑换", "确定", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                            } else {
                                //兑换
                                PayJumpObj obj = new PayJumpObj();
                                obj.setType("2");
                                obj.setPricetype("2");
                                obj.setIsremark(list.get(position).getIsremark());
                                obj.setRemarks(list.get(position).getRemarks());
                                obj.setTitle("电竞兑换-" + list.get(position).getName());
                                obj.setPrice(list.get(position).getPrice());
                                obj.setGoodsid(list.get(position).getId());
                                startActivityForResult(PayActivity.class, obj, 333);
                            }
                        }
                    } else {
                        //跳转到会员页面购买会员
                        if (!TextUtils.isEmpty(list.get(position).getTips()))
                            DialogUtil.getAlertNoTitleDialog(SignActivity.this, "仅限" + list.get(position).getTips() + ",是否立即开通会员？", "立即开通", "稍后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(BuyVipActivity.class, null, 11111);
                                }
                            }).show();
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_sign:
                // The response is handled in the rq_sign_in branch of onTaskSuccess.
                ProtocolBill.getInstance().signIn(this, this, true);
                break;
        }
    }

    /**
     * Hides all seven check marks, then shows the first N for a streak of N, capped at seven. For
     * example, "3" shows iv1 to iv3, "9" shows all seven, and 0 or a negative value shows none.
     * Only one branch can match, because each one tests a different value.
     */
    private void showSignDay(String signdays) {
        iv1.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        iv4.setVisibility(View.INVISIBLE);
        iv5.setVisibility(View.INVISIBLE);
        iv6.setVisibility(View.INVISIBLE);
        iv7.setVisibility(View.INVISIBLE);
        int signDays = StringUtil.parseInt(signdays);
        if (signDays >= 7) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.VISIBLE);
            iv7.setVisibility(View.VISIBLE);
        } else if (signDays == 6) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.VISIBLE);
        }
        if (signDays == 5) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
        }
        if (signDays == 4) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
        }
        if (signDays == 3) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
        }
        if (signDays == 2) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
        }
        if (signDays == 1) {
            iv1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == 333) {
                // PayActivity signals success with the "data" extra "OK". Any other value, or a
                // result that is not RESULT_OK, leaves the balance and stock unchanged.
                if ("OK".equals(data.getStringExtra("data"))) {
                    success();
                }
            } else if (requestCode == 11111) {
                //购买会员回调
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void success() {
        //兑换成功，扣除良风币，兑换是2，购买是1
        if ("2".equals(list.get(selectedPosition).getPricetype())) {
            showToast("兑换成功");
            UserObj obj = UserInfoManager.getInstance().getNowUser();
            String total = obj.getLiangfb();
            obj.setLiangfb("" + Arith.sub(total, list.get(selectedPosition).getPrice()));
            UserInfoManager.getInstance().setNowUser(obj);
        } else {
            showToast("购买成功");
        }
        //数量-1
        int rest = StrParseUtil.parseInt(list.get(selectedPosition).getNumber()) - 1;
        list.get(selectedPosition).setNumber("" + rest);
        adapter.notifyItemChanged(selectedPosition + 1);
        //调用用户信息接口刷新用户信息
        ProtocolBill.getInstance().userInfo(this, this, false);
    }

}
