/*
 * Turns each character of a text into lowercase toneless pinyin with pinyin4j and joins the
 * results. getPingYinInitial takes the first character of that string. The output format is set
 * once in the constructor and reused by every call.
 */
package com.obberel.service.constant;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.androidannotations.annotations.EBean;

/**
 * 汉字转拼音（小写、不带声调），用于地区按拼音排序和字母索引
 */
@EBean
public class PinYinUtils {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYinUtils() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 女 gives nv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，如"北京"得到"beijing"；非汉字原样保留
	 */
	public String getPingYin(String str) {
		StringBuilder pinyin = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] arr = null;
			try {
				arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// 多音字取第一个读音
			if (arr != null && arr.length > 0) {
				pinyin.append(arr[0]);
			} else {
				// Letters, digits and punctuation have no pinyin and are kept unchanged, including
				// their case. So "A1" stays "A1", and its initial is "A".
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}

	/**
	 * 首字母，如"北京"得到"b"；空名称得到空串
	 */
	public String getPingYinInitial(String str) {
		String pinyin = getPingYin(str);
		// A null str throws from toCharArray inside getPingYin.
		return pinyin.length() == 0 ? "" : pinyin.substring(0, 1);
	}
}
