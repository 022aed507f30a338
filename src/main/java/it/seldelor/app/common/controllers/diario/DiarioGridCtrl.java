/*
 * Drives a ZK window that lists diary entries from the table named in its creation arguments,
 * using a DiarioEJB built for that table and a filter bar with a date range, the inserting
 * operator and the operator type. Any filter change calls doLoadGrid, which merges the filters
 * with the fixed keys taken from the arguments (n_cartella, n_contatto, key3_opz, tipo_operatore,
 * progr_inse) and keeps the result in vDbr. Opening a row shows edit and delete only when the
 * row's author matches the session profile. Printing asks for a file type through
 * ReportLauncherJasper.chiediTipo, and setDataInput receives the answer; the fromBtnPrintAll flag,
 * set just before the request, decides whether one row or every loaded row is printed.
 */
package it.seldelor.app.common.controllers.diario;

import it.seldelor.app.common.controllers.report.ReportLauncherJasper;
import it.seldelor.app.common.ejb.DiarioEJB;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.report.jasper_report.JRDataSourceOfIsasRecords;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.North;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Grid
 */
public class DiarioGridCtrl extends SeldelorGridCRUDCtrl implements
		AskDataInput {
	 
	private static final long serialVersionUID = 1L;
	/**
	 * Permission key passed to initSeldelorGridCRUDCtrl.
	 */
	public static final String myKeyPermission="DIARIO";
	private DiarioEJB myEJB=null;
	public static final String myPathFormZul = "~./ui/common/diario/diarioGrid.zul";
	/**
	 * The history window opened by onClick$btn_storico is built from this path.
	 */
	public static final String myPathFormZulStorico = "~./ui/common/diario/diarioGridStorico.zul";
	// stringhe per gli argomenti 
	public static final String ARGS_ID_MY_WINDOW = "ARGS_ID_MY_WINDOW"; 
	/**
	 * Argument keys read in doInitGridForm and written into the map that onClick$btn_storico
	 * passes to the history window.
	 */
	public static final String ARGS_TITLE_MY_WINDOW = "ARGS_TITLE_MY_WINDOW";
	public static final String ARGS_NOME_TABELLA_DIARIO = "NOME_TABELLA_DIARIO";
	public static final String ARGS_STRING_N_CARTELLA = "STRING_N_CARTELLA";
	public static final String ARGS_STRING_N_CONTATTO = "STRING_N_CONTATTO";
	public static final String ARGS_STRING_KEY3_OPZ = "STRING_KEY3_OPZ";
	public static final String ARGS_STRING_TIPO_OP = "STRING_TIPO_OP";
	public static final String ARGS_ISAS_DT_AP_CONTATTO = "ISAS_APERTURA_CONTATTO";
	 
	protected Borderlayout diario_panel; 
	protected North diario_sez_filtro;    
	protected Vlayout panel_filtro;
	protected SeldelorDatebox dadata;
	protected SeldelorDatebox adata;
	protected SeldelorTextbox op_inse;
	protected SeldelorCombobox cbx_tipo_operatore;
	protected AbstractComponent operatoreCS;
	protected Button btn_print_all;
	
	private SeldelorTextbox tb_key3_opz;
	private SeldelorDatebox data_diario;
	
	protected Button btn_storico;	
	/**
	 * Rows from the last doLoadGrid, so print-all prints exactly what the current filters
	 * returned.
	 */
	private Vector<ISASRecord>vDbr;
	 
	/**
	 * These fixed filters start as "" but can become null when an argument is missing;
	 * getOtherParametersString turns null back into "".
	 */
	String n_cartella="";
	String n_contatto="";
	String key3_opz="";
	/**
	 * Set only from a "progr_inse" argument, such as the one the history window receives, and sent
	 * with every query.
	 */
	String progr_inse="";
	String progr_modi="";	
	String tipo_operatore="";
	String nome_tabella="";
	/**
	 * Holds either an ISAS-format String or a Date; doValidateForm handles both forms.
	 */
	Object data_apertura_contatto; 
	/**
	 * Set by the two print entry points before chiediTipo and read in setDataInput to pick the
	 * print mode.
	 */
	private boolean fromBtnPrintAll=false;
	
	
	/**
	 * Profile keys whose values are linked to the operator search as zone and district.
	 */
	private String ZONA_OPERATORE = "zona_operatore";
	private String DISTRETTO_OPERATORE = "distr_operatore";
	
	/**
	 * Esegue operazioni di inizio form.
	 * 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void doInitGridForm() {
		try {
			 
			// passare nome tabella nei parametri di arg 
			
			nome_tabella = (String)arg.get(ARGS_NOME_TABELLA_DIARIO);
			// The EJB has to exist before initSeldelorGridCRUDCtrl, which receives it.
			myEJB = new DiarioEJB(nome_tabella);
			
			super.initSeldelorGridCRUDCtrl(
					myEJB, 
					myKeyPermission);
			
			super.clb.setItemRenderer(new DiarioGridItemRenderer());
			 
			populateCombobox();
			
			// setta nella gestione operatore
			final SeldelorSearchCtrl operatoreCSearch = 
					(SeldelorSearchCtrl)operatoreCS.getAttribute("MY_CONTROLLER");
			// The operator search is restricted by the selected operator type and the session's
			// zone and district.
			operatoreCSearch.putLinkedSearchObjects("figprof", cbx_tipo_operatore);
			operatoreCSearch.putLinkedSearchObjects("zona_op", getProfile().getStringFromProfile(ZONA_OPERATORE));
			operatoreCSearch.putLinkedSearchObjects("distretto_op", getProfile().getParamFromProfile(DISTRETTO_OPERATORE));
			
			// aggiunge eventi discendenti per i filtri
			operatoreCSearch.setReadonly(true);
			// An operator type of "99" or "" clears and locks the operator search; any other type
			// unlocks it. The grid reloads in every case.
			cbx_tipo_operatore.addEventListener("onChange",
					new EventListener<Event>() {
						public void onEvent(Event event) throws Exception {
							if (operatoreCSearch != null) {
							  String tipo_operatore_sel = cbx_tipo_operatore.getSelectedValue();
							  if (tipo_operatore_sel.equals("99") || tipo_operatore_sel.equals("")) {
							    operatoreCSearch.clear();
							    operatoreCSearch.setReadonly(true);
							  } else {
								  operatoreCSearch.setReadonly(false);
							  }
							  doLoadGrid();
							}
						}
					});
			
			dadata.addEventListener("onChange", new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					doLoadGrid();
				}
			});
			adata.addEventListener("onChange", new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					doLoadGrid();
				}
			});
			op_inse.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					doLoadGrid();
				}
			});
			
			// Read without null checks; null values are replaced by "" when the query parameters
			// are built.
			n_cartella = (String)arg.get(ARGS_STRING_N_CARTELLA);
			n_contatto = (String)arg.get(ARGS_STRING_N_CONTATTO);
			key3_opz = (String)arg.get(ARGS_STRING_KEY3_OPZ);
		 
			// The window id and title are overridden only when the argument is non-blank.
			if(arg.get(ARGS_ID_MY_WINDOW)!=null&&
					!arg.get(ARGS_ID_MY_WINDOW).toString().trim().equals(""))
				self.setId((String)arg.get(ARGS_ID_MY_WINDOW));
				
			if(arg.get(ARGS_TITLE_MY_WINDOW)!=null&&
					!arg.get(ARGS_TITLE_MY_WINDOW).toString().trim().equals(""))
				((Window)self).setTitle((String)arg.get(ARGS_TITLE_MY_WINDOW));
			
			if(arg.get(ARGS_STRING_TIPO_OP)!=null&&
					!arg.get(ARGS_STRING_TIPO_OP).toString().trim().equals(""))
				tipo_operatore = (String)arg.get(ARGS_STRING_TIPO_OP);
			
			if(arg.get(ARGS_ISAS_DT_AP_CONTATTO)!=null)
				data_apertura_contatto = arg.get(ARGS_ISAS_DT_AP_CONTATTO);
			
			if(arg.get("progr_inse")!=null&&
					!arg.get("progr_inse").toString().trim().equals(""))
				progr_inse = (String)arg.get("progr_inse");
			
			// The first load runs after every argument has been read, so it already includes
			// tipo_operatore and progr_inse.
			doLoadGrid(); 
			
			// Popup settings apply only when the caller passes mode "overlapped"; clearing vflex
			// lets the fixed percentage size take effect.
			if(arg.get("mode")!=null && arg.get("mode").equals("overlapped"))
            {
				Window win = (Window)self;
             // Imposta gli attributi da applicare quando è visualizzato come popup.
				win.setMode("overlapped");
			    win.setPosition("center");
			    win.setClosable(true);
			    win.setSizable(true);
			    win.setMaximizable(true);
			    win.setMinimizable(false);
			    win.setWidth("96%");
			    win.setHeight("93%");
			    win.setVflex(null);
            } 
			 
			
		} catch (Exception e) {
			doShowException(e);
		}
	} 
	
	public void onClick$btn_storico()
	{
		try{
		    
			// String.valueOf turns a missing field into "null", which is why the progr_inse check
			// below tests for that text.
			final String dbr_n_cartella=String.valueOf(currentIsasRecord.get("n_cartella"));
			final String dbr_n_contatto=String.valueOf(currentIsasRecord.get("n_contatto"));
			final Object dbr_key3_opz=currentIsasRecord.get("key3_opz");
			final String dbr_progr_inse=String.valueOf(currentIsasRecord.get("progr_inse"));
			final String dbr_tipo_operatore=String.valueOf(currentIsasRecord.get("tipo_operatore"));
			
			// A row without progr_inse has no history to show, so the click does nothing.
			if(dbr_progr_inse.equals("null")||dbr_progr_inse.trim().equals(""))
				return;
			
			Hashtable<String,String>map=new Hashtable<String,String>();
			map.put(ARGS_STRING_N_CARTELLA, dbr_n_cartella);
			map.put(ARGS_STRING_N_CONTATTO, dbr_n_contatto);
 
			map.put(ARGS_STRING_KEY3_OPZ,getStringValueForKey3(dbr_key3_opz));
			map.put(ARGS_STRING_TIPO_OP,dbr_tipo_operatore);
			map.put(ARGS_NOME_TABELLA_DIARIO, nome_tabella);
			map.put("progr_inse", dbr_progr_inse);
			
			// The window is created under /main, and map becomes its creation arguments, carrying
			// this row's keys and progr_inse.
			Component comp=Executions.createComponents(
					myPathFormZulStorico,
					Path.getComponent("/main"), 
					map);
			
			((Window)comp).doModal();
			((Window)comp).setTitle(Labels.getLabel("diario.dati_storici.titolo"));
			((Window)comp).getFellow("btn_storico").setVisible(false);
			// Hides the history window's menu and makes its form read-only.
			setDiarioReadOnly(comp);
			}catch(Exception e)
		    {
			doShowException(e);
		    }
    }
	
	/**
	 * Ritorna stringa del valore di key3_opz
	 */
	private String getStringValueForKey3(Object dbr_key3_opz)
	{
		// A null key gives "". A Date is formatted with getValueForIsas and an Integer with
		// toString. Any other type is copied only when this window's own key3_opz field is
		// non-empty and not "null".
		String ret="";
		if(dbr_key3_opz!=null)
		{
			if(dbr_key3_opz instanceof Date)
				ret=UtilForBinding.getValueForIsas((Date)dbr_key3_opz);
			
			else if(dbr_key3_opz instanceof Integer)
				ret=dbr_key3_opz.toString();
			
			else if(key3_opz instanceof String)
			{
				if(!key3_opz.equals("")&& 
						!key3_opz.equals("null"))
					ret=dbr_key3_opz.toString();
			}
				
		}
		return ret;
	}
	
 
	protected boolean esisteRecord(Hashtable<String, String> h)
			throws Exception {
		// Always false, so no duplicate check is done here.
		return false;
	}
	
	/**
	 * comp must be a Window that has fellows named menu_horiz and myForm.
	 */
	public void setDiarioReadOnly(Component comp)
	{
		((Window)comp).getFellow("menu_horiz").setVisible(false);  
 		UtilForBinding.setComponentReadOnly(((Window)comp).getFellow("myForm"), true);   
	}

	@Override
	protected Hashtable<String, String> getOtherParametersString() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		// valorizza la hashtable con i filtri fissi
		h.put("n_cartella", n_cartella != null ? n_cartella : "");
		h.put("n_contatto", n_contatto != null ? n_contatto : "");
		h.put("key3_opz", key3_opz != null ? key3_opz : "");
		h.put("tipo_operatore", tipo_operatore != null ? tipo_operatore : "");
		return h;
	}
	
	@Override
	protected void executeOpen() throws Exception { 
		// The history button is enabled before the base open logic runs.
		btn_storico.setDisabled(false);
		super.executeOpen();
		// Shows this window's key3_opz argument, not the value stored in the row.
		tb_key3_opz.setText(key3_opz);
 
		String dbr_tipo_operatore = (String)currentIsasRecord.get("tipo_operatore");
		
		boolean isMyDiario = false;
		// A row of type "99" is matched on mecodi_inse against the profile's codice_medico_mmg;
		// any other row is matched on op_inse against codice_operatore. Both sides are trimmed. If
		// either value is missing, an error is logged and the row counts as not owned.
		if (dbr_tipo_operatore != null && dbr_tipo_operatore.equals("99")){		
			String mecodi_inse = (String) currentIsasRecord.get("mecodi_inse");
			String mmg_sessione = getProfile().getStringFromProfile("codice_medico_mmg");	
			if (mecodi_inse != null && mmg_sessione != null) { 
				mecodi_inse = mecodi_inse.trim();
				mmg_sessione = mmg_sessione.trim();
				if (mecodi_inse.equals(mmg_sessione))
					isMyDiario = true;
			} else {
				logger.error(getClass().getName() + " mecodi_inse=" + mecodi_inse + " mmg_sessione=" + mmg_sessione);
			}
			
		} else {
			
			String op_inse = (String) currentIsasRecord.get("op_inse");
			String op_sess = getProfile().getStringFromProfile("codice_operatore");
			if (op_inse != null && op_sess != null) {
				op_inse = op_inse.trim();
				op_sess = op_sess.trim();
				if (op_inse.equals(op_sess))
					isMyDiario = true;
			} else {
				logger.error(getClass().getName() + " op_inse=" + op_inse + "op_sess=" +op_sess);
			}
		}
		
		boolean isMyTipoOperatore = false;
		// The row's type must equal this window's tipo_operatore argument; for example, a row of
		// type "99" opened in a window with tipo_operatore "" fails, and edit stays hidden.
		if (dbr_tipo_operatore != null && tipo_operatore != null && dbr_tipo_operatore.equals(tipo_operatore)) {
			isMyTipoOperatore = true;
		}
		
		// posso editare solo se il diario e' mio e se l'operatore ha lo stesso tipo dell'operatore col quale sono entrato in sessione
		super.btn_formgrid_edit.setVisible(isMyDiario && isMyTipoOperatore && isEditable());
		// Delete needs only ownership and isDeletable, not a matching operator type.
		super.btn_formgrid_delete.setVisible(isMyDiario && isDeletable());
	}
	
	@Override
	protected void notEditable()
	{
		// In UPDATE state the diary date is locked; in any other state it can be edited.
		if(super.stato_corr.equals("UPDATE"))
			data_diario.setReadonly(true);
		else
			data_diario.setReadonly(false);
	}
	
	protected void afterSetStatoInsert()
	{
		// New entries start with today's date.
		data_diario.setToDay();
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void doLoadGrid() throws Exception {
		// hParameters is cleared and rebuilt each time, so keys left by an earlier print query are
		// not reused.
		hParameters.clear();
		hParameters.put(dadata.getDb_name(), dadata.getValueForIsas());
		hParameters.put(adata.getDb_name(), adata.getValueForIsas());
		hParameters.put(op_inse.getDb_name(), op_inse.getText());
		hParameters.put("progr_inse", progr_inse);
		// getOtherParametersString also sets tipo_operatore, so the next put must come after it:
		// the combobox selection replaces the argument value.
		hParameters.putAll(getOtherParametersString());
		hParameters.put("tipo_operatore", cbx_tipo_operatore.getSelectedValue());
		// The result is kept in vDbr for doPrintAll.
		vDbr=querySuEJB(currentBean, hParameters);
		clb.getItems().clear();
		clb.setModel(new SeldelorListModel(vDbr));
	}
	

	@SuppressWarnings({ "unused", "deprecation" })
	protected boolean doValidateForm() {
		try {
			// With no contact opening date, any diary date is accepted.
			if (data_apertura_contatto == null)
				return true;
			Date dtAperturaCont = null;
		    if (data_apertura_contatto instanceof String)
		    	dtAperturaCont = UtilForBinding.getDateFromIsas(data_apertura_contatto.toString());
		    else
		    	dtAperturaCont = (Date)data_apertura_contatto;
			// Only dates strictly before the opening date are rejected. For example, an opening on
			// 10 March rejects an entry dated 9 March.
			if (data_diario.getValue().before(dtAperturaCont)) {		 
				UtilForUI.standardExclamation(Labels
						.getLabel("diario.msg.data_non_valida"));
				return false;
			}
			
			return true;
			
		} catch (Exception e) {
			doShowException(e);
			return false;
		}
	}
	
	 

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void populateCombobox() throws Exception {
		ManagerOperatore.loadTipiOperatori(cbx_tipo_operatore, null, true);
	}
	
	@Override
	public void onDoubleClickedItem(Event event) throws Exception {
		// Double-click is overridden to do nothing beyond logging.
		logger.debug("Doppio click su lista diario, non devo fare nulla, basta executeOpen()");
	}
		
	
	protected void doStampaRigaSel() throws Exception 
	  { 
		try
		{
	 
			// Clearing the flag makes setDataInput print only the selected row.
			fromBtnPrintAll = false;  
			ReportLauncherJasper.chiediTipo(this, self);			
		 
		}catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void onClick$btn_print_all()
	{
		try
		{
	 
			fromBtnPrintAll = true;  
			ReportLauncherJasper.chiediTipo(this, self);			
		 
		}catch (Exception e) {
			doShowException(e);
		}
	}
	 
	@SuppressWarnings("unused")
	public void setDataInput(String data, String methodName) throws Exception {
		Component pancombo = self.getFellowIfAny("pannelloCombo");
		// The choice panel is detached in both branches. A blank choice asks for the file type
		// again.
		if (data == null || data.trim().equals("")) {
			pancombo.detach();	
			ReportLauncherJasper.chiediTipo(DiarioGridCtrl.this, self);
		}else {
			pancombo.detach();
			if (fromBtnPrintAll) {
				doPrintAll(data);
			} else {
				doPrintOne(data);
			}		
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void doPrintOne(String tipoFile) throws Exception {
		// A row must be selected; its ht_from_grid attribute supplies the keys used to reload the
		// full record.
		Listitem item = clb.getSelectedItem();
		Hashtable<String, ?> htFromGrid = (Hashtable)item.getAttribute("ht_from_grid");
		hParameters = UtilForBinding.getHashtableForEJBFromHashtable(htFromGrid);
		currentIsasRecord = queryKeySuEJB(currentBean, hParameters);
		Vector<ISASRecord> vDbr2 = new Vector<ISASRecord>();
		vDbr2.add(queryKeySuEJB(currentBean, hParameters));
		avviaStampa(vDbr2, tipoFile);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	private void doPrintAll(String tipoFile) throws Exception {
		
		Vector<ISASRecord> vDbr2 = new Vector<ISASRecord>();
		// With a null or empty list, nothing is printed and no report is launched.
		if (vDbr != null && vDbr.size() > 0) {
			for (int i = 0; i < vDbr.size(); i++) {
				// Each listed row is reloaded by its key so the report gets complete records.
				hParameters = UtilForBinding.getHashtableForEJBFromHashtable(vDbr.get(i).getHashtable());
				vDbr2.add(queryKeySuEJB(currentBean, hParameters));
			}
			avviaStampa(vDbr2, tipoFile);
		}
	}
	
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	private void avviaStampa(Vector<ISASRecord> vDbr, String tipoFile) throws Exception {
		try {
			
			JRDataSourceOfIsasRecords myDS = new JRDataSourceOfIsasRecords();
			myDS.setvDbr(vDbr);
			Hashtable<String, String> h = new Hashtable<String, String>();
			String assistito = UtilForContainerGen.getCognomeNomeAssistito();
			// The report title is the label followed by the patient's surname and name.
			h.put("titolo", Labels.getLabel("diario.print.title") + " " + assistito);
			ReportLauncherJasper.launchReport("ReportDiari.jasper", tipoFile, myDS, h);
	
		} catch (Exception ex) {
			// The trace is printed and the exception is rethrown, so the caller's handler still
			// shows it.
			ex.printStackTrace();
			throw ex;
		}
	}
	
}
