package com.zendevia.gaming.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.RaceNewsObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;

import java.util.ArrayList;

/**
 * 轮播图适配器: one picture per race news. A tap reports the ImageView (id iv_award) and the news
 * index to the OnCustomListener.
 */
public class AdPageAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<RaceNewsObj> mList;
    private OnCustomListener listener;

    public AdPageAdapter(Context context, ArrayList<RaceNewsObj> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        iv.setId(R.id.iv_award);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ILFactoryUtil.getLoader().loadNet(iv, mList.get(position).getPic(), new ILoader.Options(-1, -1));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
