/*
 * Binds each head item as a name plus a selection marker, using RaceHeadObj.isSel to switch
 * between the selected and unselected looks.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.RaceHeadObj;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.List;

/**
 * List adapter for race head view
 */
public class RaceHeadAdapter extends SingleAdapter<RaceHeadObj> {

    public RaceHeadAdapter(Context mContext, List<RaceHeadObj> mList) {
        super(mContext, R.layout.item_list_race_head);
        setData(mList);
    }

    @Override
    protected void bindData(FrameHolder holder, RaceHeadObj model, int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);

        // Both states are set on every bind, because holders are reused. INVISIBLE rather than
        // GONE keeps the marker's space, so rows keep the same layout whether selected or not.
        if (model.isSel()) {
            tv_name.setSelected(true);
            iv_select.setVisibility(View.VISIBLE);
        } else {
            tv_name.setSelected(false);
            iv_select.setVisibility(View.INVISIBLE);
        }
        tv_name.setText(model.getName());
    }

}
