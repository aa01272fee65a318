/*
 * A plain pair of a text label and an integer count, held in public mutable fields.
 */
package unnamed;

public class LabelCount {

	public String label;
	public int count;

}
