/*
 * Paged list of the user's prizes. findIds builds the adapter and PullView over the shared list
 * and loads page 1; initViews does nothing. The page value decides whether a reply replaces or
 * extends the list. It is raised by load-more and lowered again when a load-more fails.
 */
package com.zendevia.gaming.activity.person;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.adapter.MyPrizeAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.MyPrizeObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.recyclerview.PullView;

import java.util.ArrayList;

/**
 * 我的奖品
 */
public class MyPrizeActivity extends BaseProtocolActivity implements PullView.PullEventView {
    private PullView pullView;
    private MyPrizeAdapter adapter;

    private ArrayList<MyPrizeObj> list = new ArrayList<>();
    /**
     * 1-based; refreshView resets it to 1 and loadMoreView raises it before each request.
     */
    private int page = 1;

    public MyPrizeActivity() {
        super(R.layout.act_title_refreshlist);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_user_prize_list".equals(result.getRequest_code())) {
            ArrayList<MyPrizeObj> l = (ArrayList<MyPrizeObj>) result.getResult();
            // For example, after one load-more page is 2, so that reply is appended; a refresh
            // sets 1 and replaces the list.
            if (page == 1) {
                pullView.refreshData(l);
            } else {
                pullView.loadMoreData(l);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("rq_get_user_prize_list".equals(result.getRequest_code())) {
            // A failed load-more lowers the page again, so the next try asks for it once more.
            if (page > 1) {
                page--;
            }
            pullView.complete(false);
        }
    }

    @Override
    public void findIds() {
        initTitle("我的奖品");
        adapter = new MyPrizeAdapter(this, list);
        pullView = new PullView(this, list, adapter, this);
        refreshView();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void refreshView() {
        // Resetting first makes onTaskSuccess treat the reply as a full replacement.
        page = 1;
        ProtocolBill.getInstance().getUserPrizeList(this, this, page, false);
    }

    @Override
    public void loadMoreView() {
        // The page is raised before the request; onTaskFail lowers it again if the request fails.
        page++;
        ProtocolBill.getInstance().getUserPrizeList(this, this, page, false);
    }
}
