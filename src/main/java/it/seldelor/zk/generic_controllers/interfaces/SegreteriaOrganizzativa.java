package it.seldelor.zk.generic_controllers.interfaces;

/**
 * Form della segreteria organizzativa che esegue il cambio di piano.
 */
public interface SegreteriaOrganizzativa {

	/**
	 * Performs the change of plan. Any exception goes back to the caller.
	 */
	public void setCambioPiano() throws Exception;
}
