/*
 * Shows and changes two push switches, game (iv_race, gamepush) and prize (iv_award, prizepush),
 * backed by the current user held by UserInfoManager. The images first show the stored user's
 * values, and then a getPushSwitch reply overwrites them. A tap sends updatePushSwitch and flips
 * the image at once. The reply then stores the server's values, or on failure the images are
 * redrawn from the unchanged user.
 */
package com.zendevia.gaming.activity.person;

import android.view.View;
import android.widget.ImageView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.NotificationSetObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;

//推送设置
public class SetNotificationActivity extends BaseProtocolActivity implements View.OnClickListener {
    protected ImageView iv_award; //中奖推送
    protected ImageView iv_race;  //赛事推送

    /**
     * The switches are always drawn from this user. initViews sets it before the first draw, and
     * each switch reply writes the server's values into it.
     */
    private UserObj userObj = null;

    public SetNotificationActivity() {
        super(R.layout.act_set_notification);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_push_switch".equals(result.getRequest_code())) {
            NotificationSetObj obj = (NotificationSetObj) result.getResult();
            // Both reply kinds write the same two fields into the user and store it back, so the
            // user held by UserInfoManager matches what is drawn.
            userObj.setGamepush(obj.getGamepush());
            userObj.setPrizepush(obj.getPrizepush());
            UserInfoManager.getInstance().setNowUser(userObj);
            showPushSwitches();
        } else if ("rq_update_push_switch".equals(result.getRequest_code())) {
            NotificationSetObj obj = (NotificationSetObj) result.getResult();
            userObj.setGamepush(obj.getGamepush());
            userObj.setPrizepush(obj.getPrizepush());
            UserInfoManager.getInstance().setNowUser(userObj);
            showToast(result.getMsg());
            showPushSwitches();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("rq_update_push_switch".equals(result.getRequest_code())) {
            // Undoes the flip made in onClick: userObj was not changed, so redrawing from it puts
            // the image back.
            showPushSwitches();
        }
    }

    @Override
    public void findIds() {
        iv_award = (ImageView) findViewById(R.id.iv_award);
        iv_race = (ImageView) findViewById(R.id.iv_race);
    }

    @Override
    public void initViews() {
        initTitle("推送设置");
        
        iv_award.setOnClickListener(this);
        iv_race.setOnClickListener(this);
        
        userObj = UserInfoManager.getInstance().getNowUser();
        showPushSwitches();
        
        ProtocolBill.getInstance().getPushSwitch(this, this, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_award:
                // Type "0" is the prize switch and type "1" is the game switch. The value sent is
                // the opposite of the current state; for example, a selected award image sends "0"
                // and is then unselected.
                ProtocolBill.getInstance().updatePushSwitch(this, this, "0", iv_award.isSelected() ? "0" : "1", false);
                iv_award.setSelected(iv_award.isSelected() ? false : true);
                break;
            case R.id.iv_race:
                ProtocolBill.getInstance().updatePushSwitch(this, this, "1", iv_race.isSelected() ? "0" : "1", false);
                iv_race.setSelected(iv_race.isSelected() ? false : true);
                break;
        }
    }

    private void showPushSwitches() {
        // Only "1" counts as on, and any other value, null included, shows the switch off.
        if ("1".equals(userObj.getGamepush())) {//赛事推送(0:关,1:开)
            iv_race.setSelected(true);
        } else {
            iv_race.setSelected(false);
        }
        if ("1".equals(userObj.getPrizepush())) {//中奖推送(0:关,1:开)
            iv_award.setSelected(true);
        } else {
            iv_award.setSelected(false);
        }
    }
}
