package tw.com.alvivel.j2ee.mail;

import java.io.Serializable;

/**
 * Builds a reply body as header, then content, then end. The text and HTML methods differ only in
 * the break they insert: "\n" for text and "<BR>\n" for HTML.
 */
public class ReplyMail implements Serializable {
  /**
   * 回信的收件 e-mail address
   */
  private StringBuffer mailto = new StringBuffer();

  /**
   * 分隔線
   */
  private static final String SEPARATOR =
      "----------------------------------------------------";

  /**
   * 回信的主旨
   */
  private StringBuffer subject = new StringBuffer();

  /**
   * 回信的信頭
   */
  private StringBuffer header = new StringBuffer();

  /**
   * 回信的信尾
   */
  private StringBuffer end = new StringBuffer();

  /**
   * 回信的內容
   */
  private StringBuffer content = new StringBuffer();

  /**
   * mailfrom
   */
  private StringBuffer mailfrom = new StringBuffer();

  public ReplyMail() {
  }

  /**
   * constructor of ReplyMail.java
   *
   * @param aMailto,
   *            回信的收件 e-mail address
   * @param aMailfrom,
   *            回信的發件 e-mail address
   * @param aSubject,
   *            回信的主旨
   * @param aHeader,
   *            回信的信頭
   * @param aEnd,
   *            回信的信尾
   */
  public ReplyMail(final String aMailto, final String aMailfrom,
                   final String aSubject, final String aHeader, final String aEnd
                  ) {
    // Unlike setHeader and setEnd, these values are stored as given, with no line break appended.
    // Content starts empty.
    mailto = new StringBuffer(aMailto);
    mailfrom = new StringBuffer(aMailfrom);
    subject = new StringBuffer(aSubject);
    header = new StringBuffer(aHeader);
    end = new StringBuffer(aEnd);
  }

  /**
   * getter of mailto
   *
   * @return 回信的收件 e-mail address
   */
  public String getMailto() {
    return mailto.toString();
  }

  /**
   * setter of mailto
   *
   * @param newMailto
   *            回信的收件 e-mail address
   * @see getMailto
   */
  public void setMailto(final String newMailto) {
    mailto = new StringBuffer(newMailto);
  }

  /**
   * getter of subject
   *
   * @return 回信的主旨
   */
  public String getSubject() {
    return subject.toString();
  }

  /**
   * setter of subject
   *
   * @param newSubject,
   *            回信的主旨
   * @see getSubject
   */
  public void setSubject(final String newSubject) {
    subject = new StringBuffer(newSubject);
  }

  /**
   * getter of header
   *
   * @return 回信的信頭
   */
  public String getHeader() {
    return header.toString();
  }

  /**
   * setter of header
   *
   * @param newHeader
   *            回信的信頭
   * @see getHeader
   */
  public void setHeader(final String newHeader) {
    // The break goes after the header. Because content lines put their break first,
    // setHeader("Hi") followed by addContentLine("x") yields "Hi\n\nx".
    header = new StringBuffer(newHeader + "\n");
  }

  /**
   * setter of header
   *
   * @param newHeader,
   *            Html 形式的回信的信頭
   * @see getHeader
   */
  public void setHeaderHtml(final String newHeader) {
    header = new StringBuffer(newHeader + "<BR>\n");
  }

  /**
   * getter of end
   *
   * @return 回信的信尾
   */
  public String getEnd() {
    return end.toString();
  }

  /**
   * setter of end
   *
   * @param newEnd
   *            回信的信尾
   * @see getEnd
   */
  public void setEnd(final String newEnd) {
    end = new StringBuffer(newEnd + "\n");
  }

  /**
   * setter of end
   *
   * @param newEnd,
   *            Html 形式的回信的信尾
   * @see getEnd
   */
  public void setEndHtml(final String newEnd) {
    end = new StringBuffer(newEnd + "<BR>\n");
  }

  /**
   * adder of content
   *
   * @param newContentLine
   *            新增的內容行
   */
  public void addContentLine(final String newContentLine) {
    // The break goes before the new line, so the first added line also starts on a new line.
    // Adding "a" and then "b" gives "\na\nb".
    content.append(new StringBuffer("\n").append(newContentLine).toString());
  }

  /**
   * addContentLineHtml
   *
   * @param newContentLine
   *            Html 形式的新增內容行
   */
  public void addContentLineHtml(final String newContentLine) {
    content.append(new StringBuffer("<BR>\n").append(newContentLine).toString());
  }

  /**
   * addContent
   *
   * @param newContent
   *            String
   */
  public void addContent(final String newContent) {
    content.append(newContent);
  }

  /**
   * getter of content
   *
   * @return 回信的內容
   */
  public String getContent() {
    // A new buffer is built on every call, so reading the content never changes the stored parts.
    return new StringBuffer(header).append(content).append(end).toString();
  }

  /**
   * getMailfrom
   *
   * @return String
   */
  public String getMailfrom() {
    return mailfrom.toString();
  }

  /**
   * setMailfrom
   *
   * @param newMailfrom
   *            String
   */
  public void setMailfrom(final String newMailfrom) {
    mailfrom = new StringBuffer(newMailfrom);
  }

  /**
   * setContent
   *
   * @param newContent
   *            String
   */
  public void setContent(final String newContent) {
    // Replaces every line added so far. The header and end are kept.
    content = new StringBuffer(newContent);
  }

  /**
   加入分隔線
   */
  public void addSeperator() {
    // The separator starts on a new line, the same way addContentLine does.
    content.append(new
        StringBuffer("\n").append(SEPARATOR).toString());
  }

  /**
   加入 Html 形式的分隔線
   */
  public void addSeperatorHtml() {
    content.append(new
        StringBuffer("<BR>\n").append(SEPARATOR).toString());
  }

}
