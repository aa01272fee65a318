package unnamed;

/**
 * Marker type of the public AdapterRefreshTask constructor; it carries nothing.
 */
public final class AdapterViewAccess {
	private AdapterViewAccess() {
	}
}
