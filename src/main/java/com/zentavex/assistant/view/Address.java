/*
 * Holds a Chinese postal address split into province, city, district, road, house number and
 * remainder. Both parsers scan for the markers 省, 市, 区, 路 and 号 in that order, and each search
 * starts right after the previous cut. parseAddress returns the parts as a comma-joined string,
 * and setPosition stores them in the fields. toString joins the fields in the same six-part order.
 */
package com.zentavex.assistant.view;

public class Address {
	/**
	 * Every part starts out as an empty string, so a marker that is not found leaves its part as
	 * "".
	 */
	private String province = "";//省
	private String city = "";//市
	private String district = "";//区
	private String street = "";//街道
	private String streetNum = "";//门牌号
	private String addr = "";
	
	public Address(){}
	/**
	 * A parse failure is caught and printed, for example a null address causing a
	 * NullPointerException. Parts set before the failure stay set, and the rest keep "".
	 */
	public Address(String addr){
		try{
			setPosition(addr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Address(String province, String city, String district, String street, String streetNum, String addr) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNum = streetNum;
		this.addr = addr;
	}
	
	/**
	 * Example: "示例省示例市示例区示例路" gives "示例省,示例市,示例区,示例路,,". No 号 is found, and nothing is left after
	 * 路.
	 */
	public static String parseAddress(String address){
		String province = "";
		String city = "";
		String district = "";
		String street = "";
		String streetNum = "";
		String addr = "";
		
		// Each marker after the first is searched again from the end of the previous cut, so a
		// marker earlier in the string stays inside the part before it.
		int provinceEnd = address.indexOf("省");
		
		int offset = 0;
		if(provinceEnd != -1){
			province = address.substring(offset, provinceEnd + 1);
			offset = provinceEnd + 1;
		}
		
		int cityEnd = address.indexOf("市", offset);
		if(cityEnd != -1){
			city = address.substring(offset, cityEnd + 1);
			offset = cityEnd + 1;
		}
		
		int countryEnd = address.indexOf("区", offset);
		if(countryEnd != -1){
			district = address.substring(offset, countryEnd + 1);
			offset = countryEnd + 1;
		}
		
		int streetEnd = address.indexOf("路", offset);
		if(streetEnd != -1){
			street = address.substring(offset, streetEnd + 1);
			offset = streetEnd + 1;
		}
		
		int streetNumEnd = address.indexOf("号", offset);
		if(streetNumEnd != -1){
			streetNum = address.substring(offset, streetNumEnd + 1);
			offset = streetNumEnd + 1;
		}
		
		// Whatever follows the last marker found becomes the remainder; if no marker is found, the
		// whole input becomes the remainder.
		addr = address.substring(offset, address.length());
		
		return new StringBuilder().append(province)
				.append(",")
				.append(city)
				.append(",")
				.append(district)
				.append(",")
				.append(street)
				.append(",")
				.append(streetNum)
				.append(",")
				.append(addr).toString();
	}
	
	/**
	 * Unlike parseAddress, it ignores a marker at index 0, so nothing is cut there. Fields for
	 * markers that are not found keep their previous values rather than being reset.
	 */
	public void setPosition(String address){
		int provinceEnd = address.indexOf("省");
		
		int offset = 0;
		if(provinceEnd > 0){
			province = address.substring(offset, provinceEnd + 1);
			offset = provinceEnd + 1;
		}
		
		int cityEnd = address.indexOf("市", offset);
		if(cityEnd > 0){
			city = address.substring(offset, cityEnd + 1);
			offset = cityEnd + 1;
		}
		
		int countryEnd = address.indexOf("区", offset);
		if(countryEnd > 0){
			district = address.substring(offset, countryEnd + 1);
			offset = countryEnd + 1;
		}
		
		int streetEnd = address.indexOf("路", offset);
		if(streetEnd > 0){
			street = address.substring(offset, streetEnd + 1);
			offset = streetEnd + 1;
		}
		
		int streetNumEnd = address.indexOf("号", offset);
		if(streetNumEnd > 0){
			streetNum = address.substring(offset, streetNumEnd + 1);
			offset = streetNumEnd + 1;
		}
		
		// The remainder is always overwritten, even with "" when the last cut reaches the end.
		addr = address.substring(offset, address.length());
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

	public String getStreetNum() {
		return streetNum;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
	@Override
	public String toString() {
		return new StringBuilder().append(province)
				.append(",")
				.append(city)
				.append(",")
				.append(district)
				.append(",")
				.append(street)
				.append(",")
				.append(streetNum)
				.append(",")
				.append(addr).toString();
	}
	
	/**
	 * Prints the fields after parsing a sample address, as a quick manual check.
	 */
	public static void main(String[] args){
		String address = "示例省示例市示例区示例路";
		Address add = new Address();
		add.setPosition(address);
		System.out.println(add.toString());
	}
}
