/*
 * Servlet filter that sets the request and response character encoding to the shared charset,
 * MS950 by default, then passes the request down the chain.
 */
package tw.com.alvivel.j2ee.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class CharsetConvertFilter extends HttpServlet implements Filter {

	private FilterConfig config;
	protected static String charset = "MS950";

	public void init(FilterConfig filterConfig) {
		this.config = filterConfig;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

		// The encoding must be set before anything downstream reads parameters or the body, or it
		// has no effect.
		try {
			request.setCharacterEncoding(charset);
			response.setCharacterEncoding(charset);
			filterChain.doFilter(request, response);
		} catch (ServletException ex) {
			// Failures are logged to the servlet context and rethrown so the container still
			// handles them; this relies on init having stored config.
			config.getServletContext().log(ex.getMessage());
			throw ex;
		} catch (IOException ex) {
			config.getServletContext().log(ex.getMessage());
			throw ex;
		}
	}

	public void destroy() {
	}
}
