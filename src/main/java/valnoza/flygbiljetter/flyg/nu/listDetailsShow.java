/*
 * Holds one offer as plain strings and two bitmaps, filled through setters and read back through
 * getters with no checks or conversion.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.graphics.Bitmap;

public class listDetailsShow {

	/**
	 * The fields are package-private, so code in this package can also reach them directly; any
	 * field never set stays null.
	 */
	String id, agency, price, agencyurl;
	
	/**
	 * The fields starting with i mirror those starting with o one for one (arriata, arrtime,
	 * stops, dur, depiata, deptime and a bitmap), each with its own getter and setter pair.
	 */
	String iarriata, iarrtime, istops, idur, idepiata, ideptime;
	Bitmap ibm;
	

	
	String odur, ostops, oarrtime, oarriata, odeptime, odepiata;
	Bitmap obm;

	/**
	 * Getters return the stored reference as is, so a caller that gets a Bitmap shares it with
	 * this object.
	 */
	public String getOdeptime() {
		return odeptime;
	}
	public void setOdeptime(String odeptime) {
		this.odeptime = odeptime;
	}
	public String getOdepiata() {
		return odepiata;
	}
	public void setOdepiata(String odepiata) {
		this.odepiata = odepiata;
	}
	public Bitmap getObm() {
		return obm;
	}
	public void setObm(Bitmap obm) {
		this.obm = obm;
	}
	public String getOdur() {
		return odur;
	}
	public void setOdur(String odur) {
		this.odur = odur;
	}
	public String getOstops() {
		return ostops;
	}
	public void setOstops(String ostops) {
		this.ostops = ostops;
	}
	public String getOarrtime() {
		return oarrtime;
	}
	public void setOarrtime(String oarrtime) {
		this.oarrtime = oarrtime;
	}
	public String getOarriata() {
		return oarriata;
	}
	public void setOarriata(String oarriata) {
		this.oarriata = oarriata;
	}

	public String getIdeptime() {
		return ideptime;
	}
	public void setIdeptime(String ideptime) {
		this.ideptime = ideptime;
	}
	
	public String getIdepiata() {
		return idepiata;
	}
	public void setIdepiata(String idepiata) {
		this.idepiata = idepiata;
	}
	public Bitmap getIbm() {
		return ibm;
	}
	public void setIbm(Bitmap ibm) {
		this.ibm = ibm;
	}
	public String getIdur() {
		return idur;
	}
	public void setIdur(String idur) {
		this.idur = idur;
	}
	public String getIstops() {
		return istops;
	}
	public void setIstops(String istops) {
		this.istops = istops;
	}
	public String getIarrtime() {
		return iarrtime;
	}
	public void setIarrtime(String iarrtime) {
		this.iarrtime = iarrtime;
	}
	public String getIarriata() {
		return iarriata;
	}
	public void setIarriata(String iarriata) {
		this.iarriata = iarriata;
	}
	public String getId() {
		return id;
	}
	public void setId(String id){
		this.id = id;
	}	
	
	public String getAgency() {
		return agency;
	}
	public void setAgency(String agency){
		this.agency = agency;
	}	
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAgencyurl() {
		return agencyurl;
	}
	public void setAgencyurl(String agencyurl) {
		this.agencyurl = agencyurl;
	}
	
	
	
	

}
