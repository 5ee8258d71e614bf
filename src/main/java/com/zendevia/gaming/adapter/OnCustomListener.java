/*
 * Click callback that carries the clicked view and its adapter row position.
 */
package com.zendevia.gaming.adapter;

import android.view.View;

/**
 * 点击事件监听,可以确定是哪里被点击了
 */

public interface OnCustomListener {
    void onCustomerListener(View v, int position);
}
