package it.seldelor.zk.generic_controllers.interfaces;

import java.util.Hashtable;

/**
 * Controller che riceve i dati raccolti da un pannello di richiesta (es. PannelloDataIstitutoFormCtrl).
 */
public interface AskDatiInput {

	/**
	 * Receives the values collected by a request panel, all as strings.
	 */
	public void setDatiInput(Hashtable<String, String> dati) throws Exception;
}
