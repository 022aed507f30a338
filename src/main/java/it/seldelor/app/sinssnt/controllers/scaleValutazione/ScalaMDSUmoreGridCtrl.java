/*
 * Lists the MDS mood records and opens them in a form, either on its own or as the history window
 * of ScalaMDSUmoreFormCtrl. doAfterCompose fills the patient filter from arg or from the container
 * and runs the search; doCerca requires that filter. doApri returns the chosen row to a parent
 * form controller when there is one, otherwise it uses the standard opening.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrMdsUmoreEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaMDSUmoreGridCtrl extends SeldelorGridCtrl {

    private  String         myKeyPermission = "PR_MDSU";

    private PrMdsUmoreEJB    myEJB = new PrMdsUmoreEJB();

    public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_mds_umore/mdsUmore_Grid.zul";

    public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_mds_umore/mdsUmore_Form.zul";

    private SeldelorTextbox tb_filter1;
    private Component cs_assistito;

    private SeldelorSearchCtrl assistitoSearchCtrl;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // Initialisation must come before super.doAfterCompose so the base class knows the EJB,
        // permission and form path when it composes.
        super.initSeldelorGridCtrl(myEJB, myKeyPermission,myPathFormZul);
        super.doAfterCompose(comp);
        if (super.seldelorSearchCtrl != null) {
            String textToSearch = (String) arg.get("textToSearch");
            // Free search text from arg is upper-cased and used as the filter before the patient
            // logic below.
            if (textToSearch != null && !textToSearch.trim().equals("")) {
                textToSearch = textToSearch.toUpperCase();
                tb_filter1.setText(textToSearch);
                super.hParameters.put(tb_filter1.getDb_name(),textToSearch);
                doRefresh();
            }
        }

        String cartella =  "";

        // The container key wins over arg; with neither, the grid is only widened and no search
        // runs.
        if (super.seldelorContainerCtrl != null){
            cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
        }else if (arg.containsKey("n_cartella")){
            cartella = arg.get("n_cartella").toString();
        }
        if (!cartella.isEmpty()){
            tb_filter1.setValue(cartella);
            Events.sendEvent("onChange",tb_filter1,null);

            //disabilito  il pulsante per la ricerca
            SeldelorSearchCtrl  cs =(SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
            cs.setReadonly(true);

            doCerca();
        } else {
            ((Window)self).setWidth("80%");
        }
    }


    public void doStampa(){
        //TODO implementare la funzionalità
    }

    private void executePrint() {
    }

    /**
     * Refuses to search without a patient; the value is upper-cased before it goes into the query
     * parameters.
     */
    public void doCerca() {
    	if(tb_filter1.getValue() == null || tb_filter1.getValue().isEmpty()){
    		UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
    		return;
    	}
        super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
        doRefresh();
    }

    @Override
    protected void doApri() {
        try {
            // The row's record is stored on the list item under dbr_from_grid.
            Listitem item = (Listitem)caribellb.getSelectedItem();
            ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");

            Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
            // When opened from the form's history button, the parent carries the form controller,
            // so the record is loaded into that form.
            if (cfc instanceof ScalaMDSUmoreFormCtrl ) {
            	((ScalaMDSUmoreFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
                // Closes the grid once the form has the record.
                self.detach();
            }
            else {
                super.doApri();
            }
        } catch (Exception e) {
            doShowException(e);
        }
    }

}
