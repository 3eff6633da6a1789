/*
 * Runs RowsReport, an IReportBase subclass, in embedded Jetty. Its resource base is a temporary
 * folder holding a compiled rows.jasper and an empty tmp directory. Tests request the report as
 * HTML, PDF and XML, from beans or from an H2 connection. They check that HTML is written under
 * tmp and reached by redirect, and that two overlapping requests keep their own data. They also
 * check that a missing data source ends in a 500 page carrying IReportBase's message.
 */
package tw.com.alvivel.j2ee.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tw.com.alvivel.io.InputStreamReader;
import tw.com.alvivel.util.FileUtility;

public class IReportBaseTest {

  @ClassRule
  public static TemporaryFolder webapp = new TemporaryFolder();

  private static Connection db;

  private static Server server;

  private static String base;

  /**
   * Counts requests into the servlet; an "echo" request waits up to a second for the next one.
   */
  private static CountDownLatch entered = new CountDownLatch(0);

  /**
   * Fills rows.jasper from beans, from the report's own query over a Connection, from the
   * request's "name", or from nothing, as the "source" parameter asks.
   */
  public static class RowsReport extends IReportBase {

    /**
     * HTML output lands in the tmp folder made in start, and the redirect points at /app/tmp/, so
     * this directory is taken as a path under the web root.
     */
    protected String getReportTempDir() {
      return "/tmp/";
    }

    protected String getJasperFileName() {
      // Counting down marks that a request has entered the servlet; on the default zero-count
      // latch it does nothing.
      entered.countDown();
      return "/rows.jasper";
    }

    protected Map getParameters() {
      return new HashMap();
    }

    protected Object getDBSource() {
      // Reads the request held by IReportBase, so concurrent requests must each see their own
      // here, which keepsConcurrentRequestsApart relies on.
      String source = request.getParameter("source");
      if ("beans".equals(source))
        return new Object[] {Collections.singletonMap("name", "Alpha"), Collections.singletonMap("name", "Beta")};
      if ("echo".equals(source)) {
        try {
          // Waits until both echo requests have passed getJasperFileName, so both are inside the
          // servlet before either reads its name, or gives up after a second.
          entered.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return new Object[] {Collections.singletonMap("name", request.getParameter("name"))};
      }
      // Any other source, including none, yields null, which IReportBase rejects with the message
      // checked in failsWithoutSource.
      return "db".equals(source) ? db : null;
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    webapp.newFolder("tmp");
    // The report is compiled once from rows.jrxml next to this class straight into the web root.
    JasperCompileManager.compileReportToFile(IReportBaseTest.class.getResource("rows.jrxml").getPath(),
                                             new File(webapp.getRoot(), "rows.jasper").getPath());
    // The connection stays open until stop, which keeps this unnamed in-memory database and its
    // rows alive.
    db = DriverManager.getConnection("jdbc:h2:mem:report");
    // Both statements run in one execute; the report's own query reads these two rows through the
    // Connection.
    db.createStatement().execute("create table FRUIT (NAME varchar(20)); insert into FRUIT values ('Gamma'), ('Delta')");

    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/app");
    context.setResourceBase(webapp.getRoot().getPath());
    context.addServlet(RowsReport.class, "/report");
    server = new Server(new InetSocketAddress("127.0.0.1", 0));
    server.setHandler(context);
    server.start();
    base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/report?";
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
    db.close();
  }

  private static HttpURLConnection get(String query) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base + query).openConnection();
    // Redirects are not followed, so the HTML test can see the 302 and its Location header.
    connection.setInstanceFollowRedirects(false);
    return connection;
  }

  private static String xml(String query) throws Exception {
    return new String(InputStreamReader.read(get("reportFormat=xml&" + query).getInputStream()), "UTF-8");
  }

  @Test
  public void exportsHtmlFile() throws Exception {
    HttpURLConnection connection = get("reportFormat=html&source=beans");
    assertEquals(302, connection.getResponseCode());
    String location = connection.getHeaderField("Location");
    // The file name is report plus digits and .html. The part from /tmp/ on is resolved inside the
    // temporary web root to read the file.
    assertTrue(location, location.matches(".*/app/tmp/report\\d+\\.html"));
    String html = FileUtility.getFileString(new File(webapp.getRoot(), location.substring(location.indexOf("/tmp/"))).getPath());
    assertTrue(html.contains("Alpha") && html.contains("Beta"));
  }

  @Test
  public void exportsPdfAndXml() throws Exception {
    HttpURLConnection pdf = get("reportFormat=pdf&source=beans");
    assertEquals("application/pdf", pdf.getContentType());
    // ISO-8859-1 maps each byte to one char, so the %PDF signature can be checked on the raw
    // bytes.
    assertTrue(new String(InputStreamReader.read(pdf.getInputStream()), "ISO-8859-1").startsWith("%PDF"));

    String xml = xml("source=db");
    assertTrue(xml, xml.contains("<jasperPrint") && xml.contains("Gamma") && xml.contains("Delta"));
  }

  @Test
  public void keepsConcurrentRequestsApart() throws Exception {
    // A fresh latch of two makes each echo request wait inside the servlet for the other.
    entered = new CountDownLatch(2);
    FutureTask<String> one = new FutureTask<String>(() -> xml("source=echo&name=One"));
    new Thread(one).start();
    String two = xml("source=echo&name=Two");
    assertTrue(one.get(), one.get().contains("One"));
    assertTrue(two, two.contains("Two"));
  }

  @Test
  public void failsWithoutSource() throws Exception {
    HttpURLConnection connection = get("reportFormat=pdf");
    // No source parameter makes getDBSource return null, which must surface as a server error
    // rather than an empty report.
    assertEquals(500, connection.getResponseCode());
    String page = new String(InputStreamReader.read(connection.getErrorStream()), "UTF-8");
    assertTrue(page, page.contains("The getDBSource() function must be return a Connection, a ResultSet, or a bean Array."));
  }
}
