/*
 * Part of the backend stand-in (see Backend.java): the service paths — the user's feedback, kept in
 * the store's "feedbacks" rows (stubs/backend-service.json).
 */
package server;

import com.alibaba.fastjson.JSONObject;

public class ServicePaths {

	static void register(final Backend b) {
		b.on("feedback", req -> {
			JSONObject row = new JSONObject(true);
			row.put("account", b.userOf(req).getString("account"));
			row.put("str", req.getString("str"));
			b.store.getJSONArray("feedbacks").add(row);
			return null;
		});
	}
}
