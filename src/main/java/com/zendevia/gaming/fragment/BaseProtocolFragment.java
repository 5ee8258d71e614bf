/*
 * Base for fragments that make network requests. A subclass passes its layout id; onAttach stores
 * the host activity; onCreateView inflates the layout, then calls findIds with the root view and
 * initViews, so views are looked up before they are set up. As a ProcotolCallBack the fragment
 * receives request results: failures are forwarded to the host activity when it also implements
 * ProcotolCallBack, and success is left to the subclass. Navigation helpers match BaseActivity's
 * and put a Serializable under "data".
 */
package com.zendevia.gaming.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.net.ProcotolCallBack;

import java.io.Serializable;

/**
 * 可以网络访问的 Fragment 基类：加载布局后调用 findIds、initViews，请求结果回到本 Fragment
 */
public abstract class BaseProtocolFragment extends Fragment implements ProcotolCallBack {
    private final int layoutId;
    protected Activity mActivity;

    public BaseProtocolFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(layoutId, container, false);
        findIds(view);
        initViews();
        return view;
    }

    public abstract void findIds(View view);

    public abstract void initViews();

    /**
     * 交给所在界面处理（提示信息，msgtype 2 时退出登录）
     */
    @Override
    public void onTaskFail(BaseModel result) {
        // When the host does not implement ProcotolCallBack, the failure goes nowhere.
        if (mActivity instanceof ProcotolCallBack) {
            ((ProcotolCallBack) mActivity).onTaskFail(result);
        }
    }

    @Override
    public void onTaskFinished(String requestCode) {
    }

    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public void startActivity(Class<?> cls, Object data) {
        startActivity(getDataIntent(cls, data));
    }

    /**
     * 结果回到本 Fragment 的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
        startActivityForResult(getDataIntent(cls, data), requestCode);
    }

    private Intent getDataIntent(Class<?> cls, Object data) {
        Intent intent = new Intent(mActivity, cls);
        if (data != null) {
            // Non-Serializable data throws ClassCastException at this cast.
            intent.putExtra("data", (Serializable) data);
        }
        return intent;
    }
}
