/*
 * Starts the camera or the gallery from a Fragment and turns the returned image into a local file
 * whose path is kept in one static field. The camera writes straight to a file exposed through
 * FileProvider, while a gallery pick is copied from its content URI into a fixed file.
 * onActivityResult must receive the Fragment's result after either call. The path is shared
 * process-wide, so each new capture or pick overwrites it.
 */
package com.zendevia.gaming.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选图。
 * 结果回到 Fragment 的 onActivityResult，再交给 {@link #onActivityResult}，
 * 得到的图片是本地文件，路径用 {@link #getFilePath()} 取。
 * 请求码不用 1（1 是昵称、会员页面返回用的）。这里不裁剪，压缩由 LGImgCompressor 做。
 */
public class TakePhotoUtil {
    /** 拍照 */
    public static final int REQUEST_CAMERA = 1001;
    /** 相册 */
    public static final int REQUEST_ALBUM = 1002;
    /** 申请相机权限 */
    public static final int REQUEST_CAMERA_PERMISSION = 1003;

    /** 相册图片复制到本地时用的文件名 */
    private static final String ALBUM_FILE = "album.jpg";

    /** 最近一次拍照/选图得到的本地文件路径 */
    private static String filePath;

    /**
     * 拍照，照片写入应用自己的文件目录下的 fileName，路径记入 filePath
     */
    public static void takePhoto(Activity activity, Fragment fragment, String fileName) {
        // Reusing a fileName replaces the earlier photo, because the old file is deleted first.
        File file = new File(getPhotoDir(activity), fileName);
        if (file.exists()) {
            // Deleting first ensures that the length check in onActivityResult sees only what the
            // camera writes this time.
            file.delete();
        }
        // The path is recorded before the launch because the camera result carries no data, and
        // only this field tells onActivityResult where to look.
        filePath = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider throws IllegalArgumentException when the directory is not covered by the
        // provider's configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, file));
        // The grant flags let the camera app write to the content URI, which it cannot reach
        // through a file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到相机", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // 清单里声明了相机权限却没有授予时，系统不让启动相机，先申请权限，授权后再点一次
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * 从相册选一张图片
     */
    public static void selectFromAlbum(Activity activity, Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            fragment.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到相册", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理拍照、选图的返回。只处理自己的请求码且 RESULT_OK 的结果，
     * 得到本地文件后设置 filePath 并回调 listener.selectPic()
     */
    public static void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode,
                                        Intent data, SelectImageListener listener) {
        // A cancelled capture or pick returns here without touching filePath or calling the
        // listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The static path is null when no takePhoto call has run in this process.
            if (filePath == null) {
                return;
            }
            File file = new File(filePath);
            // Some cameras report RESULT_OK without writing anything, so an empty or missing file
            // is treated as a failure.
            if (file.exists() && file.length() > 0) {
                if (listener != null) {
                    listener.selectPic();
                }
            } else {
                Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_ALBUM) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                Toast.makeText(activity, "选择图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every gallery pick reuses album.jpg, so a new pick overwrites the previous copy.
            File file = new File(getPhotoDir(activity), ALBUM_FILE);
            if (copyUriToFile(activity.getContentResolver(), uri, file)) {
                // filePath changes only when the copy succeeds, so after a failed copy it still
                // points to the previous image.
                filePath = file.getAbsolutePath();
                if (listener != null) {
                    listener.selectPic();
                }
            } else {
                Toast.makeText(activity, "选择图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 最近一次拍照/选图得到的本地文件路径
     */
    public static String getFilePath() {
        return filePath;
    }

    /**
     * 应用自己的图片目录：优先外部存储的应用目录，不可用时用内部存储
     */
    private static File getPhotoDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then internal
        // storage is used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 交给相机写入的 Uri（FileProvider，authority 为 包名.fileprovider）
     */
    private static Uri getUri(Context context, File file) {
        // The authority must match a provider declared with the package name plus ".fileprovider",
        // or the call throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static boolean copyUriToFile(ContentResolver resolver, Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                // openInputStream can return null for some providers, and that is reported as a
                // failure rather than an exception.
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // The content is copied in 8KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // A copy that completes but writes zero bytes still counts as a failure.
            return file.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally on every path, including the early return when
            // the input is null.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到图片后的回调
     */
    public interface SelectImageListener {
        void selectPic();
    }
}
