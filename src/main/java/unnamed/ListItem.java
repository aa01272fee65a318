/*
 * Holds one row's title, subtitle and selection flag, together with the upgrade manager it belongs
 * to.
 */
package unnamed;

class ListItem {
	final UpgradeManager owner;
	public String title;
	public String subtitle;
	public boolean selected;

	public ListItem(UpgradeManager manager, String title, String subtitle, boolean selected) {
		owner = manager;
		this.title = title;
		this.subtitle = subtitle;
		this.selected = selected;
	}
}
