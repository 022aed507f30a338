/*
 * Runs a ZK grid that lists records from PrSchedaClinicaEJB under the permission key PR_SKCL and
 * filters them by one text field, tb_filter1. doAfterCompose seeds the filter in one of two ways.
 * It can use a textToSearch argument, or a folder number taken from the current container or from
 * the window arguments. When it has a folder, it locks the patient search and runs doCerca.
 * doCerca uppercases the filter into hParameters and calls doRefresh. doApri hands the selected
 * row's record to a parent ScalaSchedaClinicaFormCtrl and detaches the grid, or else falls back to
 * the inherited open.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSchedaClinicaEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaSchedaClinicaGridCtrl extends SeldelorGridCtrl 
{
  private String myKeyPermission = "PR_SKCL";
  private PrSchedaClinicaEJB myEJB = new PrSchedaClinicaEJB();

  public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_clinica/scCli_Grid.zul";
  public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_clinica/scCli_Form.zul";

  private SeldelorTextbox tb_filter1;
  private Component cs_assistito;
  private SeldelorSearchCtrl assistitoSearchCtrl;


  @Override
  public void doAfterCompose(Component comp) throws Exception 
  {
    //inizializza la grid
    super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);

    // The base initialisation must run after initSeldelorGridCtrl and before tb_filter1,
    // hParameters and seldelorSearchCtrl are used below.
    super.doAfterCompose(comp);

    //abilito la ricerca iniziale se il caler è notNULL
    if (super.seldelorSearchCtrl!=null) 
    {
      //eseguo la ricerca passando per la hashtable dell'argomento
      String textToSearch = (String) arg.get("textToSearch");

      // Null, empty or whitespace-only text skips the initial search, so the grid opens
      // unfiltered.
      if (textToSearch!=null && !textToSearch.trim().equals("")) 
      {
        textToSearch = textToSearch.toUpperCase();
        tb_filter1.setText(textToSearch);

        // The uppercased text is shown in the box and also stored as the filter, keyed by the
        // textbox's database column name.
        super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
        doRefresh();
      }
    }

    // An empty string means no folder is known. That case widens the window to 80% instead of
    // searching.
    String _cart = "";
    //impostazione cartella
    if (super.seldelorContainerCtrl!=null)
    {
      
      // The container wins over arg when both exist. Its key-value map must hold n_cartella, since
      // the value is converted with toString.
      _cart = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
      
      
    }
    //utilizzato solo se ho il numero di cartella ma non la searchbox
    else if (arg.containsKey("n_cartella")) _cart = arg.get("n_cartella").toString();
    
    if (!_cart.isEmpty()) 
    {
      tb_filter1.setValue(_cart);
      // Events.sendEvent is synchronous, so onChange handlers on tb_filter1 run before the search
      // box is locked and the search starts.
      Events.sendEvent("onChange", tb_filter1, null);
            
      // The patient search box keeps its controller in the MY_CONTROLLER attribute. Making it
      // read-only keeps the folder fixed for this grid.
      SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
      cs.setReadonly(true);
      
      doCerca();
    }
    else 
      ((Window) self).setWidth("80%");
    
    
    
  }

  public void doStampa() 
  {
  }

  
  private void executePrint()
  {
  }

  /**
   * A filter that is null or empty only shows the warning and leaves the grid and hParameters
   * untouched.
   */
  public void doCerca() 
  {
    if(tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty())
    {
      super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
      doRefresh();
    }
    else
      UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");

    
  }
  @Override
  protected void doApri() 
  {

    try
    {
      Listitem item = caribellb.getSelectedItem();
      // Each row carries its record in the dbr_from_grid attribute.
      ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
      // When the grid is opened inside the form, the parent holds the form controller. The record
      // is loaded there and the grid window closes itself.
      Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
      if (cfc instanceof ScalaSchedaClinicaFormCtrl) 
      {
        ((ScalaSchedaClinicaFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
        self.detach();
      }
      else
        super.doApri();  
    }
    catch (Exception e) 
    {
      doShowException(e);
    }
  }
}
