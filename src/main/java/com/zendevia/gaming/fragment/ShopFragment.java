/*
 * Shows the shop screen: a title bar without its left icon and two rows that open
 * ShopListActivity, the exchange row passing "2" and the buy row passing "1". Views are looked up
 * in findIds and then wired in initViews.
 */
package com.zendevia.gaming.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.shop.ShopListActivity;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.TitleBar;

import java.io.Serializable;

/**
 * 商城
 */
public class ShopFragment extends BaseProtocolFragment implements View.OnClickListener{

    private TitleBar titleBar;
    protected RelativeLayout rl_exchange;
    protected RelativeLayout rl_buy;

    public ShopFragment() {
        super(R.layout.frag_shop);
    }

    /**
     * obj must implement Serializable or the cast throws ClassCastException.
     */
    public static ShopFragment newInstance(Object obj) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty because nothing in this fragment sends a request, so there is no result to
     * handle.
     */
    @Override
    public void onTaskSuccess(BaseModel model) {

    }

    @Override
    public void findIds(View view) {
        // The title bar is built from the inflated view here, so initViews can hide its icon and
        // set the title.
        titleBar=new TitleBar(mActivity,view);
        rl_exchange=view.findViewById(R.id.rl_exchange);
        rl_buy=view.findViewById(R.id.rl_buy);
    }

    @Override
    public void initViews() {
        titleBar.hideLeftIcon();
        titleBar.setTitle(R.string.ui_menu3);
        rl_exchange.setOnClickListener(this);
        rl_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_exchange:
                startActivity(ShopListActivity.class,"2");
                break;
            case R.id.rl_buy:
                startActivity(ShopListActivity.class,"1");
                break;
        }
    }
}
