/*
 * Adapter for the goods-type list shown in a popup. Each row shows a type name; the row at index
 * select is marked selected and drawn in orange, and every other row is dark gray. setSelect moves
 * the highlight and redraws the list.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.ExchangeTypeObj;

import java.util.ArrayList;

/**
 * 商品类型弹窗列表: one name per row, the selected type highlighted.
 */
public class ExchangeTypeAdapter extends BaseListAdapter<ExchangeTypeObj> {
    /** 选中行，默认第一行（所有礼品） */
    private int select = 0;

    public ExchangeTypeAdapter(Context mContext, ArrayList<ExchangeTypeObj> list) {
        super(mContext, list);
    }

    /**
     * There is no range check: a position outside the list leaves no row highlighted.
     */
    public void setSelect(int position) {
        this.select = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the selected state and text color are set on every call, not
            // only when a row is inflated.
            convertView = mInflater.inflate(R.layout.item_exchange_type, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(mList.get(position).getName());
        boolean selected = position == select;
        tv_name.setSelected(selected);
        tv_name.setTextColor(selected ? Color.parseColor("#f28b00") : Color.parseColor("#333333"));
        return convertView;
    }
}
