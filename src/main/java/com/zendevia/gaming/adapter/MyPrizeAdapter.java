/*
 * Binds a user's prizes to item_list_myprize_new rows, showing the prize amount with a currency
 * suffix, the game name and a payment status badge.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.MyPrizeObj;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * 个人奖品列表
 */

public class MyPrizeAdapter extends SingleAdapter<MyPrizeObj> {

    public MyPrizeAdapter(Context context, ArrayList<MyPrizeObj> data) {
        super(context, R.layout.item_list_myprize_new);

        setData(data);
    }


    @Override
    protected void bindData(FrameHolder holder, MyPrizeObj item, int position) {
        TextView tv_1= (TextView) holder.getView(R.id.tv_1);
        TextView tv_2= (TextView) holder.getView(R.id.tv_2);
        TextView tv_status= (TextView) holder.getView(R.id.tv_status);

        String prizeText=item.getPrize();
        // For example, prize "50" with type "1" shows "奖品内容：50人民币"; any other type gets the coin
        // suffix instead.
        if("1".equals(item.getPrizetype())){ //奖品类型：1为人民币，其他为良风币
            prizeText=prizeText+"人民币";
        }else {
            prizeText=prizeText+"良风币";
        }

        tv_1.setText("奖品内容："+prizeText);
        tv_2.setText(item.getGamename());

        // Status "1" shows the green paid badge; any other value, null included, shows pending.
        if("1".equals(item.getStatus())){
            tv_status.setBackgroundResource(R.drawable.round_rechangle_t35a951);
            tv_status.setText("已支付");
        }else {
            tv_status.setBackgroundResource(R.drawable.round_rechangle_t4286f5);
            tv_status.setText("待支付");
        }
    }
}
