/*
 * Part of the backend stand-in (see Backend.java): the paths of the map tab and its screens — the
 * free boxes of a cabinet (the cabinets of stubs/cabinets.json, by devicecode), the applications
 * to install a cabinet, and the provinces, cities and areas of the region picker.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MapPaths {

	static void register(final Backend b) {
		b.on("getTerminalInfo", req -> {
			JSONObject terminal = find(b.store.getJSONArray("terminals"), "devicecode", req.getString("devicecode"),
					"云柜不存在");
			JSONObject data = new JSONObject(true);
			for (String size : new String[] { "big", "medium", "small" }) {
				data.put(size, terminal.getIntValue(size));
			}
			return data;
		});
		b.on("applyObbeRel", req -> {
			JSONObject application = new JSONObject(true);
			application.put("account", b.userOf(req).getString("account"));
			for (String field : new String[] { "community", "company", "addressId", "address", "comment", "mobile" }) {
				application.put(field, req.getString(field));
			}
			b.store.getJSONArray("boxApplications").add(application);
			return null;
		});
		// The region picker is also opened by the older registration screens, before there is a token.
		b.onOpen("getAllProvince", req -> names(b.store.getJSONArray("regions")));
		b.onOpen("getCity", req -> names(find(b.store.getJSONArray("regions"), "id", req.getString("province"),
				"地区不存在").getJSONArray("cities")));
		b.onOpen("getArea", req -> {
			for (Object province : b.store.getJSONArray("regions")) {
				for (Object city : ((JSONObject) province).getJSONArray("cities")) {
					if (((JSONObject) city).getString("id").equals(req.getString("city"))) {
						return names(((JSONObject) city).getJSONArray("areas"));
					}
				}
			}
			throw new Backend.Refusal("地区不存在");
		});
	}

	/** The row whose field has the value; refused with the message when there is none. */
	private static JSONObject find(JSONArray rows, String field, String value, String refusal) {
		for (Object o : rows) {
			if (((JSONObject) o).getString(field).equals(value)) {
				return (JSONObject) o;
			}
		}
		throw new Backend.Refusal(refusal);
	}

	/** The id and name of each region, as the app's RegionInfo reads them. */
	private static JSONArray names(JSONArray regions) {
		JSONArray list = new JSONArray();
		for (Object o : regions) {
			JSONObject region = new JSONObject(true);
			region.put("id", ((JSONObject) o).getString("id"));
			region.put("name", ((JSONObject) o).getString("name"));
			list.add(region);
		}
		return list;
	}
}
