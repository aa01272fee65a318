/*
 * Encodes and decodes a location message body on top of MediaMessage. buildBody writes the mime
 * type, comment, forward lock, a map-clip thumbnail, an address object and a location object into
 * one JSON string. parseBody reads the same keys back, and it hands the nested address and
 * location objects to private helpers as re-serialized strings. Address fields are optional
 * strings. The six location numbers must all be present for parseLocation to report success.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo extends MediaMessage {

	private double longitude;
	private double latitude;
	private double altitude;
	private int radioType;

	private String country;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String address;
	private String zipCode;
	private String comment;
	private double accuracy;
	private double altitudeAccuracy;

	/**
	 * Each address key is optional, and a missing or null key leaves the matching field as it was.
	 * Only malformed JSON returns false.
	 */
	private boolean parseAddress(String addrJson) {
		try {
			JSONObject json = new JSONObject(addrJson);
			if (json != null) {
				if (!json.isNull("country")) {
					country = json.getString("country");
				}
				if (!json.isNull("province")) {
					province = json.getString("province");
				}
				if (!json.isNull("city")) {
					city = json.getString("city");
				}
				if (!json.isNull("district")) {
					district = json.getString("district");
				}
				if (!json.isNull("street")) {
					street = json.getString("street");
				}
				if (!json.isNull("street_number")) {
					streetNumber = json.getString("street_number");
				}
				if (!json.isNull("addr")) {
					address = json.getString("addr");
				}
				if (!json.isNull("zip_code")) {
					zipCode = json.getString("zip_code");
				}
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every key is required, and the fields are assigned in order. If "accuracy" is missing,
	 * longitude, latitude and altitude are already updated before the exception returns false.
	 */
	private boolean parseLocation(String locJson) {
		try {
			JSONObject json = new JSONObject(locJson);
			if (json != null) {
				longitude = json.getDouble("longitude");
				latitude = json.getDouble("latitude");
				altitude = json.getDouble("altitude");
				accuracy = json.getDouble("accuracy");
				radioType = json.getInt("radioType");
				altitudeAccuracy = json.getDouble("altitude_accuracy");
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Null fields are skipped. An all-null address still yields an empty object, and buildBody
	 * always puts that object under "address".
	 */
	private JSONObject buildAddressJson() {
		JSONObject json = new JSONObject();
		if (json != null) {
			try {
				if(country != null){
					json.put("country", country);
				}
				if (province != null) {
					json.put("province", province);
				}
				if (city != null) {
					json.put("city", city);
				}
				if (district != null) {
					json.put("district", district);
				}
				if (street != null) {
					json.put("street", street);
				}
				if (streetNumber != null) {
					json.put("street_number", streetNumber);
				}
				if (address != null) {
					json.put("addr", address);
				}
				if (zipCode != null) {
					json.put("zip_code", zipCode);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * org.json refuses NaN or infinite doubles. A NaN longitude throws on the first put and leaves
	 * this object empty.
	 */
	private JSONObject buildLocationJson() {
		JSONObject json = new JSONObject();
		if (json != null) {
			try {
				json.put("longitude", longitude);
				json.put("latitude", latitude);
				json.put("altitude", altitude);
				json.put("radioType", radioType);
				json.put("accuracy", accuracy);
				json.put("altitude_accuracy", altitudeAccuracy);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public String buildBody() {
		JSONObject json = new JSONObject();
		try {
			if (mimeType != null) {
				json.put("mime_type", mimeType);
			}
			if (comment != null) {
				json.put("comment", comment);
			}
			// The forward lock is always written, unlike the optional mime type and comment.
			json.put("forward_lock", forwardLock);
			// A null thumbnail JSON leaves out the map_clip key.
			JSONObject clipJson = toThumbnailJson();
			if (clipJson != null) {
				json.put("map_clip", clipJson);
			}
			JSONObject addrJson = buildAddressJson();
			if (addrJson != null) {
				json.put("address", addrJson);
			}
			JSONObject locJson = buildLocationJson();
			if (locJson != null) {
				json.put("location", locJson);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public boolean parseBody(String bodyData) {
		// Only a top-level JSON failure makes this false. The address and location helpers'
		// results are ignored, so a location object missing a key still returns true.
		boolean result = true;
		try {
			JSONObject json = new JSONObject(bodyData);
			if (!json.isNull("mime_type")) {
				mimeType = json.getString("mime_type");
			}
			if (!json.isNull("comment")) {
				comment = json.getString("comment");
			}
			if (!json.isNull("forward_lock")) {
				forwardLock = json.getInt("forward_lock");
			}
			if (!json.isNull("map_clip")) {
				// If map_clip is not an object, the exception skips the address and location that
				// follow and returns false.
				JSONObject clipJson = json.getJSONObject("map_clip");
				parseThumbnail(clipJson);
			}
			if (!json.isNull("address")) {
				JSONObject addrJson = json.getJSONObject("address");
				parseAddress(addrJson.toString());
			}
			if (!json.isNull("location")) {
				JSONObject locJson = json.getJSONObject("location");
				parseLocation(locJson.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitudeAccuracy(double altitudeAccuracy) {
		this.altitudeAccuracy = altitudeAccuracy;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @param radioType
	 *            the radioType to set
	 */
	public void setRadioType(int radioType) {
		this.radioType = radioType;
	}

}
