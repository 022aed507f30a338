/*
 * Plain holder of one prestazione. After writing the intmmg row, InsertDBManager sets
 * flag_caricato to "S". caricaInpmmg then stamps data_caricato only when it finds "S", so the
 * order of those two calls matters.
 */
package it.pisa.seldelor.sinssnt.millewin.oggetti;

/**
 * Prestazione del tracciato; flag_caricato "N" finche' non e' caricata nelle tabelle intermedie.
 */
public class PrestazioneXml {

	private String flag_caricato;
	/**
	 * When the subclass transcodes, this code is looked up in tab_voci. If no mapping is found, it
	 * is used unchanged.
	 */
	private String codprestazione;
	private String tipoprestazione;
	/**
	 * caricaPrestazione takes characters 0-4 as int_anno and 5-7 as int_mese, so a value shorter
	 * than seven characters throws StringIndexOutOfBoundsException.
	 */
	private String dataprestazione; //yyyy-MM-dd
	private String operAuto;

	public String getFlag_caricato() {
		return flag_caricato;
	}

	public void setFlag_caricato(String flag_caricato) {
		this.flag_caricato = flag_caricato;
	}

	public String getCodprestazione() {
		return codprestazione;
	}

	public void setCodprestazione(String codprestazione) {
		this.codprestazione = codprestazione;
	}

	public String getTipoprestazione() {
		return tipoprestazione;
	}

	public void setTipoprestazione(String tipoprestazione) {
		this.tipoprestazione = tipoprestazione;
	}

	public String getDataprestazione() {
		return dataprestazione;
	}

	public void setDataprestazione(String dataprestazione) {
		this.dataprestazione = dataprestazione;
	}

	public String getOperAuto() {
		return operAuto;
	}

	public void setOperAuto(String operAuto) {
		this.operAuto = operAuto;
	}
}
