package unnamed;

/**
 * One card template of the catalogue: the fields of a template list entry and of a template's
 * desc.json header. Templates are told apart by name.
 */
public class TemplateMeta {
	public String version;
	public String id;
	public String name;
	public String title;
	public String description;
	public String author;
	public String createTime;
	public String thumbnailUrl;
	public String downloadUrl;
}
