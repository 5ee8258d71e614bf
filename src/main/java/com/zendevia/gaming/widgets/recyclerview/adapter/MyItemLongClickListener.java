package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.view.View;

/**
 * Receives the long-pressed view and the position read from its tag.
 */
public interface MyItemLongClickListener {
    void onItemLongClick(View v, int position);
}
