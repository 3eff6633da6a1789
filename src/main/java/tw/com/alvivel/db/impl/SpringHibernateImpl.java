package tw.com.alvivel.db.impl;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tw.com.alvivel.db.SpringHibernate;

public class SpringHibernateImpl extends HibernateDaoSupport implements SpringHibernate {

	/**
	 * 刪除一個持久物件
	 * @param entity 持久物件
	 * 
	 */
	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	/**
	 * 刪除單個持久物件
	 * @param clazz 持久物件的class
	 * @param entityId 持久物件主鍵
	 * 
	 */
	public void deleteByKey(Class clazz, Serializable entityId) {
		Object entity;
		if (null != (entity = getHibernateTemplate().load(clazz, entityId)))
			getHibernateTemplate().delete(entity);
	}

	/**
	 * 使用已命名的預查詢定義並且使用查詢物件的屬性作為查詢引數來執行的查詢。
	 * @param queryName 預查詢名稱
	 * @param queryBean 查詢參數物件, 為 null 時不帶參數
	 * @return List 查詢結果物件陣列
	 * 
	 */
	public List findByNamedQueryAndValueBean(String queryName, Object queryBean) {
		// A null queryBean runs the named query with no parameters bound.
		if (queryBean == null)
			return getHibernateTemplate().findByNamedQuery(queryName);
		else
			return getHibernateTemplate().findByNamedQueryAndValueBean(queryName, queryBean);
	}

	/**
	 * 裝載持久物件
	 * @param 持久物件的class name
	 * @return 持久物件集合
	 * 
	 */
	public List loadAll(Class entityClass) {
		return getHibernateTemplate().loadAll(entityClass);
	}

	/**
	 * 讀取持久物件實例
	 * @param entityClass 持久物件的class
	 * @param entityId 持久物件主鍵
	 * @return 持久物件實例
	 * 
	 */
	public Object get(Class entityClass, Serializable entityId) {
		return getHibernateTemplate().get(entityClass, entityId);
	}

	/**
	 * 儲存持久物件實例
	 * @param entity 持久物件實例
	 * @return 持久物件主鍵
	 * 
	 */
	public Serializable save(Object entity) {
		return getHibernateTemplate().save(entity);
	}

	/**
	 * 儲存或更新實例
	 * @param entity 實例物件
	 * 
	 */
	public void saveOrUpdate(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	/**
	 * 更新實例
	 * @param 實例物件
	 * 
	 */
	public void update(Object entity) {
		getHibernateTemplate().update(entity);
	}

	/**
	 * 依 bean 中不為 null 的屬性加入查詢條件, 巢狀物件以 prefix 組成屬性路徑,
	 * 含 % 的字串使用 like, 其餘使用 eq
	 */
	private void addCriteria(Object bean, DetachedCriteria criteria, String prefix) throws IllegalAccessException,
																							InvocationTargetException,
																							NoSuchMethodException {

		// A "class" property, where PropertyUtils reports one, is skipped below. Each other
		// readable, non-null property becomes one query condition.
		PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(bean);
		for (int i = 0; i < propertyDescriptors.length; i++) {

			PropertyDescriptor propertyDescriptor = propertyDescriptors[i];
			String attribute = propertyDescriptor.getName();
			Object value = PropertyUtils.getProperty(bean, attribute);

			// Null properties add no condition, so a bean whose properties are all null matches
			// every row.
			if (!"class".equals(attribute) && value != null) {

				PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(value);

				// Top level passes "" as prefix, so the key has no leading dot. For example prefix
				// "dept" and attribute "name" give "dept.name".
				String key;
				if (prefix == null || "".equals(prefix))
					key = attribute;
				else
					key = new StringBuffer(prefix).append(".").append(attribute).toString();

				// PropertyUtils leaves out the "class" descriptor, so any descriptor means the
				// value exposes its own properties. Such a value is treated as a nested bean and
				// walked again, unless it is a simple value type.
				if (pds.length > 0 &&
						!(value instanceof String) &&
						!(value instanceof Byte) &&
						!(value instanceof Character) &&
						!(value instanceof Double) &&
						!(value instanceof Integer) &&
						!(value instanceof Long) &&
						!(value instanceof Number) &&
						!(value instanceof BigDecimal) &&
						!(value instanceof Enum) &&
						!(value instanceof Date)) {
					// Each element of a collection is walked with the same property path, so every
					// element adds its own conditions.
					if (value instanceof Collection) {
						Collection c = (Collection) value;
						for (Object o: c)
							addCriteria(o, criteria, key);
					} else {
						addCriteria(value, criteria, key);
					}
				} else {
					if (value instanceof String) {
						// A % anywhere in the string switches to like. For example "A%" matches
						// values starting with A, while "A" must match exactly.
						if (((String) value).indexOf("%") >= 0)
							criteria.add(Property.forName(key).like(value));
						else
							criteria.add(Property.forName(key).eq(value));
					} else
						criteria.add(Property.forName(key).eq(value));
				}
			}
		}
	}

	/**
	 * Builds a query from the non-null properties of selfObject. Orders are added in list order, a
	 * null list adds no ordering, and each element must be an Order.
	 */
	public List criteria(Class entityClass, Object selfObject, List orders) throws IllegalAccessException,
																					InvocationTargetException,
																					NoSuchMethodException {
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass);
		addCriteria(selfObject, criteria, "");
		for (int i = 0; orders != null && i < orders.size(); i++)
			criteria.addOrder((Order) orders.get(i));
		return getHibernateTemplate().findByCriteria(criteria);
	}


	/**
	 * 非mapping property盡量不使用
	 * @param 持久物件的class name
	 * @param 持久物件實例
	 * @return 持久物件集合
	 * 
	 */
	public List expression(Class entityClass, Object selfObject) throws IllegalAccessException,
																				InvocationTargetException,
																				NoSuchMethodException {
		// Same as criteria with no ordering.
		return criteria(entityClass, selfObject, null);
	}


	/**
	 * Items in oldCollection not found in newCollection (by equals) are deleted before
	 * newCollection is saved. newCollection is dereferenced whenever oldCollection is non-null.
	 */
	public void saveOrUpdateAll(Collection oldCollection, Collection newCollection) {
		if (oldCollection != null) {
			for (Object o: oldCollection) {
				if (!newCollection.contains(o))
					getHibernateTemplate().delete(o);
			}
		}
		getHibernateTemplate().saveOrUpdateAll(newCollection);
	}


	/**
	 * 執行 HQL 方法
	 * @param hqlStr HQL 字串
	 * @param paramName 查詢參數名稱
	 * @param values 查詢參數值
	 * @return int 異動的筆數
	 * 
	 */
	public int executeUpdate(String hqlStr, String paramName, Object values) {
		return executeUpdate(hqlStr, new String[] {paramName}, new Object[] {values});
	}

	/**
	 * 執行 HQL 方法
	 * @param hqlStr HQL 字串
	 * @param paramNames 查詢參數名稱陣列
	 * @param values 查詢參數值陣列
	 * @return int 異動的筆數
	 * 
	 */
	public int executeUpdate(final String hqlStr, final String[] paramNames, final Object[] values) {
		Integer result = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hqlStr);
				// There is no length check here, so values must be at least as long as paramNames.
				for (int i = 0; paramNames != null && i < paramNames.length; i++)
					query.setParameter(paramNames[i], values[i]);
				return new Integer(query.executeUpdate());
			}
		});
		return result.intValue();
	}

	/**
	 * 執行 執行特定的 sql 指令 (Nativesql) 方法
	 * @param nativeSQL sql 字串
	 * @param paramName 查詢參數名稱
	 * @param values 查詢參數值
	 * @return int 異動的筆數
	 * 
	 */
	public int executeNativeSQL(String nativeSQL, String paramName, Object values) {
		return executeNativeSQL(nativeSQL, new String[] {paramName}, new Object[] {values});
	}

	/**
	 * 執行 執行特定的 sql 指令 (Nativesql) 方法
	 * @param nativeSQL sql 字串
	 * @param paramNames 查詢參數名稱陣列
	 * @param values 查詢參數值陣列
	 * @return int 異動的筆數
	 * 
	 */
	public int executeNativeSQL(final String nativeSQL, final String[] paramNames, final Object[] values) {
		// Checked before any session work, so a mismatch fails without touching the database.
		if (paramNames != null && values != null && paramNames.length != values.length)
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		// The true argument asks HibernateTemplate to hand over the native Session instead of a
		// proxy.
		Integer result = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createSQLQuery(nativeSQL);
				for (int i = 0; paramNames != null && i < paramNames.length; i++)
					query.setParameter(paramNames[i], values[i]);
				return new Integer(query.executeUpdate());
			}
		}, true);
		return result.intValue();
	}

	/**
	 * List 與 map 直接產生 nativeSQL 方法
	 * @param nativeSQL sql 字串
	 * @param paramName 查詢參數名稱
	 * @param values 查詢參數值
	 * @return List 查詢結果
	 * 
	 */
	public List findByNativeSQL(String nativeSQL, String paramName, Object values) {
		return findByNativeSQL(nativeSQL, new String[] {paramName}, new Object[] {values});
	}

	/**
	 * List 與 map 直接產生 nativeSQL 方法
	 * @param nativeSQL sql 字串
	 * @param paramNames 查詢參數名稱陣列
	 * @param values 查詢參數值陣列
	 * @return List 查詢結果
	 * 
	 */
	public List findByNativeSQL(final String nativeSQL, final String[] paramNames, final Object[] values) {
		if (paramNames != null && values != null && paramNames.length != values.length)
			throw new IllegalArgumentException("Length of paramNames array must match length of values array");
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createSQLQuery(nativeSQL);
				// The loop follows values, so a non-null values needs a non-null paramNames of
				// equal length. The check above covers this only when both are non-null.
				if (values != null) {
					for (int i = 0; i < values.length; i++)
						query.setParameter(paramNames[i], values[i]);
				}
				return query.list();
			}
		}, true);
	}

}
