package unnamed;

/** 
 * Caption class
 */
public class TextHolder {
    public String text;
    public String label;
    /** Contact phone and email of a conference (ConferenceContent "contacts"); "" by default. */
    public String phone = "";
    public String email = "";

    /**Owner class**/
    final ConferenceContent owner;

    /**
     * text and label start as empty strings, never null.
     */
    public TextHolder(ConferenceContent theOne) {
        this.owner = theOne;
        text  = "";
        label = "";
    }
}
