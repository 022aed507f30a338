package it.seldelor.zk.generic_controllers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/**
 * Area della pagina principale (componente id "main") che mostra una schermata alla volta e
 * tiene il contesto corrente (assistito, cartella, date...) in hashChiaveValore, passato alle
 * schermate aperte insieme a "seldelorContainerCtrl". Le schermate si creano nel figlio con id
 * "area_lavoro" se la pagina lo ha, altrimenti in "main" stesso.
 */
public class SeldelorContainerCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Copied into the arguments of each screen when it is created. Changes made here reach only
	 * screens opened afterwards.
	 */
	public Hashtable<String, Object> hashChiaveValore = new Hashtable<String, Object>();

	/** schermate mostrate, nell'ordine di apertura: id -> componente */
	private final LinkedHashMap<String, Component> mostrati = new LinkedHashMap<String, Component>();
	private Component corrente = null;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Null keys and values are skipped because a Hashtable rejects both.
		for (Map.Entry<String, Object> e : arg.entrySet())
			if (e.getKey() != null && e.getValue() != null)
				hashChiaveValore.put(e.getKey(), e.getValue());
	}

	private Component areaLavoro() {
		// Looked up in the id space of main. Without area_lavoro, screens are created directly in
		// main.
		Component a = self.getFellowIfAny("area_lavoro");
		return a != null ? a : self;
	}

	/** mostra la schermata componentId (creandola dallo zul se non e' gia' aperta) e nasconde le altre */
	public void showComponent(String componentId, String zulPath) {
		showComponent(componentId, zulPath, null);
	}

	private void showComponent(String componentId, String zulPath, Map<?, ?> altriArg) {
		Component c = mostrati.get(componentId);
		// A screen that was detached elsewhere has no parent, so it is created again instead of
		// being shown.
		if (c == null || c.getParent() == null) {
			// Works on a copy, so the extra args and the controller reference never enter the
			// shared context.
			Map<String, Object> a = new HashMap<String, Object>(hashChiaveValore);
			if (altriArg != null)
				for (Map.Entry<?, ?> e : altriArg.entrySet())
					a.put(String.valueOf(e.getKey()), e.getValue());
			a.put("seldelorContainerCtrl", this);
			c = Executions.createComponents(zulPath, areaLavoro(), a);
			// Removing before putting moves the recreated screen to the end of the opening order.
			// A LinkedHashMap put on an existing key would keep the old position.
			mostrati.remove(componentId);
			mostrati.put(componentId, c);
		}
		// Only the screen just shown stays visible.
		for (Component altro : mostrati.values())
			altro.setVisible(altro == c);
		corrente = c;
	}

	/** chiude la schermata componentId e quelle aperte dopo di lei */
	public void removeComponentsFrom(String componentId) {
		boolean da = false;
		// Iterates over a copy because removeComponent changes mostrati. The first matching id and
		// every id opened after it are removed. An unknown id removes nothing.
		for (String id : new ArrayList<String>(mostrati.keySet())) {
			da = da || id.equals(componentId);
			if (da)
				removeComponent(mostrati.get(id));
		}
	}

	public void removeComponent(Component comp) {
		String chiave = null;
		// Matches by identity. A component that is not in mostrati leaves chiave null.
		for (Map.Entry<String, Component> e : mostrati.entrySet())
			if (e.getValue() == comp)
				chiave = e.getKey();
		if (chiave != null)
			mostrati.remove(chiave);
		// an area inside a screen (e.g. tabpanel_scale, PulsanteScalePanelCtr) stays and only loses
		// what it shows, since the caller then creates the next view in it
		if (chiave == null && comp != null && comp.getParent() != null && comp.getParent() != areaLavoro()) {
			comp.getChildren().clear();
			return;
		}
		if (comp != null)
			comp.detach();
		// The last remaining screen in opening order becomes current and visible again. With none
		// left, corrente stays null.
		if (corrente == comp) {
			corrente = null;
			for (Component c : mostrati.values())
				corrente = c;
			if (corrente != null)
				corrente.setVisible(true);
		}
	}

	/** la schermata mostrata ora */
	public Component getPrecCompShowed() {
		return corrente;
	}

	/** true quando la schermata mostrata e' una form con dati modificati */
	public boolean formNeedApprovalForSave() {
		// An exception from isModified is logged and counts as not modified, so navigation
		// continues without asking.
		Object ctrl = corrente != null ? corrente.getAttribute(MY_CONTROLLER) : null;
		try {
			return ctrl instanceof SeldelorFormCtrl && ((SeldelorFormCtrl) ctrl).isModified();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Chiede se salvare la form modificata prima di mostrare la nuova schermata: Si salva e, se il
	 * salvataggio riesce, mostra; No mostra (chiudendo la form se chiudiModificata); Annulla resta.
	 */
	public void executeApprovalForSaveBeforShowComponent(final String componentId, final String zulPath,
			final boolean chiudiModificata, final Object altriArg) {
		// Captured now, because corrente can change before the user answers.
		final Component modificata = corrente;
		Messagebox.show(Labels.getLabel("form.modified.question.in.container"), Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO | Messagebox.CANCEL, Messagebox.QUESTION, new EventListener<Event>() {
					public void onEvent(Event event) {
						try {
							Map<?, ?> a = altriArg instanceof Map ? (Map<?, ?>) altriArg : null;
							if (Messagebox.ON_YES.equals(event.getName())) {
								// When the save returns false the current screen stays. Exceptions
								// are shown, not thrown. Cancel does nothing.
								if (((SeldelorFormCtrl) modificata.getAttribute(MY_CONTROLLER)).executeDoSaveForm())
									showComponent(componentId, zulPath, a);
							} else if (Messagebox.ON_NO.equals(event.getName())) {
								// Without chiudiModificata, the modified form stays open but
								// hidden, and it keeps its changes.
								if (chiudiModificata)
									removeComponent(modificata);
								showComponent(componentId, zulPath, a);
							}
						} catch (Exception e) {
							doShowException(e);
						}
					}
				});
	}

	/** dopo una cancellazione ricarica le liste delle altre schermate aperte */
	public void doRefreshOnDelete(Component caller) {
		List<Component> aperti = new ArrayList<Component>(mostrati.values());
		for (Component c : aperti) {
			Object ctrl = c.getAttribute(MY_CONTROLLER);
			// The caller is skipped. Only screens whose controller is a SeldelorGridCtrl are
			// reloaded.
			if (c != caller && ctrl instanceof SeldelorGridCtrl)
				((SeldelorGridCtrl) ctrl).doRefreshNoAlert();
		}
	}
}
