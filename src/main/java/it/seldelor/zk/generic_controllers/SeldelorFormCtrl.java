package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;

import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

/**
 * Controller di una form su un record: legge la chiave dalla riga scelta nella lista (dbrFromList)
 * o da hParameters, carica il record con l'EJB, lo mostra nei componenti (db_name = colonna), lo
 * rilegge al salvataggio e chiama insert/update/delete rispettando i permessi ISAS di keyPermission.
 */
public class SeldelorFormCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the event the form posts to itself at the end of doAfterCompose.
	 */
	static final String ON_INIT_FORM = "onSeldelorInitForm";

	protected Hashtable<String, Object> hParameters = new Hashtable<String, Object>();
	protected ISASRecord currentIsasRecord = null;
	protected ISASRecord dbrFromList = null;
	protected Object currentBean = null;
	/**
	 * An empty key makes every permission check pass (see puoi).
	 */
	protected String keyPermission = "";
	protected SeldelorContainerCtrl seldelorContainerCtrl = null;
	protected SeldelorGridCtrl seldelorGrid = null;
	protected Component compChiamante = null;

	protected Button btn_save;
	protected Button btn_delete;
	protected Button btn_undo;
	protected Button btn_print;
	protected Button btn_print_qrc;
	protected Button btn_search;

	private boolean readOnly = false;
	/** valori dei componenti dopo doInitForm e all'ultimo doFreezeForm, per isModified */
	private Hashtable<String, String> valoriCongelati = null;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		compChiamante = comp;
		// Read here and again in initSeldelorFormCtrl, so these fields are set even when a
		// subclass never calls it.
		leggiArg();
		// doInitForm parte dopo che doAfterCompose (anche della sottoclasse) e' terminato
		comp.addEventListener(ON_INIT_FORM, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				// doInitForm may load the record. The permission check below reads
				// currentIsasRecord afterwards to choose between INSE and MODI.
				doInitForm();
				// una form senza il permesso della sua chiave resta in sola lettura; quella che si e'
				// messa da se' in sola lettura resta come l'ha lasciata doInitForm
				if (keyPermission != null && !puoi(keyPermission, currentIsasRecord == null ? "INSE" : "MODI"))
					doFreezeForm();
				else
					valoriCongelati = UtilForBinding.getHashtableFromComponent(self);
			}
		});
		// Queued rather than sent, so the listener runs only after this method and the subclass's
		// doAfterCompose return.
		Events.postEvent(ON_INIT_FORM, comp, null);
	}

	private void leggiArg() {
		Object o = arg.get("dbrFromList");
		dbrFromList = o instanceof ISASRecord ? (ISASRecord) o : null;
		o = arg.get("seldelorGridCtrl");
		seldelorGrid = o instanceof SeldelorGridCtrl ? (SeldelorGridCtrl) o : null;
		seldelorContainerCtrl = trovaContainer(arg, self);
	}

	/** container da arg, altrimenti il piu' vicino tra gli antenati */
	static SeldelorContainerCtrl trovaContainer(Map<String, Object> arg, Component comp) {
		// An explicit argument wins over the ancestor search.
		Object o = arg.get("seldelorContainerCtrl");
		if (o instanceof SeldelorContainerCtrl)
			return (SeldelorContainerCtrl) o;
		// The search starts from the parent, so comp's own controller never counts.
		for (Component c = comp != null ? comp.getParent() : null; c != null; c = c.getParent()) {
			o = c.getAttribute(MY_CONTROLLER);
			if (o instanceof SeldelorContainerCtrl)
				return (SeldelorContainerCtrl) o;
		}
		return null;
	}

	protected void initSeldelorFormCtrl(Object ejb, String keyPermission) throws Exception {
		this.currentBean = ejb;
		this.keyPermission = keyPermission;
		// Drops any loaded record. The form stays in insert until doQueryKeySuEJB loads one.
		currentIsasRecord = null;
		leggiArg();
	}

	/** inizializzazione della form, chiamata una volta dopo la composizione */
	public void doInitForm() {
	}

	protected boolean doValidateForm() throws Exception {
		return true;
	}

	protected void doQueryKeySuEJB() throws Exception {
		// A null result leaves the form in insert mode.
		currentIsasRecord = queryKeySuEJB(currentBean, hParameters);
	}

	protected void doWriteBeanToComponents() throws Exception {
		if (currentIsasRecord != null)
			UtilForBinding.bindDataToComponent(logger, currentIsasRecord, self);
	}

	/** valori dei componenti nel record corrente, o in hParameters per un nuovo record */
	protected void doWriteComponentsToBean() throws Exception {
		// For a new record the component values join hParameters and overwrite equal keys there.
		Hashtable<String, String> valori = UtilForBinding.getHashtableFromComponent(self);
		if (currentIsasRecord != null) {
			for (Map.Entry<String, String> e : valori.entrySet())
				currentIsasRecord.put(e.getKey(), e.getValue());
		} else {
			hParameters.putAll(valori);
		}
	}

	protected boolean doSaveForm() throws Exception {
		// Permissions are checked first, so a form without rights writes nothing and calls no EJB.
		if (!isSavable()) {
			Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"),
					Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
			return false;
		}
		// Runs before doValidateForm and before any value is written to the record.
		UtilForComponents.testRequiredFields(self);
		if (!doValidateForm())
			return false;
		doWriteComponentsToBean();
		// Update when a record is loaded, insert otherwise. The returned record replaces the
		// current one, so after an insert the form is in update.
		if (currentIsasRecord != null)
			currentIsasRecord = updateSuEJB(currentBean, currentIsasRecord);
		else
			currentIsasRecord = insertSuEJB(currentBean, hParameters);
		doWriteBeanToComponents();
		if (seldelorGrid != null)
			seldelorGrid.doRefreshNoAlert();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", btn_save, "after_center", 2500);
		// New baseline: right after a save, isModified returns false.
		doFreezeForm();
		return true;
	}

	/** salvataggio chiesto dal container prima di cambiare schermata */
	public boolean executeDoSaveForm() throws Exception {
		return doSaveForm();
	}

	public void onClick$btn_save() {
		try {
			doSaveForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_delete() {
		Messagebox.show(Labels.getLabel("form.delete.question"), Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
					public void onEvent(Event event) {
						if (Messagebox.ON_YES.equals(event.getName())) {
							try {
								doDeleteForm();
							} catch (Exception e) {
								doShowException(e);
							}
						}
					}
				});
	}

	protected void doDeleteForm() throws Exception {
		// A form in insert has no record and is never deletable, so deleteSuEJB always receives a
		// record.
		if (!isDeletable()) {
			Messagebox.show(Labels.getLabel("permissions.insufficient.on.doDeleteForm"),
					Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
			return;
		}
		deleteSuEJB(currentBean, currentIsasRecord);
		currentIsasRecord = null;
		if (seldelorGrid != null)
			seldelorGrid.doRefreshNoAlert();
		Clients.showNotification(Labels.getLabel("form.delete.ok.notification"), "info", null, "middle_center", 2500);
		self.detach();
	}

	public void onClick$btn_print() {
		doStampa();
	}

	public void doStampa() {
	}

	/** annulla le modifiche: ricarica il record o svuota la form */
	public void onClick$btn_undo() {
		try {
			// A loaded record is read again from the EJB by hParameters. A new record instead
			// resets the form to empty.
			if (currentIsasRecord != null) {
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			} else {
				UtilForBinding.resetForm(self, new Hashtable<String, Object>());
			}
			// Baseline after undo, so isModified returns false again.
			doFreezeForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Fine di ogni caricamento/salvataggio: campi mai modificabili, blocco secondo i permessi e
	 * valori di riferimento per isModified.
	 */
	protected void doFreezeForm() throws Exception {
		// notEditable runs first, so its blocks apply even when the user may save.
		notEditable();
		if (!isSavable()) {
			UtilForBinding.setComponentReadOnly(self, true);
			if (btn_save != null)
				btn_save.setDisabled(true);
		}
		if (btn_delete != null && !isDeletable())
			btn_delete.setDisabled(true);
		valoriCongelati = UtilForBinding.getHashtableFromComponent(self);
	}

	/**
	 * valori dei campi che l'utente cambia nella form: non quelli spenti o in sola lettura (punteggi del
	 * pannello delle scale, piano congelato), ne' quelli delle liste annidate che salvano da se' (SeldelorGridCRUDCtrl)
	 */
	private Hashtable<String, String> valoriForm() throws Exception {
		Hashtable<String, String> h = UtilForBinding.getHashtableFromComponent(self);
		// Drops the keys of every disabled or read-only component, and of every nested CRUD grid,
		// together with all keys found beneath them.
		for (Component c : Selectors.find(self, "*"))
			if (c.getAttribute(MY_CONTROLLER) instanceof SeldelorGridCRUDCtrl || c instanceof Disable && ((Disable) c).isDisabled()
					|| c instanceof InputElement && ((InputElement) c).isReadonly())
				h.keySet().removeAll(UtilForBinding.getHashtableFromComponent(c).keySet());
		return h;
	}

	/** campi da bloccare sempre dopo il caricamento */
	protected void notEditable() {
	}

	/**
	 * With false, save and delete are enabled without checking permissions. The next doFreezeForm
	 * applies the permissions again.
	 */
	public void setReadOnly(boolean readOnly) throws Exception {
		this.readOnly = readOnly;
		UtilForBinding.setComponentReadOnly(self, readOnly);
		if (btn_save != null)
			btn_save.setDisabled(readOnly);
		if (btn_delete != null)
			btn_delete.setDisabled(readOnly);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isSavable() throws ISASMisuseException {
		// Needs insert rights while no record is loaded and modify rights once one is.
		return !readOnly && puoi(keyPermission, currentIsasRecord == null ? "INSE" : "MODI");
	}

	public boolean isDeletable() {
		return currentIsasRecord != null && puoi(keyPermission, "CANC");
	}

	/** permesso ISAS dell'utente di sessione; chiave vuota = tutto permesso */
	static boolean puoi(String key, String funzione) {
		// A null or empty key allows everything. Without a session ISAS user, nothing is allowed.
		if (key == null || key.equals(""))
			return true;
		ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
		return iu != null && iu.canIUse(key, funzione);
	}

	public boolean isInInsert() {
		return currentIsasRecord == null;
	}

	public boolean isInUpdate() {
		return currentIsasRecord != null;
	}

	public boolean isModified() throws Exception {
		// Nothing counts as modified before the first baseline. Only keys present in the baseline
		// are compared, so fields that appear later never mark the form modified.
		if (valoriCongelati != null)
			for (Map.Entry<String, String> e : valoriForm().entrySet())
				if (valoriCongelati.containsKey(e.getKey()) && !e.getValue().equals(valoriCongelati.get(e.getKey())))
					return true;
		return false;
	}

	/** false quando esiste gia' un record con la chiave scritta nei componenti */
	public boolean testComponentsKey() throws Exception {
		// Works on a copy of hParameters, so component values override it without changing
		// hParameters.
		Hashtable<String, Object> h = new Hashtable<String, Object>(hParameters);
		h.putAll(UtilForBinding.getHashtableFromComponent(self));
		return queryKeySuEJB(currentBean, h) == null;
	}

	public Component getForm() {
		return self;
	}

	public void setMyTitle(String title) {
		// Only a Window has a title. On any other root the call does nothing.
		if (self instanceof Window)
			((Window) self).setTitle(title);
	}
}
