/*
 * Plain holder of a kind code and four public strings.
 */
package unnamed;

public class ContentBlock {

	public int kind;

	public String title;

	public String body;

	public String url;

	public String label;
	
}
