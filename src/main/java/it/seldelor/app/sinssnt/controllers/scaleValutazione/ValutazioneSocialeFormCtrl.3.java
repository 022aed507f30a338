package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;

public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

	/**
	 * One ComuniEJB instance per form, used only to look up a comune by its code.
	 */
	private ComuniEJB cejb =  new ComuniEJB();
	/**
	 * descrComune and codComune are held as plain components and cast to a combobox and a textbox
	 * where they are set.
	 */
	private Component descrComune;
	private Component codComune;
	/**
	 * Search control for comuni, unlocked together with the citizen fields when the USL code is
	 * empty.
	 */
	private SeldelorSearchCtrl comuniSearchCtrl;

	private SeldelorCombobox titolo_godimento;
	private SeldelorCombobox iniziativa;
	private SeldelorTextbox altro;
	// CITTADINO
	private SeldelorTextbox abita_presso;
	private SeldelorTextbox cognome;
	private SeldelorTextbox nome;
	private SeldelorTextbox indirizzo;
	private SeldelorTextbox provincia;
	// FINE CITTADINO
	private SeldelorTextbox cod_usl;
	private SeldelorCheckbox residenziale;
	private SeldelorCheckbox semiresidenziale;
	private SeldelorTextbox quale_residenziale;
	private SeldelorTextbox quale_sresidenziale;
	private SeldelorCombobox vcf_carrozzina;
	// SEZIONE 1
	private SeldelorCombobox preparazione_pasti2;
	// SEZIONE 2
	private SeldelorCombobox assunzione_medicinali2;
	private SeldelorCombobox pulizia_casa2;
	// SEZIONE 3
	private SeldelorCombobox trasferimenti2; // alzarsi dal letto
	private SeldelorCombobox lavanderia2; // bucato
	private SeldelorCombobox deambulazione2;
	// SEZIONE 4
	private SeldelorCombobox effettuazione_acquisti2;
	private SeldelorCombobox gestione_denaro2;
	// SEZIONE 5
	private SeldelorCombobox alimentazione2;
	private SeldelorCombobox sostegno_psicoaff2;
	// SEZIONE 6
	private SeldelorCombobox bagno2;
	private SeldelorCombobox supervis_diurna2;
	// SEZIONE 7
	private SeldelorCombobox toeletta_personale2; // toilette
	private SeldelorCombobox supervis_notturna2;
	// SEZIONE 8
	private SeldelorCombobox abbigliamento2;
	private SeldelorCombobox uso_wc2;

	/**
	 * The rete sociale score and the VSOC values are integers, and every reset sets them to null
	 * rather than to 0.
	 */
	private SeldelorIntbox rete_sociale2;
	private SeldelorCombobox uod_srs;
	private SeldelorIntbox valore_VSOC;
	private SeldelorIntbox uod_psoc;
	
	/**
	 * Refills eleven functional and mobility combos. Each one gets a blank entry " " followed by
	 * answers "1" to "5", and starts on the blank, so " " is the value for "no answer" in every
	 * combo.
	 */
	public void loadComboFunzMobilita(SeldelorCombobox alimentazione, SeldelorCombobox bagnoDoccia, SeldelorCombobox igienePersonale,
	                                  SeldelorCombobox abbigliamento, SeldelorCombobox continenzaIntestinale,
	                                  SeldelorCombobox continenzaUrinaria, SeldelorCombobox usoGabinetto, SeldelorCombobox trasLettoSedia,
	                                  SeldelorCombobox carrozzina, SeldelorCombobox deambulazione, SeldelorCombobox scale) {
		
		// clear() comes first so that calling this method again does not add the items twice.
		alimentazione.clear();
		SeldelorComboRepository.addComboItem(alimentazione, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(alimentazione, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta1"));
		SeldelorComboRepository.addComboItem(alimentazione, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta2"));
		SeldelorComboRepository.addComboItem(alimentazione, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta3"));
		SeldelorComboRepository.addComboItem(alimentazione, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta4"));
		SeldelorComboRepository.addComboItem(alimentazione, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta5"));
		alimentazione.setSelectedValue(" ");
		
		bagnoDoccia.clear();
		SeldelorComboRepository.addComboItem(bagnoDoccia, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta1"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta2"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta3"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta4"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta5"));
		bagnoDoccia.setSelectedValue(" ");
		
		igienePersonale.clear();
		SeldelorComboRepository.addComboItem(igienePersonale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(igienePersonale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta1"));
		SeldelorComboRepository.addComboItem(igienePersonale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta2"));
		SeldelorComboRepository.addComboItem(igienePersonale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta3"));
		SeldelorComboRepository.addComboItem(igienePersonale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta4"));
		SeldelorComboRepository.addComboItem(igienePersonale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta5"));
		igienePersonale.setSelectedValue(" ");
		
		abbigliamento.clear();
		SeldelorComboRepository.addComboItem(abbigliamento, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(abbigliamento, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta1"));
		SeldelorComboRepository.addComboItem(abbigliamento, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta2"));
		SeldelorComboRepository.addComboItem(abbigliamento, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta3"));
		SeldelorComboRepository.addComboItem(abbigliamento, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta4"));
		SeldelorComboRepository.addComboItem(abbigliamento, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta5"));
		abbigliamento.setSelectedValue(" ");
		
		continenzaIntestinale.clear();
		SeldelorComboRepository.addComboItem(continenzaIntestinale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta1"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta2"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta3"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta4"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta5"));
		continenzaIntestinale.setSelectedValue(" ");
		
		continenzaUrinaria.clear();
		SeldelorComboRepository.addComboItem(continenzaUrinaria, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta1"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta2"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta3"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta4"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta5"));
		continenzaUrinaria.setSelectedValue(" ");
		
		usoGabinetto.clear();
		SeldelorComboRepository.addComboItem(usoGabinetto, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta1"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta2"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta3"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta4"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta5"));
		usoGabinetto.setSelectedValue(" ");
		
		trasLettoSedia.clear();
		SeldelorComboRepository.addComboItem(trasLettoSedia, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta1"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta2"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta3"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta4"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta5"));
		trasLettoSedia.setSelectedValue(" ");
		
		carrozzina.clear();
		SeldelorComboRepository.addComboItem(carrozzina, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(carrozzina, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta1"));
		SeldelorComboRepository.addComboItem(carrozzina, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta2"));
		SeldelorComboRepository.addComboItem(carrozzina, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta3"));
		SeldelorComboRepository.addComboItem(carrozzina, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta4"));
		SeldelorComboRepository.addComboItem(carrozzina, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta5"));
		carrozzina.setSelectedValue(" ");
		// After filling the wheelchair combo, this disables the form's own vcf_carrozzina field,
		// whichever combo was passed in as carrozzina.
		vcf_carrozzina.setDisabled(true);
		
		deambulazione.clear();
		SeldelorComboRepository.addComboItem(deambulazione, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(deambulazione, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta1"));
		SeldelorComboRepository.addComboItem(deambulazione, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta2"));
		SeldelorComboRepository.addComboItem(deambulazione, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta3"));
		SeldelorComboRepository.addComboItem(deambulazione, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta4"));
		SeldelorComboRepository.addComboItem(deambulazione, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta5"));
		deambulazione.setSelectedValue(" ");
		
		scale.clear();
		SeldelorComboRepository.addComboItem(scale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(scale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta1"));
		SeldelorComboRepository.addComboItem(scale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta2"));
		SeldelorComboRepository.addComboItem(scale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta3"));
		SeldelorComboRepository.addComboItem(scale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta4"));
		SeldelorComboRepository.addComboItem(scale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta5"));
		scale.setSelectedValue(" ");
	}
	
	/**
	 * Only option "7" enables the free-text "altro" field. Any other choice locks it and empties
	 * it, so no leftover text is saved with a different option.
	 */
	public void onChange$iniziativa(Event event) {
		String s = iniziativa.getSelectedValue();
		if(s.equals("7")) {
			altro.setReadonly(false);
		} else {
			altro.setReadonly(true);
			altro.setValue(null);
		}
	}
	
	/**
	 * Only option "4" lets the user fill "abita_presso". Any other choice locks it and clears it.
	 */
	public void onChange$titolo_godimento(Event event) {
		String s = titolo_godimento.getSelectedValue();
		if(s.equals("4")) {
			abita_presso.setReadonly(false);
		} else {
			abita_presso.setReadonly(true);
			abita_presso.setValue(null);
		}
	}

	/**
	 * The facility name can be typed only while the box is ticked. Unticking clears the text
	 * before locking the field.
	 */
	public void onCheck$residenziale(Event event) {
		if(residenziale.isChecked()) {
			quale_residenziale.setReadonly(false);
		} else {
			quale_residenziale.setValue(null);
			quale_residenziale.setReadonly(true);
		}
	}

	/**
	 * Same rule as for residenziale, applied to the semi-residential facility name.
	 */
	public void onCheck$semiresidenziale(Event event) {
		if(semiresidenziale.isChecked()) {
			quale_sresidenziale.setReadonly(false);
		} else {
			quale_sresidenziale.setValue(null);
			quale_sresidenziale.setReadonly(true);
		}
	}

	/**
	 * Opens the anagrafica search grid as a child of this form's root component.
	 */
	public void onClick$cercaAnagrafica() throws Exception {
		Hashtable<String, Object> par = new Hashtable<String, Object>();
		// The grid gets this controller as "chiamante" and mode 1, and sends the chosen record
		// back through onCaricaAnagrafica.
		par.put("chiamante", this);
		par.put("mode", 1);
		Executions.createComponents("~./ui/sinssnt/anagrafica/fassiGrid.zul", self, par);

	}

	/**
	 * Receives the record chosen in the anagrafica grid that onClick$cercaAnagrafica opens, and
	 * copies surname, name, address and comune into the citizen section.
	 */
	public void onCaricaAnagrafica(Event e) throws Exception {
		Object data = e.getData();
		
		// Event data other than an ISASRecord is ignored, and the form keeps its current values.
		if (data != null && data instanceof ISASRecord) {
			ISASRecord rec = (ISASRecord) data;

			Object val = rec.get("cognome");
			// Only non-empty text overwrites a field, so an empty or missing value in the chosen
			// record leaves what the user already typed.
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				cognome.setValue((String) rec.get("cognome"));
			}
			
			val = rec.get("nome");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				nome.setValue((String) val);
			}
			
			val = rec.get("indirizzo_dom");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				indirizzo.setValue((String) rec.get("indirizzo_dom"));
			}

			// The comune code, the comune name and the province are set together, and only when
			// the record has a non-empty "comune_dom", so the three fields stay in step.
			val = rec.get("comune_dom");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				Hashtable h = new Hashtable();
				String codiceComune = (String) rec.get("comune_dom");
				h.put("codice", codiceComune);
				
				myLogin ml =  new myLogin();
				ml = SeldelorSessionManager.getInstance().getMyLogin();
				// The comune lookup runs with the login held by the session manager, and its
				// "descrizione" and "cod_pro" fields fill the comune name and the province.
				ISASRecord ir =  cejb.queryKey(ml,h);
				String nomeComune = (String)ir.get("descrizione");
				String siglaProv = (String) ir.get("cod_pro");

				((SeldelorTextbox)codComune).setValue(codiceComune);
				((SeldelorCombobox)descrComune).setValue(nomeComune);
				provincia.setValue(siglaProv);
			}
		}
	}

	/**
	 * When the USL code is cleared, the citizen fields become editable so the data can be typed by
	 * hand. A non-empty code leaves their read-only state as it is.
	 */
	public void onChange$cod_usl(Event event) {
		String s = cod_usl.getValue();
		if(s.equals("") || s.isEmpty()) {
			cognome.setReadonly(false);
			nome.setReadonly(false);
			indirizzo.setReadonly(false);
			comuniSearchCtrl.setReadonly(false);
			provincia.setReadonly(false);
		}
	}
	
	/**
	 * Clears the VSOC result, the UOD fields and the rete sociale combos. The score rete_sociale2
	 * is not cleared here, unlike btn_azzera2.
	 */
	public void onClick$btn_azzera() {
		// reset combo in rete_sociale
		resettaComboReteSociale();
		valore_VSOC.setValue(null);
		// " " selects the blank entry rather than clearing the combo, which matches how the combos
		// are filled.
		uod_srs.setSelectedValue(" ");
		uod_psoc.setValue(null);
	}
	
	private void resettaComboReteSociale() {
		
	}
	/**
	 * Full reset of the UOD panel: the sixteen section combos go back to blank " ", then the rete
	 * sociale score and the VSOC results are emptied.
	 */
	public void onClick$btn_azzera2() {
		// reset combo in sezioniUodPanel
		resettaComboReteSocialeUODPanel();
		rete_sociale2.setValue(null);
		valore_VSOC.setValue(null);
		uod_srs.setSelectedValue(" ");
		uod_psoc.setValue(null);
	}
	
	/**
	 * Sets all sixteen section combos, two per section from 1 to 8, back to the blank " " entry
	 * that the combos use for "no answer".
	 */
	private void resettaComboReteSocialeUODPanel() {
		preparazione_pasti2.setSelectedValue(" ");
		assunzione_medicinali2.setSelectedValue(" ");
		pulizia_casa2.setSelectedValue(" ");
		trasferimenti2.setSelectedValue(" ");
		lavanderia2.setSelectedValue(" ");
		deambulazione2.setSelectedValue(" ");
		effettuazione_acquisti2.setSelectedValue(" ");
		gestione_denaro2.setSelectedValue(" ");
		alimentazione2.setSelectedValue(" ");
		sostegno_psicoaff2.setSelectedValue(" ");
		bagno2.setSelectedValue(" ");
		supervis_diurna2.setSelectedValue(" ");
		toeletta_personale2.setSelectedValue(" ");
		supervis_notturna2.setSelectedValue(" ");
		abbigliamento2.setSelectedValue(" ");
		uso_wc2.setSelectedValue(" ");
	}
	
}
