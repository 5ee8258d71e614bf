package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevia.gaming.widgets.recyclerview.footerView.SimpleFooterView;

import java.util.List;

/**
 * Wraps an adapter with at most one header (position 0) and a load-more footer (last position).
 * The inner adapter sees its own positions: row p of the list is inner position p - header count.
 * Its notify calls are passed on with the header offset added.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    private RecyclerView.Adapter mInner;
    private View headerView;
    private SimpleFooterView footerView;
    private boolean showFooter;
    private boolean isPull;

    public FrameAdapter(RecyclerView.Adapter adapter) {
        this.mInner = adapter;
        mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only moves one item at a time.
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    /**
     * Sets the one header; a second call replaces the first.
     */
    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * The footer is counted only while setShowFooter(true).
     */
    public void addFootView(SimpleFooterView view) {
        footerView = view;
    }

    /**
     * Only a flag: the caller notifies the list (PullView does notifyItemRemoved /
     * notifyDataSetChanged around it).
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * A paged list: its footer says "加载中..." whenever it is shown.
     */
    public void setPull(boolean pull) {
        this.isPull = pull;
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private int getFooterCount() {
        return (footerView != null && showFooter) ? 1 : 0;
    }

    private boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    private boolean isFooter(int position) {
        return getFooterCount() == 1 && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInner.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return mInner.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // The header/footer sits in a holder-owned frame, so a second holder of the same type
            // (change animations) can take the view over without a "child already has a parent".
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new WrapHolder(frame);
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WrapHolder) {
            View view = isHeader(position) ? headerView : footerView;
            if (view == footerView && isPull) {
                footerView.onLoadingMore();
            }
            ((WrapHolder) holder).show(view);
            return;
        }
        mInner.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof WrapHolder) {
            onBindViewHolder(holder, position);
            return;
        }
        mInner.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    private static class WrapHolder extends RecyclerView.ViewHolder {
        private FrameLayout frame;

        WrapHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }

        void show(View view) {
            if (view == null || view.getParent() == frame) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            // Keeps a height the view already has (a fixed header); otherwise wraps its content.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
