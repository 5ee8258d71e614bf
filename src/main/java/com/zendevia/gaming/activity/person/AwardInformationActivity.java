/*
 * Screen where the user views and edits prize-claim and delivery details plus a payout account,
 * then submits them. initViews fills the form from the record cached in UserInfoManager, or
 * requests it when none is cached. onTaskSuccess writes each fetched or updated record back into
 * that cache, then either fills the form (fetch) or closes the screen (update). The field way, set
 * through showWay, decides which account row is visible and which account number check sends;
 * check stops at the first failing rule.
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
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.AcPrizeObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;

/**
 * 领奖和收货信息页
 */
public class AwardInformationActivity extends BaseProtocolActivity implements View.OnClickListener {
    protected EditText et_name;
    protected EditText et_identification;
    protected EditText et_phone;
    protected EditText et_address;
    protected EditText et_email;
    protected TextView tv_way;
    protected LinearLayout ll_way;
    protected EditText et_alipay;
    protected LinearLayout ll_alipay;
    protected EditText et_bank;
    protected LinearLayout ll_bank;

    private Dialog dialog;
    /**
     * Holds "0" for Alipay or "1" for bank card; check sends it as the pay type. It keeps this
     * default only until initData or a dialog choice calls showWay.
     */
    private String way = "1";//1银行卡
    private AcPrizeObj obj = null;

    public AwardInformationActivity() {
        super(R.layout.act_award_information);
    }

    /**
     * Replies are routed by request code. Both branches replace the cached record, so the next
     * time this screen opens it fills from the cache without a request.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_user_acprize_info".equals(result.getRequest_code())) {
            AcPrizeObj obj = (AcPrizeObj) result.getResult();
            UserInfoManager.getInstance().setAcPrize(obj);
            // The fetched result may be null; initData then leaves the fields alone and switches
            // to Alipay.
            initData(obj);
        } else if ("rq_update_user_acprize_info".equals(result.getRequest_code())) {
            AcPrizeObj obj = (AcPrizeObj) result.getResult();
            UserInfoManager.getInstance().setAcPrize(obj);
            // After a successful update the server's message is shown and the screen closes.
            showToast(result.getMsg());
            finish();
        }
    }

    @Override
    public void findIds() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_identification = (EditText) findViewById(R.id.et_identification);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_way = (TextView) findViewById(R.id.tv_way);
        ll_way = (LinearLayout) findViewById(R.id.ll_way);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        et_bank = (EditText) findViewById(R.id.et_bank);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
    }

    @Override
    public void initViews() {
        initTitle("领奖和收货信息");
        // The activity itself is the listener, so a tap on the right title text reaches onClick
        // and is matched there by the rl_right id.
        mTitle.setRightText("提交", this);

        ll_way.setOnClickListener(this);

        // The cached record is used when present; otherwise a fetch is sent and the form is filled
        // later from onTaskSuccess.
        if (UserInfoManager.getInstance().getAcPrize() != null) {
            initData(UserInfoManager.getInstance().getAcPrize());
        } else {
            ProtocolBill.getInstance().userAcprizeInfo(this, this, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_way:
                showDialog();
                break;
            case R.id.rl_right:
                check();
                break;
        }
    }

    /**
     * Stores the value, hides both account rows, then shows the one that matches. A value other
     * than "0" or "1" is still stored but leaves both rows hidden and tv_way unchanged.
     */
    private void showWay(String way) {
        this.way = way;
        ll_bank.setVisibility(View.GONE);
        ll_alipay.setVisibility(View.GONE);
        switch (way) {
            case "0":
                tv_way.setText("支付宝");
                ll_alipay.setVisibility(View.VISIBLE);
                break;
            case "1":
                tv_way.setText("银行卡");
                ll_bank.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The dialog is inflated once and reused on later taps. The first option maps to "0" (Alipay)
     * and the second to "1" (bank card).
     */
    private void showDialog() {
        if (dialog == null) {
            View v = mLayoutInflater.inflate(R.layout.dialog_2_sel_1, null);
            dialog = DialogUtil.getDialog(this, v, true);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_first = (TextView) v.findViewById(R.id.tv_first);
            TextView tv_second = (TextView) v.findViewById(R.id.tv_second);
            ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);

            tv_title.setText("选择收款方式");
            tv_first.setText("支付宝");
            tv_second.setText("银行卡");

            tv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    tv_way.setText("支付宝");
                    showWay("0");
                }
            });

            tv_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    tv_way.setText("银行卡");
                    showWay("1");
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * A pay type of "1" selects the bank row and puts the account number there. Any other value,
     * including null, selects Alipay: a paytype of "2" fills the Alipay field. A null record only
     * switches to Alipay.
     */
    private void initData(AcPrizeObj obj) {
        this.obj = obj;
        if (obj != null) {
            et_name.setText(obj.getRealname());
            et_identification.setText(obj.getIdcard());
            et_phone.setText(obj.getMobile());
            et_email.setText(obj.getEmail());
            et_address.setText(obj.getAddress());

            if ("1".equals(obj.getPaytype())) {
                showWay("1");
                et_bank.setText(obj.getAcnumber());
            } else {
                showWay("0");
                et_alipay.setText(obj.getAcnumber());
            }
        } else {
            showWay("0");
        }
    }

    /**
     * The rules run in a fixed order: name, ID card, phone, phone length, address, then the
     * account for the current way. Email is not checked. Phone length is measured on the untrimmed
     * text, so spaces count toward the required 11.
     */
    private void check() {
        String name = et_name.getText().toString();
        String identification = et_identification.getText().toString();
        String phone = et_phone.getText().toString();
        String email = et_email.getText().toString();
        String address = et_address.getText().toString();
        String alipay = et_alipay.getText().toString();
        String bank = et_bank.getText().toString();

        if (TextUtil.isEmpty(name.trim())) {
            showToast("请输入姓名");
        } else if (TextUtil.isEmpty(identification.trim())) {
            showToast("请输入身份证");
        } else if (TextUtil.isEmpty(phone.trim())) {
            showToast("请输入手机号");
        } else if (phone.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (TextUtil.isEmpty(address.trim())) {
            showToast("请输入领奖地址");
        } else {
            // Only the account field for the current way is read and checked; text left in the
            // other field is ignored.
            String acnumber = "";
            if ("0".equals(way)) {
                acnumber = alipay;
                if (TextUtil.isEmpty(alipay.trim())) {
                    showToast("请输入支付宝账号");
                    return;
                }
            } else {
                acnumber = bank;
                if (TextUtil.isEmpty(bank.trim())) {
                    showToast("请输入银行卡号");
                    return;
                }
            }
            // Values are sent untrimmed, and the reply arrives in the update branch of
            // onTaskSuccess.
            ProtocolBill.getInstance().updateUserAcprizeInfo(this, this, name, identification, phone, "", email, address, way, acnumber, true);
        }
    }
}
