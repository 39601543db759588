/*
 * Part of the backend stand-in (see Backend.java): the daily sign-in and the lucky draw. Each
 * user's sign-in days are in stubs/backend-logs.json ("signs"); a sign-in on a new day adds 5
 * points, a draw the points it drew, both as records of the points log (see LogPaths).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class SignPaths {

	/** Points a sign-in gives. */
	static final int SIGN_POINTS = 5;

	static void register(final Backend b) {
		b.on("judgeSignMes", req -> signInfo(b, b.userOf(req)));
		b.on("signAdd", req -> {
			JSONObject user = b.userOf(req);
			String today = LocalDate.now().toString();
			if (signDays(b, user).contains(today)) {
				throw new Backend.Refusal("今天已经签到过了，明天再来吧");
			}
			JSONObject sign = new JSONObject(true);
			sign.put("account", user.getString("account"));
			sign.put("date", today);
			b.store.getJSONArray("signs").add(0, sign);
			LogPaths.addIntegral(b, user, "每日签到", SIGN_POINTS);
			return signInfo(b, user);
		});
		b.on("setLuckDraw", req -> {
			LogPaths.addIntegral(b, b.userOf(req), "幸运大转盘", Integer.parseInt(req.getString("drawNum")));
			return null;
		});
	}

	/**
	 * The points, the number of sign-ins, today's date, the sign-in days of the last week
	 * (comma-separated) and whether today is signed ("1") or not ("0").
	 */
	static JSONObject signInfo(Backend b, JSONObject user) {
		List<String> days = signDays(b, user);
		LocalDate today = LocalDate.now();
		List<String> recent = new ArrayList<String>();
		for (String day : days) {
			if (!LocalDate.parse(day).isBefore(today.minusDays(6))) {
				recent.add(day);
			}
		}
		JSONObject info = new JSONObject(true);
		info.put("total", user.getString("integrals"));
		info.put("totalSign", String.valueOf(days.size()));
		info.put("date", today.toString());
		info.put("recentSignInfo", String.join(",", recent));
		info.put("isSign", days.contains(today.toString()) ? "1" : "0");
		return info;
	}

	/** The days the user signed in (yyyy-MM-dd), newest first. */
	static List<String> signDays(Backend b, JSONObject user) {
		List<String> days = new ArrayList<String>();
		JSONArray signs = AccountPaths.mine(b.store.getJSONArray("signs"), user);
		for (Object o : signs) {
			days.add(LogPaths.days(((JSONObject) o).getString("date")));
		}
		return days;
	}
}
