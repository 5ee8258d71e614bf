/*
 * Binds exchange goods to item_list_exchange rows and decides for each row whether the current
 * user may take the item. The item's membership requirement is checked against UserInfoManager's
 * current user, and the result is stored on the item through setEnable and setTips. The sale
 * status then picks the button text, the price line and the button colour, and stock checks can
 * disable an open item further. Button clicks go with the row position to the listener set through
 * setListener.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.ExchangeGoodsObj;
import com.zendevia.gaming.utils.DateUtil;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.utils.StringUtil;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * 兑换商品列表
 */

public class ExchangeAdapter extends SingleAdapter<ExchangeGoodsObj> {
    private OnCustomListener listener;
    public ExchangeAdapter(Context context, ArrayList<ExchangeGoodsObj> data) {
        super(context, R.layout.item_list_exchange);
        setData(data);
    }

    @Override
    protected void bindData(FrameHolder holder, final ExchangeGoodsObj item, final int position) {
        final ImageView bg= (ImageView) holder.getView(R.id.bg);
        final ImageView iv_logo= (ImageView) holder.getView(R.id.iv_logo);
        TextView tv_type1= (TextView) holder.getView(R.id.tv_type1);
        TextView tv_type2= (TextView) holder.getView(R.id.tv_type2);
        TextView tv_button= (TextView) holder.getView(R.id.tv_button);
        TextView tv_status= (TextView) holder.getView(R.id.tv_status);

        // Resets the row to disabled with no badge; only a matching requirement below enables it.
        // Membertype values outside "0" to "3" leave it disabled.
        item.setEnable(false);
        tv_status.setVisibility(View.INVISIBLE);
        switch (item.getMembertype()){
            case "0": //不限
                item.setEnable(true);
                break;
            case "1": //会员
                if("1".equals(UserInfoManager.getInstance().getNowUser().getIsmember())){
                    item.setEnable(true);
                }
                // Each restricted case shows its badge whether or not the user qualifies; the user
                // check changes only the enable flag.
                tv_status.setVisibility(View.VISIBLE);
                item.setTips("会员用户");
                tv_status.setText("会员用户");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_t35a951);
                break;
            case "2": //月、季卡
                // Card tier "1" or "2" qualifies here, while case "3" accepts only "2".
                if("1".equals(UserInfoManager.getInstance().getNowUser().getMembertype())||
                        "2".equals(UserInfoManager.getInstance().getNowUser().getMembertype())){
                    item.setEnable(true);
                }
                tv_status.setVisibility(View.VISIBLE);
                item.setTips("月卡及季卡用户");
                tv_status.setText("月卡及季卡用户");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_tfbbd06);
                break;
            case "3": //季卡
                if("2".equals(UserInfoManager.getInstance().getNowUser().getMembertype())){
                    item.setEnable(true);
                }
                tv_status.setVisibility(View.VISIBLE);
                item.setTips("季卡用户");
                tv_status.setText("季卡用户");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_t4286f5);
                break;
        }

        tv_type1.setText(item.getName());


        // Status "1" is an open sale, "0" is not yet started, and any other value is ended.
        if("1".equals(item.getStatus())){

            String stockText;
            // Stock reads ample when number is at least jznumber, for example number 12 against
            // jznumber 10; number 5 against 10 reads tight.
            if(StringUtil.parseInt(item.getNumber())>=StringUtil.parseInt(item.getJznumber())) {
                stockText="充足";
            }else {
                stockText="紧张";
            }
            // Price type "1" is sold for real currency with a buy button; any other type is
            // exchanged for the app coin.
            switch (item.getPricetype()){
                case "1": //人民币
                    tv_button.setText("购买");
                    tv_type2.setText("价格："+item.getPrice()+" 人民币\n"+"库存："+stockText);
                    tv_button.setBackgroundResource(R.drawable.half_rounded_tf28b00);
                    break;
                default: //普通币
                    tv_button.setText("兑换");
                    tv_type2.setText("价格："+item.getPrice()+" 良风币\n"+"库存："+stockText);
                    tv_button.setBackgroundResource(R.drawable.half_rounded_tde9c10);
                    break;
            }

            // Runs after the membership rules, so empty stock disables the item even for a
            // qualifying user. A disabled item then gets the grey background, replacing the colour
            // set above.
            if(StringUtil.parseInt(item.getNumber())<=0){  //如果库存不大于0，则不能点击
                item.setEnable(false);
            }
            if(!item.isEnable()){
                tv_button.setBackgroundResource(R.drawable.half_rounded_tbfbfbf);
            }

        }else if("0".equals(item.getStatus())){ //等待开始
            tv_button.setBackgroundResource(R.drawable.half_rounded_t567e97);

            String date=item.getStarttime();
            // A start time of 16 or more characters is cut: for today only characters 11 to 15 are
            // kept, otherwise the first 16. Shorter strings are shown whole.
            if(date.length()>=16){
                if(DateUtil.IsToday(date)){
                    date=date.substring(11,16);
                }else {
                    date=date.substring(0,16);
                }
            }

            tv_button.setText(date+"开抢");
            tv_type2.setText("价格："+item.getPrice()+" "+getCurrencyName(item.getPricetype())+"\n状态："+"尚未开始");
        }else { //已结束
            tv_button.setBackgroundResource(R.drawable.half_rounded_tbfbfbf);
            tv_button.setText("已结束");
            tv_type2.setText("价格："+item.getPrice()+" "+getCurrencyName(item.getPricetype())+"\n状态："+"已结束");
        }

        ILFactoryUtil.getLoader().loadNet(bg,item.getBackgroundpic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        ILFactoryUtil.getLoader().loadNet(iv_logo,item.getPic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));



        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onCustomerListener(v,position);
            }
        });

    }

    private String getCurrencyName(String type){
        // Follows the same rule as the price-type branch: "1" names real currency and any other
        // value names the app coin.
        String name="";
        switch (type){
            case "1": //人民币
                name="人民币";
                break;
            default: //普通币
                name="良风币";
                break;
        }
        return name;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
