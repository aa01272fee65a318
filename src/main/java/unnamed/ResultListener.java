/*
 * Single-method callback that is handed a MatchRequestMessage result.
 */
package unnamed;

public interface ResultListener {
    public void onResult(MatchRequestMessage message);
}
