package com.obberel.service.volleyutil;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，toString()即发送的JSON请求体
 */
public class RequestParams {

	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	/** 值为null的参数不写入 */
	@Override
	public String toString() {
		return JSON.toJSONString(params);
	}
}
