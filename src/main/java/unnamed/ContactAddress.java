package unnamed;

/**
 * A postal address of a Contact. type is a StructuredPostal.TYPE_* value, label the group name and
 * formatted the address composed as one line. Fields start as null or zero.
 */
public class ContactAddress {
	public String street;
	public String pobox;
	public String neighborhood;
	public String city;
	public String region;
	public String postcode;
	public String country;
	public String label;
	public String formatted;
	public int type;
}
