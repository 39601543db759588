/*
 * Part of the backend stand-in (see Backend.java): the parcel paths — the lists by status group and
 * month, one parcel, the search by waybill or phone number — and the pre-registered parcels: get,
 * save or update by waybill number, page through, match by phone or number, delete. Parcels are
 * the store's "parcels" rows; their times are given in hours before the data is loaded
 * ("storedHoursAgo", "collectedHoursAgo") and a parcel is overdue once "timeoutHours" have passed
 * since it was stored. Pre-registered parcels are the store's "preParcels" rows.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParcelPaths {

	/** The fields of a parcel that the app's TackExpress reads. */
	private static final String[] PARCEL_FIELDS = { "expId", "expcode", "receivertel", "expstatus", "isTimeout",
			"timeouttime", "storedtime", "receivetime", "address", "deviceName", "deviceid", "expCompayName" };
	/** The statuses of the parcels still in a cabinet (the app's group "1"); the others are collected ("2"). */
	private static final String WAITING = "1,3,5";

	static void register(final Backend b) {
		// A page of the user's parcels in the status group stored in the month "begindate" (or any:
		// "default"), the latest first.
		b.on("getExpListApp", req -> {
			String group = "1".equals(req.getString("expstatus")) ? WAITING : "2,4,6,7";
			String month = req.getString("begindate");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject p : parcels(b, b.userOf(req))) {
				if (group.contains(p.getString("expstatus"))
						&& ("default".equals(month) || month(p.getString("storedtime")).equals(month))) {
					found.add(p);
				}
			}
			found.sort(Comparator.comparing((JSONObject p) -> p.getString("storedtime")).reversed());
			return page(found, req.getIntValue("startrow"));
		});
		b.on("getExpressDetail", req -> {
			for (JSONObject p : parcels(b, b.userOf(req))) {
				if (p.getString("expId").equals(req.getString("expid"))) {
					return p;
				}
			}
			throw new Backend.Refusal("快件不存在");
		});
		// A group for each phone number and for each waybill number that holds the (non-empty) text.
		b.on("serchExp", req -> {
			String text = req.getString("serparms");
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject p : blank(text) ? new ArrayList<JSONObject>() : parcels(b, b.userOf(req))) {
				if (p.getString("receivertel").contains(text)) {
					group(groups, "tel", p.getString("receivertel"), p);
				}
				if (p.getString("expcode").contains(text)) {
					group(groups, "expcode", p.getString("expcode"), p);
				}
			}
			// The app reads an empty object as no match.
			return groups.isEmpty() ? new JSONObject() : new JSONArray(new ArrayList<Object>(groups.values()));
		});

		b.on("getExpPre", req -> preParcel(b, req));
		b.on("saveOrUpdateExpPre", req -> {
			JSONObject pre = preParcel(b, req);
			if (pre == null) {
				pre = new JSONObject(true);
				pre.put("account", req.getString("account"));
				pre.put("exp_code", req.getString("exp_code"));
				pre.put("prestored_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				b.store.getJSONArray("preParcels").add(pre);
			}
			pre.put("receiver_tel", req.getString("receiver_tel"));
			return pre;
		});
		b.on("getExpPreListExact", req -> page(preParcels(b, req), req.getIntValue("startrow")));
		// The phone numbers and the waybill numbers that hold the (non-empty) text.
		b.on("getExpPreListNum", req -> {
			String text = req.getString("context");
			Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
			for (JSONObject pre : blank(text) ? new ArrayList<JSONObject>() : preParcels(b, req)) {
				if (pre.getString("receiver_tel").contains(text)) {
					found.put("tel:" + pre.getString("receiver_tel"), choice("tel", pre.getString("receiver_tel")));
				}
				if (pre.getString("exp_code").contains(text)) {
					found.put("code:" + pre.getString("exp_code"), choice("expCode", pre.getString("exp_code")));
				}
			}
			return found.isEmpty() ? new JSONObject() : new JSONArray(new ArrayList<Object>(found.values()));
		});
		// Search type "3": the phone number begins with the text; otherwise the waybill number ends with it.
		// Page startrow (from 0) of 10 rows, as a plain list.
		b.on("getExpPreList", req -> {
			String text = req.getString("context");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject pre : preParcels(b, req)) {
				if ("3".equals(req.getString("search_type")) ? pre.getString("receiver_tel").startsWith(text)
						: pre.getString("exp_code").endsWith(text)) {
					found.add(pre);
				}
			}
			return page(found, req.getIntValue("startrow")).getJSONArray("rows");
		});
		b.on("delExpPre", req -> {
			JSONObject pre = preParcel(b, req);
			if (pre == null) {
				throw new Backend.Refusal("预存记录不存在");
			}
			b.store.getJSONArray("preParcels").remove(pre);
			return null;
		});
	}

	/** No text to search for: the screens search once, with none, as they open. */
	private static boolean blank(String text) {
		return text == null || text.isEmpty();
	}

	/** The user's parcels as the app reads them, their times set from the hours given in the data. */
	private static List<JSONObject> parcels(Backend b, JSONObject user) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (Object o : AccountPaths.mine(b.store.getJSONArray("parcels"), user)) {
			JSONObject p = dated((JSONObject) o);
			JSONObject row = new JSONObject(true);
			for (String field : PARCEL_FIELDS) {
				row.put(field, p.get(field));
			}
			row.put("isTimeout", late(p) ? "是" : "否");
			result.add(row);
		}
		return result;
	}

	/** Sets the parcel's times, once after the data is loaded, from the hours before now. */
	private static JSONObject dated(JSONObject p) {
		if (!p.containsKey("storedtime")) {
			p.put("storedtime", hoursAgo(p.getIntValue("storedHoursAgo")));
			p.put("timeouttime", hoursAgo(p.getIntValue("storedHoursAgo") - p.getIntValue("timeoutHours")));
			if (p.containsKey("collectedHoursAgo")) {
				p.put("receivetime", hoursAgo(p.getIntValue("collectedHoursAgo")));
			}
		}
		return p;
	}

	/** Collected after its time, or still in the cabinet after it. */
	private static boolean late(JSONObject p) {
		dated(p);
		String end = p.containsKey("receivetime") ? p.getString("receivetime") : hoursAgo(0);
		return end.compareTo(p.getString("timeouttime")) > 0;
	}

	/** Still in the cabinet after its time (the home tab counts these). */
	static boolean overdue(JSONObject p) {
		return WAITING.contains(p.getString("expstatus")) && late(p);
	}

	private static String hoursAgo(int hours) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, -hours);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
	}

	/** The month of a time as the app's filter names it: "2024-3". */
	private static String month(String time) {
		return time.substring(0, 4) + "-" + Integer.parseInt(time.substring(5, 7));
	}

	private static void group(Map<String, JSONObject> groups, String key, String value, JSONObject p) {
		JSONObject group = groups.get(key + ":" + value);
		if (group == null) {
			group = new JSONObject(true);
			group.put(key, value);
			group.put("rows", new JSONArray());
			groups.put(key + ":" + value, group);
		}
		// A copy: a parcel in two groups would otherwise be written as a reference to the first.
		group.getJSONArray("rows").add(p.clone());
		group.put("total", group.getJSONArray("rows").size());
	}

	private static JSONObject choice(String key, String value) {
		JSONObject choice = new JSONObject();
		choice.put(key, value);
		return choice;
	}

	/** The user's pre-registered parcels, the latest first. */
	private static List<JSONObject> preParcels(Backend b, JSONObject req) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (Object o : AccountPaths.mine(b.store.getJSONArray("preParcels"), b.userOf(req))) {
			result.add((JSONObject) o);
		}
		result.sort(Comparator.comparing((JSONObject pre) -> pre.getString("prestored_time")).reversed());
		return result;
	}

	/** The user's pre-registered parcel with the request's waybill number, or null. */
	private static JSONObject preParcel(Backend b, JSONObject req) {
		for (JSONObject pre : preParcels(b, req)) {
			if (pre.getString("exp_code").equals(req.getString("exp_code"))) {
				return pre;
			}
		}
		return null;
	}

	/** Page startrow (from 0) of 10 rows. */
	private static JSONObject page(List<JSONObject> rows, int startrow) {
		JSONObject page = new JSONObject(true);
		page.put("rows", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(startrow * 10, rows.size()),
				Math.min(startrow * 10 + 10, rows.size())))));
		page.put("total", rows.size());
		return page;
	}
}
