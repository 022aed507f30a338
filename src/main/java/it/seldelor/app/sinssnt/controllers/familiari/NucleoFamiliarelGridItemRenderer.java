/*
 * Renders each family-grid row cell by cell from the listbox headers, giving a cell an editable
 * component only when its header allows it, the row has n_cartella_par and the grid is editable.
 * Before each row it rescans the model, and one row with a non-empty id_percorso_par or fl_cond S
 * turns editing off for every row this renderer draws afterwards. Delete and edit button columns
 * are added to the head once per renderer, and their cells get buttons instead of text.
 */
package it.seldelor.app.sinssnt.controllers.familiari;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.sys.ComponentsCtrl;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;

public class NucleoFamiliarelGridItemRenderer extends SeldelorGridItemRenderer {

  protected Log logger = LogFactory.getLog(getClass());
  
  /**
   * Passed to appendEditableComponent for editable cells; stays null with the no-argument
   * constructor.
   */
  protected EventListener<? extends Event> eventListener = null;

  /**
   * Set once the button headers are appended, so later rows do not add them again; render also
   * checks them before placing buttons in cells.
   */
  protected boolean addedHeadDel = false;
  protected boolean addedHeadEdt = false;
  
  /**
   * Read from the listbox on the first render only and kept for every later row.
   */
  protected SeldelorListModel clm;

	/**
	 * Only ever switched from true to false, so once a locking row is found this renderer never
	 * makes cells editable again.
	 */
	protected boolean editabile = true;

  public NucleoFamiliarelGridItemRenderer() {
    super();    
  }

  public NucleoFamiliarelGridItemRenderer(
          EventListener<Event> evtl) {
     super();    
    this.eventListener = evtl; 
  }
  
  @Override
  public void render(final Listitem item, final Object myData, final int index)
          throws Exception {
    // Created for every row and passed only to getValoreCorrente.
    SeldelorDatebox temp = new SeldelorDatebox();
    // Forwards the row's double-click as onDoubleClickedItem.
    ComponentsCtrl.applyForward(item, "onDoubleClick=onDoubleClickedItem");
    SeldelorListbox listbox = (SeldelorListbox) item.getParent();
    Listhead listhead = listbox.getListhead();

    if(clm==null){
      clm = (SeldelorListModel) listbox.getModel();
    }
    
		if (clm != null) {
			/*
			 * Nel caso sia presente almeno una riga che sia una
			 * riga di ASSIEME oppure un componente nucleo familiare che non
			 * partecipa al calcolo, nessuna riga sarà editabile
			 */
			for (int row = 0; row < clm.getSize(); row++) {
				Object condivisione=null, percorso=null;
				condivisione = clm.getFromRow(row, "fl_cond");
				percorso = clm.getFromRow(row, "id_percorso_par");
				
				// Since && binds tighter than ||, a row locks the grid when its path id is
				// non-empty or its fl_cond equals S; the scan stops at the first such row.
				if (percorso != null && !percorso.toString().isEmpty() || 
						(condivisione != null && condivisione.toString().equals("S")) ) {
					this.editabile = false;
					break;
				}
			}
	}
 
    appendHeadForButtons(listbox);
    Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(
            item, myData);
    
    // A row without n_cartella_par never gets editable cells.
    Object cartella = data.get("n_cartella_par");
    
    if (listhead != null) {
      boolean column_editable = false;
      String column_type = "";
      String dbName = "";
      String valCorr = "";

      for (Object header : listhead.getChildren()) {
        dbName = ((SeldelorListheader) header).getDb_name();
        column_editable = ((SeldelorListheader) header).isColumn_editable();
        column_type = ((SeldelorListheader) header).getColumn_type();
        valCorr = UtilForGridRenderer.getValoreCorrente(temp,
                data, dbName);              

        // se si deve inserire un Textbox in una listcell allora:
        // 1) l'oggetto da inserire deve contenere il valore all'interno
        // 2) l'oggetto deve avere un tag column_editable a true
        // 3) il tempo è valorizzato con il riferimento all'oggetto
        // da inserire nella cella
        if(column_editable && !column_type.equals("") && this.editabile && cartella!=null) {
          gestisciColonneEditabili(item, data, valCorr, header);
        } else {
          // Plain cell with the header's content class and style; its text also becomes the
          // tooltip when longer than the header's maxlength, for example 40 characters with
          // maxlength 30.
          Listcell lc = new Listcell(valCorr);
          String sclass = ((SeldelorListheader) header).getContentSclass();
          lc.setSclass(sclass);
          String style = ((SeldelorListheader) header).getContentStyle();
          lc.setStyle(style);         
          
          //tooltip x lunghezza stringhe
          if(header instanceof Listheader){
            if(((Listheader) header).getMaxlength() > 0
                && (valCorr.length() > ((Listheader) header).getMaxlength())){
                lc.setTooltiptext(valCorr);
            }
          }
          
          // tentativo di rendere il componente da 
          // inserire attivo in una cella
          if (addedHeadDel && header instanceof SeldelorListheader
                  && header.equals(listbox.getListhead()
                          .getAttribute("colDel"))) {
            UtilForGridRenderer.appendBtnFormGridDelete(item);
          } else if (addedHeadEdt && header instanceof SeldelorListheader
                  && header.equals(listbox.getListhead()
                          .getAttribute("colEdt"))) {
            UtilForGridRenderer.appendBtnFormGridEdit(item);
          } else {
            item.appendChild(lc);
          }       
        }
      }     
    }
  }
  
  protected void gestisciColonneEditabili(final Listitem item,
          final Hashtable<String, ?> data, final String valCorr,
          final Object header) {

    UtilForGridRenderer.appendEditableComponent(item, data, (SeldelorListheader) header, valCorr,
            eventListener);
  }
 
  @Override
  protected void appendHeadForButtons(final SeldelorListbox listbox) {
  // On failure a warning is logged and the flag of the failed step stays false, so that append is
  // tried again on the next row.
  try {
    if (!addedHeadDel) {
      UtilForGridRenderer.appendHeadForBtnFormGridDelete(listbox, false);
      addedHeadDel = true;
    }
    if (!addedHeadEdt) {
      UtilForGridRenderer.appendHeadForBtnFormGridEdit(listbox);
      addedHeadEdt = true;
    }
  } catch(Exception ex) {
    logger.warn("NON " + " E' STATO POSSIBILE APPENDERE LE COLONNE PER "
            + "BtnFormGridDelete e BtnFormGridEdit ALLA GRIGLIA id: "
            + listbox.getId());
  }
  }
  
  
}
