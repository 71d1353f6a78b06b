// Stand-in for Baidu location (a position fix, filled by whoever hands it to LocationClient.setLocation).
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	/**
	 * No setter for radius or streetNumber exists in this stub, so getRadius always gives 0 and
	 * getStreetNumber null, whereas the Baidu SDK fills both from each fix.
	 */
	private float radius;
	private String addrStr;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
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
}
