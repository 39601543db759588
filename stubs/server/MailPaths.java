/*
 * Part of the backend stand-in (see Backend.java): the .do paths of the older mail and sign-in
 * screens (module/body, through the app's libs.net.RequestTaskManager) — the user's parcels of a
 * month by status group with their counts, one parcel, the search by waybill or phone number, and
 * the daily sign-in. They answer through the live paths of the same jobs (ParcelPaths, SignPaths),
 * from the parcels and sign-ins the store keeps, with the older screens' field names. These
 * requests carry no token: the account is the phone number the request's "name" gives.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class MailPaths {

	/** The older screens' names of a parcel's fields, by the live names. */
	private static final String[][] NAMES = { { "expId", "exp_id" }, { "expcode", "exp_code" },
			{ "receivertel", "receiver_tel" }, { "expstatus", "exp_status" }, { "isTimeout", "is_timeout" },
			{ "timeouttime", "timeout_time" }, { "storedtime", "stored_time" }, { "receivetime", "receive_time" },
			{ "address", "address" }, { "deviceName", "organname" }, { "deviceid", "devicename" },
			{ "expCompayName", "expcompayname" } };
	/** The screens' status groups: "1" 未取件, "2" 已取件, "3" 异常件 (异常, 异常处理完成). */
	private static final String[] GROUPS = { "1,3", "2,4,7", "5,6" };

	static void register(final Backend b) {
		b.onOpen("getExpList.do", req -> LogPaths.page(month(b, req, req.getIntValue("expstatus")), req));
		b.onOpen("getExpCount.do", req -> {
			JSONObject counts = new JSONObject(true);
			for (int group = 1; group <= GROUPS.length; group++) {
				counts.put(String.valueOf(group), month(b, req, group).size());
			}
			return counts;
		});
		b.onOpen("getExpressDetail.do", req -> {
			JSONObject info = new JSONObject();
			info.put("expinfo", older((JSONObject) live(b, "getExpressDetail", req)));
			return info;
		});
		// Every parcel of the live search's groups (by phone number and by waybill number), once.
		b.onOpen("serchExp.do", req -> {
			Map<String, Object> found = new LinkedHashMap<String, Object>();
			Object groups = live(b, "serchExp", req);
			if (groups instanceof JSONArray) {
				for (Object group : (JSONArray) groups) {
					for (Object p : ((JSONObject) group).getJSONArray("rows")) {
						found.put(((JSONObject) p).getString("expId"), older((JSONObject) p));
					}
				}
			}
			return LogPaths.page(new JSONArray(new ArrayList<Object>(found.values())), req);
		});
		// state: "0" not signed today; num: the points of a sign-in on each of the next seven days.
		b.onOpen("judgeSignMessage.do", req -> {
			JSONObject sign = SignPaths.signInfo(b, userOf(b, req));
			JSONObject info = new JSONObject(true);
			info.put("total", sign.get("total"));
			info.put("state", sign.get("isSign"));
			info.put("date", sign.get("date"));
			info.put("num", String.join(",", Collections.nCopies(7, String.valueOf(SignPaths.SIGN_POINTS))));
			return info;
		});
		b.onOpen("signAddIntegral.do", req -> live(b, "signAdd", req));
	}

	/** Answers through a live path, for the account the request's "name" gives. */
	private static Object live(Backend b, String path, JSONObject req) {
		req.put("account", req.getString("name"));
		return b.paths.get(path).answer(req);
	}

	private static JSONObject userOf(Backend b, JSONObject req) {
		req.put("account", req.getString("name"));
		return b.userOf(req);
	}

	/**
	 * The user's parcels of the month "begindate" in a status group, the latest first: every page
	 * of the live list of parcels in the cabinet (its "1") and collected (its "2").
	 */
	private static JSONArray month(Backend b, JSONObject req, int group) {
		JSONArray found = new JSONArray();
		for (String live : new String[] { "1", "2" }) {
			JSONObject ask = new JSONObject();
			ask.put("name", req.getString("name"));
			ask.put("begindate", req.getString("begindate"));
			ask.put("expstatus", live);
			for (int page = 0, seen = 0, total = 1; seen < total; page++) {
				ask.put("startrow", page);
				JSONObject answer = (JSONObject) live(b, "getExpListApp", ask);
				total = answer.getIntValue("total");
				for (Object p : answer.getJSONArray("rows")) {
					seen++;
					if (GROUPS[group - 1].contains(((JSONObject) p).getString("expstatus"))) {
						found.add(older((JSONObject) p));
					}
				}
			}
		}
		found.sort((x, y) -> ((JSONObject) y).getString("stored_time").compareTo(((JSONObject) x).getString("stored_time")));
		return found;
	}

	/** A live parcel row with the older screens' field names. */
	private static JSONObject older(JSONObject p) {
		JSONObject row = new JSONObject(true);
		for (String[] name : NAMES) {
			row.put(name[1], p.get(name[0]));
		}
		return row;
	}
}
