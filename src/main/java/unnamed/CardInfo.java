/*
 * Holds one selectable card entry of a friend suggestion response; text fields start as empty
 * strings, not null.
 */
package unnamed;

public class CardInfo
{
	public String title;
	public String description;
	public String author;
	public String thumbnailUrl;
	public int type;
	public String path;
	public boolean selected;
	public int order;
	
	final FriendSuggestionResponse owner;
	
	public CardInfo(FriendSuggestionResponse aowner)
	{
		owner = aowner;
		
		title = "";
		description = "";
		author = "";
		thumbnailUrl = "";
		path = "";
	}
}
