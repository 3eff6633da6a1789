/*
 * Tests date conversion between Java Date values and fixed-width digit strings in two calendars:
 * the ROC year (CE year minus 1911, zero-padded to three digits) and the CE year. Each test builds
 * expected Date values with the local helper, so parsing and formatting are compared in the
 * default time zone.
 */
package tw.com.alvivel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilityTest {

	private static Date date(int year, int month, int day, int hour, int min, int sec) {
		Calendar cal = Calendar.getInstance();
		// Clearing first zeroes the milliseconds; otherwise the current time's millis would make
		// Date equality with parsed values fail.
		cal.clear();
		// Calendar months are zero-based, so January passed as 1 becomes 0.
		cal.set(year, month - 1, day, hour, min, sec);
		return cal.getTime();
	}

	@Test
	public void formatsRocAndCeDates() {
		// 2009 minus 1911 gives ROC year 98, written as 098.
		Date d = date(2009, 1, 5, 9, 5, 7);
		assertEquals("0980105", DateUtility.getDate(d));
		assertEquals("20090105", DateUtility.getCeDate(d));
		assertEquals("090507", DateUtility.getTime(d));
	}

	@Test
	public void parsesRocAndCeDates() {
		assertEquals(date(2009, 1, 5, 0, 0, 0), DateUtility.getDate("0980105"));
		assertEquals(date(2009, 1, 5, 12, 34, 56), DateUtility.getDate("20090105", "123456"));
	}

	private static void assertFails(String date, String time, String message) {
		try {
			DateUtility.getDate(date, time);
			// fail throws an AssertionError, which the RuntimeException catch does not swallow, so
			// accepted input fails the test.
			fail(date + " " + time);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void rejectsBadInput() {
		// Six digits is too short for a seven-digit ROC date, and February 30 does not exist.
		assertFails("980105", "000000", "日期格式輸入不正確");
		assertFails("0980105", "0000", "時間格式輸入不正確");
		assertFails("0980230", "000000", "日期不存在");
	}

	@Test
	public void buildsDateAndTimeStrings() {
		assertEquals("98/1/5", DateUtility.getDateString("0980105", 0));
		assertEquals("98年1月5日", DateUtility.getDateString("20090105", 1));
		// Years before 1912 are written with a prefix: 1912 minus 1901 is 11.
		assertEquals("前 11年1月5日", DateUtility.getDateString("19010105", 1));
		assertEquals("09:05:07", DateUtility.getTimeString("090507", 0));
		assertEquals("09點05分07秒", DateUtility.getTimeString("090507", 1));
	}

	@Test
	public void convertsBetweenCeAndRoc() {
		assertEquals("0980105", DateUtility.cedateToChtdate("20090105"));
		assertEquals("0010105", DateUtility.cedateToChtdate("19120105"));
		assertEquals("20090105", DateUtility.chtdateToCedate("0980105"));
		// The true flag reads the year as before the ROC epoch, so 011 maps to 1901 rather than
		// 1922.
		assertEquals("19010105", DateUtility.chtdateToCedate("0110105", true));
	}

	@Test
	public void shiftsByDays() {
		Date d = date(2009, 1, 5, 9, 5, 7);
		assertEquals(date(2009, 1, 3, 9, 5, 7), DateUtility.getBeforeDate(d, 2));
		assertEquals(date(2009, 1, 7, 9, 5, 7), DateUtility.getAfterDate(d, 2));
	}
}
