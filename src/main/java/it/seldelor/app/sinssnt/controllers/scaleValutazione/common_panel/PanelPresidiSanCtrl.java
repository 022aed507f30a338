/*
 * Drives a panel that records a patient's medical devices: a checkbox per device, plus type
 * combos, text fields and dates that only matter when that box is ticked. After composition the
 * type combos are filled from the TabVociEJB lookup table, one table code per combo, and the field
 * states are then applied. Every checkbox handler calls the same routine, impostaPresidiMedici,
 * which recomputes the whole panel from the current checkbox values rather than only the box that
 * changed. setDefault clears every checkbox and value in the panel.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione.common_panel;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;

public class PanelPresidiSanCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Table codes passed as tab_cod to the lookup query, one per type combo; CATVESNU feeds the
	 * catheter-calibre combo rather than a type combo.
	 */
	public static final String TAB_VOCI_PRESIDI_CATVESTI = "CATVESTI";
	public static final String TAB_VOCI_PRESIDI_CATVESNU = "CATVESNU";
	public static final String TAB_VOCI_PRESIDI_CATVENTI = "CATVENTI";
	public static final String TAB_VOCI_PRESIDI_PEGSNGTI = "PEGSNGTI";
	public static final String TAB_VOCI_PRESIDI_CANTRATI = "CANTRATI";
	public static final String TAB_VOCI_PRESIDI_DRENAGTI = "DRENAGTI";
	public static final String TAB_VOCI_PRESIDI_UROSTOTI = "UROSTOTI";
	public static final String TAB_VOCI_PRESIDI_STOINTTI = "STOINTTI";
	
	
	/**
	 * Primary checkboxes, one per device group; each one gates the combo, text and date fields
	 * that share its suffix.
	 */
	private SeldelorCheckbox cb_cat_vesc;
	private SeldelorCheckbox cb_cat_cvc;
	private SeldelorCheckbox cb_peg_sng_pej;
	private SeldelorCheckbox cb_can_trac;
	private SeldelorCheckbox cb_drenaggi;
	private SeldelorCheckbox cb_urostomie;
	private SeldelorCheckbox cb_stomie_int;
	private SeldelorCheckbox cb_altro;
	
	/**
	 * Type combos filled in populateComboBox; they start empty until that runs.
	 */
	private SeldelorCombobox cbx_cat_vesc_tipo;
	private SeldelorCombobox cbx_cat_cvc_tipo;
	private SeldelorCombobox cbx_peg_sng_pej_tipo;
	private SeldelorCombobox cbx_can_trac_tipo;
	private SeldelorCombobox cbx_drenaggi_tipo;
	private SeldelorCombobox cbx_urostomie_tipo;
	private SeldelorCombobox cbx_stomie_int_tipo;
	
	private SeldelorCombobox cbx_cat_vesc_num_cal;
	
	/**
	 * Free-text details; when their checkbox is clear, impostaPresidiMedici makes them read-only,
	 * not disabled.
	 */
	private SeldelorTextbox peg_sng_pej_ch;
	private SeldelorTextbox can_trac_ch;
	private SeldelorTextbox drenaggi_sede;
	private SeldelorTextbox urostomie_mm;
	private SeldelorTextbox stomie_int_mm;
	private SeldelorTextbox altro_descr;
	
	private SeldelorDatebox cat_vesc_data;
	private SeldelorDatebox cat_cvc_data;
	private SeldelorDatebox peg_sng_pej_data;
	private SeldelorDatebox can_trac_data;
	private SeldelorDatebox drenaggi_data;
	private SeldelorDatebox urostomie_data;
	private SeldelorDatebox stomie_int_data;
	
	/**
	 * Each skp_ checkbox gates exactly one date field and no other inputs.
	 */
	private SeldelorCheckbox skp_sondino;
	private SeldelorDatebox skp_sondino_data;
	
	private SeldelorCheckbox skp_gastrostomia;
	private SeldelorDatebox skp_gastrostomia_data;
	
	private SeldelorCheckbox skp_digiunostomia;
	private SeldelorDatebox skp_digiunostomia_data;
	
	private SeldelorCheckbox skp_colostomia;
	private SeldelorDatebox skp_colostomia_data;
	
	private SeldelorCheckbox skp_uretero;
	private SeldelorDatebox skp_uretero_data;
	
	private SeldelorCheckbox skp_cat_spinale;
	private SeldelorDatebox skp_cat_spinale_data;
	
	private SeldelorCheckbox skp_cat_perif;
	private SeldelorDatebox skp_cat_perif_data;
	
	private SeldelorCheckbox skp_ago;
	private SeldelorDatebox skp_ago_data;
	
	/**
	 * Hidden container whose visibility depends on the user profile; doAfterCompose only ever sets
	 * it visible.
	 */
	private Component checkPortatore;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The superclass call comes first so that the wired components exist before the combos are
		// loaded and their states are set.
		super.doAfterCompose(comp);
		populateComboBox();
		// Runs after the combos are loaded, so the reset of unchecked groups is applied to combos
		// that already hold their entries.
		impostaPresidiMedici();
		
		// A missing key gives null, which the null check below treats the same as any value other
		// than "SI".
		String abil_checkb_port = getProfile().getStringFromProfile("ABIL_CHECKB_PORT");
		boolean mostra_checkbox_portatore = false;
		if (abil_checkb_port!=null && abil_checkb_port.equals("SI"))
			mostra_checkbox_portatore = true;
		// When the flag is not "SI", visibility is left as the page declared it, not forced to
		// false.
		if (mostra_checkbox_portatore)
			checkPortatore.setVisible(true);
		
	}
	
	/**
	 * Loads the eight lookup combos one at a time, each with its own cache key (PRES_SAN_ plus the
	 * table code) and the column names tab_val and tab_descrizione. Any exception from the loader
	 * propagates to doAfterCompose.
	 */
	public void populateComboBox() throws Exception{
		
		// One parameter map is shared by all eight loads, so it has to be cleared before each put.
		Hashtable<String, String> h = new Hashtable<String, String>();
		TabVociEJB tabVociEJB = new TabVociEJB();
		
		// Without this clear, a stale tab_cod could reach a later query; today each put overwrites
		// the same key, but any extra key added later would leak into the following loads.
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_CATVESTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_CATVESTI", tabVociEJB, "query", h, cbx_cat_vesc_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_CATVESNU);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_CATVESNU", tabVociEJB, "query", h, cbx_cat_vesc_num_cal, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_CATVENTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_CATVENTI", tabVociEJB, "query", h, cbx_cat_cvc_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_PEGSNGTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_PEGSNGTI", tabVociEJB, "query", h, cbx_peg_sng_pej_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_CANTRATI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_CANTRATI", tabVociEJB, "query", h, cbx_can_trac_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_DRENAGTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_DRENAGTI", tabVociEJB, "query", h, cbx_drenaggi_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_UROSTOTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_UROSTOTI", tabVociEJB, "query", h, cbx_urostomie_tipo, null, "tab_val","tab_descrizione",true);
		
		h.clear();
		h.put("tab_cod", TAB_VOCI_PRESIDI_STOINTTI);
		SeldelorComboRepository.comboPreLoad("PRES_SAN_STOINTTI", tabVociEJB, "query", h, cbx_stomie_int_tipo, null, "tab_val","tab_descrizione",true);
		
	}

	/**
	 * Each onCheck$ handler is matched to its component id by the composer naming pattern and
	 * simply recomputes the whole panel.
	 */
	public void onCheck$cb_cat_vesc(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_cat_cvc(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_peg_sng_pej(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_can_trac(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_drenaggi(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_urostomie(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_stomie_int(){
		impostaPresidiMedici();
	}
	
	public void onCheck$cb_altro(){
		impostaPresidiMedici();
	}
	
	/**
	 * The skp_ handlers follow the same pattern and recompute every group, not only their own date
	 * field.
	 */
	public void onCheck$skp_sondino(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_gastrostomia(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_digiunostomia(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_colostomia(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_uretero(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_cat_spinale(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_cat_perif(){
		impostaPresidiMedici();
	}
	
	public void onCheck$skp_ago(){
		impostaPresidiMedici();
	}
	
	
	//Abilita e rende obbligatori i campi di ogni presidio solo se il relativo check e' selezionato, altrimenti li svuota
	public void impostaPresidiMedici(){
		// For each group, "not checked" drives disabled, readonly and reset, and "checked" drives
		// required. Example: with cb_cat_vesc unticked, both combos are disabled, the date is
		// read-only, none of the three is required, and all three are reset.
		cbx_cat_vesc_tipo.setDisabled(!cb_cat_vesc.isChecked());
		cbx_cat_vesc_num_cal.setDisabled(!cb_cat_vesc.isChecked());
		cat_vesc_data.setReadonly(!cb_cat_vesc.isChecked());
		cbx_cat_vesc_tipo.setRequired(cb_cat_vesc.isChecked());
		cbx_cat_vesc_num_cal.setRequired(cb_cat_vesc.isChecked());
		cat_vesc_data.setRequired(cb_cat_vesc.isChecked());
		cbx_cat_vesc_tipo.reset(!cb_cat_vesc.isChecked());
		cbx_cat_vesc_num_cal.reset(!cb_cat_vesc.isChecked());
		cat_vesc_data.reset(!cb_cat_vesc.isChecked());
		// The central-venous-catheter group has no text field, only a type combo and a date.
		cbx_cat_cvc_tipo.setDisabled(!cb_cat_cvc.isChecked());
		cat_cvc_data.setReadonly(!cb_cat_cvc.isChecked());
		cbx_cat_cvc_tipo.setRequired(cb_cat_cvc.isChecked());
		cat_cvc_data.setRequired(cb_cat_cvc.isChecked());
		cbx_cat_cvc_tipo.reset(!cb_cat_cvc.isChecked());
		cat_cvc_data.reset(!cb_cat_cvc.isChecked());
		// Combos are disabled, while text boxes and date boxes are made read-only; a change here
		// should keep that split for each group.
		cbx_peg_sng_pej_tipo.setDisabled(!cb_peg_sng_pej.isChecked());
		peg_sng_pej_ch.setReadonly(!cb_peg_sng_pej.isChecked());
		peg_sng_pej_data.setReadonly(!cb_peg_sng_pej.isChecked());
		cbx_peg_sng_pej_tipo.setRequired(cb_peg_sng_pej.isChecked());
		peg_sng_pej_ch.setRequired(cb_peg_sng_pej.isChecked());
		peg_sng_pej_data.setRequired(cb_peg_sng_pej.isChecked());
		cbx_peg_sng_pej_tipo.reset(!cb_peg_sng_pej.isChecked());
		peg_sng_pej_ch.reset(!cb_peg_sng_pej.isChecked());
		peg_sng_pej_data.reset(!cb_peg_sng_pej.isChecked());
		cbx_can_trac_tipo.setDisabled(!cb_can_trac.isChecked());
		can_trac_ch.setReadonly(!cb_can_trac.isChecked());
		can_trac_data.setReadonly(!cb_can_trac.isChecked());
		cbx_can_trac_tipo.setRequired(cb_can_trac.isChecked());
		can_trac_ch.setRequired(cb_can_trac.isChecked());
		can_trac_data.setRequired(cb_can_trac.isChecked());
		// The drainage required flags are set here and again after the drainage disabled/readonly
		// lines, so the final values come from the later block.
		cbx_drenaggi_tipo.setRequired(cb_drenaggi.isChecked());
		drenaggi_sede.setRequired(cb_drenaggi.isChecked());
		drenaggi_data.setRequired(cb_drenaggi.isChecked());
		cbx_can_trac_tipo.reset(!cb_can_trac.isChecked());
		can_trac_ch.reset(!cb_can_trac.isChecked());
		can_trac_data.reset(!cb_can_trac.isChecked());
		// The drainage group has a location text field instead of a size field; otherwise it
		// follows the same pattern.
		cbx_drenaggi_tipo.setDisabled(!cb_drenaggi.isChecked());
		drenaggi_sede.setReadonly(!cb_drenaggi.isChecked());
		drenaggi_data.setReadonly(!cb_drenaggi.isChecked());
		cbx_drenaggi_tipo.setRequired(cb_drenaggi.isChecked());
		drenaggi_sede.setRequired(cb_drenaggi.isChecked());
		drenaggi_data.setRequired(cb_drenaggi.isChecked());
		cbx_drenaggi_tipo.reset(!cb_drenaggi.isChecked());
		drenaggi_sede.reset(!cb_drenaggi.isChecked());
		drenaggi_data.reset(!cb_drenaggi.isChecked());
		// The urostomy and intestinal-stoma groups each have a size text field alongside the type
		// combo and date.
		cbx_urostomie_tipo.setDisabled(!cb_urostomie.isChecked());
		urostomie_mm.setReadonly(!cb_urostomie.isChecked());
		urostomie_data.setReadonly(!cb_urostomie.isChecked());
		cbx_urostomie_tipo.setRequired(cb_urostomie.isChecked());
		urostomie_mm.setRequired(cb_urostomie.isChecked());
		urostomie_data.setRequired(cb_urostomie.isChecked());
		cbx_urostomie_tipo.reset(!cb_urostomie.isChecked());
		urostomie_mm.reset(!cb_urostomie.isChecked());
		urostomie_data.reset(!cb_urostomie.isChecked());
		cbx_stomie_int_tipo.setDisabled(!cb_stomie_int.isChecked());
		stomie_int_mm.setReadonly(!cb_stomie_int.isChecked());
		stomie_int_data.setReadonly(!cb_stomie_int.isChecked());
		cbx_stomie_int_tipo.setRequired(cb_stomie_int.isChecked());
		stomie_int_mm.setRequired(cb_stomie_int.isChecked());
		stomie_int_data.setRequired(cb_stomie_int.isChecked());
		cbx_stomie_int_tipo.reset(!cb_stomie_int.isChecked());
		stomie_int_mm.reset(!cb_stomie_int.isChecked());
		stomie_int_data.reset(!cb_stomie_int.isChecked());
		// The "other" group has only a description field and no combo or date.
		altro_descr.setReadonly(!cb_altro.isChecked());
		altro_descr.setRequired(cb_altro.isChecked());
		altro_descr.reset(!cb_altro.isChecked());
		
		// Every combo's dropdown button is made visible on every call, whatever its checkbox
		// state.
		cbx_peg_sng_pej_tipo.setButtonVisible(true);
		cbx_cat_vesc_tipo.setButtonVisible(true);
		cbx_cat_cvc_tipo.setButtonVisible(true);
		cbx_peg_sng_pej_tipo.setButtonVisible(true);
		cbx_can_trac_tipo.setButtonVisible(true);
		cbx_drenaggi_tipo.setButtonVisible(true);
		cbx_urostomie_tipo.setButtonVisible(true);
		cbx_stomie_int_tipo.setButtonVisible(true);
		cbx_cat_vesc_num_cal.setButtonVisible(true);
		
		// Each skp_ date is read-only and optional while its checkbox is clear and is reset in
		// that case; ticking the box makes it editable and required.
		skp_sondino_data.setReadonly(!skp_sondino.isChecked());
		skp_sondino_data.setRequired(skp_sondino.isChecked());
		skp_sondino_data.reset(!skp_sondino.isChecked());
		
		skp_ago_data.setReadonly(!skp_ago.isChecked());
		skp_ago_data.setRequired(skp_ago.isChecked());
		skp_ago_data.reset(!skp_ago.isChecked());
		
		skp_cat_perif_data.setReadonly(!skp_cat_perif.isChecked());
		skp_cat_perif_data.setRequired(skp_cat_perif.isChecked());
		skp_cat_perif_data.reset(!skp_cat_perif.isChecked());
		
		skp_cat_spinale_data.setReadonly(!skp_cat_spinale.isChecked());
		skp_cat_spinale_data.setRequired(skp_cat_spinale.isChecked());
		skp_cat_spinale_data.reset(!skp_cat_spinale.isChecked());
		
		skp_colostomia_data.setReadonly(!skp_colostomia.isChecked());
		skp_colostomia_data.setRequired(skp_colostomia.isChecked());
		skp_colostomia_data.reset(!skp_colostomia.isChecked());
		
		skp_digiunostomia_data.setReadonly(!skp_digiunostomia.isChecked());
		skp_digiunostomia_data.setRequired(skp_digiunostomia.isChecked());
		skp_digiunostomia_data.reset(!skp_digiunostomia.isChecked());
		
		skp_gastrostomia_data.setReadonly(!skp_gastrostomia.isChecked());
		skp_gastrostomia_data.setRequired(skp_gastrostomia.isChecked());
		skp_gastrostomia_data.reset(!skp_gastrostomia.isChecked());
		
		skp_uretero_data.setReadonly(!skp_uretero.isChecked());
		skp_uretero_data.setRequired(skp_uretero.isChecked());
		skp_uretero_data.reset(!skp_uretero.isChecked());
	}

	/**
	 * Unticks all sixteen checkboxes and blanks every combo, text and date value. It does not call
	 * impostaPresidiMedici, so the disabled, read-only and required states are left as they were
	 * before the call.
	 */
	public void setDefault(){
		cb_cat_vesc.setChecked(false);
		cb_cat_cvc.setChecked(false);
		cb_peg_sng_pej.setChecked(false);
		cb_can_trac.setChecked(false);
		cb_drenaggi.setChecked(false);
		cb_urostomie.setChecked(false);
		cb_stomie_int.setChecked(false);
		cb_altro.setChecked(false);
		
		// An empty selected value is used to blank each combo, including the calibre combo handled
		// below.
		cbx_cat_vesc_tipo.setSelectedValue("");
		cbx_cat_cvc_tipo.setSelectedValue("");
		cbx_peg_sng_pej_tipo.setSelectedValue("");
		cbx_can_trac_tipo.setSelectedValue("");
		cbx_drenaggi_tipo.setSelectedValue("");
		cbx_urostomie_tipo.setSelectedValue("");
		cbx_stomie_int_tipo.setSelectedValue("");
		
		cbx_cat_vesc_num_cal.setSelectedValue("");
		
		// Text fields are blanked through the raw value.
		peg_sng_pej_ch.setRawValue("");
		can_trac_ch.setRawValue("");
		drenaggi_sede.setRawValue("");
		urostomie_mm.setRawValue("");
		stomie_int_mm.setRawValue("");
		altro_descr.setRawValue("");
		
		// Date fields are blanked through reset(true), the same call impostaPresidiMedici uses for
		// an unchecked group.
		cat_vesc_data.reset(true);
		cat_cvc_data.reset(true);
		peg_sng_pej_data.reset(true);
		can_trac_data.reset(true);
		drenaggi_data.reset(true);
		urostomie_data.reset(true);
		stomie_int_data.reset(true);
		
		// Each skp_ checkbox is cleared together with its own date.
		skp_sondino.setChecked(false);
		skp_sondino_data.reset(true);
		
		skp_gastrostomia.setChecked(false);
		skp_gastrostomia_data.reset(true);
		
		skp_digiunostomia.setChecked(false);
		skp_digiunostomia_data.reset(true);
		
		skp_colostomia.setChecked(false);
		skp_colostomia_data.reset(true);
		
		skp_uretero.setChecked(false);
		skp_uretero_data.reset(true);
		
		skp_cat_spinale.setChecked(false);
		skp_cat_spinale_data.reset(true);
		
		skp_cat_perif.setChecked(false);
		skp_cat_perif_data.reset(true);
		
		skp_ago.setChecked(false);
		skp_ago_data.reset(true);
	}
	
}
