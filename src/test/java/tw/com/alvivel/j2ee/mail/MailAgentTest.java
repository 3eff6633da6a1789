/*
 * Sends ReplyMail messages through MailAgent to a GreenMail SMTP server on a free local port and
 * checks what arrives. The session is bound as mail/Session in the shared in-memory JNDI tree, so
 * MailAgent finds it by name. send runs the agent to completion, then checks sender, recipient,
 * subject and body of the newest message.
 */
package tw.com.alvivel.j2ee.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import tw.com.alvivel.j2ee.ServiceLocator;
import tw.com.alvivel.j2ee.ServiceLocatorTest;

public class MailAgentTest {

  private static GreenMail smtp;

  @BeforeClass
  public static void startSmtp() throws Exception {
    // dynamicPort picks a free port, which is then copied into the session's mail.smtp.port.
    smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    smtp.start();
    Properties mail = new Properties();
    mail.setProperty("mail.smtp.host", "127.0.0.1");
    mail.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    Context context = ServiceLocator.getInstance(ServiceLocatorTest.jndi()).getInitialcontext();
    context.createSubcontext("mail");
    context.bind("mail/Session", Session.getInstance(mail));
  }

  @AfterClass
  public static void stopSmtp() {
    smtp.stop();
  }

  private static MimeMessage send(ReplyMail reply, String format) throws Exception {
    // Counting messages first lets each of the two sends in one test find its own message by
    // index.
    int before = smtp.getReceivedMessages().length;
    MailAgent agent = new MailAgent(ServiceLocatorTest.jndi(), "mail/Session");
    agent.setReplyMail(reply);
    agent.setMailFormat(format);
    agent.start();
    // join waits for the agent thread, so sending has finished before the received count is
    // checked.
    agent.join();
    MimeMessage[] received = smtp.getReceivedMessages();
    assertEquals(before + 1, received.length);
    MimeMessage message = received[before];
    assertEquals("from@localhost", message.getFrom()[0].toString());
    assertEquals("to@localhost", message.getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals("回覆：申請案", message.getSubject());
    // Line endings are normalised to \n and both sides trimmed, since the transported body uses
    // CRLF breaks.
    assertEquals(reply.getContent().trim(), ((String) message.getContent()).replace("\r\n", "\n").trim());
    return message;
  }

  @Test
  public void sendsHtmlThenText() throws Exception {
    ReplyMail reply = new ReplyMail("to@localhost", "from@localhost", "回覆：申請案", "", "");
    reply.setHeaderHtml("您好");
    reply.addContentLineHtml("案件已受理");
    reply.setEndHtml("敬上");
    // With a null format the message goes out as big5 HTML.
    assertTrue(send(reply, null).getContentType().startsWith("text/html;charset=big5"));

    reply.setHeader("您好");
    // Content is emptied because the add methods append to the body built for the HTML send above.
    reply.setContent("");
    reply.addContentLine("案件已受理");
    reply.setEnd("敬上");
    // The second send asks for plain text explicitly, and the header must keep that exact type
    // string.
    assertTrue(send(reply, "text/plain; charset=big5").getContentType().startsWith("text/plain; charset=big5"));
  }
}
