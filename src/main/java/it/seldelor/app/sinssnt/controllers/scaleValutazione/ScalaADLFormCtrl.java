/*
 * Drives the edit form for one ADL (BADL) assessment record. At start-up it builds the query
 * parameters from the call arguments, from a list row or from the shared key-value container,
 * loads any existing record into the components and fills a history list of earlier records.
 * setStato keeps a small state machine (WAIT, INSERT, UPDATE_DELETE, CONSULTA) that enables or
 * disables buttons and the duplication panel. Read-only scales are forced into CONSULTA. The score
 * is the sum of seven radio group values and is recomputed after each save. Printing and
 * duplication hand a map of arguments to shared components.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrBadlEJB;
import it.seldelor.app.sinssnt.controllers.common.stampa_scala.StampaScaleFormCtrl;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * Controller specifico per la gestione della scala di valutazione ADL
 */
public class ScalaADLFormCtrl extends ScalaFormCtr{
	private static final long serialVersionUID = 1L;
	
	/**
	 * ZUL page returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaADLForm.zul";
	/**
	 * Record name sent with the arguments when the record is duplicated.
	 */
	public static final String nomeScheda = "BADL";
	
	protected Window sinssntScalaADLForm;
	/**
	 * Permission key given to the base controller and used for every "INSE" insert-right check.
	 */
	private String myKeyPermission = "PR_BADL";
	private PrBadlEJB myEJB = new PrBadlEJB();

	//Oggetto che rappresenta la login.
	protected myLogin myLogin = null;
	private ISASUser isasUser = null;

	//Componenti di input
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;
	private SeldelorDatebox data_test;
	private SeldelorDatebox data_scheda;
	private String dataScheda = null;

	protected Button btn_save;
	protected Button btn_delete;
	protected Button btn_undo;
	protected Button btn_print;
	protected Button btn_print_qrc;
	protected Button btn_search;
	private Toolbarbutton btn_new;

	/**
	 * Form states kept in stato. NONE (-1) is also what execSelect returns when it does not query,
	 * and setStato treats -1 like CONSULTA.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	/**
	 * Changed only by setStato and by execSelect's failure path.
	 */
	private int stato =  WAIT;

	//Blocco gestione duplicazione scheda
	private SeldelorDatebox data_scheda_new;
	private SeldelorIntbox tempo_t;
	private SeldelorIntbox badl_punt;
	private SeldelorIntbox n_cartella;
	private SeldelorListbox storico_schede;
	private SeldelorRadiogroup badl_vestirsi;
	private SeldelorRadiogroup badl_bagno;
	private SeldelorRadiogroup badl_toilette;
	private SeldelorRadiogroup badl_spostarsi;
	private SeldelorRadiogroup badl_trasferimenti;
	private SeldelorRadiogroup badl_mobilita;
	private SeldelorRadiogroup badl_alimentazione;
	//Label che indica l'assistito al quale è associata la scheda.
	private Label lbl_adl_assistito;
	//Bottone per la duplicazione della scheda
	private Button btn_duplicaScheda;
	
	//Controller per il passaggio del container chiave valore
	private SeldelorContainerCtrl contCtr = null;
	
	/**
	 * Defaults to "0" unless a tempo_t argument is passed. It is forwarded unchanged when the
	 * record is duplicated.
	 */
	private String tempoT = "0";

	
	public ScalaADLFormCtrl() {
		super();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void doInitForm() {
		try {

			// Gives the EJB and permission key to the base class before its own initialization
			// runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();

			// Sets isasUser, which execSelect and setStato dereference, so it must run before
			// either is reached.
			initParameters();
			
			// Uses the base class container when there is one, otherwise the one from
			// UtilForContainerGen. Later lines read hashChiaveValore from it without a null check.
			contCtr = super. seldelorContainerCtrl;
			if ( contCtr == null)
				contCtr = UtilForContainerGen.getContainerCorr();
			
			
			//Imposto i parametri in maniera diversa rispetto a quanto fatto nel metodo super.doInitForm()
			if (arg.get("n_cartella") != null) {
				// This local variable hides the field of the same name; the field is set only
				// inside execSelect.
				String dataScheda = (String) arg.get("data");
				//Inserisco i parametri per la query.
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				//Imposto il codice cartella.
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
		
				//Verifico se specificata data inizio.
				String dataInizio = (String) arg.get("data_ap");
				// The fallback reads contCtr, when it holds a start date, and converts it to the
				// format used for the other dates passed to the query.
				if (dataInizio == null && contCtr.hashChiaveValore.get("data_ap") != null)
					dataInizio = UtilForBinding.getValueForIsas((java.util.Date) contCtr.hashChiaveValore.get("data_ap"));
		
				// An empty start date is left out of the query parameters entirely.
				if (dataInizio != null && !dataInizio.isEmpty())
					hParameters.put("data_inizio", dataInizio);
				
				//Verifico se data fine intervento specificata.
				String dataFine = (String) arg.get("data_ch");
				// The end date comes from the argument, otherwise from the container date
				// converted to ISAS text, otherwise "". Unlike the start date, data_fine is always
				// put, even when empty.
				if(dataFine == null)
					if(contCtr.hashChiaveValore.get("data_ch") != null)
						dataFine = UtilForBinding.getValueForIsas((java.util.Date) contCtr.hashChiaveValore.get("data_ch"));
					else
						dataFine = "";
					
				//Mettiamo i parametri se specificati.
				hParameters.put("data_fine", dataFine);
		
				//Setto il valore del tempo T
				if ((String) arg.get("tempo_t") != null) {
					tempoT  = (String) arg.get("tempo_t");
					// A non-numeric tempo_t throws NumberFormatException, which the outer catch
					// shows to the user.
					tempo_t.setValue(Integer.parseInt(tempoT));
				}

				//Imposto il valore della data.
				if (dataScheda != null && !dataScheda.isEmpty()) {
					//Lancio la query.
					hParameters.put("data", dataScheda);
					// The date must be in the component first, because execSelect reads it back
					// from data_scheda and re-formats it into the "data" parameter.
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
					this.execSelect();

					//Effettuiamo il fetch
					this.doWriteBeanToComponents();

					if (btn_delete != null)
						btn_delete.setDisabled(false);

				} else
					data_scheda.setValue(new java.util.Date());
		
				// When the loaded record has no test date, it takes the record date.
				if (data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());

				lbl_adl_assistito.setValue((String) arg.get("assistito"));
			} else if (dbrFromList != null) {
				// Second entry path: the key comes from a list row whose n_cartella and n_contatto
				// are cast to Integer before being turned into strings.
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("n_contatto", ((Integer)dbrFromList.get("n_contatto")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			} else {
				// Third entry path: only the folder number is taken from the container, and no
				// record is loaded.
				this.n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}
			// The history query uses whatever hParameters holds at this point, including "data" if
			// a date was set above.
			storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			super.abilitaPannelloDuplicazione(storico_schede , data_scheda_new, btn_duplicaScheda, true);
			
		} catch (Exception e) {
			// Any failure stops initialization where it happened and is shown to the user.
			doShowException(e);
		}
	}
	
	/*
	 * Cerca la scala per la data di compilazione indicata:
	 *  -) se esiste viene mostrata in modifica, con la data di compilazione disabilitata;
	 *  -) se non esiste e l'operatore ha il diritto di inserimento, viene preparata la maschera in inserimento.
	 */
	@SuppressWarnings("deprecation")
	private int execSelect() throws Exception {

		try {


			// With no date there is nothing to look up, so it returns NONE without querying.
			if (data_scheda.getValue() == null) {
				return NONE;
			}

			// Keeps the ISAS-formatted date in the field as well as in the query parameters.
			dataScheda = UtilForBinding.getValueForIsas((java.util.Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);//Lancio la query.
			doQueryKeySuEJB();

		} catch (Exception e) {
			// Any query failure is reported as missing read rights. stato is set directly, so the
			// buttons are not updated.
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return NONE;
		}

		// Returns 1 when a record was found or insert mode was prepared, and 0 when nothing was
		// found and the user lacks the "INSE" right.
		int count = 1;

		// A record came back, so it is shown and can be edited or deleted.
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
			} else {

				setStato(INSERT);

				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));

			}

		}
		return count;
	} //fine execSelect

	/**
	 * Enables or disables components for the requested state and then stores the state that was
	 * actually applied.
	 */
	private void setStato(int state) throws Exception {
		String punto = "setStato ";

		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		// A read-only scale overrides any requested state, so no other branch below runs.
		if(isScalaSoloLettura) {
			state = this.CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE"); 
		}
		
		if (state == WAIT) {

			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));

			// Returns to WAIT and resets the record date to today.
			data_scheda.setValue(new java.util.Date());
			
			// The duplication panel is enabled only for users with the insert right.
			super.abilitaPannelloDuplicazione(storico_schede , data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));

			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
			
		} else if (state == INSERT) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);

			super.abilitaPannelloDuplicazione(storico_schede , data_scheda_new, btn_duplicaScheda, false);
			
		} else if (state == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			
			super.abilitaPannelloDuplicazione(storico_schede , data_scheda_new, btn_duplicaScheda, false);

			// In edit mode the date is the record key, so it is locked.
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		// NONE and CONSULTA make the whole form read-only and let the base class set up the
		// history button.
		if(state == -1 || state == CONSULTA) {
			this.setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		// Holds CONSULTA, not the requested state, when the override applied.
		stato = state;

		logger.debug("STATO" + state);
	}


	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}

	private void initParameters() {
		//Inizializzo il myLogin.
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();

		// Operator code and surname come from the session profile.
		cod_operatore.setValue(getProfile().getStringFromProfile("codice_operatore"));
		operatore_desc.setValue(getProfile().getStringFromProfile("cognome_operatore"));

		// The ISAS user is fetched only once.
		if (isasUser == null)
			isasUser = getProfile().getIsasUser();
	}

	@Override
	protected void notEditable() {
		cod_operatore.setReadonly(true);
		operatore_desc.setReadonly(true);
		// The total is computed by onCalcolaPunteggio, so it cannot be typed in.
		badl_punt.setReadonly(true);
	}


	/**
	 * Loads the record whose date matches the selected history row. Errors are only printed to the
	 * stack trace.
	 */
	public void onSelect$storico_schede(Event event) {
		Hashtable ht;
		String data = null;

		// An index of -1 means no row is selected, so nothing happens.
		if (storico_schede.getSelectedIndex() != -1)
			try {
				ht = (Hashtable) storico_schede.getSelectedItem().getAttribute("ht_from_grid");
				data = UtilForBinding.getValueForIsas((java.util.Date) ht.get("data"));
				hParameters.put("data", data);
				this.doQueryKeySuEJB();
				this.doWriteBeanToComponents();
				if (btn_delete != null)
					btn_delete.setDisabled(false);
			} catch (ISASMisuseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Imposto gli argomenti e chiamo il metodo della super classe per la duplicazione della scheda
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		arg.put("nomeScheda", nomeScheda);
		// The new date is sent in the same ISAS text format as the query dates.
		arg.put("data_scheda_new", UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
		arg.put("tempo_t", tempoT);
		arg.put("seldelorContainerCtrl", contCtr);
		super.onDuplicaScheda(evt);
	}
	
	/**
	 * Stampa della scheda (compilata o vuota): la stessa stampa BADL della scala ADL, che legge la
	 * stessa tabella (PrBadlEJB).
	 */
	@Override
	public void doStampa() {
		// Builds the argument map for the shared print window and opens it as a child of this
		// window.
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			// The date is passed as the text shown in the component, not in ISAS format.
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", ScalaADLIndexFormCtrl.CST_NOME);
			map.put("metodo", ScalaADLIndexFormCtrl.CST_METODO);
			map.put("report", ScalaADLIndexFormCtrl.CST_NOME_FO);
			map.put("getTitle", "getTitle");
			// True when a saved record is being edited or when the state is NONE.
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
			// The presence of the no_dati key, with an empty value, marks that there is no loaded
			// record, so a blank form is printed.
			if (currentIsasRecord == null)
				map.put("no_dati", "");
			Executions.getCurrent().createComponents(StampaScaleFormCtrl.myPathFormZul, self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Metodo di calcolo del punteggio della scheda ADL
	 * @param evt
	 */
	public void onCalcolaPunteggio(ForwardEvent evt) {
		// Adds up the selected value of each of the seven items; for example, if every group has
		// "1" selected, the total is 7. A non-numeric selected value throws NumberFormatException.
		int punt = 0;

		punt += Integer.parseInt(badl_vestirsi.getSelectedValue());
		punt += Integer.parseInt(badl_bagno.getSelectedValue());
		punt += Integer.parseInt(badl_toilette.getSelectedValue());
		punt += Integer.parseInt(badl_spostarsi.getSelectedValue());
		punt += Integer.parseInt(badl_trasferimenti.getSelectedValue());
		punt += Integer.parseInt(badl_mobilita.getSelectedValue());
		punt += Integer.parseInt(badl_alimentazione.getSelectedValue());
		
		badl_punt.setValue(new Integer(punt));
	}
	
	/**
	 * Metodo per il salvataggio del contenuto della scheda
	 */
	@Override
	public void onClick$btn_save() {

		try {
			super.onClick$btn_save();
			// Runs after the base save, so the total on screen matches the current selections.
			this.onCalcolaPunteggio(null);
			
			// The history list is reloaded only when it was empty, that is, when this save
			// produced its first entry.
			if (storico_schede.getModel().getSize() == 0)
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
		} catch (Exception e) {
			doShowException(e);
		}
	}

}
