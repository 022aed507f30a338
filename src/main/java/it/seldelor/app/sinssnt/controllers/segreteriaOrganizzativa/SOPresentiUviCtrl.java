package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.sinssnt.bean.nuovi.RMPuaUvmCommissioneEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForUI;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Presenti alla commissione UVI della scheda SO, scritti con RMPuaUvmCommissioneEJB: un presente
 * ha l'operatore codificato oppure cognome e nome; il medico di medicina generale (99) e il
 * caregiver (44), che la scheda aggiunge se mancano, ci sono una volta sola.
 */
public class SOPresentiUviCtrl extends SOPresentiUviBaseCtrl {

	private static final long serialVersionUID = 1L;

	/** la lista dei presenti e' griglia_uvi, come la cerca la form SO */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// clb must be set before super.doAfterCompose, so the base composes with griglia_uvi as
		// its list. It is null if the page has no such fellow.
		clb = (SeldelorListbox) comp.getFellowIfAny("griglia_uvi");
		super.doAfterCompose(comp);
	}

	@Override
	protected void doInitGridForm() {
		super.doInitGridForm();
		// Set after the base init, so it replaces the bean the base chose. Later queries and the
		// check in doValidateForm use the commission EJB.
		currentBean = new RMPuaUvmCommissioneEJB();
	}

	/** un operatore codificato toglie cognome e nome scritti a mano */
	@Override
	protected void abilitaMaschera() {
		EventListener<Event> operatore = new EventListener<Event>() {
			public void onEvent(Event event) {
				abilitaScritturaOperatoreCognomeNomeAltro();
			}
		};
		// Both a typed change and a pick from the search reset the hand-written surname and name.
		pr_operatore.addEventListener("onChange", operatore);
		pr_operatore.addEventListener("onUpdateSeldelorSearch", operatore);
	}

	@Override
	protected boolean doValidateForm() {
		// A present person needs either a coded operator or a surname.
		if (!ISASUtil.valida(pr_operatore.getText()) && !ISASUtil.valida(pr_operatore_cognome.getText())) {
			UtilForUI.standardExclamation(Labels.getLabel("schedaSO.presenti.msg.operatore"));
			return false;
		}
		String tipo = cbx_pr_tipo.getSelectedValue();
		// Only types 99 and 44 must be unique. Every other type is accepted at once.
		if (!tipo.equals("99") && !tipo.equals("44"))
			return true;
		Hashtable<String, Object> dati = new Hashtable<String, Object>(hParameters);
		dati.put("pr_tipo", tipo);
		// In update the key of the row being edited goes to the EJB. A new row sends "".
		dati.put("pr_presenza", isInUpdate() ? keyIdPrPresenza.getText() : "");
		try {
			// A false result from queryKeyFigure means the type is already present, and the row is
			// refused.
			if (!((RMPuaUvmCommissioneEJB) currentBean).queryKeyFigure(SeldelorSessionManager.getInstance().getMyLogin(), dati)) {
				UtilForUI.standardExclamation(Labels.getLabel("schedaSO.presenti.msg.tipo.presente"));
				return false;
			}
		} catch (Exception e) {
			doShowException(e);
			return false;
		}
		return true;
	}
}
