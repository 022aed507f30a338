package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Container generico: il tipo operatore e' scelto dall'istanza del container.
 */
public interface IContainerGenericoCtrl {

	/**
	 * It can throw, and callers must handle the exception.
	 */
	public String getTipoOpFromMyInstance() throws Exception;
}
