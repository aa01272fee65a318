package unnamed;

/**
 * The list of phone numbers whose rows ConferenceViewHolder2 caches. Nothing in the app creates
 * it, and the holder needs no more than its type.
 */
public class PhoneListAdapter {
}
