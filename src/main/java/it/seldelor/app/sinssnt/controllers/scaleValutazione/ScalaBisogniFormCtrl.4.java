package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.util.UtilForBinding;
import org.zkoss.zul.Radio;

/*
 * Event handlers and helpers for the rehabilitation, nutrition, gastrointestinal,
 * urinary, skin, cognitive, oncology and treatment-procedure checkboxes,
 * which keep their related comboboxes and read-only states in step.
 */
public class ScalaBisogniFormCtrl extends ScalaFormCtr {

	
	// riabilitazione
	public SeldelorCheckbox riab_nessuna;
	
	public SeldelorCheckbox riab_neurologica;
	public SeldelorCheckbox riab_afasia;
	public SeldelorCheckbox riab_ortopedica;
	public SeldelorCheckbox riab_mantenimento;
	
 
	private SeldelorCombobox rug_hc_j3j;
	
	
	private SeldelorCombobox siad_cbx_riab_neurologica;
	private SeldelorCombobox siad_cbx_riab_ortopedica;
	private SeldelorCombobox siad_cbx_riab_mantenimento;
	

	// autonomia
	
	private Radio rg_autonomia1;
	private Radio rg_autonomia2;
	private Radio rg_autonomia3;

	// respiratorio
	public SeldelorCheckbox resp_normale;
	
	
	public SeldelorCheckbox resp_tosse_secr;
	public SeldelorCheckbox resp_ossigenoterapia;
	public SeldelorCheckbox resp_ventiloterapia;
	public SeldelorCheckbox resp_tracheostomia;

	
	// nutrizione
    public SeldelorCheckbox nutr_normale;
	public SeldelorCheckbox nutr_dimagrimento;
	public SeldelorCheckbox nutr_disidratazione;
	public SeldelorCheckbox nutr_disfagia;
 
	public SeldelorCombobox cbx_nutr_disfagia_dett;
	
	
	
	// gastro-intestinale
    public SeldelorCheckbox gastr_normale;
    public SeldelorCheckbox gastr_incont;
	public SeldelorCombobox cbx_gastr_incont_dett;
	
	
	public SeldelorCheckbox gastr_vomito;
	public SeldelorCheckbox gastr_sang;
	public SeldelorCheckbox gastr_stomia;
	public SeldelorCheckbox gastr_stipsi;
	public SeldelorCheckbox gastr_diarrea;
	
	

	// Genito-urinario
    public SeldelorCheckbox genuri_normale;
	
	public SeldelorCheckbox genuri_incont;
	public SeldelorCheckbox genuri_cateterismo;
	public SeldelorCheckbox genuri_urostomia;
	public SeldelorCheckbox genuri_ematuria;
	public SeldelorCheckbox genuri_dialisi;
	
	

	// compromissione integrità cutanea
    public SeldelorCheckbox cute_normale;
    public SeldelorCheckbox cute_ulcere12;
    public SeldelorCheckbox cute_ulcere34;
    public SeldelorCheckbox cute_pressione;
    public SeldelorCheckbox cute_lacerazioni;
    public SeldelorCheckbox cute_altro;
    public SeldelorCheckbox cute_cura;
	
    
    // compromissione cognitivi o psichici o competenze
    public SeldelorCheckbox comp_normale;
	public SeldelorCheckbox comp_dist_cogn_moderato;
	public SeldelorCheckbox comp_dist_cogn_grave;	
	
	public SeldelorCheckbox comp_dist_comp;
	public SeldelorCheckbox comp_psico_salute;		
	
	


	// oncologia / terapie
    public SeldelorCheckbox onco_normale;
    
    public SeldelorCheckbox onco_term_non_onco;
	public SeldelorCheckbox onco_term_onco;	
	
	public SeldelorCheckbox onco_oncologico;
	public SeldelorCheckbox onco_chemioterapia;	
	public SeldelorCheckbox onco_radioterapia;
	
	public SeldelorCheckbox onco_dolore;
	public SeldelorCombobox cbx_onco_dolore_dett;
	
	
	
	private SeldelorCombobox n2a;
	private SeldelorCombobox n2f;
	
	
	private SeldelorCombobox j7;	
	
	private SeldelorCombobox siad_cbx_term_onco;
	private SeldelorCombobox siad_cbx_term_non_onco;
	
	private SeldelorCombobox siad_cbx_term_dolore;	

	
	
	
	// prestazioni infermieristiche

	private SeldelorCheckbox prest_prelievo;
	private SeldelorCheckbox prest_ecg;			
	private SeldelorCheckbox prest_telemetria;	
	private SeldelorCheckbox prest_trasfusioni;		
	private SeldelorCheckbox prest_terapia_ev;					
	private SeldelorCheckbox prest_terapia_sotcut;							
	
	private SeldelorCombobox n2i;	
	private SeldelorCombobox n2d;	

	private SeldelorCombobox siad_cbx_prest_prelievo;
	private SeldelorCombobox siad_cbx_prest_ecg;
	private SeldelorCombobox siad_cbx_prest_telemetria;
	private SeldelorCombobox siad_cbx_prest_trasfusione;	
	private SeldelorCombobox siad_cbx_prest_terapia_sotcut;		
		

	
	
	// riabilitazione
	public void onCheck$riab_nessuna() {
		if (riab_nessuna.isChecked()) {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
			riab_neurologica.setChecked(false);
			riab_afasia.setChecked(false);
			rug_hc_j3j.setSelectedValue("0");
			rug_hc_j3j.setDisabled(true);
			riab_ortopedica.setChecked(false);
			riab_mantenimento.setChecked(false);	
			riab_neurologica.setDisabled(true);
			riab_afasia.setDisabled(true);
			riab_ortopedica.setDisabled(true);
			riab_mantenimento.setDisabled(true);
			
			siad_cbx_riab_mantenimento.setDisabled(true);
			siad_cbx_riab_ortopedica.setDisabled(true);
			siad_cbx_riab_neurologica.setDisabled(true);
			
		} else {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
			rug_hc_j3j.setSelectedValue("0");
			rug_hc_j3j.setDisabled(true);
			riab_neurologica.setDisabled(false);
			riab_afasia.setDisabled(false);
			riab_ortopedica.setDisabled(false);
			riab_mantenimento.setDisabled(false);
		}
	}
	private void enableRadioAutonomia() {
		rg_autonomia1.setDisabled(false);
		rg_autonomia2.setDisabled(false);
		rg_autonomia3.setDisabled(false);
	}
	private void enableCheckRiabilitazione() {
		riab_nessuna.setDisabled(false);
	}
	private void enableCheckRespiratorio() {
		resp_normale.setDisabled(false);
	}

	public void onCheck$riab_neurologica() {
		if (riab_neurologica.isChecked()) {
			siad_cbx_riab_neurologica.setSelectedIndex(0);
			riab_nessuna.setChecked(false);
		} else {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	public void onCheck$riab_afasia() {
		if (riab_afasia.isChecked()) {
			rug_hc_j3j.getItemByValue("0").setVisible(false);
			rug_hc_j3j.setSelectedValue("1");
		} else {
			rug_hc_j3j.getItemByValue("0").setVisible(true);
			rug_hc_j3j.setSelectedValue("0");
		}	
		UtilForBinding.setComponentReadOnly(rug_hc_j3j, !riab_afasia.isChecked());
		checkRiabNormale();
	}

	public void onCheck$riab_ortopedica() {
		if (riab_ortopedica.isChecked()) {
			riab_nessuna.setChecked(false);
			siad_cbx_riab_ortopedica.setSelectedIndex(0);
		} else {
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	public void onCheck$riab_mantenimento() {
		if (riab_mantenimento.isChecked()) {
			riab_nessuna.setChecked(false);
			siad_cbx_riab_mantenimento.setSelectedIndex(0);
		} else {
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	

	private void checkRiabNormale() {
		if (riab_mantenimento.isChecked() || riab_neurologica.isChecked() || riab_afasia.isChecked() || riab_ortopedica.isChecked()) {
			riab_nessuna.setChecked(false);
		} else {		
			riab_nessuna.setChecked(true);			
		}
	}
	private void checkNutrNormale() {
		if (nutr_dimagrimento.isChecked() || nutr_disidratazione.isChecked() || nutr_disfagia.isChecked() ) {
			nutr_normale.setChecked(false);
			if(nutr_disfagia.isChecked()) {
				UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, false);
			}
		} else {		
			nutr_normale.setChecked(true);
			cbx_nutr_disfagia_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
		}
	}
	
	private void checkGastrNormale() {
		if (gastr_incont.isChecked() || gastr_vomito.isChecked() || gastr_sang.isChecked()|| gastr_stomia.isChecked() || gastr_stipsi.isChecked() || gastr_diarrea.isChecked() ) {
			gastr_normale.setChecked(false);
			if(gastr_incont.isChecked()) {
				UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, false);
			}else {
				cbx_gastr_incont_dett.setSelectedValue("");
				UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
			}
		} else {		
			gastr_normale.setChecked(true);
			cbx_gastr_incont_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
		}
	}
	
	
	private void checkGenuriNormale() {
		if (genuri_dialisi.isChecked() || genuri_ematuria.isChecked() || genuri_urostomia.isChecked() || genuri_cateterismo.isChecked() || genuri_incont.isChecked() ) {
			genuri_normale.setChecked(false);
		} else {		
			genuri_normale.setChecked(true);
		}
	}
	
	private void checkCompNormale() {
		if (comp_psico_salute.isChecked() || comp_dist_comp.isChecked() || comp_dist_cogn_grave.isChecked() || comp_dist_cogn_moderato.isChecked() ) {
			comp_normale.setChecked(false);
		} else {		
			comp_normale.setChecked(true);
		}
	}
	
	private void checkCuteNormale() {
		if (cute_cura.isChecked() || cute_altro.isChecked() || cute_lacerazioni.isChecked() || cute_pressione.isChecked() || cute_ulcere12.isChecked() || cute_ulcere34.isChecked() ) {
			cute_normale.setChecked(false);
		} else {		
			cute_normale.setChecked(true);
		}
	}	
	private void checkOncoNormale() {
		if (onco_term_non_onco.isChecked() || onco_term_onco.isChecked() || onco_oncologico.isChecked() || onco_chemioterapia.isChecked() || onco_radioterapia.isChecked() ) {
			onco_normale.setChecked(false);
		} else {		
			onco_normale.setChecked(true);
		}
	}
	
	
	
	private void checkRespNormale() {
		if (resp_tosse_secr.isChecked() || resp_ossigenoterapia.isChecked() || resp_ventiloterapia.isChecked() || resp_tracheostomia.isChecked() ) {
			resp_normale.setChecked(false);
		} else {		
			resp_normale.setChecked(true);
			
		}
	}		
	


	
	
	/**
	 * Oncologico / Terapia
	 */
	public void onCheck$onco_normale() {
		if (onco_normale.isChecked()) {
			j7.setSelectedValue("0");
			n2a.setSelectedValue("0");
			n2f.setSelectedValue("0");	
			siad_cbx_term_dolore.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("2");
			siad_cbx_term_onco.setSelectedValue("2");	
			
			cbx_onco_dolore_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, true);	
			
			UtilForBinding.setComponentReadOnly(j7, true);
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
						

		} else {	
			j7.setSelectedValue("0");
			n2a.setSelectedValue("0");
			n2f.setSelectedValue("0");
			siad_cbx_term_dolore.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("2");
			siad_cbx_term_onco.setSelectedValue("2");			
			onco_radioterapia.setDisabled(false);
			onco_chemioterapia.setDisabled(false);
			onco_oncologico.setDisabled(false);
			onco_term_onco.setDisabled(false);
			onco_term_non_onco.setDisabled(false);
			UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, onco_dolore.isChecked()?false:true);	
		}
		UtilForBinding.setComponentReadOnly(j7, true);		
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);	
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);	
		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, true);
	}	

	public void onCheck$onco_dolore() {
		if (!onco_dolore.isChecked()) {
			siad_cbx_term_dolore.setSelectedValue("2");
			cbx_onco_dolore_dett.setSelectedValue("");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, onco_dolore.isChecked()?false:true);
		UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, onco_dolore.isChecked()?false:true);	

	}	
	
	

	public void onCheck$onco_term_onco() {
		if (onco_term_onco.isChecked()) {
			onco_term_non_onco.setChecked(false);
			j7.setSelectedValue("1");							
			siad_cbx_term_onco.setSelectedValue("1");
			siad_cbx_term_non_onco.setSelectedValue("2");
		} else {	
			j7.setSelectedValue("2");						
			siad_cbx_term_onco.setSelectedValue("2");	
			siad_cbx_term_non_onco.setSelectedValue(onco_term_non_onco.isChecked()?"1":"2");	
		}
		UtilForBinding.setComponentReadOnly(j7, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);		
		checkOncoNormale();
	}
	
	public void onCheck$onco_term_non_onco() {
		if (onco_term_non_onco.isChecked()) {
			onco_term_onco.setChecked(false);
			j7.setSelectedValue("1");							
			siad_cbx_term_onco.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("1");
		} else {	
			j7.setSelectedValue("2");						
			siad_cbx_term_onco.setSelectedValue(onco_term_onco.isChecked()?"1":"2");	
			siad_cbx_term_non_onco.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(j7, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);		
		checkOncoNormale();
	}	
	
	public void onCheck$onco_chemioterapia() {
		if (onco_chemioterapia.isChecked()) {
			n2a.getItemAtIndex(0).setVisible(false);
			n2a.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2a, false);

		} else {	
			n2a.getItemAtIndex(0).setVisible(true);
			n2a.setSelectedValue("0");	
			UtilForBinding.setComponentReadOnly(n2a, true);
		}
		checkOncoNormale();
	}	
	public void onCheck$onco_radioterapia() {
		if (onco_radioterapia.isChecked()) {
			n2f.getItemAtIndex(0).setVisible(false);
			n2f.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2f, false);

		} else {	
			n2f.getItemAtIndex(0).setVisible(true);
			n2f.setSelectedValue("0");	
			UtilForBinding.setComponentReadOnly(n2f, true);
		}
		checkOncoNormale();
	}		




	

	/**
	 * Prestazioni infermieristiche / Rilevazione parametri
	 */
	

	public void onCheck$prest_terapia_sotcut() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);
		if (prest_terapia_sotcut.isChecked()) {
			siad_cbx_prest_terapia_sotcut.setSelectedValue("1");						
		} else {
			if (!prest_terapia_ev.isChecked()) {
				siad_cbx_prest_terapia_sotcut.setSelectedValue("2");	
			}
		}
	}	

	public void onCheck$prest_terapia_ev() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);
		if (prest_terapia_ev.isChecked()) {
			n2d.getItemAtIndex(0).setVisible(false);
			n2d.setSelectedValue("1");
			UtilForBinding.setComponentReadOnly(n2d, false);
			siad_cbx_prest_terapia_sotcut.setSelectedValue("1");						
		} else {
			n2d.getItemAtIndex(0).setVisible(true);
			n2d.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(n2d, true);
			if (!prest_terapia_sotcut.isChecked()) {
				siad_cbx_prest_terapia_sotcut.setSelectedValue("2");	
			}			
		}
	}		
	
	
	public void onCheck$prest_trasfusioni() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_trasfusione, true);
		if (prest_trasfusioni.isChecked()) {
			n2i.getItemAtIndex(0).setVisible(false);
			n2i.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2i, false);	
			siad_cbx_prest_trasfusione.setSelectedValue("1");
		} else {
			n2i.getItemAtIndex(0).setVisible(true);		
			n2i.setSelectedValue("0");		
			UtilForBinding.setComponentReadOnly(n2i, true);	
			siad_cbx_prest_trasfusione.setSelectedValue("2");			
		}
	}
	
	

	public void onCheck$prest_telemetria() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_telemetria, true);
		if (prest_telemetria.isChecked()) {
			siad_cbx_prest_telemetria.setSelectedValue("1");
		} else {
			siad_cbx_prest_telemetria.setSelectedValue("2");
		}
	}
	

	public void onCheck$prest_ecg() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_ecg, true);
		if (prest_ecg.isChecked()) {
			siad_cbx_prest_ecg.setSelectedValue("1");
		} else {
			siad_cbx_prest_ecg.setSelectedValue("2");
		}
	}

	public void onCheck$prest_prelievo() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_prelievo, true);
		if (prest_prelievo.isChecked()) {
			siad_cbx_prest_prelievo.setSelectedValue("1");
		} else {
			siad_cbx_prest_prelievo.setSelectedValue("2");
		}
	}

}
