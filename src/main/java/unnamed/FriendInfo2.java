package unnamed;

/**
 * One member of a conference's member list, as FriendListParser2 reads it from the reply: the
 * member's lid, name, duty, company and phone, whether an avatar exists, the creator flag and the
 * friendship status. String fields start null, the others at false and 0.
 */
public class FriendInfo2 {
	public String lid;
	public String name;
	public String duty;
	public String company;
	public String phone;
	public boolean hasAvatar;
	public int creator;
	public int friendStatus;

	/** The parser that read this entry. */
	final FriendListParser2 owner;

	public FriendInfo2(FriendListParser2 owner) {
		this.owner = owner;
	}
}
