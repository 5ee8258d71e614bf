package com.zendevia.gaming.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.gaming.activity.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ViewPager适配器基类
 * <p>
 * Subclasses build a page in instantiateItem, add it to the container and put it in map under its
 * position; later calls hand out map.get(position) again. A page lives as long as the model it was
 * built from (mList.get(position) at the time of map.put) is still at that position: then it stays
 * in the container even when ViewPager lets it go, so it can be handed out again. Once mList holds
 * another object there, notifyDataSetChanged drops the page and instantiateItem builds a new one.
 */
public abstract class BaseVPAdapter extends PagerAdapter {
    /** The model each page of map was built from, under the same position. */
    private Map<Integer, Object> models = new HashMap<>();

    /** 页面视图，按位置保存；put remembers the model at that position */
    protected Map<Integer, View> map = new HashMap<Integer, View>() {
        @Override
        public View put(Integer key, View value) {
            models.put(key, modelAt(key));
            return super.put(key, value);
        }
    };
    protected LayoutInflater mInflater;
    protected List mList;
    protected Activity mContext;
    protected OnCustomListener listener;

    public BaseVPAdapter(List list, BaseActivity context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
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

    /**
     * A page whose model is still in place keeps its position; any other page is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        for (Map.Entry<Integer, View> entry : map.entrySet()) {
            if (entry.getValue() == object) {
                return isCurrent(entry.getKey()) ? entry.getKey() : POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if (map.get(position) == view && isCurrent(position)) {
            // Kept in the container: instantiateItem hands it out again without adding it.
            return;
        }
        container.removeView(view);
        if (map.get(position) == view) {
            map.remove(position);
            models.remove(position);
        }
    }

    /**
     * Drops every page whose model has left its position, then lets ViewPager rebuild.
     */
    @Override
    public void notifyDataSetChanged() {
        Iterator<Map.Entry<Integer, View>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, View> entry = iter.next();
            if (!isCurrent(entry.getKey())) {
                View view = entry.getValue();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                models.remove(entry.getKey());
                iter.remove();
            }
        }
        super.notifyDataSetChanged();
    }

    private Object modelAt(int position) {
        return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
    }

    /**
     * Whether the page at position was built from the object now at that position.
     */
    private boolean isCurrent(int position) {
        return models.containsKey(position) && modelAt(position) != null
                && modelAt(position) == models.get(position);
    }
}
