/*
 * Plain data holder bound to a ChatRecordStore. key, tag and label start as empty strings, and the
 * other fields start at null or zero. The accessors are uneven: hint has only a getter, while key,
 * title, width, height and style have only setters. Every field is public, though.
 */
package unnamed;

public class RequestInfo {

	public String key;
	public String tag;
	public String label;
	public String hint;
	public String title;
	public int width;
	public int height;
	public AddressInfo2 style;
	public Vector3D photo;

	final ChatRecordStore owner;
	
	public RequestInfo(ChatRecordStore owner) {
		this.owner = owner;
		this.key = "";
		this.tag = "";
		this.label = "";
	}

	public String getLabel() {
		return label;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setPhoto(Vector3D photo) {
		this.photo = photo;
	}
	
	public void setStyle(AddressInfo2 style) {
		this.style = style;
	}

	public String getTag() {
		return tag;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getHint() {
		return this.hint;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public Vector3D getPhoto() {
		return this.photo;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
