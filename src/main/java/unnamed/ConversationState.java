/*
 * Mutable holder for a conversation's details, sharing text, room data and paging settings, bound
 * to the ConferenceContent that owns it. The constructor sets every String field to an empty
 * string rather than null and creates the three nested holders and two vectors tied to the same
 * owner. It starts status at 1 and sortType at 2. The tags array stays null, and the other numeric
 * and boolean fields keep Java's defaults of zero and false.
 */
package unnamed;

import java.util.Vector;

public class ConversationState {

	public String title;
	public String subtitle;
	public String description;
	public String location;
	public String startTime;
	public String endTime;
	public String hostName;
	public String hostAvatar;
	public String hostUid;
	public String coverUrl;
	public String note;
	public int status;
	public String sortOrder;
	public int sortType;

	public String shareText;
	public String shareUrl;
	public String shareTitle;
	public String shareImage;

	public Address2 invitees;
	/**
	 * This is a raw Vector, so the element type is not fixed by this class.
	 */
	public Vector members;
	public TextHolder mediaState;
	public String password;
	public GeoPoint2 seatState;
	public String roomId;
	public String inviteCode;
	
	public Vector pendingList;
	
	public int pageIndex;
	public int pageSize;
	public String[] tags;
	public boolean muted;
	public int retryCount;
	public int maxRetries;
	public boolean visible;
	
	final ConferenceContent owner;
	
	public ConversationState(ConferenceContent owner) {
		this.owner = owner;
		this.title = "";
		this.subtitle = "";
		this.description = "";
		this.location = "";
		this.startTime = "";
		this.endTime = "";
		this.hostName = "";
		this.hostAvatar = "";
		this.hostUid = "";
		this.coverUrl = "";
		this.note = "";
		this.status = 1;
		this.sortOrder = "";
		this.sortType = 2;

		this.shareText = "";
		this.shareUrl = "";
		this.shareTitle = "";
		this.shareImage = "";

		this.invitees = new Address2(this.owner);
		this.members = new Vector();
		this.mediaState = new TextHolder(this.owner);
		this.password = "";
		this.seatState = new GeoPoint2(owner);
		this.roomId = "";
		this.inviteCode = "";

		this.pendingList = new Vector();
	}

}
