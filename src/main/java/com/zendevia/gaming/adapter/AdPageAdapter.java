/*
 * Banner pager adapter. For each position it builds a full-size, center-cropped ImageView, loads
 * that news item's picture from the network, adds the view to the container and returns it as the
 * page key. Pages are not put into BaseVPAdapter's map, so its getItemPosition returns
 * POSITION_NONE for them and its destroyItem removes them from the container. A tap forwards the
 * view and its position to the listener set with setOnCustomListener.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseActivity;
import com.zendevia.gaming.model.RaceNewsObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;

import java.util.ArrayList;

/**
 * 轮播图适配器: one picture per race news. A tap reports the ImageView (id iv_award) and the news
 * index to the OnCustomListener.
 */
public class AdPageAdapter extends BaseVPAdapter {

    public AdPageAdapter(Context context, ArrayList<RaceNewsObj> list) {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        super(list, (BaseActivity) context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        // Every page gets the same id, so a listener can recognise the view by id but needs the
        // position to know which news item was tapped.
        iv.setId(R.id.iv_award);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ILFactoryUtil.getLoader().loadNet(iv, ((RaceNewsObj) mList.get(position)).getPic(), new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the final parameter captured when this page was built.
                    listener.onCustomerListener(v, position);
                }
            }
        });
        container.addView(iv);
        return iv;
    }
}
