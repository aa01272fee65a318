/*
 * Holds one contact's account, names, avatar, signature, sort key and numeric status fields, and
 * works out the name to show for it. copyFrom copies from another instance and isSameAs compares
 * against one, so together they decide what counts as a change. The level and selected fields take
 * part in neither. Most string fields start as empty strings, while accountName, avatarUrl,
 * signature and sortKey start as null.
 */
package unnamed;

/**
 * 用于封装用户信息的东西
 */
public class FriendInfo {
    private String accountName;
    private String displayName = "";
    private String alias = "";
    private String fullName = "";
    private String avatarUrl;
    private String signature;
    /**
     * May hold null; getSortKey passes the value through AppUtils.nullToEmpty, and both copyFrom
     * and isSameAs read it through that getter.
     */
    private String sortKey;
    private String tag = "";
    private int status = 0;
    private int level;
    private long timestamp = 0;
    /**
     * Defaults to 1; FriendListLoadTask sets its selfOnly result once any loaded contact has type
     * 0.
     */
    private int friendType = 1;
    /**
     * getShownName falls back to the raw account name only when this is 1.
     */
    private int relation = 0;

    private boolean selected = false;// 是否选中
    private int flags = 0;

    public String getAccountName() {
        return accountName;
    }

    /**
     * Returns the first non-blank of alias, then displayName, then fullName (fullName only when
     * friendNameFirst is true). If none applies, it returns the account name when relation is 1
     * and an empty string otherwise. Example: alias and displayName blank, fullName "Li",
     * friendNameFirst false and relation 0 give "".
     */
    public String getShownName(boolean friendNameFirst) {
        if (!AppUtils.isBlank(alias)) {
            return alias;
        } else if (!AppUtils.isBlank(displayName)) {
            return displayName;
        } else if (friendNameFirst && !AppUtils.isBlank(fullName)) {
            return fullName;
        } else if (relation == 1) {
            return accountName;
        } else {
            return "";
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Overwrites every field except level and selected with the source's getter values, so sortKey
     * arrives already passed through AppUtils.nullToEmpty. A null item throws
     * NullPointerException.
     */
    public void copyFrom(FriendInfo item) {
        this.accountName = item.getAccountName();
        this.displayName = item.getDisplayName();
        this.alias = item.getAlias();
        this.fullName = item.getFullName();
        this.tag = item.getTag();
        this.avatarUrl = item.getAvatarUrl();
        this.signature = item.getSignature();
        this.sortKey = item.getSortKey();
        this.timestamp = item.getTimestamp();
        this.status = item.getStatus();
        this.friendType = item.getFriendType();
        this.relation = item.getRelation();
        this.flags = item.getFlags();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    /**
     * 比较两个好友信息的各个字段
     * 
     * @param friend
     * @return 任一字段不同则不相同
     */
    public boolean isSameAs(FriendInfo friend) {
        // Stops at the first differing field: strings go through AppUtils.equalsNullSafe and
        // primitives through !=. Because level and selected are never compared, two instances that
        // differ only there count as the same.
        if (friend == null) {
            return false;
        } else if (!AppUtils.equalsNullSafe(accountName, friend.getAccountName())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(displayName, friend.getDisplayName())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(alias, friend.getAlias())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(fullName, friend.getFullName())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(tag, friend.getTag())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(avatarUrl, friend.getAvatarUrl())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(avatarUrl, friend.getAvatarUrl())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(signature, friend.getSignature())) {
            return false;
        } else if (!AppUtils.equalsNullSafe(getSortKey(), friend.getSortKey())) {
            return false;
        } else if (timestamp != friend.getTimestamp()) {
            return false;
        } else if (status != friend.getStatus()) {
            return false;
        } else if (friendType != friend.getFriendType()) {
            return false;
        } else if (relation != friend.getRelation()) {
            return false;
        } else if (flags != friend.getFlags()) {
            return false;
        } else {
            return true;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAlias() {
        return alias;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTag() {
        return tag;
    }

    public void setSortKey(String key) {
        this.sortKey = key;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public int getRelation() {
        return relation;
    }

    public String getSortKey() {
        return AppUtils.nullToEmpty(sortKey);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getFlags() {
        return flags;
    }
}
