package it.pisa.seldelor.profile2;

import java.io.Serializable;

/**
 * Credenziali ISAS dell'utente collegato (utente e password), tenute in sessione e passate a ogni
 * metodo degli EJB. Il terzo valore di put e' la descrizione dell'utente o la sua lingua.
 */
public class myLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user = null;
	private String password = null;
	private String terzo = null;

	public myLogin() {
	}

	/**
	 * Leaves terzo as it was.
	 */
	public void put(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * terzo is used only by toString; no getter returns it.
	 */
	public void put(String user, String password, String terzo) {
		put(user, password);
		this.terzo = terzo;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String toString() {
		// The password never appears in this text.
		return "myLogin[user=" + user + (terzo != null ? ", " + terzo : "") + "]";
	}
}
