/*
 * Holds one shared person's details, a link to the UserProfile it came from, and a count starting
 * at zero.
 */
package unnamed;

public class ShareEntry {
	public String id;
	public String nickname;
	public String avatar;
	public String phone;
	public String email;
	public String remark;
	
	final UserProfile	store;
	
	public int count;
	
	public ShareEntry(UserProfile store) {
		this.store = store;
		this.count = 0;
	}
	
}
