/*
 * Runs the search grid for presidio records from PresidiNewEJB. The filters are description,
 * region, health unit, zone, reference date and a set of twelve assistance-type checkboxes.
 * doAfterCompose fills the hidden filters from the user profile and presets the checkboxes from
 * the user's configured types, then locks them. It also picks the reference date and listens for
 * zone changes before the first search. A linked PresidiSearchCtrl decides whether the zone combo
 * is enabled and which zone query fills it. Its linked parameters also seed hParameters and the
 * widgets. doCerca copies every filter into hParameters and calls doRefresh.
 */
package it.seldelor.app.common.controllers.presidi;

import it.seldelor.app.common.ejb.PresidiNewEJB;
import it.seldelor.app.common.ejb.ZoneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.util.UtilForBinding;

import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Hlayout;

/**
 * Gestione @see PresidiGrid
 * 
 */
public class PresidiGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Reuses the form's permission key, so the grid and the form it opens share one permission.
	 */
	private String myKeyPermission = PresidiFormCtrl.myKeyPermission;
	private PresidiNewEJB myEJB = new PresidiNewEJB();
	/**
	 * The form page opened from this grid; its controller is PresidiFormCtrl.
	 */
	private String myPathFormZul = "~./ui/common/presidi/presidiForm.zul";

	// ----------------------------------------------------------------------------------------------------------------
	// Widgets
	// ----------------------------------------------------------------------------------------------------------------
																	
	private SeldelorTextbox despres;
	
	/*
	 *Campi hidden che serviranno per applicare i filtri
	 */
	private SeldelorTextbox codreg;
	private SeldelorTextbox codazsan;
	private SeldelorCombobox cbx_zona;
	private SeldelorDatebox data_rif;
																	
	/**
	 * The layout holding the twelve checkboxes. Making it read-only stops the user from changing
	 * the types set by impostaCheckBoxTipoAss.
	 */
	private Hlayout tipi_assistenza;
	private SeldelorCheckbox cb_tipo_S01;
	private SeldelorCheckbox cb_tipo_S02;
	private SeldelorCheckbox cb_tipo_S03;
	private SeldelorCheckbox cb_tipo_S04;
	private SeldelorCheckbox cb_tipo_S05;
	private SeldelorCheckbox cb_tipo_S06;
	private SeldelorCheckbox cb_tipo_S07;
	private SeldelorCheckbox cb_tipo_S08;
	private SeldelorCheckbox cb_tipo_S09;
	private SeldelorCheckbox cb_tipo_S10;
	private SeldelorCheckbox cb_tipo_S11;
	private SeldelorCheckbox cb_tipo_S12;
	// ----------------------------------------------------------------------------------------------------------------
	
	@Override
	public void doAfterCompose(final Component comp) throws Exception {
		// Initialization must come before super.doAfterCompose; the zone combo is loaded after it
		// because caricaZonaCombo reads seldelorSearchCtrl.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);

		super.doAfterCompose(comp);
		
		despres.setFocus(true);
		//Carico info della zona
		this.caricaComboZona();
		
		// The hidden filters are filled after the zone combo is loaded, so the profile's
		// zona_operatore can be selected among its items.
		codreg.setText(this.getProfile().getStringFromProfile("codice_regione"));																	
		codazsan.setText(this.getProfile().getStringFromProfile("codice_usl"));																	
		cbx_zona.setSelectedValue(this.getProfile().getStringFromProfile("zona_operatore"));
		
		this.impostaCheckBoxTipoAss();
		
		UtilForBinding.setComponentReadOnly(tipi_assistenza, true);
		
		Date val_data_rif=new Date();
		
		// A Date argument is used as is, and a non-empty String is parsed with getDateFromIsas.
		// Anything else, including null or "", keeps today's date.
		Object arg_data_rif=arg.get("data_rif");//Data di riferimento dell'assistito in esame
		if (arg_data_rif!=null){
			if (arg_data_rif instanceof Date)				
				val_data_rif=(Date)arg_data_rif;
			if (arg_data_rif instanceof String){
				if (!((String) arg_data_rif).equals(""))
					val_data_rif=UtilForBinding.getDateFromIsas((String)arg_data_rif);										
			}
		}
		
		data_rif.setValue(val_data_rif);
		
		//Listener custom al cambio della zona
		cbx_zona.addEventListener(Events.ON_CHANGE, new EventListener<Event>(){
			// When the zone changes, it updates the linked codzon parameter if a search controller
			// is present. It then always runs a new search.
			public void onEvent(Event event) {
				//aggiornamento parametro per la ricerca nel ctrl
				//di search
				if (seldelorSearchCtrl!=null){
					seldelorSearchCtrl.putLinkedSearchObjects("codzon", cbx_zona.getSelectedValue());
				}
				doCerca();
			}
		});

		if (super.seldelorSearchCtrl!=null){
			// combo_zona_enabled is read only when the controller opened from a search component.
			// Without one the combo stays enabled.
			if (!((PresidiSearchCtrl)super.seldelorSearchCtrl).combo_zona_enabled){
				//La combo delle zone restariansdisabled
				cbx_zona.setDisabled(true);
			}
		}
		
		if (super.seldelorSearchCtrl!=null){
			// The linked parameters go both into the query parameters and into the matching
			// widgets, so the screen shows the filters that constrain the query.
			super.hParameters.putAll(super.seldelorSearchCtrl.getLinkedParameterForQuery());
			UtilForBinding.bindDataToComponent(logger, super.seldelorSearchCtrl.getLinkedParameterForQuery(), self);
			
			String textToSearch=(String)arg.get("textToSearch");
			// Text passed from the search field is upper-cased to match doCerca, which also
			// upper-cases the description.
			if (textToSearch!=null && !textToSearch.trim().equals("")){
				textToSearch=textToSearch.toUpperCase();
				despres.setText(textToSearch);
			}
			
		}

		// The first search runs only after every filter and widget is set, so its parameters
		// reflect the profile, the linked search and the reference date.
		this.doCerca();
	}

	/**
	 * Reads the user's allowed types as a ";"-separated string. If it is null or empty, all twelve
	 * boxes stay checked. Otherwise every box is cleared and only trimmed tokens equal to S01 to
	 * S12 are checked. For example, "S01; S03;X" checks S01 and S03 and ignores X. A value of ";"
	 * gives no tokens, so all boxes end up unchecked.
	 */
	private void impostaCheckBoxTipoAss() throws Exception{
		// Ceco di capire quali sono le
		// autorizzazioni dell'utente
		// E visualizzare i dati corrett
		String tipi_ass=myEJB.getConfTipoAssPresidi(this.getProfile().getMyLogin());
		cb_tipo_S01.setChecked(true);
		cb_tipo_S02.setChecked(true);
		cb_tipo_S03.setChecked(true);
		cb_tipo_S04.setChecked(true);
		cb_tipo_S05.setChecked(true);
		cb_tipo_S06.setChecked(true);
		cb_tipo_S07.setChecked(true);
		cb_tipo_S08.setChecked(true);
		cb_tipo_S09.setChecked(true);
		cb_tipo_S10.setChecked(true);
		cb_tipo_S11.setChecked(true);
		cb_tipo_S12.setChecked(true);
		
		if (tipi_ass!=null && !tipi_ass.equals("")){
			//Leggo le tipologie di gestioni abilitat per l'utente in sessione.
			cb_tipo_S01.setChecked(false);
			cb_tipo_S02.setChecked(false);
			cb_tipo_S03.setChecked(false);
			cb_tipo_S04.setChecked(false);
			cb_tipo_S05.setChecked(false);
			cb_tipo_S06.setChecked(false);
			cb_tipo_S07.setChecked(false);
			cb_tipo_S08.setChecked(false);
			cb_tipo_S09.setChecked(false);
			cb_tipo_S10.setChecked(false);
			cb_tipo_S11.setChecked(false);
			cb_tipo_S12.setChecked(false);
			
			StringTokenizer strTkz=new StringTokenizer(tipi_ass, ";");
			String tipo_corr="";
			while(strTkz.hasMoreTokens() ){
				tipo_corr=strTkz.nextToken().trim();
				if (tipo_corr.equals("S01")){
					cb_tipo_S01.setChecked(true);
				}
				if (tipo_corr.equals("S02")){
					cb_tipo_S02.setChecked(true);
				}
				if (tipo_corr.equals("S03")){
					cb_tipo_S03.setChecked(true);
				}
				if (tipo_corr.equals("S04")){
					cb_tipo_S04.setChecked(true);
				}
				if (tipo_corr.equals("S05")){
					cb_tipo_S05.setChecked(true);
				}
				if (tipo_corr.equals("S06")){
					cb_tipo_S06.setChecked(true);
				}
				if (tipo_corr.equals("S07")){
					cb_tipo_S07.setChecked(true);
				}
				if (tipo_corr.equals("S08")){
					cb_tipo_S08.setChecked(true);
				}
				if (tipo_corr.equals("S09")){
					cb_tipo_S09.setChecked(true);
				}
				if (tipo_corr.equals("S10")){
					cb_tipo_S10.setChecked(true);
				}
				if (tipo_corr.equals("S11")){
					cb_tipo_S11.setChecked(true);
				}
				if (tipo_corr.equals("S12")){
					cb_tipo_S12.setChecked(true);
				}
			}
		}
	}
	
	public void doStampa() {
	}

	public void doCerca() {
		// Text filters are upper-cased. The zone goes in as its selected value and the date as its
		// Isas form. Each entry uses the widget's db_name as its key.
		super.hParameters.put(despres.getDb_name(),despres.getValue().toUpperCase());
		super.hParameters.put(codreg.getDb_name(),codreg.getValue().toUpperCase());
		super.hParameters.put(codazsan.getDb_name(),codazsan.getValue().toUpperCase());
		super.hParameters.put(cbx_zona.getDb_name(),cbx_zona.getSelectedValue());
		super.hParameters.put(data_rif.getDb_name(),data_rif.getValueForIsas());
		// The checked types go into the "attivita_pres" entry as a ";"-joined string.
		super.hParameters.put("attivita_pres",this.getStrCheckTipoAss());
		
		doRefresh();
	}

	public void doPulisciRicerca() {
		try {
			setDefault();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Empties the result list and the description filter only. The hidden filters, zone, date and
	 * checkboxes keep their values.
	 */
	private void setDefault() throws Exception {
		if (caribellb.getItemCount() > 0){
			caribellb.getItems().clear();
		}

		despres.setValue("");
	}

	/**
	 * Adds each checked box's value followed by ";", in order S01 to S12. For example, two checked
	 * boxes with values S02 and S05 give "S02;S05;". With nothing checked it returns the marker
	 * #NESSUN_CHECK_SEL# instead of an empty string.
	 */
	private String getStrCheckTipoAss(){
		String ret="";
		ret+=cb_tipo_S01.isChecked()?cb_tipo_S01.getValue()+ ";" :"";
		ret+=cb_tipo_S02.isChecked()?cb_tipo_S02.getValue()+ ";" :"";
		ret+=cb_tipo_S03.isChecked()?cb_tipo_S03.getValue()+ ";" :"";
		ret+=cb_tipo_S04.isChecked()?cb_tipo_S04.getValue()+ ";" :"";
		ret+=cb_tipo_S05.isChecked()?cb_tipo_S05.getValue()+ ";" :"";
		ret+=cb_tipo_S06.isChecked()?cb_tipo_S06.getValue()+ ";" :"";
		ret+=cb_tipo_S07.isChecked()?cb_tipo_S07.getValue()+ ";" :"";
		ret+=cb_tipo_S08.isChecked()?cb_tipo_S08.getValue()+ ";" :"";
		ret+=cb_tipo_S09.isChecked()?cb_tipo_S09.getValue()+ ";" :"";
		ret+=cb_tipo_S10.isChecked()?cb_tipo_S10.getValue()+ ";" :"";
		ret+=cb_tipo_S11.isChecked()?cb_tipo_S11.getValue()+ ";" :"";
		ret+=cb_tipo_S12.isChecked()?cb_tipo_S12.getValue()+ ";" :"";
		if (ret.equals("")){
			ret="#NESSUN_CHECK_SEL#";
		}			
		
		return ret;
	}
	

	/**
	 * The zone query defaults to combo_zone_by_gid. A linked PresidiSearchCtrl with
	 * combo_zona_by_gid false switches it to combo_zone_tutte and adds the all-zones replacement
	 * to h. With no search controller, the by_gid query is used.
	 */
	private void  caricaComboZona() throws Exception{
		cbx_zona.clear();
		
		String kCombo="combo_zone_by_gid";
		
		Hashtable h=new Hashtable();
		if (super.seldelorSearchCtrl!=null){
			if (!((PresidiSearchCtrl)super.seldelorSearchCtrl).combo_zona_by_gid){
				h.put(ZoneEJB.CTS_TUTTE_LE_ZONE,ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS);
				kCombo="combo_zone_tutte";
			}
		}
		
		SeldelorComboRepository.comboPreLoad(
				 kCombo, //Id componente ZK
				 new ZoneEJB(), //ejbBean dal quale recuperare la stringa di query
				 "query_combo",//EJBQL predefinita
				 h,//Ev.ht di replaces
				 cbx_zona,
				 null,//key_to_lock
				 "codice_zona", 
				 "descrizione_zona",
				 false);	
	}


}
