package com.evvitro.rocki.app.activity.register.country;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换为汉语拼音，用于国家名称排序
 */
public class CharacterParserUtil {

	private static CharacterParserUtil characterParser = new CharacterParserUtil();

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public CharacterParserUtil() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParserUtil getInstance() {
		return characterParser;
	}

	/**
	 * Spells each Chinese character of the text by its (first) pinyin reading and keeps every
	 * other character as it is, e.g. "中国" gives "zhongguo" and "Chile" stays "Chile".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
