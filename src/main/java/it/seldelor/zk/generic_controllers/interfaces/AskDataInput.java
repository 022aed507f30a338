package it.seldelor.zk.generic_controllers.interfaces;

/**
 * Controller che riceve la data (o il valore) scelto nel pannello di richiesta (pannelloData,
 * pannelloCombo); methodName e' quello passato al pannello.
 */
public interface AskDataInput {

	/**
	 * methodName is the one given to the panel. The combo panel always passes null.
	 */
	public void setDataInput(String data, String methodName) throws Exception;
}
