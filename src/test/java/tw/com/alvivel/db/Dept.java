/*
 * Department with a name and an id that saving fills in; tests build unsaved ones from a name.
 */
package tw.com.alvivel.db;

/**
 * Test entity: a department.
 */
public class Dept {

	private Long id;

	private String name;

	public Dept() {
	}

	public Dept(String name) {
		this.name = name;
	}

	public Long getId() { return id; }

	public void setId(Long id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }
}
