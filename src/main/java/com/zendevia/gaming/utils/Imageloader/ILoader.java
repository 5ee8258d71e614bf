/*
 * Image-loading contract with overloads for network, resource, asset and local-file sources, plus
 * cache clearing. The overloads that take a type choose a transform, and Options names the
 * drawables shown while an image loads and when it fails.
 */
package com.zendevia.gaming.utils.Imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.zendevia.gaming.R;

/**
 * 图片加载器
 *
 */

public interface ILoader {
    void init(Context context);
    void loadNet(ImageView target, String url, Options options);
    void loadNet(ImageView target, String url, Options options,int type); // 网络图片
    void loadResource(ImageView target, int resId, Options options);
    void loadResource(ImageView target, int resId, Options options,int type); // 本地应用的图片资源
    void loadAssets(ImageView target, String assetName, Options options); // 本地Assert文件夹的图片资源
    void loadLocal(ImageView target, String path, Options options); // 本地手机文件中图片
    void loadLocal(ImageView target, String path, Options options,int type); // 本地手机文件中图片
    void clearMemoryCache(Context c);
    void clearDiskCache(Context c);

    class Options {
        /**
         * -1 marks "no drawable", and both fields default to it.
         */
        public static final int RES_NONE = -1;

        /* 加载中显示的图片  */
        public int loadingResId = RES_NONE;
        /* 加载错误时显示的图片 */
        public int loadErrorResId = RES_NONE;

        public Options(int loadingResId, int loadErrorResId) {
            super();
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }

        /**
         * Uses the same drawable for both the loading and the error state.
         */
        public static Options defaultOptions() {
            return new Options(R.drawable.im_default_load_image, R.drawable.im_default_load_image);
        }
    }
}
