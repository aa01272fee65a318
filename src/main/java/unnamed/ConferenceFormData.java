package unnamed;

public class ConferenceFormData {
    
    /**
     * Starts at 0 and has no accessor in this class.
     */
    private int status = 0;

    /**Event title**/
    private String title;
    
    /**Event start time **/
    private String startTime;

    /**Event end time **/
    private String endTime;
    
    /**Event location**/
    private String location;
   
    /**Poster Bitmap path**/
    private String posterPath;
    
    /**Poster Bitmap url**/
    private String posterUrl;
    
    /**
     * Has no accessor here; clear() is the only place that touches it.
     */
    private String remark;
    
    /**Text description**/
    private String description;
    
    /**
     * Clear all member values except the poster url
     */
    public void clear() {
        title = null;
        description = null;
        location = null;
        startTime = null;
        posterPath = null;
        endTime = null;
        remark = null;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the posterUrl
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * @param posterUrl the posterUrl to set
     */
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
    
}
