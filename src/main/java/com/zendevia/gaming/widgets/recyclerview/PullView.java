/*
 * Combines a SwipeRefreshLayout and a RecyclerView into pull-to-refresh plus scroll-to-end paging,
 * calling back into a PullEventView for refreshView and loadMoreView. The caller's adapter is
 * wrapped in a FrameAdapter with an optional header and a footer that serves as the loading row.
 * Results come back through refreshData or loadMoreData, which fill the caller's list in place and
 * compare each page against pageSize to decide whether more paging is allowed. The flags canLoad
 * and isLoading and the swipe layout's enabled state lock each other out: a load-more disables
 * pull-to-refresh until loadMoreData re-enables it, and a refresh turns off paging until
 * refreshData finds a full page.
 */
package com.zendevia.gaming.widgets.recyclerview;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.zendevia.gaming.R;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameAdapter;
import com.zendevia.gaming.widgets.recyclerview.base.WrapContentLinearLayoutManager;
import com.zendevia.gaming.widgets.recyclerview.footerView.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;

public class PullView {
    /**
     * Holds the caller's own list object; refreshData and loadMoreData clear and append to it in
     * place, so anyone else holding the list sees the changes.
     */
    private List mList = new ArrayList();
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView rv_common;
    /**
     * Mirrors the swipe layout's enabled state set through setCanrefresh.
     */
    private boolean canrefresh = true;
    /**
     * A page shorter than this ends paging: with the default 10, a page of 7 sets canLoad to false
     * and hides the footer.
     */
    private int pageSize = 10;

    private View mEmptyView;
    private FrameLayout frameLayout;
    private int lastVisiablePosition = 0;
    private RecyclerView.LayoutManager layoutManager;
    private FrameAdapter frameAdapter;
    private PullEventView pullEventView;
    /**
     * canLoad allows scroll paging and stays false until refreshData or loadMoreData receives a
     * full page; isLoading marks a loadMoreView request in flight and blocks repeats until
     * stopLoadingMore clears it.
     */
    private boolean canLoad, isLoading;
    private SimpleFooterView footerView;
    private Activity mActivity;

    public interface PullEventView {
        void refreshView();

        void loadMoreView();
    }

    public PullView(Activity activity, View fragView, int swipeId, int recyclerViewId,
                     int frameLayoutId, List list, RecyclerView.LayoutManager layoutManager,
                     RecyclerView.Adapter adapter, PullEventView pullEventView, View view,
                     SimpleFooterView footerView) {
        // A null fragView means the three views are looked up in the activity; otherwise they are
        // looked up in the fragment's view.
        if (fragView == null) {
            swipe_layout = (SwipeRefreshLayout) activity.findViewById(swipeId);
            rv_common = (RecyclerView) activity.findViewById(recyclerViewId);
            frameLayout = (FrameLayout) activity.findViewById(frameLayoutId);

        } else {
            swipe_layout = (SwipeRefreshLayout) fragView.findViewById(swipeId);
            rv_common = (RecyclerView) fragView.findViewById(recyclerViewId);
            frameLayout = (FrameLayout) fragView.findViewById(frameLayoutId);
        }

        mActivity = activity;
        this.pullEventView = pullEventView;
        this.layoutManager = layoutManager;
        this.canLoad = false;
        mList = list;
        this.footerView = footerView;
        // initEvent installs the layout manager and listeners before setAdapter attaches the
        // wrapped adapter.
        initEvent();
        setAdapter(adapter, view);
    }

    public PullView(Activity activity, List list, RecyclerView.Adapter adapter, PullEventView pullEventView) {
        // The shorter constructors delegate with the default view ids and, where none is given, a
        // WrapContentLinearLayoutManager.
        this(activity, null, R.id.swipe_layout, R.id.rv_common, R.id.fl_empty, list, new WrapContentLinearLayoutManager(activity),
                adapter, pullEventView, null, null);
    }

    public PullView(Activity activity, List list, RecyclerView.Adapter adapter, PullEventView pullEventView, View headView, SimpleFooterView footerView) {
        this(activity, null, R.id.swipe_layout, R.id.rv_common, R.id.fl_empty, list, new WrapContentLinearLayoutManager(activity),
                adapter, pullEventView, headView, footerView);
    }

    public PullView(Activity activity, View fragView, List list, RecyclerView.LayoutManager layoutManager,
                    RecyclerView.Adapter adapter, PullEventView pullEventView, View headView, SimpleFooterView footerView) {
        this(activity, fragView, R.id.swipe_layout, R.id.rv_common, R.id.fl_empty, list, layoutManager,
                adapter, pullEventView, headView, footerView);
    }

    public PullView(Activity activity, View fragView, List list, RecyclerView.Adapter adapter, PullEventView pullEventView) {
        this(activity, fragView, list, new WrapContentLinearLayoutManager(activity),
                adapter, pullEventView);
    }

    public PullView(Activity activity, List list, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter, PullEventView pullEventView) {
        this(activity, null, R.id.swipe_layout, R.id.rv_common, R.id.fl_empty, list, layoutManager,
                adapter, pullEventView, null, null);
    }

    public PullView(Activity activity, View fragView, List list, RecyclerView.LayoutManager layoutManager,
                    RecyclerView.Adapter adapter, PullEventView pullEventView) {
        this(activity, fragView, R.id.swipe_layout, R.id.rv_common, R.id.fl_empty, list, layoutManager,
                adapter, pullEventView, null, null);
    }

    private void initEvent() {
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Hides the footer row and turns off scroll paging, so a pull-down refresh and a
                // load-more are never in progress together.
                frameAdapter.notifyItemRemoved(frameAdapter.getItemCount());
                frameAdapter.setShowFooter(false);
                if (pullEventView != null) {
                    canLoad = false;
                    pullEventView.refreshView();
                }
            }
        });

        rv_common.setLayoutManager(layoutManager);
        rv_common.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load-more is requested only when paging is allowed, no pull-to-refresh is
                // running and no earlier load-more is outstanding.
                if (canLoad) {
                    if (!swipe_layout.isRefreshing()) {
                        //当SwipeRefreshLayout为加载状态时，不加载
                        if (!isLoading) {

                            // The footer is shown on any qualifying scroll, before it is known
                            // whether the end of the list has been reached.
                            frameAdapter.setShowFooter(true);

                            // The last visible adapter position is read in a way suited to the
                            // layout manager type.
                            if (layoutManager instanceof LinearLayoutManager) {
                                lastVisiablePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            } else if (layoutManager instanceof GridLayoutManager) {
                                lastVisiablePosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                // A staggered grid reports one last position per span, so the
                                // largest of them is taken.
                                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                                lastVisiablePosition = findMax(into);
                            }

                            int itemCount = (frameAdapter == null ? 0 : frameAdapter.getItemCount());
                            // Needs more than one row and the last row on screen: with 11 rows, a
                            // last visible position of 10 triggers loading and 9 does not.
                            if (itemCount > 1 && lastVisiablePosition == itemCount - 1) {
                                if (pullEventView != null) {
                                    // Pull-to-refresh stays disabled while the page loads;
                                    // loadMoreData enables it again.
                                    setCanrefresh(false);
                                    isLoading = true;
                                    pullEventView.loadMoreView();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the largest entry, e.g. {5, 8, 7} gives 8; the array needs at least one element,
     * which a span count of one or more supplies.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * 刷新完成
     *
     * @param isShowFooter 下拉刷新时底部是否存在正在加载界面
     */
    public void complete(boolean isShowFooter) {
        swipe_layout.setRefreshing(false);
        stopLoadingMore(isShowFooter);
    }

    public void stopLoadingMore(boolean isShowFooter) {
        // Clearing this lets the next scroll to the end request another page.
        isLoading = false;
        //若没有更多数据隐藏底部加载显示
        if (isShowFooter) {
            frameAdapter.setShowFooter(true);
        } else {
            frameAdapter.notifyItemRemoved(frameAdapter.getItemCount());
            frameAdapter.setShowFooter(false);
        }
        // Redraws every row, covering both the footer change and any data that refreshData or
        // loadMoreData added to the list.
        frameAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新完成，处理数据和UI
     */
    public void refreshData(List list) {
        // The old contents are dropped first so the refreshed page replaces them. With pageSize
        // 10, 10 items leave paging on with the footer shown, 4 items turn paging off and hide the
        // footer, and null or empty leaves the list empty.
        mList.clear();
        setCanLoad(true);
        if (list == null || list.size() == 0) {
            setCanLoad(false);
            complete(false);
        } else {
            mList.addAll(list);
            if (list.size() < pageSize) {
                setCanLoad(false);
                complete(false);
            } else {
                complete(true);
            }
        }
    }

    /**
     * 加载完成处理数据与UI
     */
    public void loadMoreData(List list) {
        // Appends the new page using the same pageSize rule as refreshData, but never clears the
        // existing items.
        if (list == null || list.size() == 0) {
            setCanLoad(false);
            complete(false);
        } else {
            mList.addAll(list);
            if (list.size() < pageSize) {
                setCanLoad(false);
                complete(false);
            } else {
                complete(true);
            }
        }
        // Re-enables the pull-to-refresh that was disabled when this load-more started.
        setCanrefresh(true);
    }


    /**
     * 设置适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter, View headView) {
        if (adapter != null) {
            frameAdapter = new FrameAdapter(adapter);
            if (headView != null) {
                frameAdapter.addHeaderView(headView);
            }

            if (footerView == null) {
                footerView = new SimpleFooterView(mActivity);
            }
            frameAdapter.setPull(true);
            frameAdapter.addFootView(footerView);
            rv_common.setAdapter(frameAdapter);
        }
    }

    /**
     * Lets the caller set or clear the in-flight flag that blocks further load-more requests.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public SwipeRefreshLayout getSwipe_layout() {
        return swipe_layout;
    }

    public RecyclerView getRv_common() {
        return rv_common;
    }

    /**
     * Enables or disables the swipe gesture itself, so false stops pull-to-refresh from starting.
     */
    public void setCanrefresh(boolean canrefresh) {
        this.canrefresh = canrefresh;
        if (this.canrefresh) {
            swipe_layout.setEnabled(true);
        } else {
            swipe_layout.setEnabled(false);
        }
    }

    /**
     * Opens or closes scroll paging directly, apart from the page-size checks in refreshData and
     * loadMoreData.
     */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public FrameAdapter getFrameAdapter() {
        return frameAdapter;
    }

    public SimpleFooterView getFooterView() {
        return footerView;
    }

    /**
     * 设置加载分页数，如果加载反馈数据量小于设置值则不再执行加载
     *
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
