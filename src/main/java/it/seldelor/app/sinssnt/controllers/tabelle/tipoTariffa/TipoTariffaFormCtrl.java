/*
 * Runs the modal form for one tariff-type record, built on the shared SeldelorFormCtrl form logic.
 * doInitForm registers the tariff EJB and the permission key with the parent controller, then
 * fills the institute-type, organization and patient-type combos. If the form was opened from a
 * list row, it loads that record by tar_codice, writes it into the components and locks the key
 * field. With no list row the key stays editable for a new record. Either way the window is then
 * shown modally.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.tipoTariffa;

import it.seldelor.app.rsa.bean.modificati.RsaOrganizzazioneEJB;
import it.seldelor.app.rsa.bean.modificati.RsaTipoAssistitoEJB;
import it.seldelor.app.rsa.bean.modificati.RsaTipoIstitutoEJB;
import it.seldelor.app.sinssnt.bean.RsaTipoTariffaEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.util.Hashtable;

import org.zkoss.zul.Window;

public class TipoTariffaFormCtrl extends SeldelorFormCtrl {

//*** Dichiarazione dati
	private static final long serialVersionUID = 1L;
	protected Window tipoTariffaForm;

	public static String myKeyPermission = "RSATARIF"; // Chiave nel pack_function

	private RsaTipoTariffaEJB myEJB = new RsaTipoTariffaEJB();

	private SeldelorTextbox tar_codice;

	private SeldelorCombobox tipo_assistito;
	private SeldelorCombobox tar_org_mod;
	private SeldelorCombobox tar_tipoist;

	
	
//*** INIZIALIZZAZIONE DATI
	// DoInit di inizializzazione della pagina
	public void doInitForm() {
		// Every failure in the setup steps, including the exception rethrown by
		// caricaComboTipoAssistito, ends up in doShowException.
		try {
			// [-] Chiamata del parent e verifica permessi
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			
			// All three combos are filled before any loaded record values are written into the
			// components.
			caricaComboIstituti();
			caricaComboOrganizzazione();
			caricaComboTipoAssistito(tipo_assistito);

			// OPZIONE DA LISTA ==> Spara la query sul database e popola il record (dbrData)
			if (dbrFromList != null) {
				// The list row value is cast to String, so a non-string tar_codice throws
				// ClassCastException, which is caught below and shown.
				hParameters.put("tar_codice", (String) dbrFromList.get("tar_codice"));
				doQueryKeySuEJB();
				doWriteBeanToComponents();

				// ==> STATO ->  EDIT DA LISTA 
				tar_codice.setReadonly(true);
				// When editing, the key is read-only because it identifies the record just loaded.
				tar_codice.setFocus(true);

				// Altrimenti
			} else {
				// ==> STATO ->  NEW DA LISTA O NEW DA HOME
				tar_codice.setReadonly(false);
			}
			tipoTariffaForm.doModal();
		} catch (Exception e) {
			this.doShowException(e);
		}
	}

	// ==> Validazione (eventuale) dei dati inseriti
	protected boolean doValidateForm() throws Exception {
		// No checks are made here, so this returns true for any entered data.
		boolean isDataFormValid = true;

		return isDataFormValid;
	}
	
	
	public void caricaComboOrganizzazione() {
		try {
			tar_org_mod.clear();
			tar_org_mod.setDisabled(false);
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			// The combo to fill is registered in h1 under the key ORGMOD1, and h is passed empty.
			Hashtable h1 = new Hashtable();
			h1.put( "ORGMOD1",tar_org_mod);
			SeldelorComboRepository.comboPreLoadAll(
				new RsaOrganizzazioneEJB(), 
				"query_combo",	
				h, 
				h1,
				new Hashtable(), 
				"codice","descrizione",false);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void caricaComboIstituti() {
		try {
			tar_tipoist.clear();
			tar_tipoist.setDisabled(false);
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			Hashtable h1 = new Hashtable();
			// Same loading pattern as the organization combo, with the key TIPOIST1.
			h1.put( "TIPOIST1",tar_tipoist);
			SeldelorComboRepository.comboPreLoadAll(
				new RsaTipoIstitutoEJB(), 
				"query_combo",	
				h, 
				h1,
				new Hashtable(), 
				"codice","descrizione",false);
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}
	
	/**
	 * The parameter hides the field of the same name, and the local myEJB below hides the tariff
	 * EJB field. Unlike the other two loaders, errors are wrapped and rethrown to the caller
	 * rather than shown here.
	 */
	public void caricaComboTipoAssistito( SeldelorCombobox tipo_assistito ) throws Exception{
		String nomeMetodo = "caricaComboTipoAssistito";
		try {
			Hashtable<String, String> h = new Hashtable<String, String>();
			RsaTipoAssistitoEJB myEJB = new RsaTipoAssistitoEJB();
		    SeldelorComboRepository.comboPreLoad(
		    			"combo_tb_filter3", myEJB, "query_combo", h, 
		    			tipo_assistito,
		    			null, "codice", "descrizione" , true);
		} catch (Exception e) {
			throw new Exception( "Errore in " + nomeMetodo + ": " + e.getMessage(), e );
		}
	}

}
