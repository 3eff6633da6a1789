/*
 * Static builders of Struts LabelValueBean lists for HTML select options. They cover fixed numeric
 * ranges for date and time fields, and a card-year list running from the current year. They also
 * convert arbitrary beans to options through property names. Each call returns a fresh list that
 * the caller owns.
 */
package tw.com.alvivel.j2ee.struts;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.LabelValueBean;

import tw.com.alvivel.util.StringUtility;

public class SelectOptionsTool {

  public static ArrayList getYearList(final int beginYear, final int endYear) {
    ArrayList arraylist = new ArrayList();
    for (int yearAD = beginYear; yearAD <= endYear; yearAD++) {
      // The test uses beginYear, not yearAD, so every value in the range goes through fillZero
      // with width 3 once the range starts below 1000. The label stays the plain number.
      if (beginYear < 1000) {
        String k = String.valueOf(yearAD);
        arraylist.add(new LabelValueBean(k, StringUtility.fillZero(k, 3)));
      } else {
        arraylist.add(new LabelValueBean(String.valueOf(yearAD),
                                         String.valueOf(yearAD)));
      }
    }
    return arraylist;
  }

  public static ArrayList getMonthList() {
    ArrayList arraylist = new ArrayList();
    for (int i = 1; i <= 12; i++) {
      String k = String.valueOf(i);
      // The label is the plain number 1 to 12, while the value comes from fillZero with width 2.
      arraylist.add(new LabelValueBean(k, StringUtility.fillZero(k, 2)));
    }
    return arraylist;
  }

  public static ArrayList getDayList() {
    ArrayList arraylist = new ArrayList();
    for (int i = 1; i <= 31; i++) {
      String k = String.valueOf(i);
      arraylist.add(new LabelValueBean(k, StringUtility.fillZero(k, 2)));
    }
    return arraylist;
  }

  /**
   * Returns eleven entries: the current year and the ten after it, inclusive.
   */
  public static ArrayList getCardYearList() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    int NowYear = cal.get(Calendar.YEAR); //current year

    ArrayList arraylist = new ArrayList();
    for (int i = NowYear; i <= NowYear + 10; i++) {
      String k = String.valueOf(i);
      // substring(2) keeps the last two digits of a four-digit year as the value, so 1234 gives
      // value "34" with label "1234".
      arraylist.add(new LabelValueBean(k, k.substring(2)));
    }
    return arraylist;
  }

  public static ArrayList getHourList() {
    ArrayList arraylist = new ArrayList();
    for (int i = 0; i <= 23; i++) {
      String k = String.valueOf(i);
      arraylist.add(new LabelValueBean(k, StringUtility.fillZero(k, 2)));
    }
    return arraylist;
  }

  public static ArrayList getMinuteList() {
    ArrayList arraylist = new ArrayList();
    for (int i = 0; i <= 59; i++) {
      String k = String.valueOf(i);
      arraylist.add(new LabelValueBean(k, StringUtility.fillZero(k, 2)));
    }
    return arraylist;
  }

  /**
   * Seconds share the minute range 0 to 59.
   */
  public static ArrayList getSecondList() {
    return getMinuteList();
  }

  /**
   * keyProperty is read as each option's value and valueProperty as its label, because
   * LabelValueBean takes the label first. Nested paths such as "a.b" are accepted. A null source
   * returns null, not an empty list, and a null property becomes "".
   */
  public static List convertListToOptions(Collection source,
                                          String keyProperty,
                                          String valueProperty) throws
      IllegalAccessException, InvocationTargetException,
      NoSuchMethodException {
    if (source == null) {
      return null;
    }

    // LinkedList keeps the source's iteration order.
    List options = new LinkedList();
    for (Iterator i = source.iterator(); i.hasNext(); ) {
      Object eachItem = i.next();
      Object value = PropertyUtils.getNestedProperty(eachItem,
          keyProperty);
      Object label = PropertyUtils.getNestedProperty(eachItem,
          valueProperty);

      String valueStr = "";
      String labelStr = "";
      if (value != null) {
        valueStr = value.toString();
      }
      if (label != null) {
        labelStr = label.toString();
      }

      options.add(new LabelValueBean(labelStr, valueStr));
    }
    return options;
  }
}
