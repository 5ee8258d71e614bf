/*
 * Shows the signed-in user's profile and lets the user edit gender, age and head image. Edits go
 * through ProtocolBill, and the replies come back through onTaskSuccess by request code. After a
 * successful update, the returned user is stored in UserInfoManager and the views are rebuilt from
 * it in initPerson. A new head image is set through a chain of calls: the photo result is
 * compressed, then an upload URL is requested, then the file is uploaded, then the profile is
 * updated with the new storage key. Each step is started from the previous step's callback, and
 * the steps share the key and filename fields.
 */
package com.zendevia.gaming.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.person.AwardInformationActivity;
import com.zendevia.gaming.activity.person.BuyVipActivity;
import com.zendevia.gaming.activity.person.CurrencyActivity;
import com.zendevia.gaming.activity.person.MyPrizeActivity;
import com.zendevia.gaming.activity.person.MyProductActivity;
import com.zendevia.gaming.activity.person.NicknameActivity;
import com.zendevia.gaming.activity.person.SetActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.utils.LGImgCompressor;
import com.zendevia.gaming.utils.StrParseUtil;
import com.zendevia.gaming.utils.TakePhotoUtil;
import com.zendevia.gaming.widgets.ParallaxScrollView;
import com.zendevia.gaming.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.zendevia.gaming.widgets.pickerview.lib.WheelView;
import com.zendevia.gaming.widgets.pickerview.listener.OnItemSelectedListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人页面
 *
 */
public class PersonFragment extends BaseProtocolFragment implements View.OnClickListener{

    protected ParallaxScrollView sv;
    protected LinearLayout ll_sex, ll_age, ll_nickname, ll_info, ll_set;
    protected TextView tv_age, tv_shop, tv_prize, tv_vip, tv_currency,
            tv_sex, tv_nickname,tv_name,tv_id;
    protected ImageView iv_bg,iv_head,iv_vip;

    /**
     * Puts param into the arguments under "data". The cast throws ClassCastException if param is
     * not Serializable.
     */
    public static PersonFragment newInstance(Object param) {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) param);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonFragment(){
        super(R.layout.frag_person);
    }

    /**
     * Sends each request's reply to its handler by request code; codes not listed here are
     * ignored. The header upload moves through these branches in order: rq_get_upload_url, then
     * rq_upload, then rq_update_userinfo.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        // Closes the progress dialog that was shown when the header upload began. The reply's user
        // then becomes the current user, so initPerson reads it back.
        if ("rq_update_userinfo".equals(result.getRequest_code())) {
            if (netDialog!=null && netDialog.isShowing()){
                netDialog.dismiss();
            }
            userObj = (UserObj) result.getResult();
            UserInfoManager.getInstance().setNowUser(userObj);
            showToast(result.getMsg());
            initPerson();
        }else if ("rq_get_upload_url".equals(result.getRequest_code())){
            // The first URL in the returned list is the upload target; filename must already hold
            // the compressed file path set in onCompressEnd.
            ArrayList<String> list = (ArrayList<String>) result.getResult();
            ProtocolBill.getInstance().upload(this, list.get(0),filename);
        }else if ("rq_upload".equals(result.getRequest_code())){
            // Stores the uploaded image under its key as the new head image, keeping the other
            // fields from userObj. The false flag here matches the background soft-info request,
            // while the dialog-driven edits pass true.
            ProtocolBill.getInstance().updateUserInfo(mActivity,this,userObj.getNickname(),key,userObj.getGender(),userObj.getAge(),false);
        }else if ("rq_get_soft_info3".equals(result.getRequest_code())){
            SoftInfoObj obj = (SoftInfoObj) result.getResult();
            // Kept so that the VIP purchase screen can be opened with this content.
            member_content = obj.getContent();
        }
    }

    /**
     * Failures of the soft-info request are dropped without the base handling, but the progress
     * dialog is closed for every failure, so a failed upload step does not leave it showing.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        if (!"rq_get_soft_info3".equals(result.getRequest_code())){
            super.onTaskFail(result);
        }
        if (netDialog!=null && netDialog.isShowing()){
            netDialog.dismiss();
        }
    }

    /**
     * Starts the soft-info request before binding the views, so member_content may still be empty
     * if the VIP button is tapped before the reply arrives.
     */
    @Override
    public void findIds(View view) {

        ProtocolBill.getInstance().getSoftInfo(mActivity,this,"3",false);

        sv = view.findViewById(R.id.sv);
        iv_bg = view.findViewById(R.id.iv_bg);
        iv_head = view.findViewById(R.id.iv_head);
        iv_vip = view.findViewById(R.id.iv_vip);

        tv_name = view.findViewById(R.id.tv_name);
        tv_id = view.findViewById(R.id.tv_id);
        tv_currency = view.findViewById(R.id.tv_currency);
        tv_vip = view.findViewById(R.id.tv_vip);
        tv_prize = view.findViewById(R.id.tv_prize);
        tv_shop = view.findViewById(R.id.tv_shop);

        ll_nickname = view.findViewById(R.id.ll_nickname);
        tv_nickname = view.findViewById(R.id.tv_nickname);

        ll_sex = view.findViewById(R.id.ll_sex);
        tv_sex = view.findViewById(R.id.tv_sex);

        ll_age = view.findViewById(R.id.ll_age);
        tv_age = view.findViewById(R.id.tv_age);

        ll_info = view.findViewById(R.id.ll_info);
        ll_set = view.findViewById(R.id.ll_set);

        // Links the background image to the parallax scroll view. The same bounds value is applied
        // again by onWindowFocusChanged.
        sv.setParallaxImageView(iv_bg);
        sv.setViewsBounds(1.5);
    }

    /**
     * Progress dialog shared by the header-upload chain and closed in onTaskSuccess or onTaskFail.
     */
    private Dialog netDialog;
    private UserObj userObj;
    /**
     * Age choices for the wheel; an index maps to an age by adding 8.
     */
    private ArrayList<String> list_age = new ArrayList<>();
    /**
     * Storage key of the last compressed head image. It is set in onCompressEnd and read when the
     * upload finishes.
     */
    private String key = "";
    private String filename = "";
    private String member_content = "";
    /**
     * Uses iv_head and the other views bound in findIds, so findIds must run first.
     */
    @Override
    public void initViews() {
        netDialog = DialogUtil.getProgressDialog(mActivity,"修改中...");
        // The loop runs for i from 0 to 72, which gives 73 entries, "8" to "80".
        for (int i = 0;i<=72;i++){
            list_age.add((i+8)+"");
        }
        iv_head.setOnClickListener(this);
        tv_currency.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        tv_prize.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        ll_nickname.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_age.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        ll_set.setOnClickListener(this);

        initPerson();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_currency:
                startActivity(CurrencyActivity.class);
                break;
            case R.id.ll_set:
                startActivity(SetActivity.class);
                break;
            case R.id.iv_head:
                showPhotoDialog();
                break;
            case R.id.tv_vip:
                // Request code 1 is shared with the nickname screen; an OK result for it makes
                // onActivityResult refresh the profile.
                startActivityForResult(BuyVipActivity.class,member_content,1);
                break;
            case R.id.tv_prize:
                startActivity(MyPrizeActivity.class);
                break;
            case R.id.tv_shop:
                startActivity(MyProductActivity.class);
                break;
            case R.id.ll_nickname:
                startActivityForResult(NicknameActivity.class,null,1);
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_age:
                showAgeDialog();
                break;
            case R.id.ll_info:
                startActivity(AwardInformationActivity.class);
                break;
        }
    }

    public void onWindowFocusChanged()
    {
        sv.setViewsBounds(1.5);
    }

    /**
     * Chooses the VIP button's top icon and label. "0", "1" and "2" each give a member-card label
     * with the day count in brackets, and any other value shows the recharge label with the
     * diamond icon.
     */
    private void showMemberType(String type,String day) {
        String str = "";
        int resourceId = R.drawable.ic_diamonds;
        switch (type) {
            case "0":
                resourceId = R.drawable.ic_week_member;
                str = "周卡会员" + "(" + day + ")";
                break;
            case "1":
                resourceId = R.drawable.ic_month_member;
                str = "月卡会员" + "(" + day + ")";
                break;
            case "2":
                resourceId = R.drawable.ic_quarter_member;
                str = "季卡会员" + "(" + day + ")";
                break;
            default:
                resourceId = R.drawable.ic_diamonds;
                str = "会员充值";
                break;
        }
        tv_vip.setText(str);
        Drawable drawable = getResources().getDrawable(resourceId);
        tv_vip.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private Dialog sexDialog;
    /**
     * Builds the dialog only once and reuses it after that. Each choice sends gender "1" or "2"
     * and keeps the nickname, head image and age from the userObj field at click time.
     */
    private void showSexDialog() {
        if (sexDialog == null){
            View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_2_sel_1,null);
            sexDialog = DialogUtil.getDialog(mActivity,v,true);
            TextView tv_title,tv_first,tv_second;
            ImageView iv_close;

            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_first = (TextView) v.findViewById(R.id.tv_first);
            tv_second = (TextView) v.findViewById(R.id.tv_second);
            iv_close = (ImageView) v.findViewById(R.id.iv_close);

            tv_title.setText("选择性别");
            tv_first.setText("男");
            tv_second.setText("女");

            tv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sexDialog.dismiss();
                    ProtocolBill.getInstance().updateUserInfo(mActivity,PersonFragment.this,userObj.getNickname(),
                            userObj.getHeadimg(),"1",userObj.getAge(),true);
                }
            });

            tv_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sexDialog.dismiss();
                    ProtocolBill.getInstance().updateUserInfo(mActivity,PersonFragment.this,userObj.getNickname(),
                            userObj.getHeadimg(),"2",userObj.getAge(),true);
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sexDialog.dismiss();
                }
            });
        }
        sexDialog.show();
    }

    private WheelView wv;
    private Dialog ageDialog;
    /**
     * Built only once, so the starting wheel position comes from the age stored when the dialog is
     * first opened.
     */
    private void showAgeDialog() {
        if (ageDialog == null){
            View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_wheel,null);
            ageDialog = DialogUtil.getDialog(mActivity,v,true);
            TextView tv_title,tv_confirm;
            ImageView iv_close;
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
            iv_close = (ImageView) v.findViewById(R.id.iv_close);


            wv = (WheelView) v.findViewById(R.id.wv);
            wv.setAdapter(new ArrayWheelAdapter(list_age));
            wv.setCyclic(false);
            // A selection marks the wheel as stopped; confirm does nothing until then, so a value
            // is never taken while the wheel is still moving.
            wv.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wv.setIsStop(true);
                }
            });
            wv.setCurrentItem(0);

            tv_title.setText("选择年龄");

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ageDialog.dismiss();
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wv.isStop()){
                        ageDialog.dismiss();
                        // The chosen index is turned back into an age string, for example index 17
                        // gives "25".
                        ProtocolBill.getInstance().updateUserInfo(mActivity,PersonFragment.this,userObj.getNickname(),
                                userObj.getHeadimg(),userObj.getGender(),list_age.get(wv.getCurrentItem()),true);
                    }
                }
            });
            // Ages outside 8–80 start at "8". For example, an age of 25 gives index 17.
            int age = StrParseUtil.parseInt(userObj.getAge());
            if (age < 8 || age > 80){
                wv.setCurrentItem(0);
            }else {
                wv.setCurrentItem(age-8);
            }
        }

        ageDialog.show();
    }

    private Dialog photoDialog;

    private void showPhotoDialog() {
        if (photoDialog == null){
            View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_2_sel_1,null);
            photoDialog = DialogUtil.getDialog(mActivity,v,true);

            TextView tv_title,tv_first,tv_second;
            ImageView iv_close;

            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_first = (TextView) v.findViewById(R.id.tv_first);
            tv_second = (TextView) v.findViewById(R.id.tv_second);
            iv_close = (ImageView) v.findViewById(R.id.iv_close);

            tv_title.setText("设置头像");
            tv_first.setText("拍照");
            tv_second.setText("本地");

            tv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.dismiss();
                    // The photo is saved as temp.jpg; both this and the album choice come back
                    // through onActivityResult.
                    TakePhotoUtil.takePhoto(mActivity, PersonFragment.this, "temp.jpg");
                }
            });

            tv_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.dismiss();
                    TakePhotoUtil.selectFromAlbum(mActivity,PersonFragment.this);
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    /**
     * Rereads the current user from UserInfoManager each time and fills every profile view. If
     * there is no user, the views are left as they are.
     */
    private void initPerson(){
        userObj = UserInfoManager.getInstance().getNowUser();
        if (userObj != null){
            tv_name.setText(userObj.getNickname());
            tv_nickname.setText(userObj.getNickname());
            tv_id.setText("ID："+userObj.getUsercode());
            tv_currency.setText("良风币("+userObj.getLiangfb()+")");
            // A non-member has the member type cleared, so showMemberType falls to its default
            // recharge display.
            if ("0".equals(userObj.getIsmember())){
                userObj.setMembertype("");
            }
            showMemberType(userObj.getMembertype(),userObj.getDays());
            tv_prize.setText("我的奖品"+"("+userObj.getPrizeCount()+")");
            tv_shop.setText("我的商品"+"("+userObj.getGoodsCount()+")");
            // Only "2" shows female; any other value, including empty, shows male.
            if ("2".equals(userObj.getGender())){
                tv_sex.setText("女");
            }else {
                tv_sex.setText("男");
            }
            tv_age.setText(userObj.getAge()+"岁");
            // Loads the head image over the network with no placeholder or error image.
            ILFactoryUtil.getLoader().loadNet(iv_head,userObj.getHeadimg(),new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE),1000);
        }
    }

    /**
     * Only OK results are handled. Request code 1 refreshes the profile after the nickname or VIP
     * screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1){
                initPerson();
            }
            // Every OK result is also given to TakePhotoUtil, which calls selectPic when a picture
            // was picked or taken.
            TakePhotoUtil.onActivityResult(mActivity, PersonFragment.this, requestCode, resultCode, data, new TakePhotoUtil.SelectImageListener() {
                @Override
                public void selectPic() {
                    // The dialog stays up across compression, URL fetch, upload and update, until
                    // onTaskSuccess or onTaskFail closes it.
                    netDialog.show();
                    LGImgCompressor.getInstance(mActivity).withListener(new LGImgCompressor.CompressListener() {
                        @Override
                        public void onCompressStart() {

                        }

                        @Override
                        public void onCompressEnd(LGImgCompressor.CompressResult result) {
                            // Both values are saved in fields because the upload and update
                            // replies read them later. For example, userid 42 at millisecond 123
                            // gives imagedata/42/headimg/Android/123.jpg.
                            filename = result.getOutPath();
                            key = "imagedata/"+userObj.getUserid()+"/headimg/Android/"+System.currentTimeMillis()+".jpg";
                            ProtocolBill.getInstance().getuploadurl(mActivity, PersonFragment.this, key,false);
                        }
                    }).starCompress(Uri.fromFile(new File(TakePhotoUtil.getFilePath())).toString(),800,800,200);
                }
            });
        }
    }

    /**
     * Refreshes the profile whenever the fragment is shown again, so edits made on other screens
     * appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            initPerson();
        }
    }
}
