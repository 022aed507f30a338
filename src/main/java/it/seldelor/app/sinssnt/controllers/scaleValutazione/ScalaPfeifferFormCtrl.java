/*
 * Runs a modal form that records a questionnaire for one assistito (n_cartella) on one date
 * (data): eleven checkboxes are counted as errors and the count is shifted by a correction from
 * correz_punt before being stored as pfeiffer_punt. Reads and writes go through PrPfeifferEJB via
 * the ScalaFormCtr base. doInitForm picks its setup from shared state: dbrFromList (set by
 * doQueryFromGrid), the stato field (set by onClick$btn_new) and the arg map. The history grid
 * opened by onClick$btn_storico_schede calls back into doQueryFromGrid, which calls doInitForm
 * again.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrPfeifferEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class ScalaPfeifferFormCtrl extends ScalaFormCtr
{

	/**
	 * The component fields below are never assigned in this class, so they must be filled from the
	 * ZUL by the composer base before doInitForm uses them.
	 */
	protected Window pfeifferForm;
	// KEY ABILITAZIONE
	private String myKeyPermission = "PR_PFEIF";
	// EJB
	private PrPfeifferEJB myEJB = new PrPfeifferEJB();
	// PATH FORM ZUL
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_pfeiffer/pfeifferForm.zul";

	// stato
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	@SuppressWarnings("unused")
	private final int CONSULTA = 3;
	private final int NONE = -1;
	private ISASUser isasUser = null;
	/**
	 * stato starts at WAIT and only onClick$btn_new changes it, to INSERT or UPDATE_DELETE;
	 * doInitForm branches on INSERT and doStampa reports UPDATE_DELETE or NONE.
	 */
	private int stato = WAIT;

	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	@SuppressWarnings("unused")
	private Button btn_search;

	private Button btn_new;
	private Component cs_assistito;
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	private Component cs_operatore;
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox operatore;

	private SeldelorDatebox dataScheda;

	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new;

	private Button btn_storico_schede;

	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;

	private SeldelorContainerCtrl contCtr = null;

	private SeldelorCheckbox oggi;
	private SeldelorCheckbox giorno;
	private SeldelorCheckbox posto;
	private SeldelorCheckbox telefono;
	private SeldelorCheckbox indirizzo;
	private SeldelorCheckbox anni;
	private SeldelorCheckbox nato;
	private SeldelorCheckbox presidente;
	private SeldelorCheckbox precedente;
	private SeldelorCheckbox madre;
	private SeldelorCheckbox sottraz;

	private Button btn_calcola;

	/**
	 * The selected value must be "0", "-1" or "1"; every score calculation in this class uses it
	 * as the correction between the raw error count and pfeiffer_punt.
	 */
	private SeldelorRadiogroup correz_punt;
	private Radio istruzioneNo;
	private Radio istruzioneElementare;
	private Radio istruzioneSuperiore;

	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	private SeldelorIntbox num_errori;
	private SeldelorIntbox pfeiffer_punt;

	public ScalaPfeifferFormCtrl()
	{
	}

	@Override
	public void doInitForm()
	{

		try
		{
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			// The EJB and permission key must be handed to the base before any doQueryKeySuEJB or
			// save call below.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			// Both search controllers are read from the MY_CONTROLLER attribute of their composite
			// components; later steps use them to lock or unlock the assistito and operatore
			// choices.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

			// Imposto la n_cartella ricevuta negli arg
			n_cartella.setValue(arg.get("n_cartella").toString());

			// When no container controller is supplied, the current one is looked up so that
			// onDuplicaScheda can pass it on in arg.
			contCtr = super.seldelorContainerCtrl;
			if (contCtr == null)
			{
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			// In inserimento allineo le date in arg alla data scheda
			if (stato == INSERT)
			{
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}


			// A record chosen in the history grid takes priority over every other mode;
			// doQueryFromGrid sets dbrFromList before calling this method.
			if (dbrFromList != null)
			{
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);

				// The key is rebuilt from the grid record: n_cartella arrives as an Integer, and
				// data is converted to the ISAS date string that queryKey expects.
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date) dbrFromList.get("data")));
				

				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				super.doQueryKeySuEJB();
				super.doWriteBeanToComponents();

				assistitoSearchCtrl.setReadonly(true);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				
				// Only the corrected score is stored, so the raw count is recovered by undoing the
				// correction; e.g. pfeiffer_punt 4 with "-1" gives num_errori 5, and with "1"
				// gives 3, matching onClick$btn_calcola.
				String correzione = correz_punt.getSelectedValue();
				int nErrori = pfeiffer_punt.getValue();
				
				if(correzione.equals("0")){
					
					num_errori.setValue(nErrori);
					
				}else if(correzione.equals("-1"))
				{
					num_errori.setValue(nErrori + 1);
					
				}else if (correzione.equals("1")){
					
					num_errori.setValue(nErrori - 1);
				}

			}
			else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null
					&& arg.get("data") != "")
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Opened from outside with a cartella and a date while not inserting: the record
				// is loaded and shown with assistito, operatore and date locked.
				String cartella = (arg.get("n_cartella")).toString();

				hParameters.put("n_cartella", cartella);
				hParameters.put("data", arg.get("data").toString());

				super.doQueryKeySuEJB();
				super.doWriteBeanToComponents();

				Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				
				String correzione = correz_punt.getSelectedValue();
				int nErrori = pfeiffer_punt.getValue();
				
				if(correzione.equals("0")){
					
					num_errori.setValue(nErrori);
					
				}else if(correzione.equals("-1"))
				{
					num_errori.setValue(nErrori + 1);
					
				}else if (correzione.equals("1")){
					
					num_errori.setValue(nErrori - 1);
				}
			}
			else if (arg.containsKey("n_cartella") && stato == INSERT)
			{
				// Caso in cui si usa il bottone Nuovo e quindi si lascia la
				// possibilita' di scegliere l'assistito

				btn_save.setDisabled(false);
				// INSERT branch, reached from onClick$btn_new: saving is allowed and a second
				// Nuovo is blocked until the form is frozen or unlocked again.
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);

				String cartella = "";
				// The container's key value wins over arg; a non-empty cartella fixes the
				// assistito and locks its search.
				if (seldelorContainerCtrl != null)
				{
					cartella = (seldelorContainerCtrl.hashChiaveValore.get("n_cartella")).toString();
				}
				else if (arg.containsKey("n_cartella"))
				{
					cartella = arg.get("n_cartella").toString();
				}
				if (!cartella.isEmpty())
				{
					n_cartella.setValue(cartella);
					Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}

				// The operatore always defaults to the logged-in profile's codice_operatore and is
				// then locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);

			}
			else
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Fallback for a first opening: the form is dated today and both the operatore
				// search and the nome field get the current operator code.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				String cartella = (arg.get("n_cartella")).toString();
				if (!cartella.isEmpty())
				{
					n_cartella.setValue(cartella);
					Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
				}

				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				
				nome.setValue(codiceOperatore);
				
			}

			// Every path ends with the form frozen; the buttons and onClick$btn_new unlock it
			// where editing is needed.
			super.doFreezeForm();

		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}

	/**
	 * The grid is created as a child of self, so ScalaPfeifferGridCtrl.doApri finds this
	 * controller in its parent's MY_CONTROLLER attribute and sends the chosen row back through
	 * doQueryFromGrid.
	 */
	public void onClick$btn_storico_schede()
	{
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl != null)
		{
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}

		if (!n_cartella.getValue().isEmpty())
		{
			h.put("n_cartella", n_cartella.getValue());
		}

		Executions.getCurrent().createComponents(ScalaPfeifferGridCtrl.myPathGridZul, self,h);
	}

	/**
	 * The base save runs first, then num_errori is derived again from the saved score so the
	 * display stays consistent; the base result is returned unchanged.
	 */
	@Override
	protected boolean doSaveForm() throws Exception
	{
		boolean esito = super.doSaveForm();
		
		String correzione = correz_punt.getSelectedValue();
		int nErrori = pfeiffer_punt.getValue();
		
		if(correzione.equals("0")){
			
			num_errori.setValue(nErrori);
			
		}else if(correzione.equals("-1"))
		{
			num_errori.setValue(nErrori + 1);
			
		}else if (correzione.equals("1")){
			
			num_errori.setValue(nErrori - 1);
		}
		
		return esito;
	}

	/**
	 * Clearing currentIsasRecord matters because onDuplicaScheda acts only when no record is
	 * loaded, so undo is what re-enables duplication.
	 */
	public void onClick$btn_undo()
	{
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
	}

	/**
	 * With true the form becomes read-only and btn_new usable; with false the form is editable and
	 * btn_new disabled, and dataScheda receives the opposite flag.
	 */
	private void disabilitaModifiche(boolean disabilita)
	{
		try
		{
			super.setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);

			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);

		}
		catch (Exception e)
		{
			doShowException(e);
		}

	}

	/**
	 * Checks for an existing record with this cartella and date: if one exists the user is asked
	 * whether to open it for update, otherwise the form is reset for a new insert.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException
	{

		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();

		hParameters.clear();

		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());

		// Vedo se c'è una scheda con la data corrente per quella cartella
		ISASRecord isr = myEJB.queryKey(ml, hParameters);

		if (isr != null)
		{

			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());
			
			// per andare in update
			stato = UPDATE_DELETE;

			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>()
			{
				public void onEvent(Event event) throws Exception
				{
					if (Messagebox.ON_YES.equals(event.getName()))
					{

						// The key is set again because the listener runs only after the dialog
						// closes, when hParameters may have been changed.
						hParameters.put("n_cartella", n_cartella.getValue());
						hParameters.put("data", dataScheda.getValueForIsas());

						doQueryKeySuEJB();
						doWriteBeanToComponents();

						disabilitaModifiche(false);

						btn_undo.setDisabled(false);
						btn_new.setDisabled(true);

						operatoreSearchCtrl.setReadonly(true);
						dataScheda.setReadonly(true);
					}
				}
			});

		}
		else
		{
			// With stato INSERT and dbrFromList null, the doInitForm call below takes the INSERT
			// branch, provided arg holds n_cartella.
			stato = INSERT;
			currentIsasRecord = null;
			dbrFromList = null;
			try
			{
				doInitForm();
				// The reset clears all fields, then the key in hParameters (n_cartella and data)
				// is bound back into the components.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			}
			catch (Exception e)
			{
				doShowException(e);
			}

			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);

			Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);

			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			// The first correction option is preselected, and both score boxes are read-only so
			// that only onClick$btn_calcola fills them.
			correz_punt.setSelectedIndex(0);
			num_errori.setReadonly(true);
			pfeiffer_punt.setReadonly(true);
		}

	}

	/**
	 * Copies the most recent record of the cartella into the form under a new date, which must be
	 * strictly later than that record's date; it does nothing while a record is loaded.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt)
	{
		try
		{
			if (currentIsasRecord == null)
			{

				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);

				try
				{
				// The date is round-tripped through its ISAS string; null means no duplication
				// date was entered and the method stops with a required-field message.
				Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
				if(dataDuplicazione == null)
				{
					Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
					return;
				}
				
				
				String dtDupl = dateFormatIta.format(dataDuplicazione);
				
				// Data in formato yyyyMMdd per il confronto numerico
				String dataDuplSenzaSlash = dtDupl.substring(6,10) + dtDupl.substring(3,5) + dtDupl.substring(0,2);
				Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
				
				
				String nCartella = arg.get("n_cartella").toString();
				myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
				Hashtable h = new Hashtable();
				h.put("n_cartella", nCartella);
				ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
			
				
				Date dataPiuRecente = (Date)ir.get("data");
					
				String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
				String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10) + dataPiuRecenteString.substring(3,5) + dataPiuRecenteString.substring(0,2);
				Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
				
				// An equal or earlier date is rejected, so a duplicate can never share or predate
				// the latest record's key.
				if (dataDuplic <= dataRecente)
				{
					Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
					return;
				}

				currentIsasRecord = null;
				dataScheda.getValue();
					if (currentIsasRecord == null )
				{
					hParameters.clear();
					hParameters.put("n_cartella", nCartella);
					// The source is the date in arg when present, otherwise the most recent
					// record's date.
					hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
		
					currentIsasRecord = myEJB.queryKey(ml, hParameters);
	
					// The loaded values fill the components, the date is replaced by the
					// duplication date, and the record reference is dropped so the form no longer
					// points at the source record.
					doWriteBeanToComponents();
					dataScheda.setValue(dataDuplicazione);
	
					currentIsasRecord = null;
	
					doFreezeForm();
				}
				
				doFreezeForm();
				// The copied form becomes editable, while the duplication controls and both score
				// boxes are locked.
				disabilitaModifiche(false);
				btn_duplicaScheda.setDisabled(true);
				data_scheda_new.setReadonly(true);
				num_errori.setReadonly(true);
				pfeiffer_punt.setReadonly(true);
				}
				catch (Exception e)
				{
					doShowException(e);
				}
				// The early returns above skip this line; it runs after success or after an
				// exception caught in the inner block.
				btn_save.setDisabled(false);
			}
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}

	@Override
	protected boolean doValidateForm() throws Exception
	{
		// No checks are added here; every form is accepted.
		return true;
	}

	@Override
	protected String getMyPathFormZul()
	{
		return myPathFormZul;
	}

	/**
	 * Called by the grid's doApri; a null row is ignored, otherwise the row drives the first
	 * branch of doInitForm.
	 */
	public void doQueryFromGrid(ISASRecord hashtable)
	{
		if (hashtable != null)
		{
			dbrFromList = hashtable;
			doInitForm();
		}
	}

	/**
	 * Counts the checked boxes among the eleven into num_errori, then applies the correction to
	 * set pfeiffer_punt; e.g. 3 checked with "1" gives num_errori 3 and pfeiffer_punt 4, while
	 * "-1" gives 2.
	 */
	public void onClick$btn_calcola()
	{

		int numeroErrori = 0;
		SeldelorCheckbox[] allCheckboxes =
		{ oggi, giorno, posto, telefono, indirizzo, anni, nato, presidente, precedente, madre, sottraz };
		for (int i = 0; i < allCheckboxes.length; i++)
		{
			numeroErrori = incrementaNumeroErrori(allCheckboxes[i], numeroErrori);
		}
		
		String correzione = correz_punt.getSelectedValue();

		num_errori.setValue(numeroErrori);
		if(correzione.equals("0")){
			pfeiffer_punt.setValue(numeroErrori);
		}else if(correzione.equals("-1"))
		{
			pfeiffer_punt.setValue(numeroErrori - 1);
		}else if (correzione.equals("1")){
			pfeiffer_punt.setValue(numeroErrori + 1);
		}
	}

	/**
	 * Returns the count plus one when the box is checked, otherwise the count unchanged.
	 */
	private int incrementaNumeroErrori(SeldelorCheckbox cbox, int numeroErrori)
	{

		if (cbox.isChecked())
		{
			numeroErrori++;
		}
		return numeroErrori;
	}



	/**
	 * Checking any of the three istruzione radios sends onClick to btn_calcola, so the score
	 * follows a change in correction immediately.
	 */
	public void onCheck$istruzioneNo()
	{
		Events.sendEvent("onClick", btn_calcola, null);
	}

	public void onCheck$istruzioneElementare()
	{
		Events.sendEvent("onClick", btn_calcola, null);
	}

	public void onCheck$istruzioneSuperiore()
	{
		Events.sendEvent("onClick", btn_calcola, null);
	}

	public void onClick$btn_print()
	{
		doStampa();
	}


	/**
	 * Builds the argument map for the shared print form; a non-numeric n_cartella makes parseInt
	 * throw, which doShowException reports.
	 */
	@Override
	public void doStampa()
	{
		try
		{
			HashMap<String, Object> map = new HashMap<>();
			
			Integer int_cartella = Integer.parseInt(n_cartella.getValue()); 
			
			map.put("n_cartella", int_cartella);
			
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());
			map.put("ejb", "SINS_FOTESTPFEIFFER");
			map.put("metodo", "query_report");
			map.put("report", "pfeiffer.fo");
			map.put("getTitle", "getTitle");
			// True only when stato is UPDATE_DELETE or NONE, so the print form knows whether it is
			// printing a loaded record.
			map.put("stato",  stato == UPDATE_DELETE || stato == NONE);

			// The no_dati key is present only when no record is loaded.
			if (super.currentIsasRecord == null)
			{
				map.put("no_dati", "");
			}
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
			
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}
}
