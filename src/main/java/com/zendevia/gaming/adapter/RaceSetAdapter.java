/*
 * Lists prize settings as rows of a name and a per-person prize. It uses the same convertView and
 * ViewHolder reuse as the other list adapters, and the currency suffix comes from the prize type.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.RacePrizeObj;

import java.util.ArrayList;

/**
 * 赛事设置适配器
 */
public class RaceSetAdapter extends BaseListAdapter<RacePrizeObj> {

    public RaceSetAdapter(Context mContext, ArrayList mList) {
        super(mContext, mList);
    }

    /**
     * @param position       数据源下标
     * @param convertView    缓存视图
     * @param parent         VIewGroup
     * @return 当前显示的视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The layout is inflated and its two text views looked up only for a new row; reused rows
        // get the holder back from the tag.
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_race_set, null);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tv_award = (TextView) convertView.findViewById(R.id.tv_award);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RacePrizeObj model = mList.get(position);
        holder.tv_no.setText(model.getName());
        // The amount and its unit come from getCurrency. Then "/人" is added for a per-person
        // amount, so prize "100" with type "1" shows "100元/人".
        holder.tv_award.setText(getCurrency(model.getPrize(), model.getPrizetype()) + "/人");

        return convertView;
    }


    private class ViewHolder {
        TextView tv_no;
        TextView tv_award;
    }

    /**
     * Type "1" appends the cash unit and any other type appends the coin unit; the amount string
     * is used unchanged.
     */
    private String getCurrency(String award, String currency){
        String str = "";
        switch (currency){ // 1:人民币，其余:良风币
            case "1":
                str = award + "元";
                break;
            default:
                str = award + "良风币";
                break;
        }
        return str;
    }

}
