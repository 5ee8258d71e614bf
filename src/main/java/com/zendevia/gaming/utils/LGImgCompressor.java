/*
 * Shrinks an image file in two stages, first scaling it into a bounding box and then lowering the
 * JPEG quality or size until the bytes fit a limit. The result is written as a new file in the
 * app's cache directory. Each starCompress call runs compress on a new thread, and the result is
 * wrapped in a CompressResult that the Handler delivers to the listener on the main looper.
 * withListener has to be called before starCompress for the start callback to fire.
 */
package com.zendevia.gaming.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：先按最大宽高缩小，再降低 JPEG 质量直到不超过指定大小，结果写到缓存目录。
 * 压缩在子线程进行，onCompressStart 在调用线程，onCompressEnd 在主线程回调。
 * 用法：getInstance(activity).withListener(listener).starCompress(uri, 800, 800, 200)
 */
public class LGImgCompressor {
    /** JPEG 质量的起点、步长和下限 */
    private static final int QUALITY_START = 90;
    /**
     * Quality goes 90, 80, ..., 10: nine steps before the image itself starts to shrink.
     */
    private static final int QUALITY_STEP = 10;
    private static final int QUALITY_MIN = 10;

    private Context context;
    private CompressListener compressListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LGImgCompressor(Context context) {
        // Only the application context is kept, so the worker thread holds no reference to the
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 每次返回新的压缩器，各自带自己的监听
     */
    public static LGImgCompressor getInstance(Activity activity) {
        // Each call returns a new compressor with its own listener.
        return new LGImgCompressor(activity);
    }

    public LGImgCompressor withListener(CompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    /**
     * 开始压缩
     *
     * @param imageUri  图片的 file:// Uri（也接受普通路径）
     * @param maxWidth  最大宽度(px)
     * @param maxHeight 最大高度(px)
     * @param maxSizeKB 压缩后文件的最大大小(KB)
     */
    public void starCompress(final String imageUri, final int maxWidth, final int maxHeight, final int maxSizeKB) {
        if (compressListener != null) {
            // onCompressStart runs synchronously on the caller's thread, before the worker thread
            // starts.
            compressListener.onCompressStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outPath = null;
                try {
                    // Any Throwable, OutOfMemoryError included, is caught here, so onCompressEnd
                    // always arrives, carrying null on failure.
                    outPath = compress(getPath(imageUri), maxWidth, maxHeight, maxSizeKB);
                } catch (Throwable e) {
                    // 包括 OutOfMemoryError，失败时 outPath 为 null
                    e.printStackTrace();
                }
                final CompressResult result = new CompressResult(outPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener field is read when the posted task runs on the main thread,
                        // not when compression started.
                        if (compressListener != null) {
                            compressListener.onCompressEnd(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String getPath(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        Uri uri = Uri.parse(imageUri);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return imageUri;
    }

    /**
     * @return 压缩后的文件路径，读不出图片时为 null
     */
    private String compress(String srcPath, int maxWidth, int maxHeight, int maxSizeKB) throws IOException {
        if (srcPath == null || !new File(srcPath).exists()) {
            return null;
        }
        // 只读尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated. Unreadable files leave both at -1 or 0.
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        // 目标尺寸：等比缩小到 maxWidth x maxHeight 以内，不放大
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            // For a 4000x3000 source with an 800x800 box: min(0.2, 0.267) = 0.2, so the target is
            // 800x600. A scale above 1 is capped, so small images keep their size. A zero or
            // negative limit disables scaling.
            scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        int targetW = Math.max(1, Math.round(width * scale));
        int targetH = Math.max(1, Math.round(height * scale));

        // 采样率取 2 的幂，采样后仍不小于目标尺寸，再精确缩放
        int inSampleSize = 1;
        // In the example, the loop gives 2 (2000x1500) and then 4 (1000x750), and stops at 8
        // because 500 < 800. The decoded bitmap stays at or above the target, and the exact resize
        // below finishes the job.
        while (width / (inSampleSize * 2) >= targetW && height / (inSampleSize * 2) >= targetH) {
            inSampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > targetW || bitmap.getHeight() > targetH) {
            // createScaledBitmap may return the same object when no scaling is needed, and that
            // case must not be recycled.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        // 降低质量直到不超过 maxSizeKB；质量降到下限仍太大时再把图缩小
        long maxBytes = maxSizeKB > 0 ? maxSizeKB * 1024L : Long.MAX_VALUE;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = QUALITY_START;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxBytes) {
            if (quality - QUALITY_STEP >= QUALITY_MIN) {
                quality -= QUALITY_STEP;
            } else if (bitmap.getWidth() > 50 && bitmap.getHeight() > 50) {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5,
                        bitmap.getHeight() * 4 / 5, true);
                if (smaller != bitmap) {
                    bitmap.recycle();
                    bitmap = smaller;
                }
            } else {
                break;
            }
            // The buffer is cleared so that each attempt is measured alone, not appended to the
            // previous one.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        // The millisecond timestamp makes each run's file name different.
        File outFile = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            baos.writeTo(fos);
            fos.flush();
        } finally {
            // The stream is closed even when the write throws, and the IOException then reaches
            // starCompress's catch.
            fos.close();
        }
        return outFile.getAbsolutePath();
    }

    /**
     * 压缩回调
     */
    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult result);
    }

    /**
     * 压缩结果
     */
    public static class CompressResult {
        private String outPath;

        public CompressResult(String outPath) {
            this.outPath = outPath;
        }

        /**
         * 压缩后的文件路径，失败时为 null
         */
        public String getOutPath() {
            return outPath;
        }
    }
}
