package unnamed;

/**
 * Marker type of the public NumberPickerKeyListener constructor; it carries nothing.
 */
public final class NumberPickerAccess {
	private NumberPickerAccess() {
	}
}
