package com.zendevia.gaming.widgets.recyclerview.base;

/**
 * One SuperAdapter item: the layout it uses, the holder that binds it and its data.
 */
public class LayoutWrapper {
    private int layoutId;
    private DataHolder holder;
    private Object data;

    public LayoutWrapper(int layoutId, DataHolder holder, Object data) {
        this.layoutId = layoutId;
        this.holder = holder;
        this.data = data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public DataHolder getHolder() {
        return holder;
    }

    public Object getData() {
        return data;
    }
}
