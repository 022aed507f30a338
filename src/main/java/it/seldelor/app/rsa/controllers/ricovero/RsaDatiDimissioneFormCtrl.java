/*
 * Discharge panel of a stay, showing date, reason and days of presence. On init it fills the
 * reason combo and locks the mask. readOnly(false) does not simply unlock: it locks again whenever
 * the date and reason already make a valid discharge for RsaRicEJB.isDimissioneValida, so a stored
 * discharge stays locked. Saving and undo both take the stay key from the values bound in the
 * parent component, query the stay with the session login and rebind the mask.
 */
package it.seldelor.app.rsa.controllers.ricovero;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.util.Clients;

public class RsaDatiDimissioneFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 6570378279356476533L;

	private SeldelorIntbox gg_presenza;
	private SeldelorDatebox ric_datdim;
	private SeldelorCombobox cbxRic_motdim;


	/**
	 * Starts true, and nothing in this class changes it, so doInitForm always opens the mask
	 * locked.
	 */
	private boolean mascheraReadOnly = true; 
	/**
	 * Prefix of the log lines written by save and undo.
	 */
	private static final String ver = "1-";
	public static final String CTS_NOME_WINDOW = "RsaDatiDimissione";
	/**
	 * Field name written into the stay record on save, next to CTS_RIC_DAT_DIM.
	 */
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
				// Example: a date and a chosen reason give true, so the mask is locked; if either
				// is missing, it stays editable.
				readOnly = this.isDimissioneValida();
			}

			this.setReadOnly(readOnly);
			
			logger.trace(punto + " gg_presenza sempre disabilitati");
			// Applied after setReadOnly, so days of presence stay disabled whatever state that
			// call set.
			this.gg_presenza.setDisabled(true);

		} catch (Exception e) {

			logger.error(punto + " Errore nel settare readonly");
		}
	}

	public boolean isDimissioneValida() {

		
		String dtInizio = this.ric_datdim.getValueForIsas();
		String motivoDimissione = this.cbxRic_motdim.getSelectedValue();
		
		boolean readOnly = RsaRicEJB.isDimissioneValida(dtInizio, motivoDimissione);
		
		return readOnly;
	}

	public void doInitForm() {
		doPopulateComboBox();
		this.readOnly(mascheraReadOnly);
	}

	/**
	 * Stores date and reason of the discharge in the stay (RsaRicEJB.update, which also discharges
	 * it: days of presence, free bed, tariffs, request); then the mask shows the stay and locks.
	 */
	@Override
	public boolean doSaveForm() throws Exception {
		String punto = ver + "doSaveForm ";
		Hashtable<String, String> ricovero = chiaveRicovero();
		String dtDimissione = ric_datdim.getValueForIsas();
		String motivoDimissione = cbxRic_motdim.getSelectedValue();
		// Checked before any database access. A missing key or an incomplete discharge shows a
		// warning, returns false and stores nothing.
		if (ricovero == null || !RsaRicEJB.isDimissioneValida(dtDimissione, motivoDimissione)) {
			UtilForUI.standardExclamation(Labels.getLabel("ricovero.dimissione.msg.dati.mancanti"));
			return false;
		}
		myLogin login = SeldelorSessionManager.getInstance().getMyLogin();
		RsaRicEJB rsaRicEJB = new RsaRicEJB();
		// The stay is read first so update gets the full record with only the key and discharge
		// fields replaced.
		ISASRecord dbrRicovero = rsaRicEJB.queryKey(login, ricovero);
		// the keys as a form writes them (text), as the EJB reads them
		dbrRicovero.putHashtable(ricovero);
		dbrRicovero.put(CTS_RIC_DAT_DIM, dtDimissione);
		dbrRicovero.put(CTS_RIC_MOT_DIM, motivoDimissione);
		dbrRicovero = rsaRicEJB.update(login, dbrRicovero);
		logger.trace(punto + " ricovero dimesso>" + ricovero);
		// Binds the record returned by update, so the mask shows the values computed on save.
		UtilForBinding.bindDataToComponent(logger, dbrRicovero, self);
		// After a successful save the discharge is valid, so this call locks the mask.
		readOnly(false);
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", self, "middle_center", 2500);
		return true;
	}

	/** n_cartella and ric_n_ricovero bound in the form holding this mask; null without a stay */
	private Hashtable<String, String> chiaveRicovero() throws Exception {
		Hashtable<String, String> datiForm = UtilForBinding.getHashtableFromComponent(self.getParent());
		// Needs ric_n_ricovero above 0 and a non-empty n_cartella. For example, ric_n_ricovero "0"
		// returns null. The value is then stored under n_ricovero.
		if (ISASUtil.getValoreIntero(datiForm, "ric_n_ricovero") <= 0 || !ISASUtil.valida(ISASUtil.getValoreStringa(datiForm, "n_cartella")))
			return null;
		Hashtable<String, String> ricovero = new Hashtable<String, String>();
		ricovero.put("n_cartella", ISASUtil.getValoreStringa(datiForm, "n_cartella"));
		ricovero.put("n_ricovero", ISASUtil.getValoreStringa(datiForm, "ric_n_ricovero"));
		return ricovero;
	}

	/**
	 * The undo button shows again the discharge stored in the stay.
	 */
	public void onClick$btn_undo() { 
    	String punto = ver + "onClick$btn_undo ";
		try {
			Hashtable<String, String> ricovero = chiaveRicovero();
			if (ricovero != null) {
				// Rebinds the stored stay, discarding unsaved edits, then locks again if the
				// stored discharge is valid.
				UtilForBinding.bindDataToComponent(logger, new RsaRicEJB().queryKey(SeldelorSessionManager.getInstance().getMyLogin(), ricovero), self);
				readOnly(false);
			}
		} catch (Exception e) {
			// Errors are both logged with the stack trace and shown to the user.
			logger.error(punto + " Errore nel rileggere il ricovero", e);
			doShowException(e);
		}
    }
}
