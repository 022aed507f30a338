package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.app.sinssnt.bean.modificati.SkSvamaEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASUser;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Window;

/**
 * Controller of the social assessment form of the SVAMA sheet. Its fields are bound to components
 * of the zul page by id, and doInitForm picks one of four opening paths from the list record, the
 * arguments and the stato field.
 */
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {
	/**
	 * componente di riferimento a tutta la maschera
	 */
	protected Window valutazioneSocialeForm; // autowired
	/**
	  *  chiave da controllare per verificare se l'operatore ha la
	  *  visibilità del programma corrente.
	  */
	private String myKeyPermission = "SVAMA";
	/**
	  * Instanza del bean per il programma corrente
	  */
	private SkSvamaEJB myEJB = new SkSvamaEJB();
	private ComuniEJB cejb = new ComuniEJB();
	/**
	  * percorso x il file zul della maschera corrente
	  */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul";
	/**
	  * true = si sta lavorando su anagrafica
	  */
	private boolean anagrafica = false;
	/**
	  * =true si sta lavorando su anagrafica referente
	  */
	private boolean anagrafica_apa = false;
	/**
	  * stato per gli stati del programma
	  */
	private final int WAIT = 0;
	/**
	  * stato per inserimento
	  */
	private final int INSERT = 1;
	/**
	  * stato per update
	  */
	private final int UPDATE_DELETE = 2;
	/**
	  * stato per sola consultazione
	  */
	private final int CONSULTA = 3;
	/**
	  * Per momentanei stati di non interesse nel programma
	  */
	private final int NONE = -1;
	/**
	  * Bean di riferimento all'operatore
	  */
	private ISASUser isasUser = null;
	/**
	  * indica lo stato dei modulo
	  */
	private int stato = WAIT;


	//	 3. component of the main window
	private Component cs_assistito;
	private Component cs_operatore;
	private Component cs_comuni;
	private Component cs_comuni_apa;
	private Component cs_assistenti;
	private Component descrComune;
	private Component codComune;
	private Component descrComune_apa;
	private Component codComune_apa;
	private SeldelorTextbox tb_filter3;

	//	4. logical component 
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorSearchCtrl comuniSearchCtrl;
	private SeldelorSearchCtrl assistentiSearchCtrl;
	// area 1
	private SeldelorCombobox  titolo_godimento,disl_territoriale,barriere_arch,giudizio_sintetico,risparmi_anziano,
			disp_familiari,integr_comune,stato_civile,titolo_studio,pensione,indenn_accomp,motivo_domanda,iniziativa,tipologia,tipo_assistente,grado_parentela2,lontananza,operatore;
	private  SeldelorTextbox  altro,abita_presso,cognome,nome,indirizzo,provincia,comune,cognome_apa,nome_apa,indirizzo_apa,provincia_apa,
	id_comune,cod_usl,cod_usl_apa;		
	private SeldelorTextbox n_cartella;
	private  SeldelorDatebox  dataScheda,dataValutazione;
	private SeldelorTextbox n_cartella_nascosto;
	private SeldelorDatebox data_variazione_nascosto;
	private SeldelorCheckbox  residenziale,semiresidenziale;
	private SeldelorTextbox  quale_residenziale,quale_sresidenziale,sede_valutazione;
	//area 3
	private SeldelorCheckbox inv_civile;	
	private SeldelorTextbox  ultima_professione;
	//aria 4
	private SeldelorCheckbox persona_informata;	
	private SeldelorTextbox telefono,cellulare;
	private SeldelorCombobox grado_parentela;
	private SeldelorCheckbox pasti_domicilio,telesoccorso,trasporto_accompagnamento;
	private SeldelorIntbox vigilanza_accompagnamento_ore,vigilanza_accompagnamento_interv,igiene_casa_ore,igiene_casa_interv,
	assistenza_persona_ore,assistenza_persona_interv;
	private SeldelorCheckbox sfratto_esecutivo;	
	private SeldelorIntbox piano;
	private SeldelorCheckbox ascensore;	
	//area 7
	private SeldelorTextbox  soc_abit_note;
	// area 8
	private SeldelorDecimalbox reddito,spesa_affitto;
	private SeldelorTextbox soc_econ_note;	
	//aria 10
	private SeldelorTextbox  soc_relazione;	
	//area 12
	private SeldelorTextbox note;
	//aria 13
	private SeldelorIntbox tempo_t;
	private SeldelorTextbox esecutore_test;
	
	

	private Button  btn_duplicaScheda,btn_storico_schede,btn_new;

	//area 14
	private SeldelorDatebox vcf_data_valutaz;
	private SeldelorTextbox vcf_luogo_valutaz;
	private SeldelorCheckbox vcf_cogn_domanda1,vcf_cogn_domanda2,vcf_cogn_domanda3,vcf_cogn_domanda4,vcf_cogn_domanda5,
	vcf_cogn_domanda6,vcf_cogn_domanda7,vcf_cogn_domanda8,vcf_cogn_domanda9,vcf_cogn_domanda10;
	private SeldelorIntbox vcf_punt_calcolato,vcf_punt_assegnato;
	private SeldelorTextbox vcf_prob_comportam,vcf_prob_psicoger;
	private SeldelorCombobox vcf_alimentazione,vcf_bagno_doccia,vcf_igiene_personale,vcf_abbigliamento,vcf_continenza_intestinale,vcf_continenza_urinaria,
	vcf_uso_gabinetto,vcf_tras_lettoSedia,vcf_carrozzina,vcf_deambulazione,vcf_scale;	
	private SeldelorIntbox vcf_tot_funzionale,vcf_tot_mobilita;
	private SeldelorCombobox vcf_decubito_cond,vcf_decubito_ment,vcf_decubito_attiv,vcf_decubito_mobil,vcf_decubito_incont,vcf_decubito_piaghe;	
	private SeldelorIntbox vcf_tot_decubito;
	private SeldelorTextbox vcf_decubito_nota;
	// area 15
	private SeldelorIntbox uod_val_sanitaria,uod_tot_vcf,uod_potenziale;
	private SeldelorCombobox uod_recupero;	
	private SeldelorIntbox uod_tot_inferiabil;  
	private SeldelorCombobox preparazione_pasti2,assunzione_medicinali2,pulizia_casa2,trasferimenti2,lavanderia2,deambulazione2,effettuazione_acquisti2,gestione_denaro2,
	alimentazione2,sostegno_psicoaff2,bagno2,supervis_diurna2,toeletta_personale2,supervis_notturna2,abbigliamento2,uso_wc2;
	private SeldelorIntbox rete_sociale2;
	private SeldelorCombobox uod_cogn;
	private SeldelorIntbox valore_VCOG, valore_VCOG1;
	private SeldelorCombobox uod_pcog;
	private SeldelorCombobox uod_mobilita;
	private SeldelorIntbox valore_VMOB;
	private SeldelorCombobox uod_funz;
	private SeldelorIntbox valore_VADL;
	private SeldelorCombobox uod_assan;
	private SeldelorIntbox valore_VSAN;
	private SeldelorCombobox uod_srs;
	private SeldelorIntbox valore_VSOC;
	private SeldelorCombobox profilo_autonomia;	
	private SeldelorIntbox valore_PROF;
	private SeldelorIntbox uod_psoc;
	private SeldelorTextbox uod_distretto;	
	private SeldelorTextbox uod_responsa;	
	private SeldelorTextbox uod_problemi;	
	private SeldelorTextbox uod_decisioni;	
	private SeldelorCombobox uod_progass;	
	//area 16  rsa
	private SeldelorTextbox rsa_distretto;
	private SeldelorIntbox rsa_vcog,rsa_vmob,rsa_vadl,rsa_vsan;
	private SeldelorCheckbox rsa_pcog;
	private SeldelorDecimalbox rsa_totsan;
	private SeldelorCombobox rsa_econ;	
	private SeldelorIntbox rsa_soc;	
	private SeldelorDecimalbox rsa_totsoc;
	private SeldelorCombobox rsa_alternative;
	private SeldelorCheckbox rsa_urgenza;
	private SeldelorDecimalbox rsa_totalt, rsa_totgen;
	// area 17
	private SeldelorDatebox data_test;
	// sanitaria
	private SeldelorDatebox san_data_valutaz;
	private SeldelorTextbox san_luogo_valutaz;
	
	private SeldelorCombobox san_diagnosi;
	private SeldelorTextbox san_anamnesi,san_trattamenti;	
	private SeldelorCheckbox san_diabete,san_cardio,san_cirrosi,san_tracheotomia,san_ossigeno,san_sondino,san_catetere_ven,
	san_catetere_vesci,san_ano_uretere,san_nefrotomia,san_ulcere;
	private  SeldelorIntbox san_tot_inferm;
	private SeldelorCombobox		 san_lingua_compren, san_lingua_produz,		 san_udito,		 san_vista;
		
	// patologia
	private Component cs_patologia1, cs_patologia2, cs_patologia3;
	private  SeldelorSearchCtrl patologia1, patologia2, patologia3;
	private  SeldelorTextbox san_patologia1, san_patologia2, san_patologia3;
	private  SeldelorDatebox data_scheda_new;
	private SeldelorContainerCtrl contCtr = null;
	private Tabbox tb;
	private Tab A, B, C, D, E,
	G, H, I, L, M, N, O,
	P, Q, R;
	
	private final String nomeFinestra_val_soc = "SV_V_SOC";
	private final String nomeFinestra_sit_abit = "SV_S_ABI";
	private final String nomeFinestra_fam = "SV_FAMIL";
	private final String nomeFinestra_v_fin = "SV_V_FIN";
	private final String nomeFinestra_ass_pub = "SV_A_PUB";
	private final String nomeFinestra_sit_ass = "SV_A_PAT";
	private final String nomeFinestra_an_trat = "SV_A_TRA";
	private final String nomeFinestra_c_fun1 = "SV_C_FU1";
	private final String nomeFinestra_c_fun2 = "SV_C_FU2"; 
	private final String nomeFinestra_tr_dec = "SV_DECUB";
	private final String nomeFinestra_val_uod = "SV_VAUOD";
	private final String nomeFinestra_pr_auto = "SV_P_AUT";
	private final String nomeFinestra_ver_uod = "SV_VEUOD";
	private final String nomeFinestra_rsa = "SV_RSA";
	

	/**
	 * Builds the form on open. There are four cases: opened from a list record, opened on a given
	 * sheet date, a new insert for a known record, or any other case. Any exception, including a
	 * missing argument, goes to doShowException and stops the rest of the setup.
	 */
	@Override
	public void doInitForm() {
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());

			//AREA 1 inizio
			super.initSeldelorFormCtrl(myEJB, myKeyPermission); this.setMethodNameForInsert("update");
			
			// The search composites expose their controller through the MY_CONTROLLER attribute,
			// so the cast fails if the zul changes the component type.
			assistitoSearchCtrl = (SeldelorSearchCtrl)  cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl)  cs_operatore.getAttribute("MY_CONTROLLER");
			comuniSearchCtrl = (SeldelorSearchCtrl)  cs_comuni.getAttribute("MY_CONTROLLER");
			// The comune search is tied to the provincia textbox through the cod_pro key.
			comuniSearchCtrl.putLinkedComponent("cod_pro", provincia);
			
			assistentiSearchCtrl = (SeldelorSearchCtrl)  cs_assistenti.getAttribute("MY_CONTROLLER");
			// Per popolare la lista con un sottinsieme
			assistentiSearchCtrl.putLinkedSearchObjects("figprof","01");	
			
			
			// The n_cartella argument is required here. If it is absent, toString throws and the
			// form never reaches doFreezeForm.
			n_cartella.setValue(arg.get("n_cartella").toString());
			abita_presso.setReadonly(true);
			quale_residenziale.setReadonly(true);
			quale_sresidenziale.setReadonly(true);

			// mi riempio i combo
			loadCombo(titolo_godimento,disl_territoriale,barriere_arch,giudizio_sintetico,risparmi_anziano,disp_familiari,
					integr_comune,stato_civile,titolo_studio,pensione,indenn_accomp,motivo_domanda,iniziativa,tipologia,
					grado_parentela,
					vcf_decubito_cond,vcf_decubito_ment,vcf_decubito_attiv,vcf_decubito_mobil,vcf_decubito_incont,vcf_decubito_piaghe,
					uod_cogn,uod_pcog,uod_mobilita,uod_funz,uod_assan,uod_srs,profilo_autonomia,uod_recupero,
					
					preparazione_pasti2,assunzione_medicinali2,pulizia_casa2,trasferimenti2,lavanderia2,deambulazione2,
					effettuazione_acquisti2,gestione_denaro2,alimentazione2,sostegno_psicoaff2,bagno2,supervis_diurna2,
					toeletta_personale2,supervis_notturna2,abbigliamento2,uso_wc2
					,san_diagnosi,san_lingua_compren,san_lingua_produz,san_udito,san_vista
					,rsa_econ,rsa_alternative,uod_progass
					
					);
			
			

			// The form's own container is preferred, and the current generic container is used
			// only when the form has none.
			contCtr = super.seldelorContainerCtrl;
			// in mancanza del container della form uso quello corrente
			if (contCtr== null)
			{
				    contCtr = UtilForContainerGen.getContainerCorr();
			}
			
			// On insert the sheet date is copied into arg under both keys before the panels are
			// enabled, so code reading either key sees the same value.
			if (stato == this.INSERT)
			{
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
			}
			
			abilitazionePannelli();

			// This path is opening from a list row. The form is reset first so that values from an
			// earlier record cannot leak into this one. The key is then taken from the row:
			// n_cartella must be an Integer and data_variazione a Date, or the casts throw.
			if (dbrFromList != null)
			{
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella",  ((Integer) dbrFromList.get("n_cartella")).toString() );
				hParameters.put("data_variazione" ,UtilForBinding.getValueForIsas( (Date) dbrFromList.get("data_variazione")) );
				// The patient search is refreshed from n_cartella before the query, so its
				// description fields match the key being loaded.
				Events.sendEvent("onUpdateSeldelorSearch",n_cartella, null);  
				doQueryKeySuEJB();
				// After the generic bean-to-component copy, some values are written by hand below.
				// Their record columns have different names from the components, so the automatic
				// binding does not fill them. For example, uod_srs_totale goes into rete_sociale2.
				doWriteBeanToComponents();
				

				/// scrivo sull'idprof e non sul campo  del controllo
				Integer  PROF = ((Integer)  currentIsasRecord.get("uod_profilo")) ;  	if (PROF != null) profilo_autonomia.setSelectedValue(Integer.toString(PROF) );
				// The null checks leave a component at its current value when the record column is
				// empty, instead of clearing it.
				Integer  VSOC = ((Integer)  currentIsasRecord.get("uod_srs_totale")) ;  	if (VSOC != null) rete_sociale2.setValue(VSOC);
				Integer  VCOG = ((Integer)  currentIsasRecord.get("vcf_punt_calcolato")) ;  	if (VCOG != null) vcf_punt_calcolato.setValue(VCOG);
				Integer  VCOG1 = ((Integer)  currentIsasRecord.get("vcf_punt_assegnato")) ;  	if (VCOG1 != null) vcf_punt_assegnato.setValue(VCOG1);
				Integer  VADL = ((Integer)  currentIsasRecord.get("vcf_tot_funzionale")) ;  	if (VADL != null) vcf_tot_funzionale.setValue(VADL);			
				Integer  VMOB = ((Integer)  currentIsasRecord.get("vcf_tot_mobilita")) ;  	if (VMOB != null) vcf_tot_mobilita.setValue(VMOB);
				Integer  VSAN = ((Integer)  currentIsasRecord.get("uod_tot_inferiabil")) ;  	if (VSAN != null) uod_tot_inferiabil.setValue(VSAN);	
				
				// The "which facility" fields unlock only when the loaded checkbox is ticked. This
				// must run after the values are written, or it would see the reset state.
				if  (residenziale.isChecked())	quale_residenziale.setReadonly(false);
				if  (semiresidenziale.isChecked())	quale_sresidenziale.setReadonly(false);
				
				// Changing values from code does not raise ZK events. These onChange events are
				// sent by hand so that dependent handlers run as if the user had changed the
				// field.
				Events.sendEvent("onChange",titolo_godimento, null);
				Events.sendEvent("onChange",iniziativa, null);
				Events.sendEvent("onChange",vcf_deambulazione, null);
				
				// An existing sheet keeps its patient, so the patient search cannot be changed
				// here.
				assistitoSearchCtrl.setReadonly(true);
				
				// The onChange events on the pathology and operator filters fill in their
				// descriptions from the codes just loaded.
				Events.sendEvent("onChange",san_patologia1, null);
				Events.sendEvent("onChange",san_patologia2, null);
				Events.sendEvent("onChange",san_patologia3, null);
				Events.sendEvent("onChange",tb_filter3, null);
			}
			else if (arg.containsKey("n_cartella") && stato != INSERT  && arg.get("data") != null && !"".equals(arg.get("data")))
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				// This is the consultation path for a given date. The key is n_cartella plus
				// data_variazione, taken from arg "data", which the condition above requires to be
				// non-empty.
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella",  cartella);
				hParameters.put("data_variazione", arg.get("data").toString());
			
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				// These are the same manual copies as in the list path, because the columns are
				// not bound by the automatic binding.
				Integer  PROF = ((Integer)  currentIsasRecord.get("uod_profilo")) ;  	if (PROF != null) profilo_autonomia.setSelectedValue(Integer.toString(PROF) );
				Integer  VSOC = ((Integer)  currentIsasRecord.get("uod_srs_totale")) ;  	if (VSOC != null) rete_sociale2.setValue(VSOC);
				Integer  VCOG = ((Integer)  currentIsasRecord.get("vcf_punt_calcolato")) ;  	if (VCOG != null) vcf_punt_calcolato.setValue(VCOG);
				Integer  VCOG1 = ((Integer)  currentIsasRecord.get("vcf_punt_assegnato")) ;  	if (VCOG1 != null) vcf_punt_assegnato.setValue(VCOG1);
				Integer  VADL = ((Integer)  currentIsasRecord.get("vcf_tot_funzionale")) ;  	if (VADL != null) vcf_tot_funzionale.setValue(VADL);			
				Integer  VMOB = ((Integer)  currentIsasRecord.get("vcf_tot_mobilita")) ;  	if (VMOB != null) vcf_tot_mobilita.setValue(VMOB);
				Integer  VSAN = ((Integer)  currentIsasRecord.get("uod_tot_inferiabil")) ;  	if (VSAN != null) uod_tot_inferiabil.setValue(VSAN);	
				
				Events.sendEvent("onChange",titolo_godimento, null);
				Events.sendEvent("onChange",iniziativa, null);
				Events.sendEvent("onChange",vcf_deambulazione, null);
				if  (residenziale.isChecked())	quale_residenziale.setReadonly(false);
				if  (semiresidenziale.isChecked())	quale_sresidenziale.setReadonly(false);
				
			
				// Unlike the list path, this one refreshes the patient through onChange on
				// n_cartella rather than through onUpdateSeldelorSearch.
				Events.sendEvent("onChange",n_cartella, null);
				Events.sendEvent("onChange",san_patologia1, null);
				Events.sendEvent("onChange",san_patologia2, null);
				Events.sendEvent("onChange",san_patologia3, null);
				Events.sendEvent("onChange",tb_filter3, null);
				
				
				// The patient, operator and both dates form or describe the sheet key, so they are
				// locked when an existing sheet is viewed.
				assistitoSearchCtrl.setReadonly(true); 
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				dataValutazione.setReadonly(true);
			}
			else if (arg.containsKey("n_cartella") && stato == INSERT ) {

				// This is the insert path. Save is enabled and new is disabled, so a second blank
				// sheet cannot be started before this one is saved.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false); 
				operatoreSearchCtrl.setReadonly(false);
				
				String cartella = "";
				
				// The container key wins over arg. If the container exists but has no n_cartella,
				// the get returns null and toString throws.
				if (seldelorContainerCtrl!=null) {
					
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				}
				else if (arg.containsKey("n_cartella") ) 
				{
					cartella = arg.get("n_cartella").toString() ;
				}
				
				// With an empty key the patient search stays editable, so the user can pick the
				// patient.
				if (!cartella.isEmpty())
				{
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true); 
				}

				// A new sheet is always attributed to the logged-in operator from the profile. The
				// operator search is then locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange",tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			}
			else 
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				// In the fallback path, the sheet date and test date default to today.
				dataScheda.setValue((Date) new Date());
				data_test.setValue(new Date());  
				SimpleDateFormat  dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				
				String cartella = arg.get("n_cartella").toString();
				
				// n_cartella is copied from arg only when the textbox is still empty, so a value
				// that is already there is not overwritten.
				if (!cartella.isEmpty() && n_cartella.getValue() == null)
				{
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange",tb_filter3, null);
			}
			
			//AREA 1 fine
			doFreezeForm();
			
    } catch (Exception e) {
		doShowException(e);
	}
}

}
