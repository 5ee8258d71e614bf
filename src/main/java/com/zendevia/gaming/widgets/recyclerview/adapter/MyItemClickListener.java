package com.zendevia.gaming.widgets.recyclerview.adapter;

import android.view.View;

/**
 * Receives the clicked view and the position read from its tag.
 */
public interface MyItemClickListener {
    void onItemClick(View v, int position);
}
