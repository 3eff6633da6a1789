/*
 * Builds a SQL WHERE clause one condition per call: a blank clause starts with WHERE, otherwise
 * the condition is joined with AND, and a null or blank value leaves the clause unchanged.
 */
package tw.com.alvivel.util;

public class DatabaseUtility {
	/**
	    取得資料庫查詢語法的Where或AND指令
	    @param oldWhere:舊的Where指令
	    @param fieldName:要加入的欄位名稱
	    @param valueHead:欄位值的開頭條件文字（如：>LIKE'）
	    @param value:欄位值
	    @param valueEnd:欄位值的結尾條件文字（如：'）
	    @return 新的Where指令
	   */
	public static String getWhereAndStmt(String oldWhere, String fieldName, String valueHead, String value, String valueEnd) {
		if (value == null) {
			return oldWhere;
		}
		value = value.trim();
		if ("".equals(value)) {
			return oldWhere;
		}
		value = value.replace("'", "''");
		// oldWhere must be non-null. Value ab'c with head LIKE ' and end %' on a blank clause
		// gives WHERE NAME LIKE 'ab''c%'.
		if ("".equals(oldWhere.trim()))
			return new StringBuffer(" WHERE ").append(fieldName).append(" ").append(valueHead).append(value).append(
				valueEnd).toString();
		else
			return new StringBuffer(oldWhere).append("\n AND ").append(fieldName).append(" ").append(valueHead).append(
				value).append(valueEnd).append(" ").toString();
	}
}
