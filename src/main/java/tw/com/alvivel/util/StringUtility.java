package tw.com.alvivel.util;

public class StringUtility {

	/**
	 * 字串左方補 0 至指定長度, 已達長度者不變
	 * @param source
	 * @param length
	 * @return String
	 */
	public static String fillZero(String source, int length) {
		StringBuffer ret = new StringBuffer();
		for (int i = source.length(); i < length; i++) {
			ret.append("0");
		}
		return ret.append(source).toString();
	}
}
