package tw.com.alvivel.db;

/**
 * Test component: an employee's address.
 */
public class Address {

	private String city;

	public String getCity() { return city; }

	public void setCity(String city) { this.city = city; }
}
