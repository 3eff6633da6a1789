/*
 * Starts an embedded Jetty server with CharsetConvertFilter on every request path and two
 * servlets. One echoes the decoded name parameter with the request encoding; the other always
 * fails. A form post carrying MS950 percent-escapes must come back decoded, with MS950 as both
 * request encoding and response charset. That shows the encoding is set before the servlet reads
 * parameters. The failing servlet checks that an error thrown behind the filter still ends in a
 * 500.
 */
package tw.com.alvivel.j2ee.filter;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import tw.com.alvivel.io.InputStreamReader;

public class CharsetConvertFilterTest {

  @Test
  public void readsAndWritesMs950() throws Exception {
    ServletContextHandler context = new ServletContextHandler();
    context.addFilter(CharsetConvertFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
    context.addServlet(new ServletHolder(new HttpServlet() {
      protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain");
        response.getWriter().print(request.getParameter("name") + "|" + request.getCharacterEncoding());
      }
    }), "/echo");
    context.addServlet(new ServletHolder(new HttpServlet() {
      protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        throw new ServletException("broken");
      }
    }), "/broken");
    // Port 0 lets the system pick a free port, read back from the connector after start.
    Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    server.setHandler(context);
    server.start();
    try {
      int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
      HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/echo").openConnection();
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // The body is pure ASCII because URLEncoder has already turned the MS950 bytes into %XX
      // escapes.
      connection.getOutputStream().write(("name=" + URLEncoder.encode("中文", "MS950")).getBytes("US-ASCII"));
      // The servlet sets only text/plain, so the charset part of the header has to come from the
      // filter.
      assertEquals("text/plain;charset=MS950", connection.getContentType());
      // The reply is decoded as MS950, so matching 中文 confirms the response writer encoded it that
      // way.
      assertEquals("中文|MS950", new String(InputStreamReader.read(connection.getInputStream()), "MS950"));
      assertEquals(500, ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/broken").openConnection()).getResponseCode());
    } finally {
      server.stop();
    }
  }
}
