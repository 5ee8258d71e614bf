/*
 * Shows a paginated shop list of goods, filtered by a category chosen from a drop-down popup. The
 * intent's "data" extra selects the mode: "2" exchanges goods against the user's balance, and any
 * other value buys them through payment. Network replies arrive in onTaskSuccess and onTaskFail
 * and are routed by request code. The goods list, the page number and the current type are shared
 * by the refresh, load-more and click paths. A tap records selectedPosition and starts
 * PayActivity, and an "OK" result runs success(), which lowers the stock and, in exchange mode,
 * the cached balance.
 */
package com.zendevia.gaming.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.activity.person.SoftInfoActivity;
import com.zendevia.gaming.adapter.ExchangeAdapter;
import com.zendevia.gaming.adapter.ExchangeTypeAdapter;
import com.zendevia.gaming.adapter.OnCustomListener;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.ExchangeGoodsObj;
import com.zendevia.gaming.model.ExchangeTypeObj;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.Arith;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.StrParseUtil;
import com.zendevia.gaming.utils.StringUtil;
import com.zendevia.gaming.widgets.recyclerview.PullView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电竞商城
 */
public class ShopListActivity extends BaseProtocolActivity implements PullView.PullEventView{


    private PullView pullView;
    private ArrayList<ExchangeGoodsObj> list = new ArrayList<>();

    private ExchangeAdapter adapter;

    private int page = 1;

    private ExchangeTypeObj type;
    private TextView tv_type;
    protected LinearLayout ll_all;
    protected LinearLayout ll_lfb;
    protected TextView tv_balance;

    private ArrayList<ExchangeTypeObj> list_type = new ArrayList<>();
    private ListView lv;
    private ExchangeTypeAdapter adapter_type;
    private PopupWindow popupWindow;
    private ImageView iv_shadow;

    private int selectedPosition =-1;
    private String mode = "1";
    private  HashMap<String,String> map = new HashMap<>();
    public ShopListActivity() {
        super(R.layout.act_shop_list);
    }

    @Override
    public void getIntentData() {
        // A missing extra leaves mode null, and every "2".equals(mode) check then falls through to
        // the purchase branch.
        mode = (String) getIntent().getSerializableExtra("data");

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Each reply is routed by the request code it was sent with.
        if ("rq_goods_type_list".equals(result.getRequest_code())){
            ArrayList<ExchangeTypeObj> goodsTypes = (ArrayList<ExchangeTypeObj>) result.getResult();
            initType(goodsTypes);
        } else if ("rq_goods_list".equals(result.getRequest_code())){
            ArrayList<ExchangeGoodsObj> goods = (ArrayList<ExchangeGoodsObj>) result.getResult();
            // Page 1 replaces the shown goods, while any later page is appended to them.
            if (page == 1){
                pullView.refreshData(goods);
            }else {
                pullView.loadMoreData(goods);
            }
        }else if ("rq_userinfo".equals(result.getRequest_code())){
            UserObj user = (UserObj) result.getResult();
            UserInfoManager.getInstance().setNowUser(user);
            tv_balance.setText(UserInfoManager.getInstance().getNowUser().getLiangfb());
        }else if ("rq_get_soft_info4".equals(result.getRequest_code())){
            SoftInfoObj info = (SoftInfoObj) result.getResult();
            // Both soft-info replies store under the same "content" key, so the map passed to
            // SoftInfoActivity holds the text for whichever type this mode requested.
            map.put("content",info.getContent());

        }else if ("rq_get_soft_info5".equals(result.getRequest_code())){
            SoftInfoObj info = (SoftInfoObj) result.getResult();
            map.put("content",info.getContent());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("rq_goods_list".equals(result.getRequest_code())){
            // A failed load-more lowers the page again, so the next try asks for it once more.
            if (page > 1) {
                page--;
            }
            // Hands the failure to the pull view so its refresh or load-more state ends.
            pullView.complete(false);
        }
    }

    @Override
    public void findIds() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_lfb = (LinearLayout) findViewById(R.id.ll_lfb);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_shadow = (ImageView) findViewById(R.id.iv_shadow);
        adapter = new ExchangeAdapter(this,list);
        // The same list instance goes to both the adapter and the pull view, and the click handler
        // and success() read items from it by position.
        pullView = new PullView(this,list,adapter,this);
        adapter_type = new ExchangeTypeAdapter(this,list_type);
        // Seeds the type list with the "all" entry so the popup has something to show before the
        // type request returns.
        initType(null);
    }

    @Override
    public void initViews() {
        String title;
        // Exchange mode shows the balance bar and asks for info type 5, while purchase mode hides
        // it and asks for type 4.
        if ("2".equals(mode)) {
            title = "电竞兑换";
            ll_lfb.setVisibility(View.VISIBLE);
            ProtocolBill.getInstance().getSoftInfo(this,this,"5",false);
            map.put("type","5");
        }else {
            title = "电竞购买";
            ll_lfb.setVisibility(View.GONE);
            ProtocolBill.getInstance().getSoftInfo(this,this,"4",false);
            map.put("type","4");
        }
        initTitle(title);
        // The map holds the type right away, but "content" only after the soft-info reply has
        // arrived.
        mTitle.setRightText("说明", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(SoftInfoActivity.class,map);
        }
    });

        ll_all.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWindow(ll_all);
        }
    });

        // The type request runs in the background, and showType with an empty id loads page 1 of
        // all goods at once.
        ProtocolBill.getInstance().goodsTypeList(this,this,false);
        showType(new ExchangeTypeObj("","所有礼品"));
        tv_balance.setText(UserInfoManager.getInstance().getNowUser().getLiangfb());

        adapter.setListener(new OnCustomListener() {
        @Override
        public void onCustomerListener(View v, final int position) {
            // Only items with status "1" and a stock above zero react to a tap; any other tap does
            // nothing.
            if ("1".equals(list.get(position).getStatus()) && StringUtil.parseInt(list.get(position).getNumber()) > 0){
                if (list.get(position).isEnable()){
                    // Saved before leaving the screen so success() knows which item to update when
                    // the result comes back.
                    selectedPosition = position;
                    // Pricetype "1" is paid with money, and any other pricetype is paid from the
                    // balance.
                    if ("1".equals(list.get(position).getPricetype())){
                        PayJumpObj obj = new PayJumpObj();
                        obj.setType("2");
                        obj.setIsremark(list.get(position).getIsremark());
                        obj.setRemarks(list.get(position).getRemarks());
                        obj.setTitle("电竞购-" + list.get(position).getName());
                        obj.setPrice(list.get(position).getPrice());
                        obj.setGoodsid(list.get(position).getId());
                        startActivityForResult(PayActivity.class,obj,333);
                    }else {
                        // The price minus the balance must not be positive: with a price of 50 and
                        // a balance of 30 the result is 20, so the dialog shows, while equal
                        // values give 0 and the exchange goes ahead.
                        if (StrParseUtil.parseDouble(list.get(position).getPrice()) - StrParseUtil.parseDouble(UserInfoManager.getInstance().getNowUser().getLiangfb())> 0){
                            DialogUtil.getAlertNoTitleDialog(ShopListActivity.this, "您的余额不足，不能兑换","确定",null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }else {
                            PayJumpObj obj = new PayJumpObj();
                            obj.setType("2");
                            obj.setPricetype("2");
                            obj.setIsremark(list.get(position).getIsremark());
                            obj.setRemarks(list.get(position).getRemarks());
                            obj.setTitle("电竞兑换-" + list.get(position).getName());
                            obj.setPrice(list.get(position).getPrice());
                            obj.setGoodsid(list.get(position).getId());
                            startActivityForResult(PayActivity.class,obj,333);
                        }
                    }
                }else {
                    // A disabled item with tips offers the VIP purchase, and a disabled item
                    // without tips gives no feedback.
                    if (!TextUtils.isEmpty(list.get(position).getTips())){

                        DialogUtil.getAlertNoTitleDialog(ShopListActivity.this,
                                "仅限" + list.get(position).getTips() + ",是否立即开通会员？",
                                "立即开通", "稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 11111 makes onActivityResult redraw the list after
                                // the VIP screen returns.
                                ShopListActivity.this.startActivityForResult(BuyVipActivity.class,null,11111);
                            }
                        }).show();
                    }

                }

            }
        }
    });

        // A null listener still marks the shadow as clickable, so it takes touches instead of
        // passing them to the list beneath.
        iv_shadow.setOnClickListener(null);
}

    @Override
    public void refreshView() {
        page = 1;
        // type has been set by showType before any refresh runs, and an empty id asks for all
        // categories.
        ProtocolBill.getInstance().goodsList(this,this,type.getId(),mode,page,false);
    }

    @Override
    public void loadMoreView() {
        // onTaskFail undoes this increment if the request fails.
        page ++;
        ProtocolBill.getInstance().goodsList(this,this,type.getId(),mode,page,false);
    }

    private void showWindow(View view){
        // The popup and its list are built once and reused on every later open.
        if (popupWindow == null){
            View content = LayoutInflater.from(this).inflate(R.layout.pupop_exchange_type,null);
            lv = (ListView) content.findViewById(R.id.lv);
            lv.setAdapter(adapter_type);
            // A focusable popup, together with the background set below, lets a touch outside
            // close it.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    adapter_type.setSelect(position);
                    showType(list_type.get(position));
                }
            });
        }
        // Closing the popup by item choice or by an outside touch hides the shadow again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_shadow.setVisibility(View.GONE);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Opens below the anchor, offset down by the dim12 dimension.
        popupWindow.showAsDropDown(view,0,getResources().getDimensionPixelOffset(R.dimen.dim12));
        iv_shadow.setVisibility(View.VISIBLE);
    }

    private void showType(ExchangeTypeObj type){
        this.type = type;
        tv_type.setText(type.getName());
        // Clears the shown goods first so items from the old type never stay visible while the new
        // page loads.
        pullView.refreshData(new ArrayList<ExchangeGoodsObj>());
        refreshView();
    }

    /**
     * Position 0 of the type list is always the "all" entry, followed by the server's types.
     */
    private void initType(ArrayList<ExchangeTypeObj> types){
        list_type.clear();
        list_type.add(new ExchangeTypeObj("","所有礼品"));
        if (types != null){
            list_type.addAll(types);
        }
        adapter_type.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 333, data must be non-null because its "data" extra is read.
        if (RESULT_OK == resultCode){
            if (requestCode == 333){
                // Only a returned "data" extra equal to "OK" counts as a completed payment.
                if ("OK".equals(data.getStringExtra("data"))){
                    success();
                }
            }else if (requestCode == 11111){
                adapter.notifyDataSetChanged();
            }

        }
    }

    private void success(){
        // In exchange mode the price is taken off the cached balance: a balance of "100" and a
        // price of "30" store the Arith.sub result, 70, as a string.
        if ("2".equals(list.get(selectedPosition).getPricetype())){
            showToast("兑换成功");
            UserObj userObj = UserInfoManager.getInstance().getNowUser();
            String total = userObj.getLiangfb();
            userObj.setLiangfb("" + Arith.sub(total,list.get(selectedPosition).getPrice()));
            UserInfoManager.getInstance().setNowUser(userObj);
        }else {
            showToast("购买成功");
        }
        // The local stock drops by one, "5" becoming "4", and only that row is redrawn.
        int rest = StrParseUtil.parseInt(list.get(selectedPosition).getNumber()) - 1;
        list.get(selectedPosition).setNumber("" + rest);
        pullView.getFrameAdapter().notifyItemChanged(selectedPosition);
        tv_balance.setText(UserInfoManager.getInstance().getNowUser().getLiangfb());
        // Asks for fresh user data; the rq_userinfo reply then overwrites the locally adjusted
        // balance with the server's value.
        ProtocolBill.getInstance().userInfo(this,this,false);

    }




}
