/*
 * Forwards non-null match results to the owning popup's handleResult, first saving the result as
 * pendingMatch while a search is running.
 */
package unnamed;

class ResultCallback3 implements ResultListener {
    final ShakeMatchPopup owner;

    ResultCallback3(ShakeMatchPopup owner) {
        this.owner = owner;

    }

    @Override
    public void onResult(MatchRequestMessage result) {
        if (result == null)
            return;
        if (owner.isSearching)
            owner.pendingMatch = result;
        owner.handleResult(result);
    }
}
