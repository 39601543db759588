/*
 * Supplies a lazily created single instance whose getMaps call refills one shared LinkedHashMap
 * with a fixed set of options for the requested type.
 */
package com.obberel.service.constant;

import java.util.LinkedHashMap;

public class MyHashMapUtil {
	
	public static class RequestKey {

		
		/**
		 * 维修项目集合
		 */
		public static int GET_REPAIR_ITEM = 0X00010001;

	}
	
	private static MyHashMapUtil myHashMapUtil;
	
	public LinkedHashMap<String, Object> map = null;
	
	public static MyHashMapUtil getInstant(){
		if (myHashMapUtil == null) {
			myHashMapUtil = new MyHashMapUtil();
		}
		return myHashMapUtil;
	}
	
	/**
	 * 获取集合
	 */
	public LinkedHashMap<String, Object> getMaps(int mapType) {
		
		if (map == null) {
			map = new LinkedHashMap<String, Object>();
		}
		// The same map object is cleared and reused, so a map returned earlier changes on the next
		// call, and an unknown type returns it empty.
		map.clear();
		if (mapType == RequestKey.GET_REPAIR_ITEM) {
			// LinkedHashMap keeps insertion order, so iteration yields keys "1" through "6" in
			// sequence.
			String[] keys = { "1", "2", "3", "4", "5", "6" };

			map.put(keys[0], "照明设施");
			map.put(keys[1], "住房主体设施");
			map.put(keys[2], "电器");
			map.put(keys[3], "线缆电路");
			map.put(keys[4], "供水设施");
			map.put(keys[5], "其他");

		} 
		
		
		return map;
	}

}
