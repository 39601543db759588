package com.obberel.service.constant;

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
	 * pinyin order. Both arguments must be RegionInfo with non-empty pinyin.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		boolean isLetterOne = false;
		boolean isLetterTwo = false;
		String letterOne = null;
		String letterTwo = null;
		if (lhs instanceof RegionInfo) {
			RegionInfo selectedCityEntityOne = (RegionInfo) lhs;
			letterOne = selectedCityEntityOne.getPinyin();
			char arr[] = letterOne.toCharArray();
			isLetterOne = Character.isLetter(arr[0]);
			RegionInfo selectedCityEntityTwo = (RegionInfo) rhs;
			letterTwo = selectedCityEntityTwo.getPinyin();
			char arr1[] = letterTwo.toCharArray();
			isLetterTwo = Character.isLetter(arr1[0]);
		}
		// Only the sign of MIN_VALUE and MAX_VALUE matters to the sort.
		if (isLetterOne == true && isLetterTwo == false) {
			return Integer.MIN_VALUE;
		} else if (isLetterOne == false && isLetterTwo == true) {
			return Integer.MAX_VALUE;
		}
		return letterOne.compareToIgnoreCase(letterTwo);
	}

}
