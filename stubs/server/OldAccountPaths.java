/*
 * Part of the backend stand-in (see Backend.java): the .do paths of the older account screens
 * (module/account, through the app's libs.net.RequestTaskManager) — log in, the codes of register,
 * forgot password and bind phone, register, reset and change the password, change the bound phone,
 * and the real-name certification (the refusals of the starting data are in backend-older.json).
 * Same envelope as the live paths. These requests carry no token: the account is the phone number
 * the request names ("name", or "tel" before there is an account), and passwords come in clear, so
 * they are hashed here as the live app hashes them before the live path of the same job answers.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OldAccountPaths {

	/** Key prefix in Backend.codes: the checkCode of a number whose code verifiCode.do accepted. */
	private static final String VERIFIED = "verified:";

	static void register(final Backend b) {
		b.onOpen("logIn.do", req -> {
			JSONObject info = (JSONObject) live(b, "userLogIn", req.getString("name"), req);
			// The older screens take "name" for the account and "description" for the real name.
			info.put("description", info.get("name"));
			info.put("name", req.getString("name"));
			return info;
		});
		b.onOpen("verifiName.do", req -> {
			if (b.user(req.getString("tel")) != null) {
				throw new Backend.Refusal("该手机号已注册");
			}
			return null;
		});
		// Forgot password: the number must be registered; a new bound phone must not be; sending
		// again, from any of the flows, checks nothing.
		b.onOpen("verifiAndSend.do", req -> sendCode(b, req.getString("tel"), "1"));
		b.onOpen("verifiedSend.do", req -> sendCode(b, req.getString("tel"), "0"));
		b.onOpen("sendVerifiCode.do",
				req -> sendCode(b, req.getString("tel"), b.user(req.getString("tel")) == null ? "0" : "1"));
		b.onOpen("verifiCode.do", req -> {
			String tel = req.getString("tel");
			JSONObject data = (JSONObject) live(b, "verifiCode", tel, req);
			// register.do and resetPassword.do carry no code: they go on the one accepted here.
			b.codes.put(VERIFIED + tel, data.getString("checkCode"));
			return null;
		});
		b.onOpen("register.do", req -> {
			String name = req.getString("name");
			req.put("checkCode", b.codes.remove(VERIFIED + name));
			live(b, "userRegister", name, req);
			b.user(name).put("expcompany", req.getString("expcompany"));
			b.user(name).put("regional", req.getString("regional"));
			return null;
		});
		b.onOpen("resetPassword.do", req -> {
			req.put("checkCode", b.codes.remove(VERIFIED + req.getString("name")));
			return live(b, "resetPassword", req.getString("name"), req);
		});
		b.onOpen("updatePassword.do", req -> live(b, "updatePassword", req.getString("name"), req));
		b.onOpen("updateTel.do", req -> {
			final String name = req.getString("name");
			final String tel = req.getString("tel");
			JSONObject user = userOf(b, req);
			if (b.user(tel) != null) {
				throw new Backend.Refusal("该手机号已注册");
			}
			live(b, "verifiCode", tel, req);
			b.codes.remove(tel);
			// The new number becomes the account: of the user and of every row of the store that is theirs.
			for (Object rows : b.store.values()) {
				if (rows instanceof JSONArray) {
					for (Object row : (JSONArray) rows) {
						if (row instanceof JSONObject && name.equals(((JSONObject) row).getString("account"))) {
							((JSONObject) row).put("account", tel);
						}
					}
				}
			}
			user.put("tel", tel);
			b.tokens.replaceAll((token, account) -> account.equals(name) ? tel : account);
			return null;
		});
		b.onOpen("getUserInfo.do", req -> {
			JSONObject user = userOf(b, req);
			JSONObject data = new JSONObject(true);
			data.put("description", user.get("name"));
			data.put("id_number", user.get("id_number"));
			data.put("imagepath", user.get("imagepath"));
			data.put("checkstatus", user.get("checkstatus"));
			// Why a certification was turned down, when it was.
			for (Object o : AccountPaths.mine(b.store.getJSONArray("certificationRefusals"), user)) {
				data.put("reason", ((JSONObject) o).get("reason"));
			}
			return data;
		});
		b.onOpen("upload.do", req -> {
			JSONObject user = userOf(b, req);
			user.put("name", req.getString("description"));
			user.put("id_number", req.getString("idnumber"));
			user.put("imagepath", req.getString("image"));
			// 2 = 待实名认证（已提交审核）; the screens' status 0 = 认证中
			user.put("checkstatus", "2");
			user.put("certificationstatus", "0");
			JSONArray refusals = b.store.getJSONArray("certificationRefusals");
			refusals.removeAll(AccountPaths.mine(refusals, user));
			return null;
		});
	}

	/** Answers through a live path, with the account and the passwords as the live app sends them. */
	private static Object live(Backend b, String path, String account, JSONObject req) {
		req.put("account", account);
		for (String key : new String[] { "password", "oldpassword" }) {
			if (req.containsKey(key)) {
				req.put(key, Backend.md5(req.getString(key)));
			}
		}
		return b.paths.get(path).answer(req);
	}

	/** Sends a code through the live path; ischeck "0" wants an unregistered number, else a registered one. */
	private static Object sendCode(Backend b, String tel, String ischeck) {
		JSONObject req = new JSONObject();
		req.put("ischeck", ischeck);
		return live(b, "sendVerifiCode", tel, req);
	}

	/** The user whose account the request's "name" is, who must exist. */
	private static JSONObject userOf(Backend b, JSONObject req) {
		req.put("account", req.getString("name"));
		return b.userOf(req);
	}
}
