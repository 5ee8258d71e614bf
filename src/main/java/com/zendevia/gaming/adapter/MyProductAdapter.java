/*
 * Binds goods the user has obtained to item_list_myprize rows. Background and logo images load
 * from the network, and each row shows the name and a shipping status.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.GoodsObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * 个人奖品列表
 */

public class MyProductAdapter extends SingleAdapter<GoodsObj> {

    public MyProductAdapter(Context context, ArrayList<GoodsObj> data) {
        super(context, R.layout.item_list_myprize);

        setData(data);
    }


    @Override
    protected void bindData(FrameHolder holder, GoodsObj item, int position) {
        ImageView iv_bg= (ImageView) holder.getView(R.id.iv_bg);
        ImageView iv_logo= (ImageView) holder.getView(R.id.iv_logo);
        TextView tv_1= (TextView) holder.getView(R.id.tv_1);
        TextView tv_2= (TextView) holder.getView(R.id.tv_2);

        ILFactoryUtil.getLoader().loadNet(iv_bg,item.getBackgroundpic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        ILFactoryUtil.getLoader().loadNet(iv_logo,item.getPic(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        tv_1.setText(item.getName());
        // Status "1" reads shipped; any other value, null included, reads awaiting shipment.
        tv_2.setText("状态："+("1".equals(item.getStatus())?"已发货":"待发货"));

    }
}
