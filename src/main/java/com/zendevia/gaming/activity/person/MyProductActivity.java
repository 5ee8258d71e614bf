/*
 * Shows the user's goods in two tabs, type "0" and type "1", each with its own list, adapter,
 * PullView and page counter. Tapping a tab goes through select, which shows that tab's container
 * and starts a first load through refreshView if that tab's list is still empty. PullView calls
 * back into refreshView and loadMoreView, which send getUserGoodsList for the current type with a
 * page number. Replies come back to onTaskSuccess or onTaskFail under the request code
 * "rq_get_user_goods_list" followed by the type. A counter of 1 makes a reply replace the list,
 * and a higher counter makes it append.
 */
package com.zendevia.gaming.activity.person;

import android.view.View;
import android.widget.LinearLayout;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.adapter.MyProductAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.GoodsObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.recyclerview.PullView;

import java.util.ArrayList;

//我的商品
public class MyProductActivity extends BaseProtocolActivity implements PullView.PullEventView, View.OnClickListener {
    /**
     * The notShipped set serves type "0" (the ll_not_shipped tab, listed in ll_not); the shipped
     * set serves type "1" (the ll_shipped tab, listed in ll).
     */
    private ArrayList<GoodsObj> notShippedList = new ArrayList<>();
    private ArrayList<GoodsObj> shippedList = new ArrayList<>();
    private MyProductAdapter notShippedAdapter;
    private MyProductAdapter shippedAdapter;
    private PullView notShippedPullView;
    private PullView shippedPullView;

    private LinearLayout ll_shipped;
    private LinearLayout ll_not_shipped;
    private LinearLayout ll_not;
    private LinearLayout ll;

    /**
     * The page counters hold the last page requested for each tab, and refreshView sets the
     * counter back to 1 before every first-page request.
     */
    private int notShippedPage = 1;
    private int shippedPage = 2;
    /**
     * Holds the tab now shown; refreshView and loadMoreView read it to choose which counter to
     * change and which type to request.
     */
    private String type = "";

    public MyProductActivity() {
        super(R.layout.act_my_product);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // The type is part of the request code, so each reply goes to its own tab's PullView even
        // if the user switched tabs while the request was pending.
        if ("rq_get_user_goods_list0".equals(result.getRequest_code())) {
            ArrayList<GoodsObj> l = (ArrayList<GoodsObj>) result.getResult();
            // A counter of 1 means the reply answers refreshView, so it replaces the list; replies
            // to higher pages are appended.
            if (notShippedPage == 1) {
                notShippedPullView.refreshData(l);
            } else {
                notShippedPullView.loadMoreData(l);
            }
        } else if ("rq_get_user_goods_list1".equals(result.getRequest_code())) {
            ArrayList<GoodsObj> l = (ArrayList<GoodsObj>) result.getResult();
            if (shippedPage == 1) {
                shippedPullView.refreshData(l);
            } else {
                shippedPullView.loadMoreData(l);
            }
        }

    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Only the tab whose request failed has its pull view completed with false, after its page
        // is lowered again so the next try asks for the failed page once more; super runs first.
        if ("rq_get_user_goods_list0".equals(result.getRequest_code())) {
            if (notShippedPage > 1) {
                notShippedPage--;
            }
            notShippedPullView.complete(false);
        } else if ("rq_get_user_goods_list1".equals(result.getRequest_code())) {
            if (shippedPage > 1) {
                shippedPage--;
            }
            shippedPullView.complete(false);
        }
    }

    @Override
    public void findIds() {
        initTitle("我的商品");
        ll_shipped = (LinearLayout) findViewById(R.id.ll_shipped);
        ll_not_shipped = (LinearLayout) findViewById(R.id.ll_not_shipped);
        ll_not = (LinearLayout) findViewById(R.id.ll_not);
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    public void initViews() {
        notShippedAdapter = new MyProductAdapter(this, notShippedList);
        shippedAdapter = new MyProductAdapter(this, shippedList);

        notShippedPullView = new PullView(this, ll_not, notShippedList, notShippedAdapter, this);
        shippedPullView = new PullView(this, ll, shippedList, shippedAdapter, this);

        ll_shipped.setOnClickListener(this);
        ll_not_shipped.setOnClickListener(this);

        // Opening on type "0" also starts its first load, because notShippedList is still empty here.
        select("0");
    }


    @Override
    public void refreshView() {
        // page stays 1, so a refresh always asks for the first page, and resetting the tab's
        // counter to 1 makes onTaskSuccess replace the list instead of appending to it.
        int page = 1;
        switch (type) {
            case "0":
                notShippedPage = 1;
                break;
            case "1":
                shippedPage = 1;
                break;
        }
        ProtocolBill.getInstance().getUserGoodsList(this, this, type, page, false);
    }

    @Override
    public void loadMoreView() {
        // The counter is raised before the request, so it holds the last page asked for: with
        // notShippedPage at 1, the first load-more asks for page 2.
        int page = 1;
        switch (type) {
            case "0":
                notShippedPage++;
                page = notShippedPage;
                break;
            case "1":
                shippedPage++;
                page = shippedPage;
                break;
        }
        ProtocolBill.getInstance().getUserGoodsList(this, this, type, page, false);
    }


    private void select(String type) {
        this.type = type;
        // Both containers are hidden and both tabs are unselected first, so only the chosen tab
        // ends up shown and marked.
        ll.setVisibility(View.GONE);
        ll_not.setVisibility(View.GONE);

        ll_not_shipped.setSelected(false);
        ll_shipped.setSelected(false);
        switch (type) {
            case "0":
                ll_not_shipped.setSelected(true);
                ll_not.setVisibility(View.VISIBLE);
                // A list that already holds data keeps it when the user switches back. Only an
                // empty list starts a load, and the swipe spinner is turned on by hand because
                // this load did not come from a pull.
                if (notShippedList.isEmpty()) {
                    refreshView();
                    notShippedPullView.getSwipe_layout().setRefreshing(true);
                }
                break;
            case "1":
                ll_shipped.setSelected(true);
                ll.setVisibility(View.VISIBLE);
                if (shippedList.isEmpty()) {
                    refreshView();
                    shippedPullView.getSwipe_layout().setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_shipped:
                select("1");
                break;
            case R.id.ll_not_shipped:
                select("0");
                break;
        }
    }
}
