package com.obberel.service.constant;

import com.obberel.service.model.CityParam;
import com.obberel.service.model.ProvinceParam;
import com.obberel.service.model.RegionInfo;

import java.util.Comparator;

/**
 * 
 * 按拼音对地区排序的比较类，字母开头的排在前面
 *
 */
public class ObjectComparator<T> implements Comparator<Object> {

	/**
	 * Entries whose pinyin starts with a letter sort before all others. Ties use case-insensitive
	 * pinyin order. Both arguments must be RegionInfo, ProvinceParam or CityParam with non-empty
	 * pinyin.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		boolean isLetterOne = false;
		boolean isLetterTwo = false;
		String letterOne = null;
		String letterTwo = null;
		letterOne = pinyin(lhs);
		isLetterOne = Character.isLetter(letterOne.charAt(0));
		letterTwo = pinyin(rhs);
		isLetterTwo = Character.isLetter(letterTwo.charAt(0));
		// Only the sign of MIN_VALUE and MAX_VALUE matters to the sort.
		if (isLetterOne && !isLetterTwo) {
			return Integer.MIN_VALUE;
		} else if (!isLetterOne && isLetterTwo) {
			return Integer.MAX_VALUE;
		}
		return letterOne.compareToIgnoreCase(letterTwo);
	}

	/** 地区（RegionInfo）、省份（ProvinceParam）或城市（CityParam）的拼音 */
	private static String pinyin(Object o) {
		if (o instanceof RegionInfo) {
			return ((RegionInfo) o).getPinyin();
		}
		return o instanceof ProvinceParam ? ((ProvinceParam) o).pinyin : ((CityParam) o).pinyin;
	}

}
