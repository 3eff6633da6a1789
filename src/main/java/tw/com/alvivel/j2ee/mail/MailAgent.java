/*
 * Sends one reply mail on its own thread. The constructor looks up a mail Session through
 * ServiceLocator by JNDI name. setReplyMail must be called before start, and setMailFormat may be
 * called too. run then builds a MimeMessage from the ReplyMail and hands it to Transport. If the
 * lookup throws NamingException, the trace is printed and session stays null.
 */
package tw.com.alvivel.j2ee.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.NamingException;

import tw.com.alvivel.j2ee.ServiceLocator;

public class MailAgent extends Thread {

  private ReplyMail replyMail;

  private Session session;

  private String mailFormat;

  public MailAgent(Properties jndiProps, String jndiName){

    try
    {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(jndiProps);

        this.session = serviceLocator.getMailSession(jndiName);
    }
    catch (NamingException ex)
    {
        ex.printStackTrace();
    }

  }

  public void setReplyMail(final ReplyMail replyMail) {
    this.replyMail = replyMail;
  }

  public void setMailFormat(final String mailFormat) {
    this.mailFormat = mailFormat;
  }
 
  public void run()
  {
    try {
      MimeMessage message = new MimeMessage(session);
      message.setFrom(new InternetAddress(replyMail.getMailfrom()));
      // The recipient string is parsed as an address list, so one ReplyMail can hold several
      // comma-separated addresses.
      message.setRecipients(Message.RecipientType.TO, replyMail.getMailto());
      message.setSubject(replyMail.getSubject(), "big5");
      message.setSentDate(new Date());

      // A null or empty format falls back to HTML in big5; any other value is used unchanged as
      // the full content type.
      if (mailFormat == null || mailFormat.equals("")) {
        message.setContent(replyMail.getContent(), "text/html;charset=big5");
      } else {
        message.setContent(replyMail.getContent(), mailFormat);
      }

      Transport.send(message);
    } catch (MessagingException e) {
      e.printStackTrace();
    }
  }//end run

}
