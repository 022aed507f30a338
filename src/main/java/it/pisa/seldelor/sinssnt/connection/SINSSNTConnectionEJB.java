package it.pisa.seldelor.sinssnt.connection;

import it.seldelor.app.common.connection.GenericConnectionEJB;

/**
 * Classe base degli EJB di stampa e dei flussi: le stesse connessioni e utilita' di
 * GenericConnectionEJB.
 */
public class SINSSNTConnectionEJB extends GenericConnectionEJB {

	/**
	 * An EJB class needs a public no-argument constructor; this one adds no setup.
	 */
	public SINSSNTConnectionEJB() {
	}
}
