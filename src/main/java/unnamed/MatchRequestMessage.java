/*
 * Match-service message that builds outgoing requests and parses incoming results. The status
 * field picks the shape of the outgoing body in buildBody, which BaseMessage.toMessage calls when
 * no body is set. parseBody runs from fromMessage after mtype has been copied; it sets status to 4
 * or 5 depending on that mtype and fills the matched-user fields the getters return. New instances
 * are addressed to "@matchservice", start in status 1 and ask not to be stored.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchRequestMessage extends BaseMessage {
    private String matchedLid;
    private String matchedName;
    private String matchedPhone;
    private int matchId;
    private String userName;
    private String userPhone;
    private double longitude;
    private double latitude;
    private double accuracy;
    /**
     * buildBody uses statuses 1, 2 and 3 for outgoing bodies. parseBody sets 4 when mtype is -1
     * and 5 otherwise.
     */
    private int status;
    private int requestId;
    private ArrayList acceptList;
    private ArrayList rejectList;
    private int reason;

    public MatchRequestMessage() {
        super();
        this.requestId = 0;
        this.reason = 0;
        this.matchId = 0;
        this.status = 1;
        this.to = "@matchservice";
        this.needStore = false;
    }

    /**
     * Android's JSONObject.put rejects NaN or infinite doubles. Such an exception is printed, and
     * the object is returned with the keys that were put before it. The "accurancy" key is written
     * exactly as spelled here.
     */
    private JSONObject buildLocationJson() {
        JSONObject location = new JSONObject();
        if(location != null) {
            try {
                location.put("longitude", this.longitude);
                location.put("latitude", this.latitude);
                location.put("accurancy", this.accuracy);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return location;
    }

    /**
     * JSONObject.put with a null value removes the key, so a null name or phone leaves that key
     * out.
     */
    private JSONObject buildUserInfoJson() {
        JSONObject userInfo = new JSONObject();
        if(userInfo != null) {
            try {
                userInfo.put("name", this.userName);
                userInfo.put("phone", this.userPhone);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return userInfo;
    }

    /**
     * Always returns a JSON object string; a status it does not recognise gives "{}". For example,
     * status 2 with requestId 7 gives {"request_id":7}.
     */
    @Override
    public String buildBody() {
        JSONArray array;
        JSONObject json = new JSONObject();
        try {
            int i;
            LabelCount item;
            JSONObject entry;
            if(this.status == 2) {
                json.put("request_id", this.requestId);
            }
            else if(this.status == 1) {
                json.put("request_id", this.requestId);
                json.put("location", this.buildLocationJson());
                json.put("user_info", this.buildUserInfoJson());
            }
            else if(this.status == 3) {
                if(this.acceptList != null && this.acceptList.size() > 0) {
                    array = new JSONArray();
                    i = 0;
                    while(i < this.acceptList.size()) {
                        entry = new JSONObject();
                        // The lists must hold LabelCount objects. Anything else fails this cast
                        // with a ClassCastException, which the JSON catch does not handle.
                        item = (LabelCount) this.acceptList.get(i);
                        if(item.label != null) {
                            entry.put("lid", item.label);
                        }

                        entry.put("match_id", item.count);
                        array.put(entry);
                        ++i;
                    }

                    json.put("accept", array);
                }

                if(this.rejectList != null && this.rejectList.size() > 0) {
                    array = new JSONArray();
                    i = 0;
                    while(i < this.rejectList.size()) {
                        entry = new JSONObject();
                        item = (LabelCount) this.rejectList.get(i);
                        if(item.label != null) {
                            entry.put("lid", item.label);
                        }

                        entry.put("match_id", item.count);
                        array.put(entry);
                        ++i;
                    }

                    json.put("reject", array);
                }
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public int getMatchId() {
        return this.matchId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAcceptList(ArrayList acceptList) {
        this.acceptList = acceptList;
    }

    /**
     * Returns false for a null or unparsable body. It also returns false when the second branch
     * lacks lid or reason, because getString and getInt throw on missing keys.
     */
    @Override
    public boolean parseBody(String body) {
        boolean result = false;
        if(body == null) {
        }
        else {
            try {
                JSONObject jo = new JSONObject(body);
                // mtype comes from the incoming Message through fromMessage. A value of -1 selects
                // the match-result fields; any other value expects lid and reason.
                if(this.mtype == -1) {
                    this.status = 4;
                    if(!jo.isNull("request_id")) {
                        // request_id arrives as text and is parsed to an int, so "42" becomes 42.
                        String request_id = jo.getString("request_id");
                        if(request_id != null) {
                            this.requestId = Integer.parseInt(request_id);
                        }
                    }

                    if(!jo.isNull("match_id")) {
                        this.matchId = jo.getInt("match_id");
                    }

                    // The matched user's lid sits directly on matched_user, while name and phone
                    // are nested one level deeper under user_info.
                    if(!jo.isNull("matched_user")) {
                        JSONObject ju = jo.getJSONObject("matched_user");
                        if(!ju.isNull("lid")) {
                            this.matchedLid = ju.getString("lid");
                        }

                        if(!ju.isNull("user_info")) {
                            JSONObject user_info = ju.getJSONObject("user_info");
                            if(!user_info.isNull("name")) {
                                this.matchedName = user_info.getString("name");
                            }

                            if(!user_info.isNull("phone")) {
                                this.matchedPhone = user_info.getString("phone");
                            }
                        }
                    }
                }
                else {
                    this.status = 5;
                    this.matchedLid = jo.getString("lid");
                    this.reason = jo.getInt("reason");
                }

                result = true;
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public int getStatus() {
        return this.status;
    }

    public void setRejectList(ArrayList rejectList) {
        this.rejectList = rejectList;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMatchedLid() {
        return this.matchedLid;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getMatchedName() {
        return this.matchedName;
    }

    public String getMatchedPhone() {
        return this.matchedPhone;
    }

    public int getReason() {
        return this.reason;
    }
}
