/*
 * Base class for JSON-bodied messages that travel in the common Message object. fromMessage copies
 * the addressing fields out of a Message and hands its body to parseBody; toMessage copies the
 * fields back and, if no body was set, fills it from buildBody. Subclasses override parseBody or
 * buildBody, whose base versions return false and null. Static helpers read a single key ('rc',
 * 'timestamp' or any name) from a JSON string and translate between two integer type numberings.
 */
package unnamed;

import com.valronia.op.common.vo.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage {
    protected String body;
    protected boolean read;
    protected String sender;
    protected boolean hidden;
    protected int priority;
    protected int count;
    protected long timestamp;
    protected String extra;
    protected boolean needEcho;
    protected boolean needStore;
    protected String subject;
    protected String id;
    protected String to;
    /**
     * Message type in the numbering that is passed to and read from Message; the constructor sets
     * it to 2.
     */
    protected int mtype;
    /**
     * Defaults to the constant 7776000. toMessage sets an expiry on the outgoing Message only when
     * this value has been changed.
     */
    protected long expTime;
    protected long sentTime;

    public BaseMessage() {
        super();
        this.mtype = 2;
        this.needEcho = true;
        this.needStore = true;
        this.expTime = 7776000L;
        this.timestamp = 0L;
        this.priority = 1;
        this.read = false;
        this.hidden = false;
    }

    /**
     * Returns null when json is null, is not valid JSON, lacks the key or maps it to JSON null.
     * Parse errors are only printed, so callers must treat null as absent.
     */
    public static String getJsonString(String json, String name) {
        String value = null;
        if(json == null) {
        }
        else {
            try {
                JSONObject jo = new JSONObject(json);
                if(!jo.isNull(name)) {
                    value = jo.getString(name);
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Maps 0 and 1 both to 3, 2..5 to 4..7, and 7 to 2. The value 6 and any other value pass
     * through unchanged, so 6 stays 6.
     */
    public static int toServerType(int type) {
        switch(type) {
            case 0:
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 7:
                return 2;
            default:
                break;
        }

        return type;
    }

    /**
     * Maps 2 to 7 and 3..7 to 1..5; other values are returned unchanged. It does not exactly
     * reverse toServerType: 0 goes to 3 and comes back as 1.
     */
    public static int fromServerType(int type) {
        switch(type) {
            case 2:
                return 7;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                break;
        }

        return type;
    }

    /**
     * Null gives false; otherwise only the exact string "0" counts as success.
     */
    public static boolean isSuccessCode(String code) {
        boolean result = false;
        if(code == null) {
        }
        else {
            result = code.equals("0");
        }

        return result;
    }

    /**
     * Returns true only when json parses and has a non-null "rc" whose string value is "0". Null
     * input, bad JSON or a missing rc all give false.
     */
    public static boolean isRcOk(String json) {
        if(json == null) {
        }
        else {
            try {
                JSONObject jo = new JSONObject(json);
                if(!jo.isNull("rc")) {
                    String rc = jo.getString("rc");
                    if(rc != null && rc.equals("0")) {
                        return true;
                    }
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns "rc" as a string, or null for null input, unparsable JSON, or an rc that is missing
     * or null.
     */
    public static String getRc(String json) {
        String rc = null;
        if(json == null) {
        }
        else {
            try {
                JSONObject jo = new JSONObject(json);
                if(!jo.isNull("rc")) {
                    rc = jo.getString("rc");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return rc;
    }

    /**
     * Same lookup as getJsonString with the key "timestamp". MyInfoUploadCallback sends the result
     * on as the payload of its success message.
     */
    public static String extractTimestamp(String json) {
        String value = null;
        if(json == null) {
        }
        else {
            try {
                JSONObject jo = new JSONObject(json);
                if(!jo.isNull("timestamp")) {
                    value = jo.getString("timestamp");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Subclasses override this to produce the outgoing JSON body. toMessage calls it only while
     * body is still null.
     */
    public String buildBody() {
        return null;
    }

    public int getMtype() {
        return this.mtype;
    }

    /**
     * Runs the stored mtype through fromServerType, so an mtype of 3 is reported as 1.
     */
    public int getServerType() {
        return BaseMessage.fromServerType(this.mtype);
    }

    public void assignId() {
        this.id = AppUtils.generateUuid();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns false for a null message. The fields are copied before parseBody runs, so subclasses
     * can branch on mtype. The sent time is multiplied by 1000, so 5 becomes 5000.
     */
    public boolean fromMessage(Message message) {
        boolean result = false;
        if(message == null) {
        }
        else {
            this.mtype = message.getMtype();
            this.to = message.getTo();
            this.id = message.getId();
            this.body = message.getBody();
            this.sender = message.getSender();
            this.sentTime = message.getSentTime() * 1000L;
            result = this.parseBody(this.body);
        }

        return result;
    }

    /**
     * The base version accepts nothing. Subclasses parse their JSON body and report whether it
     * succeeded.
     */
    public boolean parseBody(String body) {
        return false;
    }

    public String getId() {
        return this.id;
    }

    public String getTo() {
        return this.to;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isRead() {
        return this.read;
    }

    public String getSender() {
        return this.sender;
    }

    public String getBody() {
        return this.body;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getCount() {
        return this.count;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Returns null only when to is null and mtype is non-negative. A body built by buildBody is
     * stored in the field, so later calls reuse it instead of rebuilding it.
     */
    public Message toMessage() {
        Message message = null;
        if(this.to == null && this.mtype >= 0) {
        }
        else {
            message = new Message();
            message.setMtype(this.mtype);
            message.setTo(this.to);
            message.setNeedEcho(this.needEcho);
            message.setNeedStore(this.needStore);
            if(this.expTime != 7776000L) {
                message.setExpTime(this.expTime);
            }

            if(this.id != null) {
                message.setId(this.id);
            }

            if(this.body == null) {
                this.body = this.buildBody();
            }

            if(this.body != null) {
                message.setBody(this.body);
            }
        }

        return message;
    }

    public void setNeedEcho(boolean needEcho) {
        this.needEcho = needEcho;
    }

    public void setNeedStore(boolean needStore) {
        this.needStore = needStore;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setMtypeFromServer(int type) {
        this.mtype = BaseMessage.toServerType(type);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
