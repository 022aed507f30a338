package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrPfeifferEJB;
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
 * List of the Pfeiffer sheets for one patient; it can be opened on its own or as a child of the
 * form through btn_storico_schede.
 */
public class ScalaPfeifferGridCtrl extends SeldelorGridCtrl
{

	// KEY ABILITAZIONE
	private String myKeyPermission = "PR_PFEIF";
	// EJB
	private PrPfeifferEJB myEJB = new PrPfeifferEJB();
	// PATH GRID e FORM ZUL
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_pfeiffer/pfeifferGrid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_pfeiffer/pfeifferForm.zul";
	// Component definitions
	private SeldelorTextbox tb_filter1;

	private Component cs_assistito;

	// Variabili di appoggi

	private SeldelorSearchCtrl assistitoSearchCtrl;

	public ScalaPfeifferGridCtrl()
	{
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		// initSeldelorGridCtrl has to run before the base doAfterCompose so the EJB, permission key
		// and form path are set during compose.
		super.doAfterCompose(comp);

		// Verifica se è presente un textToSearch proveniente dalla ricerca
		// nella home
		if (super.seldelorSearchCtrl != null)
		{
			String textToSearch = (String) arg.get("textToSearch");
			// Home search text is stored uppercase so it matches how doCerca stores the filter.
			if (textToSearch != null && !textToSearch.trim().equals(""))
			{
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}

		String cartella = "";
		if (super.seldelorContainerCtrl != null)
		{
			cartella = (seldelorContainerCtrl.hashChiaveValore.get("n_cartella")).toString();
		}
		else if(arg.containsKey("n_cartella"))
		{
			cartella = arg.get("n_cartella").toString();
		}
		// With a known patient the filter is locked and the search runs at once; without one only
		// the window width is set.
		if (!cartella.isEmpty())
		{
			tb_filter1.setValue(cartella);
			Events.sendEvent(Events.ON_CHANGE, tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			doCerca();
		}
		
		else {
			((Window) self).setWidth("80%");
		}
	}

	public void doStampa()
	{
	}

	private void executePrint()
	{

	}

	public void doCerca()
	{
		// Searching is blocked without a patient, so the list is never loaded unfiltered.
		if (tb_filter1.getValue() == null || tb_filter1.getValue().isEmpty())
		{
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
		else
		{
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}
	}

	@Override
	protected void doApri()
	{
		try
		{
			Listitem item = caribellb.getSelectedItem();
			// Prelevo dal Listbox l'ISASRecord dell'elemento selezionato
			// grazie all'attributo "dbr_from_grid"
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			// Prelevo il controller del parent di self (chi mi ha aperto)
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// When the parent is the Pfeiffer form, the chosen record is loaded into that form and
			// this window closes, instead of opening a new form window.
			if (cfc instanceof ScalaPfeifferFormCtrl)
			{
				// Se il controller del padre e' una istanza di ScalaPfeifferFormCtrl

				((ScalaPfeifferFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				// Metodo di ScalaPfeifferFormCtrl per ricaricare il
				// record selezionato nella grid
				self.detach();
				// Chiudo questa Window
			}
			else
			{
				// Altrimenti apro la Window standard di apertura
				super.doApri();
			}
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}

}
