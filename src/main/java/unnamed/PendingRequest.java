/*
 * Mutable holder that ties a vector of items, a LetterIndex callback and a finished flag to their
 * FriendListManager. The constructor leaves results null.
 */
package unnamed;

import java.util.Vector;

public class PendingRequest
{
	final FriendListManager owner;

    public Vector results;
    public LetterIndex callback;
    public boolean finished;
    public Vector items;

    public PendingRequest(FriendListManager friendlistmanager, Vector vector, LetterIndex letterindex, boolean flag)
    {
		owner = friendlistmanager;
        results = null;
        items = vector;
        callback = letterindex;
        finished = flag;
    }
}
