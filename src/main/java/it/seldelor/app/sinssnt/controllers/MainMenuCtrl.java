package it.seldelor.app.sinssnt.controllers;

import it.seldelor.app.sinssnt.util.ManagerOperatoreStrutture;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Menuitem;

/**
 * Menu della pagina principale (~./ui/menu/menu.zul, vlayout menu_left): ogni menuitem con value
 * = percorso di uno zul apre quella schermata nel container "main" (id della schermata = nome
 * del file zul), chiedendo prima se salvare la form modificata. Alla prima apertura dopo il
 * login propone la scelta della struttura di lavoro (ManagerOperatoreStrutture, solo SINSPHT2).
 */
public class MainMenuCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	public static final String STRUTTURA_PROPOSTA = "MainMenuCtrl.STRUTTURA_PROPOSTA";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Without an authenticated session no click listeners are wired and no structure choice is
		// proposed, so the menu stays inert.
		if (!SeldelorSessionManager.getInstance().isAuthenticated())
			return;
		collegaVoci(comp);
		// The flag is set before the call, so the proposal is made once per session even if
		// mostraSceltaStruttura throws.
		if (session.getAttribute(STRUTTURA_PROPOSTA) == null) {
			session.setAttribute(STRUTTURA_PROPOSTA, "S");
			try {
				new ManagerOperatoreStrutture().mostraSceltaStruttura(Path.getComponent("/main"));
			} catch (Exception e) {
				doShowException(e);
			}
		}
	}

	/**
	 * Collega le voci sotto comp e restituisce quante sono; un gruppo senza voci resta nascosto.
	 */
	private int collegaVoci(Component comp) {
		int voci = 0;
		if (comp instanceof Menuitem) {
			final String zul = ((Menuitem) comp).getValue();
			// A blank value is ignored: the item gets no listener and does not count toward its
			// group.
			if (zul != null && !zul.trim().equals("")) {
				comp.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
					public void onEvent(Event event) {
						apri(zul.trim());
					}
				});
				voci++;
			}
		}
		for (Component figlio : comp.getChildren())
			voci += collegaVoci(figlio);
		// Counts include nested groups, so a group stays visible if any item below it, at any
		// depth, opens a screen.
		if (comp instanceof Groupbox)
			comp.setVisible(voci > 0);
		return voci;
	}

	/**
	 * Mostra lo zul nel container; id della schermata = nome del file senza ".zul".
	 */
	public void apri(String zul) {
		// For example, "/web/ui/sinssnt/x/cartellaForm.zul" gives the id "cartellaForm"; replace
		// drops every ".zul" in the name, not only the suffix.
		String id = zul.substring(zul.lastIndexOf('/') + 1).replace(".zul", "");
		SeldelorContainerCtrl contCorr = UtilForContainerGen.getContainerCorr();
		// With a modified form, the container asks whether to save before it shows the new screen.
		if (contCorr.formNeedApprovalForSave()) {
			contCorr.executeApprovalForSaveBeforShowComponent(id, zul, true, null);
		} else {
			contCorr.showComponent(id, zul);
		}
	}
}
