package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.content.Context;

/**
 * MultiAdapter with a single item layout. Subclasses only bind one item into its holder; row clicks
 * reach MyItemClickListener with the row position.
 */
public abstract class SingleAdapter<T> extends MultiAdapter<T> {

    protected int layoutId;

    public SingleAdapter(Context context, int layoutId) {
        super(context, new int[]{layoutId});
        this.layoutId = layoutId;
    }

    @Override
    protected int bindLayout(T t, int position) {
        return layoutId;
    }

    @Override
    protected final void bindData(Context context, FrameHolder holder, T t, int layoutId, int position) {
        bindData(holder, t, position);
    }

    protected abstract void bindData(FrameHolder holder, T item, int position);
}
