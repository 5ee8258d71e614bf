/*
 * Builds ranking rows for a ListView-style adapter. Each row is inflated once and its child views
 * are cached in a ViewHolder kept in the view's tag. Then the rank is shown as an icon for the top
 * three positions or as a number for the rest. The last row hides its bottom marker, and each
 * character of the content is colored by whether it is a digit. The prize text gets a currency
 * suffix chosen from the prize type.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.RaceRankObj;

import java.util.ArrayList;

/**
 * Race排名适配器
 */
public class RaceRankAdapter extends BaseListAdapter<RaceRankObj> {

    public RaceRankAdapter(Context mContext, ArrayList mList) {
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

        // A null convertView means a new row: it is inflated and its children are found once.
        // Otherwise the cached holder comes back from the tag.
        ViewHolder holder;
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_race_rank, null);
            holder.iv_no = (ImageView) convertView.findViewById(R.id.iv_no);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_award = (TextView) convertView.findViewById(R.id.tv_award);
            holder.iv_bottom= (ImageView) convertView.findViewById(R.id.iv_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Resets the rank views first, because a recycled row may come from a lower position with
        // a hidden icon and a number.
        holder.iv_no.setVisibility(View.VISIBLE);
        holder.tv_no.setText("");

        // Positions 0 to 2 get the three rank icons. From position 3 on, the icon is hidden and
        // the number is position + 1, so position 3 shows "4".
        if (0 == position) {
            holder.iv_no.setImageResource(R.drawable.ic_rank_1);
        } else if (1 == position)
            holder.iv_no.setImageResource(R.drawable.ic_rank_2);
        else if ( 2 == position)
            holder.iv_no.setImageResource(R.drawable.ic_rank_3);
        else {
            holder.iv_no.setVisibility(View.INVISIBLE);
            holder.tv_no.setText((position + 1) + "");
        }

        // Only the last row hides iv_bottom. With one item, that row is both first and last.
        if (position == mList.size() - 1)
            holder.iv_bottom.setVisibility(View.INVISIBLE);
        else
            holder.iv_bottom.setVisibility(View.VISIBLE);

        RaceRankObj model = mList.get(position);
        holder.tv_name.setText(model.getNickname());
        holder.tv_area.setText("（" + model.getGamearea() + "）");
        holder.tv_award.setText(model.getPrize() + getCurrencyName(model.getPrizetype()));
        // Each character gets its own one-character span: digits get tffb411, other characters
        // except spaces get t666666, and spaces get no span.
        SpannableStringBuilder builder = new SpannableStringBuilder(model.getContent());
        char[] chars = model.getContent().toCharArray();
        for(int i = 0; i <chars.length; i++){
            if('0' <= chars[i]  && '9' >= chars[i]){
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tffb411)), i, i+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (' ' != chars[i]) {
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.t666666)), i, i+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        holder.tv_type.setText(builder);


        return convertView;
    }


    private class ViewHolder {
        ImageView iv_no;
        TextView tv_no;
        TextView tv_name;
        TextView tv_area;
        TextView tv_type;
        TextView tv_award;
        ImageView iv_bottom;
    }

    /**
     * 区分币种
     */
    private String getCurrencyName(String type){
        // Prize type "1" selects the cash suffix. Every other value, including an empty string,
        // gets the coin suffix.
        String str = "";
        switch (type){ // 1:人民币，其余:良风币
            case "1":
                str = "元现金";
                break;
            default:
                str = "良风币";
        }
        return str;
    }

}
