package com.zendevia.gaming.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;

/**
 * The screen title bar from layout_title: back button on the left, title, and a right button that
 * shows either a text or an icon.
 */
public class TitleBar {
    private RelativeLayout rl_left;
    private TextView tv_title;
    private RelativeLayout rl_right;
    private TextView tv_right;
    private ImageView iv_right;

    /**
     * @param root the view holding the included layout_title (the decor view of an activity, or a
     *             fragment's view)
     */
    public TitleBar(final Activity activity, View root) {
        rl_left = (RelativeLayout) root.findViewById(R.id.rl_left);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        rl_right = (RelativeLayout) root.findViewById(R.id.rl_right);
        tv_right = (TextView) root.findViewById(R.id.tv_right);
        iv_right = (ImageView) root.findViewById(R.id.iv_right);

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    public void hideLeftIcon() {
        rl_left.setVisibility(View.GONE);
    }

    /**
     * Shows the right text; the click goes to rl_right, so the listener sees R.id.rl_right.
     */
    public void setRightText(String text, View.OnClickListener listener) {
        iv_right.setVisibility(View.GONE);
        tv_right.setText(text);
        tv_right.setVisibility(View.VISIBLE);
        rl_right.setVisibility(View.VISIBLE);
        rl_right.setOnClickListener(listener);
    }

    /**
     * Shows the right icon; the click goes to rl_right.
     */
    public void setRightIcon(int resId, View.OnClickListener listener) {
        tv_right.setVisibility(View.GONE);
        iv_right.setImageResource(resId);
        iv_right.setVisibility(View.VISIBLE);
        rl_right.setVisibility(View.VISIBLE);
        rl_right.setOnClickListener(listener);
    }

    public void hideRightIcon() {
        iv_right.setVisibility(View.GONE);
        rl_right.setOnClickListener(null);
    }
}
