/*
 * Shows race listings split by race type: a horizontal tab strip above a ViewPager whose pages
 * each hold a pull-to-refresh list. findIds requests the type list, and its answer fills headData
 * and pads vp_list so both adapters have one entry per tab. A list request for the selected tab
 * then goes out once a city code is known. The selected tab (selItem), typeid, citycode and each
 * tab's page number are shared by the request methods and the three response branches in
 * onTaskSuccess. A city change, or an outside doUpdate call, resets every tab to page 1 with empty
 * data, and showLocation then reloads.
 */
package com.zendevia.gaming.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.InformationDetailsActivity;
import com.zendevia.gaming.activity.race.RaceDetailsActivity;
import com.zendevia.gaming.activity.race.SelectCityActivity;
import com.zendevia.gaming.activity.race.SignActivity;
import com.zendevia.gaming.adapter.OnCustomListener;
import com.zendevia.gaming.adapter.RaceHeadAdapter;
import com.zendevia.gaming.adapter.RaceVPAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.CityObj;
import com.zendevia.gaming.model.RaceHeadObj;
import com.zendevia.gaming.model.RaceVPObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.receiver.UpdataUI;
import com.zendevia.gaming.utils.SPUtil;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;
import com.zendevia.gaming.widgets.recyclerview.PullView;
import com.zendevia.gaming.widgets.recyclerview.adapter.MyItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 竞赛
 */
public class RaceFragment extends BaseProtocolFragment implements PullView.PullEventView, View.OnClickListener, UpdataUI {

    private RaceVPAdapter raceVPAdapter;
    private RecyclerView rv_head;
    private ViewPager vp_race;
    private RaceHeadAdapter headAdapter;
    /**
     * One entry per race type tab; each carries its own selected flag and current page number, so
     * paging is tracked per tab.
     */
    private ArrayList<RaceHeadObj> headData = new ArrayList<>();
    /**
     * Page models kept parallel to headData by index; initList seeds one placeholder so the pager
     * has a page before the types arrive.
     */
    private ArrayList<RaceVPObj> vp_list = new ArrayList<>();
    private TextView tv_city, tv_sign;
    /**
     * Index of the tab the user is on, shared by the tab strip, the pager listener and the request
     * methods.
     */
    private int selItem = 0;
    // The tab the last list request was made for; its answer goes there even after a swipe.
    private int loadItem = 0;
    /**
     * Type id sent with every race-list request; while it is empty, showLocation and the type-list
     * handler start no list load.
     */
    private String typeid;
    /**
     * Region code sent with list requests; "0" is used when no city could be matched.
     */
    private String citycode = "";
    /**
     * Also handed to SelectCityActivity and replaced by the fallback name when matching fails.
     */
    private String locate_city = "";//定位城市名称

    public RaceFragment() {
        super(R.layout.frag_race);
    }

    /**
     * Packs obj into the arguments under "data"; obj must implement Serializable or the cast
     * throws ClassCastException.
     */
    public static RaceFragment newInstance(Object obj) {
        RaceFragment fragment = new RaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Results are told apart by request code; the city list is cached in shared preferences so
        // findIds can skip the request next time.
        if ("rq_city_list".equals(model.getRequest_code())) {
            ArrayList<CityObj> list = (ArrayList<CityObj>) model.getResult();
            SPUtil.saveObjectToShare("key_city_list", list);
            String city = tv_city.getText().toString();
            // Only fills in a missing code, taking the first cached city whose name contains the
            // text shown in tv_city; a code already set, or an empty label, is left alone.
            if (TextUtils.isEmpty(citycode) && !TextUtils.isEmpty(city)) {
                if (list != null) {
                    for (CityObj obj : list) {
                        if (obj.getName().contains(city)) {
                            citycode = obj.getCode();
                            break;
                        }
                    }
                }
            }

        } else if ("rq_race_type_list".equals(model.getRequest_code())) {
            ArrayList<RaceHeadObj> list = (ArrayList<RaceHeadObj>) model.getResult();
            // A new type list resets the tabs to the first one, which becomes selected and
            // supplies typeid.
            headData.clear();
            selItem = 0;
            if (list != null && list.size() != 0) {
                typeid = list.get(0).getId();
                RaceHeadObj obj = list.get(0);
                obj.setSel(true);
                list.set(0, obj);
                headData.addAll(list);
                // Starts at 1 because initList already put one placeholder in vp_list; for
                // example, 4 types add 3 more, so 4 pages match 4 tabs.
                for (int i = 1; i < list.size(); i++) {
                    vp_list.add(new RaceVPObj());
                }
                headAdapter.notifyDataSetChanged();
                raceVPAdapter.notifyDataSetChanged();
            }
            // The first tab is loaded here only if a city code is already known; otherwise
            // showLocation starts the load once it resolves one.
            if (!TextUtil.isEmpty(typeid)) {
                if (raceVPAdapter.map_pullview != null && !TextUtils.isEmpty(citycode)) {
                    raceVPAdapter.map_pullview.get(0).getSwipe_layout().setRefreshing(true);
                    refreshView();
                }
            }
        } else if ("rq_race_list".equals(model.getRequest_code())) {
            RaceVPObj data = (RaceVPObj) model.getResult();
            if (data != null) {
                // Page 1 replaces the requesting tab's data and list. Any later page is appended as
                // "load more".
                if (headData.get(loadItem).getPage() == 1) {
                    data.setId(headData.get(loadItem).getId());
                    if (loadItem != -1)
                        vp_list.set(loadItem, data);
                    // Rebuild the page for the new model, then feed its PullView a copy (refreshData clears its list).
                    raceVPAdapter.notifyDataSetChanged();
                    raceVPAdapter.map_pullview.get(loadItem).refreshData(new ArrayList<>(data.getGamesList()));
                } else {
                    raceVPAdapter.map_pullview.get(loadItem).loadMoreData(data.getGamesList());
                }
            }
            // Runs after either branch, so the pager also redraws when the result was null.
            raceVPAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFail(BaseModel model) {
        // A failed list request must still stop its page's refresh or load-more indicator; a failed
        // load-more lowers the page again so the next try asks for it once more.
        if ("rq_race_list".equals(model.getRequest_code())) {
            if (headData.get(loadItem).getPage() > 1)
                headData.get(loadItem).setPage(headData.get(loadItem).getPage() - 1);
            raceVPAdapter.map_pullview.get(loadItem).complete(false);
        }
        // A city-list failure stops here without reaching super.onTaskFail; every other failure,
        // including the race list after its indicator is stopped, continues to the base handling.
        if ("rq_city_list".equals(model.getRequest_code())) {
            return;
        }
        super.onTaskFail(model);
    }

    @Override
    public void findIds(View view) {
        // The type list is requested first; its answer arrives in onTaskSuccess and drives the
        // first race-list load.
        ProtocolBill.getInstance().gamesTypeList(mActivity, this, true);
        // Registers this fragment so the application can later call doUpdate on it.
        BaseApplication.getInstance().setUpdataUI(this);
        rv_head = view.findViewById(R.id.rv_head);
        vp_race = view.findViewById(R.id.vp_race);
        tv_city = view.findViewById(R.id.tv_city);
        tv_sign = view.findViewById(R.id.tv_sign);
        // The city list is only fetched when none is cached in shared preferences.
        Object obj = SPUtil.getObjectFromShare("key_city_list");
        if (obj == null) {
            ProtocolBill.getInstance().cityList(mActivity, this, false);
        }
    }

    @Override
    public void initViews() {
        initHead();
        initList();
        // Clearing typeid keeps showLocation from sending a list request until the type list sets
        // it.
        typeid = "";
        headAdapter.notifyDataSetChanged();
        raceVPAdapter.notifyDataSetChanged();
        tv_city.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        // Records which tab the answer belongs to and restarts paging at 1, so the answer replaces
        // that tab's list.
        loadItem = selItem;
        headData.get(selItem).setPage(1);
        ProtocolBill.getInstance().gamesList(mActivity, this, typeid, citycode,headData.get(selItem).getPage(), false);
    }

    @Override
    public void loadMoreView() {
        loadItem = selItem;
        // Asks for the selected tab's next page; if that request fails, onTaskFail lowers the
        // number again, so page 2 goes to 3 for the request and back to 2.
        headData.get(selItem).setPage(headData.get(selItem).getPage() + 1);
        ProtocolBill.getInstance().gamesList(mActivity, this, typeid, citycode,headData.get(selItem).getPage(), false);
    }

    private void initHead() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_head.setLayoutManager(layoutManager);
        headAdapter = new RaceHeadAdapter(mActivity, headData);
        rv_head.setAdapter(headAdapter);
        // A tab tap highlights the tab and then switches the pager, which also reaches
        // onPageSelected when the page actually changes.
        headAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                scrollRefresh(position);
                vp_race.setCurrentItem(position);
            }
        });
    }

    private void initList() {
        vp_list.clear();
        // One placeholder page exists before the type list arrives; the type-list handler adds the
        // rest.
        vp_list.add(new RaceVPObj());
        raceVPAdapter = new RaceVPAdapter(vp_list, mActivity, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A game row opens its details with type 1, looking the game up by row position in
                // the selected page's list.
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                map.put("id", vp_list.get(selItem).getGamesList().get(position).getId());
                startActivity(RaceDetailsActivity.class, map);
            }
        }, this);
        raceVPAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // The award view opens a news entry from the page's news list; the other buttons
                // open race details with the type chosen below, and a view outside the three cases
                // sends only the id.
                if (R.id.iv_award == view.getId()) {
                    Map<String,String> news=new HashMap<>();
                    news.put("type","race");
                    news.put("id",vp_list.get(selItem).getNewsList().get(position).getId());
                    startActivity(InformationDetailsActivity.class,news);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", vp_list.get(selItem).getGamesList().get(position).getId());
                    switch (view.getId()) {
                        case R.id.tv_rule:
                            map.put("type", 1);//1:规则说明 2:赛事设置 3:排行榜
                            break;
                        case R.id.tv_set:
                            map.put("type", 2);//1:规则说明 2:赛事设置 3:排行榜
                            break;
                        case R.id.tv_rank:
                            map.put("type", 3);//1:规则说明 2:赛事设置 3:排行榜
                            break;
                    }
                    startActivity(RaceDetailsActivity.class, map);
                }
            }
        });
        vp_race.setAdapter(raceVPAdapter);
        vp_race.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the indicator of the page being left while selItem still points at it; the
                // new page's games are requested only if it has none yet.
                closeRefresh();
                selItem = position;
                scrollRefresh(position);
                if (vp_list.get(position).getGamesList().size() == 0) {
                    raceVPAdapter.map_pullview.get(selItem).getSwipe_layout().setRefreshing(true);
                    refreshView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves the highlight from the currently selected tab to position, stopping the old tab's
     * banner and starting the new one's. If position already holds the highlight, it returns
     * without redrawing. Example: with tab 0 selected and position 2, tab 0 is cleared and its
     * banner stopped, then tab 2 is set and its banner started. typeid is read from selItem, so it
     * follows whatever selItem holds when this is called.
     */
    private void scrollRefresh(int position) {
        rv_head.scrollToPosition(position);
        typeid = headData.get(selItem).getId();
        for (int i = 0; i < headData.size(); i++) {
            if (headData.get(i).isSel()) {
                if (i == position) {
                    return;
                } else {
                    RaceHeadObj obj = headData.get(i);
                    obj.setSel(false);
                    headData.set(i, obj);
                    if (raceVPAdapter.map_banner.get(i) != null)
                        raceVPAdapter.map_banner.get(i).stopScroll();
                    break;
                }
            }
        }
        RaceHeadObj obj = headData.get(position);
        obj.setSel(true);
        if (raceVPAdapter.map_banner.get(position) != null)
            raceVPAdapter.map_banner.get(position).startScroll(mActivity);
        headData.set(position, obj);
        headAdapter.notifyDataSetChanged();
    }

    private void closeRefresh() {
        // Skips when the adapter has not built any pull view yet.
        if (selItem != -1)
            if (raceVPAdapter.map_pullview != null && raceVPAdapter.map_pullview.size() != 0)
                raceVPAdapter.map_pullview.get(selItem).complete(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                // Request code 11 is matched in onActivityResult, which reloads with the chosen
                // city.
                startActivityForResult(SelectCityActivity.class, locate_city, 11);
                break;
            case R.id.tv_sign:
                startActivity(SignActivity.class);
                break;
        }
    }

    /**
     * Resolves a city name and code from the given location, then updates the label and, when the
     * current page is empty, loads the selected tab.
     */
    public void showLocation(String location) {
        UserObj user = UserInfoManager.getInstance().getNowUser();
        // Strips the listed administrative suffixes so the name can be matched against the cached
        // city names.
        locate_city = location.replace("市", "").replace("自治州", "").replace("地区", "");
        String cityName = locate_city;
        // A city stored on the current user wins over the location; otherwise the first cached
        // city whose name appears inside the location supplies the code.
        citycode = "";
        if (!TextUtils.isEmpty(user.getCity())) {
            cityName = user.getCityname();
            citycode = user.getCity();
        } else {
            ArrayList<CityObj> list = (ArrayList<CityObj>) SPUtil.getObjectFromShare("key_city_list");
            if (list != null) {
                for (CityObj obj : list) {
                    if (cityName.contains(obj.getName())) {
                        citycode = obj.getCode();
                        break;
                    }
                }
            }
        }

        // With no match anywhere, code "0" and the nationwide label are used, so citycode is never
        // empty past this point.
        if (TextUtils.isEmpty(citycode)) {
            citycode = "0";
            locate_city = "全国";
            cityName = locate_city;
        }

        // A separate copy is needed because cityName is reassigned above, and the anonymous
        // Runnable may only capture effectively final locals.
        String shownCityName = cityName;
        if (mActivity != null) {
            // View changes are posted to the UI thread, so this method can be called from other
            // threads; nothing runs while the fragment has no activity.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_city.setText(shownCityName);
                    if (!TextUtil.isEmpty(typeid)) {
                        if (raceVPAdapter.map_pullview != null && !TextUtils.isEmpty(citycode)) {
                            // Only an empty current page is loaded, so a location update does not
                            // wipe data already shown.
                            if (vp_list.get(selItem).getGamesList().size() == 0) {
                                raceVPAdapter.map_pullview.get(0).getSwipe_layout().setRefreshing(true);
                                refreshView();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a city pick, every tab is reset to page 1 with an empty model; showLocation then
        // re-resolves the code and, because the pages are now empty, reloads.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 11) {
                vp_race.setCurrentItem(0);
                vp_list.clear();
                for (RaceHeadObj obj : headData) {
                    obj.setPage(1);
                    vp_list.add(new RaceVPObj());
                }
                raceVPAdapter.notifyDataSetChanged();
                showLocation(locate_city);
            }
        }
    }

    @Override
    public void doUpdate() {
        // Does nothing before the views and adapter exist; otherwise it performs the same reset as
        // a city change.
        if (vp_race != null) {
            if (raceVPAdapter != null) {
                vp_race.setCurrentItem(0);
                vp_list.clear();
                for (RaceHeadObj obj : headData) {
                    obj.setPage(1);
                    vp_list.add(new RaceVPObj());
                }
                raceVPAdapter.notifyDataSetChanged();
                showLocation(locate_city);
            }
        }
    }
}
