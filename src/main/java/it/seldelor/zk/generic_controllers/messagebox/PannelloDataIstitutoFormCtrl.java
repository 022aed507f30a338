/*
 * Drives a ZK dialog that asks for a date, an institute, a room and a bed number, then hands them
 * back to the window that opened it. On init it reads the argument map to set the title, message,
 * proposed date, height and a preset institute. It also configures the linked institute search and
 * flags room and bed as required according to the user's profile. When OK is forwarded, onOk packs
 * the field values into a map and passes it to the AskDatiInput controller stored on the parent
 * component.
 */
package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDatiInput;
import it.pisa.seldelor.sinssnt.rsa_routine.RicoveriRsa;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class PannelloDataIstitutoFormCtrl extends SeldelorFormCtrl {

    private static final long serialVersionUID = -5295859076639542148L;

    /**
     * Path of the ZUL page for this controller; the tilde prefix makes ZK load it as a class-path
     * resource.
     */
    public static final String myZul = "~./zul/html/common_page/pannelloDataIstituto.zul";

    /**
     * Keys read from the argument map in aggiornaDati; DATAPROPOSTA is also the key of the date in
     * the map built by onOk.
     */
    public static final String MESS = "mess";
    public static final String DATAPROPOSTA = "dataProposta";
    public static final String HEIGHT = "height";
    public static final String METHODNAME = "methodName";

    /**
     * Argument key whose boolean value makes the institute search read-only.
     */
    public static final String CTS_ISTITUTO_SOLA_LETTURA="read_only_ist";
    
    private SeldelorTextbox idCodIstituto;
    private SeldelorCombobox istituto_descr;
    private SeldelorTextbox stanza;
    private SeldelorIntbox posto_letto;

    protected SeldelorDatebox data;
    protected Label message;
    /**
     * Taken from the METHODNAME argument; stays null when the caller does not pass it.
     */
    protected String returnMethodName = null;

    /**
     * Component wrapping the institute search; its MY_CONTROLLER attribute must hold a
     * SeldelorSearchCtrl or the cast in aggiornaDati fails.
     */
    private AbstractComponent istitutoSearch;

    public void doInitForm() {

        try {

            ((Window) getForm()).setTitle((String) arg.get("titolo"));

            if (arg.containsKey(MESS)) {

                message.setValue((String) arg.get(MESS));

            }


            // Fields are filled before the required flags are set, and a failure in either step is
            // shown through doShowException instead of propagating.
            aggiornaDati(arg);

            abilitazioneMaschera();


        } catch (Exception e) {

            doShowException(e);

        }

    }
    /**
     * Trova abilitazione campi.
     */
    private void abilitazioneMaschera() {

        // Profile permissions decide whether room and bed are flagged as required.
        boolean stanzaObbligatoria = ManagerProfileBase.isAbilitazione(getProfile(), "OBL_RIC_STANZA");
        boolean postoLettoObbligatorio = ManagerProfileBase.isAbilitazione(getProfile(), "OBL_RIC_PST_LET");
        stanza.setRequired(stanzaObbligatoria);
        posto_letto.setRequired(postoLettoObbligatorio);
    }
    

    private void aggiornaDati(Map arg) {

        if (arg.containsKey(DATAPROPOSTA)) {
            data.setValue((Date) arg.get(DATAPROPOSTA));
        } else {
            data.setValue(null);
        }
        if (arg.containsKey(DATAPROPOSTA)) {
            data.setValue((Date) arg.get(DATAPROPOSTA));
        } else {
            data.setValue(null);
        }
        if (arg.containsKey(HEIGHT)) {

            ((Window) getForm()).setHeight((String) arg.get(HEIGHT));
        }
        
        if (arg.containsKey(METHODNAME)) {

            returnMethodName = (String) arg.get(METHODNAME);
        }
        
        
        // Code and description are cleared first, so when no cod_istituto is passed both stay
        // empty instead of keeping an earlier choice.
        idCodIstituto.setValue("");
        istituto_descr.setValue("");
        String codIstitutoPreferenza = ISASUtil.getValoreStringa(arg, "cod_istituto");
        boolean readOnlyIstituto = ISASUtil.getvaloreBoolean(arg, CTS_ISTITUTO_SOLA_LETTURA);

        if (ISASUtil.valida(codIstitutoPreferenza)) {
            idCodIstituto.setValue(codIstitutoPreferenza);
            // Sending ON_CHANGE synchronously runs the code box's change listeners as if the user
            // had typed the code, so the preset goes through the same handling as a manual entry.
            Events.sendEvent(Events.ON_CHANGE, idCodIstituto, null);
        }
        
        String orgMod = ISASUtil.getValoreStringa(arg, "org_mod");
        
        SeldelorSearchCtrl istitutiSearch = (SeldelorSearchCtrl) istitutoSearch.getAttribute("MY_CONTROLLER");
        // The search is filtered by the org_mod argument and a dsb_modulo flag of true, and is
        // read-only when read_only_ist is true.
        istitutiSearch.putLinkedSearchObjects("org_mod", orgMod);
        istitutiSearch.putLinkedSearchObjects("dsb_modulo", new Boolean(true));
        istitutiSearch.setReadonly(readOnlyIstituto);
    }

    /**
     * The parent's MY_CONTROLLER attribute must implement AskDatiInput, otherwise the cast throws
     * ClassCastException and nothing is returned.
     */
    public void onOk(ForwardEvent e) throws Exception {
        
       

        // Hashtable rejects null values, so every value put below must be non-null or the put
        // throws NullPointerException; the bed number is turned into text by string concatenation.
        Hashtable<String, String> dati = new Hashtable<String, String>();
        dati.put(DATAPROPOSTA, data.getValueForIsas());
        dati.put("cod_istituto", idCodIstituto.getValue());
        dati.put(RicoveriRsa.CTS_STANZA, stanza.getValue());
        dati.put(RicoveriRsa.CTS_POSTI_LETTO, ""+posto_letto.getValue());
        ((AskDatiInput)getForm().getParent().getAttribute("MY_CONTROLLER")).setDatiInput(dati);

    }

    protected boolean doValidateForm() throws Exception {
        return false;
    }

}
