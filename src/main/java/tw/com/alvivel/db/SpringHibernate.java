/*
 * Declares the data-access operations that SpringHibernateImpl provides. They cover saving,
 * updating, reading and deleting entities by instance or key, and query-by-example with optional
 * ordering. They also cover named queries fed from a bean, and HQL or native SQL with named
 * parameters given singly or as parallel name and value arrays.
 */
package tw.com.alvivel.db;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

public interface SpringHibernate {

	public void delete(Object entity);

	public void deleteByKey(Class clazz, Serializable entityId);

	public List findByNamedQueryAndValueBean(String queryName, Object queryBean);

	public List loadAll(Class entityClass);

	public Object get(Class entityClass, Serializable entityId);

	public Serializable save(Object entity);

	public void saveOrUpdate(Object entity);

	public void update(Object entity);

	public List criteria(Class entityClass, Object selfObject, List orders) throws IllegalAccessException,
																					InvocationTargetException,
																					NoSuchMethodException;

	public List expression(Class entityClass, Object selfObject) throws IllegalAccessException,
																				InvocationTargetException,
																				NoSuchMethodException;

	/**
	 * Saves or updates each entity of newCollection and deletes those in oldCollection that
	 * newCollection lacks, as the matching test checks.
	 */
	public void saveOrUpdateAll(Collection oldCollection, Collection newCollection);

	public int executeUpdate(String hqlStr, String paramName, Object values);

	public int executeUpdate(String hqlStr, String[] paramNames, Object[] values);

	public int executeNativeSQL(String nativeSQL, String paramName, Object values);

	/**
	 * Names and values pair up by index; the tests expect an IllegalArgumentException when the two
	 * arrays differ in length.
	 */
	public int executeNativeSQL(String nativeSQL, String[] paramNames, Object[] values);

	public List findByNativeSQL(String nativeSQL, String paramName, Object values);

	public List findByNativeSQL(String nativeSQL, String[] paramNames, Object[] values);
}
