/*
 * Shows a city picker list, puts the city that matches the located name passed in first, and saves
 * the chosen city to the server. The list comes from the SPUtil cache under key_city_list when
 * that cache holds something. Otherwise a rq_city_list request is sent, and its response fills the
 * cache. Both paths refill the one list that the CityAdapter is bound to. Tapping a row stages the
 * city on the current user and sends an update. Only the rq_update_city response stores that user
 * and closes the screen with RESULT_OK.
 */
package com.zendevia.gaming.activity.race;

import android.view.View;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.adapter.CityAdapter;
import com.zendevia.gaming.adapter.OnCustomListener;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.CityObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.SPUtil;
import com.zendevia.gaming.widgets.AlphaListView;

import java.util.ArrayList;

public class SelectCityActivity extends BaseProtocolActivity {
    protected AlphaListView lv_city;
    private ArrayList<CityObj> list = new ArrayList<>();
    private CityAdapter adapter;
    private UserObj userObj;
    /**
     * Replaced in getIntentData by the "data" extra. A city goes to the top when this string
     * contains that city's name.
     */
    private String locatedCity = "";

    public SelectCityActivity() {
        super(R.layout.act_select_city);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        locatedCity = getIntent().getStringExtra("data");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_city_list".equals(result.getRequest_code())) {
            ArrayList<CityObj> cities = (ArrayList<CityObj>) result.getResult();
            // The fresh list is cached before it is shown, so the next visit reads it in initCity
            // instead of sending another request.
            SPUtil.saveObjectToShare("key_city_list", cities);
            list.clear();
            if (cities != null) {
                // The first city whose name appears inside locatedCity is copied to the top; for
                // example, locatedCity "Hangzhou City" lifts "Hangzhou". The full list is then
                // appended, so the matched city shows twice. Unlike initCity, this path adds no
                // fallback row when nothing matches.
                for (CityObj c : cities) {
                    if (locatedCity.contains(c.getName())) {
                        list.add(c);
                        break;
                    }
                }
                list.addAll(cities);
            }
            lv_city.notifyDataSetChanged();
        } else if ("rq_update_city".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // userObj was changed in the row click listener before the request was sent. It
            // becomes the current user only now that the server has accepted the city.
            UserInfoManager.getInstance().setNowUser(userObj);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void findIds() {
        lv_city = (AlphaListView) findViewById(R.id.lv_city);
    }

    @Override
    public void initViews() {
        initTitle("城市选择");
        // The adapter holds this same list object, so initCity and onTaskSuccess refill it in
        // place and only need to notify.
        adapter = new CityAdapter(this, list);
        lv_city.setAdapter(adapter);

        initCity();

        lv_city.notifyDataSetChanged();
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // The city code and name are set on the current user at tap time, but the request
                // sends only the code. The rq_update_city branch finishes the change.
                userObj = UserInfoManager.getInstance().getNowUser();
                userObj.setCity(list.get(position).getCode());
                userObj.setCityname(list.get(position).getName());
                ProtocolBill.getInstance().updateUserCity(SelectCityActivity.this, SelectCityActivity.this, list.get(position).getCode(), true);
            }
        });
    }

    private void initCity() {
        list.clear();
        // With nothing cached, a request is sent and onTaskSuccess fills the list later. Otherwise
        // the list is built at once from the cache.
        if (SPUtil.getObjectFromShare("key_city_list") == null) {
            ProtocolBill.getInstance().cityList(this, this, true);
        } else {

            ArrayList<CityObj> cities = (ArrayList<CityObj>) SPUtil.getObjectFromShare("key_city_list");
            if (cities != null) {
                for (CityObj c : cities) {
                    if (locatedCity.contains(c.getName())) {
                        list.add(c);
                        break;
                    }
                }
                // When no cached city matches locatedCity, a 全国 row with code "0" takes the first
                // slot instead.
                if (list.size() == 0) {
                    CityObj c = new CityObj();
                    c.setName("全国");
                    c.setCode("0");
                    list.add(c);
                }
            }
            list.addAll((ArrayList<CityObj>) SPUtil.getObjectFromShare("key_city_list"));
            lv_city.notifyDataSetChanged();
        }

    }

}
