/*
 * Lets the user edit their nickname. The field starts with the current user's nickname, and the
 * title's save button checks the text and sends updateUserInfo with the other profile fields
 * unchanged. A success reply stores the returned user, reports RESULT_OK and closes the screen.
 */
package com.zendevia.gaming.activity.person;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;

//昵称
public class NicknameActivity extends BaseProtocolActivity {
    private EditText et_nickname;
    private UserObj userObj;

    public NicknameActivity() {
        super(R.layout.act_nickname);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_userinfo".equals(result.getRequest_code())) {
            userObj = (UserObj) result.getResult();
            // The returned user replaces the one held by UserInfoManager, which initViews reads
            // the nickname from the next time the screen opens.
            UserInfoManager.getInstance().setNowUser(userObj);
            showToast(result.getMsg());
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void findIds() {
        initTitle("昵称");
        et_nickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    public void initViews() {
        userObj = UserInfoManager.getInstance().getNowUser();
        et_nickname.setText(userObj.getNickname());

        mTitle.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_nickname.getText().toString();
                // Emptiness is checked on the trimmed text, but the length limit and the value
                // sent use the text as typed, so leading and trailing spaces count toward the 15
                // characters.
                if (TextUtil.isEmpty(name.trim())) {
                    showToast("请输入昵称");
                } else if (name.length() > 15) {
                    showToast("请输入15字以内昵称");
                } else {
                    ProtocolBill.getInstance().updateUserInfo(NicknameActivity.this, NicknameActivity.this, name, userObj.getHeadimg(), userObj.getGender(), userObj.getAge(), true);
                }
            }
        });
    }

}
