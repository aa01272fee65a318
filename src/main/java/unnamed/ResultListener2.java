package unnamed;

/**
 * Receives the match that a shake (ShakeMatchPopup) found, on the main thread.
 */
public interface ResultListener2 {
	void accept(MatchRequestMessage match);
}
