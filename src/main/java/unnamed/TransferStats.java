/*
 * Mutable record of one transfer and its attached details: name, label, URL and token strings,
 * byte counts, progress, status and timing values, retry counters, an error code and contact
 * fields. It does no computation; each value is stored and returned exactly as given. Progress is
 * set on its own and is not derived from the byte counts, so callers must keep them in step.
 */
package unnamed;

/**
 *传递状态
 */
public class TransferStats {
    private String name;
    private String label;
    private String url;
    private String token;
    private String versionName;
    private long totalBytes;
    /**
     * No method of this class writes this field, so getDoneBytes returns 0.
     */
    private long doneBytes;
    private int progress;
    /**
     * Status and counter fields start at 0 until their setters run.
     */
    private int lastStatus = 0;
    private long lastUpdateTime = 0L;
    private int state = 0;
    private int pageCount = 0;
    /**
     * Defaults to the construction time in milliseconds since the epoch; setStartTime replaces it.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Nothing in this class writes this field, so getMaxRetries returns 0.
     */
    private int maxRetries = 0;
    private int retryCount = 0;
    private int errorCode = 0;
    private String summary;
    private String nickname;
    private String company;
    /**
     * No setter exists for this field, so getTagline returns null.
     */
    private String tagline;
    private String phone;
    private String qrCode;

    public String getName() {
        return name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getState() {
        return state;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getDoneBytes() {
        return doneBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getQrCode() {
        return qrCode;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTagline() {
        return tagline;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getToken() {
        return token;
    }


}
