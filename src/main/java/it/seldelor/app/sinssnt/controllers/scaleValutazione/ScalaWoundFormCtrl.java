/*
 * Drives a ZK form that edits one WOUND assessment sheet, keyed by n_cartella and a sheet date,
 * reading and writing it through PrWoundEJB and the inherited ScalaFormCtr helpers. doInitForm,
 * initParameters, execSelect and execInsert fill the shared hParameters map and the inherited
 * currentIsasRecord. setStato then moves the form between the WAIT, INSERT, UPDATE_DELETE and
 * CONSULTA states, which decide which buttons and panels are enabled. Twenty sedeN checkboxes
 * enable or disable their related groups and text boxes, and that pass is repeated after every
 * load, reset or duplication so the controls match the data just written. Saving first sums the
 * eight domanda groups into wound_punt, and doStampa opens a shared print form with this sheet's
 * report parameters.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrWoundEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * Keeps one sheet on screen at a time: the key values live in hParameters, the loaded row in
 * currentIsasRecord, and the mode in stato, all of which later handlers read back.
 */
public class ScalaWoundFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;
    /**
     * Returned by getMyPathFormZul, so the base controller loads this page definition for the
     * form.
     */
    public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/WOUND/scalaWoundForm.zul";
    /**
     * Put into arg as "nomeScheda" by onDuplicaScheda before the base duplication runs.
     */
    public static final String nomeScheda = "WOUND";
    protected Window sinssnt_scalaWoundForm;
    /**
     * Sent to the print form as the "ejb" entry together with CST_METODO and CST_NOME_FO.
     */
    public static final String CST_NOME = "SINS_FOSCALAWOUND";
    public static final String CST_NOME_HOME = "SINS_FOSCALAWOUNDHome";
    public static final String CST_NOME_EJB = "FoScalaWoundEJB";
	/**
	 * Resolved once, when the class is loaded, from the "scalaWound.formTitle" label key.
	 */
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaWound.formTitle");;
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "wound.fo";

	/**
	 * Permission key checked with the "INSE" right to decide whether new sheets may be created; it
	 * is also passed to initSeldelorFormCtrl.
	 */
	private String myKeyPermission = "SC_WOUND";
	/**
	 * Single EJB instance shared by initialisation, the history query, the insert probe and the
	 * last-valuation lookup.
	 */
	private PrWoundEJB myEJB = new PrWoundEJB();

	/**
	 * Filled from the session manager in initParameters; no other shown method reads it.
	 */
	protected myLogin myLogin = null;
	/**
	 * Set in initParameters from the inherited container controller, or from UtilForContainerGen
	 * when that is null; its hashChiaveValore map supplies the case dates.
	 */
	private SeldelorContainerCtrl contCtr = null;
	/**
	 * Fetched lazily in initParameters and then used for every canIUse check, so initParameters
	 * must run before setStato, execSelect or doQueryFromGrid.
	 */
	private ISASUser isasUser = null;

	/**
	 * Form modes stored in stato. NONE is also the "no result" value that execSelect returns, and
	 * doStampa treats it like UPDATE_DELETE when building the print flag.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	/**
	 * Date strings in the format UtilForBinding produces for ISAS, copied from the container map
	 * and mirrored into hParameters.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	/**
	 * Starts in WAIT and is replaced only through setStato, except that execSelect assigns WAIT
	 * directly when its query throws.
	 */
	private int stato = WAIT;
	
	
	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;
	/**
	 * Holds the score written by onCalcolaPunteggio just before each save.
	 */
	private SeldelorIntbox wound_punt;
	
	/**
	 * Made writable in doInitForm when a folder arrives without a date, before the defaults are
	 * applied.
	 */
	private Tabbox tabboxWOUND;
	
	
	/**
	 * Free-text boxes for sites 12, 13 and 17 to 20; each is enabled only while the matching sedeN
	 * checkbox is ticked, and setDefault empties them.
	 */
	public SeldelorTextbox testo12; //altro
	public SeldelorTextbox testo13; //altro
	public SeldelorTextbox testo17; //altro
	public SeldelorTextbox testo18;
	public SeldelorTextbox testo19; //altro
	public SeldelorTextbox testo20;
	/**
	 * Enabled only while lesioni_si is selected; setDefault blanks both.
	 */
	public SeldelorTextbox les1;  //numero lesione 1
	public SeldelorTextbox les2;  //numero lesione 2
	
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;
	
	/**
	 * One checkbox per site. Its onCheck handler and the repeated sync blocks use its checked
	 * state to enable or disable that site's related controls.
	 */
	public Checkbox sede1;
	public Checkbox sede2;
	public Checkbox sede3;
	public Checkbox sede4;
	public Checkbox sede5;
	public Checkbox sede6;
	public Checkbox sede7;
	public Checkbox sede8;
	public Checkbox sede9;
	public Checkbox sede10;
	public Checkbox sede11;
	public Checkbox sede12;
	public Checkbox sede13;
	public Checkbox sede14;
	public Checkbox sede15;
	public Checkbox sede16;
	public Checkbox sede17;
	public Checkbox sede18;
	public Checkbox sede19;
	public Checkbox sede20;
	
	/**
	 * Four radios per site row. setDefault deselects the radios of rows 1 to 16 only, and the
	 * groups grado1 to grado16 are the ones the site checkboxes enable.
	 */
	public Radio grado1_1;
	public Radio grado1_2;
	public Radio grado1_3;
	public Radio grado1_4;
	public Radio grado2_1;
	public Radio grado2_2;
	public Radio grado2_3;
	public Radio grado2_4;
	public Radio grado3_1;
	public Radio grado3_2;
	public Radio grado3_3;
	public Radio grado3_4;
	public Radio grado4_1;
	public Radio grado4_2;
	public Radio grado4_3;
	public Radio grado4_4;
	public Radio grado5_1;
	public Radio grado5_2;
	public Radio grado5_3;
	public Radio grado5_4;
	public Radio grado6_1;
	public Radio grado6_2;
	public Radio grado6_3;
	public Radio grado6_4;
	public Radio grado7_1;
	public Radio grado7_2;
	public Radio grado7_3;
	public Radio grado7_4;	
	public Radio grado8_1;
	public Radio grado8_2;
	public Radio grado8_3;
	public Radio grado8_4;
	public Radio grado9_1;
	public Radio grado9_2;
	public Radio grado9_3;
	public Radio grado9_4;
	public Radio grado10_1;
	public Radio grado10_2;
	public Radio grado10_3;
	public Radio grado10_4;
	public Radio grado11_1;
	public Radio grado11_2;
	public Radio grado11_3;
	public Radio grado11_4;
	public Radio grado12_1;
	public Radio grado12_2;
	public Radio grado12_3;
	public Radio grado12_4;
	public Radio grado13_1;
	public Radio grado13_2;
	public Radio grado13_3;
	public Radio grado13_4;
	public Radio grado14_1;
	public Radio grado14_2;
	public Radio grado14_3;
	public Radio grado14_4;
	public Radio grado15_1;
	public Radio grado15_2;
	public Radio grado15_3;
	public Radio grado15_4;
	public Radio grado16_1;
	public Radio grado16_2;
	public Radio grado16_3;
	public Radio grado16_4;
	public Radio grado17_1;
	public Radio grado17_2;
	public Radio grado17_3;
	public Radio grado17_4;
	public Radio grado18_1;
	public Radio grado18_2;
	public Radio grado18_3;
	public Radio grado18_4;
	public Radio grado19_1;
	public Radio grado19_2;
	public Radio grado19_3;
	public Radio grado19_4;
	public Radio grado20_1;
	public Radio grado20_2;
	public Radio grado20_3;
	public Radio grado20_4;
	
	/**
	 * Deselected by setDefault; these radios are not otherwise referenced in the controller.
	 */
	public Radio no_stadio1;
	public Radio no_stadio2;
	public Radio no_stadio3;
	public Radio no_stadio4;
	public Radio no_stadio5;
	public Radio no_stadio6;
	public Radio no_stadio7;
	public Radio no_stadio8;
	public Radio no_stadio9;
	public Radio no_stadio10;
	public Radio no_stadio11;
	public Radio no_stadio12;
	public Radio no_stadio13;
	public Radio no_stadio14;
	public Radio no_stadio15;
	public Radio no_stadio16;
	
	/**
	 * Radios belonging to the sedeN_sd groups of sites 2, 4, 6 to 11 and 16, all deselected by
	 * setDefault.
	 */
	public Radio sede2_s;
	public Radio sede2_d;
	public Radio sede4_s;
	public Radio sede4_d;
	public Radio sede6_s;
	public Radio sede6_d;
	public Radio sede7_s;
	public Radio sede7_d;
	public Radio sede8_s;
	public Radio sede8_d;
	public Radio sede9_s;
	public Radio sede9_d;
	public Radio sede10_s;
	public Radio sede10_d;
	public Radio sede11_s;
	public Radio sede11_d;
	public Radio sede16_s;
	public Radio sede16_d;
	
	/**
	 * Members of the sede14_ie, sede15_ie, sede19_iema and sede20_iema groups, all deselected by
	 * setDefault.
	 */
	public Radio interna14;
	public Radio esterna14;
	public Radio interna15;
	public Radio esterna15;
	public Radio interna19;
	public Radio esterna19;
	public Radio interna20;
	public Radio esterna20;
	public Radio meso19;
	public Radio ava19;
	public Radio meso20;
	public Radio ava20;
	
	/**
	 * lesioni_si also drives the les1 and les2 boxes; setDefault deselects all six radios.
	 */
	public Radio lesioni_1;
	public Radio lesioni_2;
	public Radio lesioni_no;
	public Radio lesioni_si;
	public Radio inf_no;
	public Radio inf_si;
	
	/**
	 * setDefault selects each of these, so a reset form starts with one choice already made for
	 * each of them.
	 */
	public Radio dom1;
	public Radio dom2;
	public Radio dom3;
	public Radio dom4;
	public Radio dom5;
	public Radio dom6;
	public Radio dom7;
	public Radio dom8;		
	
	/**
	 * Each group's selected value is parsed as an integer and added to wound_punt in
	 * onCalcolaPunteggio.
	 */
	public SeldelorRadiogroup domanda1;
	public SeldelorRadiogroup domanda2;
	public SeldelorRadiogroup domanda3;
	public SeldelorRadiogroup domanda4;
	public SeldelorRadiogroup domanda5;
	public SeldelorRadiogroup domanda6;
	public SeldelorRadiogroup domanda7;
	public SeldelorRadiogroup domanda8;
			
	/**
	 * grado1 to grado16 are enabled by their site checkbox. grado17 to grado20 are never enabled
	 * or disabled by this controller.
	 */
	public SeldelorRadiogroup grado1;
	public SeldelorRadiogroup grado2;
	public SeldelorRadiogroup grado3;
	public SeldelorRadiogroup grado4;
	public SeldelorRadiogroup grado5;
	public SeldelorRadiogroup grado6;
	public SeldelorRadiogroup grado7;
	public SeldelorRadiogroup grado8;
	public SeldelorRadiogroup grado9;
	public SeldelorRadiogroup grado10;
	public SeldelorRadiogroup grado11;
	public SeldelorRadiogroup grado12;
	public SeldelorRadiogroup grado13;
	public SeldelorRadiogroup grado14;
	public SeldelorRadiogroup grado15;
	public SeldelorRadiogroup grado16;
	public SeldelorRadiogroup grado17;
	public SeldelorRadiogroup grado18;
	public SeldelorRadiogroup grado19;
	public SeldelorRadiogroup grado20;
	
	/**
	 * Secondary per-site groups, enabled together with their site's grado group, or with its text
	 * box for sites 19 and 20.
	 */
	public SeldelorRadiogroup sede2_sd;
	public SeldelorRadiogroup sede4_sd;
	public SeldelorRadiogroup sede6_sd;
	public SeldelorRadiogroup sede7_sd;
	public SeldelorRadiogroup sede8_sd;
	public SeldelorRadiogroup sede9_sd;
	public SeldelorRadiogroup sede10_sd;
	public SeldelorRadiogroup sede11_sd;
	public SeldelorRadiogroup sede14_ie;
	public SeldelorRadiogroup sede15_ie;
	public SeldelorRadiogroup sede16_sd;
	
	public SeldelorRadiogroup sede19_iema;
	public SeldelorRadiogroup sede20_iema;
	
	
	/**
	 * Today's date as text from procdate.getitaDate, shown in data_test after init, undo and new.
	 */
	String dataOggi = "";
	/**
	 * Builds the form: base initialisation, then parameters, then one of three loading paths
	 * chosen by what the caller passed in arg or dbrFromList. After that the form is frozen,
	 * data_test is set to today and the controls are synced to the loaded data. Any exception
	 * along the way is shown through doShowException rather than rethrown.
	 */
	@Override
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			// initSeldelorFormCtrl must run before the base doInitForm so that the base works with
			// this EJB and this permission key.
			super.doInitForm();
			// Must come after the base init, because it fills the inherited hParameters and the
			// isasUser that the loading paths below rely on.
			initParameters();
			
			// First path: the caller passed a folder number in arg, usually with a sheet date.
			if(arg.get("n_cartella") != null) {
				// arg holds the number as a String. A value that is not numeric throws
				// NumberFormatException, which the outer catch shows.
				n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				// Fills the history list with every sheet the EJB query returns for the parameters
				// gathered so far, including the new n_cartella.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
				// A non-blank date means a specific sheet is wanted. execSelect loads it, or
				// switches to INSERT when no row exists and the user holds INSE.
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals(""))
				{
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();
				}
				else
				{
					// With no date, the form opens on today's date, writable and with default
					// answers, waiting for the user to pick or create a sheet.
					data_scheda.setValue(new java.util.Date());
					dataScheda = UtilForBinding.getValueForIsas(new java.util.Date());
					UtilForBinding.setComponentReadOnly(tabboxWOUND,false);
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				}
					
				// data_test falls back to the sheet date when the loaded row left it empty; the
				// text assigned further down replaces it again.
				if(data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());
				
				// Records the mode chosen above so that the base duplication logic can read it
				// from hParameters.
				hParameters.put("stato", stato);
				
				// When execSelect found no row but the user can insert, the base duplication
				// starts straight away with today's sheet date as both source and target. This
				// calls the base method directly, skipping this class's onDuplicaScheda override.
				if(stato == INSERT) {
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
					
			}
			else if(dbrFromList != null) {
				// Second path: the form was opened from a list row, so the key comes from
				// dbrFromList instead of arg.
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data",((Date)dbrFromList.get("data")).toString());
				
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}
			else
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella")); 
			
			
			
			// When the base reports insert mode, the form is prepared as if the New button had
			// been pressed.
			if(isInInsert())
				onClick$btn_new();
			doFreezeForm();
			
			
			//**************************************************
			//** CONTROLLI A VIDEO ALL'AVVIO DELLA PAGINA ******
			//**************************************************
			
			//La data che appare all'inizio del form dovrà riportare la data del giorno e non quella del paziente
			dataOggi = procdate.getitaDate();
			// Replaces any date loaded into data_test with today's date as text.
			data_test.setText(dataOggi);
			
			
			//Controllare anche lo stato delle varie sedi all'inizio
			
			grado1.setDisabled(true);
			// Every site-dependent control starts disabled here; the per-site checks below then
			// enable only those whose checkbox is ticked. Without this pass the controls keep
			// whatever state the page markup gave them.
			grado2.setDisabled(true);
			grado3.setDisabled(true);
			grado4.setDisabled(true);
			grado5.setDisabled(true);
			grado6.setDisabled(true);
			grado7.setDisabled(true);
			grado8.setDisabled(true);
			grado9.setDisabled(true);
			grado10.setDisabled(true);
			grado11.setDisabled(true);
			grado12.setDisabled(true);
			grado13.setDisabled(true);
			grado14.setDisabled(true);
			grado15.setDisabled(true);
			grado16.setDisabled(true);
			
			sede2_sd.setDisabled(true);
			sede4_sd.setDisabled(true);
			sede6_sd.setDisabled(true);
			sede7_sd.setDisabled(true);
			sede8_sd.setDisabled(true);
			sede9_sd.setDisabled(true);
			sede10_sd.setDisabled(true);
			sede11_sd.setDisabled(true);
			testo12.setDisabled(true);
			testo13.setDisabled(true);
			sede14_ie.setDisabled(true);
			sede15_ie.setDisabled(true);
			sede16_sd.setDisabled(true);
			testo17.setDisabled(true);
			testo18.setDisabled(true);
			testo19.setDisabled(true);
			testo20.setDisabled(true);
			sede19_iema.setDisabled(true);
			sede20_iema.setDisabled(true);
			les1.setDisabled(true);
			les2.setDisabled(true);
			
			// From here each site is checked in turn. Sites 1, 3 and 5 have only a grado group;
			// sites 2, 4 and 6 to 16 add a side or inner/outer group, or a text box for 12 and 13.
			// Sites 17 and 18 gate only a text box, and 19 and 20 gate an iema group and a text
			// box.
			if(sede1.isChecked() == false)
			grado1.setDisabled(true);
			else
			grado1.setDisabled(false);
			
			if(sede2.isChecked() == false)
			{
				grado2.setDisabled(true);
				sede2_sd.setDisabled(true);
			}
			else
			{
				grado2.setDisabled(false);
				sede2_sd.setDisabled(false);		
			}
			
			if(sede3.isChecked() == false)
			grado3.setDisabled(true);
			else
			grado3.setDisabled(false);
			
			if(sede4.isChecked() == false)
			{
				grado4.setDisabled(true);
				sede4_sd.setDisabled(true);
			}
			else
			{
				grado4.setDisabled(false);
				sede4_sd.setDisabled(false);
			}
			
			if(sede5.isChecked() == false)
			grado5.setDisabled(true);
			else
			grado5.setDisabled(false);
			
			if(sede6.isChecked() == false)
			{
				grado6.setDisabled(true);
				sede6_sd.setDisabled(true);
			}
			else
			{
				grado6.setDisabled(false);
				sede6_sd.setDisabled(false);
			}
			
			if(sede7.isChecked() == false)
			{
				grado7.setDisabled(true);
				sede7_sd.setDisabled(true);
			}
			else
			{
				grado7.setDisabled(false);
				sede7_sd.setDisabled(false);
			}
			
			if(sede8.isChecked() == false)
			{
				grado8.setDisabled(true);
				sede8_sd.setDisabled(true);
			}
			else
			{
				grado8.setDisabled(false);
				sede8_sd.setDisabled(false);
			}
			
			if(sede9.isChecked() == false)
			{
				grado9.setDisabled(true);
				sede9_sd.setDisabled(true);
			}
			else
			{
				grado9.setDisabled(false);
				sede9_sd.setDisabled(false);
			}
			
			if(sede10.isChecked() == false)
			{
				grado10.setDisabled(true);
				sede10_sd.setDisabled(true);
			}
			else
			{
				grado10.setDisabled(false);
				sede10_sd.setDisabled(false);
			}
			
			if(sede11.isChecked() == false)
			{
				grado11.setDisabled(true);
				sede11_sd.setDisabled(true);
			}
			else
			{
				grado11.setDisabled(false);
				sede11_sd.setDisabled(false);
			}
			
			if(sede12.isChecked() == false)
			{
				grado12.setDisabled(true);
				testo12.setDisabled(true);
			}
			else
				{
					grado12.setDisabled(false);
					testo12.setDisabled(false);
				}
			
			if(sede13.isChecked() == false)
			{
				grado13.setDisabled(true);
				testo13.setDisabled(true);
			}
			else
			{
				grado13.setDisabled(false);
				testo13.setDisabled(false);
			}
			
			if(sede14.isChecked() == false)
			{
				grado14.setDisabled(true);
				sede14_ie.setDisabled(true);
			}
			else
			{
				grado14.setDisabled(false);
				sede14_ie.setDisabled(false);
			}
			
			if(sede15.isChecked() == false)
			{
				grado15.setDisabled(true);
				sede15_ie.setDisabled(true);
			}
			else
			{
				grado15.setDisabled(false);
				sede15_ie.setDisabled(false);
			}
			
			if(sede16.isChecked() == false)
			{
				grado16.setDisabled(true);
				sede16_sd.setDisabled(true);
			}
			else
			{
				grado16.setDisabled(false);
				sede16_sd.setDisabled(false);
			}
			
			if(sede17.isChecked() == false)
			testo17.setDisabled(true);
			else
			testo17.setDisabled(false);
			
			if(sede18.isChecked() == false)
			testo18.setDisabled(true);
			else
			testo18.setDisabled(false);
			
			if(sede19.isChecked() == false)
			{
				sede19_iema.setDisabled(true);
				testo19.setDisabled(true);
			}
			else
			{
				sede19_iema.setDisabled(false);
				testo19.setDisabled(false);
			}
			
			
			if(sede20.isChecked() == false)
			{
				sede20_iema.setDisabled(true);
				testo20.setDisabled(true);
			}
			else
			{
				sede20_iema.setDisabled(false);
				testo20.setDisabled(false);
			}
			
			// The lesion-number boxes follow lesioni_si, so a loaded sheet with lesioni_si set
			// shows them writable.
			if(lesioni_si.isChecked() == false)
			{
				les1.setDisabled(true);
				les2.setDisabled(true);
			}
			else
				{
					les1.setDisabled(false);
					les2.setDisabled(false);
				}
		} catch (Exception e) {
				// Errors are shown to the user and the form stays open in whatever state it
				// reached.
				doShowException(e);
		}
	}


	//Questi onCheck abilitano o disabilitano i campi collegati a ciascuna sede a seconda che la checkbox sia selezionata
		
		
		
		public void onCheck$sede1(Event e){
			// Following the ZK event$id naming, this runs on the onCheck of sede1 and applies the
			// same rule as the sync blocks, enabling grado1 only while the box is ticked.
			if(sede1.isChecked() == false)
			{
			grado1.setDisabled(true);
			}
			else
			{
			grado1.setDisabled(false);
			}
		}
		
		public void onCheck$sede2(Event e){
			// Sites with a side group enable or disable the grado group and the side group
			// together.
			if(sede2.isChecked() == false)
			{
			grado2.setDisabled(true);
			sede2_sd.setDisabled(true);
			}
			else
			{
			grado2.setDisabled(false);
			sede2_sd.setDisabled(false);
			}
		}
		
		public void onCheck$sede3(Event e){
			if(sede3.isChecked() == false)
			{
			grado3.setDisabled(true);
			}
			else
			{
			grado3.setDisabled(false);
			}
		}	
		
		public void onCheck$sede4(Event e){
			if(sede4.isChecked() == false)
			{
			grado4.setDisabled(true);
			sede4_sd.setDisabled(true);
			}
			else
			{
			grado4.setDisabled(false);
			sede4_sd.setDisabled(false);
			}
		}	
	
		public void onCheck$sede5(Event e){
			if(sede5.isChecked() == false)
			{
			grado5.setDisabled(true);
			}
			else
			{
			grado5.setDisabled(false);
			}
		}	
	
		public void onCheck$sede6(Event e){
			if(sede6.isChecked() == false)
			{
			grado6.setDisabled(true);
			sede6_sd.setDisabled(true);
			}
			else
			{
			grado6.setDisabled(false);
			sede6_sd.setDisabled(false);
			}
		}	
	
		public void onCheck$sede7(Event e){
			if(sede7.isChecked() == false)
			{
			grado7.setDisabled(true);
			sede7_sd.setDisabled(true);
			}
			else
			{
			grado7.setDisabled(false);
			sede7_sd.setDisabled(false);
			}
		}	
	
		public void onCheck$sede8(Event e){
			if(sede8.isChecked() == false)
			{
			grado8.setDisabled(true);
			sede8_sd.setDisabled(true);
			}
			else
			{
			grado8.setDisabled(false);
			sede8_sd.setDisabled(false);
			}
		}	
	
		public void onCheck$sede9(Event e){
			if(sede9.isChecked() == false)
			{
			grado9.setDisabled(true);
			sede9_sd.setDisabled(true);
			}
			else
			{
			grado9.setDisabled(false);
			sede9_sd.setDisabled(false);
			}
		}	
		
		public void onCheck$sede10(Event e){
			if(sede10.isChecked() == false)
			{
			grado10.setDisabled(true);
			sede10_sd.setDisabled(true);
			}
			else
			{
			grado10.setDisabled(false);
			sede10_sd.setDisabled(false);
			}
		}	
		
		public void onCheck$sede11(Event e){
			if(sede11.isChecked() == false)
			{
			grado11.setDisabled(true);
			sede11_sd.setDisabled(true);
			}
			else
			{
			grado11.setDisabled(false);
			sede11_sd.setDisabled(false);
			}
		}	
		
		public void onCheck$sede12(Event e){
			// Sites 12 and 13 pair their grado group with a free-text box instead of a side group.
			if(sede12.isChecked() == false)
			{
			grado12.setDisabled(true);
			testo12.setDisabled(true);
			}
			else
			{
			grado12.setDisabled(false);
			testo12.setDisabled(false);
			}
		}	
		
		public void onCheck$sede13(Event e){
			if(sede13.isChecked() == false)
			{
			grado13.setDisabled(true);
			testo13.setDisabled(true);
			}
			else
			{
			grado13.setDisabled(false);
			testo13.setDisabled(false);
			}
		}	
		
		public void onCheck$sede14(Event e){
			if(sede14.isChecked() == false)
			{
			grado14.setDisabled(true);
			sede14_ie.setDisabled(true);
			}
			else
			{
			grado14.setDisabled(false);
			sede14_ie.setDisabled(false);
			}
		}	

		public void onCheck$sede15(Event e){
			if(sede15.isChecked() == false)
			{
			grado15.setDisabled(true);
			sede15_ie.setDisabled(true);
			}
			else
			{
			grado15.setDisabled(false);
			sede15_ie.setDisabled(false);
			}
		}	

		public void onCheck$sede16(Event e){
			if(sede16.isChecked() == false)
			{
			grado16.setDisabled(true);
			sede16_sd.setDisabled(true);
			}
			else
			{
			grado16.setDisabled(false);
			sede16_sd.setDisabled(false);
			}
		}	

		public void onCheck$sede17(Event e){
			// Sites 17 and 18 gate only a text box; no grado group is touched.
			if(sede17.isChecked() == false)
			testo17.setDisabled(true);
			else
			testo17.setDisabled(false);
		}	
	
		public void onCheck$sede18(Event e){
			if(sede18.isChecked() == false)
			testo18.setDisabled(true);
			else
			testo18.setDisabled(false);
		}
		
		public void onCheck$sede19(Event e){
			// Sites 19 and 20 gate their iema group and text box, and leave grado19 and grado20
			// alone.
			if(sede19.isChecked() == false)
			{
			sede19_iema.setDisabled(true);
			testo19.setDisabled(true);
			}
			else
			{
			sede19_iema.setDisabled(false);
			testo19.setDisabled(false);
			}
		}
		
		public void onCheck$sede20(Event e){
			if(sede20.isChecked() == false)
			{
			sede20_iema.setDisabled(true);
			testo20.setDisabled(true);
			}
			else
			{
			sede20_iema.setDisabled(false);
			testo20.setDisabled(false);
			}
		}
		
		public void onCheck$lesioni_si(Event e){
			// Keeps les1 and les2 writable only while lesioni_si is the selected lesion answer.
			if(lesioni_si.isChecked() == false)
			{
				les1.setDisabled(true);
				les2.setDisabled(true);
			}
			else
			{
				les1.setDisabled(false);
				les2.setDisabled(false);
			}
		}
		
	//--------------------------------------------------

	
	private void setStato(int state) throws Exception {
		// Applies a mode to the buttons and the duplication panel, then stores it in stato. A
		// read-only scale forces CONSULTA whatever mode was asked for. For example,
		// setStato(INSERT) on a read-only scale applies none of the INSERT branch, makes the form
		// read-only, refreshes the history button and leaves stato at CONSULTA.
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		// The read-only check wins over the caller's request, so no edit button is ever enabled on
		// a read-only scale.
		if (isScalaSoloLettura) {
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		 // WAIT: only New and the duplication panel follow the user's INSE right; Save and Delete
		 // stay off until a sheet is loaded or created.
		 if(state == WAIT) 
		 {
				btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			 	data_scheda.setValue(new java.util.Date());
				// The duplication panel is enabled only when the user may insert, because
				// duplicating creates a new sheet.
				super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
				btn_delete.setDisabled(true);
				btn_save.setDisabled(true);
		 }
		 else if(state == INSERT) 
		 {
			 	// INSERT: the folder is locked and Save is enabled, while Delete stays off because
			 	// the row does not exist yet.
			 	n_cartella.setDisabled(true);
			 	btn_new.setDisabled(true);
				btn_save.setDisabled(false);
				btn_delete.setDisabled(true);
				super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
		}
		 	else if(state == UPDATE_DELETE) 
		 	{
			 	// UPDATE_DELETE: the key fields (folder and date) are locked, so an edit cannot
			 	// move the row to another key; Save and Delete are both available.
			 	n_cartella.setDisabled(true);
			 	btn_new.setDisabled(true);
			 	super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
				data_scheda.setDisabled(true);

				btn_save.setDisabled(false);
				btn_delete.setDisabled(false);
		 	}
		
		// Only NONE and CONSULTA call setReadOnly(true). The other modes never call
		// setReadOnly(false), so callers that need writable fields call it themselves, as
		// onSelect$storico_schede does.
		if (state == NONE || state == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		// stored after the branches, so it reflects the CONSULTA override rather than the
		// requested value.
		stato = state;
		logger.debug("STATO" + state);
	}

	/**
	 * Resets every answer control to its empty state and re-enables the sheet date. It changes no
	 * enabled/disabled state of the site controls, so callers run a sync pass afterwards.
	 */
	private void setDefault() {
		data_scheda.setDisabled(false);
		// Clears data_test; the callers that want today's date set the text again afterwards.
		data_test.setText(null);
		//Inserito per ripulire i capmpi non checkbox
		testo12.setText("");
		testo13.setText("");
		testo17.setText("");
		testo18.setText("");
		testo19.setText("");
		testo20.setText("");
		
		
		// All twenty sites are unticked, so a sync pass right after this disables every
		// site-dependent control.
		sede1.setChecked(false);
		sede2.setChecked(false);
		sede3.setChecked(false);
		sede4.setChecked(false);
		sede5.setChecked(false);
		sede6.setChecked(false);
		sede7.setChecked(false);
		sede8.setChecked(false);
		sede9.setChecked(false);
		sede10.setChecked(false);
		sede11.setChecked(false);
		sede12.setChecked(false);
		sede13.setChecked(false);
		sede14.setChecked(false);
		sede15.setChecked(false);
		sede16.setChecked(false);
		sede17.setChecked(false);
		sede18.setChecked(false);
		sede19.setChecked(false);
		sede20.setChecked(false);
		
		// Rows 1 to 16 are reset radio by radio, four radios per row.
		grado1_1.setSelected(false);
		grado1_2.setSelected(false);
		grado1_3.setSelected(false);
		grado1_4.setSelected(false);
		grado2_1.setSelected(false);
		grado2_2.setSelected(false);
		grado2_3.setSelected(false);
		grado2_4.setSelected(false);
		grado3_1.setSelected(false);
		grado3_2.setSelected(false);
		grado3_3.setSelected(false);
		grado3_4.setSelected(false);
		grado4_1.setSelected(false);
		grado4_2.setSelected(false);
		grado4_3.setSelected(false);
		grado4_4.setSelected(false);
		grado5_1.setSelected(false);
		grado5_2.setSelected(false);
		grado5_3.setSelected(false);
		grado5_4.setSelected(false);
		grado6_1.setSelected(false);
		grado6_2.setSelected(false);
		grado6_3.setSelected(false);
		grado6_4.setSelected(false);
		grado7_1.setSelected(false);
		grado7_2.setSelected(false);
		grado7_3.setSelected(false);
		grado7_4.setSelected(false);	
		grado8_1.setSelected(false);
		grado8_2.setSelected(false);
		grado8_3.setSelected(false);
		grado8_4.setSelected(false);
		grado9_1.setSelected(false);
		grado9_2.setSelected(false);
		grado9_3.setSelected(false);
		grado9_4.setSelected(false);
		grado10_1.setSelected(false);
		grado10_2.setSelected(false);
		grado10_3.setSelected(false);
		grado10_4.setSelected(false);
		grado11_1.setSelected(false);
		grado11_2.setSelected(false);
		grado11_3.setSelected(false);
		grado11_4.setSelected(false);
		grado12_1.setSelected(false);
		grado12_2.setSelected(false);
		grado12_3.setSelected(false);
		grado12_4.setSelected(false);
		grado13_1.setSelected(false);
		grado13_2.setSelected(false);
		grado13_3.setSelected(false);
		grado13_4.setSelected(false);
		grado14_1.setSelected(false);
		grado14_2.setSelected(false);
		grado14_3.setSelected(false);
		grado14_4.setSelected(false);
		grado15_1.setSelected(false);
		grado15_2.setSelected(false);
		grado15_3.setSelected(false);
		grado15_4.setSelected(false);
		grado16_1.setSelected(false);
		grado16_2.setSelected(false);
		grado16_3.setSelected(false);
		grado16_4.setSelected(false);
		
		
		// Sixteen radios, one per site 1 to 16, are deselected.
		no_stadio1.setSelected(false);
		no_stadio2.setSelected(false);
		no_stadio3.setSelected(false);
		no_stadio4.setSelected(false);
		no_stadio5.setSelected(false);
		no_stadio6.setSelected(false);
		no_stadio7.setSelected(false);
		no_stadio8.setSelected(false);
		no_stadio9.setSelected(false);
		no_stadio10.setSelected(false);
		no_stadio11.setSelected(false);
		no_stadio12.setSelected(false);
		no_stadio13.setSelected(false);
		no_stadio14.setSelected(false);
		no_stadio15.setSelected(false);
		no_stadio16.setSelected(false);
		
		sede2_s.setSelected(false);
		sede2_d.setSelected(false);
		sede4_s.setSelected(false);
		sede4_d.setSelected(false);
		sede6_s.setSelected(false);
		sede6_d.setSelected(false);
		sede7_s.setSelected(false);
		sede7_d.setSelected(false);
		sede8_s.setSelected(false);
		sede8_d.setSelected(false);
		sede9_s.setSelected(false);
		sede9_d.setSelected(false);
		sede10_s.setSelected(false);
		sede10_d.setSelected(false);
		sede11_s.setSelected(false);
		sede11_d.setSelected(false);
		sede16_s.setSelected(false);
		sede16_d.setSelected(false);
		
		interna14.setSelected(false);
		esterna14.setSelected(false);
		interna15.setSelected(false);
		esterna15.setSelected(false);
		interna19.setSelected(false);
		esterna19.setSelected(false);
		interna20.setSelected(false);
		esterna20.setSelected(false);
		meso19.setSelected(false);
		ava19.setSelected(false);
		meso20.setSelected(false);
		ava20.setSelected(false);
		
		// Clears the lesion counters along with their radios, so les1 and les2 are empty whenever
		// lesioni_si is unselected.
		lesioni_1.setSelected(false);
		lesioni_2.setSelected(false);
		les1.setText("");
		les2.setText("");
		lesioni_no.setSelected(false);
		lesioni_si.setSelected(false);
		inf_no.setSelected(false);
		inf_si.setSelected(false);
		
		// Unlike every other radio here, these are selected rather than cleared, giving a default
		// answer to each of them.
		dom1.setSelected(true);
		dom2.setSelected(true);
		dom3.setSelected(true);
		dom4.setSelected(true);
		dom5.setSelected(true);
		dom6.setSelected(true);
		dom7.setSelected(true);
		dom8.setSelected(true);
	}


	
	/**
	 * Loads the sheet for the date in data_scheda and sets the mode from the result. It returns
	 * NONE (-1) when there is no date or the query throws. It returns 1 when a row was found or
	 * when insert mode was entered, and 0 when nothing was found and the user lacks INSE; for
	 * example, a missing row with INSE gives INSERT mode and 1.
	 */
	private int execSelect() throws Exception {
		try {
			// Without a date there is no key to query, so the mode is left unchanged.
			if(data_scheda.getValue() == null)
				return NONE;
			// The date is converted to the ISAS string form and stored both in dataScheda and in
			// hParameters before the keyed query.
			dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
			hParameters.put("data", dataScheda);
			this.doQueryKeySuEJB();
		} catch(Exception e) {
			// Any query failure is reported as missing read rights. stato is assigned directly, so
			// the buttons keep their previous enabled state.
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return NONE;
		}
		int count = 1;

		// A found row is copied into the components and opened for update or delete.
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			// Without the INSE right the user is told nothing was found and the form waits; with
			// it, the empty sheet becomes a new one.
			if(!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
			} else {
				setStato(INSERT);
				if(data_scheda == null) {
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
			}
		}
		return count;
	}

	/**
	 * Only makes the form read-only; unlike setStato, it neither changes stato nor refreshes the
	 * history button.
	 */
	private void setConsulta() throws Exception {
		setReadOnly(true);
	}

	/**
	 * Gathers the context for every query: login, container, user, case dates, the optional tempoT
	 * and the logged-in operator. Each value found is copied into hParameters under the key the
	 * EJB expects.
	 */
	private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();

		// Prefers the container passed to this form, falling back to the current container from
		// UtilForContainerGen.
		contCtr = super.seldelorContainerCtrl;
		if(contCtr == null)
			contCtr = UtilForContainerGen.getContainerCorr();

		// Set only once per controller, so later calls keep the first user fetched.
		if(isasUser == null)
			isasUser = getProfile().getIsasUser();

		// Each case date is copied only when the container holds it, so a missing key leaves both
		// the field and hParameters untouched.
		if(contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
			dataInizio = (String) contCtr.hashChiaveValore.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}
			
		if(contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
			dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		}
        	
		if(contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
			dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}
        
		// tempoT is mapped to the "tempo_t" key.
		if(arg.containsKey("tempoT")) {
			tempoT = (String) arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		}
		
		// The operator code and surname come from the profile, are shown on the form, and are sent
		// as cod_operatore and desc_operatore.
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
			
		String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
			
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	/**
	 * Returns 1 when dataConfr lies between dataInizio and dataFine, both ends included, and -1
	 * otherwise. A null end date leaves the range open. For example, start 2 and compare 2 gives 1
	 * because before is false on equal dates, while compare 1 gives -1 and logs an error.
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		if ((dtCfr.before(dtI) == false && (dtF == null || dtCfr.after(dtF) == false))){
			return 1;
		} else  {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}
	}   

	/**
	 * Asks the EJB, through query_insert, whether a sheet exists for the current key. A row marked
	 * "insert" means a new sheet: the method returns 0 and the form goes to INSERT. Any other row
	 * makes it return 1 and ask the user whether to open the stored sheet. On failure it returns
	 * -1 in WAIT.
	 */
	public int execInsert() throws Exception {
		// The date is refreshed from the picker only when one is set; otherwise the earlier value
		// in hParameters is used.
		if(data_scheda.getValue() != null) {
			dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());			
			hParameters.put("data", dataScheda);
		}
		
		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch(Exception e) {
			setStato(WAIT);
			return -1;
		}
		int count = 0;

		if(currentIsasRecord != null) {
			// The "insert" string is replaced by the INSERT code before the row is written to the
			// components, so the bound state field gets the numeric mode.
			if(currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
				count = 0;
				currentIsasRecord.put("stato", new Integer(INSERT));
			} else
				count = 1;
			// The probe row is shown and then dropped, so currentIsasRecord holds no row for a
			// sheet that has not been saved.
			doWriteBeanToComponents();
			setReadOnly(false);
			currentIsasRecord = null;
		}

		if(count == 0) 
			setStato(INSERT);
		else 
		{
			// The dialog is asynchronous: this method has already returned 1 by the time the
			// listener runs. On Yes the stored sheet is reloaded and opened for update; on any
			// other answer the form goes back to WAIT.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					if("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if(btn_delete != null)
							btn_delete.setDisabled(false);
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					} else
						setStato(WAIT);
				}});
		}	
		
		return count;
	}

	private Component creaSchedaValutazioneDaTipo(String nCartella, Date dataScheda, String tipoScheda) throws ISASMisuseException {
		Component comp = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("n_cartella", nCartella);
		map.put("data", UtilForBinding.getValueForIsas(dataScheda));
		map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl"));
		map.put("seldelorContainerCtrl", seldelorContainerCtrl);
		
		return comp;
	}	
	
	/**
	 * Requires both the folder number and the sheet date; when either is missing it shows the
	 * required-field message and returns false. data_test gets the sheet date first when it is
	 * empty.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {		
		if(data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());
		

		boolean check = (n_cartella.getValue() != null) && (data_scheda.getValue() != null);		
		if(!check)
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg")); 

		return check;
	}
	
	/**
	 * Discards the current edits: the answers are reset, the form returns to WAIT, today's date is
	 * shown and the site controls are resynced.
	 */
	public void onClick$btn_undo() {
		try {
			setDefault();
			setStato(WAIT);
		//Per far apparire la data corrente
		dataOggi = procdate.getitaDate();
		data_test.setText(dataOggi);
			
					// After setDefault every site is unticked and lesioni_si is unselected, so
					// each check below takes its disable branch.
					if(sede1.isChecked() == false)
					grado1.setDisabled(true);
					else
					grado1.setDisabled(false);
					
					if(sede2.isChecked() == false)
					{
						grado2.setDisabled(true);
						sede2_sd.setDisabled(true);
					}
					else
					{
						grado2.setDisabled(false);
						sede2_sd.setDisabled(false);		
					}
					
					if(sede3.isChecked() == false)
					grado3.setDisabled(true);
					else
					grado3.setDisabled(false);
					
					if(sede4.isChecked() == false)
					{
						grado4.setDisabled(true);
						sede4_sd.setDisabled(true);
					}
					else
					{
						grado4.setDisabled(false);
						sede4_sd.setDisabled(false);
					}
					
					if(sede5.isChecked() == false)
					grado5.setDisabled(true);
					else
					grado5.setDisabled(false);
					
					if(sede6.isChecked() == false)
					{
						grado6.setDisabled(true);
						sede6_sd.setDisabled(true);
					}
					else
					{
						grado6.setDisabled(false);
						sede6_sd.setDisabled(false);
					}
					
					if(sede7.isChecked() == false)
					{
						grado7.setDisabled(true);
						sede7_sd.setDisabled(true);
					}
					else
					{
						grado7.setDisabled(false);
						sede7_sd.setDisabled(false);
					}
					
					if(sede8.isChecked() == false)
					{
						grado8.setDisabled(true);
						sede8_sd.setDisabled(true);
					}
					else
					{
						grado8.setDisabled(false);
						sede8_sd.setDisabled(false);
					}
					
					if(sede9.isChecked() == false)
					{
						grado9.setDisabled(true);
						sede9_sd.setDisabled(true);
					}
					else
					{
						grado9.setDisabled(false);
						sede9_sd.setDisabled(false);
					}
					
					if(sede10.isChecked() == false)
					{
						grado10.setDisabled(true);
						sede10_sd.setDisabled(true);
					}
					else
					{
						grado10.setDisabled(false);
						sede10_sd.setDisabled(false);
					}
					
					if(sede11.isChecked() == false)
					{
						grado11.setDisabled(true);
						sede11_sd.setDisabled(true);
					}
					else
					{
						grado11.setDisabled(false);
						sede11_sd.setDisabled(false);
					}
					
					if(sede12.isChecked() == false)
					{
						grado12.setDisabled(true);
						testo12.setDisabled(true);
					}
					else
						{
							grado12.setDisabled(false);
							testo12.setDisabled(false);
						}
					
					if(sede13.isChecked() == false)
					{
						grado13.setDisabled(true);
						testo13.setDisabled(true);
					}
					else
					{
						grado13.setDisabled(false);
						testo13.setDisabled(false);
					}
					
					if(sede14.isChecked() == false)
					{
						grado14.setDisabled(true);
						sede14_ie.setDisabled(true);
					}
					else
					{
						grado14.setDisabled(false);
						sede14_ie.setDisabled(false);
					}
					
					if(sede15.isChecked() == false)
					{
						grado15.setDisabled(true);
						sede15_ie.setDisabled(true);
					}
					else
					{
						grado15.setDisabled(false);
						sede15_ie.setDisabled(false);
					}
					
					if(sede16.isChecked() == false)
					{
						grado16.setDisabled(true);
						sede16_sd.setDisabled(true);
					}
					else
					{
						grado16.setDisabled(false);
						sede16_sd.setDisabled(false);
					}
					
					if(sede17.isChecked() == false)
					testo17.setDisabled(true);
					else
					testo17.setDisabled(false);
					
					if(sede18.isChecked() == false)
					testo18.setDisabled(true);
					else
					testo18.setDisabled(false);
					
					if(sede19.isChecked() == false)
					{
						sede19_iema.setDisabled(true);
						testo19.setDisabled(true);
					}
					else
					{
						sede19_iema.setDisabled(false);
						testo19.setDisabled(false);
					}
					
					
					if(sede20.isChecked() == false)
					{
						sede20_iema.setDisabled(true);
						testo20.setDisabled(true);
					}
					else
					{
						sede20_iema.setDisabled(false);
						testo20.setDisabled(false);
					}
					
					if(lesioni_si.isChecked() == false)
					{
						les1.setDisabled(true);
						les2.setDisabled(true);
					}
					else
						{
							les1.setDisabled(false);
							les2.setDisabled(false);
						}
			// Dropping the loaded row means a later print or save no longer sees the abandoned
			// sheet.
			currentIsasRecord = null;
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Reads the latest valuation date for the case with tempo_t forced to "0" and stores it in the
	 * container under dt_valuazione's key, dt_valutazione.
	 */
	private void aggiornaDtValutazione() throws Exception {
		// The container map is cloned so that forcing tempo_t does not change the map shared with
		// other forms.
		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0");

		String data_valutazione = this.invokeGenericSuEJB(myEJB, datiCaso, "leggiLastValutazione").toString();
		contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
	}

	@Override
	public void doDeleteForm() {
		try {
			// Deletion is left to the base class; this override only shows any error through
			// doShowException.
			super.doDeleteForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}


	/**
	 * Starts a new sheet: it probes the key with execInsert, clears the answers, freezes the form,
	 * shows today's date and resyncs the site controls.
	 */
	public void onClick$btn_new() {
		try {
			execInsert();
			// The form is cleared after execInsert returns. When execInsert opened its dialog, a
			// Yes answer later reloads the stored sheet into the cleared fields.
			setDefault();
			doFreezeForm();
			
			//Per far apparire la data corrente
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
			
					// All sites are unticked after setDefault, so this pass leaves every
					// site-dependent control disabled.
					if(sede1.isChecked() == false)
					grado1.setDisabled(true);
					else
					grado1.setDisabled(false);
					
					if(sede2.isChecked() == false)
					{
						grado2.setDisabled(true);
						sede2_sd.setDisabled(true);
					}
					else
					{
						grado2.setDisabled(false);
						sede2_sd.setDisabled(false);		
					}
					
					if(sede3.isChecked() == false)
					grado3.setDisabled(true);
					else
					grado3.setDisabled(false);
					
					if(sede4.isChecked() == false)
					{
						grado4.setDisabled(true);
						sede4_sd.setDisabled(true);
					}
					else
					{
						grado4.setDisabled(false);
						sede4_sd.setDisabled(false);
					}
					
					if(sede5.isChecked() == false)
					grado5.setDisabled(true);
					else
					grado5.setDisabled(false);
					
					if(sede6.isChecked() == false)
					{
						grado6.setDisabled(true);
						sede6_sd.setDisabled(true);
					}
					else
					{
						grado6.setDisabled(false);
						sede6_sd.setDisabled(false);
					}
					
					if(sede7.isChecked() == false)
					{
						grado7.setDisabled(true);
						sede7_sd.setDisabled(true);
					}
					else
					{
						grado7.setDisabled(false);
						sede7_sd.setDisabled(false);
					}
					
					if(sede8.isChecked() == false)
					{
						grado8.setDisabled(true);
						sede8_sd.setDisabled(true);
					}
					else
					{
						grado8.setDisabled(false);
						sede8_sd.setDisabled(false);
					}
					
					if(sede9.isChecked() == false)
					{
						grado9.setDisabled(true);
						sede9_sd.setDisabled(true);
					}
					else
					{
						grado9.setDisabled(false);
						sede9_sd.setDisabled(false);
					}
					
					if(sede10.isChecked() == false)
					{
						grado10.setDisabled(true);
						sede10_sd.setDisabled(true);
					}
					else
					{
						grado10.setDisabled(false);
						sede10_sd.setDisabled(false);
					}
					
					if(sede11.isChecked() == false)
					{
						grado11.setDisabled(true);
						sede11_sd.setDisabled(true);
					}
					else
					{
						grado11.setDisabled(false);
						sede11_sd.setDisabled(false);
					}
					
					if(sede12.isChecked() == false)
					{
						grado12.setDisabled(true);
						testo12.setDisabled(true);
					}
					else
						{
							grado12.setDisabled(false);
							testo12.setDisabled(false);
						}
					
					if(sede13.isChecked() == false)
					{
						grado13.setDisabled(true);
						testo13.setDisabled(true);
					}
					else
					{
						grado13.setDisabled(false);
						testo13.setDisabled(false);
					}
					
					if(sede14.isChecked() == false)
					{
						grado14.setDisabled(true);
						sede14_ie.setDisabled(true);
					}
					else
					{
						grado14.setDisabled(false);
						sede14_ie.setDisabled(false);
					}
					
					if(sede15.isChecked() == false)
					{
						grado15.setDisabled(true);
						sede15_ie.setDisabled(true);
					}
					else
					{
						grado15.setDisabled(false);
						sede15_ie.setDisabled(false);
					}
					
					if(sede16.isChecked() == false)
					{
						grado16.setDisabled(true);
						sede16_sd.setDisabled(true);
					}
					else
					{
						grado16.setDisabled(false);
						sede16_sd.setDisabled(false);
					}
					
					if(sede17.isChecked() == false)
					testo17.setDisabled(true);
					else
					testo17.setDisabled(false);
					
					if(sede18.isChecked() == false)
					testo18.setDisabled(true);
					else
					testo18.setDisabled(false);
					
					if(sede19.isChecked() == false)
					{
						sede19_iema.setDisabled(true);
						testo19.setDisabled(true);
					}
					else
					{
						sede19_iema.setDisabled(false);
						testo19.setDisabled(false);
					}
					
					
					if(sede20.isChecked() == false)
					{
						sede20_iema.setDisabled(true);
						testo20.setDisabled(true);
					}
					else
					{
						sede20_iema.setDisabled(false);
						testo20.setDisabled(false);
					}
					
					if(lesioni_si.isChecked() == false)
					{
						les1.setDisabled(true);
						les2.setDisabled(true);
					}
					else
						{
							les1.setDisabled(false);
							les2.setDisabled(false);
						}
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}

	@Override
	public void onClick$btn_save() {
		try {
			// The score is computed first so that wound_punt holds the current sum when the base
			// save runs. If any domanda value cannot be parsed, the exception skips the save and
			// is shown.
			onCalcolaPunteggio();
			super.onClick$btn_save();
			// Only a newly inserted sheet changes the history, so the list is reloaded only in
			// INSERT mode.
			if(stato == INSERT) {
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			}
			doFreezeForm();
			
			// Printing is enabled after a save, since a stored sheet now exists.
			btn_print.setDisabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}

	/**
	 * Copies the sheet into the date chosen in data_scheda_new through the base duplication, then
	 * enables Save and resyncs the site controls with whatever the base wrote into the components.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			arg.put("nomeScheda", nomeScheda);
			// Both the target and the current sheet date are set to the new date, so the base
			// works with the duplicate under that date.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			// The container passed in arg is the one resolved by initParameters, which may be the
			// fallback from UtilForContainerGen.
			super.onDuplicaScheda(evt);
			// Saving becomes possible after duplication, whatever mode the form was in.
			btn_save.setDisabled(false);
			
					if(sede1.isChecked() == false)
					grado1.setDisabled(true);
					else
					grado1.setDisabled(false);
					
					if(sede2.isChecked() == false)
					{
						grado2.setDisabled(true);
						sede2_sd.setDisabled(true);
					}
					else
					{
						grado2.setDisabled(false);
						sede2_sd.setDisabled(false);		
					}
					
					if(sede3.isChecked() == false)
					grado3.setDisabled(true);
					else
					grado3.setDisabled(false);
					
					if(sede4.isChecked() == false)
					{
						grado4.setDisabled(true);
						sede4_sd.setDisabled(true);
					}
					else
					{
						grado4.setDisabled(false);
						sede4_sd.setDisabled(false);
					}
					
					if(sede5.isChecked() == false)
					grado5.setDisabled(true);
					else
					grado5.setDisabled(false);
					
					if(sede6.isChecked() == false)
					{
						grado6.setDisabled(true);
						sede6_sd.setDisabled(true);
					}
					else
					{
						grado6.setDisabled(false);
						sede6_sd.setDisabled(false);
					}
					
					if(sede7.isChecked() == false)
					{
						grado7.setDisabled(true);
						sede7_sd.setDisabled(true);
					}
					else
					{
						grado7.setDisabled(false);
						sede7_sd.setDisabled(false);
					}
					
					if(sede8.isChecked() == false)
					{
						grado8.setDisabled(true);
						sede8_sd.setDisabled(true);
					}
					else
					{
						grado8.setDisabled(false);
						sede8_sd.setDisabled(false);
					}
					
					if(sede9.isChecked() == false)
					{
						grado9.setDisabled(true);
						sede9_sd.setDisabled(true);
					}
					else
					{
						grado9.setDisabled(false);
						sede9_sd.setDisabled(false);
					}
					
					if(sede10.isChecked() == false)
					{
						grado10.setDisabled(true);
						sede10_sd.setDisabled(true);
					}
					else
					{
						grado10.setDisabled(false);
						sede10_sd.setDisabled(false);
					}
					
					if(sede11.isChecked() == false)
					{
						grado11.setDisabled(true);
						sede11_sd.setDisabled(true);
					}
					else
					{
						grado11.setDisabled(false);
						sede11_sd.setDisabled(false);
					}
					
					if(sede12.isChecked() == false)
					{
						grado12.setDisabled(true);
						testo12.setDisabled(true);
					}
					else
						{
							grado12.setDisabled(false);
							testo12.setDisabled(false);
						}
					
					if(sede13.isChecked() == false)
					{
						grado13.setDisabled(true);
						testo13.setDisabled(true);
					}
					else
					{
						grado13.setDisabled(false);
						testo13.setDisabled(false);
					}
					
					if(sede14.isChecked() == false)
					{
						grado14.setDisabled(true);
						sede14_ie.setDisabled(true);
					}
					else
					{
						grado14.setDisabled(false);
						sede14_ie.setDisabled(false);
					}
					
					if(sede15.isChecked() == false)
					{
						grado15.setDisabled(true);
						sede15_ie.setDisabled(true);
					}
					else
					{
						grado15.setDisabled(false);
						sede15_ie.setDisabled(false);
					}
					
					if(sede16.isChecked() == false)
					{
						grado16.setDisabled(true);
						sede16_sd.setDisabled(true);
					}
					else
					{
						grado16.setDisabled(false);
						sede16_sd.setDisabled(false);
					}
					
					if(sede17.isChecked() == false)
					testo17.setDisabled(true);
					else
					testo17.setDisabled(false);
					
					if(sede18.isChecked() == false)
					testo18.setDisabled(true);
					else
					testo18.setDisabled(false);
					
					if(sede19.isChecked() == false)
					{
						sede19_iema.setDisabled(true);
						testo19.setDisabled(true);
					}
					else
					{
						sede19_iema.setDisabled(false);
						testo19.setDisabled(false);
					}
					
					
					if(sede20.isChecked() == false)
					{
						sede20_iema.setDisabled(true);
						testo20.setDisabled(true);
					}
					else
					{
						sede20_iema.setDisabled(false);
						testo20.setDisabled(false);
					}
					
					if(lesioni_si.isChecked() == false)
					{
						les1.setDisabled(true);
						les2.setDisabled(true);
					}
					else
						{
							les1.setDisabled(false);
							les2.setDisabled(false);
						}
		} catch (Exception e) {
			doShowException(e);
		}
	}
	 
	/**
	 * Opens the sheet picked in the history list for editing. The fields are cleared first, then
	 * the row for the picked date is loaded, made writable, put in UPDATE_DELETE and resynced.
	 */
	public void onSelect$storico_schede(Event event) {
		// An index of -1 means the selection was cleared, and nothing is loaded.
		if(storico_schede.getSelectedIndex() != -1) {
			try {
				
				// Clearing first prevents answers from the previous sheet from staying in fields
				// that the new row leaves empty.
				setDefault(); //svuota i campi prima di caricare la scheda selezionata
				
				// The picked row's data is stored on the list item as the "ht_from_grid"
				// attribute; its date becomes the query key.
				String data = UtilForBinding.getValueForIsas((Date)((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				if(btn_delete != null)
					btn_delete.setDisabled(false);
				hParameters.put("stato", UPDATE_DELETE);
				// The fields are made writable before setStato, so a read-only scale still ends
				// read-only, because setStato then forces CONSULTA.
				setReadOnly(false);
				setStato(UPDATE_DELETE);
				
					if(sede1.isChecked() == false)
					grado1.setDisabled(true);
					else
					grado1.setDisabled(false);
					
					if(sede2.isChecked() == false)
					{
						grado2.setDisabled(true);
						sede2_sd.setDisabled(true);
					}
					else
					{
						grado2.setDisabled(false);
						sede2_sd.setDisabled(false);		
					}
					
					if(sede3.isChecked() == false)
					grado3.setDisabled(true);
					else
					grado3.setDisabled(false);
					
					if(sede4.isChecked() == false)
					{
						grado4.setDisabled(true);
						sede4_sd.setDisabled(true);
					}
					else
					{
						grado4.setDisabled(false);
						sede4_sd.setDisabled(false);
					}
					
					if(sede5.isChecked() == false)
					grado5.setDisabled(true);
					else
					grado5.setDisabled(false);
					
					if(sede6.isChecked() == false)
					{
						grado6.setDisabled(true);
						sede6_sd.setDisabled(true);
					}
					else
					{
						grado6.setDisabled(false);
						sede6_sd.setDisabled(false);
					}
					
					if(sede7.isChecked() == false)
					{
						grado7.setDisabled(true);
						sede7_sd.setDisabled(true);
					}
					else
					{
						grado7.setDisabled(false);
						sede7_sd.setDisabled(false);
					}
					
					if(sede8.isChecked() == false)
					{
						grado8.setDisabled(true);
						sede8_sd.setDisabled(true);
					}
					else
					{
						grado8.setDisabled(false);
						sede8_sd.setDisabled(false);
					}
					
					if(sede9.isChecked() == false)
					{
						grado9.setDisabled(true);
						sede9_sd.setDisabled(true);
					}
					else
					{
						grado9.setDisabled(false);
						sede9_sd.setDisabled(false);
					}
					
					if(sede10.isChecked() == false)
					{
						grado10.setDisabled(true);
						sede10_sd.setDisabled(true);
					}
					else
					{
						grado10.setDisabled(false);
						sede10_sd.setDisabled(false);
					}
					
					if(sede11.isChecked() == false)
					{
						grado11.setDisabled(true);
						sede11_sd.setDisabled(true);
					}
					else
					{
						grado11.setDisabled(false);
						sede11_sd.setDisabled(false);
					}
					
					if(sede12.isChecked() == false)
					{
						grado12.setDisabled(true);
						testo12.setDisabled(true);
					}
					else
						{
							grado12.setDisabled(false);
							testo12.setDisabled(false);
						}
					
					if(sede13.isChecked() == false)
					{
						grado13.setDisabled(true);
						testo13.setDisabled(true);
					}
					else
					{
						grado13.setDisabled(false);
						testo13.setDisabled(false);
					}
					
					if(sede14.isChecked() == false)
					{
						grado14.setDisabled(true);
						sede14_ie.setDisabled(true);
					}
					else
					{
						grado14.setDisabled(false);
						sede14_ie.setDisabled(false);
					}
					
					if(sede15.isChecked() == false)
					{
						grado15.setDisabled(true);
						sede15_ie.setDisabled(true);
					}
					else
					{
						grado15.setDisabled(false);
						sede15_ie.setDisabled(false);
					}
					
					if(sede16.isChecked() == false)
					{
						grado16.setDisabled(true);
						sede16_sd.setDisabled(true);
					}
					else
					{
						grado16.setDisabled(false);
						sede16_sd.setDisabled(false);
					}
					
					if(sede17.isChecked() == false)
					testo17.setDisabled(true);
					else
					testo17.setDisabled(false);
					
					if(sede18.isChecked() == false)
					testo18.setDisabled(true);
					else
					testo18.setDisabled(false);
					
					if(sede19.isChecked() == false)
					{
						sede19_iema.setDisabled(true);
						testo19.setDisabled(true);
					}
					else
					{
						sede19_iema.setDisabled(false);
						testo19.setDisabled(false);
					}
					
					
					if(sede20.isChecked() == false)
					{
						sede20_iema.setDisabled(true);
						testo20.setDisabled(true);
					}
					else
					{
						sede20_iema.setDisabled(false);
						testo20.setDisabled(false);
					}
					
					if(lesioni_si.isChecked() == false)
					{
						les1.setDisabled(true);
						les2.setDisabled(true);
					}
					else
						{
							les1.setDisabled(false);
							les2.setDisabled(false);
						}
				
			} catch (Exception e) {
				doShowException(e);
			}
		}
	}

	/**
	 * Opens the shared print page as a child of this form, passing the folder, sheet date, EJB
	 * name, method, report and the stato flag. For example, stato UPDATE_DELETE or NONE sends
	 * true, and WAIT or INSERT sends false.
	 */
	@Override
	public void doStampa() {
		try {
			HashMap map = new HashMap();
			map.put("n_cartella",n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle","getTitle");
			map.put("nome_fo_servlet", ISASUtil.getValoreStringa((Map) arg,"nome_fo_servlet"));
			map.put("stato", ((stato == UPDATE_DELETE) || ((stato == NONE))));
			// An empty "no_dati" entry marks that no row is loaded; the print form decides what to
			// do with it.
			if(currentIsasRecord == null)
				map.put("no_dati","");
			System.out.println("cartella"+n_cartella.getValue());
			System.out.println("data_scheda"+data_scheda.getText());
		    Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Supplies the page path declared by myPathFormZul.
	 */
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	/**
	 * Loads the sheet whose date comes from a grid row and sets the mode as execSelect does, but
	 * returns nothing. h must contain a non-null "data" entry, because toString is called on it.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception{
		hParameters.put("data",h.get("data").toString());
		this.doQueryKeySuEJB();
		if(currentIsasRecord != null)
	 		{
	 			doWriteBeanToComponents();
 				setStato(UPDATE_DELETE);
	 		}
	 		else {
	 			// Without the INSE right a missing sheet leaves the form in WAIT; with it, the
	 			// form switches to INSERT.
	 			if(!isasUser.canIUse(myKeyPermission, "INSE")) {
		 			UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
					setStato(WAIT);
	 			} else {
	 				setStato(INSERT);
					if(data_scheda == null) {
						data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
					}
	 			}
	 		}
	}		

	/**
	 * Adds up the selected values of the eight domanda groups and writes the total to wound_punt.
	 * Each group must have a selection whose value is an integer string, or parseInt throws. For
	 * example, selected values 2, 1, 0, 3, 1, 1, 0 and 2 give a score of 10.
	 */
	public void onCalcolaPunteggio()
	{
		int punt=0;
		int a;
		
		//somma i valori selezionati delle otto domande
		a = Integer.parseInt(domanda1.getSelectedValue());
		punt = punt + a;
		
		a = Integer.parseInt(domanda2.getSelectedValue());
		punt = punt + a;

		a = Integer.parseInt(domanda3.getSelectedValue());
		punt = punt + a;	
		
		a = Integer.parseInt(domanda4.getSelectedValue());
		punt = punt + a;	
		
		a = Integer.parseInt(domanda5.getSelectedValue());
		punt = punt + a;	
		
		a = Integer.parseInt(domanda6.getSelectedValue());
		punt = punt + a;	
		
		a = Integer.parseInt(domanda7.getSelectedValue());
		punt = punt + a;
		
		a = Integer.parseInt(domanda8.getSelectedValue());
		punt = punt + a;
		
		// The total is written only after all eight groups parse, so a failure leaves the previous
		// score displayed.
		wound_punt.setValue(new Integer(punt));
	}	
}
