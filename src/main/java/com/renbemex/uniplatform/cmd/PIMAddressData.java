/*
 * Decodes an encoded address record into a table keyed by two-letter codes and exposes each field
 * through a getter. The table starts with every field key mapped to a single space. The
 * constructor then passes it, with the encoded string, to StringUtils.extractParamsIntoMap to fill
 * in the values.
 */
package com.renbemex.uniplatform.cmd;

import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Hashtable;

public class PIMAddressData {
	/**
	 * The double-brace initializer builds an anonymous Hashtable subclass. It can use the key
	 * constants declared below because static fields are set before any instance is built.
	 */
	private Hashtable mapping = new Hashtable() {{ put(firstName, " "); put(middleName, " "); put(lastName, " "); put(address1, " "); put(address2, " "); put(address3, " "); put(city, " "); put(state, " "); put(country, " "); put(postalCode, " "); put(phone1, " "); put(phone2, " "); put(email, " "); }};
	private static final String firstName = "fn";
	private static final String middleName = "mn";
	private static final String lastName = "ln";
	private static final String address1 = "a1";
	private static final String address2 = "a2";
	private static final String address3 = "a3";
	private static final String city = "ct";
	private static final String state = "st";
	private static final String country = "co";
	private static final String postalCode = "zp";
	private static final String phone1 = "p1";
	private static final String phone2 = "p2";
	private static final String email = "em";

	public PIMAddressData(String encodedData) {
		StringUtils.extractParamsIntoMap(encodedData, mapping, true);
	}
	
	/**
	 * Each getter returns whatever string the table holds for its key, cast from Object.
	 */
	public String getAddress1() {
		return (String)mapping.get(address1);
	}
	
	public String getAddress2() {
		return (String)mapping.get(address2);
	}
	
	public String getAddress3() {
		return (String)mapping.get(address3);
	}
	
	public String getCity() {
		return (String)mapping.get(city);
	}

	public String getCountry() {
		return (String)mapping.get(country);
	}

	public String getEmail() {
		return (String)mapping.get(email);
	}

	public String getFirstName() {
		return (String)mapping.get(firstName);
	}

	public String getLastName() {
		return (String)mapping.get(lastName);
	}

	public String getMiddleName() {
		return (String)mapping.get(middleName);
	}

	public String getPhone1() {
		return (String)mapping.get(phone1);
	}

	public String getPhone2() {
		return (String)mapping.get(phone2);
	}

	public String getPostalCode() {
		return (String)mapping.get(postalCode);
	}

	public String getState() {
		return (String)mapping.get(state);
	}
}
