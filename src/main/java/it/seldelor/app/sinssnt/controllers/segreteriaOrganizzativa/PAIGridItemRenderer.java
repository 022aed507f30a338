/*
 * Renders each row of a PAI listbox. For every SeldelorListheader it computes the display text,
 * sends editable columns to appendEditableComponent, and gives the delete and edit columns their
 * buttons and every other column a plain Listcell. Editable types are date (required), boolean,
 * integer, text, a frequency combo loaded from the FREQAC table entries, spin and button. A cell
 * in a disabled row is made read-only as a whole. In the "pai_freq" column the combo can be
 * followed by a planning button, which selects its row and sends onOpenPianificazione to the
 * enclosing window with that row.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorSpinner;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.text.ParseException;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ComponentsCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class PAIGridItemRenderer extends SeldelorGridItemRenderer {
	/**
	 * Decides whether the "pai_freq" combo gets the planning button next to it. The no-argument
	 * constructor leaves it true.
	 */
	private boolean appendiBottonePianificazione = true;
	
	public PAIGridItemRenderer(boolean appendereBottonePianificazione) {
		super();
		this.appendiBottonePianificazione = appendereBottonePianificazione;
	}
	public PAIGridItemRenderer() {
		super();
		this.appendiBottonePianificazione = true;
	}

	@Override
	public void render(Listitem item, Object myData, int index) throws Exception {
		SeldelorDatebox temp = new SeldelorDatebox();
        ComponentsCtrl.applyForward(item, "onDoubleClick=onDoubleClickedItem");
        SeldelorListbox listbox = (SeldelorListbox) item.getParent();
        Listhead listhead = listbox.getListhead();
        appendHeadForButtons(listbox);
        
        Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);

        if (listhead != null) {
	        boolean column_editable = false;
	        String column_type = "";
	        String dbName = "";
	        String valCorr = "";
	        for (Object header : listhead.getChildren()) {
	        	dbName = ((SeldelorListheader)header).getDb_name();
	        	column_editable = ((SeldelorListheader)header).isColumn_editable();
	        	column_type = ((SeldelorListheader)header).getColumn_type();
	        	// Every column, including the delete and edit ones, gets its text through
	        	// getValoreCorrente using the one datebox shared by the whole row.
	        	valCorr = UtilForGridRenderer.getValoreCorrente(temp, data, dbName);
	        	if(column_editable && !column_type.equals(""))
	        	{
	        		appendEditableComponent(item, data, (SeldelorListheader)header, valCorr);
	        	} else {
	        			Listcell lc = new Listcell(valCorr);
	        			if(header instanceof Listheader && ((Listheader)header).getMaxlength() > 0 && valCorr.length() > ((Listheader)header).getMaxlength())
	        				lc.setTooltiptext(valCorr);
	        			// For the delete and edit columns the helper appends the button cell and
	        			// the prepared lc is dropped. Only other columns append lc.
	        			if (addedHeadDel && header instanceof SeldelorListheader && header.equals(listbox.getListhead().getAttribute("colDel")))
	        			{
	    					UtilForGridRenderer.appendBtnFormGridDelete(item);
	    				}
	    				else if (addedHeadEdt && header instanceof SeldelorListheader && header.equals(listbox.getListhead().getAttribute("colEdt")))
	        			{
	    					UtilForGridRenderer.appendBtnFormGridEdit(item);
	    				}
	        			else
	        				item.appendChild(lc);
	        	}
	        }
        }
	}
	
	protected void appendEditableComponent(Listitem item, Hashtable<String, ?> data, SeldelorListheader header, String valCorr)
	{
		String column_type = header.getColumn_type();
        String dbName = header.getDb_name();
        // The cell is filled according to column_type and appended at the end. No branch returns
        // early.
        Listcell cell = new Listcell();
       	

		if(column_type.equals("date"))
		{
			SeldelorDatebox corr = new SeldelorDatebox();
			if(data.get(dbName) instanceof java.sql.Date)
				corr.setValue((java.sql.Date)data.get(dbName));
			else if(data.get(dbName) instanceof java.util.Date)
				corr.setValue((java.util.Date)data.get(dbName));
			else if(data.get(dbName) instanceof String){
				try {
					corr.setValue(UtilForBinding.getDateFromIsas((String)data.get(dbName)));
				} catch (WrongValueException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Date cells are required and reject an empty value.
			corr.setConstraint("no empty");
			corr.setRequired(true);
			corr.setDb_name(dbName);
			cell.appendChild(corr);
		}
		else if(column_type.equals("boolean"))
		{
			SeldelorCheckbox corrComp = new SeldelorCheckbox();
			corrComp.setValue("S");
			if(data.get(dbName) instanceof Boolean){
				corrComp.setChecked((Boolean)data.get(dbName));
			} else if(data.get(dbName) instanceof String) {
				corrComp.setChecked(((String)data.get(dbName)).equals("S"));
			}
			corrComp.setDb_name(dbName);
			cell.appendChild(corrComp);
		}
		else if(column_type.equals("integer"))
		{
			// Unlike the string branches elsewhere, an empty string is skipped here and leaves the
			// box blank. A non-numeric string still throws NumberFormatException.
			SeldelorIntbox comp = new SeldelorIntbox();
			if(data.get(dbName) instanceof Integer)
				comp.setValue((Integer)data.get(dbName));
			else if(data.get(dbName) != null && !"".equals(data.get(dbName)))
				comp.setValue(Integer.parseInt((String)data.get(dbName)));
			comp.setDb_name(dbName);
			cell.appendChild(comp);
			
		} 
		else if(column_type.equals("text"))
		{
			SeldelorTextbox comp = new SeldelorTextbox();
			// Uses the raw value, which must be a String or null. Any other type throws
			// ClassCastException.
			comp.setValue((String)data.get(dbName));
			comp.setDb_name(dbName);
			cell.appendChild(comp);
		} 
		else if(column_type.equals("combo")) 
		{
			SeldelorCombobox comp = new SeldelorCombobox();
			Hashtable<String, String> p = new Hashtable<String, String>();
			// "FREQAC" is passed as tab_cod to the loader, which is also given the "tab_val" and
			// "tab_descrizione" column names.
			p.put("tab_cod", "FREQAC");
			try {
				SeldelorComboRepository.comboLoadTabVoci("FREQ", new TabVociEJB(), "query", p, comp, null, "tab_val", "tab_descrizione");
				
				Object def = data.get(dbName);
				// Selects the stored value when one exists, otherwise the first entry in the list.
				if(def != null)
					comp.setSelectedValue(def);
				else
					comp.setSelectedIndex(0);
			} catch (Exception e) {
				// If loading fails, only a message is logged. The combo is still appended,
				// possibly with no entries.
				logger.error("Errore nel reperimento della combobox ");
			}
			
			comp.setDb_name(dbName);
			// Read-only, so the value can only be chosen from the loaded list and not typed in.
			comp.setReadonly(true);
			cell.appendChild(comp);
			
			// The button goes into the same cell, after the combo.
			if (dbName.equals("pai_freq") && appendiBottonePianificazione) {
				appendiBottonePianificazione(item, cell);
			}
		} 
		else if(column_type.equals("spin")) {
			int value=1;
			Object o = data.get(dbName);
			if (o != null) {
				if (o instanceof Integer) {
					value = (Integer)o; 
				} else if (o instanceof String) {
					value = Integer.parseInt((String)o);
				}
			}
			
			SeldelorSpinner comp = new SeldelorSpinner();
			comp.setValue(value);
			comp.setDb_name(dbName);
			comp.setConstraint("no zero, no negative");
			cell.appendChild(comp);
		}
		else if(column_type.equals("button"))
		{
			Button comp = new Button(header.getLabel());
			comp.addEventListener("onClick", eventListener);
			cell.appendChild(comp);
		}
		else
		{
			cell.setLabel(valCorr);
		}
		// Runs after the children are appended so that every input in the cell, the planning
		// button included, is made read-only.
		if(item.isDisabled()){
			UtilForBinding.setComponentReadOnly(cell, true);
		}
		item.appendChild(cell);
	}

	/**
	 * Adds the image button that opens planning for this row. Its icon, tooltip and enabled state
	 * are fixed at render time from the row's data and disabled flag.
	 */
	private void appendiBottonePianificazione(final Listitem item, Listcell cell) {
		final Listbox listbox = (Listbox)item.getParent();
		
		Button btn = new Button();
		btn.setWidth("30px");
		
		// Needs the row's "ht_from_grid" Hashtable to hold a String under "pianificazione",
		// otherwise this throws. Any value containing "S", such as "S" or "NS", selects the
		// planned icon.
		String pian = (String)((Hashtable)item.getAttribute("ht_from_grid")).get("pianificazione");
		boolean pianificato = pian.contains("S");
		
		if (pianificato) {
			btn.setImage("~./img/agApriGSp.png");
		} else {
			btn.setImage("~./img/agApriG.png");
		}
		
		btn.setTooltiptext(Labels.getLabel("segreteria.organizzativa.scheda.pai.pianifica"));
		btn.setStyle("background-color: Transparent; background-repeat:no-repeat; border: none; cursor:pointer; overflow: hidden; padding-left: 0px;");
		btn.addEventListener("onClick", new EventListener<Event>() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				// Selects the button's own row before the event is sent; multi-select adds to the
				// selection instead of replacing it, so the row itself goes to the window's handler
				// as the event's data.
				if (listbox.isMultiple()) {
					// Button, then Listcell, then Listitem gives the row the button belongs to.
					Listitem item = (Listitem)((Listcell)event.getTarget().getParent()).getParent();
					listbox.addItemToSelection(item);
				} else {
					int index = ((Listitem)((Listcell)event.getTarget().getParent()).getParent()).getIndex();
					listbox.setSelectedIndex(index);
				}
				// The listbox's ID-space owner must be a Window, or this cast fails.
				Window myWin = (Window)listbox.getSpaceOwner();
				myWin.getAttribute("MY_CONTROLLER");
				// The event is sent synchronously. Its data is the row captured from the enclosing
				// method, not the local item declared in the branch above.
				Events.sendEvent("onOpenPianificazione", myWin, item);
			}
		});
        // Both this and setDisabled follow the row's disabled state at render time. A later change
        // to the row does not update the button.
        UtilForComponents.disableImageButton(btn, item.isDisabled());

		btn.setDisabled(item.isDisabled());
		cell.appendChild(btn);
	}

}
