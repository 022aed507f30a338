/*
 * ZK controller for a cascading location filter with three comboboxes: zone, district, and one
 * shared combobox that lists presidi, comuni or aree depending on which radio of raggruppamentoDp
 * is checked. It also manages two radiogroups, residence/domicile and social/health. A doInitPanel
 * overload stores the flags and then runs initCombo, which loads zones and the first districts.
 * Selecting a zone reloads the districts, selecting a district reloads the shared combobox, and
 * checking a grouping reloads it again with its label. Every list is filled by
 * SeldelorComboRepository.comboPreLoad under a key built from the parent code and the flags, so
 * each variant gets its own key.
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

public class PanelUbicazioneDuplicatoCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	public static final String CST_UBICAZIONE_LABEL_PRESIDI = "PanelUbicazione.presidioDp.sede";
	public static final String myIdWindow = "panel_ubicazioneDp";
	
	//Raggruppamenti
	public static final String CST_TIPO_RAGGRUPPAMENTO_PRESIDIO = "P";	
	public static final String CST_TIPO_RAGGRUPPAMENTO_COMUNE = "C";	

	protected SeldelorCombobox zonaDp;
	protected SeldelorCombobox distrettoDp;
	/**
	 * Shared by the three groupings: its items are replaced whenever the district or the checked
	 * grouping changes, and its caption is presidio_comune_areadisDp.
	 */
	protected SeldelorCombobox presidio_comune_areaDp;
	protected Radio presidioDp;
	protected Radio comuneDp;
	protected Radio area_disDp;
	protected SeldelorRadiogroup res_domDp ;
	protected SeldelorRadiogroup soc_sanDp;
	protected SeldelorRadiogroup raggruppamentoDp;
	protected Radio socialeDp ;
	protected Radio sanitariaDp;
	protected Radio residenzaDp;
	protected Radio domicilioDp;
	
	protected Label presidio_comune_areadisDp;
	protected Label lbl_ubicazione;


	/**
	 * Captions with a trailing colon; the setLabel* methods overwrite them, and the new text is
	 * reused on later reloads.
	 */
	private String lblPresidio = Labels.getLabel("PanelUbicazione.presidio") + ":";
	private String lblComune = Labels.getLabel("PanelUbicazione.comune") + ":";
	private String lblArea = Labels.getLabel("PanelUbicazione.area_dis") + ":";
	private String lblPresidio1 = Labels.getLabel("PanelUbicazione.presidio1") + ":";
	
	protected Hlayout riga_zonaDp;
	protected Hlayout riga_distrettoDp;
	protected Hlayout riga_raggruppamentoDp;
	protected Hlayout riga_presidio_comune_areadisDp;
	protected Hlayout riga_ubicazioneDp;
	
	
	/**
	 * Read once when the controller is built: cod_oper becomes part of the zone combo key, and
	 * tipo_oper presets soc_sanDp for users without the U_SOCSAN permission.
	 */
	private String cod_oper = getProfile().getStringFromProfile("codice_operatore");
	private String  tipo_oper = getProfile().getStringFromProfile("tipo_operatore");
	
	SeldelorSessionManager profile = SeldelorSessionManager.getInstance();
	ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser(); 

	/**
	 * conVoceTutti adds and preselects an "all" entry in the zone and shared combos;
	 * firstValueBlank only matters when that entry is absent; distrettiVoceTutti does the same for
	 * districts; tutteLeZone adds a ZoneEJB parameter and a key suffix.
	 */
	private boolean conVoceTutti = true;
	private boolean firstValueBlank = true;
	private boolean distrettiVoceTutti = true;
	private boolean tutteLeZone = false;


	/**
	 * Affects only later district loads in initCombo and onSelect$zonaDp; the doInitPanel
	 * overloads with arguments overwrite it with conVoceTutti.
	 */
	public void setDistrettiVoceTutti(boolean distrettiVoceTutti) {
		this.distrettiVoceTutti = distrettiVoceTutti;
	}

	/**
	 * Each overload copies its flags before the shared doInitPanel runs, because initCombo reads
	 * them while building keys and queries; the district flag always follows conVoceTutti.
	 */
	public void doInitPanel(boolean conVoceTutti) {
		this.conVoceTutti = conVoceTutti;
		this.distrettiVoceTutti = conVoceTutti;
		doInitPanel();
	}
	
	public void doInitPanel(boolean conVoceTutti, boolean firstValueBlanch) {
		this.conVoceTutti = conVoceTutti;
		this.firstValueBlank = firstValueBlanch;
		this.distrettiVoceTutti = conVoceTutti;
		doInitPanel();
	}
	
	public void doInitPanel(boolean tutteLeZona, boolean conVoceTutti, boolean firstValueBlanch) {
		this.conVoceTutti = conVoceTutti;
		this.firstValueBlank = firstValueBlanch;
		this.distrettiVoceTutti = conVoceTutti;
		this.tutteLeZone = tutteLeZona;
		doInitPanel();
	}


	/**
	 * The shared combo and both radiogroups start disabled; a district selection or a grouping
	 * check unlocks them. Exceptions are shown to the user, not rethrown.
	 */
	public void doInitPanel() {
		try {

			zonaDp.setDisabled(false);
			res_domDp.setDisabled(true);
			soc_sanDp.setDisabled(true);	
			presidio_comune_areaDp.setDisabled(true);
			presidio_comune_areadisDp.setValue(lblPresidio);
			
			initCombo();

		}catch(Exception e) {
			doShowException(e);
		}
	}

	/**
	 * The event is sent synchronously, so the shared combo is already reloaded for the new
	 * district when this returns; null leaves everything unchanged.
	 */
	public void setDistrettoValue(Object codDistretto) {
		if(codDistretto != null) {
			distrettoDp.setSelectedValue(codDistretto);
			Events.sendEvent("onSelect",distrettoDp,null); // Cosl aggiorna anche il presidio/comune/area_dis
		}
	}
		
	public String getDistrettoValue(){
		return distrettoDp.getSelectedValue();
	}
	
	/**
	 * && binds tighter than ||, so districts reload when the selected item's value is "TUTTO" or
	 * when the zone value passes ISASUtil.valida. For example, with distrettiVoceTutti false and
	 * zone Z the key is "combo_distrZNO".
	 */
	public void onSelect$zonaDp(Event event) {
		try {
			if(zonaDp.getSelectedItem() != null && zonaDp.getSelectedItem().getValue().equals("TUTTO") ||
					ISASUtil.valida(zonaDp.getSelectedValue())) {
				//riempio combo distretti
				distrettoDp.clear();
				distrettoDp.setDisabled(false);

				Hashtable<String,Object> h = new Hashtable<String,Object>();
				String strZONA = zonaDp.getSelectedValue();
				h.put("rec_vuoto","S");
				h.put("cod_zona",strZONA);
				h.put("dst_voc", distrettiVoceTutti ? "" : "NO" );
				SeldelorComboRepository.comboPreLoad("combo_distr"+strZONA + (distrettiVoceTutti ? "" : "NO" ), new DistrettiEJB(), "queryCombo", h , distrettoDp,null, "cod_distr","des_distr",false);
				if(distrettoDp.getItemCount() > 0){
					if(distrettiVoceTutti) {	
						distrettoDp.setSelectedValue("TUTTI");
						// The "all" entry stays selected, but its value is emptied, so
						// getDistrettoValue gives an empty string instead of "TUTTI".
						distrettoDp.getSelectedItem().setValue("");
					}
				}
			}
			// Choosing every zone locks the district and the shared combo on their "all" entries,
			// even if they were just reloaded above.
			if(zonaDp.getSelectedItem() != null && zonaDp.getSelectedItem().getValue().equals("TUTTO")) {
				distrettoDp.setDisabled(true);
				presidio_comune_areaDp.setDisabled(true);
				distrettoDp.setSelectedValue("TUTTI");
				presidio_comune_areaDp.setSelectedValue("TUTTI");
			}
		}catch(Exception e) {
			doShowException(e);				
		}
		
	}

	public void setDbNameZona(String dbNameZona) {
		zonaDp.setDb_name(dbNameZona);
	}

	public void setDbNameDistretto(String dbNameDistretto) {
		distrettoDp.setDb_name(dbNameDistretto);
	}

	public void setDistrettoRequired(boolean required) {
		distrettoDp.setRequired(required);
	}

	public void setDbNamePresidioComuneArea(String dbNamePresidioComuneArea) {
		presidio_comune_areaDp.setDb_name(dbNamePresidioComuneArea);
	}

	
	/**
	 * Only a district whose value is not "TUTTO" loads real entries; the branch run depends on
	 * which grouping radio is checked, and each branch also redisplays its stored caption.
	 */
	public void onSelect$distrettoDp(Event event) {
		try {
			if(distrettoDp.getSelectedItem() != null){
				if(!distrettoDp.getSelectedItem().getValue().equals("TUTTO")) {
					//riempio combo presidio_comune_area
					presidio_comune_areaDp.clear();
					presidio_comune_areaDp.setDisabled(false);

					Hashtable<String,Object> h = new Hashtable<String,Object>();
					String strDISTR = distrettoDp.getSelectedValue();
					h.put("cod_distr",strDISTR);
					// Passed to the EJB query together with the key suffix "NoTutti", so lists
					// with and without the "all" entry are kept under different keys.
					if(!conVoceTutti) {
						h.put("senzaTutti","S");
					}
					if(presidioDp.isChecked()){
						// For district D with conVoceTutti true the key is "combo_presidioD"; with
						// it false it is "combo_presidioDNoTutti".
						SeldelorComboRepository.comboPreLoad("combo_presidio" + strDISTR + (conVoceTutti ? ""  : "NoTutti"), new PresidiEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codpres","despres",false);
						setLabelPresidio(lblPresidio);
					}
					if(comuneDp.isChecked()){
						SeldelorComboRepository.comboPreLoad("combo_comune" + strDISTR + (conVoceTutti ? ""  : "NoTutti"), new ComuniEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codice","descrizione",false);
						setLabelComune(lblComune);
					}
					if(area_disDp.isChecked()){
						SeldelorComboRepository.comboPreLoad("combo_area_dis" + strDISTR + (conVoceTutti ? ""  : "NoTutti"), new AreaDisEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codice","descrizione",false);
						setLabelArea(lblArea);
					}
					if(presidio_comune_areaDp.getItemCount() > 0){
						if(conVoceTutti) {
							presidio_comune_areaDp.setSelectedValue("TUTTO");
							presidio_comune_areaDp.getSelectedItem().setValue("");
						}
					}
				} else {
					// Distretto - Tutti
					presidio_comune_areaDp.clear();
					if(conVoceTutti) {
						Comboitem item = new Comboitem("TUTTI");
						item.setValue("TUTTO");
						presidio_comune_areaDp.insertBefore(item, presidio_comune_areaDp.getFirstChild());
						presidio_comune_areaDp.setSelectedValue("TUTTO");
						presidio_comune_areaDp.getSelectedItem().setValue("");
					}
					
					presidio_comune_areaDp.setDisabled(true);
					// Comune - Tutti
					comuneDp.setChecked(true);
					presidio_comune_areadisDp.setValue(lblComune);
				}
			}
		}catch(Exception e) {
			doShowException(e);				
		}
	}

	/**
	 * Loads zones, selects the first one, then loads the districts of that zone. Unlike the zone
	 * handler, it does this without waiting for a select event.
	 */
	public void initCombo() {
		try {
			// zona
			zonaDp.clear();
			zonaDp.setDisabled(false);
			Hashtable<String,Object> h = new Hashtable<String,Object>();
			// conVoceTutti true calls "queryCombo"; false calls "query_combo". For operator X with
			// conVoceTutti false and tutteLeZone false, the key is "combo_zonaXNoTutti".
			String metodo = "query"+ (conVoceTutti ? "Combo" : "_combo");
			String keyCombo = "combo_zona" + cod_oper + (conVoceTutti ? "" : "NoTutti") + (tutteLeZone ? "_"+ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS : ""); 
			h.put(ZoneEJB.CTS_TUTTE_LE_ZONE, tutteLeZone ? ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS : "" );
			// A blank first item is requested only when firstValueBlank is set and no "all" entry
			// exists.
			SeldelorComboRepository.comboPreLoad(keyCombo, new ZoneEJB() , metodo, h,  zonaDp, null, "codice_zona","descrizione_zona",firstValueBlank && !conVoceTutti);
			if(zonaDp.getItemCount() > 0) {
				zonaDp.setSelectedIndex(0);
				if(conVoceTutti) { 
					presidio_comune_areaDp.setSelectedValue("TUTTI");
					distrettoDp.setSelectedValue("TUTTI");
				} 
			}
	
			//riempio combo distretti
			String strZONA = zonaDp.getSelectedValue();
			// The same table is reused, so the zone-scope entry put above also reaches the
			// district query.
			h.put("cod_zona",strZONA);
			h.put("rec_vuoto","S");
			h.put("cod_zona",strZONA);
			h.put("dst_voc", distrettiVoceTutti ? "" : "NO" );
			SeldelorComboRepository.comboPreLoad("combo_distr"+strZONA + (distrettiVoceTutti ? "" : "NO" ), new DistrettiEJB(), "queryCombo", h , distrettoDp,null, "cod_distr","des_distr",false);
			if (distrettiVoceTutti) {
				distrettoDp.setSelectedValue("TUTTI");
			} else {
				distrettoDp.setSelectedValue("");
			}
	
			// When the first zone is the "all" entry, the district combo stays locked on "TUTTI",
			// as in onSelect$zonaDp.
			if(strZONA.equals("TUTTO")) {
				distrettoDp.setDisabled(true);
				distrettoDp.setSelectedValue("TUTTI");
				presidio_comune_areaDp.setDisabled(true);
			}
		}catch(Exception e) {
			doShowException(e);
		}
	}
	
	// ricarico la combo presidio/comune/area in base al raggruppamento scelto
	public void onCheck$raggruppamentoDp() throws Exception {
		Hashtable<String,Object> h = new Hashtable<String,Object>();
		String strDISTR = distrettoDp.getSelectedValue();
		h.put("cod_distr",strDISTR);
		if(!conVoceTutti) {
			h.put("senzaTutti","S");
		}

		if (!presidioDp.isChecked() && !comuneDp.isChecked()){
			presidio_comune_areadisDp.setValue(lblArea);
		}else if (!presidioDp.isChecked() && !area_disDp.isChecked()){
			presidio_comune_areadisDp.setValue(lblComune);
		}else{
			presidio_comune_areadisDp.setValue(lblPresidio);
		}
			
		if(comuneDp.isChecked()){
			// Without U_SOCSAN, the social/health choice is fixed to the operator's type and
			// locked, while residence/domicile stays editable.
			if (!iu.canIUse("U_SOCSAN")) {
				System.out.println("ENTRA1");
				soc_sanDp.setSelectedValue(tipo_oper);//imposto
				soc_sanDp.setDisabled(true);
				socialeDp.setDisabled(true);
				sanitariaDp.setDisabled(true);
				res_domDp.setDisabled(false);	
			}else{
				System.out.println("ENTRA2");
				soc_sanDp.setDisabled(false);
				res_domDp.setDisabled(false);
				socialeDp.setDisabled(false);
				sanitariaDp.setDisabled(false);				
			}
			SeldelorComboRepository.comboPreLoad("combo_comune"+strDISTR+ (conVoceTutti ? ""  : "NoTutti") , new ComuniEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codice","descrizione",false);			
			presidio_comune_areaDp.setSelectedValue("TUTTI");
		}else if(presidioDp.isChecked()){
			// The presidio grouping forces domicile and health and locks both radiogroups.
			res_domDp.setDisabled(true);	
			soc_sanDp.setDisabled(true);
			domicilioDp.setChecked(true);
			sanitariaDp.setChecked(true);
			SeldelorComboRepository.comboPreLoad("combo_presidio"+strDISTR+ (conVoceTutti ? ""  : "NoTutti"), new PresidiEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codpres","despres",false);
			presidio_comune_areaDp.setSelectedValue("TUTTI");
		}else if(area_disDp.isChecked()){
			if (!iu.canIUse("U_SOCSAN")) {
				System.out.println("ENTRA1");
				soc_sanDp.setSelectedValue(tipo_oper);//imposto
				soc_sanDp.setDisabled(true);
				socialeDp.setDisabled(true);
				sanitariaDp.setDisabled(true);
				res_domDp.setDisabled(false);	
			}else{
				System.out.println("ENTRA2");
				soc_sanDp.setDisabled(false);
				res_domDp.setDisabled(false);
				socialeDp.setDisabled(false);
				sanitariaDp.setDisabled(false);				
			}
			SeldelorComboRepository.comboPreLoad("combo_area_dis"+strDISTR+ (conVoceTutti ? ""  : "NoTutti"), new AreaDisEJB(), "queryComboxDistretti", h , presidio_comune_areaDp,null,"codice","descrizione",false);
			presidio_comune_areaDp.setSelectedValue("TUTTI");
		}
	}

	/**
	 * These visibility setters only show or hide whole rows; values and loaded lists are not
	 * touched.
	 */
	public void setVisibleZona(boolean visible){
		riga_zonaDp.setVisible(visible);
	}

	public void setVisibleDistretto(boolean visible){
		riga_distrettoDp.setVisible(visible);
	}
	
	public void setVisiblePresidioComuneAreaDis(boolean visible){
		riga_presidio_comune_areadisDp.setVisible(visible);
	}
	
	public void setVisibleUbicazione(boolean visible){
		riga_ubicazioneDp.setVisible(visible);
	}

	/**
	 * Stores the caption and shows it at once; onSelect$distrettoDp shows the stored text again on
	 * each reload.
	 */
	public void setLabelPresidio(String label){		
		lblPresidio = label;
		presidio_comune_areadisDp.setValue(lblPresidio);
	}

	public void setLabelPresidio1(String label){		
		lblPresidio1 = label;
		presidio_comune_areadisDp.setValue(lblPresidio1);
	}
	
	public void setLabelArea(String label){		
		lblArea = label;
		presidio_comune_areadisDp.setValue(lblArea);
	}
	
	public void setLabelComune(String label){		
		lblComune = label;
		presidio_comune_areadisDp.setValue(lblComune);
	}	
	
	public void setVisibleRaggruppamento(boolean visible){
		riga_raggruppamentoDp.setVisible(visible);
	}	
	
	/**
	 * raggruppamentoDp must have a selected item, because its value is read before being replaced
	 * by valori. For example, "PC" hides only the area radio. Without P, comune is checked and
	 * both radiogroups are enabled, but nothing here reloads the shared combo.
	 */
	public void settaRaggruppamento(String valori){
		
		String raggr =(String)raggruppamentoDp.getSelectedItem().getValue();
		raggr = valori;

		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			presidioDp.setVisible(false); 
			setLabelComune(lblComune);
			comuneDp.setChecked(true);
			res_domDp.setDisabled(false);	
			soc_sanDp.setDisabled(false);			
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1){			
			comuneDp.setVisible(false);
		}
		if(raggr.indexOf("A")==-1){		
			area_disDp.setVisible(false);
		}
	}
	
	/**
	 * Same letter rules as settaRaggruppamento, plus: a string without "N" hides the ubicazione
	 * row, both radiogroups and their label. For example, "PCA" hides those four.
	 */
	public void settaRaggruppamentoNoUbic(String valori){
		
		String raggr =(String)raggruppamentoDp.getSelectedItem().getValue();
		raggr = valori;

		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			presidioDp.setVisible(false); 
			setLabelComune(lblComune);
			comuneDp.setChecked(true);
			res_domDp.setDisabled(false);	
			soc_sanDp.setDisabled(false);			
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1){			
			comuneDp.setVisible(false);
		}
		if(raggr.indexOf("A")==-1){		
			area_disDp.setVisible(false);
		}
		if(raggr.indexOf("N")==-1){		
			riga_ubicazioneDp.setVisible(false);
			res_domDp.setVisible(false);
			soc_sanDp.setVisible(false);
			lbl_ubicazione.setVisible(false);
		}
	}
	
	/**
	 * Without P, the grouping and ubicazione rows are hidden and the area caption is shown. The
	 * area radio itself is not checked here. With conVoceTutti, zone and shared combo move to
	 * "TUTTI".
	 */
	public void settaRaggr(String valori){
		
		String raggr =(String)raggruppamentoDp.getSelectedItem().getValue();
		raggr = valori;
		
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			riga_raggruppamentoDp.setVisible(false); 
			riga_ubicazioneDp.setVisible(false);
			setLabelArea(lblArea);		
			if(conVoceTutti) {
				presidio_comune_areaDp.setSelectedValue("TUTTI");		
				zonaDp.setSelectedValue("TUTTI");
				presidio_comune_areaDp.setSelectedValue("TUTTI");			
			}
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1){			
			comuneDp.setVisible(false);
		}
		if(raggr.indexOf("A")==-1){		
			area_disDp.setVisible(false);
		}
	}

	/**
	 * Same as settaRaggr, except that a missing P shows the presidio1 caption instead of the area
	 * one.
	 */
	public void settaRaggrContatti(String valori){
		
		String raggr =(String)raggruppamentoDp.getSelectedItem().getValue();
		raggr = valori;
		
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_PRESIDIO)==-1){
			riga_raggruppamentoDp.setVisible(false); 
			riga_ubicazioneDp.setVisible(false);
			setLabelPresidio1(lblPresidio1);
			if(conVoceTutti) {
				presidio_comune_areaDp.setSelectedValue("TUTTI");		
				zonaDp.setSelectedValue("TUTTI");
				presidio_comune_areaDp.setSelectedValue("TUTTI");			
			}
		}
		if(raggr.indexOf(CST_TIPO_RAGGRUPPAMENTO_COMUNE)==-1){			
			comuneDp.setVisible(false);
		}
		if(raggr.indexOf("A")==-1){		
			area_disDp.setVisible(false);
		}
	}
	
	public void setDistrettoDisabilita(boolean disabled) {
		distrettoDp.setDisabled(disabled);
	}
	
	/**
	 * Selecting index 0 can fail when no districts are loaded; that is logged rather than shown to
	 * the user.
	 */
	public void setDistrettoFirst() {
		String punto = "setDistrettoFirst ";
		try {
			if(distrettoDp!=null){
				distrettoDp.setSelectedIndex(0);
			}
		}catch(Exception e) {
			logger.error(punto + " codice distretto non caricati ");
		}
	}
	
	public void setPresidioComuneAreaFirst() {
		String punto = "setPresidioComuneAreaFirst ";
		try {
			if(presidio_comune_areaDp!=null){
				presidio_comune_areaDp.setSelectedIndex(0);
			}
		}catch(Exception e) {
			logger.error(punto + " codice presidioComuneArea non caricati ");
		}
	}
	
	/**
	 * Null leaves the current selection. No select event is sent, so nothing dependent reloads.
	 */
	public void setPresidioComuneArea(String codPresidioComuneArea) {
		if(codPresidioComuneArea != null){
			presidio_comune_areaDp.setSelectedValue(codPresidioComuneArea);
		}
	}
	
	public void setPresidioComuneAreaDisabilita(boolean disabled) {
		presidio_comune_areaDp.setDisabled(disabled);
	}
	
	public String getPresidioComuneAreaValue(){
		return presidio_comune_areaDp.getSelectedValue();
	}
}
