/*
 * News tab. initViews shows the refresh spinner and requests page 1. PullView calls refreshView on
 * pull-down and loadMoreView at the end of the list, and each requests a page through ProtocolBill
 * with this fragment as the callback. The page field is shared: onTaskSuccess reads it to choose
 * between replacing and appending, and onTaskFail rolls it back after a failed load-more. Tapping
 * a row opens InformationDetailsActivity with type "news" and the item's id.
 */
package com.zendevia.gaming.fragment;

import android.os.Bundle;
import android.view.View;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.InformationDetailsActivity;
import com.zendevia.gaming.adapter.NewsAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.NewsObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.TitleBar;
import com.zendevia.gaming.widgets.recyclerview.PullView;
import com.zendevia.gaming.widgets.recyclerview.adapter.MyItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯
 */
public class NewsFragment extends BaseProtocolFragment implements PullView.PullEventView {

    private TitleBar titleBar;
    private PullView pullView;
    private NewsAdapter adapter;
    private ArrayList<NewsObj> list = new ArrayList<>();
    /**
     * The page of the request sent last; it starts at 1.
     */
    private int page = 1;

    public NewsFragment() {
        super(R.layout.frag_news);
    }

    public static NewsFragment newInstance(String str) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_news_list".equals(result.getRequest_code())) {
            // Unchecked cast: for this request code the result must be an ArrayList<NewsObj>.
            ArrayList<NewsObj> l = (ArrayList<NewsObj>) result.getResult();
            // 第一页替换列表，之后追加
            if (page == 1) {
                pullView.refreshData(l);
            } else {
                pullView.loadMoreData(l);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // super forwards the failure to the host activity first.
        super.onTaskFail(result);
        if ("rq_news_list".equals(result.getRequest_code())) {
            // 加载更多失败：页码退回，恢复下拉刷新，下次滚动可重试
            if (page > 1) {
                page--;
                pullView.setCanrefresh(true);
            }
            // complete(false) runs on every failure of this request, on page 1 as well.
            pullView.complete(false);
        }
    }

    @Override
    public void findIds(View view) {
        titleBar = new TitleBar(mActivity, view);
        adapter = new NewsAdapter(mActivity, list);
        // list is shared with the adapter and PullView, so the rows they load are what
        // list.get(position) returns in the click handler.
        pullView = new PullView(mActivity, view, list, adapter, this);
    }

    @Override
    public void initViews() {
        titleBar.hideLeftIcon();
        titleBar.setTitle("资讯");
        adapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "news");
                map.put("id", list.get(position).getId());
                // HashMap is Serializable, as getDataIntent needs.
                startActivity(InformationDetailsActivity.class, map);
            }
        });
        // The spinner is shown by hand because refreshView is called directly here, not through a
        // pull gesture.
        pullView.getSwipe_layout().setRefreshing(true);
        refreshView();
    }

    @Override
    public void refreshView() {
        // Reset to 1 so the response replaces the list instead of being appended.
        page = 1;
        ProtocolBill.getInstance().newsList(mActivity, this, page, false);
    }

    @Override
    public void loadMoreView() {
        // Incremented before the request, so onTaskSuccess sees a page above 1 and appends.
        page++;
        ProtocolBill.getInstance().newsList(mActivity, this, page, false);
    }
}
