/*
 * Draws the source bitmap at its full size with rounded corners. The radius is given in dp and
 * converted to pixels once, in the constructor.
 */
package com.zendevia.gaming.utils.Imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换。radius 单位为 dp；小于 0（如 -1）按 0 处理，即不做圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * The radius is kept in pixels, and it is 0 or more.
     */
    private float radius;//圆角半径(px)

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        // The density comes from the system resources, not from the passed context. For example,
        // 8dp at density 3 gives 24px, while -1 is clamped to 0, which gives square corners.
        this.radius = Resources.getSystem().getDisplayMetrics().density * Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output has the same size as the source.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // A reused pooled bitmap must be cleared so that the corners cut away by the round rect
        // stay transparent.
        result.eraseColor(0);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // With a radius of 0, this draws a plain rectangle that covers the whole bitmap.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // 不同半径的结果分开缓存
        return getClass().getName() + Math.round(radius);
    }
}
