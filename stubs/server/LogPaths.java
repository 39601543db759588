/*
 * Part of the backend stand-in (see Backend.java): the logs — the user's balance records, points
 * records and coupons (stubs/backend-logs.json), filtered and paged. Dates in the data are written
 * relative to today as "{today-N}" and become dates when answered.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogPaths {

	private static final Pattern DAY = Pattern.compile("\\{today-(\\d+)\\}");

	static void register(final Backend b) {
		// changetype: 1 income, 2 spending; a record's seqflag: 0 income, 1 spending.
		b.on("getEboxlog", req -> page(filter(b, "balancelogs", req, "seqflag",
				req.containsKey("changetype") ? String.valueOf(req.getIntValue("changetype") - 1) : null), req));
		b.on("getUserIntegralLog", req -> page(filter(b, "integrallogs", req, "seqflag", req.getString("seqflag")), req));
		b.on("getCouponLog", req -> {
			JSONArray coupons = filter(b, "coupons", req, "moneytype", req.getString("moneytype"));
			BigDecimal total = BigDecimal.ZERO;
			for (Object o : coupons) {
				total = total.add(new BigDecimal(((JSONObject) o).getString("consumeValue")));
			}
			JSONObject data = page(coupons, req);
			// The screen shows the total as the sum used: "共计: 8.00 元".
			data.put("total", total.setScale(2).toPlainString());
			return data;
		});
	}

	/** The user's rows of a list whose field has the value asked for (all rows for null), dated. */
	static JSONArray filter(Backend b, String list, JSONObject req, String field, String value) {
		JSONArray rows = new JSONArray();
		for (Object o : AccountPaths.mine(b.store.getJSONArray(list), b.userOf(req))) {
			if (value == null || value.equals(((JSONObject) o).getString(field))) {
				rows.add(o);
			}
		}
		return JSON.parseArray(days(rows.toJSONString()));
	}

	/** Page "startrow" (from 0) of the rows, 10 a page: {"rows":[...],"total":n}. */
	static JSONObject page(JSONArray rows, JSONObject req) {
		int from = Math.min(req.getIntValue("startrow") * 10, rows.size());
		JSONObject data = new JSONObject(true);
		data.put("rows", rows.subList(from, Math.min(from + 10, rows.size())));
		data.put("total", rows.size());
		return data;
	}

	/** The text with each "{today-N}" made the date N days before today (yyyy-MM-dd). */
	static String days(String text) {
		Matcher m = DAY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, LocalDate.now().minusDays(Long.parseLong(m.group(1))).toString());
		}
		return m.appendTail(out).toString();
	}

	/** Adds a points record at the top of the user's points log. */
	static void addIntegral(Backend b, JSONObject user, String title, int integrals) {
		JSONObject row = new JSONObject(true);
		row.put("account", user.getString("account"));
		row.put("title", title);
		row.put("seqflag", "0");
		row.put("integrals", String.valueOf(integrals));
		row.put("createtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		b.store.getJSONArray("integrallogs").add(0, row);
		user.put("integrals", String.valueOf(user.getIntValue("integrals") + integrals));
	}
}
