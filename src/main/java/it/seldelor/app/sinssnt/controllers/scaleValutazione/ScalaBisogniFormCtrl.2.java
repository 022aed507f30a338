package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.util.ISASUtil;
import java.util.Hashtable;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;

public class ScalaBisogniFormCtrl extends ScalaFormCtr {

	///////////////////////////
	// Autonomia Personale
	//formato rui
	private Hlayout hl_rug_hc_g1a;
	private Hlayout hl_rug_hc_g1d;
	private Hlayout hl_rug_hc_g1e;
	private Hlayout hl_rug_hc_g2g;
	private Hlayout hl_rug_hc_g2h;
	private Hlayout hl_rug_hc_g2i;
	private Hlayout hl_rug_hc_g2j;
	private Hlayout hl_rug_hc_l7;
	//formato siad
	private Hlayout hl_siad_cbx_mobilita;
	private Hlayout hl_cbx_autonomia;
	private Hlayout hl_siad_cbx_supervisione;
	private Hlayout hl_siad_cbx_assistenza_IADL;
	private Hlayout hl_siad_cbx_assistenza_ADL;

	//comune
	private Hlayout hl_siad_auto1;
	private Hlayout hl_siad_auto2;
	private Hlayout hl_siad_auto3;
	private Hlayout hl_bisogno_auto1;
	private Hlayout hl_bisogno_auto2;
	private Hlayout hl_bisogno_auto3;
	private Hlayout hl_bisogno_auto4;

	///////////////////////////
	// Strutturazione piano schede
	// autonomia
	private Grid hl_comportamento;
	private Grid hl_sonno_rischio;
	private Grid hl_terminale;
	private Grid hl_prestazioni;
	private Grid hl_respiratorio;
	private Grid hl_nutrizionale;
	private Grid hl_gastrointestinale;
	private Grid hl_genitourinaria;
	private Grid hl_tegumentario;
	private Grid hl_autonomia;
	private Grid hl_riabilitazione;

	//formato RUI
	private Hlayout hl_rug_hc_j3j;

	//formato SIAD
	private Hlayout hl_siad_cbx_riab_neurologica;
	private Hlayout hl_siad_cbx_riab_ortopedica;
	private Hlayout hl_siad_cbx_riab_mantenimento;

	//comune
	private Hlayout hl_siad_cbx_genuri_catetere;

	//respiratorio
	//formato RUI
	private Hlayout hl_rug_hc_n2e;
	private Hlayout hl_rug_hc_n2j;
	private Hlayout hl_rug_hc_n2h;
	private Hlayout hl_lbl_rug_hc_n2g;

	//formato siad
	private Hlayout hl_siad_cbx_resp_tosse_secr;
	private Hlayout hl_siad_cbx_resp_ossigenoterapia;
	private Hlayout hl_siad_cbx_resp_ventiloterapia;
	private Hlayout hl_siad_cbx_resp_tracheotomia;

	//nutrizionale
	private Hlayout hl_k2a;
	private Hlayout hl_k2b;
	private Hlayout hl_k3;

	private Hlayout hl_siad_cbx_nutr_alim_assistita;
	private Hlayout hl_siad_cbx_nutr_alimentaz_enterale;
	private Hlayout hl_siad_cbx_nutr_alimentaz_parentale;

	//gastrointestinale
	private Hlayout hl_j3n;
	private Hlayout hl_j3s_int;
	private Hlayout hl_cbx_gastr_stomia_int;
	private Hlayout hl_siad_cbx_gastr_elim_urinaria_int;

	//genitourinaria
	private Hlayout hl_siad_cbx_genuri_elim_urinaria_uri;
	private Hlayout hl_siad_cbx_genuri_stomia_uri;
	private Hlayout hl_j3s_uri;
	private Hlayout hl_n2b;

	//tegumentario
	private Hlayout hl_siad_cbx_cute_ulcere12;
	private Hlayout hl_siad_cbx_cute_ulcere34;
	private Hlayout hl_l1;
	private Hlayout hl_l5;
	private Hlayout hl_l4;
	private Hlayout hl_n2k;

	//comportamento
	private Hlayout hl_c1;
	private Hlayout hl_siad_cbx_comp_dist_cogn;
	private Hlayout hl_e3a;
	private Hlayout hl_e3b;
	private Hlayout hl_e3c;
	private Hlayout hl_e3d;
	private Hlayout hl_e3e;
	private Hlayout hl_e3f;
	private Hlayout hl_siad_cbx_comp_dist_comp;

	//sonno_rischio
	private Hlayout hl_j3h;
	private Hlayout hl_j3i;
	private Hlayout hl_siad_cbx_ritmo_alterazione;
	private Hlayout hl_siad_cbx_rischio_infettivo;
	private Hlayout hl_j3r;
	//terminale
	private Hlayout hl_j7;
	private Hlayout hl_siad_cbx_term_non_onco;
	private Hlayout hl_siad_cbx_term_onco;
	private Hlayout hl_n2a;
	private Hlayout hl_n2f;
	private Hlayout hl_siad_cbx_term_dolore;

	//prestazioni sanitarie
	private Hlayout hl_siad_cbx_prest_prelievo;
	private Hlayout hl_siad_cbx_prest_ecg;
	private Hlayout hl_siad_cbx_prest_telemetria;
	private Hlayout hl_n2i;
	private Hlayout hl_siad_cbx_prest_trasfusione;
	private Hlayout hl_n2d;
	private Hlayout hl_siad_cbx_prest_terapia_sotcut;

	private Hlayout intestazione1;
	private Hlayout intestazione2;
	private Hlayout intestazione3;
	private Hlayout intestazione4;
	private Hlayout intestazione5;
	private Hlayout intestazione6;
	private Hlayout intestazione7;
	
	private void controlloResidenzialita() throws Exception{
		int tipocura = ISASUtil.getValoreIntero((arg.get("tipocura")+""));
		int nRicovero = ISASUtil.getValoreIntero((arg.get("n_ricovero")+""));
		if(tipocura==ISASUtil.getValoreIntero("3") || nRicovero>0){
			hl_rug_hc_g1a.setVisible(false);
			hl_siad_cbx_mobilita.setVisible(false);
			hl_rug_hc_g1d.setVisible(false);
			hl_cbx_autonomia.setVisible(false);
			hl_rug_hc_g1e.setVisible(false);
			hl_siad_cbx_supervisione.setVisible(false);
			hl_rug_hc_g2g.setVisible(false);
			hl_siad_auto1.setVisible(false);
			hl_rug_hc_g2h.setVisible(false);
			hl_siad_cbx_assistenza_IADL.setVisible(false);
			hl_rug_hc_g2i.setVisible(false);
			hl_siad_cbx_assistenza_ADL.setVisible(false);
			hl_rug_hc_g2j.setVisible(false);
			hl_siad_auto2.setVisible(false);
			hl_rug_hc_l7.setVisible(false);
			hl_siad_auto3.setVisible(false);
			hl_bisogno_auto1.setVisible(false);
			hl_bisogno_auto2.setVisible(false);
			hl_bisogno_auto3.setVisible(false);
			hl_bisogno_auto4.setVisible(false);
			hl_autonomia.setClass("");
			hl_riabilitazione.setClass("");
			hl_siad_cbx_riab_neurologica.setVisible(false);
			hl_rug_hc_j3j.setVisible(false);
			hl_siad_cbx_riab_ortopedica.setVisible(false);
			hl_siad_cbx_riab_mantenimento.setVisible(false);
			hl_respiratorio.setClass("");
			riga_auto1.setVisible(false);
			riga_auto2.setVisible(false);
			riga_auto3.setVisible(false);
			riga_auto4.setVisible(false);
			hl_lbl_rug_hc_n2g.setVisible(false);
			hl_siad_cbx_resp_tosse_secr.setVisible(false);
			hl_rug_hc_n2e.setVisible(false);
			hl_siad_cbx_resp_ossigenoterapia.setVisible(false);
			hl_rug_hc_n2j.setVisible(false);
			hl_siad_cbx_resp_ventiloterapia.setVisible(false);
			hl_rug_hc_n2h.setVisible(false);
			hl_siad_cbx_resp_tracheotomia.setVisible(false);
			hl_nutrizionale.setClass("");
			hl_k2a.setVisible(false);
			hl_k2b.setVisible(false);
			hl_k3.setVisible(false);
			hl_siad_cbx_nutr_alim_assistita.setVisible(false);
			hl_siad_cbx_nutr_alimentaz_enterale.setVisible(false);
			hl_siad_cbx_nutr_alimentaz_parentale.setVisible(false);
			hl_gastrointestinale.setClass("");
			hl_j3n.setVisible(false);
			hl_j3s_int.setVisible(false);
			hl_cbx_gastr_stomia_int.setVisible(false);
			hl_siad_cbx_gastr_elim_urinaria_int.setVisible(false);
			hl_genitourinaria.setClass("");
			hl_siad_cbx_genuri_elim_urinaria_uri.setVisible(false);
			hl_siad_cbx_genuri_stomia_uri.setVisible(false);
			hl_j3s_uri.setVisible(false);
			hl_n2b.setVisible(false);
			hl_tegumentario.setClass("");
			hl_siad_cbx_cute_ulcere12.setVisible(false);
			hl_siad_cbx_cute_ulcere34.setVisible(false);
			hl_l1.setVisible(false);
			hl_l5.setVisible(false);
			hl_l4.setVisible(false);
			hl_n2k.setVisible(false);
			hl_comportamento.setClass("");
			hl_c1.setVisible(false);
			hl_siad_cbx_comp_dist_cogn.setVisible(false);
			hl_e3a.setVisible(false);
			hl_e3b.setVisible(false);
			hl_e3c.setVisible(false);
			hl_e3d.setVisible(false);
			hl_e3e.setVisible(false);
			hl_e3f.setVisible(false);
			hl_siad_cbx_comp_dist_comp.setVisible(false);
			hl_j3h.setVisible(false);
			hl_j3i.setVisible(false);
			hl_sonno_rischio.setClass("");
			hl_siad_cbx_ritmo_alterazione.setVisible(false);
			hl_siad_cbx_rischio_infettivo.setVisible(false);
			hl_j3r.setVisible(false);
			hl_terminale.setClass("");
			hl_j7.setVisible(false);
			hl_siad_cbx_term_non_onco.setVisible(false);
			hl_siad_cbx_term_onco.setVisible(false);
			hl_n2a.setVisible(false);
			hl_n2f.setVisible(false);
			hl_siad_cbx_term_dolore.setVisible(false);
			hl_prestazioni.setClass("");
			hl_siad_cbx_prest_prelievo.setVisible(false);
			hl_siad_cbx_prest_ecg.setVisible(false);
			hl_siad_cbx_prest_telemetria.setVisible(false);
			hl_n2i.setVisible(false);
			hl_siad_cbx_prest_trasfusione.setVisible(false);
			hl_n2d.setVisible(false);
			hl_siad_cbx_prest_terapia_sotcut.setVisible(false);
			hl_siad_cbx_genuri_catetere.setVisible(false);
			
			intestazione1.setVisible(false);
			intestazione2.setVisible(false);
			intestazione3.setVisible(false);
			intestazione4.setVisible(false);
			intestazione5.setVisible(false);
			intestazione6.setVisible(false);
			intestazione7.setVisible(false);
			intestazione8.setVisible(false);
			intestazione9.setVisible(false);
			intestazione10.setVisible(false);
			intestazione11.setVisible(false);
		}
	}

	private boolean isPianoCongelato() throws Exception {
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue());
		// se id_skso diverso da null effettua la chiamata verso l'ejb
		if(id_skso.getValue()!=null){
			h.put("id_skso", id_skso.getValue());
			ret = (Boolean) invokeGenericSuEJB(new RMSkSOBaseEJB(), h, "isCongelatoPAI");
			return ret;
		}else{
			return false;
		}
		
	}

	public void onCheck$stato_vegetativo() {
		setStatoVegetativo();
	}

	public void setStatoVegetativo() {
		if (stato_vegetativo.isChecked()) {
			tab_comportamento.setDisabled(true);
			tab_sonno_rischio.setDisabled(true);
			rg_autonomia.setSelectedValue("3");
			onCheck$rg_autonomia();
			rg_autonomia.setDisabled(true);
		} else {
			tab_comportamento.setDisabled(false);
			tab_sonno_rischio.setDisabled(false);
			rg_autonomia.setDisabled(false);
		}
	}

	public void onCheck$rg_autonomia() {
		int iAutonomia = Integer.parseInt(rg_autonomia.getSelectedValue());

		UtilForBinding.setComponentReadOnly(hl_autonomia, true);
		UtilForBinding.setComponentReadOnly(stato_vegetativo, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_supp_sociale, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_educ_terapeutica, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_caregiver, false);
		rug_hc_g1a.getItemAtIndex(6).setVisible(true);
		rug_hc_g1d.getItemAtIndex(6).setVisible(true);
		rug_hc_g1e.getItemAtIndex(6).setVisible(true);
		rug_hc_g2g.getItemAtIndex(6).setVisible(true);
		rug_hc_g2h.getItemAtIndex(6).setVisible(true);
		rug_hc_g2i.getItemAtIndex(6).setVisible(true);
		rug_hc_g2j.getItemAtIndex(6).setVisible(true);
		switch (iAutonomia) {
		case 1:
		{
			rug_hc_g1a.setSelectedValue("0");
			rug_hc_g1d.setSelectedValue("0");
			rug_hc_g1e.setSelectedValue("0");
			rug_hc_g2g.setSelectedValue("0");
			rug_hc_g2h.setSelectedValue("0");
			rug_hc_g2i.setSelectedValue("0");
			rug_hc_g2j.setSelectedValue("0");
			
			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("1");
			siad_cbx_autonomia.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("2"); 
			UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, false); 
			siad_cbx_assistenza_IADL.setSelectedValue("2");
			siad_cbx_assistenza_ADL.setSelectedValue("2");
		   break;
		}
		case 2:
		{
			rug_hc_g1a.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g1a, false);
			rug_hc_g1d.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g1d, false);
			rug_hc_g1e.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g1e, false);
			rug_hc_g2g.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2g, false);
			rug_hc_g2h.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2h, false);
			rug_hc_g2i.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2i, false);
			rug_hc_g2j.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2j, false);

			rug_hc_l7.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_l7, false);

			//nascondo l'opzione di indice 6 soltanto per il formato rug_hc
			rug_hc_g1a.getItemAtIndex(6).setVisible(false);
			rug_hc_g1d.getItemAtIndex(6).setVisible(false);
			rug_hc_g1e.getItemAtIndex(6).setVisible(false);
			rug_hc_g2g.getItemAtIndex(6).setVisible(false);
			rug_hc_g2h.getItemAtIndex(6).setVisible(false);
			rug_hc_g2i.getItemAtIndex(6).setVisible(false);
			rug_hc_g2j.getItemAtIndex(6).setVisible(false);
		

			siad_cbx_mobilita.setSelectedValue("2");
			siad_cbx_autonomia.setSelectedValue("2");
			siad_cbx_assistenza_IADL.setSelectedValue("1");
			siad_cbx_assistenza_ADL.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("1");
		   break;
		}
		case 3:
		{
			rug_hc_g1a.setSelectedValue("6");
			rug_hc_g1d.setSelectedValue("6");
			rug_hc_g1e.setSelectedValue("6");
			rug_hc_g2g.setSelectedValue("6");
			rug_hc_g2h.setSelectedValue("6");
			rug_hc_g2i.setSelectedValue("6");
			rug_hc_g2j.setSelectedValue("6");

			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("3");
			siad_cbx_autonomia.setSelectedValue("3");
			siad_cbx_assistenza_IADL.setSelectedValue("1");

			siad_cbx_assistenza_ADL.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("1");
		   break;
		}
		default:
		{
			rug_hc_g1a.setSelectedValue("0");
			rug_hc_g1d.setSelectedValue("0");
			rug_hc_g1e.setSelectedValue("0");
			rug_hc_g2g.setSelectedValue("0");
			rug_hc_g2h.setSelectedValue("0");
			rug_hc_g2i.setSelectedValue("0");
			rug_hc_g2j.setSelectedValue("0");
			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("2");
			siad_cbx_autonomia.setSelectedValue("2");
			siad_cbx_assistenza_IADL.setSelectedValue("2");
			siad_cbx_assistenza_ADL.setSelectedValue("2");
			siad_cbx_supervisione.setSelectedValue("2");
			break;
		}

		}
		enableRadioAutonomia();

	}

	public void onCheck$resp_normale() {
		if (resp_normale.isChecked()) {
			rug_hc_n2g.setSelectedValue("0");
			rug_hc_n2h.setSelectedValue("0");
			rug_hc_n2e.setSelectedValue("0");
			rug_hc_n2j.setSelectedValue("0");
			
			siad_cbx_resp_ossigenoterapia.setSelectedValue("2");
			siad_cbx_resp_ventiloterapia.setSelectedValue("2");
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
			UtilForBinding.setComponentReadOnly(
					siad_cbx_resp_tracheotomia, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr,
					true);
			UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia,
					true);
			UtilForBinding.setComponentReadOnly(
					siad_cbx_resp_ossigenoterapia, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2j,
					true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
			
			resp_ossigenoterapia.setChecked(false);
			resp_tosse_secr.setChecked(false);
			resp_tracheostomia
					.setChecked(false);
			resp_ventiloterapia.setChecked(false);
			
			resp_ossigenoterapia.setDisabled(true);
			resp_tosse_secr.setDisabled(true);
			resp_tracheostomia.setDisabled(true);
			resp_ventiloterapia.setDisabled(true);
			
		} else {
			rug_hc_n2g.setSelectedValue("0");
			rug_hc_n2h.setSelectedValue("0");
			rug_hc_n2e.setSelectedValue("0");
			rug_hc_n2j.setSelectedValue("0");
			
			resp_ossigenoterapia.setDisabled(false);
			resp_tosse_secr.setDisabled(false);
			resp_tracheostomia.setDisabled(false);
			resp_ventiloterapia.setDisabled(false);
			
			siad_cbx_resp_ossigenoterapia.setSelectedValue("2");
			siad_cbx_resp_ventiloterapia.setSelectedValue("2");
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
		}

	}

	public void onCheck$resp_tosse_secr() {
		if (resp_tosse_secr.isChecked()) {
			rug_hc_n2g.getItemAtIndex(0).setVisible(false);
			rug_hc_n2g.setSelectedValue("3");
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);
			siad_cbx_resp_tosse_secr.setSelectedValue("1");
		} else {
			rug_hc_n2g.getItemAtIndex(0).setVisible(true);
			rug_hc_n2g.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
		checkRespNormale();
	}

	public void onCheck$resp_tracheostomia() {
		if (resp_tracheostomia.isChecked()) {
			rug_hc_n2h.getItemAtIndex(0).setVisible(false);
			rug_hc_n2h.setSelectedValue("3");
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
			siad_cbx_resp_tracheotomia.setSelectedValue("1");
		} else {
			rug_hc_n2h.getItemAtIndex(0).setVisible(true);
			rug_hc_n2h.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
		checkRespNormale();
	}
}
