/*
 * Holds one user record: an int id, a password string and two flags, first and bond, each with a
 * getter and setter. toString prints all four fields, the password included.
 */
package com.melsalix.passwordsave.Bean;

public class UserInfo {

	int id;
	String psd;
	boolean first;
	boolean bond;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isBond() {
		return bond;
	}

	public void setBond(boolean bond) {
		this.bond = bond;
	}

	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", psd=" + psd + ", first=" + first
				+ ", bond=" + bond + "]";
	}

}
