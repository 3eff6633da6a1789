/*
 * Formats and parses compact date strings in two calendars: ROC years, counted from 1911 and
 * zero-padded to three digits as in "0980101", and Western years as in "20090101". It also handles
 * six-digit HHmmss times. getDate(Date, int) is the one date formatter that the other getters
 * reach, and getDate(String, String) checks its parse by formatting the result back through it.
 * getDateString and getTimeString only insert separators into strings made elsewhere, while
 * cedateToChtdate and chtdateToCedate shift the year between the two systems. Every method is
 * static and keeps no shared state.
 */
package tw.com.alvivel.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtility {

	/**
	 * Takes the first three characters of today's ROC date, so for 2009 it returns "098"; getMonth
	 * and getDay slice the same seven-character string by position.
	 */
	public static String getYear() {
		return getDate().substring(0, 3);
	}

	public static String getMonth() {
		return getDate().substring(3, 5);
	}

	public static String getDay() {
		return getDate().substring(5, 7);
	}

	public static String getDate() {
		return getDate(new Date());
	}
	
	public static String getDate(Date dateInit) {
		return getDate(dateInit, 1);
	}
	
	/**
	 * 民國年月日相連性字串.
	 * @param dateInit
	 * @param systemVal 取得何系統時間 1 ==> 民國年 2 ==> 西元年
	 * @return 
	 */
	public static String getDate(Date dateInit, int systemVal) {
		// A null date yields an empty string rather than an exception.
		if (dateInit == null)
			return "";
		
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(dateInit);
		int year = 0, month = 0, date = 0;
		// Any systemVal other than 2 falls through to the ROC year, so 1 is not the only value
		// that selects it.
		if( systemVal == 2 ) {
			//西元年
			year = mycal.get(Calendar.YEAR);
		} else {
			//民國年
			year = mycal.get(Calendar.YEAR) - 1911;
		}
		
		// Calendar.MONTH is zero-based, hence the +1.
		month = mycal.get(Calendar.MONTH) + 1;
		date = mycal.get(Calendar.DATE);

		String strYear;
		// Years are padded to at least three digits, so ROC 98 becomes "098" and ROC years 1 to
		// 999 keep the result seven characters long; a four-digit Western year is left as is.
		if ( year < 10  ) {
			strYear = new StringBuffer("00").append(String.valueOf(year)).toString();
		} else if ( year < 100 ) {
			strYear = new StringBuffer("0").append(String.valueOf(year)).toString();
		} else {
			strYear = String.valueOf(year);
		}

		String strMonth;
		if ( month < 10  ) {
			strMonth = new StringBuffer("0").append(String.valueOf(month)).toString();
		} else {
			strMonth = String.valueOf(month);
		}

		String strDate;
		if ( date < 10  ) {
			strDate = new StringBuffer("0").append(String.valueOf(date)).toString();
		} else {
			strDate = String.valueOf(date);
		}
		
		return new StringBuffer(strYear)
		.append(strMonth)
		.append(strDate)
		.toString();
	}
	
	
	public static String getCeDate() {
		return getCeDate(new Date());
	}
	
	public static String getCeDate(Date dateInit) {
		return getDate(dateInit, 2);
	}
	
	/**
	 * 日期字串產生時間物件(民國年/西元年皆可)
	 * @param chtDate
	 * @param time
	 * @return Date
	 */
	public static Date getDate(String chtDate, String time) {
		int year=0, month=0, date=0;
		int hour=0, min=0, sec=0;
		
		// Length alone picks the calendar: seven characters are read as ROC yyyMMdd and eight as
		// Western yyyyMMdd, and any other length is rejected before parsing.
		if( chtDate == null || !(chtDate.length() == 7 || chtDate.length() == 8) ) {
			throw new RuntimeException("日期格式輸入不正確");
		}

		// The time must be exactly six characters, HHmmss; getDate(String) supplies "000000" for
		// midnight.
		if ( time == null || time.length() != 6 ) {
			throw new RuntimeException("時間格式輸入不正確");
		}

		// A NumberFormatException from non-digit input is rethrown as a RuntimeException with the
		// same message as a bad length.
		try {
			if( chtDate.length() == 7) {
				//民國年
				year = Integer.parseInt(chtDate.substring(0,3)) + 1911;
				month = Integer.parseInt(chtDate.substring(3,5));
				date = Integer.parseInt(chtDate.substring(5,7));
			} else {
				//西元年
				year = Integer.parseInt(chtDate.substring(0,4));
				month = Integer.parseInt(chtDate.substring(4,6));
				date = Integer.parseInt(chtDate.substring(6,8));
			}
		} catch( NumberFormatException nfe) {
			throw new RuntimeException("日期格式輸入不正確");
		}

		try {
			hour = Integer.parseInt(time.substring(0,2));
			min = Integer.parseInt(time.substring(2,4));
			sec = Integer.parseInt(time.substring(4,6));
		} catch( NumberFormatException nfe ) {
			throw new RuntimeException("時間格式輸入不正確");
		}

		Calendar mycal = Calendar.getInstance();
		// clear() resets the milliseconds and other fields taken from the current time, so equal
		// inputs give equal Date values.
		mycal.clear();
		mycal.set( year, month - 1, date, hour, min, sec );
		
		// The Calendar is lenient, so an impossible day rolls over instead of failing. For
		// example, "0980230" becomes 2009-03-02, formats back as "0980302", does not equal the
		// input, and ends in the "日期不存在" exception. Only the date part is compared here.
		if( chtDate.length() == 7 ) {
			if( chtDate.equals(getDate(mycal.getTime())) ) {
				return mycal.getTime();
			}
		} else {
			//西元年
			if( chtDate.equals(getCeDate(mycal.getTime())) ) {
				return mycal.getTime();
			}
		}

    	throw new RuntimeException("日期不存在");
	}

	public static Date getDate(String date) {
	    return getDate(date, "000000");
	}

	/**
	 * 取得前N天的日期 
	 * @param dateInit
	 * @param beforeDay
	 */
	public static Date getBeforeDate(Date dateInit, long beforeDay) {
		// A day is taken as a fixed 86,400,000 ms. Because beforeDay is long, the product is
		// computed in long, so 30 days gives 2,592,000,000 without int overflow.
		return new Date( dateInit.getTime() - beforeDay * 24 * 60 * 60 * 1000);
	}
	
	public static Date getBeforeDate(long beforeDay) {
		return getBeforeDate(new Date(), beforeDay);
	}

	/**
	 * 取得後N天的日期
	 * @param dateInit
	 * @param afterDay
	 */
	public static Date getAfterDate(Date dateInit, long afterDay) {
		// Uses the same fixed-length day arithmetic as getBeforeDate, added instead of subtracted.
		return new Date( dateInit.getTime() + afterDay * 24 * 60 * 60 * 1000);
	}
	
	public static Date getAfterDate(long afterDay) {
		return getAfterDate(new Date(), afterDay);
	}
	
	/**
	 * 將長度為七或八的日期字串加入分隔符號
	 * @param date
	 * @param symbol 0為/,1為年月日
	 * @return
	 */
	public static String getDateString(String date, int symbol) {

		// Blank input returns an empty string, and strings shorter than six characters come back
		// unchanged.
		if( date == null || date.trim().equals("") ) {
			return "";
		}

		if(date.length()<6) {
			//日期長度不正確
			return date;
		}

		String addDesc = "";
		//西元年
		if (date.length()==8) {
			// Western dates in or before 1911 become a count of years before the ROC, marked with
			// "前 ". For example, 19000101 becomes "120101" and shows with symbol 0 as "前 12/1/1".
			int idate = Integer.parseInt(date.substring(0,4));
			//民國前
			if (idate<=1911) {
				//轉成民國前年數
				date = String.valueOf(1912-idate) + date.substring(4,8);
				addDesc = "前 ";
			//民國後	
			} else {
				//直接轉換,不加符號
				date = cedateToChtdate(date);
			}
		}

		// Fields are read from the end: the last two characters are the day, the two before them
		// the month, and all the rest the year. Parsing to int drops leading zeros, so "0980101"
		// becomes "98/1/1" with symbol 0 and "98年1月1日" with symbol 1; non-digits throw
		// NumberFormatException.
		StringBuffer day = new StringBuffer(String.valueOf(Integer.parseInt(date.substring(date.length()-2))));
		StringBuffer month = new StringBuffer(String.valueOf(Integer.parseInt(date.substring(date.length()-4,date.length()-2))));
		StringBuffer year = new StringBuffer(String.valueOf(Integer.parseInt(date.substring(0,date.length()-4))));

		// A symbol other than 0 or 1 adds no separators, giving "9811" for the example above.
		switch(symbol) {
		case 0:
			year.append("/");
			month.append("/");
			break;
		case 1:
			year.append("年");
			month.append("月");
			day.append("日");
			break;
		}
		return new StringBuffer(addDesc).append(year.append(month).append(day).toString()).toString();
	}

	/**
	 * 回傳現在的系統時間日期(HH:MM:SS)
	 * @return String ===> HHMMSS
	 */
	public static String getTime() {
		return getTime(new Date());
	}

	/**
	 * 回傳指定日期的系統時間日期(HH:MM:SS)
	 * @param dateInit
	 * @return String ===> HHMMSS
	 */
	public static String getTime(Date dateInit) {
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(dateInit);

		// HOUR_OF_DAY gives the 24-hour value, so 15:00:00 becomes "150000".
		int hour = mycal.get(Calendar.HOUR_OF_DAY);
		int minute = mycal.get(Calendar.MINUTE);
		int second = mycal.get(Calendar.SECOND);

		String strhour;
		if( hour < 10  ) {
			strhour = new StringBuffer("0").append(String.valueOf(hour)).toString();
		} else {
			strhour = String.valueOf(hour);
		}
		
		String strminute;
		if( minute < 10  ) {
			strminute = new StringBuffer("0").append(String.valueOf(minute)).toString();
		} else {
			strminute = String.valueOf(minute);
		}

		String strsecond;
		if( second < 10  ) {
			strsecond = new StringBuffer("0").append(String.valueOf(second)).toString();
		} else {
			strsecond = String.valueOf(second);
		}

		return new StringBuffer(strhour).append(strminute).append(strsecond).toString();
	}
	
	/**
	 * 將長度為六的時間字串加入分隔符號
	 * @param time
	 * @param symbol 0為:,1為時分秒
	 * @return
	 */
	public static String getTimeString(String time, int symbol) {

		if( time == null || time.trim().equals("") ) {
			return "";
		}

		if(time.length()<6) {
			//時間長度不正確
			return time;
		}

		// Unlike getDateString, the parts stay as text, so leading zeros are kept. For example,
		// "093005" becomes "09:30:05" with symbol 0 or "09點30分05秒" with symbol 1. Any characters
		// before the last four form the hour.
		StringBuffer second = new StringBuffer(time.substring(time.length()-2));
		StringBuffer minute = new StringBuffer(time.substring(time.length()-4,time.length()-2));
		StringBuffer hour = new StringBuffer(time.substring(0,time.length()-4));

		switch(symbol) {
		case 0:
			hour.append(":");
			minute.append(":");
			break;
		case 1:
			hour.append("點");
			minute.append("分");
			second.append("秒");
			break;
		}
		return hour.append(minute).append(second).toString();
	}
	
	/**
	 * 西元轉民國
	 * @param cedate
	 * @return String
	 */
	public static String cedateToChtdate(String cedate) {
		// Only eight-character input is converted; anything else, null included, is returned
		// unchanged. The year is reduced by 1911 and passed with width 3 to StringUtility.fillZero
		// before the month and day are appended.
		if(cedate!=null && cedate.length()==8) {
			int date = Integer.parseInt(cedate.substring(0,4));
			int year = date-1911;
			StringBuffer chtdate = new StringBuffer(StringUtility.fillZero(String.valueOf(year),3));
			chtdate.append(cedate.substring(4,8));
			return chtdate.toString();
		}
		return cedate;
	}

	/**
	 * 民國轉西元
	 * @param chtdate
	 * @return String
	 */
	public static String chtdateToCedate(String chtdate) {
		return chtdateToCedate(chtdate, false);
	}

	/**
	 * 民國轉西元
	 * @param chtdate
	 * @param beforeCht true為民國前,false為民國後
	 * @return String
	 */
	public static String chtdateToCedate(String chtdate, boolean beforeCht) {
		if(chtdate!=null && chtdate.length()==7) {
			int year = 0;
			
			// With beforeCht true, this inverts the pre-ROC count used by getDateString: "0120101"
			// gives 1912 - 12 = 1900, so "19000101". Otherwise 98 + 1911 gives "20090101".
			if( beforeCht ) {
				year = 1912 - Integer.parseInt(chtdate.substring(0,3));
			} else {
				year = Integer.parseInt(chtdate.substring(0,3)) + 1911;
			}

			StringBuffer cedate = new StringBuffer(String.valueOf(year));

			cedate.append(chtdate.substring(3,7));
			return cedate.toString();
		}
		return chtdate;
	}
	
	/**
	 * 系統測試Function
	 * @param argv
	 */
	public static void main(String[] argv) {
		// Prints tomorrow, today's ROC year, month and day, and the epoch milliseconds for
		// 2009-01-01 parsed from both calendars with and without an explicit time. The ROC and
		// Western strings name the same day, so the paired values are equal.
		System.out.println( getAfterDate(1).toString() );
		System.out.println( getYear() );
		System.out.println( getMonth() );
		System.out.println( getDay() );
		System.out.println( getDate("0980101").getTime() );
		System.out.println( getDate("20090101").getTime() );
		System.out.println( getDate("0980101", "000000").getTime() );
		System.out.println( getDate("20090101", "000000").getTime() );
	}

}
