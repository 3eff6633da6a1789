package tw.com.alvivel.db;

/**
 * Test entity: an employee with a many-to-one to Dept and an embedded Address.
 */
public class Emp {

	private Long id;

	private String name;

	private Dept dept;

	private Address address;

	public Long getId() { return id; }

	public void setId(Long id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public Dept getDept() { return dept; }

	public void setDept(Dept dept) { this.dept = dept; }

	public Address getAddress() { return address; }

	public void setAddress(Address address) { this.address = address; }
}
