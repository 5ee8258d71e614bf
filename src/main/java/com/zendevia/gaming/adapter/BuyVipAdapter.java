/*
 * Binds membership card offers to item_list_vip rows. Each row shows a badge on the first row
 * only, a price-per-days label, a network background image and a tier logo chosen by type. Its buy
 * button is hidden when the card cannot be bought, and clicks on it go with the row position to
 * the listener set through setListener.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.MemberCardObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * Vip购买列表
 */

public class BuyVipAdapter extends SingleAdapter<MemberCardObj> {
    private OnCustomListener listener;
    public BuyVipAdapter(Context context, ArrayList<MemberCardObj> data) {
        super(context, R.layout.item_list_vip);
        setData(data);
    }

    @Override
    protected void bindData(FrameHolder holder, final MemberCardObj item, final int position) {
        TextView tv_top= (TextView) holder.getView(R.id.tv_top);
        ImageView iv_bg= (ImageView) holder.getView(R.id.iv_bg);
        TextView tv_price= (TextView) holder.getView(R.id.tv_price);
        ImageView iv_logo= (ImageView) holder.getView(R.id.iv_logo);
        TextView tv_buy= (TextView) holder.getView(R.id.tv_buy);

        // Only the first row gets the badge; the else branch clears it again on recycled holders.
        if(position==0){
            tv_top.setVisibility(View.VISIBLE);
        }else {
            tv_top.setVisibility(View.GONE);
        }

        // For example, price 30 and days 30 give "¥30 / 30天".
        tv_price.setText("¥"+item.getPrice()+" / "+item.getDays()+"天");

        ILFactoryUtil.getLoader().loadNet(iv_bg,item.getPic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        // Types "0", "1" and "2" pick the week, month and quarter logos; any other type leaves the
        // ImageView's current image in place.
        switch (item.getType()){
            case "0":
                iv_logo.setImageResource(R.drawable.ic_week_vip);
                break;
            case "1":
                iv_logo.setImageResource(R.drawable.ic_month_vip);
                break;
            case "2":
                iv_logo.setImageResource(R.drawable.ic_quarter_vip);
                break;
        }

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setListener is called are ignored.
                if(listener!=null)
                    listener.onCustomerListener(v,position);
            }
        });

        if("0".equals(item.getCanbuy())){ //不可购买就隐藏购买按钮
            tv_buy.setVisibility(View.GONE);
        }else {
            tv_buy.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
