/*
 * Parses a friend-suggestion body into a total count, a timestamp and a Vector of CardInfo
 * entries, one for each suggested person who has a lid. parseBody, reached through
 * BaseMessage.fromMessage, fills these fields, and getProbablyFriends and getTotalCount read them
 * afterwards. The Vector is created once in the constructor and is only appended to, so parsing
 * twice accumulates entries.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSuggestionResponse extends BaseMessage {
    /**
     * Stays 0 when the body has no total_count, which makes parseBody return true without reading
     * any list.
     */
    private int totalCount;
    private String timestamp2;
    private Vector probablyFriends;

    public FriendSuggestionResponse() {
        super();
        this.totalCount = 0;
        this.timestamp2 = null;
        this.probablyFriends = new Vector();
    }

    public Vector getProbablyFriends() {
        return this.probablyFriends;
    }

    @Override
    public boolean parseBody(String json) {
        // Returns false for blank input, for a blank probably_friends when the count is non-zero,
        // or on any JSON error. Cards added before an error stay in the Vector.
        boolean b = true;
        if(AppUtils.isBlank(json)) {
            b = false;
        }
        else {
            try {
                JSONObject jo = new JSONObject(json);
                if(!jo.isNull("total_count")) {
                    this.totalCount = jo.getInt("total_count");
                }

                // A count of zero returns success at once, leaving timestamp2 and the list
                // untouched.
                if(this.totalCount == 0) {
                    return true;
                }
                else {
                    if(!jo.isNull("timestamp")) {
                        this.timestamp2 = jo.getString("timestamp");
                    }

                    String prob_list = null;
                    if(!jo.isNull("probably_friends")) {
                        prob_list = jo.getString("probably_friends");
                    }

                    if(AppUtils.isBlank(prob_list)) {
                        b = false;
                    }
                    else {
                        // probably_friends is read as text and then reparsed into an array.
                        JSONArray arr = new JSONArray(prob_list);
                        int count = arr.length();
                        int i;
                        for(i = 0; i < count; ++i) {
                            JSONObject item = arr.getJSONObject(i);
                            if(item != null) {
                                // Fields are mapped as they stand: category to order, type to
                                // type, lid to title, name to description, duty to author, company
                                // to thumbnailUrl, has_avatar to selected, and description to
                                // path.
                                CardInfo card = new CardInfo(this);
                                int category = -1;
                                if(!item.isNull("category")) {
                                    category = item.getInt("category");
                                    card.order = category;
                                }

                                int type = -1;
                                if(!item.isNull("type")) {
                                    type = item.getInt("type");
                                    card.type = type;
                                }

                                String id = null;
                                if(!item.isNull("lid")) {
                                    id = item.getString("lid");
                                    card.title = id;
                                }

                                String name = null;
                                if(!item.isNull("name")) {
                                    name = item.getString("name");
                                    card.description = name;
                                }

                                String job = null;
                                if(!item.isNull("duty")) {
                                    job = item.getString("duty");
                                    card.author = job;
                                }

                                String company = null;
                                if(!item.isNull("company")) {
                                    company = item.getString("company");
                                    card.thumbnailUrl = company;
                                }

                                boolean has_avatar = false;
                                if(!item.isNull("has_avatar")) {
                                    // Only the integer 1 marks an avatar; 0 or any other number
                                    // makes selected false.
                                    has_avatar = item.getInt("has_avatar") == 1;
                                    card.selected = has_avatar;
                                }

                                String desc = null;
                                if(!item.isNull("description")) {
                                    desc = item.getString("description");
                                    card.path = desc;
                                }

                                // A card is kept only if its item has a lid; items without one are
                                // parsed and then dropped.
                                if(!item.isNull("lid")) {
                                    id = item.getString("lid");
                                    card.title = id;
                                    if(this.probablyFriends == null) {
                                        this.probablyFriends = new Vector();
                                    }

                                    this.probablyFriends.add(card);
                                }
                            }
                        }
                    }
                }
            }
            catch(JSONException e) {
                b = false;
            }
        }

        return b;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
