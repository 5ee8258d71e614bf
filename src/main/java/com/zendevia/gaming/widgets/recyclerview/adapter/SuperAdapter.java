/*
 * Adapter over a list of LayoutWrapper entries, each carrying a layout id, its data and a holder
 * object that binds that data. The layout ids passed to the constructor are numbered by array
 * position. getItemViewType finds the number whose layout matches the entry, and
 * onCreateViewHolder maps it back to inflate that layout. Binding is delegated to each entry's
 * holder, and row views keep their position as a tag so the shared click handlers can pass it to
 * the optional listeners.
 */
package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.gaming.widgets.recyclerview.base.LayoutWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuperAdapter extends RecyclerView.Adapter<FrameHolder> implements View.OnClickListener, View.OnLongClickListener {
    protected MyItemClickListener myItemClickListener;
    protected MyItemLongClickListener myItemLongClickListener;
    protected Context mContext;

    private List<LayoutWrapper> mList = new ArrayList<>();
    private Map<Integer, Integer> layoutMap = new HashMap<>();

    private LayoutInflater inflater;

    /**
     * View type i maps to layoutIds[i]; every layout an entry can use must be listed here.
     */
    public SuperAdapter(Context context, int[] layoutIds) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        //初始化layoutMap，将layoutId与整型值映射
        for (int i = 0; i < layoutIds.length; i++) {
            layoutMap.put(i, layoutIds[i]);
        }
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(viewType), parent, false);
        FrameHolder holder = new FrameHolder(mContext, view);
        holder.getConvertView().setOnClickListener(this);
        holder.getConvertView().setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        LayoutWrapper wrapper = mList.get(position);
        holder.getConvertView().setTag(position);
        // The entry's own holder binds its data, so rows of different layouts carry their own
        // binding code.
        wrapper.getHolder().bind(mContext, holder, wrapper.getData(), position);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Takes an adapter position rather than a layout id. It looks up that entry's layout among the
     * registered ids, and an unregistered layout falls back to view type 0.
     */
    public int getViewType(int position) {
        LayoutWrapper wrapper = mList.get(position);
        int viewType = 0;
        Iterator<Map.Entry<Integer, Integer>> iter = layoutMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            Integer key = entry.getKey();
            Integer val = entry.getValue();
            if (val.intValue() == wrapper.getLayoutId()) {
                viewType = key;
                break;
            }
        }
        return viewType;
    }

    //通过viewType获取LayoutId
    public int getLayoutId(int viewType) {
        // Unboxing the map value throws NullPointerException for a view type that is not
        // registered.
        return layoutMap.get(viewType);
    }

    /**
     * Keeps the given list reference without copying it; null leaves the item count at zero.
     */
    public void setData(List<LayoutWrapper> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder.
        int position = Integer.valueOf(v.getTag().toString());
        if (myItemClickListener != null) {
            myItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume the long click only when a listener is set.
        int position = Integer.valueOf(v.getTag().toString());
        if (myItemLongClickListener != null) {
            myItemLongClickListener.onItemLongClick(v, position);
            return true;
        }
        return false;
    }
}
