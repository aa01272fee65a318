package unnamed;

/**
 * One company entry of a profile ("company" in the profile JSON).
 */
public class CompanyEntry {
	public String company;
	public String department;
	public String duty;
	public String web;
	public String address;
	public String summary;
	public String tag;
	public String firstIndustry;
	public String secondIndustry;
	public int publicLevel;

	/**
	 * The profile this entry belongs to, fixed at construction.
	 */
	final UserProfile store;

	public CompanyEntry(UserProfile store) {
		this.store = store;
	}
}
