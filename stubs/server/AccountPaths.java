/*
 * Part of the backend stand-in (see Backend.java): the account paths — log in, codes, register,
 * reset and change the password, and the figures of the home and account tabs.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class AccountPaths {

	/** The fields of a user that the app's UserInfo reads; the password stays with the server. */
	private static final String[] USER_FIELDS = { "userid", "name", "sex", "tel", "usertype", "userstatus",
			"checkstatus", "certificationstatus", "lastlogintime", "cash_amount", "uncash_amount", "integrals",
			"customtel", "isPayPassword" };

	static void register(final Backend b) {
		b.onOpen("userLogIn", req -> {
			JSONObject user = b.user(req.getString("account"));
			if (user == null || !user.getString("password").equals(req.getString("password"))) {
				throw new Backend.Refusal("账号或密码错误");
			}
			return userInfo(b, user, b.newToken(user.getString("account")));
		});
		b.onOpen("sendVerifiCode", req -> {
			String account = req.getString("account");
			boolean known = b.user(account) != null;
			if ("0".equals(req.getString("ischeck")) && known) {
				throw new Backend.Refusal("该手机号已注册");
			}
			if (!"0".equals(req.getString("ischeck")) && !known) {
				throw new Backend.Refusal("该手机号未注册");
			}
			String code = String.format("%06d", b.random.nextInt(1000000));
			b.codes.put(account, code);
			Backend.log("SMS to " + account + ": 您的验证码是 " + code);
			return null;
		});
		b.onOpen("verifiCode", req -> {
			String account = req.getString("account");
			if (!req.getString("checkcode").equals(b.codes.get(account))) {
				throw new Backend.Refusal("验证码错误");
			}
			JSONObject data = new JSONObject();
			data.put("checkCode", Backend.md5(account + b.codes.get(account)));
			return data;
		});
		b.onOpen("userRegister", req -> {
			checkCode(b, req);
			if (b.user(req.getString("account")) != null) {
				throw new Backend.Refusal("该手机号已注册");
			}
			JSONObject user = new JSONObject(true);
			user.put("account", req.getString("account"));
			user.put("password", req.getString("password"));
			user.put("userid", String.valueOf(b.users().size() + 1));
			user.put("name", "");
			user.put("tel", req.getString("account"));
			user.put("usertype", req.getString("usertype"));
			user.put("checkstatus", "0");
			user.put("certificationstatus", "-1");
			user.put("cash_amount", "0.00");
			user.put("uncash_amount", "0.00");
			user.put("integrals", "0");
			b.users().add(user);
			return null;
		});
		b.onOpen("resetPassword", req -> {
			checkCode(b, req);
			b.userOf(req).put("password", req.getString("password"));
			return null;
		});
		b.on("updatePassword", req -> {
			JSONObject user = b.userOf(req);
			if (!user.getString("password").equals(req.getString("oldpassword"))) {
				throw new Backend.Refusal("原密码错误");
			}
			user.put("password", req.getString("password"));
			return null;
		});
		b.on("reflushPage", req -> {
			JSONObject user = b.userOf(req);
			JSONObject data = new JSONObject(true);
			data.put("eaccountmoney", user.getString("cash_amount"));
			data.put("systemTime", System.currentTimeMillis());
			data.put("overtimeExp", String.valueOf(overdue(b, user.getString("account"))));
			return data;
		});
		b.on("flush", req -> {
			JSONObject user = b.userOf(req);
			JSONObject data = new JSONObject(true);
			data.put("ishavecoupon", !mine(b.store.getJSONArray("coupons"), user).isEmpty());
			data.put("ishavecharge", new BigDecimal(user.getString("cash_amount")).signum() > 0);
			return data;
		});
	}

	/** A checkCode is the one verifiCode gave for this account's last code. */
	private static void checkCode(Backend b, JSONObject req) {
		String account = req.getString("account");
		String code = b.codes.get(account);
		if (code == null || !Backend.md5(account + code).equals(req.getString("checkCode"))) {
			throw new Backend.Refusal("验证码已失效，请重新获取");
		}
		b.codes.remove(account);
	}

	static JSONObject userInfo(Backend b, JSONObject user, String token) {
		JSONObject info = new JSONObject(true);
		for (String field : USER_FIELDS) {
			info.put(field, user.get(field));
		}
		info.put("token", token);
		info.put("explain", b.store.get("explain"));
		info.put("appad", b.store.get("appad"));
		info.put("baner", b.store.get("baner"));
		return info;
	}

	/** The rows of a list that belong to the user. */
	static JSONArray mine(JSONArray rows, JSONObject user) {
		JSONArray result = new JSONArray();
		if (rows != null) {
			for (Object o : rows) {
				if (user.getString("account").equals(((JSONObject) o).getString("account"))) {
					result.add(o);
				}
			}
		}
		return result;
	}

	/** Parcels still in a cabinet past their time. */
	static int overdue(Backend b, String account) {
		int n = 0;
		JSONArray parcels = b.store.getJSONArray("parcels");
		if (parcels != null) {
			for (Object o : parcels) {
				JSONObject p = (JSONObject) o;
				if (account.equals(p.getString("account")) && ParcelPaths.overdue(p)) {
					n++;
				}
			}
		}
		return n;
	}
}
