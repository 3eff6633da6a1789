/*
 * Process-wide singleton that wraps one JNDI InitialContext and casts lookups to EJB homes, data
 * sources and mail sessions. The first getInstance call builds the context from its properties;
 * later calls return the same locator and ignore the properties they pass.
 */
package tw.com.alvivel.j2ee;

import java.util.Properties;

import javax.ejb.EJBHome;
import javax.mail.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

/*
*
* 泛用的J2EE 物件定位元件. 簡化JNDI 存取的程式碼
*
*/
public class ServiceLocator
{
	protected static ServiceLocator instance = null;
	/**
	 * Static and set only by the constructor, so every caller shares one context.
	 */
	protected static InitialContext context = null;

	protected ServiceLocator(Properties props) throws NamingException
	{
		context = new InitialContext(props);
	}

	public static synchronized ServiceLocator getInstance(Properties props) throws NamingException
	{
		if (instance == null) instance = new ServiceLocator(props);

		return instance;
	}

	public InitialContext getInitialcontext()
	{
		return context;
	}

	public Object getService(String jndi) throws NamingException
	{
		return context.lookup(jndi);
	}

	public EJBHome getHome(String jndi, Class cls) throws NamingException
	{
		Object obj = context.lookup(jndi);
		// narrow converts a remote EJB home stub to the requested class, where a plain cast could
		// fail.
		return (EJBHome) PortableRemoteObject.narrow(obj,cls);
	}
	
	public DataSource getDataSource(String jndi) throws NamingException
	{
		return (DataSource) context.lookup(jndi);
	}

	public Session getMailSession(String jndi) throws NamingException
	{
		return (Session) context.lookup(jndi);
	}
}
