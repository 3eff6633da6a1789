package tw.com.alvivel.db;

/**
 * Test entity: an employee with a many-to-one to Dept, an embedded Address and a serialized Status.
 */
public class Emp {

	public enum Status { FULL, PART }

	private Long id;

	private String name;

	private Dept dept;

	private Address address;

	private Status status;

	public Long getId() { return id; }

	public void setId(Long id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public Dept getDept() { return dept; }

	public void setDept(Dept dept) { this.dept = dept; }

	public Address getAddress() { return address; }

	public void setAddress(Address address) { this.address = address; }

	public Status getStatus() { return status; }

	public void setStatus(Status status) { this.status = status; }
}
