/*
 * Builds the pages of the race pager. On first request, each page gets a refresh layout, a
 * RaceAdapter over its games list and, when it has news, a header with a banner and a
 * title/counter line. All of these are wrapped in a PullView. The page view, its PullView and its
 * banner are cached by position in three maps, and a later request for the same position returns
 * the cached view. Listeners from the constructor and the inherited listener are handed to each
 * page's RaceAdapter, and the inherited listener also gets banner clicks.
 */
package com.zendevia.gaming.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseActivity;
import com.zendevia.gaming.model.RaceNewsObj;
import com.zendevia.gaming.model.RaceVPObj;
import com.zendevia.gaming.widgets.BannerPager;
import com.zendevia.gaming.widgets.BannerSelectListener;
import com.zendevia.gaming.widgets.recyclerview.PullView;
import com.zendevia.gaming.widgets.recyclerview.adapter.MyItemClickListener;
import com.zendevia.gaming.widgets.recyclerview.base.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事模块的ViewPager适配器
 */
public class RaceVPAdapter extends BaseVPAdapter {
    /**
     * Keyed by page position and public, so callers can reach a page's PullView or banner after
     * the page is built.
     */
    public Map<Integer, PullView> map_pullview = new HashMap<>();
    public Map<Integer, BannerPager> map_banner = new HashMap<>();

    private PullView.PullEventView pullEventView;
    private MyItemClickListener myItemClickListener;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public RaceVPAdapter(List mList, Activity context) {
        super(mList, (BaseActivity) context);

    }

    /**
     * @param myItemClickListener 列表子选项点击
     * @param pullEventView       整个viewpager的子控件刷新事件监听
     */
    public RaceVPAdapter(List mList, Activity context, MyItemClickListener
            myItemClickListener, PullView.PullEventView pullEventView) {
        this(mList, context);
        this.myItemClickListener = myItemClickListener;
        this.pullEventView = pullEventView;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Object obj;
        // A cached page is returned as is: it is not rebuilt, and it is not added to the container
        // again.
        if (map.get(position) != null)
            obj = map.get(position);
        else {
            View view = mInflater.inflate(R.layout.common_refreshview, null);
            obj = view;

            final RaceVPObj model = (RaceVPObj) mList.get(position);
            RaceAdapter adapter = new RaceAdapter(mContext, model.getGamesList());
            int size = model.getNewsList().size();

            View headview = null;

            // Any banner stored earlier for this position is stopped before a new one replaces it.
            BannerPager bp_pic = map_banner.get(position);
            if (bp_pic != null) {
                map_banner.get(position).stopScroll();
            }

            if (0 != size) { // 顶部广告+新闻

                headview = mInflater.inflate(R.layout.head_item_vp_race, null);

                bp_pic = (BannerPager) headview.findViewById(R.id.bp_pic);
                final TextView tv_title = (TextView) headview.findViewById(R.id.tv_title);
                final TextView tv_num = (TextView) headview.findViewById(R.id.tv_num);

                AdPageAdapter bp_adapter = new AdPageAdapter(mContext, model.getNewsList());
                bp_adapter.setOnCustomListener(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, int position) {
                        if (RaceVPAdapter.this.listener != null)
                            RaceVPAdapter.this.listener.onCustomerListener(v, position);
                    }
                });
                bp_pic.setAdapter(bp_adapter);
                bp_pic.setListener(new BannerSelectListener() {
                    @Override
                    public void onBannerSelectListener(int position) {
                        // Guards against a selection index outside the news list. With 3 news
                        // items, index 1 shows the second title and "2/3".
                        if (position < model.getNewsList().size()) {
                            tv_title.setText(model.getNewsList().get(position).getTitle());
                            tv_num.setText((position + 1) + "/" + model.getNewsList().size());
                        }
                    }
                });

                // Fills the title and counter for the first item before any selection callback,
                // for example "1/3" for three news items.
                tv_title.setText(model.getNewsList().get(0).getTitle());
                tv_num.setText("1/" + model.getNewsList().size());

                bp_pic.setOvalLayout(mContext, null, size, -1);
            }

            PullView refreshView = new PullView(mContext, view,
                    model.getGamesList(),
                    new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false),
                    adapter, pullEventView, headview, null);

            // Each is passed on only when set, leaving the adapter's own default otherwise.
            if (null != myItemClickListener)
                adapter.setMyItemClickListener(myItemClickListener);
            if (null != listener)
                adapter.setListener(listener);
            container.addView(view);
            map.put(position, view);
            map_pullview.put(position, refreshView);
            // When the page has no news, bp_pic still holds the earlier stored value (null on
            // first build), and that value is stored again.
            map_banner.put(position, bp_pic);
        }
        return obj;
    }

}
