package unnamed;

/**
 * One weibo entry of a conference: its url, empty by default, and its type.
 */
public class ListItemData
{

    final ConferenceContent data;
    public String url;
    public int type;

    public ListItemData(ConferenceContent conferencecontent)
    {
        data = conferencecontent;
        url = "";
    }
}
