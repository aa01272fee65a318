/*
 * Plain holder for one conference's details, filled through public fields; the constructor only
 * stores the ReviewList and sets defaults.
 */
package unnamed;

import java.util.Vector;

public class ConferenceDetail
{

    final ReviewList context;
    public int state;
    public int unreadCount;
    public int sortOrder;
    public boolean pinned;
    public String description;
    public String name;
    public String subject;
    public String time;
    public String location;
    public String startTime;
    public ImageMessage extra;
    public CommentRequest owner;
    public int memberCount;
    public Vector members;

    public ConferenceDetail(ReviewList reviewlist)
    {
        context = reviewlist;
        // Text fields start as empty strings, startTime as "0" and members as an empty Vector;
        // extra, owner and the counters keep Java defaults.
        name = "";
        subject = "";
        time = "";
        location = "";
        description = "";
        startTime = "0";
        members = new Vector();
    }
}
