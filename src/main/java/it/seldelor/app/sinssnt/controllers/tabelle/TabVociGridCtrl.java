/*
 * Lists the entries of one voice table, named by a code and a title passed in the opening
 * arguments, and opens the form with those same two values. After composing, it restores earlier
 * search criteria and, if a text to search was passed, runs the search at once. A search checks
 * required filters, copies the filter values into the query parameters, resets the result list and
 * refreshes. The new button appears only when nothing matched and the user holds insert
 * permission. Clearing the filters puts the table code back, so the list stays tied to its table.
 */
package it.seldelor.app.sinssnt.controllers.tabelle;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;

import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public class TabVociGridCtrl extends SeldelorGridCtrl{
	private static final long serialVersionUID = 1L;
	private String myKeyPermission = "PR_TABVC";
	private TabVociEJB myEJB = new TabVociEJB();
	protected String myPathFormZul = "~./ui/sinssnt/tabelle/tabVociForm.zul";
	
	public static String myPathGridZul = "~./ui/sinssnt/tabelle/tabVociGrid.zul";
	
	protected Component filters;
	private SeldelorTextbox tb_filter1;
	private SeldelorTextbox tab_cod;
	
	private Window win;
	
	
	String titoloFinestra = "";
	String codiceTabVoci = "";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorGridCtrl(myEJB , myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);		
		tb_filter1.setFocus(true);
		titoloFinestra = (String)arg.get(TabVociFormCtrl.TITOLO_FINESTRA); 
		codiceTabVoci = (String)arg.get(TabVociFormCtrl.CODICE_TABVOCI);
		
		win=(Window)self;
		// The label tabVoci.gridTitle receives the table title as its only argument.
		win.setTitle(Labels.getLabel("tabVoci.gridTitle",new String[]{titoloFinestra}));
		tab_cod.setValue(codiceTabVoci);
		
		//si eseguono operazioni nel caso sia stato precedentemente effettuato un doSearch
		if( super.seldelorSearchCtrl!= null){
			super.hParameters.putAll(super.seldelorSearchCtrl.getLinkedParameterForQuery());
			//inizializzazione form con criteri di ricerca precedenti
			UtilForBinding.bindDataToComponent(logger,super.seldelorSearchCtrl.getLinkedParameterForQuery(), this.self); 
			String textToSearch = (String)arg.get("textToSearch");
			if(textToSearch!=null && !textToSearch.trim().equals("")){
				// The text is upper-cased before it is shown and used as the filter value, so
				// 'abc' becomes 'ABC'.
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				
				doRefresh();
			}
		}
		
	}
	
	@Override
	public void doStampa() {}	
	
	@Override
	protected Map<? extends String, ? extends Object> getMapParameters() {
		Map<String,Object> map = super.getMapParameters();
		// Forwarding the title and code under these keys lets the opened form read them back to
		// set its title and its hidden table code.
		map.put(TabVociFormCtrl.TITOLO_FINESTRA,titoloFinestra);
		map.put(TabVociFormCtrl.CODICE_TABVOCI,codiceTabVoci);		
		return map;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void doCerca() {
		try {
			boolean criteriMinimi = doValidaRicerca();
			if(!criteriMinimi)
				return;
			addFiltersParameters();
			Vector<ISASRecord> vDbr = new Vector<>();
			// The listbox is emptied and given an empty model first, so old results do not stay
			// visible if the refresh finds nothing.
			if (caribellb!=null) { //--> reset del listbox dei risultati
				caribellb.getItems().clear();
				caribellb.setModel(new SeldelorListModel(vDbr));
				caribellb.setItemRenderer(itemRend);
			}

			doRefresh();
			
			btn_new.setVisible(false);  //di default non visualizzo il bottone
			// The size is read after doRefresh, so it counts the new results.
			int nRes = caribellb.getModel().getSize();

			
			// Only zero results can show the button; 3 matches, for example, leave it hidden.
			if (nRes == 0){
		    	ISASUser iu = getProfile().getIsasUser();
				if (iu != null) {
						//visualizzo il bottone se ho la permission per inserire
					btn_new.setVisible(iu.canIUse(keyPermission, "INSE"));
				}

			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	protected void addFiltersParameters(){
		if(filters!=null){
			try{
				// A failure to read the filters is only logged, so the search still runs with the
				// parameters already present.
				super.hParameters.putAll(UtilForBinding.getHashtableFromComponent(filters));
			}catch (Exception e) {
				logger.warn(Labels.getLabel("common.msg.impossibileCaricareFiltri"),e);
			}
		}
	}
	
	/**
	 *  il metodo verifica i campi obbligatori dei filtri di ricerca. 
	 * @return se true esegue ricerca, se false non esegue la ricerca
	 * @throws Exception
	 */
	protected boolean doValidaRicerca() throws Exception{
		
		//nel caso in cui siano presenti componenti nel div previsti per la ricerca si controlla se siano settati campi a valore obbligatorio e spostando il focus
		if(filters!=null)
			UtilForComponents.testRequiredFields(filters);
		
		return true;
	}
	
	protected void doPulisciRicerca(){
		if(filters!=null){
			Vector<Component> listComp =  UtilForBinding.getComponentsFromForm(spaceOwner, filters);
			for(Component component: listComp){
				// Search combos are cleared through an ON_CHANGE event so their listeners react;
				// the continue skips the plain input reset for them.
				if(component instanceof SeldelorCombobox && ((SeldelorCombobox)component).isSeldelorSearch()){
					((SeldelorCombobox)component).setValue(null);
					Events.sendEvent(Events.ON_CHANGE, component, null);
					continue;
				}else if( component instanceof InputElement )
					((InputElement)component).setRawValue(null);
			}
		}
		// The table code is restored after the clear, so this filter is never left empty.
		tab_cod.setValue(codiceTabVoci);
	}
	
	@Override
	public void initGrid() {
		// The filters container is looked up once and reused on later calls.
		if(filters==null)
			filters=getOwner().getFellowIfAny("filters", true);
	}
}
