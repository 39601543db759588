/*
 * Shows a map that locates the device, centres on it and searches a cloud geotable for nearby
 * cabinets ("云柜"), drawing one marker per result plus one for the user. Location fixes arrive
 * through MyLocationListenner, which creates the map lazily, installs click listeners via
 * setDialog and, on the first fix after start or after the locate button, calls request. Results
 * return to onGetSearchResult, which keeps them in mList. Tapping a cabinet marker finds its entry
 * by coordinates, slides in the detail panel and asks the server for big, medium and small counts,
 * which arrive through handler. The map view and location client follow the fragment's pause,
 * resume and destroy calls.
 */
package com.obberel.service.module.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obberel.service.R;
import com.obberel.service.base.BaseFragment;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.PreferencesUtils;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.module.body.ApplyForBoxActivity_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.frag_near)
public class NearGuiFragment extends BaseFragment implements CloudListener  {
	/**
	 * Created on the first non-null location fix, so every map call elsewhere assumes a fix has
	 * already arrived.
	 */
	private BaiduMap mBaiduMap;
	@ViewById(R.id.bmapView)
	MapView mMapView;
	@ViewById(R.id.near_pro)
	ProgressBar mPro;
	@ViewById(R.id.near_address)
	TextView address;
	@ViewById(R.id.near_address_lin)
	View lin;
	@ViewById(R.id.apply_install)
	TextView applyInstall;
	@ViewById(R.id.obberel_info)
	View obberelInfo;
	@ViewById(R.id.obberel_ll)
	View obberelLL;
	@ViewById(R.id.tv_address)
	TextView tvAddress;
	@ViewById(R.id.tv_right)
	TextView tvRight;
	@ViewById(R.id.tv_big)
	TextView tvBig;
	@ViewById(R.id.tv_middle)
	TextView tvMiddle;
	@ViewById(R.id.tv_small)
	TextView tvSmall;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * While true, the next fix recentres the map and starts a nearby search; location() sets it
	 * back to true.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Coordinates of the last fix; initOverlay reads a zero latitude as "no fix yet".
	 */
	private double lat, lon;
	private BDLocation myLocation;
	private float zoom = 17;
	private int radius = 100000;
	private int big,middle,small;
	/**
	 * Marker for the device position, replaced on every fix so only one is on the map at a time.
	 */
	private Marker mymMarker;
	@AfterViews
	void afterview() {
		// With a 1000 ms scan span the listener is called repeatedly until onPause stops the
		// client.
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener); // 定位SDK监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Makes this fragment the receiver of nearby search results in onGetSearchResult.
		CloudManager.getInstance().init(this);
		mPro.setVisibility(View.VISIBLE);
		obberelInfo.setVisibility(View.GONE);
		applyInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.onEvent(context, "install_click_button");
				ApplyForBoxActivity_.intent(context).start();
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			}
		});
		// Only warns; the client has already been started either way.
		boolean isOpen = DeviceInfoUtil.isOPen(context);
		if (!isOpen) {
			ToastUtil.show(context, "请前往设置-隐私开启定位");
		}
	}
	@Click(R.id.near_nav_image)
	void location() {
		// Resetting the flag makes the next fix recentre and search again; restarting is needed
		// because onPause stops the client.
		isFirstLoc = true;
		mLocClient.start();
		mPro.setVisibility(View.VISIBLE);
		closeMapObberelInfo();
	}
	
	/**
	 * Called once, when the map is first created in the location listener.
	 */
	private void setDialog() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				
				View v = View.inflate(context, R.layout.layout_map_popu, null);
				TextView mpTitle = (TextView) v.findViewById(R.id.mp_title);
				TextView mpAddress = (TextView) v.findViewById(R.id.mp_address);
				InfoWindow.OnInfoWindowClickListener listener = null;
				LatLng ll = marker.getPosition();
				CloudPoiInfo info = getCloudPoiInfo(ll.latitude, ll.longitude);
				// The user's marker gets a floating window 100 px above the pin with the geocoded
				// address; any other marker is treated as a cabinet from the last search.
				if (marker == mymMarker) {
					mpTitle.setText("我的位置");
					if (myLocation != null) {
						mpAddress.setText(myLocation.getAddrStr());
					}
					int y = -100;
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(v), ll, y, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					mBaiduMap.hideInfoWindow();
					showMapObberelInfo(info);
					// getObberelCount dereferences info and its "devicecode" extra, so both must be
					// present.
					getObberelCount(info);
				}
				return true;
			
				
			}
		});
		// This registration replaces the one above, so a map tap both hides the window and slides
		// the panel out.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
				closeMapObberelInfo();
			}
		});
	}
	
	private InfoWindow mInfoWindow;
	/**
	 * A null info, such as a marker not found in mList, leaves the panel as it is.
	 */
	private void showMapObberelInfo(CloudPoiInfo info) {
		if (info != null) {
			setTextInfo(info);
			int h = obberelInfo.getHeight();
			obberelInfo.setMinimumHeight(0);
			obberelInfo.setVisibility(View.VISIBLE);
			// Starts the panel its own height below its resting place and slides it up over 300
			// ms; fillAfter holds the end position.
			TranslateAnimation translateIn=new TranslateAnimation(0, 0, h, 0);
			translateIn.setDuration(300);
			translateIn.setFillAfter(true);
			obberelLL.startAnimation(translateIn);
		}
	}

	private void closeMapObberelInfo() {
		// Skips the animation when already hidden; otherwise the panel slides down by its height
		// and becomes GONE only when the slide ends, so it stays visible while moving.
		if (obberelInfo.getVisibility() != View.GONE) {
			TranslateAnimation translateAn=new TranslateAnimation(0, 0, 0, obberelInfo.getHeight());
			translateAn.setDuration(300);
			translateAn.setFillAfter(true);
			translateAn.setInterpolator(new LinearInterpolator());
			AnimationSet animationSet = new AnimationSet(false);
			// 全部是直线运动
			animationSet.addAnimation(translateAn);
			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					obberelInfo.setVisibility(View.GONE);

				}
			});
			obberelLL.startAnimation(animationSet);
		}

	}

	private void setTextInfo(CloudPoiInfo info) {
		if (info != null) {
			tvAddress.setText("详细地址："+info.address);
			tvRight.setText("距离您 "+info.distance+" m");
			setSpans(tvRight);
		}
	}
	/**
	 * Missing keys show as 0; malformed JSON is logged and the previous counts stay on screen.
	 */
	private void setTextCount(String str_json) {
		try {
			JSONObject jsonObject = new JSONObject(str_json);
			tvBig.setText("大 "+jsonObject.optInt("big",0));
			tvBig.setTextSize(15f);
			setSpan(tvBig);
			tvMiddle.setText("中 "+jsonObject.optInt("medium",0));
			setSpan(tvMiddle);
			tvSmall.setText("小 "+jsonObject.optInt("small",0));
			setSpan(tvSmall);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Colours and bolds from index 1 to the end, i.e. the number after the size label: "大 5"
	 * styles " 5".
	 */
	private void setSpan(TextView view) {
		Spannable span = new SpannableString(view.getText());
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.btnStartUnClicked)), 1, view.getText()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), 1, view
				.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}
	/**
	 * Styles index 3 up to one before the end: "距离您 120 m" has 9 characters, so " 120 " (3..8) is
	 * styled and the "m" stays plain.
	 */
	private void setSpans(TextView view) {
		Spannable span = new SpannableString(view.getText());
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.btnStartUnClicked)), 3, view.getText()
				.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), 3, view
				.getText().length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}
	/**
	 * 获取云柜信息，同一设备60秒内不再请求
	 * 
	 * @param info
	 */
	private void getObberelCount(CloudPoiInfo info) {
		// Example: the same cabinet tapped 30 s after its last request sends nothing and the panel
		// keeps its earlier counts; a different cabinet, or a tap after 60 s, stores the new code
		// and time and then sends the request.
		Object devicecode = info.extras.get("devicecode");
		String devicecodeId = PreferencesUtils.getString(context, "devicecode");
		long time = PreferencesUtils.getLong(context, "getObberelCount");
		if (System.currentTimeMillis() - time > 60000
				|| !devicecodeId.equals(devicecode.toString())) {
			PreferencesUtils.putString(context, "devicecode",
					devicecode.toString());
			PreferencesUtils.putLong(context, "getObberelCount",
					System.currentTimeMillis());
			HttpForServer.getInstance().getTerminalInfo(devicecode,getActivity(),handler);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only FLAG_GET_TERMINALINFO is handled; its obj is read as a JSON string with big,
			// medium and small counts.
			switch (msg.what) {
			case ConstantFlag.FLAG_GET_TERMINALINFO:
				if(msg.obj!=null)
				setTextCount(msg.obj.toString());
				break;
			
			default:
				break;
			}
		}

	};

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stored before the null check, so after a null fix the user's marker window shows no
			// address.
			myLocation = location;
			// mMapView is null after onDestroy, so late callbacks stop here.
			if (location == null || mMapView == null) {
				mPro.setVisibility(View.GONE);
				ToastUtil.show(context, "尚未定位成功");
				return;
			}
			mPro.setVisibility(View.GONE);
			// Map setup runs once; zoom 17 is applied before the first recentre.
			if (mBaiduMap == null) {
				mBaiduMap = mMapView.getMap();
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
				mBaiduMap.setMyLocationEnabled(true);
				mBaiduMap.setMapStatus(msu);
				setDialog();
			}
			lat = location.getLatitude();
			lon = location.getLongitude();
			// Runs on every fix, moving the user's marker to the new position.
			initOverlay();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// The search takes "longitude,latitude", e.g. "116.40,39.91".
				request(location.getLongitude()+","+location.getLatitude());
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		
	}

	private BitmapDescriptor mybd = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_near_new);

	private void initOverlay() {
		// Skips drawing until a fix has set lat.
		if (lat != 0) {
			LatLng llA = new LatLng(lat, lon);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(mybd)
					.zIndex(9);
			if (mymMarker!=null) {
				mymMarker.remove();
			}
			// Stored so the next call can remove this marker before adding another.
			mymMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden)
			obberelInfo.setVisibility(View.GONE);
		
	}

	@Override
	public void onPause() {
		obberelInfo.setVisibility(View.GONE);
		mMapView.onPause();
		// onResume does not restart the client; only location() does.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		// Nulling it lets the location listener detect a destroyed view.
		mMapView = null;
		// Releases the icon used by initOverlay, which must not run after this.
		mybd.recycle();
		CloudManager.getInstance().destroy();
		super.onDestroy();
	}

	/**
	 * 周边检索，通过设置NearbySearchInfo中的相关属性，获取周边检索结果
	 */
	private void request(String location) {
		NearbySearchInfo info = new NearbySearchInfo();
		info.ak = "YOUR_BAIDU_LBS_AK";
		info.geoTableId = 95766;
		info.radius = radius;
		info.q = "云柜";
		info.location = location;
		Log.e("request", JSON.toJSONString(info));
		CloudManager.getInstance().nearbySearch(info);
	}

	/**
	 * 显示周边检索结果，自定义图标
	 */
	List<CloudPoiInfo> mList;
	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		// An empty or missing result hides the address row, tells the user no cabinet is nearby
		// and leaves only the user's marker.
		if (result == null || result.poiList == null
				|| result.poiList.size() <= 0) {
			lin.setVisibility(View.GONE);
			ToastUtil.show(context, "亲，您附近还未安装云柜，请申请安装吧");
			mBaiduMap.clear();
			initOverlay();
			return;
		}
		Log.d("onGetSearchResult",
				"onGetSearchResult, result length: " + result.poiList.size());
		// clear removes every overlay, including the user's marker, so initOverlay redraws it
		// before the cabinets are added.
		mBaiduMap.clear();
		initOverlay();

		// 自定义图标
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_near);

		// MarkerOptions 用于添加覆盖物图层到地图组件上
		MarkerOptions oo = null;
		LatLng ll = null;
		// Kept so a tapped marker's position can be mapped back to its result.
		mList = result.poiList;

		for (CloudPoiInfo info : result.poiList) {
			// 设置图标位置
			ll = new LatLng(info.latitude, info.longitude);
			oo = new MarkerOptions().icon(bd).position(ll);
			// 添加覆盖物图层
			mBaiduMap.addOverlay(oo);
		}
	}

	/**
	 * Matches by exact double equality, which works because cabinet markers are placed at the same
	 * coordinates stored in mList; any other point, such as the user's marker, yields null.
	 */
	private CloudPoiInfo getCloudPoiInfo(double la, double lo) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (la == mList.get(i).latitude
						&& lo == mList.get(i).longitude) {
					return mList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 显示选中POI详情信息
	 */
	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int error) {
		// Shows the POI title, or the status code when no POI came back, and hides the address
		// row.
		if (result != null) {
			initOverlay();
			lin.setVisibility(View.GONE);
			if (result.poiInfo != null) {
				Toast.makeText(context, result.poiInfo.title, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, "status:" + result.status,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
