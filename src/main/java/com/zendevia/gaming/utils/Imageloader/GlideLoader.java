package com.zendevia.gaming.utils.Imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide 实现的图片加载器
 *
 */

public class GlideLoader implements ILoader {

    @Override
    public void init(Context context) {

    }

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        // Type 0 loads without a transform.
        load(getRequestManager(target.getContext()).load(url), target, options, 0);
    }

    @Override
    public void loadNet(ImageView target, String url, Options options, int type) {
        load (getRequestManager(target.getContext()).load(url), target, options, type);
    }

    @Override
    public void loadResource(ImageView target, int resId, Options options) {
        load(getRequestManager(target.getContext()).load(resId), target, options, 0);
    }

    @Override
    public void loadResource(ImageView target, int resId, Options options,int type) {
        load(getRequestManager(target.getContext()).load(resId), target, options, type);
    }

    @Override
    public void loadAssets(ImageView target, String assetName, Options options) {
        load(getRequestManager(target.getContext()).load("file:///android_asset/"+assetName), target, options, 0);
    }

    @Override
    public void loadLocal(ImageView target, String filePath, Options options) {
        load(getRequestManager(target.getContext()).load("file://"+filePath), target, options, 0);
    }


    @Override
    public void loadLocal(ImageView target, String filePath, Options options, int type) {
        load(getRequestManager(target.getContext()).load("file://"+filePath), target, options, type);
    }

    @Override
    public void clearMemoryCache(Context c) {
        Glide.get(c).clearMemory();
    }

    @Override
    public void clearDiskCache(Context c) {
        // Glide requires this call off the main thread, because it deletes cache files.
        Glide.get(c).clearDiskCache();
    }

    /**
     * An Activity context ties the request to that activity's lifecycle, so Glide pauses and
     * clears it along with the activity. Other contexts fall back to Glide.with(Context).
     */
    private RequestManager getRequestManager(Context context){
        if (context instanceof Activity) {
            return Glide.with((Activity) context);
        } else {
            return Glide.with(context);
        }
    }

    /**
     * 实际的加载方法
     * type: 0 不变换，1000 圆形，其他值为圆角半径
     */
    private void load(DrawableTypeRequest request,ImageView target, Options options, int type) {
        // Type -1 leaves the placeholder and error images unset. Any other type sets them, using
        // defaultOptions when options is null.
        if (type != -1) {
            if(options == null){
                options = Options.defaultOptions();
            }
            // 设置加载中及加载失败时的图片
            request.placeholder(options.loadingResId);
            request.error(options.loadErrorResId);
        }
        // RESULT caches the transformed output, so each type stores its own variant. Any value
        // other than 0 or 1000 is a corner radius: 20, for example, center-crops first and then
        // rounds the corners by 20.
        if (type == 0) {
            // 硬盘缓存
            request.diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(target);
        } else if (type == 1000){
            // 圆形变换
            request.transform(new BitmapTransformation[]{new GlideCircleTransform(target.getContext())})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate().into(target);
        } else {
            // 圆角变换
            request.transform(new BitmapTransformation[]{new CenterCrop(target.getContext()),new GlideRoundTransform(target.getContext(), type)})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate().into(target);
        }
    }
}
