/*
 * Plain holder of type, label, value and detail strings plus a SchedulerManager reference; the
 * constructor's empty type is overwritten at once.
 */
package unnamed;

public class ContactField {
	final SchedulerManager serverManager;
	public String type;
	public String label;
	public String value;
	public String detail;

	public ContactField(SchedulerManager serverManager, String type, String label, String value, String detail) {
		this.serverManager = serverManager;
		this.type = "";
		this.type = type;
		this.label = label;
		this.value = value;
		this.detail = detail;
	}
}
