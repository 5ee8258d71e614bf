/*
 * Feedback form where the user picks a problem type from a wheel dialog, writes content and a
 * contact phone, then submits. The type list is fetched when the screen opens; showTypeDialog
 * fetches it again if it is still null. The confirmed type's id is kept in typeid, which check
 * requires before submitting. A successful submit shows the server message and closes the screen.
 */
package com.zendevia.gaming.activity.person;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.FeedbackTypeObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.zendevia.gaming.widgets.pickerview.lib.WheelView;
import com.zendevia.gaming.widgets.pickerview.listener.OnItemSelectedListener;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseProtocolActivity {

    protected TextView tv_type;
    protected LinearLayout ll_type;
    protected EditText et_content;
    protected EditText et_phone;

    private WheelView wv;
    private Dialog typeDialog;

    /**
     * Null means not loaded yet, empty means loaded with no entries; showTypeDialog handles each
     * case differently.
     */
    private ArrayList<FeedbackTypeObj> list = null;
    /**
     * Empty until a type is confirmed in the dialog, so check blocks submission until then.
     */
    private String typeid = "";

    public FeedBackActivity() {
        super(R.layout.act_feedback);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_feedback_type_list".equals(result.getRequest_code())) {
            ArrayList<FeedbackTypeObj> l = (ArrayList<FeedbackTypeObj>) result.getResult();
            // A new list is made even for a null reply, so the dialog then shows the empty-list
            // toast instead of fetching again.
            list = new ArrayList<>();
            if (l != null) {
                list.addAll(l);
            }
        } else if ("rq_feedback".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finish();
        }
    }

    @Override
    public void findIds() {
        initTitle("意见反馈");
        mTitle.setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    public void initViews() {
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeDialog();
            }
        });

        ProtocolBill.getInstance().getFeedbackTypeList(this, this, false);
    }

    private void showTypeDialog() {
        // A tap before the first reply only sends another request; the dialog opens on a later tap
        // once list is set.
        if (list == null) {
            ProtocolBill.getInstance().getFeedbackTypeList(this, this, true);
        } else if (list.isEmpty()) {
            showToast("问题类型列表为空");
        } else {
            // The dialog and wheel are built once, from the list held at that moment.
            if (typeDialog == null) {
                View v = getLayoutInflater().inflate(R.layout.dialog_wheel, null);
                typeDialog = DialogUtil.getDialog(this, v, true);
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);

                wv = (WheelView) v.findViewById(R.id.wv);
                wv.setAdapter(new ArrayWheelAdapter<>(list));
                //设置是否循环滚动
                wv.setCyclic(false);
                // 选中监听
                wv.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Marks the wheel as settled; confirm acts only in that state, so a tap
                        // during scrolling is ignored.
                        wv.setIsStop(true);
                    }
                });
                // 设置初始位置
                wv.setCurrentItem(0);

                tv_title.setText("选择问题类型");

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typeDialog.dismiss();
                    }
                });

                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (wv.isStop()) {
                            typeDialog.dismiss();
                            // The wheel index points straight into list, giving both the shown
                            // name and the stored typeid.
                            tv_type.setText(list.get(wv.getCurrentItem()).getName());
                            typeid = list.get(wv.getCurrentItem()).getId();
                        }
                    }
                });
            }
            typeDialog.show();
        }
    }

    /**
     * Checks run in order: type, content, phone present, phone length. Length uses the untrimmed
     * text and must be exactly 11.
     */
    private void check() {
        if (TextUtil.isEmpty(typeid)) {
            showToast("请选择问题类型");
        } else if (TextUtil.isEmpty(et_content.getText().toString().trim())) {
            showToast("请输入内容");
        } else if (TextUtil.isEmpty(et_phone.getText().toString().trim())) {
            showToast("请输入联系方式");
        } else if (et_phone.getText().toString().length() != 11) {
            showToast("请输入正确的联系方式");
        } else {
            // Content and phone are sent untrimmed.
            ProtocolBill.getInstance().feedback(this, this, typeid, et_content.getText().toString(), et_phone.getText().toString(), true);
        }
    }
}
