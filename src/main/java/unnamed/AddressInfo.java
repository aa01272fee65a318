/*
 * Holds the text parts of one postal address, from contact name down to street number, tied to its
 * provider.
 */
package unnamed;

public class AddressInfo
{
	public String name;
	public String phone;
	public String detail;
	public String city;
	public String province;
	public String district;
	public String street;
	public String streetNumber;
	
	final LocationProvider owner;
	
	public AddressInfo(LocationProvider aowner)
	{
		owner = aowner;
	}
}
