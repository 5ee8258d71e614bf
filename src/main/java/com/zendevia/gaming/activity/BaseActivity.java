/*
 * Base for screens: a subclass passes its layout id to the constructor. onCreate registers the
 * activity with the application's CustomActivityManager, sets that layout, then calls
 * getIntentData, findIds and initViews in that order, so intent data is read before views are
 * looked up and views exist before they are set up. onDestroy unregisters it again. Helpers start
 * other activities with an optional Serializable "data" extra, show toasts, attach the title bar
 * and ask the shared manager to finish groups of activities.
 */
package com.zendevia.gaming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.widgets.TitleBar;

import java.io.Serializable;

/**
 * 所有界面的基类：设置布局后依次调用 getIntentData、findIds、initViews
 */
public abstract class BaseActivity extends FragmentActivity {
    private final int layoutResID;
    protected TitleBar mTitle;
    protected LayoutInflater mLayoutInflater;

    /**
     * The layout id is kept and applied in onCreate; PayActivity and ScanningActivity pass theirs
     * from a no-argument constructor.
     */
    public BaseActivity(int resId) {
        this.layoutResID = resId;
    }

    public BaseActivity(int resId, boolean isInstance) {
        this(resId);
    }

    public BaseActivity(int layoutResID, boolean isInstance, boolean ishaveBase) {
        this(layoutResID);
    }

    public BaseActivity(int layoutResID, int defaultImageId) {
        this(layoutResID);
    }

    public BaseActivity(int resId, boolean isInstance, int defaultImageId, int round) {
        this(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed first, so currentActivity already reports this class while the init hooks below
        // run.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
        mLayoutInflater = getLayoutInflater();
        setContentView(layoutResID);
        getIntentData();
        findIds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Popped before super.onDestroy, so the manager stops listing this instance as destruction
        // proceeds.
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }

    public void getIntentData() {
    }

    public abstract void findIds();

    public abstract void initViews();

    public void initTitle(String title) {
        // TitleBar is bound to the decor view, so the layout must already be set; ScanningActivity
        // calls initTitle from findIds, which runs after setContentView.
        mTitle = new TitleBar(this, getWindow().getDecorView());
        mTitle.setTitle(title);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Object data) {
        startActivity(getDataIntent(cls, data));
    }

    public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
        startActivityForResult(getDataIntent(cls, data), requestCode);
    }

    private Intent getDataIntent(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            // data must be Serializable, or this cast throws ClassCastException. Receivers read it
            // back under "data", as PayActivity does with getSerializableExtra("data").
            intent.putExtra("data", (Serializable) data);
        }
        return intent;
    }

    public void finishAll() {
        BaseApplication.getInstance().getActivityManager().finishAll();
    }

    public void finishAllExcept(Class<?> cls) {
        BaseApplication.getInstance().getActivityManager().finishAllExcept(cls);
    }

    /**
     * 用系统分享面板分享标题、内容和链接
     */
    public void showShare(String title, String url, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text joins title, content and url on separate lines; for example, title T, content C
        // and url U give "T\nC\nU".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        // The chooser makes the user pick a target app each time.
        startActivity(Intent.createChooser(intent, "分享到"));
    }
}
