/*
 * Binds coin history records to item_list_currency rows, showing the title, the creation time and
 * a signed, coloured amount.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.CurrencyHistoryObj;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * 币历史
 */

public class CurrencyAdapter extends SingleAdapter<CurrencyHistoryObj> {
    public CurrencyAdapter(Context context, ArrayList<CurrencyHistoryObj> data) {
        super(context, R.layout.item_list_currency);
        setData(data);
    }

    @Override
    protected void bindData(FrameHolder holder, final CurrencyHistoryObj item, int position) {
        TextView tv_status= (TextView) holder.getView(R.id.tv_status);
        TextView tv_title= (TextView) holder.getView(R.id.tv_title);
        TextView tv_time= (TextView) holder.getView(R.id.tv_time);

        tv_title.setText(item.getTitle());
        tv_time.setText(item.getCreateDate());

        // Type "1" is shown as a gain, so num 5 gives a green "+5". Every other type, null
        // included, shows a red "-5".
        if("1".equals(item.getType())){
            tv_status.setText("+"+item.getNum());
            tv_status.setTextColor(Color.parseColor("#1bb934"));
        }else {
            tv_status.setText("-"+item.getNum());
            tv_status.setTextColor(Color.parseColor("#f55e4f"));
        }

    }
}
