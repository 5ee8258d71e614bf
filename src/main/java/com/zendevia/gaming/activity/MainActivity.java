/*
 * Main screen with four bottom tabs that swap fragments in fl_content, a one-shot Baidu location
 * fix whose city goes to the race tab, and startup requests for prize chances and user info, both
 * stored in UserInfoManager. Fragments are built on first selection and kept, hidden rather than
 * removed. findIds must run first: it creates mLocationClient and registers its listener,
 * initViews then starts it, and onDestroy stops it.
 */
package com.zendevia.gaming.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zendevia.gaming.R;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.bill.UserInfoManager;
import com.zendevia.gaming.fragment.NewsFragment;
import com.zendevia.gaming.fragment.PersonFragment;
import com.zendevia.gaming.fragment.RaceFragment;
import com.zendevia.gaming.fragment.ShopFragment;
import com.zendevia.gaming.model.AcPrizeObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.utils.MyLogUtil;

import java.util.List;

/**
 * 
 * @category 主界面
 * 
 */
public class MainActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private LinearLayout ll_menu1;// 赛马
	private LinearLayout ll_menu2;// 资讯
	private LinearLayout ll_menu3;// 商城
	private LinearLayout ll_menu4;// 个人中心

	/**
	 * Null until its tab is first chosen; afterwards the same instance is reused.
	 */
	private RaceFragment frag_race;
	private NewsFragment frag_news;
	private ShopFragment frag_shop;
	private PersonFragment frag_person;

	public MainActivity() {
		super(R.layout.act_main, true);
	}

	@Override
	public void findIds() {
		ll_menu1 = (LinearLayout) findViewById(R.id.ll_menu1);
		ll_menu2 = (LinearLayout) findViewById(R.id.ll_menu2);
		ll_menu3 = (LinearLayout) findViewById(R.id.ll_menu3);
		ll_menu4 = (LinearLayout) findViewById(R.id.ll_menu4);
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onConnectHotSpotMessage(String s, int i) {
				MyLogUtil.i(s + "--" + i);
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				StringBuffer sb = new StringBuffer(256);
				sb.append("定位结果:");
				// GPS and network fixes pass the city on; server, network and criteria failures
				// fall back to "全国". Any other type is only logged.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					sb.append("gps定位成功city=" + location.getCity());
					showLocation(location.getCity());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					sb.append("网络定位成功city=" + location.getCity());
					showLocation(location.getCity());
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("\ndescribe : ");
					showLocation("全国");
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("\ndescribe : ");
					showLocation("全国");
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("\ndescribe : ");
					showLocation("全国");
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}

				MyLogUtil.i(sb.toString());
			}
		});
	}

	@Override
	public void initViews() {
		ll_menu1.setOnClickListener(this);
		ll_menu2.setOnClickListener(this);
		ll_menu3.setOnClickListener(this);
		ll_menu4.setOnClickListener(this);
		// 点击第一个菜单
		onClick(ll_menu1);
		// 定位
		initLocation();
		// 获取抽奖机会数
		ProtocolBill.getInstance().userAcprizeInfo(this, this, false);
		// Both responses are handled in onTaskSuccess and replace the stored prize info and
		// current user.
		ProtocolBill.getInstance().userInfo(this, this, false);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.ll_menu1:// 赛马
			// Tapping the tab that is already selected does nothing, and the transaction begun
			// above is left uncommitted.
			if (!ll_menu1.isSelected()) {
				// Hides every fragment this manager holds, then adds the chosen one on first use
				// or shows it later, in one transaction, so only it is visible.
				hideAllFragments(fm, ft);
				selectAllMenuFalse();
				ll_menu1.setSelected(true);
				if (null == frag_race) {
					frag_race = RaceFragment.newInstance("");
				}
				if (!frag_race.isAdded()) {
					ft.add(R.id.fl_content, frag_race);
				} else {
					ft.show(frag_race);
				}
				// Commits even after the state has been saved; such a change can be lost if the
				// activity is recreated.
				ft.commitAllowingStateLoss();
			}
			break;

		case R.id.ll_menu2:// 资讯
			if (!ll_menu2.isSelected()) {
				hideAllFragments(fm, ft);
				selectAllMenuFalse();
				ll_menu2.setSelected(true);
				if (null == frag_news) {
					frag_news = NewsFragment.newInstance("");
				}
				if (!frag_news.isAdded()) {
					ft.add(R.id.fl_content, frag_news);
				} else {
					ft.show(frag_news);
				}
				ft.commitAllowingStateLoss();
			}
			break;
		case R.id.ll_menu3:// 商城
			if (!ll_menu3.isSelected()) {
				hideAllFragments(fm, ft);
				selectAllMenuFalse();
				ll_menu3.setSelected(true);
				if (null == frag_shop) {
					frag_shop = ShopFragment.newInstance("");
				}
				if (!frag_shop.isAdded()) {
					ft.add(R.id.fl_content, frag_shop);
				} else {
					ft.show(frag_shop);
				}
				ft.commitAllowingStateLoss();
			}
			break;
		case R.id.ll_menu4:// 个人中心
			if (!ll_menu4.isSelected()) {
				hideAllFragments(fm, ft);
				selectAllMenuFalse();
				ll_menu4.setSelected(true);
				if (null == frag_person) {
					frag_person = PersonFragment.newInstance("");
				}
				if (!frag_person.isAdded()) {
					ft.add(R.id.fl_content, frag_person);
				} else {
					ft.show(frag_person);
				}
				ft.commitAllowingStateLoss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 所有菜单均不选中
	 */
	private void selectAllMenuFalse() {
		ll_menu1.setSelected(false);
		ll_menu2.setSelected(false);
		ll_menu3.setSelected(false);
		ll_menu4.setSelected(false);
	}

	/**
	 * 隐藏所有碎片
	 * 
	 * @param fm
	 * @param ft
	 */
	private void hideAllFragments(FragmentManager fm, FragmentTransaction ft) {
		List<Fragment> fragmentList = fm.getFragments();
		// On the very first selection nothing has been added yet, so the list is null or empty and
		// nothing is hidden.
		if (null != fragmentList && fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				ft.hide(fragment);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forwarded only on gaining focus and only once the personal-centre tab has been created.
		if (hasFocus && null != frag_person) {
			frag_person.onWindowFocusChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Locating stops, so the service no longer holds this closed screen.
		mLocationClient.stop();
		super.onDestroy();
	}

	// 定位
	// 声明LocationClient类
	public LocationClient mLocationClient = null;

	/**
	 * 定位
	 */
	private void initLocation() {
		// One high-accuracy fix in bd09ll coordinates with address details, which is what makes
		// getCity available in the listener.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		option.setCoorType("bd09ll");// 返回的定位结果坐标系
		option.setScanSpan(0);// 定位请求间隔，0为仅定位一次
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(false);// 不需要POI结果
		option.setIgnoreKillProcess(false);// stop时杀死定位进程
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 过滤gps仿真结果
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 显示城市
	 * 
	 * @param cityName
	 */
	private void showLocation(String cityName) {
		// Skipped while the race fragment is null; any exception it throws is printed and kept out
		// of the location callback.
		if (null != frag_race) {
			try {
				frag_race.showLocation(cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Other request codes are ignored; a user-info result overwrites the current user held by
		// UserInfoManager.
		if ("rq_user_acprize_info".equals(result.getRequest_code())) {
			AcPrizeObj obj = (AcPrizeObj) result.getResult();
			UserInfoManager.getInstance().setAcPrize(obj);
		} else if ("rq_userinfo".equals(result.getRequest_code())) {
			UserObj u = (UserObj) result.getResult();
			UserInfoManager.getInstance().setNowUser(u);
		}
	}

}
