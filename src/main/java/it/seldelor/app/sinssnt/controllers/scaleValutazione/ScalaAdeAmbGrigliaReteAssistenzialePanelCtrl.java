/*
 * Controls a grid-plus-form panel whose rows record a person's kinship, cohabitation, responsabile
 * and attuatore levels and five reason checkboxes. Three combos are filled at init, and the
 * birth-year and phone fields are checked on change, setting two flags that gate saving. Before a
 * save, the visible choices are copied into hidden textboxes and the superclass does the actual
 * grid update. After a save or delete, scores are recomputed from every row in caribellb2 and
 * passed to the controller of the sibling adeAmbForm window, which refreshes its totals.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.ParentEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class ScalaAdeAmbGrigliaReteAssistenzialePanelCtrl extends SeldelorGridFormCtrl {
	private static final long serialVersionUID = 1L;
	/**
	 * Queried in loadCombo with an empty filter; each returned record must carry non-null codice
	 * and descrizione, or toString() fails.
	 */
	private ParentEJB pejb = new ParentEJB();
	private Window reteAssistenzialePanel;
	private Window adeAmbForm;
	private Component cs_comuni;
	private Component descrComune;
	private Component codComune;
	private SeldelorListbox caribellb2;

	private SeldelorSearchCtrl comuniSearchCtrl;

	private SeldelorTextbox n_cartella_nascosto;
	private SeldelorDatebox data_nascosto;
	private SeldelorTextbox parentela_nascosto;
	private SeldelorTextbox convivente_nascosto;
	private SeldelorTextbox responsabile_nascosto;
	private SeldelorTextbox attuatore_nascosto;
	private SeldelorTextbox conflittuale_nascosto;
	private SeldelorTextbox problematica_nascosto;
	private SeldelorTextbox eta_avanzata_nascosto;
	private SeldelorTextbox elevata_distanza_nascosto;
	private SeldelorTextbox altre_figure_nascosto;

	private SeldelorTextbox cognome;
	private SeldelorTextbox nome;
	private SeldelorRadiogroup convivente;
	private SeldelorTextbox anno_nascita;
	private SeldelorCombobox parentela;
	private SeldelorTextbox comres;
	private SeldelorTextbox telefono;
	private SeldelorCombobox responsabile;
	private SeldelorCombobox attuatore;
	private SeldelorCheckbox conflittuale;
	private SeldelorCheckbox problematica;
	private SeldelorCheckbox eta_avanzata;
	private SeldelorCheckbox elevata_distanza;
	private SeldelorCheckbox altre_figure;
	private SeldelorTextbox note;
	
	private Radio convivente_no;

	/**
	 * Written by onChange$anno_nascita and onChange$telefono and read together by
	 * onClick$btn_formgrid_update; a rejected value leaves its flag false until a later accepted
	 * change.
	 */
	private boolean annoNascitaSalvabile = true;
	private boolean telefonoSalvabile = true;

	/**
	 * Errors in setup are shown through doShowException rather than thrown, so the panel still
	 * opens with whatever was loaded before the failure.
	 */
	protected void doInitGridForm() {
		try {
			loadCombo(parentela, responsabile, attuatore);

			// The search component exposes its controller through the MY_CONTROLLER attribute, the
			// same lookup used for adeAmbForm below.
			comuniSearchCtrl = (SeldelorSearchCtrl) cs_comuni.getAttribute("MY_CONTROLLER");

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("zul_dettaglio", this);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Called with parentela, responsabile and attuatore, in that order; the fixed codes added here
	 * (0 to 3 for responsabile, 0 to 4 for attuatore) are the same codes the score methods match
	 * on.
	 */
	private void loadCombo(SeldelorCombobox cbx, SeldelorCombobox cbx1, SeldelorCombobox cbx2) throws Exception {
		// CODICE PER CBX
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		Hashtable ht = new Hashtable();
		Vector v = pejb.query(ml, ht);
		// pulizia combo
		cbx.clear();

		for (int i = 0; i < v.size(); i++) {
			ISASRecord ir = (ISASRecord) v.get(i);
			String codice = ir.get("codice").toString();
			String descrizione = ir.get("descrizione").toString();
			SeldelorComboRepository.addComboItem(cbx, codice, descrizione);
		}

		cbx.setSelectedValue("AA");

		// CODICE PER CBX1
		cbx1.clear();
		SeldelorComboRepository.addComboItem(cbx1, "0", Labels.getLabel("common.no"));
		SeldelorComboRepository.addComboItem(cbx1, "1", Labels.getLabel("common.yes"));
		SeldelorComboRepository.addComboItem(cbx1,"2", Labels.getLabel("adeamb.parziale"));
		SeldelorComboRepository.addComboItem(cbx1, "3", Labels.getLabel("adeamb.figlioUnicoConiugePartner"));
		cbx1.setSelectedValue("0");

		// CODICE PER CBX2
		cbx2.clear();
		SeldelorComboRepository.addComboItem(cbx2, "0", Labels.getLabel("common.no"));
		SeldelorComboRepository.addComboItem(cbx2, "1", Labels.getLabel("common.yes"));
		SeldelorComboRepository.addComboItem(cbx2,"2", Labels.getLabel("adeamb.parziale"));
		SeldelorComboRepository.addComboItem(cbx2, "3", Labels.getLabel("adeamb.figlioUnicoConiugePartner"));
		SeldelorComboRepository.addComboItem(cbx2,"4", Labels.getLabel("adeamb.occasionale"));
		cbx2.setSelectedValue("0");

	}

	/**
	 * Always accepts; field checks happen in the onChange handlers and in
	 * onClick$btn_formgrid_update instead.
	 */
	@Override
	protected boolean doValidateForm() {
		return true;
	}

	@Override
	public void onClick$btn_formgrid_new() {
		try {
			// Folder number and date come from the enclosing space owner's fields and are read
			// before the superclass call, then written to the hidden fields after it, so the new
			// row carries them.
			SeldelorTextbox ncartella = (SeldelorTextbox) this.self.getParent().getSpaceOwner().getFellow("n_cartella");
			String strNcartella = ncartella.getText();
			
			SeldelorDatebox dataSc = (SeldelorDatebox) this.self.getParent().getSpaceOwner().getFellow("dataScheda");
			Date strData = dataSc.getValue();
			
			super.onClick$btn_formgrid_new();


			n_cartella_nascosto.setValue(strNcartella);
			data_nascosto.setValue(strData);
			//Azzero le tre combobox
			parentela.setSelectedIndex(0);
			attuatore.setSelectedIndex(0);
			responsabile.setSelectedIndex(0);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	@Override
	public void onClick$btn_formgrid_update() {
		// When either flag is false the click does nothing and shows no message.
		if(annoNascitaSalvabile && telefonoSalvabile) {
			// Indexes equal the codes because loadCombo adds items in code order, e.g. index 2 is
			// "2" (parziale).
			int resp = responsabile.getSelectedIndex();
			int attuat = attuatore.getSelectedIndex();
			
			// Worked cases for the rule below: resp=1 with attuat=3 and no boxes ticked saves;
			// resp=1 with attuat=2, or resp=0 with anything, shows the warning; resp=3 with
			// attuat=1 saves.
			boolean checkboxNonSelezionate = false;
			if (!conflittuale.isChecked() &&
					!problematica.isChecked() &&
					!eta_avanzata.isChecked() &&
					!elevata_distanza.isChecked() &&
					!altre_figure.isChecked())
				checkboxNonSelezionate = true;

			//Se è stato scelto un profilo che non consente il punteggio pieno, è obbligatorio selezionare almeno un valore nelle checkbox
			if(checkboxNonSelezionate && 
					(resp==0 || (resp==1 && (attuat==0 || attuat==2)) || resp==2 || (resp==3 && (attuat==0 || attuat==2)))){
				Messagebox.show(Labels.getLabel("adeamb.selezionareMotivazionePunteggioRidotto"), Labels.getLabel("adeamb.attenzione"), Messagebox.OK, 
						"z-msgbox z-msgbox-exclamation");
			} else {
	
				// Hidden fields hold display text, not codes for the checkboxes: "Sì"/"No";
				// cohabitation is derived from the convivente_no radio alone.
				parentela_nascosto.setValue(parentela.getValue());
				convivente_nascosto.setValue(convivente_no.isChecked() ? "No" : "Sì");
				responsabile_nascosto.setValue(responsabile.getValue());
				attuatore_nascosto.setValue(attuatore.getValue());
				conflittuale_nascosto.setValue(conflittuale.isChecked() ? "Sì" : "No");
				problematica_nascosto.setValue(problematica.isChecked() ? "Sì" : "No");
				eta_avanzata_nascosto.setValue(eta_avanzata.isChecked() ? "Sì" : "No");
				elevata_distanza_nascosto.setValue(elevata_distanza.isChecked() ? "Sì" : "No");
				altre_figure_nascosto.setValue(altre_figure.isChecked() ? "Sì" : "No");
	
				// Runs before the scores are recomputed, so the row being saved is already in the
				// grid model the score methods read.
				super.onClick$btn_formgrid_update();
	
				Window adeAmbForm = (Window) this.self.getParent().getFellowIfAny("adeAmbForm");
				ScalaAdeAmbFormCtrl myCtrl = (ScalaAdeAmbFormCtrl) adeAmbForm.getAttribute("MY_CONTROLLER");

				// Ogni volta che modifico un campo che mi modifica in automatico anche i
				// punteggi della rete assistenziale, devo aggiornare il pannello con
				// i punteggi nella tab principale.
				
				int punteggioAttuatore = calcolaPuntAttuatore();
				int punteggioResponsabile = calcolaPuntResponsabile();
				// Order matters to the receiver: partial network score, then total with the Sì
				// flag and both scores, then the totals panel.
				myCtrl.calcolaReteParziale(punteggioAttuatore);
				myCtrl.calcolaReteTotale(isComboResponsabileSi(), punteggioAttuatore, punteggioResponsabile);
				myCtrl.valorizzaPannelloTotali();
				
				super.onClick$btn_formgrid_update();
			}
		}
	}

	@Override
	public void onClick$btn_formgrid_edit() {
		try {
			super.onClick$btn_formgrid_edit();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_formgrid_delete(){
		try{
			// With no row selected the user is alerted and nothing is deleted.
			if (this.clb.getSelectedIndex()==-1){
				UtilForUI.doAlertSelectOneRow();
				return;
			}
			// Deletion happens only inside the listener on Yes, after which the panel goes to
			// WAIT, the form is reset and scores are recomputed from the remaining rows.
			Messagebox.show(Labels.getLabel("form.delete.question"), Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO, "z-msgbox z-msgbox-question", new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())){
						doDeleteGridForm();
						setStato("WAIT");
						UtilForBinding.resetForm(myForm,  parkSetting);

						Window adeAmbForm = (Window) self.getParent().getFellowIfAny("adeAmbForm");
						ScalaAdeAmbFormCtrl myCtrl = (ScalaAdeAmbFormCtrl) adeAmbForm.getAttribute("MY_CONTROLLER");
						int punteggioAttuatore = calcolaPuntAttuatore();
						int punteggioResponsabile = calcolaPuntResponsabile();
						myCtrl.calcolaReteParziale(punteggioAttuatore);
						myCtrl.calcolaReteTotale(isComboResponsabileSi(), punteggioAttuatore, punteggioResponsabile);
						myCtrl.valorizzaPannelloTotali();
					}
				}
			});
		}catch(Exception e){
			doShowException(e);
		}
	}

	/**
	 * Removes index 0 once per row counted at the start, marking the listbox modified after each
	 * removal.
	 */
	public void clearGrid(){
		int numRecord = caribellb2.getModel().getSize();
		while(numRecord > 0){
			((ListModelList) caribellb2.getListModel()).remove(0);
			caribellb2.setModified(true);
			numRecord--;
		}
	}

	// Calcolo il punteggio per l'attuatore di sostegno
	public int calcolaPuntAttuatore() {
		int punteggio = 0;

		int numRecord = caribellb2.getModel().getSize();
		for (int i = 0; i < numRecord; i++) {
			ISASRecord riga = null;
			Hashtable ht = null;
			// Rows may be ISASRecord (loaded) or Hashtable (added in the form); both are read
			// through the same Hashtable.
			if (caribellb2.getListModel().getElementAt(i) instanceof ISASRecord) {
				riga = (ISASRecord) caribellb2.getListModel().getElementAt(i);
				ht = riga.getHashtable();
			} else if (caribellb2.getListModel().getElementAt(i) instanceof Hashtable) {
				ht = (Hashtable) caribellb2.getListModel().getElementAt(i);
			}

			if (ht.get("attuatore") != null) {
				// A row with attuatore set must also have parentela set, or toString() fails.
				String s = ht.get("parentela").toString();

				if (s.equals("MT") || s.equals("MG") || s.equals("FA") || s.equals("FO")) {
					if (ht.get("attuatore").toString().equals("1")) { // Sì
						punteggio = punteggio + 8;
					} else if (ht.get("attuatore").toString().equals("2")) {
						punteggio = punteggio + 4;
					} else if (ht.get("attuatore").toString().equals("3")) {
						punteggio = punteggio + 6;
					} else if (ht.get("attuatore").toString().equals("4")) {
						punteggio = punteggio + 2;
					}
				}
			}
		}
		return punteggio;
	}

	// Calcolo il punteggio per il key care giver
	public int calcolaPuntResponsabile() {
		int punteggio = 0;

		int numRecord = caribellb2.getModel().getSize();
		for (int i = 0; i < numRecord; i++) {
			ISASRecord riga = null;
			Hashtable ht = null;
			if (caribellb2.getListModel().getElementAt(i) instanceof ISASRecord) {
				riga = (ISASRecord) caribellb2.getListModel().getElementAt(i);
				ht = riga.getHashtable();
			} else if (caribellb2.getListModel().getElementAt(i) instanceof Hashtable) {
				ht = (Hashtable) caribellb2.getListModel().getElementAt(i);
			}

			if (ht.get("responsabile") != null) {
				if (ht.get("responsabile").toString().equals("1")) {
					punteggio = punteggio + 12;
				} else if (ht.get("responsabile").toString().equals("2")) {
					punteggio = punteggio + 6;
				} else if (ht.get("responsabile").toString().equals("3")) {
					punteggio = punteggio + 4;
				}
			}
		}
		return punteggio;
	}

	// Verifica se almeno una riga ha il responsabile impostato a "Sì"
	public boolean isComboResponsabileSi() {
		boolean risultato = false;

		int numRecord = caribellb2.getModel().getSize();
		for (int i = 0; i < numRecord; i++) {
			ISASRecord riga = null;
			Hashtable ht = null;
			if (caribellb2.getListModel().getElementAt(i) instanceof ISASRecord) {
				riga = (ISASRecord) caribellb2.getListModel().getElementAt(i);
				ht = riga.getHashtable();
			} else if (caribellb2.getListModel().getElementAt(i) instanceof Hashtable) {
				ht = (Hashtable) caribellb2.getListModel().getElementAt(i);
			}

			if (ht.get("responsabile") != null) {
				if (ht.get("responsabile").toString().equals("1")) {
					risultato = true;
					break;
				}
			} 
		}
		return risultato;
	}

	/**
	 * Accepts only exactly four digits forming a year of at least 1900, with no upper limit. Each
	 * failure shows the same error, clears the field and leaves annoNascitaSalvabile false.
	 * Examples: "1950" passes, "195" and "19a5" fail, "1899" fails the range check.
	 */
	public void onChange$anno_nascita(){
		String s = anno_nascita.getValue();
		int n = s.length();
		boolean annoNascitaIsNumber = true;

		// An empty value also fails here, since its length is 0, so clearing the year blocks
		// saving.
		if(n != 4){
			annoNascitaSalvabile = false;
			annoNascitaIsNumber = false;
			Messagebox.show(Labels.getLabel("assistenzaAmbiente.valoreAnnoNascitaNonAmmesso"), Labels.getLabel("assistenzaRelazioni.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
			anno_nascita.setValue(null);
		}else if(n == 4){
			annoNascitaSalvabile = true;
			for (int i = 0; i < n; i++) {
				char temp = s.charAt(i);
				if (temp != '0' && temp != '1' && temp != '2' && temp != '3' && temp != '4' && temp != '5' && temp != '6' && temp != '7' && temp != '8' && temp != '9') {
					annoNascitaSalvabile = false;
					annoNascitaIsNumber = false;
					Messagebox.show(Labels.getLabel("assistenzaAmbiente.valoreAnnoNascitaNonAmmesso"), Labels.getLabel("assistenzaRelazioni.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
					anno_nascita.setValue(null);
					break;
				}else {
					annoNascitaSalvabile = true;
				}
			}
		}
		// Guards parseInt so it only ever sees a four-digit string that passed the loop above.
		if(annoNascitaIsNumber) {
			Integer anno = Integer.parseInt(s);
			if(anno < 1900) {
				annoNascitaSalvabile = false;
				Messagebox.show(Labels.getLabel("assistenzaAmbiente.valoreAnnoNascitaNonAmmesso"), Labels.getLabel("assistenzaRelazioni.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				anno_nascita.setValue(null);
			}else {
				annoNascitaSalvabile = true;
			}
		}
	}

	/**
	 * Any non-digit rejects and clears the field. An empty value skips the loop and leaves
	 * telefonoSalvabile as it was, so a cleared phone does not block saving.
	 */
	public void onChange$telefono(){
		String s = telefono.getValue();
		int n = s.length();
		boolean telefonoIsNumber = true;

		for (int i = 0; i < n; i++) {
			char temp = s.charAt(i);
			if (temp != '0' && temp != '1' && temp != '2' && temp != '3' && temp != '4' && temp != '5' && temp != '6' && temp != '7' && temp != '8' && temp != '9') {
				telefonoSalvabile = false;
				telefonoIsNumber = false;
				Messagebox.show(Labels.getLabel("assistenzaAmbiente.valoreTelefonoNonAmmesso"), Labels.getLabel("assistenzaRelazioni.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				telefono.setValue(null);
				break;
			} else{
				// Set true for each digit, so one accepted value after a rejection lets saving go
				// ahead again.
				telefonoSalvabile = true;
			}
		}
	}
}
