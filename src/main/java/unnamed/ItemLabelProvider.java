/*
 * Supplies a text label for the item at a given position.
 */
package unnamed;

public interface ItemLabelProvider {
	
	public abstract String getLabel(int position);
}
