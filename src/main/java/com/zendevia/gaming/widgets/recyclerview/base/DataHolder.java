/*
 * Generic callback that binds one item of type T, with its position and Context, into a
 * FrameHolder.
 */
package com.zendevia.gaming.widgets.recyclerview.base;

import android.content.Context;

import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;

public interface DataHolder<T> {

    void bind(Context context, FrameHolder holder, T t, int position);
}
