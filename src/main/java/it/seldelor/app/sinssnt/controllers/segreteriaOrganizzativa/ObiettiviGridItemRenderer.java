/*
 * Renders each row of an objectives listbox. For every SeldelorListheader it reads the column's db
 * name, editable flag and type, works out the cell text from the row's Hashtable, then builds
 * either an input through appendEditableComponent or a plain Listcell. An empty "obiettivo_desc"
 * is replaced by a localized label keyed on "livello" and "obiettivo". The "livello" column shows
 * a label, the "bisogni" text and a rowspan taken from "conta". The flag given to the constructor
 * disables the checkbox and textbox inputs.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorSpinner;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForGridRenderer;
import it.pisa.seldelor.util.ISASUtil;

import java.text.ParseException;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.sys.ComponentsCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;

public class ObiettiviGridItemRenderer extends SeldelorGridItemRenderer {
	
	/**
	 * Read by appendEditableComponent, where only the checkbox and textbox branches apply it;
	 * date, integer, spin and button inputs stay enabled either way.
	 */
	boolean disabilitaModifica = false;

	/**
	 * Riceve un booleano che deve essere TRUE se la modifica degli obiettivi è disabilitata
	 * 
	 * @param disabilitareModifica
	 */
	public ObiettiviGridItemRenderer(boolean disabilitareModifica) {
		this.disabilitaModifica = disabilitareModifica;
	}

	@Override
	public void render(Listitem item, Object myData, int index) throws Exception {
		// One datebox is created per row and reused for every column's getValoreCorrente call,
		// rather than one per column.
		SeldelorDatebox temp = new SeldelorDatebox();
        ComponentsCtrl.applyForward(item, "onDoubleClick=onDoubleClickedItem");
        SeldelorListbox listbox = (SeldelorListbox) item.getParent();
        Listhead listhead = listbox.getListhead();
        // Runs before the header loop, which checks addedHeadDel, addedHeadEdt and the listhead's
        // colDel and colEdt attributes to place the delete and edit buttons.
        appendHeadForButtons(listbox);
        
        Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);

        if (listhead != null) {
	        boolean column_editable = false;
	        String column_type = "";
	        String dbName = "";
	        String valCorr = "";
	        // Every listhead child is cast to SeldelorListheader, so a plain header here would
	        // throw ClassCastException.
	        for (Object header : listhead.getChildren()) {
	        	dbName = ((SeldelorListheader)header).getDb_name();
	        	column_editable = ((SeldelorListheader)header).isColumn_editable();
	        	column_type = ((SeldelorListheader)header).getColumn_type();
	        	
	        	if (!dbName.equals("obiettivo_desc")) {
	        		valCorr = UtilForGridRenderer.getValoreCorrente(temp, data, dbName);
	        	} else {
	        		String tmp = (String)data.get(dbName);
	        		if (tmp != null && !tmp.isEmpty()) {
	        			valCorr = tmp;
	        		} else {
	        			// Example: livello " 2" and obiettivo "5 " give the key
	        			// "obiettivi.bisogni.2_5" once trimmed. A missing "obiettivo" makes trim
	        			// throw NullPointerException.
	        			valCorr = Labels.getLabel("obiettivi.bisogni." + ISASUtil.getValoreStringa(data, "livello").trim() + "_"+ ((String)data.get("obiettivo")).trim());
	        		}
	        	}
	        	// A column counts as editable only when its flag is set and its type is non-empty.
	        	// Any other column gets a read-only Listcell.
	        	if(column_editable && !column_type.equals(""))
	        	{
	        		appendEditableComponent(item, data, (SeldelorListheader)header, valCorr);
	        	} else {
	        			Listcell lc = new Listcell(valCorr);
	        			// With maxlength 20, a 35-character value gets its full text as a tooltip.
	        			// A maxlength of 0 turns the check off.
	        			if(header instanceof Listheader && ((Listheader)header).getMaxlength() > 0 && valCorr.length() > ((Listheader)header).getMaxlength())
	        				lc.setTooltiptext(valCorr);
	        			// Here continue skips appending lc, because the helper adds its own button
	        			// cell in its place.
	        			if (addedHeadDel && header instanceof SeldelorListheader && header.equals(listbox.getListhead().getAttribute("colDel")))
	        			{
	    					UtilForGridRenderer.appendBtnFormGridDelete(item);
	    					continue;
	    				}
	    				else if (addedHeadEdt && header instanceof SeldelorListheader && header.equals(listbox.getListhead().getAttribute("colEdt")))
	        			{
	    					UtilForGridRenderer.appendBtnFormGridEdit(item);
	    					continue;
	    				}
	        			else if (dbName.equals("livello"))
	        			{
	        				// The stored level code is turned into display text through the same
	        				// "obiettivi.bisogni." label prefix.
	        				lc.setLabel(Labels.getLabel("obiettivi.bisogni." + valCorr));

	        				Label l = new Label();
	        				l.setValue("\n" + data.get("bisogni")); // aggiunge un a capo prima dei bisogni
	        				l.setMultiline(true);
	        				
	        				lc.appendChild(l);

	        				// le righe senza "conta" sono coperte dal rowspan di una riga precedente
	        				Integer span = (Integer)data.get("conta");
	            			// With conta 3, this cell spans three rows. The next two rows carry no
	            			// "conta" and add no cell for this column.
	            			if (span == null) continue;
	        				lc.setWidgetAttribute("rowspan", span.toString());
	        			}

		    			item.appendChild(lc);
	        	}
	        }
        }
	}
	
	/**
	 * Builds one input per column type and always appends exactly one cell. Unknown types, and
	 * "text" rows whose "editabile" is not "1", fall back to a plain label showing valCorr.
	 */
	protected void appendEditableComponent(Listitem item, Hashtable<String, ?> data, SeldelorListheader header, String valCorr)
	{
		String column_type = header.getColumn_type();
        String dbName = header.getDb_name();

       	Listcell cell = new Listcell();
       	
		if(column_type.equals("date"))
		{
			SeldelorDatebox corr = new SeldelorDatebox();
			// Accepts a java.sql.Date, a java.util.Date or a String parsed by getDateFromIsas. A
			// parse failure prints the stack trace and leaves the box empty.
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
				
			corr.setDb_name(dbName);
			cell.appendChild(corr);
		}else if(column_type.equals("boolean")){
			
			SeldelorCheckbox corrComp = new SeldelorCheckbox();
			// The checkbox value is "S". It starts checked for Boolean true or the String "S", and
			// unchecked for anything else, including null.
			corrComp.setValue("S");
			if(data.get(dbName) instanceof Boolean){
				corrComp.setChecked((Boolean)data.get(dbName));
			} else if(data.get(dbName) instanceof String) {
				corrComp.setChecked(((String)data.get(dbName)).equals("S"));
			}
			// The check event goes to onCheckCell and a click on the cell goes to onClickedCell.
			ComponentsCtrl.applyForward(corrComp, "onCheck=onCheckCell");
			ComponentsCtrl.applyForward(cell, "onClick=onClickedCell");
			corrComp.setDb_name(dbName);
			corrComp.setDisabled(disabilitaModifica);
			
			cell.appendChild(corrComp);
		}
		else if(column_type.equals("integer"))
		{
			// An Integer is used as it is. Any other non-null value is cast to String and parsed,
			// so an empty or non-numeric string throws NumberFormatException out of render.
			SeldelorIntbox comp = new SeldelorIntbox();
			if(data.get(dbName) instanceof Integer)
				comp.setValue((Integer)data.get(dbName));
			else if(data.get(dbName) != null)
				comp.setValue(Integer.parseInt((String)data.get(dbName)));
			comp.setDb_name(dbName);
			cell.appendChild(comp);
		}
		else if(column_type.equals("text") && (!data.containsKey("editabile") || ((String)data.get("editabile")).equals("1")))
		{
			// The textbox shows valCorr rather than the raw value, so a description column
			// displays its fallback label as well.
			SeldelorTextbox comp = new SeldelorTextbox();
			comp.setHflex("100%");
			comp.setValue(valCorr);
			comp.setDb_name(dbName);
			comp.setDisabled(disabilitaModifica);
			cell.appendChild(comp);
		}
		else if(column_type.equals("spin")) {
			// Defaults to 1 when the value is missing or neither Integer nor String. The
			// constraint below rejects 0 and negative numbers.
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
			// The button is labelled with the column header, and its clicks go to the inherited
			// eventListener.
			Button btn = new Button(header.getLabel());
			btn.addEventListener("onClick", eventListener);
			cell.appendChild(btn);
		}
		else
		{
			cell.setLabel(valCorr);
		}
		item.appendChild(cell);
	}
	
}
