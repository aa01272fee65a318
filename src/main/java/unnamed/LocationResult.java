/*
 * Holds coordinates, an address string and an AddressInfo, tied to the LocationProvider that made
 * them.
 */
package unnamed;

public class LocationResult {

	final LocationProvider owner;
	
	public double latitude;
	public double longitude;
	public String address;
	public AddressInfo addressDetail;
	
	public LocationResult(LocationProvider owner)
	{
		this.owner=owner;
	}
}
