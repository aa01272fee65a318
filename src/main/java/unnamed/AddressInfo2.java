package unnamed;

import android.text.TextUtils;

/**
 * The address of a remark: the parts of a resolved location. Fields start as null.
 */
public class AddressInfo2 {
	public String country;
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
	public String address;
	public String zipCode;

	/** The remark store this address belongs to. */
	final ChatRecordStore owner;

	public AddressInfo2(ChatRecordStore owner) {
		this.owner = owner;
	}

	/**
	 * True when every part is null or empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)
				&& TextUtils.isEmpty(district) && TextUtils.isEmpty(street) && TextUtils.isEmpty(streetNumber)
				&& TextUtils.isEmpty(address) && TextUtils.isEmpty(zipCode);
	}
}
