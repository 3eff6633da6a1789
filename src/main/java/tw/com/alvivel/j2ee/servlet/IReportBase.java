/*
 * Fills a compiled JasperReports file with data supplied by a subclass and writes the result in
 * the format named by the request parameter "reportFormat": html, pdf or xml. Subclasses provide
 * the report path, a temp directory, the fill parameters and a data source. The data source must
 * be a Connection, a ResultSet or an Object[] of beans. GET is routed to POST. The current request
 * and response are stored in shared fields before any hook runs, so the hooks can read them.
 */
package tw.com.alvivel.j2ee.servlet;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public abstract class IReportBase extends HttpServlet {

  public static final String HTML_FORMAT = "html";

  public static final String PDF_FORMAT = "pdf";

  public static final String XML_FORMAT = "xml";

  /**
   * These fields hold the request being served and are set at the start of each doPost; they are
   * meaningful only while that call runs.
   */
  protected HttpServletRequest request;

  protected HttpServletResponse response;

  protected abstract String getReportTempDir();

  protected abstract String getJasperFileName();

  protected abstract Map getParameters();

  protected abstract Object getDBSource();

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    doPost(request, response);
  }

  /**
   * Synchronized because request and response live in instance fields; it serializes every report
   * served by this servlet instance.
   */
  protected synchronized void doPost(HttpServletRequest request, HttpServletResponse
                 response) throws ServletException,
      IOException {

    try {
      this.request = request;
      this.response = response;

      // **************** JASPER ********************************************
      File reportFile = new File(getServletContext().getRealPath(
          getJasperFileName()));

      JasperReport jasperReport = (JasperReport) JRLoader.loadObject(
          reportFile.getPath());
      JasperPrint jasperPrint = null;
      // getDBSource is called exactly once per request, and the runtime type of its result chooses
      // how the report is filled.
      Object sourceObj = this.getDBSource();
      if (null == sourceObj) {
        throw new IOException(
            "The getDBSource() function must be return a Connection, a ResultSet, or a bean Array.");
      }

      // With a Connection the report's own query runs on it; a ResultSet or a bean array is
      // wrapped as a data source instead.
      if (sourceObj instanceof Connection) {
        jasperPrint = JasperFillManager.fillReport(jasperReport,
                                                   this.getParameters(),
                                                   (Connection)
                                                   sourceObj);

      } else if (sourceObj instanceof ResultSet) {
        jasperPrint = JasperFillManager.fillReport(jasperReport,
                                                   this.getParameters(),
                                                   new JRResultSetDataSource((
            ResultSet)
            sourceObj));
      } else if (sourceObj instanceof Object[]) {
        jasperPrint = JasperFillManager.fillReport(jasperReport,
                                                   this.getParameters(),
                                                   new JRBeanArrayDataSource((
            Object[])
            sourceObj));
      } else {
        throw new IOException(
            "The getDBSource() function must be return a Connection, a ResultSet, or a bean Array.");

      }

      // The three format checks are independent; a missing or unknown value writes nothing to the
      // response.
      String reportFormat = request.getParameter("reportFormat");
      // **************** HTML **********************************************
      if (HTML_FORMAT.equals(reportFormat)) {
        // The temp dir is used both as a path under the context root and as a URL segment, so it
        // needs leading and trailing slashes. For example, "/tmp/" plus "report123.html" redirects
        // to contextPath + "/tmp/report123.html".
        File tempd = new File(this.getServletContext().getRealPath(
            this.getReportTempDir()));
        // the temp file only supplies a unique name inside the report temp dir
        File f = File.createTempFile("report", ".html", tempd);
        String fileName = f.getName();
        // The export writes the HTML over the empty temp file, keeping its unique name.
        JasperExportManager.exportReportToHtmlFile(jasperPrint, this.
                                                   getServletContext().
                                                   getRealPath(this.
            getReportTempDir() + fileName));
        response.sendRedirect(request.getContextPath() + this.getReportTempDir() +
                              fileName);
      }

      // **************** PDF ***********************************************
      if (PDF_FORMAT.equals(reportFormat)) {

        // The PDF is built fully in memory so that Content-Length can be set before any bytes are
        // written.
        byte[] pdfBytes = JasperExportManager.exportReportToPdf(jasperPrint);
        response.setContentType("application/pdf");
        response.setContentLength(pdfBytes.length);
        ServletOutputStream outStream = response.getOutputStream();
        outStream.write(pdfBytes, 0, pdfBytes.length);
        outStream.flush();
        outStream.close();
      }

      // **************** XML ***********************************************
      if (XML_FORMAT.equals(reportFormat)) {
        JasperExportManager.exportReportToXmlStream(jasperPrint,
            response.getOutputStream());
        response.getOutputStream().flush();
        response.getOutputStream().close();

      }

    } catch (Exception ex) {
      // Every failure, including the IOExceptions thrown above, reaches the container as an
      // IOException carrying only the original message.
      throw new IOException(ex.getMessage());
    }
  }
}
