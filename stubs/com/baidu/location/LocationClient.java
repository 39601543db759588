// Stand-in for the Baidu location SDK's LocationClient: there is no GPS or network location here,
// the position is a setting, the system properties location.lat / location.lng (and location.addr
// for the address), by default a spot among the cabinets of stubs/cabinets.json. After start() it
// hands a fix to the listeners on the main looper at once and then every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端
 */
public class LocationClient {
	/** 默认位置：深圳福田中心区 */
	private static final String DEFAULT_LAT = "22.5415";
	private static final String DEFAULT_LNG = "114.0575";
	private static final String DEFAULT_ADDR = "广东省深圳市福田区福中三路";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT)),
					Double.parseDouble(System.getProperty("location.lng", DEFAULT_LNG)),
					option.isNeedAddress ? System.getProperty("location.addr", DEFAULT_ADDR) : null);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** 开始定位；已在定位时不变 */
	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
