/*
 * Checks SelectOptionsTool's generated option lists and its bean-to-option conversion, and checks
 * that UploadFile reads a whole form file. Every option is a LabelValueBean, and assertList checks
 * only the size and the first and last entries, so the middle entries go unchecked.
 */
package tw.com.alvivel.j2ee.struts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.upload.FormFile;
import org.apache.struts.util.LabelValueBean;
import org.junit.Test;

/**
 * SelectOptionsTool and UploadFile.
 */
public class StrutsTest {

  private static void assertOption(String label, String value, Object option) {
    assertEquals(label, ((LabelValueBean) option).getLabel());
    assertEquals(value, ((LabelValueBean) option).getValue());
  }

  private static void assertList(List list, int size, String firstLabel, String firstValue,
                                 String lastLabel, String lastValue) {
    assertEquals(size, list.size());
    assertOption(firstLabel, firstValue, list.get(0));
    assertOption(lastLabel, lastValue, list.get(size - 1));
  }

  @Test
  public void buildsDateLists() {
    assertList(SelectOptionsTool.getYearList(2008, 2010), 3, "2008", "2008", "2010", "2010");
    // Values are zero-padded here while labels are not: 98 gives label 98 and value 098, while 100
    // stays 100.
    assertList(SelectOptionsTool.getYearList(98, 100), 3, "98", "098", "100", "100");
    // Months, days, hours and minutes keep plain labels but pad their values to two digits.
    assertList(SelectOptionsTool.getMonthList(), 12, "1", "01", "12", "12");
    assertList(SelectOptionsTool.getDayList(), 31, "1", "01", "31", "31");
    assertList(SelectOptionsTool.getHourList(), 24, "0", "00", "23", "23");
    assertList(SelectOptionsTool.getMinuteList(), 60, "0", "00", "59", "59");
    int year = Calendar.getInstance().get(Calendar.YEAR);
    // Card years run eleven entries from the current year, each valued by its last two digits.
    assertList(SelectOptionsTool.getCardYearList(), 11, String.valueOf(year),
               String.valueOf(year).substring(2), String.valueOf(year + 10),
               String.valueOf(year + 10).substring(2));
  }

  @Test
  public void convertsBeansToOptions() throws Exception {
    Map dept = new HashMap();
    dept.put("name", "研發部");
    Map first = new HashMap();
    first.put("id", "A1");
    first.put("dept", dept);
    Map second = new HashMap();
    second.put("id", "A2");
    second.put("dept", new HashMap());
    // The value comes from the id path and the label from the nested dept.name path. A department
    // map without a name yields an empty label, and a null list returns null.
    List options = SelectOptionsTool.convertListToOptions(Arrays.asList(first, second), "id", "dept.name");
    assertEquals(2, options.size());
    assertOption("研發部", "A1", options.get(0));
    assertOption("", "A2", options.get(1));
    assertNull(SelectOptionsTool.convertListToOptions(null, "id", "dept.name"));
  }

  @Test
  public void receivesWholeUpload() {
    final byte[] data = new byte[20000];
    Arrays.fill(data, 100, 19000, (byte) 7);
    // The proxy answers every FormFile method with a new stream over data, so this passes only
    // while receive needs nothing but the stream. All 20000 bytes, including the zero runs at both
    // ends, must come back.
    FormFile file = (FormFile) Proxy.newProxyInstance(FormFile.class.getClassLoader(),
        new Class[] {FormFile.class}, (proxy, method, args) -> new ByteArrayInputStream(data));
    assertArrayEquals(data, UploadFile.receive(file));
  }
}
