/*
 * Hands out one lazily created GlideLoader, so all callers share the same ILoader.
 */
package com.zendevia.gaming.utils.Imageloader;

/**
 * 图像加载的工厂类
 */

public class ILFactoryUtil {
    private static ILoader loader;

    public static ILoader getLoader() {
        if (loader == null ) {
            // The second check inside the lock means two threads racing past the first check still
            // build only one loader.
            synchronized (ILFactoryUtil.class) {
                if (loader == null) {
                    loader = new GlideLoader();
                }
            }
        }
        return loader;
    }
}
