package unnamed;

/**
 * The structured name of a Contact ("name" in the contact JSON). Fields start as null.
 */
public class PersonName {
	public String prefix;
	public String givenName;
	public String phoneticGivenName;
	public String middleName;
	public String phoneticMiddleName;
	public String familyName;
	public String phoneticFamilyName;
	public String suffix;
}
