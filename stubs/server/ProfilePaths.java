/*
 * Part of the backend stand-in (see Backend.java): the profile and certification paths — change
 * the user's sex, the express companies (stubs/backend-profile.json), the upload of a real-name
 * certification (company, real name, ID number and the ID card photo) and its details. The
 * certification is kept on the user in the fields the older .do paths use (name, id_number,
 * imagepath, checkstatus); the certified users of the starting data have theirs in
 * backend-profile.json's "certifications", by account.
 */
package server;

import com.alibaba.fastjson.JSONObject;

class ProfilePaths {

	static void register(final Backend b) {
		b.on("changeUserInfo", req -> {
			JSONObject user = b.userOf(req);
			user.put("sex", req.getString("sex"));
			user.put("name", req.getString("name"));
			return null;
		});
		// Asked before there is a token (the app posts no body).
		b.onOpen("getExpCompany", req -> b.store.getJSONArray("expCompanies"));
		b.on("uploadApp", req -> {
			JSONObject user = b.userOf(req);
			if (company(b, req.getString("expcompanyid")) == null) {
				throw new Backend.Refusal("请选择快递公司");
			}
			user.put("expcompanyid", req.getString("expcompanyid"));
			user.put("name", req.getString("name"));
			user.put("id_number", req.getString("idnumber"));
			user.put("imagepath", req.getString("image"));
			// 2 = 已提交审核; the live status 0 = 认证中
			user.put("checkstatus", "2");
			user.put("certificationstatus", "0");
			user.remove("reason");
			return null;
		});
		b.on("getUserInfoApp", req -> {
			JSONObject user = b.userOf(req);
			JSONObject company = company(b, (String) field(b, user, "expcompanyid"));
			JSONObject data = new JSONObject(true);
			data.put("companyname", company == null ? null : company.getString("expName"));
			data.put("description", user.get("name"));
			data.put("id_number", field(b, user, "id_number"));
			data.put("imagepath", field(b, user, "imagepath"));
			return data;
		});
	}

	private static JSONObject company(Backend b, String id) {
		for (Object o : b.store.getJSONArray("expCompanies")) {
			if (((JSONObject) o).getString("expCompanyId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A certification field: the user's own (from an upload), else the starting data's for the account. */
	private static Object field(Backend b, JSONObject user, String key) {
		if (user.containsKey(key)) {
			return user.get(key);
		}
		for (Object o : AccountPaths.mine(b.store.getJSONArray("certifications"), user)) {
			return ((JSONObject) o).get(key);
		}
		return null;
	}
}
