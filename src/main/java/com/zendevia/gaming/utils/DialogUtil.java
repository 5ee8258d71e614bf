/*
 * Builds ready-made dialogs on top of the private newDialog helper, which creates an untitled
 * Dialog with a transparent window and a single content view. The progress, fixed-width and
 * full-width builders then only change window size, gravity and dimming, and the alert builders
 * use AlertDialog.Builder with an optional negative button. Sizes are given in dp and converted to
 * pixels through dp(). Every method returns the dialog unshown.
 */
package com.zendevia.gaming.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 弹窗工具。返回的弹窗都还没有 show()，由调用方决定何时显示。
 */
public class DialogUtil {

    /**
     * 加载中弹窗：转圈加文字，深色圆角背景，点外面不消失
     *
     * @param cancelable 能否用返回键取消
     */
    public static Dialog getProgressDialog(Context context, String msg, boolean cancelable) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // dp() rounds to whole pixels: at density 2.75, 20dp becomes 55.0 + 0.5 = 55.5, which
        // truncates to 55px.
        int padding = dp(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(context, 120));
        GradientDrawable bg = new GradientDrawable();
        // The alpha byte cc (204 of 255) gives black at about 80% opacity behind the spinner and
        // text.
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is fixed at 36dp square, whatever size the ProgressBar would take by
        // default.
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        TextView tv_msg = new TextView(context);
        tv_msg.setTextColor(Color.WHITE);
        tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_msg.setGravity(Gravity.CENTER);
        // A null message becomes "" so that setText never receives null; the block below then
        // hides the view.
        tv_msg.setText(msg == null ? "" : msg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        layout.addView(tv_msg, lp);
        // 空消息时只显示转圈
        if (msg == null || msg.length() == 0) {
            tv_msg.setVisibility(View.GONE);
        }

        Dialog dialog = newDialog(context, layout, cancelable);
        // This overrides the outside-touch value that newDialog set from cancelable. Outside taps
        // never close a progress dialog, while the back key still follows cancelable.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // With wrap-content on both sides, the window takes the size of the rounded box, which
            // is at least 120dp wide.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // 加载框背后不变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    /**
     * 加载中弹窗，可以用返回键取消
     */
    public static Dialog getProgressDialog(Context context, String msg) {
        // Same as the three-argument version with cancelable true, so only the back key can
        // dismiss it.
        return getProgressDialog(context, msg, true);
    }

    /**
     * 自定义内容的弹窗，居中，宽度为屏幕的 85%，背景由 view 自己决定
     *
     * @param cancelable 能否用返回键或点击外面关闭
     */
    public static Dialog getDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = newDialog(context, view, cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // The width comes from the current display: on a screen 1080px wide, 1080 * 0.85 =
            // 918px. The height follows the view.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * 自定义内容的弹窗，与屏幕同宽
     */
    public static Dialog getMatchDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = newDialog(context, view, cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // 去掉窗口自带的边距，真正铺满宽度
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * 带标题的确认框。点取消只关闭弹窗。
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
                                             String negative, DialogInterface.OnClickListener positiveListener) {
        // The title and message go straight to the builder, and positiveListener may be null, in
        // which case AlertDialog just closes on a positive tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener);
        if (negative != null) {
            // A null negative label means no negative button is added at all.
            builder.setNegativeButton(negative, dismissListener());
        }
        return builder.create();
    }

    /**
     * 无标题的确认框。negative 为 null 时没有取消按钮，否则点取消只关闭弹窗。
     */
    public static AlertDialog getAlertNoTitleDialog(Context context, String msg, String positive,
                                                    String negative, DialogInterface.OnClickListener positiveListener) {
        return getAlertNoTitleDialog(context, msg, positive, negative, positiveListener, null);
    }

    /**
     * 无标题的确认框，取消按钮有自己的监听。negative 为 null 时没有取消按钮；
     * negativeListener 为 null 时点取消只关闭弹窗。
     */
    public static AlertDialog getAlertNoTitleDialog(Context context, String msg, String positive,
                                                    String negative, DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener);
        if (negative != null) {
            // A caller listener replaces the plain dismiss listener instead of running in addition
            // to it.
            builder.setNegativeButton(negative, negativeListener != null ? negativeListener : dismissListener());
        }
        return builder.create();
    }

    /**
     * 无标题、透明窗口背景的弹窗，内容为 view
     */
    private static Dialog newDialog(Context context, View view, boolean cancelable) {
        // requestWindowFeature must run before setContentView, or the platform throws.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // view 可能已挂在别的父布局上（重复创建弹窗时）
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // By default, outside taps and the back key share one flag. getProgressDialog changes the
        // outside-tap part afterwards.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent drawable removes the window's default frame and background, so only
            // the content view's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Each call builds a new listener that only dismisses the dialog it is attached to.
     */
    private static DialogInterface.OnClickListener dismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * The + 0.5f rounds to the nearest pixel before the cast truncates: 8dp at density 1.5 is 12.0
     * + 0.5, giving 12px.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
