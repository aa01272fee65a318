/*
 * Mutable record tied to a ReviewList owner; name and content start empty, sortOrder starts as
 * "0".
 */
package unnamed;

public class ContactDraft {
	public int index;
	public String name;
	public String content;
	public boolean modified;
	public String sortOrder;
	final ReviewList owner;

	public ContactDraft(ReviewList owner) {
		this.owner = owner;
		this.name = "";
		this.content = "";
		this.sortOrder = "0";
	}
}
