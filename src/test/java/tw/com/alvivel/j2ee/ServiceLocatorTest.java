/*
 * Binds a data source, a mail session and an EJB home into an in-memory JNDI tree. It then checks
 * that ServiceLocator's typed lookups hand back those very objects. jndi() is also used by
 * MailAgentTest, so both see the same tree and settings.
 */
package tw.com.alvivel.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.mail.Session;
import javax.naming.Context;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ServiceLocatorTest {

	/**
	 * The in-memory JNDI provider; ServiceLocator keeps the first Properties it is given, so every
	 * test hands in the same.
	 */
	public static Properties jndi() {
		Properties props = new Properties();
		props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		// Shared mode makes every context from this factory see one tree, so bindings made in one
		// place are visible to later lookups elsewhere.
		props.setProperty("org.osjava.sj.jndi.shared", "true");
		// A slash separator lets names such as jdbc/Locator resolve through the subcontexts
		// created in the test.
		props.setProperty("jndi.syntax.separator", "/");
		return props;
	}

	@Test
	public void looksUpBoundServices() throws Exception {
		ServiceLocator locator = ServiceLocator.getInstance(jndi());
		Context context = locator.getInitialcontext();
		// Subcontexts must exist before names can be bound beneath them.
		context.createSubcontext("jdbc");
		context.createSubcontext("ejb");
		context.createSubcontext("smtp");

		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:locator");
		context.bind("jdbc/Locator", dataSource);
		Session session = Session.getInstance(new Properties());
		context.bind("smtp/Session", session);
		// A dynamic proxy supplies an EJBHome whose methods all return null; only its identity is
		// checked.
		EJBHome home = (EJBHome) Proxy.newProxyInstance(EJBHome.class.getClassLoader(),
				new Class[] {EJBHome.class}, (proxy, method, args) -> null);
		context.bind("ejb/Home", home);

		assertSame(dataSource, locator.getService("jdbc/Locator"));
		Connection connection = locator.getDataSource("jdbc/Locator").getConnection();
		// Running a query shows the looked-up source hands out working H2 connections, not just
		// the right object.
		ResultSet rs = connection.createStatement().executeQuery("select 6 * 7");
		rs.next();
		assertEquals(42, rs.getInt(1));
		connection.close();
		assertSame(session, locator.getMailSession("smtp/Session"));
		assertSame(home, locator.getHome("ejb/Home", EJBHome.class));
	}
}
