/*
 * Plain mutable record of a transfer's kind, name, path, mime type, summary and id.
 */
package unnamed;

public class TransferRecord {
	public int kind;
	public String name;
	public String path;
	public String mime;
	public String summary;
	public long id;

}
