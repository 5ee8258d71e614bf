/*
 * Shows one race's details and handles signing up for it. The race id and starting tab come from
 * the intent's "data" map, and the race-info request answers through onTaskSuccess, which stores
 * the RaceInfoObj in obj and has initData fill the header, price, rules, prize and ranking panels.
 * The three tabs only switch which panel select shows. The bottom button's selected state, set in
 * setStatus from race status, the race's member requirement and the current user, decides whether
 * a tap opens the sign-up dialog or only explains. The apply request, its payment fallback and a
 * membership purchase all end by recomputing that button.
 */
package com.zendevia.gaming.activity.race;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.activity.PayActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.adapter.RaceRankAdapter;
import com.zendevia.gaming.adapter.RaceSetAdapter;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.PayJumpObj;
import com.zendevia.gaming.model.RaceInfoObj;
import com.zendevia.gaming.model.RacePrizeObj;
import com.zendevia.gaming.model.RaceRankObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.Arith;
import com.zendevia.gaming.utils.DateUtil;
import com.zendevia.gaming.utils.DeviceUtil;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.utils.StrParseUtil;
import com.zendevia.gaming.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RaceDetailsActivity  extends BaseProtocolActivity implements View.OnClickListener{

    protected ScrollView         sv;
    protected ImageView          iv_bg;
    protected ImageView          iv_logo;
    protected TextView          tv_status;
    protected TextView          tv_place;
    protected TextView           tv_date;
    protected LinearLayout      ll_bottom;
    protected TextView          tv_bottom;
    protected TextView           tv_name;

    // 三个选项
    protected TextView           tv_rule;
    protected TextView           tv_set;
    protected TextView           tv_rank;

    // 第一选项，比赛规则
    protected TextView           tv_price;
    protected TextView           tv_rule_member;
    protected LinearLayout     ll_rule_member;
    protected TextView           tv_rule_place;
    protected LinearLayout     ll_rule_place;
    protected TextView           tv_rule_type;
    protected LinearLayout     ll_rule_type;
    protected TextView           tv_attention;
    protected LinearLayout     ll_attention;
    protected TextView           tv_rule_content;
    protected LinearLayout     ll_rule;

    // 第二选项，奖项设置
    protected TextView           tv_set_top;
    protected TextView           tv_set_gold;
    protected TextView           tv_set_silver;
    protected TextView           tv_set_copper;
    protected MyListView        lv_set;
    private RaceSetAdapter               set_adapter;
    protected LinearLayout      ll_set;
    private ArrayList<RacePrizeObj> list_set = new ArrayList<>();


    // 第三选项，比赛排行
    protected MyListView lv_rank;
    private RaceRankAdapter rank_adapter;
    private ArrayList<RaceRankObj>  list_rank = new ArrayList<>();

    /**
     * Starting tab, overwritten by the intent's "type" entry; select also writes the latest tab
     * back here.
     */
    private int type = 1; // 1:rule , 2:set , 3:rank
    /**
     * Stays empty when the intent carries no "id", and the info request is then sent with the
     * empty id.
     */
    private String id = "";
    /**
     * Built on the first sign-up tap and reused after that, so its typed text and price label
     * survive between openings.
     */
    private Dialog         dialog;

    /**
     * Null until the race-info request succeeds; the sign-up, payment and result handlers
     * dereference it without checking.
     */
    private RaceInfoObj obj;

    /**
     * Assigned only when the dialog is first built; onTaskFail reads them, which works because the
     * apply request is only sent from that dialog.
     */
    private EditText et_area, et_name;

    public RaceDetailsActivity() {
        super(R.layout.act_race_details);
    }

    @Override
    public void getIntentData() {
        // The extra must be a HashMap whose "type" value is an Integer and whose "id" value is a
        // String, or the casts below throw ClassCastException.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        if (map != null) {
            if (map.get("type") != null) {
                type = (int)map.get("type");
            }
            if (map.get("id") != null) {
                id = (String)map.get("id");
            }
        }

        // The response comes back to onTaskSuccess under the request code "rq_race_info".
        ProtocolBill.getInstance().gamesInfo(this, this, id, true);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

        // Both requests of this screen share this callback, so the request code picks the branch.
        if ("rq_race_info".equals(result.getRequest_code())) {

            obj = (RaceInfoObj) result.getResult();
            initData();

        } else if ("rq_game_apply".equals(result.getRequest_code())) {

            showToast("报名成功");

            if (dialog != null) dialog.dismiss();

            // 同步更新余额
            UserObj        userObj = UserInfoManager.getInstance().getNowUser();
            // The cached balance is lowered locally instead of refetched: with a balance of "100"
            // and an entry fee of "20", Arith.sub gives 80, which is turned into text and stored
            // back on the user.
            String   total = userObj.getLiangfb();
            String rest = Arith.sub(total, obj.getEntryfee()) + "";

            userObj.setLiangfb(rest);
            UserInfoManager.getInstance().setNowUser(userObj);

            // Marking the race as applied before initData makes setStatus show the applied text on
            // the now-selected button.
            obj.setIsapply("1");
            initData();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Only an apply failure with msgtype "11" leads to payment; it hands the cash fee and the
        // dialog's current inputs to PayActivity, and every other failure falls to the base
        // handling.
        if ("rq_game_apply".equals(result.getRequest_code()) && "11".equals(result.getMsgtype())) {

            PayJumpObj payJumpObj = new PayJumpObj();
            payJumpObj.setTitle("比赛报名费");
            payJumpObj.setType("1");
            payJumpObj.setPrice(obj.getApplyfee());
            payJumpObj.setName(et_name.getText().toString());
            payJumpObj.setArea(et_area.getText().toString());
            payJumpObj.setRaceid(obj.getId());

            // Request code 1111 is matched in onActivityResult.
            startActivityForResult(PayActivity.class, payJumpObj, 1111);
        } else {
            super.onTaskFail(result);
        }
    }

    @Override
    public void findIds() {

        sv = (ScrollView) findViewById(R.id.sv);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_set = (TextView) findViewById(R.id.tv_set);
        tv_rank = (TextView) findViewById(R.id.tv_rank);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rule_member = (TextView) findViewById(R.id.tv_rule_member);
        ll_rule_member = (LinearLayout) findViewById(R.id.ll_rule_member);
        tv_rule_place = (TextView) findViewById(R.id.tv_rule_place);
        ll_rule_place = (LinearLayout) findViewById(R.id.ll_rule_place);
        tv_rule_type = (TextView) findViewById(R.id.tv_rule_type);
        ll_rule_type = (LinearLayout) findViewById(R.id.ll_rule_type);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        tv_rule_content = (TextView) findViewById(R.id.tv_rule_content);
        ll_rule = (LinearLayout) findViewById(R.id.ll_rule);

        tv_set_top = (TextView) findViewById(R.id.tv_set_top);
        tv_set_gold = (TextView) findViewById(R.id.tv_set_gold);
        tv_set_silver = (TextView) findViewById(R.id.tv_set_silver);
        tv_set_copper = (TextView) findViewById(R.id.tv_set_copper);
        lv_set = (MyListView) findViewById(R.id.lv_set);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);

        // The rank tab has no wrapping layout, so select shows and hides this list itself.
        lv_rank = (MyListView) findViewById(R.id.lv_rank);
    }

    @Override
    public void initViews() {
        initTitle("比赛详情");

        tv_rule.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        tv_rank.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);

        // Both adapters hold list_set and list_rank themselves; initData clears and refills these
        // same lists and then notifies, so the fields must not be reassigned.
        set_adapter = new RaceSetAdapter(this, list_set);
        rank_adapter = new RaceRankAdapter(this, list_rank);

        lv_rank.setAdapter(rank_adapter);
        lv_set.setAdapter(set_adapter);

        // Opens whatever tab type holds at this point, which is 1 unless getIntentData has already
        // run.
        select(type);

        // The button stays hidden until setStatus runs after the race info arrives, so its click
        // branch never runs while obj is null.
        tv_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_rule:
                select(1);
                break;
            case R.id.tv_set:
                select(2);
                break;
            case R.id.tv_rank:
                select(3);
                break;
            case R.id.tv_bottom:
                // An unselected button means the user may sign up now; a selected one means some
                // state blocks it.
                if (!tv_bottom.isSelected()) { // 立即报名
                    showSignUpDialog();
                } else { // 其它状态，提示
                    // An open race the user has not joined is blocked only by the membership rule,
                    // so the button text with its trailing "可报名" removed becomes the start of a
                    // question offering membership; for example "仅季卡会员可报名" is shown as "仅季卡会员"
                    // before the question.
                    if ("2".equals(obj.getStatus()) && !"1".equals(obj.getIsapply())) {

                        DialogUtil.getAlertNoTitleDialog(this, tv_bottom.getText().toString().replace("可报名", "") + ",是否立即开通会员？", "立即开通", "稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 11111 makes onActivityResult recompute the button
                                // after the purchase screen returns.
                                startActivityForResult(BuyVipActivity.class, null, 11111);
                            }
                        }).show();

                    } else if ("预告".equals(tv_status.getText().toString())) {

                        // The branch depends on the status label text set in setStatus's default
                        // case. For a "yyyy-MM-dd HH:mm:ss" value, chars 11 to 16 hold HH:mm,
                        // shown for today, and chars 0 to 16 drop only the seconds; shorter values
                        // are shown whole. Running, ended and already-applied races match no
                        // branch, so tapping does nothing.
                        String date = obj.getApplytime();
                        if (date.length() >= 16) {
                            if (DateUtil.IsToday(date)) {
                                date = date.substring(11, 16);
                            } else {
                                date = date.substring(0, 16);
                            }
                        }

                        DialogUtil.getAlertNoTitleDialog(this, "报名还没开始，"+date+"开抢", "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * All panels are hidden and all tabs cleared first, so exactly one is shown for 1, 2 or 3 and
     * none for any other value.
     */
    private void select(int type) {
        this.type = type;

        ll_rule.setVisibility(View.GONE);
        ll_set.setVisibility(View.GONE);
        lv_rank.setVisibility(View.GONE);

        tv_rule.setSelected(false);
        tv_set.setSelected(false);
        tv_rank.setSelected(false);

        switch (type) {
            case 1:
                tv_rule.setSelected(true);
                ll_rule.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_set.setSelected(true);
                ll_set.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_rank.setSelected(true);
                lv_rank.setVisibility(View.VISIBLE);
                break;
        }

        // 设置焦点获取，滚动到顶层
        iv_bg.requestFocus();
        sv.smoothScrollTo(0, 0);
    }

    /**
     * Status "2" is open for sign-up, "3" running, "4" ended, and any other value, unknown codes
     * included, counts as preview. Each case also sets the status label text and background.
     */
    private void setStatus(String status) {
        tv_bottom.setVisibility(View.VISIBLE);
        switch (status) {

            case "2": // 报名中
                tv_status.setText("报名中");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_t4286f5);
                // The button starts blocked here; only the branches below that find the user
                // allowed clear the selection.
                tv_bottom.setSelected(true);

                if (obj != null && "1".equals(obj.getIsapply())) {
                    tv_bottom.setText("已报名");
                } else {
                    // Only these four codes can unlock the button; any other code keeps it
                    // selected with its earlier text. An empty or missing code is open to all, as
                    // in the price text.
                    switch (TextUtils.isEmpty(obj.getMembertype()) ? "0" : obj.getMembertype()) {
                        case "0":  // 报名是会员免费
                            tv_bottom.setSelected(false);
                            tv_bottom.setText("立即报名");
                            break;
                        case "1":  // 凡是会员可以报名
                            // Race code "1" needs the user's member flag to be "1".
                            if ("1".equals(UserInfoManager.getInstance().getNowUser().getIsmember())) {
                                tv_bottom.setSelected(false);
                                tv_bottom.setText("立即报名");
                            } else {
                                tv_bottom.setText("仅会员可报名");
                            }
                            break;
                        case "2": // 仅月卡或季卡可以报名
                            // The user's member type is a separate code from the race's: race code
                            // "2" accepts user types "1" and "2", and race code "3" accepts only
                            // "2".
                            if ("1".equals(UserInfoManager.getInstance().getNowUser().getMembertype()) || "2".equals(UserInfoManager.getInstance().getNowUser().getMembertype())) {
                                tv_bottom.setSelected(false);
                                tv_bottom.setText("立即报名");
                            } else {
                                tv_bottom.setText("仅月卡及季卡会员可报名");
                            }
                            break;
                        case "3": // 仅季卡可以报名
                            if ("2".equals(UserInfoManager.getInstance().getNowUser().getMembertype())) {
                                tv_bottom.setSelected(false);
                                tv_bottom.setText("立即报名");
                            } else {
                                tv_bottom.setText("仅季卡会员可报名");
                            }
                            break;
                    }
                }
                break;

            case "3": // 进行中
                tv_status.setText("进行中");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_t35a951);
                tv_bottom.setSelected(true);
                tv_bottom.setText("报名已结束");
                break;

            case "4": // 已结束
                tv_status.setText("已结束");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_te94436);
                tv_bottom.setSelected(true);
                tv_bottom.setText("报名已结束");
                break;

            // onClick recognises this state by comparing the label with "预告", so this text and
            // that check must change together.
            default: // 预告
                tv_status.setText("预告");
                tv_status.setBackgroundResource(R.drawable.round_rechangle_tfbbd06);
                tv_bottom.setSelected(true);
                tv_bottom.setText("报名未开始");
                break;
        }
    }

    /**
     * 显示报名弹窗
      */
    private void showSignUpDialog() {
        // The price label and name hint below are worked out from obj only once, when the dialog
        // is first built.
        if (dialog == null) {
            View v = getLayoutInflater().inflate(R.layout.dialog_race_register, null);
            dialog = DialogUtil.getDialog(this, v, true);
            // 允许弹窗内的输入框获取焦点并弹出软键盘
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


            et_area = (EditText)v.findViewById(R.id.et_area);
            et_name = (EditText)v.findViewById(R.id.et_name);
            // Game type "2" swaps in a team-name hint; the hints double as the toast text when a
            // field is left blank.
            if (obj != null && "2".equals(obj.getGametype())) {
                et_name.setHint("请输入团队昵称");
            }

            ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
            TextView tv_sign_up = (TextView) v.findViewById(R.id.tv_sign_up);

            // setText;
            String str = "";
            // The label follows the same rules as the price in initData but joins the member note
            // with "/" instead of brackets. For example, an entry fee of "20", an apply fee of "5"
            // and member type "0" give "20良风币/5人民币/会员免费", and fees that both parse to 0 give the
            // free label.
            if ("1".equals(obj.getIsfree())) {
                tv_sign_up.setText("免费报名");
            } else {
                if (StrParseUtil.parseDouble(obj.getEntryfee()) != 0) {
                    str += obj.getEntryfee() + "良风币";
                }
                if (StrParseUtil.parseDouble(obj.getApplyfee()) != 0) {
                    if (!TextUtils.isEmpty(str))
                        str += "/";
                    str += obj.getApplyfee() + "人民币";
                }

                if (TextUtils.isEmpty(str)) {
                    tv_sign_up.setText("免费报名");
                } else {

                    if ("0".equals(obj.getMembertype()) || TextUtils.isEmpty(obj.getMembertype()))
                        str += "/会员免费";

                    tv_sign_up.setText(str);
                }
            }

            // The keyboard is hidden for both fields before dismissing, since either may hold
            // focus.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_area);
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_name);
                    dialog.dismiss();
                }
            });

            tv_sign_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_area);
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_name);
                    et_area.clearFocus();
                    et_name.clearFocus();

                    String name = et_name.getText().toString();
                    String area = et_area.getText().toString();
                    // Area is checked before name, whitespace-only input counts as empty, and the
                    // toast repeats the field's hint.
                    if (TextUtils.isEmpty(area.trim())) {
                        showToast(et_area.getHint().toString());
                        return;
                    } else if (TextUtils.isEmpty(name.trim())) {
                        showToast(et_name.getHint().toString());
                        return;
                    }
                    // The outcome returns to onTaskSuccess or onTaskFail under "rq_game_apply",
                    // and the fixed "2" is sent as given.
                    ProtocolBill.getInstance().gamesApply(RaceDetailsActivity.this, RaceDetailsActivity.this, obj.getId(), name, area, "2", true);
                }
            });

            // Tapping the dialog's own background drops focus from both fields and closes the
            // keyboard.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_area.clearFocus();
                    et_name.clearFocus();
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_area);
                    DeviceUtil.hideKeyboard(RaceDetailsActivity.this, et_name);
                }
            });
        }
        // Later taps show the same dialog, so inputs typed earlier are still there.
        dialog.show();
    }

    /************************************************************/

    private void initData() {
        // Runs after the race info loads and again after a successful apply, redrawing every panel
        // from obj.
        if (obj != null) {
            ILFactoryUtil.getLoader().loadNet(iv_bg, obj.getBackgroundpic(), new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
            ILFactoryUtil.getLoader().loadNet(iv_logo, obj.getPic(), new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
            setStatus(obj.getStatus());
            tv_name.setText(obj.getName());
            tv_place.setText(TextUtils.isEmpty(obj.getCityname()) ? "全国" : obj.getCityname());
            String start = obj.getStarttime();
            String end = obj.getEndtime();

            // For a "yyyy-MM-dd HH:mm:ss" value, chars 5 to 16 keep "MM-dd HH:mm", dropping the
            // year and seconds; shorter values are shown whole.
            if (start.length() >= 16)
                start = start.substring(5, 16);
            if (end.length() >= 16)
                end = end.substring(5, 16);

            tv_date.setText(start + " ~ " + end);

            // price
            String str = "";
            // A free flag of "1" wins outright; otherwise each fee that parses to a non-zero
            // number is listed, and "会员免费" in brackets is added only when the member type is "0"
            // or empty.
            if ("1".equals(obj.getIsfree())) {
                str = "免费报名";
            } else {
                if (StrParseUtil.parseDouble(obj.getEntryfee()) != 0) {
                    str += obj.getEntryfee() + "良风币";
                }
                if (StrParseUtil.parseDouble(obj.getApplyfee()) != 0) {
                    if (!TextUtils.isEmpty(str))
                        str += "/";
                    str += obj.getApplyfee() + "人民币";
                }

                if (TextUtils.isEmpty(str)) {
                    str = "免费报名";
                } else {
                    if ("0".equals(obj.getMembertype()) || TextUtils.isEmpty(obj.getMembertype()))
                        str += "（会员免费）";
                }
            }
            tv_price.setText("报名费：" + str);

            // who..
            tv_rule_member.setText("谁能比赛？ \n" + obj.getRulesRes().getGamewho() + "");
            tv_rule_place.setText("在哪比赛？ \n" + obj.getRulesRes().getGamewhere() + "");
            tv_rule_type.setText("什么比赛？ \n" + obj.getRulesRes().getGamewhat() + "");
            tv_attention.setText("注意事项?  \n" + obj.getRulesRes().getAttention() + "");
            tv_rule_content.setText(obj.getRulesRes().getDescrule());


            tv_set_top.setText("总奖金：" + obj.getSumbonus() + "   总奖项：" + obj.getSumaward());
            // INVISIBLE keeps the three medal slots' space in the layout while only the slots that
            // get a prize are shown.
            tv_set_gold.setVisibility(View.INVISIBLE);
            tv_set_silver.setVisibility(View.INVISIBLE);
            tv_set_copper.setVisibility(View.INVISIBLE);

            // The first three prizes fill the gold, silver and copper views in that order; with
            // five prizes, the last two go to the list below.
            for (int i = 0; i < obj.getPrizeList().size() && i < 3; i ++) {
                RacePrizeObj prizeObj = obj.getPrizeList().get(i);
                if (i == 0) {
                    tv_set_gold.setVisibility(View.VISIBLE);
                    setPrizeText(tv_set_gold, prizeObj.getName(), prizeObj.getPrize(), prizeObj.getPrizetype());
                } else if (i == 1) {
                    tv_set_silver.setVisibility(View.VISIBLE);
                    setPrizeText(tv_set_silver, prizeObj.getName(), prizeObj.getPrize(), prizeObj.getPrizetype());
                } else {
                    tv_set_copper.setVisibility(View.VISIBLE);
                    setPrizeText(tv_set_copper, prizeObj.getName(), prizeObj.getPrize(), prizeObj.getPrizetype());
                }
            }
            // Clearing before refilling keeps repeated initData calls from duplicating rows.
            list_set.clear();
            if (obj.getPrizeList().size() > 3)
                list_set.addAll(obj.getPrizeList().subList(3, obj.getPrizeList().size()));
            set_adapter.notifyDataSetChanged();

            // The ranking list is replaced in the same way, wholly from the latest obj.
            list_rank.clear();
            list_rank.addAll(obj.getRanksList());
            rank_adapter.notifyDataSetChanged();
        }
    }

    /**
     * The prize type picks the unit: "1" gives 元, any other value gives 良风币.
     */
    private void setPrizeText(TextView tv, String name, String prize, String prizeType) {

        switch (prizeType) {
            case "1": // 1：现金
                tv.setText(name + "\n" + prize + "元");
                break;
            case "2": // 2：良风币
            default:
                tv.setText(name + "\n" + prize + "良风币");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing.
        if (RESULT_OK == resultCode) {
            // Payment counts as done only when the result's "data" extra is "OK". It then marks
            // the race as applied and redraws just the button, leaving the cached balance as it
            // is.
            if (requestCode == 1111) {
                if ("OK".equals(data.getStringExtra("data"))) {
                    showToast("报名成功");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    obj.setIsapply("1");
                    setStatus(obj.getStatus());
                }
            } else if (requestCode == 11111) {
                // After the membership screen, setStatus re-reads whatever user UserInfoManager
                // now holds to decide whether the button unlocks.
                setStatus(obj.getStatus());
            }
        }
    }
}
