/*
 * Base RecyclerView adapter for a list of T items that may use different layouts. Subclasses
 * choose a layout id for each item in bindLayout and fill the holder in bindData. The layout ids
 * passed to the constructor are numbered by array position, and that number is the view type. Each
 * row view stores its position as a tag, which the shared click and long-click handlers read back
 * before passing it to the optional listeners.
 */
package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class MultiAdapter<T> extends RecyclerView.Adapter<FrameHolder> implements View.OnClickListener, View.OnLongClickListener {

    protected List<T> mList = new ArrayList<>();
    protected Context mContext;

    protected LayoutInflater inflater;

    protected MyItemClickListener myItemClickListener;
    protected MyItemLongClickListener myItemLongClickListener;

    //viewType到layoutId的映射
    protected Map<Integer, Integer> layoutMap = new HashMap<>();

    /**
     * View type i maps to layoutIds[i], so {A, B} gives 0 to A and 1 to B.
     */
    public MultiAdapter(Context context, int[] layoutIds) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        //初始化mapView，将layoutId与整型值映射
        for (int i = 0; i < layoutIds.length; i++) {
            layoutMap.put(i, layoutIds[i]);
        }
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getLayoutId unboxes the map value, so a view type absent from the map throws
        // NullPointerException.
        View view = inflater.inflate(getLayoutId(viewType), parent, false);
        FrameHolder holder = new FrameHolder(mContext, view);
        // The adapter itself is the click handler for every row view.
        holder.getConvertView().setOnClickListener(this);
        holder.getConvertView().setOnLongClickListener(this);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout bindLayout picks for the item decides which layout onCreateViewHolder inflates.
        return getViewType(bindLayout(mList.get(position), position));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        // The tag is refreshed at every bind so that a click reports the row's current position.
        holder.getConvertView().setTag(position);
        bindData(mContext, holder, mList.get(position), bindLayout(mList.get(position), position), position);
    }

    protected abstract int bindLayout(T t, int position);

    protected abstract void bindData(Context context, FrameHolder holder, T t, int layoutId, int position);

    @Override
    public int getItemCount() {
        // Returns zero when setData has stored null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the given list reference rather than copying it, then redraws all rows.
     */
    public void setData(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    //通过viewType获取LayoutId
    public int getLayoutId(int viewType) {
        return layoutMap.get(viewType);
    }

    //通过LayoutId获取viewType
    public int getViewType(int layoutId) {
        // Searches the map linearly for the layout id. An id that is not registered falls back to
        // view type 0, and a duplicated id returns the first key the iteration meets.
        int viewType = 0;
        Iterator<Map.Entry<Integer, Integer>> iter = layoutMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            if (value == layoutId) {
                viewType = key;
                break;
            }
        }
        return viewType;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }

    @Override
    public void onClick(View v) {
        // Parses the position back from the row's tag.
        int position = Integer.valueOf(v.getTag().toString());
        if (myItemClickListener != null) {
            myItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is consumed only when a listener is set; otherwise false lets the system
        // handle it.
        int position = Integer.valueOf(v.getTag().toString());
        if (myItemLongClickListener != null) {
            myItemLongClickListener.onItemLongClick(v, position);
            return true;
        }
        return false;
    }
}
