package unnamed;

public class AddressInfo
{
	public String name;
	public String phone;
	public String detail;
	public String city;
	public String province;
	
	final MapTrackingBase owner;
	
	/**
	 * Plain address record; all fields start null until set.
	 */
	public AddressInfo(MapTrackingBase aowner)
	{
		owner = aowner;
	}
}
