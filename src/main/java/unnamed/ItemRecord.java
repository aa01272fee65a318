/*
 * Holds a name, a count and a position, tied to the UserProfile that owns it.
 */
package unnamed;

public class ItemRecord {
	final UserProfile owner;
	public int position;
	
	public String name;
	public int count;
	
	public ItemRecord(UserProfile owner) {
		this.owner = owner;
		this.position = 0;
	}
}
