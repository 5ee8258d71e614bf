/*
 * Callback that receives the position of the selected banner.
 */
package com.zendevia.gaming.widgets;

public interface BannerSelectListener { 
    //每个Item的点击事件 
    void onBannerSelectListener(int position); 
}
