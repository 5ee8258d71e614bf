/*
 * Glide module that decodes images as RGB_565 and keeps Glide's disk cache in a GlideCache folder
 * under the project's image directory.
 */
package com.zendevia.gaming.utils.Imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.zendevia.gaming.finals.ProjectConfig;

/**
 * <p><b>项目中的配置</b></p>
 */
public class GlideCache implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, which halves bitmap
        // memory but drops alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        String downloadDirectoryPath = ProjectConfig.DIR_IMG + "GlideCache";
        // The size is in decimal bytes: 100 × 1000 × 1000 = 100,000,000, about 95 MiB.
        int cacheSize = 100 * 1000 * 1000;
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }


}
