package it.seldelor.zk.composite_components;

/**
 * Componente di input legato ad una colonna ISAS: il db_name e' la chiave con cui
 * UtilForBinding scrive i valori del record nel componente e li rilegge.
 */
public interface ISeldelorComponent {

	/**
	 * Values are matched by this string, so changing it on either side breaks the binding.
	 */
	public String getDb_name();

	public void setDb_name(String db_name);

	public boolean isRequired();

	public void setRequired(boolean required);

	/**
	 * true: svuota il valore e toglie l'eventuale messaggio di errore; false: nessun effetto.
	 */
	public void reset(boolean reset);
}
