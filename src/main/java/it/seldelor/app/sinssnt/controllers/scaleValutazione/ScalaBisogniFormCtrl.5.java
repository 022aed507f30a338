package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.util.ISASUtil;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Toolbarbutton;

@SuppressWarnings({ "serial", "unused" })
public class ScalaBisogniFormCtrl extends ScalaFormCtr {

	private String myKeyPermission = "SC_BISOG";
	public SCBisogniBaseEJB myEJB = new SCBisogniBaseEJB();

	private ISASUser isasUser = null;
	// 0 = nuovo, 1 = inserimento, 2 = modifica, 3 = consultazione, -1 = sola lettura
	private int stato = 0;

	/* ************************************************************************************************
	 * DICHIARAZIONE DI COMPONENTI *************************************************************************************************/
	// dichiaro attributi grafici di tipo zul

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;

	private Tabbox tabbox;

	private Button btn_duplica;
	private Toolbarbutton btn_new;
	private Button btn_storico_schede;

	private Component hl_infogenerali;
	private Component hl_infosanitarie;

	private SeldelorCombobox i1u;
	private SeldelorCombobox i1r;
	private SeldelorCombobox i1i;
	private SeldelorCombobox i1f;
	private SeldelorCombobox i1e;
	private SeldelorCombobox a13b;
	private SeldelorCombobox a13a;
	private SeldelorCombobox a13c;
	private SeldelorCombobox a12;
	private SeldelorCombobox a14;
	private SeldelorCombobox a8;

	// parte riabilitativa
	private Grid hl_autonomia;
	private Grid hl_riabilitazione;

	// ##################APPARATO GASTRO INTESTINALE ###################

	public SeldelorCheckbox nutr_normale;
	public SeldelorCheckbox gastr_normale;
	public SeldelorCombobox cbx_gastr_incont_dett;
	private SeldelorCombobox siad_cbx_gastr_stomia_int;
	private SeldelorCombobox siad_cbx_gastr_elim_urinaria_int;
	private SeldelorCombobox j3n;
	private SeldelorCombobox j3s_int;

	// ##################### APPARATO GENITO URINARIO
	public SeldelorCheckbox genuri_normale;

	private SeldelorCombobox siad_cbx_genuri_catetere;

	private SeldelorCombobox siad_cbx_genuri_elim_urinaria_uri;

	private SeldelorCombobox siad_cbx_genuri_stomia_uri;
	private SeldelorCombobox n2b;

	private SeldelorCombobox j3s_uri;
	private SeldelorCombobox far_tratt_spec_altritrattamenti;

	// #################### APPARATO TEGUMENTARIO
	public SeldelorCheckbox cute_normale;
	private SeldelorCombobox l1;
	private SeldelorCombobox l4;
	private SeldelorCombobox l5;
	private SeldelorCombobox n2k;
	private SeldelorCombobox siad_cbx_cute_ulcere12;
	private SeldelorCombobox siad_cbx_cute_ulcere34;

	// ################## COMPORTAMENTO
	public SeldelorCheckbox comp_normale;
	private SeldelorCombobox c1;
	private SeldelorCombobox e3a;
	private SeldelorCombobox e3b;
	private SeldelorCombobox e3c;
	private SeldelorCombobox e3d;
	private SeldelorCombobox e3e;
	private SeldelorCombobox e3f;
	private SeldelorCombobox j3h;
	private SeldelorCombobox j3i;
	private SeldelorCombobox siad_cbx_comp_dist_comp;
	private SeldelorCombobox siad_cbx_comp_dist_cogn;

	// ################ RITMO SONNO VEGLIA
	public SeldelorCheckbox ritmo_alterato;
	public SeldelorCombobox cbx_ritmo_alterato_dett;
	private SeldelorCombobox siad_cbx_ritmo_alterazione;

	public SeldelorCheckbox rischio_presente;
	public SeldelorCheckbox febbre;
	private SeldelorCombobox j3r;
	private SeldelorCombobox siad_cbx_rischio_infettivo;

	// ############### ONCOLOGICO - TERMINALE
	public SeldelorCheckbox onco_normale;
	public SeldelorCheckbox onco_dolore;
	public SeldelorCombobox cbx_onco_dolore_dett;
	private SeldelorCombobox n2a;
	private SeldelorCombobox n2f;
	private SeldelorCombobox j7;
	private SeldelorCombobox siad_cbx_term_onco;
	private SeldelorCombobox siad_cbx_term_non_onco;
	private SeldelorCombobox siad_cbx_term_dolore;

	// ############### PRESTAZIONE EFFETTUATA
	private SeldelorCheckbox prest_prelievo;
	private SeldelorCheckbox prest_ecg;
	private SeldelorCheckbox prest_telemetria;
	private SeldelorCheckbox prest_trasfusioni;
	private SeldelorCheckbox prest_terapia_ev;
	private SeldelorCheckbox prest_terapia_sotcut;
	private SeldelorCheckbox prest_gestione_cvc;
	private SeldelorCheckbox sc_tratt_spec_altritrattamenti;

	private SeldelorCombobox n2i;
	private SeldelorCombobox n2d;
	private SeldelorCombobox siad_cbx_prest_prelievo;
	private SeldelorCombobox siad_cbx_prest_ecg;
	private SeldelorCombobox siad_cbx_prest_telemetria;
	private SeldelorCombobox siad_cbx_prest_trasfusione;
	private SeldelorCombobox siad_cbx_prest_terapia_sotcut;

	private SeldelorIntbox id_skso; // serve per il controllo su scheda rug
									// (skso)

	private SeldelorDatebox convalida_uvi;

	// #########################################################################################
	private String ver = "9-";

	private void setStato(int Stato) throws Exception {
		String punto = "setStato ";

		// Se la scala è in sola lettura o esiste un PAI RSA convalidato
		// si passa in consultazione
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		boolean isPaiRsaConvalidato = isPaiRsaConvalidato();
		if (isScalaSoloLettura || isPaiRsaConvalidato) {
			Stato = 3;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}

		if (Stato == 0) {
			// il pulsante di inserimento è abilitato solo se l'utente ha il diritto di inserire
			btn_new.setDisabled(!(isasUser.canIUse(myKeyPermission, "INSE")));

			UtilForBinding.setComponentReadOnly(tabbox, true);

			UtilForBinding.setComponentReadOnly(btn_save, false);
			UtilForBinding.setComponentReadOnly(btn_delete, false);

			// abilito il campo data per inserire la data della Scheda di
			// Valutazione
			data_scheda.setDisabled(false);
			UtilForBinding.setComponentReadOnly(data_scheda, false);

			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);

		} else if (Stato == 1) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);

			UtilForBinding.setComponentReadOnly(hl_infogenerali, false);
			UtilForBinding.setComponentReadOnly(hl_infosanitarie, !getProfile().getIsasUser().canIUse("SCBISSAN"));
			UtilForBinding.setComponentReadOnly(tabbox, false);
			// Autonomia e riabilitazione restano in sola lettura
			UtilForBinding.setComponentReadOnly(hl_autonomia, true);
			UtilForBinding.setComponentReadOnly(hl_riabilitazione, true);

			enableRadioAutonomia();
			enableCheckRiabilitazione();
			enableCheckRespiratorio();
			enableCheckNutrizionale();
			enableCheckGastrointestinale();
			enableCheckGenitourinario();
			enableCheckTegumentario();
			enableCheckComportamento();
			enableCheckRitmoRischio();
			enableCheckOncologico();
			enableCheckPrestazioni();

			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			btn_duplica.setDisabled(false);

		} else if (Stato == 2) {

			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);

			UtilForBinding.setComponentReadOnly(hl_infogenerali, false);
			data_scheda.setDisabled(true);

			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
			setEnableDisableCombo();

			enableRadioAutonomia();
			enableCheckRiabilitazione();
			enableCheckRespiratorio();
			enableCheckNutrizionale();
			enableCheckGastrointestinale();
			enableCheckGenitourinario();
			enableCheckTegumentario();
			enableCheckComportamento();
			enableCheckRitmoRischio();
			enableCheckOncologico();
			enableCheckPrestazioni();

			if (isInUpdate() && a8.getSelectedValue().equals("1")) {
				// in modifica con motivo di valutazione "1": se il piano è congelato
				// si passa in consultazione, altrimenti si blocca solo il motivo
				if (isPianoCongelato()) {
					setConsulta();
				} else {
					a8.setDisabled(true);
				}
			}

		}

		if (Stato == -1 || (Stato == 3)) {
			setReadOnly(true);
			logger.trace(punto + " attivo il bottone storico ");
			btn_storico_schede.setDisabled(false);

		}

		this.stato = Stato; // aggiorno la variabile generale

		logger.debug("STATO " + Stato);
		convalida_uvi.setDisabled(!getProfile().getIsasUser().canIUse("CONV_UVI"));

	}

	private boolean isPaiRsaConvalidato() {
		boolean isPaiConvalidatoRsa = false;
		// Controllo se esiste un pai convalidato di rsa
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getText());
		dati.put("n_ricovero", ISASUtil.getValoreStringa((Map) arg, "n_ricovero"));
		dati.put("data", data_scheda.getValueForIsas());
		isPaiConvalidatoRsa = myEJB.esistePaiRsaConvalidato(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		if (isPaiConvalidatoRsa) {
			String messaggio = Labels.getLabel("scalaValutazione.msg.pai.convalidato.con.scala.bisogno");
			Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		}

		return isPaiConvalidatoRsa;
	}

	/**
	 * Pre-valorizza il combo dei conviventi con il valore della scheda SO corrente.
	 */
	private void recuperaDatiDaSchedaSO() {
		String punto = ver + "recuperaDatiDaSchedaSO ";
		RMSkSOBaseEJB skso_ejb = new RMSkSOBaseEJB();
		Hashtable h = (Hashtable) hParameters.clone();
		try {
			ISASRecord lastskso = (ISASRecord) invokeGenericSuEJB(skso_ejb, h, "selectSkValCorrenteNoISAS");
			if (lastskso != null) {
				String conviventi = ISASUtil.getValoreStringa(lastskso, "conviventi");
				if (ISASUtil.valida(conviventi)) {
					this.a13a.setSelectedValue(conviventi);
				}
			} else
				logger.trace(punto + " Dati SKSO non presente ");
		}
		catch (Exception e) {
			logger.error(punto + " Errore nel recuperare info skso>>" + e);
		}
	}

	private void enableCheckPrestazioni() {
		prest_ecg.setDisabled(false);
		prest_gestione_cvc.setDisabled(false);
		sc_tratt_spec_altritrattamenti.setDisabled(false);
		prest_prelievo.setDisabled(false);
		prest_telemetria.setDisabled(false);
		prest_terapia_ev.setDisabled(false);
		prest_terapia_sotcut.setDisabled(false);
		prest_trasfusioni.setDisabled(false);
		onco_dolore.setDisabled(false);
	}

	private void enableCheckOncologico() {
		onco_normale.setDisabled(false);
	}

	private void enableCheckRitmoRischio() {
		ritmo_alterato.setDisabled(false);
		rischio_presente.setDisabled(false);
		febbre.setDisabled(false);
	}

	private void enableCheckComportamento() {
		comp_normale.setDisabled(false);
	}

	private void enableCheckTegumentario() {
		cute_normale.setDisabled(false);
	}

	private void enableCheckGenitourinario() {
		genuri_normale.setDisabled(false);
	}

	private void enableCheckGastrointestinale() {
		gastr_normale.setDisabled(false);
	}

	private void enableCheckNutrizionale() {
		nutr_normale.setDisabled(false);
	}

	/*****************************************************************************************************************
	 * METODI PRIVATI'**************COMBO
	 *****************************************************************************************************************/
	private void initCombo() {
		initComboInfoGenerali();
		initComboAutonomia();
		initComboRiabilitazione();
		initComboApparatoRespiratorio();
		initComboStatoNutrizionale();
		initComboApparatoGastroIntestinale();
		initComboApparatoGenitourinario();
		initComboApparatoTegumentario();
		initComboComportamento();
		initComboRitmoSonnoVeglia();
		initComboOncologicoTerminale();
		initComboPrestazioni();
	}

	private void initComboPrestazioni() {
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_terapia_sotcut, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_trasfusione, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_telemetria, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_ecg, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_prelievo, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(n2i, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(n2d, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(far_tratt_spec_altritrattamenti, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
	}

	private void initComboOncologicoTerminale() {
		SeldelorComboRepository.populateCombobox(cbx_onco_dolore_dett, ComboBisogniRepository.ONCO_DOLORE_DETT, false);
		SeldelorComboRepository.populateCombobox(j7, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(n2f, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(n2a, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_dolore, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_non_onco, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_onco, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	private void initComboRitmoSonnoVeglia() {
		SeldelorComboRepository.populateCombobox(cbx_ritmo_alterato_dett, ComboBisogniRepository.RITMO_ALTERATO_DETT,
				false);
		SeldelorComboRepository.populateCombobox(j3r, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_rischio_infettivo, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_ritmo_alterazione, ComboRugSiadRepository.SIAD_ASS_PRES, false);

	}

	private void initComboInfoGenerali() {

		SeldelorComboRepository.populateCombobox(a8, ComboRugSiadRepository.MOTIVO_VALUTAZIONE, false);

		SeldelorComboRepository.populateCombobox(a12, ComboRugSiadRepository.DOVE_VIVE, false);
		SeldelorComboRepository.populateCombobox(a14, ComboRugSiadRepository.ULTIMO_RICOVERO, false);
		SeldelorComboRepository.populateCombobox(a13a, ComboRugSiadRepository.CON_CHI_VIVE, false);
		SeldelorComboRepository.populateCombobox(a13b, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(a13c, ComboRugSiadRepository.CON_CHI_VIVE_C, false);
		SeldelorComboRepository.populateCombobox(i1e, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1f, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1i, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1r, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1u, ComboRugSiadRepository.DIAGNOSI, false);

		a8.setSelectedIndex(0);
		a12.setSelectedIndex(0);
		a14.setSelectedIndex(0);
		a13a.setSelectedIndex(0);
		a13b.setSelectedIndex(0);
		a13c.setSelectedIndex(0);
		i1e.setSelectedIndex(0);
		i1f.setSelectedIndex(0);
		i1i.setSelectedIndex(0);
		i1r.setSelectedIndex(0);
		i1u.setSelectedIndex(0);

	}

	private boolean esistePrimaValutazione() {
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("id_skso", id_skso.getValue() != null ? id_skso.getValue().toString() : "");

		try {
			ret = (Boolean) invokeGenericSuEJB(new SCBisogniBaseEJB(), h, "esistePrimaValutazione");
		} catch (Exception e) {
			e.printStackTrace();
			ret = true;
		}
		return ret;

	}

	/** DISTURBI COMPORTAMENTALI */
	private void initComboComportamento() {
		SeldelorComboRepository.populateCombobox(j3i, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(j3h, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(e3f, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3e, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3d, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3c, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3b, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3a, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(c1, ComboRugSiadRepository.STATO_COGNITIVO,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_comp_dist_cogn,
				ComboRugSiadRepository.COMPORTAMENTALI_COGNITIVI_SIAD, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_comp_dist_comp,
				ComboRugSiadRepository.COMPORTAMENTALI_COGNITIVI_SIAD, false);
	}

	/** APPARATO TEGUMENTARIO */
	private void initComboApparatoTegumentario() {
		SeldelorComboRepository.populateCombobox(l1, ComboRugSiadRepository.CUTE_PRESSIONE, false);
		SeldelorComboRepository.populateCombobox(l4, ComboRugSiadRepository.CUTE_ALTRI, false);
		SeldelorComboRepository.populateCombobox(l5, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(n2k, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_cute_ulcere12, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_cute_ulcere34, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	/** APPARATO GENITO URINARIO */
	private void initComboApparatoGenitourinario() {
		SeldelorComboRepository.populateCombobox(j3s_uri, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(n2b, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_elim_urinaria_uri, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_stomia_uri, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_catetere, ComboRugSiadRepository.SIAD_ASS_PRES, false);

	}

	/** APPARATO GASTRO INTESTINALE */
	private void initComboApparatoGastroIntestinale() {
		SeldelorComboRepository.populateCombobox(cbx_gastr_incont_dett, ComboBisogniRepository.GASTR_INCONT_DETT, false);
		SeldelorComboRepository.populateCombobox(j3n, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(j3s_int, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_gastr_elim_urinaria_int,
				ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_gastr_stomia_int, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

}
