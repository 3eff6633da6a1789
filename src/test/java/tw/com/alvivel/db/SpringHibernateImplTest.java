/*
 * Exercises SpringHibernateImpl against an in-memory H2 database, built once per class, with
 * Hibernate creating the schema from the mapping resource. Each test starts from empty EMP and
 * DEPT tables. Results are checked both through the DAO and through plain JDBC on the same URL, so
 * a write counts only once it has reached the tables. saveStaff supplies the two departments and
 * three employees shared by the query-by-example and named-query tests.
 */
package tw.com.alvivel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.criterion.Order;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.alvivel.db.impl.SpringHibernateImpl;

public class SpringHibernateImplTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * the schema survives between the short-lived connections opened by jdbc().
	 */
	private static final String URL = "jdbc:h2:mem:dao;DB_CLOSE_DELAY=-1";

	private static SpringHibernate dao;

	/**
	 * Query bean whose dept property holds example departments.
	 */
	public static class EmpQuery {

		/**
		 * Holds example Dept objects; queriesByExample expects a criteria query over this bean to
		 * match employees whose dept is in the list.
		 */
		private List dept;

		public List getDept() { return dept; }

		public void setDept(List dept) { this.dept = dept; }
	}

	@BeforeClass
	public static void wire() {
		SpringHibernateImpl impl = new SpringHibernateImpl();
		// AUTOCOMMIT true makes each DAO write visible to the separate JDBC connections the tests
		// read with, and HBM2DDL_AUTO create builds the tables from Model.hbm.xml when the factory
		// is built.
		impl.setSessionFactory(new Configuration()
				.setProperty(Environment.DIALECT, "org.hibernate.dialect.H2Dialect")
				.setProperty(Environment.DRIVER, "org.h2.Driver")
				.setProperty(Environment.URL, URL)
				.setProperty(Environment.AUTOCOMMIT, "true")
				.setProperty(Environment.HBM2DDL_AUTO, "create")
				.addResource("tw/com/alvivel/db/Model.hbm.xml")
				.buildSessionFactory());
		dao = impl;
	}

	/**
	 * Runs plain JDBC beside Hibernate; a query gives its first column.
	 */
	private static List jdbc(String sql) throws Exception {
		Connection connection = DriverManager.getConnection(URL);
		try {
			Statement statement = connection.createStatement();
			List values = new ArrayList();
			// execute returns true only when the statement yields a result set, so deletes and
			// inserts give an empty list.
			if (statement.execute(sql)) {
				ResultSet rs = statement.getResultSet();
				while (rs.next())
					values.add(rs.getString(1));
			}
			return values;
		} finally {
			connection.close();
		}
	}

	@Before
	public void clear() throws Exception {
		// Employees are cleared before departments because each employee row points at its
		// department.
		jdbc("delete from EMP");
		jdbc("delete from DEPT");
	}

	private static List names(List entities) {
		List names = new ArrayList();
		// Anything that is not an Emp is taken to be a Dept.
		for (Object o: entities)
			names.add(o instanceof Emp ? ((Emp) o).getName() : ((Dept) o).getName());
		return names;
	}

	private static Dept[] saveStaff() {
		Dept rd = new Dept("研發");
		Dept sales = new Dept("業務");
		dao.save(rd);
		dao.save(sales);
		// Index 1 goes to sales and index 2 is the only part-timer, so the rows are 王小明 (研發, 台北,
		// FULL), 王大同 (業務, 台中, FULL) and 李四 (研發, 台北, PART), saved in that order.
		String[][] staff = {{"王小明", "台北"}, {"王大同", "台中"}, {"李四", "台北"}};
		for (int i = 0; i < staff.length; i++) {
			Emp emp = new Emp();
			emp.setName(staff[i][0]);
			emp.setDept(i == 1 ? sales : rd);
			emp.setAddress(new Address());
			emp.getAddress().setCity(staff[i][1]);
			emp.setStatus(i == 2 ? Emp.Status.PART : Emp.Status.FULL);
			dao.save(emp);
		}
		return new Dept[] {rd, sales};
	}

	@Test
	public void savesReadsUpdatesAndDeletes() throws Exception {
		Dept rd = new Dept("研發");
		Long id = (Long) dao.save(rd);
		assertEquals(Arrays.asList("研發"), jdbc("select NAME from DEPT"));
		assertEquals("研發", ((Dept) dao.get(Dept.class, id)).getName());
		// An id 100 past the saved one finds no row, and get returns null instead of throwing.
		assertNull(dao.get(Dept.class, Long.valueOf(id.longValue() + 100)));

		rd.setName("研發部");
		dao.update(rd);
		Dept sales = new Dept("業務");
		// The first saveOrUpdate inserts the new department; the second, on the same object,
		// updates its name.
		dao.saveOrUpdate(sales);
		sales.setName("業務部");
		dao.saveOrUpdate(sales);
		assertEquals(Arrays.asList("研發部", "業務部"), jdbc("select NAME from DEPT order by ID"));
		assertEquals(Arrays.asList("研發部", "業務部"), names(dao.loadAll(Dept.class)));

		dao.delete(rd);
		assertEquals(Arrays.asList("業務部"), jdbc("select NAME from DEPT"));
		dao.deleteByKey(Dept.class, sales.getId());
		assertEquals(Collections.emptyList(), jdbc("select NAME from DEPT"));
	}

	@Test
	public void saveOrUpdateAllDeletesWhatTheNewCollectionLacks() throws Exception {
		Dept kept = new Dept("總務");
		Dept dropped = new Dept("業務");
		dao.save(kept);
		dao.save(dropped);
		kept.setName("總務部");
		// The old list holds kept and dropped, and the new list holds kept and a fresh 研發. So kept
		// is updated, 研發 is inserted and dropped is deleted, leaving two rows in id order.
		dao.saveOrUpdateAll(Arrays.asList(kept, dropped), Arrays.asList(kept, new Dept("研發")));
		assertEquals(Arrays.asList("總務部", "研發"), jdbc("select NAME from DEPT order by ID"));
	}

	@Test
	public void queriesByExample() throws Exception {
		Dept sales = saveStaff()[1];
		List byId = Arrays.asList(Order.asc("id"));

		Emp like = new Emp();
		like.setName("王%");
		// The name 王% acts as a LIKE pattern matching two of the three employees, returned highest
		// id first by the descending order.
		assertEquals(Arrays.asList("王大同", "王小明"),
				names(dao.criteria(Emp.class, like, Arrays.asList(Order.desc("id")))));
		// With no orders the row order is open, so the two query styles are compared as sets.
		assertEquals(new HashSet(names(dao.criteria(Emp.class, like, null))),
				new HashSet(names(dao.expression(Emp.class, like))));

		Emp exact = new Emp();
		exact.setName("李四");
		// A name without a wildcard matches only that exact employee.
		assertEquals(Arrays.asList("李四"), names(dao.criteria(Emp.class, exact, byId)));

		Emp byCity = new Emp();
		byCity.setAddress(new Address());
		byCity.getAddress().setCity("台北");
		// Properties of the embedded Address take part in the example, selecting the two employees
		// in 台北.
		assertEquals(Arrays.asList("王小明", "李四"), names(dao.criteria(Emp.class, byCity, byId)));

		Emp byDept = new Emp();
		byDept.setDept(new Dept());
		byDept.getDept().setId(sales.getId());
		// A Dept holding only an id selects the employees of that department.
		assertEquals(Arrays.asList("王大同"), names(dao.criteria(Emp.class, byDept, byId)));
		EmpQuery inDepts = new EmpQuery();
		inDepts.setDept(Arrays.asList(byDept.getDept()));
		assertEquals(Arrays.asList("王大同"), names(dao.criteria(Emp.class, inDepts, byId)));

		Emp partTime = new Emp();
		partTime.setStatus(Emp.Status.PART);
		// An enum property in the example filters on status, leaving the one part-timer.
		assertEquals(Arrays.asList("李四"), names(dao.criteria(Emp.class, partTime, byId)));

		// An empty example matches all three employees. Ordering by the component path
		// address.city puts 台中 first here, and the descending id puts 李四 ahead of 王小明 among the 台北
		// rows.
		assertEquals(Arrays.asList("王大同", "李四", "王小明"), names(dao.criteria(Emp.class, new Emp(),
				Arrays.asList(Order.asc("address.city"), Order.desc("id")))));
	}

	@Test
	public void runsNamedQueries() {
		saveStaff();
		// A transient Dept holding only the name 研發 is enough for empByDeptName to return that
		// department's two employees. allDepts takes a null bean.
		assertEquals(Arrays.asList("王小明", "李四"),
				names(dao.findByNamedQueryAndValueBean("empByDeptName", new Dept("研發"))));
		assertEquals(Arrays.asList("研發", "業務"), names(dao.findByNamedQueryAndValueBean("allDepts", null)));
	}

	@Test
	public void runsHqlAndNativeSql() throws Exception {
		Long id = (Long) dao.save(new Dept("研發"));
		dao.save(new Dept("業務"));
		assertEquals(1, dao.executeUpdate("update Dept set name = :name where id = :id",
				new String[] {"name", "id"}, new Object[] {"研發部", id}));
		assertEquals(1, dao.executeUpdate("delete from Dept where name = :name", "name", "業務"));
		assertEquals(1, dao.executeNativeSQL("insert into DEPT (NAME) values (:name)", "name", "總務"));
		assertEquals(1, dao.executeNativeSQL("update DEPT set NAME = :name where NAME = :old",
				new String[] {"name", "old"}, new Object[] {"總務部", "總務"}));
		assertEquals(Arrays.asList("研發部", "總務部"), jdbc("select NAME from DEPT order by ID"));
		assertEquals(Arrays.asList("總務部"), dao.findByNativeSQL("select NAME from DEPT where NAME like :p", "p", "總%"));

		// Two names against one value must fail before any SQL runs; the final count of two rows
		// shows the unqualified delete never executed.
		String[] twoNames = {"a", "b"};
		Object[] oneValue = {"x"};
		try {
			dao.executeNativeSQL("delete from DEPT", twoNames, oneValue);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			dao.findByNativeSQL("select NAME from DEPT", twoNames, oneValue);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(2, jdbc("select NAME from DEPT").size());
	}
}
