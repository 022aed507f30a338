package it.seldelor.app.sinssnt.controllers.scaleValutazione;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.util.UtilForBinding;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Radio;

public class ScalaBisogniFormCtrl extends ScalaFormCtr {

// -------------------------------------------------------------------------------
// ---------- COMPONENTI ZK CHE INTERAGISCONO CON I QUADRI DELLA PAGINA ----------
// -------------------------------------------------------------------------------

	/**
	 * STATO NUTRIZIONALE
	 */
	public SeldelorCombobox cbx_nutr_disfagia_dett;
	public SeldelorCheckbox nutr_normale;
	private SeldelorCombobox k3;
	private SeldelorCombobox k2b;
	private SeldelorCombobox k2a;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_parentale;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_enterale;
	private SeldelorCombobox siad_cbx_nutr_alim_assistita;

	/**
	 * CONDIZIONE RESPIRATORIA
	 */
	public SeldelorCheckbox resp_normale;
	private SeldelorCombobox rug_hc_n2g;
	private SeldelorCombobox rug_hc_n2h;
	private SeldelorCombobox rug_hc_n2e;
	private SeldelorCombobox rug_hc_n2j;
	private SeldelorCombobox siad_cbx_resp_ossigenoterapia;
	private SeldelorCombobox siad_cbx_resp_ventiloterapia;
	private SeldelorCombobox siad_cbx_resp_tosse_secr;
	private SeldelorCombobox siad_cbx_resp_tracheotomia;

	/**
	 * STATO GASTRO-INTESTINALE
	 */
	public SeldelorCheckbox gastr_normale;
	public SeldelorCheckbox genuri_normale;
	private SeldelorCombobox siad_cbx_genuri_catetere;
	private SeldelorCombobox far_tratt_spec_altritrattamenti;

	/**
	 * PRESENZA/RISCHIO DI DISFUNZIONI TEGUMENTARIE
	 */
	public SeldelorCheckbox cute_normale;
	public SeldelorCheckbox cute_ulcere12; // Abilita l1 insieme a cute_ulcere34
	private SeldelorCombobox l1;

	/**
	 * STATO COMPORTAMENTALE/COGNITIVO/PSICO-EMOTIVO
	 */
	public SeldelorCheckbox comp_normale;
	private SeldelorCombobox c1;
	private SeldelorCombobox e3a;
	private SeldelorCombobox e3f;
	private SeldelorCombobox siad_cbx_comp_dist_comp;
	private SeldelorCombobox siad_cbx_comp_dist_cogn;
	
	private SeldelorCombobox j3h;
	private SeldelorCombobox j3i;

	public SeldelorCheckbox comp_psico_salute;
	// Richiede check comp_dist_comp
	private SeldelorCombobox e3b; 

	public SeldelorCheckbox comp_dist_comp;
	// Richiede check comp_dist_comp
	private SeldelorCombobox e3c;

	public SeldelorCheckbox comp_dist_cogn_grave;

	public SeldelorCheckbox comp_dist_cogn_moderato;

	private SeldelorCombobox e3d;
	
	private SeldelorCombobox e3e;

	/**
	 * PRESENZA/RISCHIO DI ALTERAZIONE DEL RITMO E/O QUADRI FEBBRILI
	 */
	public SeldelorCheckbox ritmo_alterato;
	public SeldelorCheckbox febbre;
	private SeldelorCombobox siad_cbx_ritmo_alterazione;
	
	// Richiede ritmo_alterato
	public SeldelorCombobox cbx_ritmo_alterato_dett;
	// Richiede febbre
	private SeldelorCombobox j3r;
	private SeldelorCombobox siad_cbx_rischio_infettivo;

	/**
	 * TERAPIA ONCOLOGICA E TERAPIA PER IL DOLORE
	 */
	public SeldelorCheckbox onco_normale;
	public SeldelorCheckbox onco_term_non_onco;
	public SeldelorCheckbox onco_term_onco;
	public SeldelorCheckbox onco_oncologico;

	public SeldelorCheckbox onco_chemioterapia;
	private SeldelorCombobox n2a;

	public SeldelorCheckbox onco_radioterapia;
	private SeldelorCombobox n2f;

	private SeldelorCombobox j7;
	
	private SeldelorCombobox siad_cbx_term_onco;
	private SeldelorCombobox siad_cbx_term_non_onco;

	public SeldelorCheckbox onco_dolore;
	public SeldelorCombobox cbx_onco_dolore_dett;
	private SeldelorCombobox siad_cbx_term_dolore;

	/**
	 * PRESTAZIONI E TERAPIE
	 */
	private SeldelorCheckbox prest_trasfusioni;
	private SeldelorCheckbox prest_terapia_ev;

	private SeldelorCombobox n2i; // Richiede prest_trasfusioni
	private SeldelorCombobox n2d; // Richiede prest_terapia_ev
	private SeldelorCombobox siad_cbx_prest_prelievo;
	private SeldelorCombobox siad_cbx_prest_ecg;
	private SeldelorCombobox siad_cbx_prest_telemetria;
	private SeldelorCombobox siad_cbx_prest_trasfusione;
	private SeldelorCombobox siad_cbx_prest_terapia_sotcut;


	/**
	 * DATI ANAMNESTICI/ANAMNESI PATOLOGICA RECENTE
	 */
	private SeldelorDatebox data_scheda;

	private SeldelorCombobox rug_hc_g1a;
	private SeldelorCombobox rug_hc_g1d;
	private SeldelorCombobox rug_hc_g1e;

	private SeldelorCombobox rug_hc_g2g;
	private SeldelorCombobox rug_hc_g2h;
	private SeldelorCombobox rug_hc_g2i;
	private SeldelorCombobox rug_hc_g2j;

	private SeldelorCombobox rug_hc_l7;
	private SeldelorCombobox siad_cbx_mobilita;
	private SeldelorCombobox siad_cbx_autonomia;

	private SeldelorCombobox siad_cbx_supervisione;
	private SeldelorCombobox siad_cbx_assistenza_IADL;
	private SeldelorCombobox siad_cbx_assistenza_ADL;

	private SeldelorCombobox siad_cbx_educ_terapeutica;
	private SeldelorCombobox siad_cbx_caregiver;
	private SeldelorCombobox siad_cbx_supp_sociale;

	// RIABILITAZIONE
	public SeldelorCheckbox riab_nessuna;
	private SeldelorCombobox rug_hc_j3j;
	private SeldelorCombobox siad_cbx_riab_neurologica;
	private SeldelorCombobox siad_cbx_riab_ortopedica;
	private SeldelorCombobox siad_cbx_riab_mantenimento;

	// AUTONOMIA
	private Radio rg_autonomia1;

	private void initComboStatoNutrizionale() {

		SeldelorComboRepository
				.populateCombobox(cbx_nutr_disfagia_dett, ComboBisogniRepository.NUTRIZ_DISFAGIA_DETT, false);
		SeldelorComboRepository
				.populateCombobox(k3, ComboRugSiadRepository.DEGLUTIZIONE, false);
		SeldelorComboRepository
				.populateCombobox(k2b, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository
				.populateCombobox(k2a, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alimentaz_parentale, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alimentaz_enterale, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alim_assistita, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		k2a.setSelectedValue("0");
		k2b.setSelectedValue("0");
		k3.setSelectedValue("0");

	}

	private void initComboApparatoRespiratorio() {
		SeldelorComboRepository.populateCombobox(rug_hc_n2g, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_n2h, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository
				.populateCombobox(rug_hc_n2e, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_n2j,
				ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_ossigenoterapia, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_ventiloterapia, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_tosse_secr, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_resp_tracheotomia, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
	}

	private void initComboAutonomia() {
		SeldelorComboRepository.populateCombobox(rug_hc_g1a, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g1d, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g1e, ComboRugSiadRepository.FUNZIONI_FISICHE, false);

		SeldelorComboRepository.populateCombobox(rug_hc_g2g, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2h, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2i, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2j, ComboRugSiadRepository.FUNZIONI_FISICHE, false);

		SeldelorComboRepository.populateCombobox(rug_hc_l7, ComboRugSiadRepository.CONDIZIONE_CUTE, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_supervisione, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_assistenza_IADL, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_assistenza_ADL, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_supp_sociale, ComboRugSiadRepository.SUPPORTO_SOCIALE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_caregiver, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_educ_terapeutica, ComboRugSiadRepository.SIAD_ASS_PRES, false);

		siad_cbx_supp_sociale.setSelectedIndex(0);
		siad_cbx_caregiver.setSelectedIndex(0);
		siad_cbx_educ_terapeutica.setSelectedIndex(0);

		// Opzioni della mobilita' caricate a mano dalle label
		siad_cbx_mobilita.clear();
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "1", Labels.getLabel("scalaSIAD.combo.mobilita.solo"));
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "2",
				Labels.getLabel("scalaSIAD.combo.mobilita.assistito"));
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "3",
				Labels.getLabel("scalaSIAD.combo.mobilita.no_sposta"));

		// Opzioni dell'autonomia caricate a mano dalle label
		siad_cbx_autonomia.clear();
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "1", Labels.getLabel("scalaSIAD.combo.autonomia.autonomo"));
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "2", Labels.getLabel("scalaSIAD.combo.autonomia.parz_dip"));
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "3", Labels.getLabel("scalaSIAD.combo.autonomia.tot_dip"));

	}

	private void initComboRiabilitazione() {
			SeldelorComboRepository.populateCombobox(rug_hc_j3j, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_riab_neurologica,
				ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_riab_ortopedica, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_riab_mantenimento, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}



	private void setDefault() {
		initCombo();
		data_scheda.setDisabled(false);

		rg_autonomia1.setSelected(true);

		riab_nessuna.setChecked(true);

		resp_normale.setChecked(true);
		nutr_normale.setChecked(true);
		gastr_normale.setChecked(true);
		genuri_normale.setChecked(true);
		cute_normale.setChecked(true);
		comp_normale.setChecked(true);
		onco_normale.setChecked(true);

		sendAllEventCheck();

		recuperaDatiDaSchedaSO();
	}

	private void setEnableDisableCombo() {
		setCheckAutonomia();
		setCheckRiabilitazione();
		setCheckRespiratorio();
		setCheckNutrizionale();
		setCheckGastroIntestinale();
		setCheckGenitoUrinario();
		setCheckTegumentario();
		setCheckComportamento();
		setCheckRitmoRischio();
		setCheckOncoTerminale();
		setCheckPrestazioni();
	}

	private void setCheckPrestazioni() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_prelievo, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_ecg, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_telemetria, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_trasfusione, true);
		UtilForBinding.setComponentReadOnly(n2i, !prest_trasfusioni.isChecked());
		UtilForBinding.setComponentReadOnly(n2d, !prest_terapia_ev.isChecked());
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);

		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_catetere, true);
		UtilForBinding.setComponentReadOnly(far_tratt_spec_altritrattamenti, true);

	}

	private void setCheckOncoTerminale() {

		if (onco_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(n2a, true);
			UtilForBinding.setComponentReadOnly(n2f, true);
			onco_radioterapia.setChecked(false);
			onco_chemioterapia.setChecked(false);
			onco_oncologico.setChecked(false);
			onco_term_onco.setChecked(false);
			onco_term_non_onco.setChecked(false);

			onco_radioterapia.setDisabled(true);
			onco_chemioterapia.setDisabled(true);
			onco_oncologico.setDisabled(true);
			onco_term_onco.setDisabled(true);
			onco_term_non_onco.setDisabled(true);
		}else {
			onco_radioterapia.setDisabled(false);
			onco_chemioterapia.setDisabled(false);
			onco_oncologico.setDisabled(false);
			onco_term_onco.setDisabled(false);
			onco_term_non_onco.setDisabled(false);

			UtilForBinding.setComponentReadOnly(n2a, !onco_chemioterapia.isChecked());
			UtilForBinding.setComponentReadOnly(n2f, !onco_radioterapia.isChecked());
		}

		UtilForBinding.setComponentReadOnly(j7, true);

		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);

		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, !onco_dolore.isChecked());
		UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, !onco_dolore.isChecked());
	}


	private void setCheckRitmoRischio() {
		UtilForBinding.setComponentReadOnly(siad_cbx_ritmo_alterazione, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_rischio_infettivo, true);

		UtilForBinding.setComponentReadOnly(j3r, !febbre.isChecked());
		UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, !ritmo_alterato.isChecked());
	}

	private void setCheckComportamento() {

		if (comp_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(c1, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_cogn, true);
			UtilForBinding.setComponentReadOnly(e3a, true);
			UtilForBinding.setComponentReadOnly(e3b, true);
			UtilForBinding.setComponentReadOnly(e3c, true);
			UtilForBinding.setComponentReadOnly(e3d, true);
			UtilForBinding.setComponentReadOnly(e3e, true);
			UtilForBinding.setComponentReadOnly(e3f, true);
			UtilForBinding.setComponentReadOnly(j3h, true);
			UtilForBinding.setComponentReadOnly(j3i, true);

			comp_dist_cogn_grave.setChecked(false);
			comp_dist_cogn_moderato.setChecked(false);
			comp_dist_comp.setChecked(false);
			comp_psico_salute.setChecked(false);

			comp_dist_cogn_grave.setDisabled(true);
			comp_dist_cogn_moderato.setDisabled(true);
			comp_dist_comp.setDisabled(true);
			comp_psico_salute.setDisabled(true);
		} else {

			comp_dist_cogn_grave.setDisabled(false);
			comp_dist_cogn_moderato.setDisabled(false);
			comp_dist_comp.setDisabled(false);
			comp_psico_salute.setDisabled(false);
			UtilForBinding.setComponentReadOnly(c1, !comp_dist_cogn_moderato.isChecked());
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_cogn, true);
			if (comp_psico_salute.isChecked()) {
				UtilForBinding.setComponentReadOnly(j3h, false);
				UtilForBinding.setComponentReadOnly(j3i, false);
			} else {
				UtilForBinding.setComponentReadOnly(j3h, true);
				UtilForBinding.setComponentReadOnly(j3i, true);
			}

			if (comp_dist_comp.isChecked()) {
				UtilForBinding.setComponentReadOnly(e3a, false);
				UtilForBinding.setComponentReadOnly(e3b, false);
				UtilForBinding.setComponentReadOnly(e3c, false);
				UtilForBinding.setComponentReadOnly(e3d, false);
				UtilForBinding.setComponentReadOnly(e3e, false);
				UtilForBinding.setComponentReadOnly(e3f, false);
				UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, false);
			} else {
				UtilForBinding.setComponentReadOnly(e3a, true);
				UtilForBinding.setComponentReadOnly(e3b, true);
				UtilForBinding.setComponentReadOnly(e3c, true);
				UtilForBinding.setComponentReadOnly(e3d, true);
				UtilForBinding.setComponentReadOnly(e3e, true);
				UtilForBinding.setComponentReadOnly(e3f, true);
				UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			}
		}
	}

	private void setCheckTegumentario() {
		if (cute_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(l1, true);
			UtilForBinding.setComponentReadOnly(l5, true);
			UtilForBinding.setComponentReadOnly(n2k, true);
			cute_altro.setChecked(false);
			cute_cura.setChecked(false);
			cute_lacerazioni.setChecked(false);
			cute_pressione.setChecked(false);
			cute_ulcere12.setChecked(false);
			cute_ulcere34.setChecked(false);
			cute_altro.setDisabled(true);
			cute_cura.setDisabled(true);
			cute_lacerazioni.setDisabled(true);
			cute_pressione.setDisabled(true);
			cute_ulcere12.setDisabled(true);
			cute_ulcere34.setDisabled(true);
		} else {
			UtilForBinding
					.setComponentReadOnly(l1, !cute_ulcere12.isChecked() && !cute_ulcere34.isChecked());
			UtilForBinding.setComponentReadOnly(n2k, !cute_cura.isChecked());
			UtilForBinding.setComponentReadOnly(l5, true);

			cute_altro.setDisabled(false);
			cute_cura.setDisabled(false);
			cute_lacerazioni.setDisabled(false);
			cute_pressione.setDisabled(false);
			cute_ulcere12.setDisabled(false);
			cute_ulcere34.setDisabled(false);

		}

		UtilForBinding.setComponentReadOnly(siad_cbx_cute_ulcere12, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_cute_ulcere34, true);
		UtilForBinding.setComponentReadOnly(l4, !cute_altro.isChecked());

	}

	private void setCheckGenitoUrinario() {

		if (genuri_normale.isChecked()) {

			UtilForBinding.setComponentReadOnly(n2b, true);
			UtilForBinding.setComponentReadOnly(j3s_uri, true);
			UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
			genuri_dialisi.setChecked(false);
			genuri_dialisi_peri.setChecked(false);
			genuri_ematuria.setChecked(false);
			genuri_urostomia.setChecked(false);
			genuri_incont.setChecked(false);
			genuri_incont.setDisabled(true);
			genuri_cateterismo.setDisabled(true);
			genuri_urostomia.setDisabled(true);
			genuri_ematuria.setDisabled(true);
			genuri_dialisi.setDisabled(true);
		} else {

			genuri_dialisi.setDisabled(false);
			genuri_ematuria.setDisabled(false);
			genuri_urostomia.setDisabled(false);
			genuri_cateterismo.setDisabled(false);
			genuri_incont.setDisabled(false);
			UtilForBinding.setComponentReadOnly(n2b, !genuri_dialisi.isChecked());
			UtilForBinding.setComponentReadOnly(j3s_uri, !genuri_ematuria.isChecked());
			UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, !genuri_dialisi.isChecked());
		}

		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);

	}


}
