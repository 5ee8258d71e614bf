/*
 * Adapter for a city picker list that also serves as a SectionIndexer over the letters A to Z. Row
 * 0 is the located city, with its own header and layout. From row 1 on, a city shows a letter
 * header only when its first spelling differs from the row above, so the list appears grouped by
 * letter. Clicks on either city view go to the base class listener with the row position.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.CityObj;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CityAdapter extends BaseListAdapter implements SectionIndexer {
    public CityAdapter(Context context,ArrayList list) {
        super(context,list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_city, null);
            holder.ll_location= (LinearLayout) convertView.findViewById(R.id.ll_location);
            holder.tv_location= (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_letter=(TextView) convertView.findViewById(R.id.tv_letter);
            holder.tv_city= (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        CityObj item=(CityObj)mList.get(position);
        // Both visibilities are reset before the branches, because a recycled view keeps whatever
        // state the previous row left.
        holder.ll_location.setVisibility(View.GONE);
        holder.tv_city.setVisibility(View.VISIBLE);
        if(position==0){ //表示当前定位城市
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText("定位城市");
            holder.tv_location.setText(item.getName());
            holder.ll_location.setVisibility(View.VISIBLE);
            holder.tv_city.setVisibility(View.GONE);
        }else if(position==1){
            holder.tv_letter.setText(item.getFirstspell());
            holder.tv_letter.setVisibility(View.VISIBLE);
        }else {
            // Compares with the previous row: rows spelled "B", "B", "C" show a header on the
            // first B and on C only.
            if(!item.getFirstspell().equals(((CityObj) mList.get(position-1)).getFirstspell())){
                holder.tv_letter.setText(item.getFirstspell());
                holder.tv_letter.setVisibility(View.VISIBLE);
            }else {
                holder.tv_letter.setVisibility(View.GONE);
            }
        }


        holder.tv_city.setText(item.getName());

        holder.tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCustomerListener(v,position);
                }
            }
        });

        // Both listeners report the same position, so the receiver tells the located city from a
        // list city by the clicked view.
        holder.tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCustomerListener(v,position);
                }
            }
        });


        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_location;
        TextView tv_city,tv_letter, tv_location;

    }

    @Override
    public Object[] getSections() {
        String[] strs = new String[26];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = String.valueOf((char) ('A' + i));
        }
        return strs;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String first = ((CityObj) mList.get(i)).getFirstspell();
            if (TextUtils.isEmpty(first)) {
                continue;
            }
            if (first.charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
