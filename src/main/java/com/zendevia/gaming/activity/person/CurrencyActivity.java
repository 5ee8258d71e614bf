package com.zendevia.gaming.activity.person;

import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.adapter.CurrencyAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.CurrencyHistoryObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.recyclerview.PullView;

import java.util.ArrayList;

/**
 * 虚拟币余额及记录
 */
public class CurrencyActivity extends BaseProtocolActivity implements PullView.PullEventView {
    protected TextView tv_currency;
    private PullView pullView;
    private CurrencyAdapter adapter;
    private ArrayList<CurrencyHistoryObj> list = new ArrayList<>();
    private int page = 1;

    public CurrencyActivity() {
        super(R.layout.act_currency);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_user_lfb_record_list".equals(result.getRequest_code())) {
            ArrayList<CurrencyHistoryObj> l = (ArrayList<CurrencyHistoryObj>) result.getResult();

            // Page 1 replaces the records and later pages append to them.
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
        if ("rq_user_lfb_record_list".equals(result.getRequest_code())) {
            // Only a failed record list is passed to pullView. Other failures get just the base
            // handling.
            // A failed load-more lowers the page again, so the next try asks for it once more.
            if (page > 1) {
                page--;
            }
            pullView.complete(false);
        }
    }

    @Override
    public void findIds() {
        initTitle("");
        tv_currency = (TextView) findViewById(R.id.tv_currency);
    }

    @Override
    public void initViews() {
        // The balance is read once from the stored user when the screen opens. This screen never
        // refreshes it.
        tv_currency.setText(UserInfoManager.getInstance().getNowUser().getLiangfb());

        adapter = new CurrencyAdapter(this, list);
        pullView = new PullView(this, list, adapter, this);
        refreshView();
    }

    @Override
    public void refreshView() {
        page = 1;
        ProtocolBill.getInstance().userLfbRecordList(this, this, page, false);
    }

    @Override
    public void loadMoreView() {
        // The page is raised before the request; onTaskFail lowers it again if the request fails.
        page++;
        ProtocolBill.getInstance().userLfbRecordList(this, this, page, false);
    }
}
