/*
 * Pins the exact body ReplyMail assembles in text form and in HTML form.
 */
package tw.com.alvivel.j2ee.mail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReplyMailTest {

  private static final String LINE = "----------------------------------------------------";

  @Test
  public void buildsTextBody() {
    ReplyMail mail = new ReplyMail();
    mail.setHeader("您好");
    mail.addContentLine("a");
    mail.addSeperator();
    mail.addContentLine("b");
    mail.setEnd("敬上");
    // The expected string fixes the whole layout, including that the end text follows the last
    // content line with no break between them.
    assertEquals("您好\n\na\n" + LINE + "\nb敬上\n", mail.getContent());
  }

  @Test
  public void buildsHtmlBody() {
    ReplyMail mail = new ReplyMail("to@localhost", "from@localhost", "主旨", "", "");
    mail.setHeaderHtml("您好");
    mail.addContentLineHtml("a");
    mail.addSeperatorHtml();
    mail.addContent("<b>b</b>");
    mail.setEndHtml("敬上");
    // In HTML mode breaks become <BR>\n, and addContent inserts raw markup without adding a break.
    assertEquals("您好<BR>\n<BR>\na<BR>\n" + LINE + "<b>b</b>敬上<BR>\n", mail.getContent());
  }
}
