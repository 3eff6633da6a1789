/*
 * Rewrites text so that each 8-character hex CNS code, marked either by a cnsd:code element or by
 * the #&^ prefix, becomes an HTML img tag built by cnsToImageUrl against a given base URL. Both
 * scanners repeatedly find the next marker, copy the text before it, emit the replacement and cut
 * the consumed prefix off source.
 */
package tw.com.alvivel.util;

public class CnsUtility {
	private final static String CNS_START = "<cnsd:code type=\"HEX8\" xmlns:cnsd=\"cnsd.xsd\">";
	private final static String CNS_END = "</cnsd:code>";
	private final static String ZX_CNS_HEAD = "#&^";
	public final static String BMP2PNG = "http://www.cns11643.gov.tw/cgi-bin/bmp2png";
	public final static String TTF2PNG = "http://www.cns11643.gov.tw/cgi-bin/ttf2png";

	//將XML包含CNS字的部分轉換成圖檔url
	public static String cnsdToImageUrl(String source, String style, String fontsize) {
		int length = source.length();
		StringBuffer ret = new StringBuffer();
		// Start tag, 8 code characters and end tag; a match must span exactly this many
		// characters.
		int cnsTagLength = CNS_START.length() + 8 + CNS_END.length();
		for (int i = 0; (i >= 0) && (i < length); ) {
			i = source.indexOf(CNS_START);
			// If there is no start tag, or too few characters remain for a full tag, the remainder
			// is copied and the scan ends.
			if ((i < 0) || (i >= length) || (i + cnsTagLength > source.length())) {
				ret.append(source);
				break;
			} else {
				ret.append(source.substring(0, i));
				// If the end tag does not follow exactly 8 characters later, only the start tag is
				// copied and scanning resumes after it.
				if (CNS_END.equals(source.substring(i + 8 + CNS_START.length(), i + cnsTagLength))) {
					String cns = source.substring(CNS_START.length() + i, 8 + i + CNS_START.length());
					// A code whose first character has value 142 keeps its original markup.
					if (cns.charAt(0) == 142) { //未定義字
						ret.append(source.substring(i, i + cnsTagLength));
					} else {
						ret.append(cnsToImageUrl(cns, style, fontsize));
					}
					i += cnsTagLength;
				} else {
					ret.append(CNS_START);
					i += CNS_START.length();
				}
				// Scanning continues on the unread rest, so each indexOf is relative to it.
				source = source.substring(i);
			}
		}
		return ret.toString();
	}

	//將含#&^標記之CNS字的部分轉換成圖檔url
	public static String zxCnsToImageUrl(String source, String style, String fontsize) {
		int length = source.length();
		StringBuffer ret = new StringBuffer();
		int cnsTagLength = ZX_CNS_HEAD.length() + 8;
		for (int i = 0; (i >= 0) && (i < length); ) {
			i = source.indexOf(ZX_CNS_HEAD);
			// In the main example, the marker at 0 becomes a tag and leaves 233#&^00033476, whose
			// marker at 3 gives the second tag. A marker too near the end to hold 8 code
			// characters is copied unchanged.
			if ((i < 0) || (i + 8 >= length) || (i + cnsTagLength > source.length())) {
				ret.append(source);
				break;
			} else {
				ret.append(source.substring(0, i));
				String cns = source.substring(ZX_CNS_HEAD.length() + i, 8 + i + ZX_CNS_HEAD.length());
				if (cns.charAt(0) == 142) { //未定義字
					ret.append(source.substring(i, i + cnsTagLength));
				} else {
					ret.append(cnsToImageUrl(cns, style, fontsize));
				}
				i += cnsTagLength;
				source = source.substring(i);
			}
		}
		return ret.toString();
	}

	//將CNS字的轉換成圖檔url
	public static String cnsToImageUrl(String source, String style, String fontsize) {
		int length = source.length();
		StringBuffer ret = new StringBuffer();
		if (length != 8) {
			return source;
		}
		// The first four hex digits become a decimal page and the last four pass through
		// unchanged, so 00033476 gives page=3&number=3476. Non-hex input throws
		// NumberFormatException.
		String page = String.valueOf(Integer.parseInt(source.substring(0, 4), 16) & 0xffff);
		String number = source.substring(4, 8);
		ret.append(new StringBuffer("<img src=\"").append(style).append("?page=").append(page).append("&number=").append(
			number).toString());
		// A null or empty fontsize falls back to 24x24.
		if ((fontsize != null) && (!"".equals(fontsize))) {
			ret.append(new StringBuffer("&fontsize=").append(fontsize).toString());
		} else {
			ret.append("&fontsize=24x24");
		}
		ret.append("\" alt=\"罕用字\" border=\"0\" align=\"absbottom\">");
		return ret.toString();
	}

	public static void main(String[] argv) {
		String cns = "測試<cnsd:code type=\"HEX8\" xmlns:cnsd=\"cnsd.xsd\">00033476</cnsd:code>123";
		System.out.println(CnsUtility.cnsdToImageUrl(cns, CnsUtility.BMP2PNG, "16x16"));
		System.out.println(CnsUtility.zxCnsToImageUrl("#&^00033476233#&^00033476", CnsUtility.BMP2PNG, "16x16"));
	}
}
