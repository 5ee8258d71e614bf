/*
 * Scans a QR code with the camera. onResume opens the camera and asks for one preview frame,
 * surfaceCreated starts the preview on the SurfaceView, and each frame is decoded with zxing's
 * QRCodeReader. A failed frame posts ID_DECODE_FAILED to the main-thread handler, which asks for
 * the next single frame DECODE_INTERVAL later, so at most about five frames a second are decoded.
 * camera, hasSurface and done are shared state: preview needs both a camera and a surface,
 * whichever arrives second starts it, and done stops any further open or frame request.
 */
package com.zendevia.gaming.activity.login;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseActivity;
import com.zendevia.gaming.widgets.qr.decode.Constants;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧(NV21)交给 zxing 解码，解出文字后返回 RESULT_OK，"code" = 文字。
 * 每次只取一帧(one-shot)，解不出来隔一会儿再取下一帧。
 */
public class ScanningActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    // 两次取帧的间隔(毫秒)
    private static final long DECODE_INTERVAL = 200;

    private SurfaceView sv_preview;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface = false;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Once set it is never cleared, so openCamera in a later onResume does nothing.
     */
    private boolean done = false;

    /**
     * The reader and hints are reused for every frame; decode resets the reader after each
     * attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    /**
     * Runs on the main looper, the thread that also runs the lifecycle callbacks, so requestFrame
     * and releaseCamera cannot run at the same time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.ID_DECODE_FAILED:
                    // 上一帧没解出来，再取一帧
                    requestFrame();
                    break;
            }
        }
    };

    public ScanningActivity() {
        super(R.layout.act_scanning);
    }

    @Override
    public void findIds() {
        initTitle("扫一扫");
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
    }

    @Override
    public void initViews() {
        // Text is decoded as UTF-8, and TRY_HARDER makes zxing search each frame more thoroughly
        // at the cost of time.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        surfaceHolder = sv_preview.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on each resume because onPause releases the camera; openCamera returns early
        // when the camera is already open or a code was found.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /**
     * 打开相机并注册预览回调；预览画面在 surface 可用后开始
     */
    private void openCamera() {
        if (camera != null || done) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera, so null is
            // checked below as well as the exception.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToast("无法打开相机，请检查相机权限");
            finish();
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 部分机型不允许设置，使用默认参数(默认即 NV21)
        }
        // Read back after setting the parameters, so width and height match the frames
        // onPreviewFrame receives; decode depends on them.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotates only the on-screen preview to portrait; the frame bytes passed to decode stay
        // unrotated.
        camera.setDisplayOrientation(90);
        // A one-shot callback delivers a single frame and is then cleared; the next frame comes
        // only through requestFrame.
        camera.setOneShotPreviewCallback(this);
        // If surfaceCreated already ran, the preview starts here; otherwise surfaceCreated starts
        // it.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // The failure is only reported; the activity stays open.
            showToast("相机预览失败");
        }
    }

    private void releaseCamera() {
        // The pending retry is removed first, so no frame request is left queued for a camera that
        // is being released.
        handler.removeMessages(Constants.ID_DECODE_FAILED);
        if (camera != null) {
            // The preview callback is cleared before stopping; a released Camera cannot be used
            // again, hence the null.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 再取一帧
     */
    private void requestFrame() {
        // Skipped when the camera was released or a code was already found, for example when a
        // retry message arrives after onPause.
        if (camera != null && !done) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 当前打开的相机(测试用 shadowOf(getCamera()).invokePreviewCallback(nv21) 送帧)
     */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Ignores frames delivered after a code was found or after the camera was released.
        if (done || camera == null) {
            return;
        }
        String text = decode(data, previewWidth, previewHeight);
        if (text != null) {
            onDecoded(text);
        } else {
            handler.sendEmptyMessageDelayed(Constants.ID_DECODE_FAILED, DECODE_INTERVAL);
        }
    }

    /**
     * NV21 的前 width*height 字节就是亮度，zxing 只用亮度解码。解不出返回 null
     */
    private String decode(byte[] data, int width, int height) {
        // Example: a 640x480 preview needs at least 307200 luminance bytes, while a full NV21
        // frame has 460800 (1.5 bytes per pixel); a shorter buffer returns null instead of
        // throwing.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        // The crop covers the whole frame from (0,0), and false means the image is not flipped
        // horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decode(bitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a bad checksum, counts as "no code in
            // this frame" and leads to a retry.
            return null;
        } finally {
            // Reset in finally, so state from one frame cannot carry over to the next whether
            // decoding succeeded or not.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // A second result is ignored; done also stops openCamera and requestFrame.
        if (done) {
            return;
        }
        done = true;
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("code", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation starts the preview; surfaceDestroyed clears hasSurface, so a
        // recreated surface starts it again.
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later openCamera waits for surfaceCreated before starting the preview.
        hasSurface = false;
    }
}
