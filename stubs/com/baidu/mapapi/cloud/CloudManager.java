// Stand-in for the Baidu map SDK's CloudManager (LBS cloud search): there is no cloud service
// here. A nearby search answers, on the main looper, from the cabinets in the data file
// cabinets.json of the stand-ins folder (system property stubs.dir, default "stubs"): those whose
// name contains the keyword and whose great-circle distance from the centre is within the radius
// asked for, nearest first.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 云检索管理
 */
public class CloudManager {
	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6371000;
	private static CloudManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CloudListener listener;

	public static CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager();
		}
		return instance;
	}

	public void init(CloudListener listener) {
		this.listener = listener;
	}

	/** 释放：之后的检索结果不再交给监听 */
	public void destroy() {
		listener = null;
	}

	/** 周边检索，结果交给 init 时的监听 */
	public void nearbySearch(final NearbySearchInfo info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSearchResult(search(info), 0);
				}
			}
		});
	}

	private CloudSearchResult search(NearbySearchInfo info) {
		String[] center = info.location.split(",");
		double lng = Double.parseDouble(center[0].trim());
		double lat = Double.parseDouble(center[1].trim());
		List<CloudPoiInfo> list = new ArrayList<CloudPoiInfo>();
		for (Object item : readCabinets()) {
			JSONObject cabinet = (JSONObject) item;
			JSONObject location = cabinet.getJSONObject("location");
			CloudPoiInfo poi = new CloudPoiInfo();
			poi.title = cabinet.getString("name");
			poi.address = cabinet.getString("address");
			poi.latitude = location.getDoubleValue("lat");
			poi.longitude = location.getDoubleValue("lng");
			poi.extras = cabinet.getJSONObject("extras");
			poi.distance = (int) Math.round(distance(lat, lng, poi.latitude, poi.longitude));
			if (poi.distance <= info.radius && (info.q == null || poi.title.contains(info.q))) {
				list.add(poi);
			}
		}
		Collections.sort(list, new Comparator<CloudPoiInfo>() {
			@Override
			public int compare(CloudPoiInfo a, CloudPoiInfo b) {
				return a.distance - b.distance;
			}
		});
		CloudSearchResult result = new CloudSearchResult();
		result.poiList = list;
		return result;
	}

	private static JSONArray readCabinets() {
		try {
			byte[] data = Files.readAllBytes(Paths.get(System.getProperty("stubs.dir", "stubs"), "cabinets.json"));
			return JSON.parseArray(new String(data, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 两点间的大圆距离（米） */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
