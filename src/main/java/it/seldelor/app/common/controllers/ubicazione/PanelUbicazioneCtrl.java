/*
 * Drives a ZK panel of three cascading comboboxes (zona, distretto and presidio_comune_area) and
 * the radio groups that decide what fills the third one. doInitPanel loads the zones and the
 * districts of the first zone. Choosing a zone reloads the districts. Choosing a district or a
 * raggruppamento radio reloads the third combo from presidi, comuni or aree. Every list goes
 * through SeldelorComboRepository.comboPreLoad with a cache key built from the parent code and the
 * conVoceTutti/distrettiVoceTutti flags, so those flags must be set before the loads that read
 * them. Public setters let a host page rename labels, hide rows and restrict the raggruppamento
 * options.
 */
package it.seldelor.app.common.controllers.ubicazione;

import it.seldelor.app.common.ejb.AreaDisEJB;
import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.app.common.ejb.DistrettiEJB;
import it.seldelor.app.common.ejb.PresidiEJB;
import it.seldelor.app.common.ejb.ZoneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;

/**
 * Panel riutilizzabile per selezione ubicazione.
 */
public class PanelUbicazioneCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	public static final String CST_UBICAZIONE_LABEL_PRESIDI = "PanelUbicazione.presidio.sede";

	public static final String myIdWindow = "panel_ubicazione";

	/**
	 * Single-letter codes searched for in the string passed to settaRaggruppamento and its
	 * variants; the codes "A" and "N" are tested inline.
	 */
	public static final String CST_TIPO_RAGGRUPPAMENTO_PRESIDIO = "P";
	public static final String CST_TIPO_RAGGRUPPAMENTO_COMUNE   = "C";

	protected SeldelorCombobox zona;
	protected SeldelorCombobox distretto;
	protected SeldelorCombobox presidio_comune_area;

	protected Radio presidio;
	protected Radio comune;
	protected Radio area_dis;

	protected SeldelorRadiogroup res_dom;
	protected SeldelorRadiogroup soc_san;
	protected SeldelorRadiogroup raggruppamento;

	protected Radio sociale;
	protected Radio sanitaria;
	
	
	protected Radio residenza;
	protected Radio domicilio;
	
	/**
	 * Caption in front of presidio_comune_area; its text is switched among lblPresidio, lblComune,
	 * lblArea and lblPresidio1 to match the current grouping.
	 */
	protected Label presidio_comune_areadis;
	protected Label lbl_ubicazione;

	/**
	 * Caption texts are resolved once per instance; the setLabel methods replace them and show the
	 * new text at once.
	 */
	private String lblPresidio = Labels.getLabel("PanelUbicazione.presidio") + ":";
	private String lblComune = Labels.getLabel("PanelUbicazione.comune") + ":";
	private String lblArea = Labels.getLabel("PanelUbicazione.area_dis") + ":";
	private String lblPresidio1 =Labels.getLabel("PanelUbicazione.presidio1") + ":";

	
	protected Hlayout riga_zona;
	protected Hlayout riga_distretto;
	protected Hlayout riga_raggruppamento;
	protected Hlayout riga_presidio_comune_areadis;
	protected Hlayout riga_ubicazione;
	
	/**
	 * Operator code from the session profile, appended to the zone cache key in initCombo so each
	 * operator gets a separate cached zone list; tipo_oper is forced into soc_san when the user
	 * may not choose it.
	 */
	private String cod_oper = getProfile().getStringFromProfile("codice_operatore");
	private String tipo_oper = getProfile().getStringFromProfile("tipo_operatore");

	SeldelorSessionManager profile = SeldelorSessionManager.getInstance();
	
	/**
	 * Session user whose canIUse("U_SOCSAN") result decides whether soc_san stays editable in
	 * onCheck$raggruppamento.
	 */
	ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
	
	/**
	 * When true, the combos keep an all entry and the cache keys carry no suffix; when false,
	 * "senzaTutti" is sent to the queries and the keys get a NoTutti suffix, so the two variants
	 * are cached under different keys.
	 */
	private boolean conVoceTutti = true;
	/**
	 * Reaches the zone preload only when conVoceTutti is false, where it can add a blank first
	 * row.
	 */
	private boolean firstValueBlank = true;
	/**
	 * Governs the all entry of the district combo on its own, but both doInitPanel overloads
	 * overwrite it with conVoceTutti, so a value set through setDistrettiVoceTutti before them is
	 * lost.
	 */
	private boolean distrettiVoceTutti = true; 

	public void setDistrettiVoceTutti(boolean distrettiVoceTutti) {
		this.distrettiVoceTutti = distrettiVoceTutti;
	}

	/**
	 * Permette di creare la combo senza filtro, e con contenuto iniziale a scelta.
	 * 
	 * @param conVoceTutti
	 */
	public void doInitPanel(boolean conVoceTutti) {
		this.conVoceTutti = conVoceTutti;
		// Districts follow the same all-entry choice as the other combos.
		this.distrettiVoceTutti = conVoceTutti;
		this.doInitPanel();
	}

	/**
	 * Permette di creare la combo senza filtro, e con contenuto iniziale a scelta.
	 * 
	 * @param conVoceTutti se settare la voce tutti
	 * @param firstValueBlanch a true istanzia una combo con primo valore vuoto (dopo tutti/non seleziona niente)
	 */
	public void doInitPanel(boolean conVoceTutti, boolean firstValueBlanch) {
		this.conVoceTutti = conVoceTutti;
		this.firstValueBlank = firstValueBlanch;
		this.distrettiVoceTutti = conVoceTutti;
		this.doInitPanel();
	}

	/**
	 * Resets the panel with zone editable, the ubicazione radiogroups and the third combo
	 * disabled, and the presidio caption shown, then loads zones and districts; any exception is
	 * shown to the user instead of propagating.
	 */
	public void doInitPanel() {
		try {
			zona.setDisabled(false);
			res_dom.setDisabled(true);
			soc_san.setDisabled(true);
			presidio_comune_area.setDisabled(true);
			presidio_comune_areadis.setValue(lblPresidio);
			initCombo();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Selects the district and sends onSelect synchronously, so onSelect$distretto reloads the
	 * third combo as if the user had picked it; null is ignored.
	 */
	public void setDistrettoValue(Object codDistretto){
		if(codDistretto != null){
			distretto.setSelectedValue(codDistretto);
			Events.sendEvent("onSelect", distretto, null);
		}	
	}
	public String getDistrettoValue(){
		return distretto.getSelectedValue();
	}

	public void onSelect$zona(Event event){
		try{
			// Districts are reloaded when the chosen zone item's value is "TUTTO" or when
			// ISASUtil.valida accepts the selected zone code.
			if( (zona.getSelectedItem() != null && zona.getSelectedItem().getValue().equals("TUTTO")) || ISASUtil.valida(zona.getSelectedValue()) ){
				distretto.clear();
				distretto.setDisabled(false);
				Hashtable<String, Object> h = new Hashtable<String, Object>();
				String strZONA = zona.getSelectedValue();
				h.put("rec_vuoto", "S");
				h.put("cod_zona", strZONA);
				// dst_voc is empty when the all entry is wanted and "NO" otherwise; the same
				// choice goes into the cache key, e.g. zone 03 gives combo_distr03 or
				// combo_distr03NO.
				h.put("dst_voc", distrettiVoceTutti ? "": "NO");
				SeldelorComboRepository.comboPreLoad("combo_distr"+strZONA+(distrettiVoceTutti ? "": "NO"), new DistrettiEJB(), "queryCombo", h, distretto, null ,"cod_distr","des_distr",false);
				// The TUTTI item is selected and its value blanked, so the selection holds an
				// empty value instead of TUTTI.
				if (distretto.getItemCount()>0 &&  distrettiVoceTutti ) {
					distretto.setSelectedValue("TUTTI");
					distretto.getSelectedItem().setValue("");
				}
			}	
			// For the all-zones choice both lower combos are locked on their TUTTI entry.
			if(zona.getSelectedItem() != null && zona.getSelectedItem().getValue().equals("TUTTO")){
				distretto.setDisabled(true);
				presidio_comune_area.setDisabled(true);
				distretto.setSelectedValue("TUTTI");
				presidio_comune_area.setSelectedValue("TUTTI");
			}
		}catch(Exception e){
			doShowException(e);
		}	
	}
		

	public void setDbNameZona( String dbNameZona ) { zona.setDb_name( dbNameZona ); }

	public void setDbNameDistretto( String dbNameDistretto ) { distretto.setDb_name( dbNameDistretto ); }

	public void setDistrettoRequired( boolean required) { distretto.setRequired( required ); }

	public void setDbNamePresidioComuneArea( String dbNamePresidioComuneArea ) { presidio_comune_area.setDb_name( dbNamePresidioComuneArea ); }

	public void onSelect$distretto(Event event){
		//contenuto ed etichetta di presidio_comune_area seguono il radio selezionato: P presidio, C comune, A area
		try{
			if (distretto.getSelectedItem() != null ){
				// Any district item except TUTTO reloads the third combo for that district; the
				// TUTTO item instead leaves it disabled, holding at most one hand-built TUTTI
				// entry.
				if ( !distretto.getSelectedItem().getValue().equals("TUTTO") ){
					presidio_comune_area.clear();
					presidio_comune_area.setDisabled(false);
					Hashtable<String, Object> h = new Hashtable<String, Object>();
					String strDISTR = distretto.getSelectedValue();
					h.put("cod_distr", strDISTR);
					// senzaTutti asks the queries to leave out the all row; the _NoTutti key
					// suffix keeps that list apart in the cache.
					if (!conVoceTutti){
						h.put("senzaTutti", "S");
					}
					// caricamento della combo in base al raggruppamento selezionato
					if (presidio.isChecked()){
						SeldelorComboRepository.comboPreLoad("combo_presidio_" + strDISTR+(conVoceTutti ? "" : "_NoTutti"), new PresidiEJB(), "queryComboxDistretti", h, presidio_comune_area, null ,"codpres","despres",false);
						setLabelPresidio(lblPresidio);
					}	
					if (comune.isChecked()) {
						SeldelorComboRepository.comboPreLoad("combo_comune_" + strDISTR+(conVoceTutti ? "" : "_NoTutti"), new ComuniEJB(), "queryComboxDistretti", h, presidio_comune_area, null ,"codice","descrizione",false);
						setLabelComune(lblComune);
					}	
					if (area_dis.isChecked()){
						SeldelorComboRepository.comboPreLoad("combo_area_dis_"+ strDISTR+(conVoceTutti ? "" : "_NoTutti"), new AreaDisEJB(), "queryComboxDistretti", h, presidio_comune_area, null ,"codice","descrizione",false);
						setLabelArea(lblArea);
					}	
					// With the all entry on, TUTTO is selected and its value emptied, as done for
					// districts.
					if (presidio_comune_area.getItemCount()>0 && conVoceTutti) {
						presidio_comune_area.setSelectedValue("TUTTO");
						presidio_comune_area.getSelectedItem().setValue("");
					}
				}else{
					presidio_comune_area.clear();
					if(conVoceTutti){
						// Nothing is loaded in this branch, so the all item is built by hand and
						// inserted at the top.
						Comboitem item = new Comboitem("TUTTI");
						item.setValue("TUTTO");
						presidio_comune_area.insertBefore(item,presidio_comune_area.getFirstChild());
						presidio_comune_area.setSelectedValue("TUTTO");
						presidio_comune_area.getSelectedItem().setValue("");
					}
					presidio_comune_area.setDisabled(true);
				}
			}
		}catch(Exception e){
			doShowException(e);
		}	
	}


	/**
	 * Loads zones, then the districts of whichever zone ends up selected; doInitPanel calls it
	 * after the flags are set.
	 */
	public void initCombo(){
		try{
			zona.clear();
			zona.setDisabled(false);

			//Comporre il KEY
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			// Method name and cache key both follow conVoceTutti: queryCombo with key combo_zona
			// plus operator code, or query_combo with the same key plus NoTutti.
			String metodo ="query"+(conVoceTutti ? "Combo" : "_combo" );
			String keyCombo="combo_zona" + cod_oper + (conVoceTutti ? "" : "NoTutti"); /* +codice operatore*/
			SeldelorComboRepository.comboPreLoad(keyCombo, new ZoneEJB(), metodo, h, zona, null ,"codice_zona","descrizione_zona", firstValueBlank && !conVoceTutti);
			if (zona.getItemCount()>0) {
				// The first zone is selected by default, and its code drives the district load
				// below.
				zona.setSelectedIndex(0);
				if (conVoceTutti) {
					presidio_comune_area.setSelectedValue("TUTTI");
					distretto.setSelectedValue("TUTTI");
				}
			}
			String strZONA = zona.getSelectedValue();
			h.put("cod_zona", strZONA);
			h.put("rec_vuoto", "S");
			h.put("cod_zona", strZONA);
			h.put("dst_voc", distrettiVoceTutti ? "": "NO");
			SeldelorComboRepository.comboPreLoad("combo_distr"+strZONA+(distrettiVoceTutti ? "": "NO"), new DistrettiEJB(), "queryCombo", h, distretto, null ,"cod_distr","des_distr",false);
			// Without an all entry the district is left on the empty value.
			if (distrettiVoceTutti ) {
				distretto.setSelectedValue("TUTTI");
			} else {
				distretto.setSelectedValue("");
			}
			// If the default zone is the TUTTO one, district and third combo are locked as in
			// onSelect$zona.
			if(strZONA.equals("TUTTO")){
				distretto.setDisabled(true);
				distretto.setSelectedValue("TUTTI");
				presidio_comune_area.setDisabled(true);
			}
		}catch(Exception e){
			doShowException(e);
		}
	}

	/**
	 * Reacts to a grouping radio change: updates the caption, enables or locks the ubicazione
	 * radiogroups and reloads the third combo for the current district.
	 */
	public void onCheck$raggruppamento() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		String strDISTR = distretto.getSelectedValue();
		h.put("cod_distr", strDISTR);
		
		if (!conVoceTutti){
			h.put("senzaTutti", "S");
		}
		
		// Caption choice: area when neither presidio nor comune is checked, comune when neither
		// presidio nor area is, presidio otherwise.
		if (!presidio.isChecked() && !comune.isChecked()) {
			presidio_comune_areadis.setValue(lblArea);	
		}else
			if (!presidio.isChecked() && !area_dis.isChecked()) {
				presidio_comune_areadis.setValue(lblComune);
			}else{
				presidio_comune_areadis.setValue(lblPresidio);
			}

		if (comune.isChecked()) {
			// When canIUse("U_SOCSAN") is false, soc_san is set to the operator's type and locked
			// with both its radios, while res_dom stays editable.
			if(!iu.canIUse("U_SOCSAN")){
				System.out.println( "ENTRA1" );
				soc_san.setSelectedValue(tipo_oper);
				soc_san.setDisabled(true);
				sociale.setDisabled(true);
				sanitaria.setDisabled(true);
				res_dom.setDisabled(false);
			}else{
				System.out.println( "ENTRA2" );
				soc_san.setDisabled(false);
				res_dom.setDisabled(false);
				sociale.setDisabled(false);
				sanitaria.setDisabled(false);
			}
			// Keys here have no underscore after the prefix (combo_comune12 against
			// combo_comune_12 in onSelect$distretto), so the two handlers fill separate cache
			// entries.
			SeldelorComboRepository.comboPreLoad("combo_comune" + strDISTR+(conVoceTutti ? "" : "NoTutti"), new ComuniEJB(), "queryComboxDistretti", h, presidio_comune_area, null , "codice", "descrizione", false);
			presidio_comune_area.setSelectedValue("TUTTI");
			
		}
		else {
			// The presidio grouping fixes ubicazione to domicilio and sanitaria and locks both
			// radiogroups.
			if(presidio.isChecked()){
				res_dom.setDisabled(true);
				soc_san.setDisabled(true);
				domicilio.setChecked(true);
				sanitaria.setChecked(true);
				SeldelorComboRepository.comboPreLoad("combo_presidio" + strDISTR+(conVoceTutti ? "" : "NoTutti"), new PresidiEJB(), "queryComboxDistretti", h, presidio_comune_area, null ,"codpres", "despres", false);
				presidio_comune_area.setSelectedValue("TUTTI");
			}else
			if (area_dis.isChecked()) {
				// Same permission rule as the comune branch above.
				if(!iu.canIUse("U_SOCSAN")){
					System.out.println( "ENTRA1" );
					soc_san.setSelectedValue(tipo_oper);
					soc_san.setDisabled(true);
					sociale.setDisabled(true);
					sanitaria.setDisabled(true);
					res_dom.setDisabled(false);
				}else{
					System.out.println( "ENTRA2" );
					soc_san.setDisabled(false);
					res_dom.setDisabled(false);
					sociale.setDisabled(false);
					sanitaria.setDisabled(false);
				}
				SeldelorComboRepository.comboPreLoad("combo_area_dis" + strDISTR+(conVoceTutti ? "" : "NoTutti"), new AreaDisEJB(), "queryComboxDistretti", h, presidio_comune_area, null ,"codice", "descrizione", false);
				presidio_comune_area.setSelectedValue("TUTTI");
			} 				
		}	
	}

	/**
	 * Visibility setters act on whole Hlayout rows, so caption and control hide together.
	 */
	public void setVisibleZona(boolean visible) { riga_zona.setVisible(visible); }

	public void setVisibleDistretto(boolean visible) { riga_distretto.setVisible(visible); }

	public void setVisiblePresidioComuneAreaDis(boolean visible) {riga_presidio_comune_areadis.setVisible(visible);	}

	public void setVisibleUbicazione(boolean visible) {riga_ubicazione.setVisible(visible);	}

	/**
	 * Each label setter stores the text for later caption switches and shows it at once, replacing
	 * whatever the caption held.
	 */
	public void setLabelPresidio(String label) { 
		lblPresidio = label;
		presidio_comune_areadis.setValue(lblPresidio);
	}
	
	public void setLabelPresidio1(String label) { 
		lblPresidio1 = label;
		presidio_comune_areadis.setValue(lblPresidio1);
	}
	
	public void setLabelArea(String label) { 
		lblArea = label;
		presidio_comune_areadis.setValue(lblArea);
	}
	public void setLabelComune(String label) { 
		lblComune = label;
		presidio_comune_areadis.setValue(lblComune);
	}
	
	public void setVisibleRaggruppamento(boolean visible) {riga_raggruppamento.setVisible(visible);	}
	/**
	 * Nasconde i radio di raggruppamento non presenti in valori:
	 * 1) P presidio; se assente viene selezionato comune
	 * 2) C comune
	 * 3) A area
	 * @param valori
	 */
	public void settaRaggruppamento(String valori){
		String raggr=(String)raggruppamento.getSelectedItem().getValue();
		raggr = valori;
		// Codes are found by substring search, e.g. "PC" hides only area_dis, while "CA" hides
		// presidio, checks comune and enables res_dom and soc_san.
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			presidio.setVisible(false);
			setLabelComune(lblComune);
			comune.setChecked(true);	
			res_dom.setDisabled(false);
			soc_san.setDisabled(false);	
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1) comune.setVisible(false);
		if(raggr.indexOf("A")==-1) area_dis.setVisible(false);
	}	
	
	public void settaRaggruppamentoNoUbic(String valori){
		String raggr=(String)raggruppamento.getSelectedItem().getValue();
		raggr = valori;
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			presidio.setVisible(false);
			setLabelComune(lblComune);
			comune.setChecked(true);	
			res_dom.setDisabled(false);
			soc_san.setDisabled(false);	
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1) comune.setVisible(false);
		if(raggr.indexOf("A")==-1) area_dis.setVisible(false);
		
		// Extra code "N": when it is absent, the ubicazione row, both radiogroups and
		// lbl_ubicazione are hidden.
		if(raggr.indexOf("N")==-1){
			riga_ubicazione.setVisible(false);
			res_dom.setVisible(false);
			soc_san.setVisible(false);
			lbl_ubicazione.setVisible(false);
		}
	}
	
	public void settaRaggr(String valori){
		String raggr=(String)raggruppamento.getSelectedItem().getValue();
		raggr = valori;
		// Without P, the grouping and ubicazione rows are hidden and the caption switches to area;
		// the presidio radio itself is left untouched.
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			riga_raggruppamento.setVisible(false);
			riga_ubicazione.setVisible(false);
			setLabelArea(lblArea);
			
			// With the all entry on, zone and third combo are put on TUTTI.
			if (conVoceTutti){			
				presidio_comune_area.setSelectedValue("TUTTI");
				zona.setSelectedValue("TUTTI");
				presidio_comune_area.setSelectedValue("TUTTI");
			}
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1) comune.setVisible(false);
		if(raggr.indexOf("A")==-1) area_dis.setVisible(false);
	}

	public void settaRaggrContatti(String valori){
		String raggr=(String)raggruppamento.getSelectedItem().getValue();
		raggr = valori;
		// Same as settaRaggr except that the caption becomes lblPresidio1 instead of the area
		// label.
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			riga_raggruppamento.setVisible(false);
			riga_ubicazione.setVisible(false);
			setLabelPresidio1(lblPresidio1);
			
			if (conVoceTutti){			
				presidio_comune_area.setSelectedValue("TUTTI");
				zona.setSelectedValue("TUTTI");
				presidio_comune_area.setSelectedValue("TUTTI");
			}
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1) comune.setVisible(false);
		if(raggr.indexOf("A")==-1) area_dis.setVisible(false);
	}
	
	
	public void setDistrettoDisabilita(boolean disabled) { distretto.setDisabled(disabled); }

	/**
	 * metodo che setta il valore del primo elemento della combobox distretto
	 */
	public void setDistrettoFirst(){
		String punto = "setDistrettoFirst ";
		try {
			if(this.distretto != null){
				// Selects index 0 without sending onSelect, so the third combo is not reloaded;
				// any exception is only logged.
				this.distretto.setSelectedIndex(0);
			}
		} catch (Exception e) {
			logger.error(punto + " codice distretto non caricati ");
		}
	}

	/**
	 * metodo che setta il valore del primo elemento della combobox PresidioComuneArea
	 */
	public void setPresidioComuneAreaFirst(){
		String punto = "setPresidioComuneAreaFirst ";
		try {
			if(this.presidio_comune_area != null){
				// Selects index 0 without sending onSelect; any exception is only logged.
				this.presidio_comune_area.setSelectedIndex(0);
			}
		} catch (Exception e) {
			logger.error(punto + " codice presidioComuneArea non caricati ");
		}
	}

	/**
	 * metodo che setta il valore selezionato della combobox PresidioComuneArea
	 */
	public void setPresidioComuneArea(String codPresidioComuneArea){
		// Selects by value without sending onSelect; null leaves the current selection unchanged.
		if(codPresidioComuneArea != null){
			presidio_comune_area.setSelectedValue(codPresidioComuneArea);
		}
	}

	public void setPresidioComuneAreaDisabilita(boolean disabled) { presidio_comune_area.setDisabled(disabled); }

	public String getPresidioComuneAreaValue(){
		return presidio_comune_area.getSelectedValue();
	}
}
