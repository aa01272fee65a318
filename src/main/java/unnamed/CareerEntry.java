package unnamed;

/**
 * One work-experience entry of a profile ("career" in the profile JSON).
 */
public class CareerEntry {
	public String company;
	public String department;
	public String duty;
	public String web;
	public String address;
	public String startTime;
	public String endTime;
	public String summary;
	public int publicLevel;

	/**
	 * The profile this entry belongs to, fixed at construction.
	 */
	final UserProfile store;

	public CareerEntry(UserProfile store) {
		this.store = store;
	}
}
