/*
 * Carries two strings through setters and package-visible fields, which CustomAdapter and the
 * tests read directly.
 */
package valnoza.flygbiljetter.flyg.nu;

/**
 * Plain holder for one city row of the city picker: the name and code shown first, and the city
 * and country under it.
 */
public class listDetails {

	String iata, city;

	public void setIata(String iata) {
		this.iata = iata;
	}
	public void setCity(String city) {
		this.city = city;
	}

}
