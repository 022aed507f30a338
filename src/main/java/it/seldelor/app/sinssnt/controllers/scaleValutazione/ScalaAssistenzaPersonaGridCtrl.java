package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraPersEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

/**
 * Grid of personal-assistance assessment sheets; it opens in a filtered state when a folder number
 * arrives from the container or from the call arguments.
 */
public class ScalaAssistenzaPersonaGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_SSQPE";
	private PrSocCuraPersEJB myEJB = new PrSocCuraPersEJB();
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/" +
	"scheda_assistenza_persona/assistenzaPersonaGrid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/" +
	"scheda_assistenza_persona/assistenzaPersonaForm.zul";

	private SeldelorTextbox tb_filter1; // textbox filtro
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		// The grid must be initialised with the EJB, permission key and form path before
		// super.doAfterCompose, which relies on them.
		super.initSeldelorGridCtrl (myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (super.seldelorSearchCtrl != null)
		{
			// recupero l'eventuale testo da ricercare (da app "cross")
			String textToSearch = (String)arg.get("textToSearch");
			//controllo null e vuoto
			if (textToSearch!=null && !textToSearch.trim().equals("")){
				// The search value is upper-cased before it is used as the filter key, the same as
				// in doCerca.
				textToSearch = textToSearch.toUpperCase();
				// setto la textbox filtro
				tb_filter1.setText(textToSearch);
				// chiave di ricerca
				super.hParameters.put(tb_filter1.getDb_name(),textToSearch);
				// doRefresh della lista
				doRefresh();
			}
		}

		// The container's folder number takes precedence over arg; if neither holds one, the grid
		// stays unfiltered and is only resized.
		String cartella  = "";
		if (super.seldelorContainerCtrl!=null)
		{
			// recupero il numero cartella dal container
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else if (arg.containsKey("n_cartella")){
			cartella =arg.get("n_cartella").toString();
		}
		// controllo se c'e' una cartella da passare per fare il doFilter automatico
		if (!cartella.isEmpty() ){
			// setto la value della textbox filtro
			tb_filter1 .setValue(cartella);
			//forzo il change della textbox filtro per attivare il controller
			Events.sendEvent("onChange", tb_filter1, null);
			//disabilito la ricerca dell'assistito
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			// The patient search is locked so the grid cannot be switched to a different folder
			// from the one that was passed in.
			cs.setReadonly(true);
			// aggiorno la griglia
			doCerca();

		}else{
			((Window)self).setWidth("80%");
		}

	}

	public void doStampa(){

	}
	private void executePrint(){

	}

	public void doCerca(){
		// An empty filter never reaches the query; the user is warned instead, so there is no
		// unfiltered search.
		if (tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty()){
			super.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase());
			doRefresh();
		} else {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	@Override
	protected void doApri(){
		// When the parent is the matching form controller, the selected record is handed to it and
		// this grid detaches itself; in any other case the generic open behaviour is used.
		try {
			//recupero la riga selezionata
			Listitem item = caribellb.getSelectedItem();
			//recupero l'oggetto dbr dalla riga selezionata
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			//recupero il genitore
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			//controllo se il genitore e' il controller giusto
			if(cfc instanceof ScalaAssistenzaPersonaFormCtrl){
				//apro la form (ScalaAssistenzaPersonaFormCtrl) facendo puntare il controller all'altro controller
				//con il comando di apri avviato
				((ScalaAssistenzaPersonaFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				//chiudo la finestra facendo un detach
				self.detach();
			}else{
				//sono nel caso di ricerca da dentro altra maschera
				super.doApri();
			}
		}catch(Exception e){
			doShowException(e);
		}
	}



}
