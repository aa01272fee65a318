/*
 * Contact entry whose equality depends on lid or phone number rather than on identity; the other
 * fields play no part.
 */
package unnamed;

public class ContactItem {
    public String displayName;
    public String phoneNumber;
    public int status;
    public String avatarUrl;
    public String lid;
    final ConferenceContent owner;

    public ContactItem(ConferenceContent owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if(other == null) {
            result = false;
        }
        else if(!(other instanceof ContactItem)) {
            result = false;
        }
        else {
            ContactItem contact = (ContactItem)other;
            // Two items with no lid and no phone on either side are equal. Otherwise a matching
            // non-null lid, or a matching non-null phone, is enough: the same lid with different
            // phones is equal.
            if(contact.lid == null && this.lid == null && contact.phoneNumber == null &&
                    this.phoneNumber == null) {
                result = true;
            }
            else {
                result = this.lid != null && this.lid.equals(contact.lid)
                        || this.phoneNumber != null && this.phoneNumber.equals(contact.phoneNumber);
            }
        }
        return result;
    }
}
