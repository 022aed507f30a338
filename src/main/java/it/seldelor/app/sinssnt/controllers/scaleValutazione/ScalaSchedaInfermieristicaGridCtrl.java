/*
 * Drives a ZK grid over PrSchedaInfermEJB records under the permission key PR_SKINF, with
 * tb_filter1 as its single filter. On compose, it copies an optional textToSearch argument into
 * the filter and refreshes at once. If a folder number is found, first in the current container
 * and then in the arguments, it fills the filter, fires onChange, locks the patient search and
 * calls doCerca. doCerca stores the uppercased filter in hParameters before doRefresh. doApri
 * loads the chosen row into a parent ScalaSchedaInfermieristicaFormCtrl and detaches, or otherwise
 * uses the inherited open.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSchedaInfermEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaSchedaInfermieristicaGridCtrl extends SeldelorGridCtrl 
{
  private String myKeyPermission = "PR_SKINF";
  private PrSchedaInfermEJB myEJB = new PrSchedaInfermEJB();

  public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_infermieristica/schedaInf_schedaInfGrid.zul";
  public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_infermieristica/schedaInf_schedaInfForm.zul";

  private SeldelorTextbox tb_filter1;
  private Component cs_assistito;
  private SeldelorSearchCtrl assistitoSearchCtrl;


  @Override
  public void doAfterCompose(Component comp) throws Exception 
  {
    //inizializza la grid
    super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);

    // The base initialisation must run after initSeldelorGridCtrl and before tb_filter1,
    // hParameters and seldelorSearchCtrl are used.
    super.doAfterCompose(comp);

    //abilito la ricerca iniziale se il caler è notNULL
    if (super.seldelorSearchCtrl!=null) 
    {
      //eseguo la ricerca passando per la hashtable dell'argomento
      String testoTrovato = (String) arg.get("textToSearch");

      // Text that is null, empty or only blanks does not trigger the initial search.
      if(testoTrovato!=null && !testoTrovato.trim().equals(""))
      {
        testoTrovato = testoTrovato.toUpperCase();
        tb_filter1.setText(testoTrovato);

        // The filter is keyed by the textbox's database column name and holds the same uppercased
        // text the box shows.
        super.hParameters.put(tb_filter1.getDb_name(), testoTrovato);
        doRefresh();
      }
    }

    // This stays empty when no folder is available, and the window is then just set to 80% width.
    String _cart = "";
    //impostazione cartella
    if (super.seldelorContainerCtrl!=null)
    {
      
      // Reading from the container takes precedence over arg. The container's map must hold
      // n_cartella, because toString is called on it.
      _cart = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
      
      
    }
    //utilizzato solo se ho il numero di cartella ma non la searchbox
    else if (arg.containsKey("n_cartella")) _cart = arg.get("n_cartella").toString();
    
    if (!_cart.isEmpty()) 
    {
      tb_filter1.setValue(_cart);
      // The synchronous onChange lets listeners on the textbox react to the programmatic value
      // before the search box becomes read-only.
      Events.sendEvent("onChange", tb_filter1, null);
            
      // Locking the patient search through its MY_CONTROLLER controller keeps the user on the
      // folder that was passed in.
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
   * With an empty filter, this only warns the user; no query is run.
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
      // The row's record is stored on the list item under dbr_from_grid.
      ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
      // A parent form controller means the grid was opened from the form. The record goes back to
      // it and this grid window is removed.
      Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
      if (cfc instanceof ScalaSchedaInfermieristicaFormCtrl) 
      {
        ((ScalaSchedaInfermieristicaFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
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
