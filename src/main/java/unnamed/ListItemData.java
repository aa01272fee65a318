package unnamed;

/**
 * Wraps one conference with a title, empty by default, and a list position.
 */
public class ListItemData
{

    final ConferenceContent data;
    public String title;
    public int position;

    public ListItemData(ConferenceContent conferencecontent)
    {
        data = conferencecontent;
        title = "";
    }
}
