package it.seldelor.app.rsa.controllers.ricovero;

import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

public class RsaDatiDimissioneFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 6570378279356476533L;

	private SeldelorIntbox gg_presenza;
	private SeldelorDatebox ric_datdim;
	private SeldelorCombobox cbxRic_motdim;


	private boolean mascheraReadOnly = true; 
	private static final String ver = "1-";
	public static final String CTS_NOME_WINDOW = "RsaDatiDimissione";
	public static final String CTS_RIC_MOT_DIM = "ric_motdim";

	public static final String CTS_RIC_DAT_DIM = "ric_datdim";

	protected boolean doValidateForm() {
		
		return true;
	}
	
	/**
	 * Valorizza le combo con i valori previsti per ogni singola tipologia
	 * 
	 */
	private void doPopulateComboBox(){
		String punto = this.getClass().getName();
		try {
			LoadComboBox.caricaComboBoxMotivoDimissione(cbxRic_motdim, false);
		} catch (Exception e) {
			logger.error(punto + " Errore nel settare readonly");
		}

		
	}

	/** Imposta i dati della maschera in sola lettura o editabili */
	public void readOnly(boolean readOnly) {
		
		String punto = this.getClass().getName();
		
		try {
			if(readOnly){
				logger.trace(punto + " DISABILITO TUTTO disabilitato ");
			}else{
				// When editing is requested, the editable state is taken from isDimissioneValida
				// instead, so an editable mask can still end up read-only.
				readOnly = this.isDimissioneValida();
			}

			this.setReadOnly(readOnly);
			
			logger.trace(punto + " gg_presenza sempre disabilitati");
			// Set after setReadOnly so the days of presence stay disabled whatever state was just
			// applied.
			this.gg_presenza.setDisabled(true);

		} catch (Exception e) {

			logger.error(punto + " Errore nel settare readonly");
		}
	}

	/**
	 * The result is used as a read-only flag: true locks the mask.
	 */
	public boolean isDimissioneValida() {

		
		String dtInizio = this.ric_datdim.getValueForIsas();
		String motivoDimissione = this.cbxRic_motdim.getSelectedValue();
		
		boolean readOnly = RsaRicEJB.isDimissioneValida(dtInizio, motivoDimissione);
		
		return readOnly;
	}

	/**
	 * The combo is filled before readOnly runs, because readOnly reads the selected discharge
	 * reason.
	 */
	public void doInitForm() {
		doPopulateComboBox();
		this.readOnly(mascheraReadOnly);
	}

	@Override
	public boolean doSaveForm() {
		return true;
	}
	
	/**
	 * The undo button only logs; it never restores the mask.
	 */
	public void onClick$btn_undo() { 
    	String punto = ver + "onClick$btn_undo ";
    	logger.trace(punto + " disabilito l'undo della maschera");
    }
}
