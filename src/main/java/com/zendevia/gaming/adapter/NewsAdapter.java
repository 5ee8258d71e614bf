/*
 * Binds news entries to item_list_news rows, showing a network image, a pinned badge, the title,
 * the view count, the date and the type name.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.NewsObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * 动态列表
 */

public class NewsAdapter extends SingleAdapter<NewsObj> {
    public NewsAdapter(Context context, ArrayList<NewsObj> data) {
        super(context, R.layout.item_list_news);
        setData(data);
    }

    @Override
    protected void bindData(FrameHolder holder, NewsObj item, int position) {

        TextView tv_top= (TextView) holder.getView(R.id.tv_top);
        TextView tv_date= (TextView) holder.getView(R.id.tv_date);
        TextView tv_view= (TextView) holder.getView(R.id.tv_view);
        TextView tv_organizer= (TextView) holder.getView(R.id.tv_organizer);
        TextView tv_title= (TextView) holder.getView(R.id.tv_title);
        ImageView iv= (ImageView) holder.getView(R.id.iv);

        ILFactoryUtil.getLoader().loadNet(iv,item.getPic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        // Only "1" marks an entry as pinned; the else branch hides the badge again on recycled
        // rows.
        if("1".equals(item.getIstop())){
            tv_top.setVisibility(View.VISIBLE);
        }else {
            tv_top.setVisibility(View.GONE);
        }

        tv_title.setText(item.getTitle());
        tv_view.setText(item.getViewcounts());
        tv_date.setText(item.getInDate());
        tv_organizer.setText(item.getTypename());
    }
}
