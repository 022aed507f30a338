package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import java.util.Date;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Events;

public class ScalaBisogniFormCtrl extends ScalaFormCtr {

  private String tempoT = null;

  // * AUTONOMIA */
  public SeldelorRadiogroup rg_autonomia;

  // * RUG HC */
  private SeldelorCombobox rug_hc_g1a;
  private SeldelorCombobox rug_hc_g1d;
  private SeldelorCombobox rug_hc_g1e;
  private SeldelorCombobox rug_hc_g2g;
  private SeldelorCombobox rug_hc_g2h;
  private SeldelorCombobox rug_hc_g2i;
  private SeldelorCombobox rug_hc_g2j;
  private SeldelorCombobox rug_hc_l7;

  // * SUPPORTO SOCIALE */
  private SeldelorCombobox siad_cbx_mobilita;
  private SeldelorCombobox siad_cbx_autonomia;
  private SeldelorCombobox siad_cbx_supervisione;

  // * RIABILITAZIONE */
  public SeldelorCheckbox riab_nessuna;
  public SeldelorCheckbox riab_neurologica;
  public SeldelorCheckbox riab_afasia;
  public SeldelorCheckbox riab_ortopedica;
  public SeldelorCheckbox riab_mantenimento;

  private SeldelorCombobox rug_hc_j3j;

  private SeldelorCombobox siad_cbx_riab_neurologica;
  private SeldelorCombobox siad_cbx_riab_ortopedica;
  private SeldelorCombobox siad_cbx_riab_mantenimento;

  // * RESPIRATORIO */
  public SeldelorCheckbox resp_normale;
  public SeldelorCheckbox resp_tosse_secr;
  public SeldelorCheckbox resp_ossigenoterapia;
  public SeldelorCheckbox resp_ventiloterapia;
  public SeldelorCheckbox resp_tracheostomia;

  private SeldelorCombobox rug_hc_n2g;
  private SeldelorCombobox rug_hc_n2h;

  private SeldelorCombobox rug_hc_n2e;
  private SeldelorCombobox rug_hc_n2j;

  private SeldelorCombobox siad_cbx_resp_ossigenoterapia;
  private SeldelorCombobox siad_cbx_resp_ventiloterapia;
  private SeldelorCombobox siad_cbx_resp_tosse_secr;
  private SeldelorCombobox siad_cbx_resp_tracheotomia;

  // * NUTRIZIONALE */
  public SeldelorCheckbox nutr_normale;
  public SeldelorCheckbox nutr_dimagrimento;
  public SeldelorCheckbox nutr_disidratazione;
  public SeldelorCheckbox nutr_disfagia;

  public SeldelorCombobox cbx_nutr_disfagia_dett;

  private SeldelorCombobox k2a;
  private SeldelorCombobox k2b;
  private SeldelorCombobox k3;

  private SeldelorCombobox siad_cbx_nutr_alim_assistita;
  private SeldelorCombobox siad_cbx_nutr_alimentaz_enterale;
  private SeldelorCombobox siad_cbx_nutr_alimentaz_parentale;

  // * GASTRO INTESTINALE --------------------------------- */
  public SeldelorCheckbox gastr_normale;
  public SeldelorCheckbox gastr_incont;
  public SeldelorCheckbox gastr_vomito;
  public SeldelorCheckbox gastr_sang;
  public SeldelorCheckbox gastr_stomia;
  public SeldelorCheckbox gastr_stipsi;
  public SeldelorCheckbox gastr_diarrea;

  private SeldelorCombobox siad_cbx_gastr_stomia_int;
  private SeldelorCombobox siad_cbx_gastr_elim_urinaria_int;

  private SeldelorCombobox j3n;
  private SeldelorCombobox j3s_int;

  // * GENITO-URINARIO --------------------------------- */
  public SeldelorCheckbox genuri_normale;
  public SeldelorCheckbox genuri_cateterismo;
  public SeldelorCheckbox genuri_urostomia;
  public SeldelorCheckbox genuri_ematuria;
  public SeldelorCheckbox genuri_dialisi;

  public SeldelorCheckbox cute_normale;
  public SeldelorCheckbox cute_ulcere12;
  public SeldelorCheckbox cute_ulcere34;
  public SeldelorCheckbox cute_pressione;
  public SeldelorCheckbox cute_lacerazioni;
  public SeldelorCheckbox cute_altro;
  public SeldelorCheckbox cute_cura;

  // * COMPORTAMENTO -------------------------------------- */
  public SeldelorCheckbox comp_normale;
  public SeldelorCheckbox comp_dist_cogn_moderato;
  public SeldelorCheckbox comp_dist_cogn_grave;
  public SeldelorCheckbox comp_dist_comp;
  public SeldelorCheckbox comp_psico_salute;

  // * VITALE -------------------------------------- */
  public SeldelorCheckbox ritmo_alterato;
  public SeldelorCheckbox rischio_presente;
  public SeldelorCheckbox febbre;

  // * ONCOLOGICO -------------------------------------- */
  public SeldelorCheckbox onco_normale;
  public SeldelorCheckbox onco_term_non_onco;
  public SeldelorCheckbox onco_term_onco;
  public SeldelorCheckbox onco_oncologico;
  public SeldelorCheckbox onco_chemioterapia;
  public SeldelorCheckbox onco_radioterapia;
  public SeldelorCheckbox onco_dolore;

  // * PRESTAZIONI -------------------------------------- */
  private SeldelorCheckbox prest_prelievo;
  private SeldelorCheckbox prest_ecg;
  private SeldelorCheckbox prest_telemetria;
  private SeldelorCheckbox prest_trasfusioni;
  private SeldelorCheckbox prest_terapia_ev;
  private SeldelorCheckbox prest_terapia_sotcut;
  private SeldelorCheckbox prest_gestione_cvc;
  private SeldelorCheckbox sc_tratt_spec_altritrattamenti;

  private void setCheckGastroIntestinale() {
    // INCONTINENA
    UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
    // STOMIA
    UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);

    if (gastr_normale.isChecked()) {
      // VOMITO

      UtilForBinding.setComponentReadOnly(j3n, true);
      // SANGUINAMENTO
      UtilForBinding.setComponentReadOnly(j3s_int, true);

      // CHECKBOX
      gastr_incont.setChecked(false);
      gastr_sang.setChecked(false);
      gastr_stipsi.setChecked(false);
      gastr_stomia.setChecked(false);
      gastr_vomito.setChecked(false);
      gastr_diarrea.setChecked(false);

      // DISABLE CHECKBOX

      gastr_incont.setDisabled(true);
      gastr_sang.setDisabled(true);
      gastr_stipsi.setDisabled(true);
      gastr_stomia.setDisabled(true);
      gastr_vomito.setDisabled(true);
      gastr_diarrea.setDisabled(true);

    } else {

      UtilForBinding.setComponentReadOnly(j3s_int, !gastr_sang.isChecked());
      UtilForBinding.setComponentReadOnly(j3n, !gastr_vomito.isChecked());

      // ENABLE CHECKBOX

      gastr_incont.setDisabled(false);
      gastr_sang.setDisabled(false);
      gastr_stipsi.setDisabled(false);
      gastr_stomia.setDisabled(false);
      gastr_vomito.setDisabled(false);
      gastr_diarrea.setDisabled(false);
    }
  }

  private void setCheckNutrizionale() {

    if (nutr_normale.isChecked()) {

      // checkbox
      nutr_disfagia.setChecked(false);
      nutr_dimagrimento.setChecked(false);
      nutr_disidratazione.setChecked(false);
      // combo
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);

      // disabilita combobox figlie
      UtilForBinding.setComponentReadOnly(k2a, true);
      UtilForBinding.setComponentReadOnly(k2b, true);
      UtilForBinding.setComponentReadOnly(k3, true);

      // disabilita checkbox
      UtilForBinding.setComponentReadOnly(nutr_disidratazione, true);
      UtilForBinding.setComponentReadOnly(nutr_dimagrimento, true);
      UtilForBinding.setComponentReadOnly(nutr_disfagia, true);
      UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);

    } else {

      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
      // combobox figlie
      UtilForBinding.setComponentReadOnly(k2a, true);
      UtilForBinding.setComponentReadOnly(k2b, true);
      UtilForBinding.setComponentReadOnly(k3, false);

      // abilita checkbox
      UtilForBinding.setComponentReadOnly(nutr_disidratazione, false);
      UtilForBinding.setComponentReadOnly(nutr_dimagrimento, false);
      UtilForBinding.setComponentReadOnly(nutr_disfagia, false);

      if (nutr_disfagia.isChecked()) {
        UtilForBinding.setComponentReadOnly(k3, false);
        UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, false);

      } else {
        UtilForBinding.setComponentReadOnly(k3, true);
        UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
      }
    }
  }

  private void setCheckRespiratorio() {
    if (resp_normale.isChecked()) {

      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ossigenoterapia, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);

      resp_ossigenoterapia.setChecked(false);
      resp_tosse_secr.setChecked(false);
      resp_tracheostomia.setChecked(false);
      resp_ventiloterapia.setChecked(false);

      resp_ossigenoterapia.setDisabled(true);
      resp_tosse_secr.setDisabled(true);
      resp_tracheostomia.setDisabled(true);
      resp_ventiloterapia.setDisabled(true);

    } else {
      resp_ossigenoterapia.setDisabled(false);
      resp_tosse_secr.setDisabled(false);
      resp_tracheostomia.setDisabled(false);
      resp_ventiloterapia.setDisabled(false);

      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ossigenoterapia, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2j, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2e, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);

      if (resp_tosse_secr.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
      if (resp_tracheostomia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
      if (resp_ventiloterapia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2j, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2j, true);
      if (resp_ossigenoterapia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2e, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);

    }
  }

  private void setCheckRiabilitazione() {

    UtilForBinding.setComponentReadOnly(rug_hc_j3j, !(riab_afasia.isChecked()));

    if (riab_nessuna.isChecked()) {

      riab_neurologica.setDisabled(true);
      riab_ortopedica.setDisabled(true);
      riab_mantenimento.setDisabled(true);
      riab_afasia.setDisabled(true);

      siad_cbx_riab_mantenimento.setDisabled(true);
      siad_cbx_riab_ortopedica.setDisabled(true);
      siad_cbx_riab_neurologica.setDisabled(true);

    }

    else {

      riab_neurologica.setDisabled(false);
      riab_ortopedica.setDisabled(false);
      riab_mantenimento.setDisabled(false);
      riab_afasia.setDisabled(false);

      siad_cbx_riab_mantenimento.setDisabled(true);
      siad_cbx_riab_ortopedica.setDisabled(true);
      siad_cbx_riab_neurologica.setDisabled(true);
    }

  }

  private void sendAllEventCheck() {
    // * AUTONOMIA */
    Events.sendEvent("onCheck", rg_autonomia, null);
    // * RIABILITAZIONE */
    Events.sendEvent("onCheck", riab_nessuna, null);
    // * RESPIRATORIO */
    Events.sendEvent("onCheck", resp_normale, null);
    // * NUTRIZIONALE */
    Events.sendEvent("onCheck", nutr_normale, null);
    // * GASTRO */
    Events.sendEvent("onCheck", gastr_normale, null);
    // * GENURIN */
    Events.sendEvent("onCheck", genuri_normale, null);
    // * CUTE */
    Events.sendEvent("onCheck", cute_normale, null);
    // * COMPORTAMENTO */
    Events.sendEvent("onCheck", comp_normale, null);
    // * VITALE */
    Events.sendEvent("onCheck", ritmo_alterato, null);
    Events.sendEvent("onCheck", rischio_presente, null);
    Events.sendEvent("onCheck", febbre, null);
    // * ONCOLOGICO */
    Events.sendEvent("onCheck", onco_normale, null);

    Events.sendEvent("onCheck", riab_neurologica, null);
    Events.sendEvent("onCheck", riab_afasia, null);
    Events.sendEvent("onCheck", riab_ortopedica, null);
    Events.sendEvent("onCheck", riab_mantenimento, null);

    Events.sendEvent("onCheck", resp_tosse_secr, null);
    Events.sendEvent("onCheck", resp_ossigenoterapia, null);
    Events.sendEvent("onCheck", resp_ventiloterapia, null);
    Events.sendEvent("onCheck", resp_tracheostomia, null);

    Events.sendEvent("onCheck", nutr_dimagrimento, null);
    Events.sendEvent("onCheck", nutr_disidratazione, null);
    Events.sendEvent("onCheck", nutr_disfagia, null);

    Events.sendEvent("onCheck", gastr_incont, null);
    Events.sendEvent("onCheck", gastr_vomito, null);
    Events.sendEvent("onCheck", gastr_sang, null);
    Events.sendEvent("onCheck", gastr_stomia, null);
    Events.sendEvent("onCheck", gastr_stipsi, null);

    Events.sendEvent("onCheck", genuri_cateterismo, null);
    Events.sendEvent("onCheck", genuri_urostomia, null);
    Events.sendEvent("onCheck", gastr_sang, null);
    Events.sendEvent("onCheck", genuri_ematuria, null);
    Events.sendEvent("onCheck", genuri_dialisi, null);

    Events.sendEvent("onCheck", cute_ulcere12, null);
    Events.sendEvent("onCheck", cute_ulcere34, null);
    Events.sendEvent("onCheck", cute_pressione, null);
    Events.sendEvent("onCheck", cute_lacerazioni, null);
    Events.sendEvent("onCheck", cute_altro, null);
    Events.sendEvent("onCheck", cute_cura, null);

    Events.sendEvent("onCheck", onco_term_non_onco, null);
    Events.sendEvent("onCheck", onco_term_onco, null);
    Events.sendEvent("onCheck", onco_oncologico, null);
    Events.sendEvent("onCheck", onco_chemioterapia, null);
    Events.sendEvent("onCheck", onco_radioterapia, null);
    Events.sendEvent("onCheck", onco_dolore, null);

    Events.sendEvent("onCheck", prest_terapia_sotcut, null);
    Events.sendEvent("onCheck", prest_trasfusioni, null);
    Events.sendEvent("onCheck", prest_telemetria, null);
    Events.sendEvent("onCheck", prest_terapia_ev, null);
    Events.sendEvent("onCheck", prest_ecg, null);
    Events.sendEvent("onCheck", prest_prelievo, null);
    Events.sendEvent("onCheck", prest_gestione_cvc, null);
    Events.sendEvent("onCheck", sc_tratt_spec_altritrattamenti, null);

    Events.sendEvent("onCheck", comp_dist_cogn_moderato, null);
    Events.sendEvent("onCheck", comp_dist_cogn_grave, null);
    Events.sendEvent("onCheck", comp_dist_comp, null);
    Events.sendEvent("onCheck", comp_psico_salute, null);
  }

  private void setCheckAutonomia() {
    int iAutonomia = Integer.parseInt(rg_autonomia.getSelectedValue());

    UtilForBinding.setComponentReadOnly(siad_cbx_supp_sociale, false);
    UtilForBinding.setComponentReadOnly(siad_cbx_caregiver, false);
    UtilForBinding.setComponentReadOnly(siad_cbx_educ_terapeutica, false);

    switch (iAutonomia) {
    case (1):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, true);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, false);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);

      break;

    case (2):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, false);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, false);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, true);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);
      break;

    case (3):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, true);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, true);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);

      break;
    default:
      break;
    }
    enableRadioAutonomia();
  }

  private int execSelect() throws Exception {
    int count = 0;
    try {
      if (data_scheda.getValue() == null)
        return -1;
      dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
      hParameters.put("data", dataScheda);
      doQueryKeySuEJB();
    } catch (Exception e) {
      stato = 0;
      UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
      return -1;
    }
    if (currentIsasRecord != null) {
      doWriteBeanToComponents();
      setStato(2);
    } else {
      // se non ho diritti di inserimento e non ho trovato la data richiesta emetto
      // un messaggio e mi fermo.
      if (!(isasUser.canIUse(myKeyPermission, "INSE"))) {
        UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
        setStato(0);
        return count;
      }
      setStato(1);
      if (data_scheda == null)
        data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
      if (tempoT != null && !tempoT.equals("")) {
        tempo_t.setValue(Integer.parseInt(tempoT));
      }
    }
    count = 1;
    return count;
  }

  private void setConsulta() throws Exception {
    setReadOnly(true);
    btn_undo.setDisabled(false);
    btn_storico_schede.setDisabled(false);
    data_scheda.setDisabled(false);
  }

}
