package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbarbutton;

/**
 * Lista modificabile in memoria (clb) con la form di dettaglio della riga (myForm), salvata insieme
 * alla form padre (getDataFromGrid). Stati: WAIT (si sceglie una riga), INSERT, UPDATE; bottoni
 * btn_formgrid_new/edit/delete/update/undo.
 */
public class SeldelorGridFormCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	public static final String WAIT = "WAIT";
	public static final String INSERT = "INSERT";
	public static final String UPDATE = "UPDATE";

	protected SeldelorListbox clb;
	protected Component myForm;
	/** valori di partenza di myForm, rimessi a ogni nuovo inserimento */
	protected Hashtable parkSetting = new Hashtable();
	protected String stato_corr = WAIT;
	/** riga selezionata all'ultimo cambio di stato: quella in modifica (-1 in inserimento) */
	private int rigaInModifica = -1;

	protected Toolbarbutton btn_formgrid_new;
	protected Toolbarbutton btn_formgrid_edit;
	protected Toolbarbutton btn_formgrid_delete;
	protected Toolbarbutton btn_formgrid_update;
	protected Toolbarbutton btn_formgrid_undo;
	protected Toolbarbutton btn_formgrid_copy;

	private boolean readOnly = false;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// i pannelli delle scale chiamano la lista caribellb2
		if (clb == null && comp.getFellowIfAny("caribellb2") instanceof SeldelorListbox)
			clb = (SeldelorListbox) comp.getFellowIfAny("caribellb2");
		// la lista parte vuota: i pannelli contano le sue righe prima di ogni caricamento
		if (clb != null && clb.getModel() == null)
			clb.setModel(new it.seldelor.zk.composite_components.SeldelorListModel());
		if (clb != null)
			clb.addEventListener(Events.ON_SELECT, new EventListener<Event>() {
				public void onEvent(Event event) {
					try {
						if (WAIT.equals(stato_corr))
							executeOpen();
						// clb.setDisabled blocca solo il mold select: un clic su un'altra riga durante la modifica si annulla
						else
							clb.setSelectedIndex(rigaInModifica);
					} catch (Exception e) {
						doShowException(e);
					}
				}
			});
		comp.addEventListener(SeldelorFormCtrl.ON_INIT_FORM, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				doInitGridForm();
				if (myForm != null)
					parkSetting = UtilForBinding.getHashtableFromComponent(myForm);
				setStato(WAIT);
			}
		});
		// Posted rather than called, so doInitGridForm runs after the whole subclass
		// doAfterCompose has finished.
		Events.postEvent(SeldelorFormCtrl.ON_INIT_FORM, comp, null);
	}

	/** inizializzazione, chiamata una volta dopo la composizione */
	protected void doInitGridForm() {
	}

	/** controlli prima di scrivere la riga */
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	protected void setStato(String stato) throws ISASMisuseException {
		// Set first, so abilitaStato and the hooks see the new state.
		stato_corr = stato;
		try {
			if (INSERT.equals(stato)) {
				// The selection is cleared before the index is read, so in insert rigaInModifica
				// becomes -1.
				if (clb != null)
					clb.clearSelection();
				if (myForm != null)
					UtilForBinding.resetForm(myForm, parkSetting);
			}
			if (clb != null)
				rigaInModifica = clb.getSelectedIndex();
			abilitaStato();
			// Conferma nascosta da sola da un hook (somministrazione gia' registrata) torna visibile al cambio di stato;
			// una griglia bloccata (gestioneMenuGriglia, setReadOnly) nasconde anche Annulla e la lascia nascosta
			if (btn_formgrid_update != null && btn_formgrid_undo != null && btn_formgrid_undo.isVisible())
				btn_formgrid_update.setVisible(true);
			if (INSERT.equals(stato))
				afterSetStatoInsert();
			else if (UPDATE.equals(stato))
				afterSetStatoUpdate();
			else
				afterSetStatoWait();
			notEditable();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** form, lista e bottoni secondo lo stato corrente e la sola lettura */
	private void abilitaStato() {
		// Read only acts like waiting for the form and the list. New, edit, delete and copy also
		// need !readOnly, while update and undo follow only the state.
		boolean attesa = WAIT.equals(stato_corr) || readOnly;
		if (myForm != null)
			UtilForBinding.setComponentReadOnly(myForm, attesa);
		if (clb != null)
			clb.setDisabled(!attesa);
		abilita(btn_formgrid_new, attesa && !readOnly && isInseribile());
		abilita(btn_formgrid_edit, attesa && !readOnly && isEditable());
		abilita(btn_formgrid_delete, attesa && !readOnly && isDeletable());
		abilita(btn_formgrid_copy, attesa && !readOnly && isInseribile());
		abilita(btn_formgrid_update, !attesa);
		abilita(btn_formgrid_undo, !attesa);
	}

	private static void abilita(Toolbarbutton b, boolean si) {
		if (b != null)
			b.setDisabled(!si);
	}

	boolean isInseribile() {
		return true;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isDeletable() {
		return true;
	}

	protected void afterSetStatoInsert() {
	}

	protected void afterSetStatoUpdate() {
	}

	protected void afterSetStatoWait() {
	}

	/** campi da bloccare dopo ogni cambio di stato */
	protected void notEditable() {
	}

	/** riga selezionata nella form */
	@SuppressWarnings("unchecked")
	protected void executeOpen() throws Exception {
		Listitem item = clb != null ? clb.getSelectedItem() : null;
		if (item == null || myForm == null)
			return;
		UtilForBinding.resetForm(myForm, parkSetting);
		UtilForBinding.bindDataToComponent(logger, (Hashtable<String, Object>) item.getAttribute("ht_from_grid"), myForm);
	}

	/** scrive la form nella riga selezionata (UPDATE) o in una nuova riga (INSERT) */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected boolean doUpdateGridForm() throws Exception {
		// nessuna riga in inserimento o modifica: niente da confermare
		if (WAIT.equals(stato_corr))
			return false;
		UtilForComponents.testRequiredFields(myForm);
		if (!doValidateForm())
			return false;
		Hashtable<String, String> valori = UtilForBinding.getHashtableFromComponent(myForm);
		// The model must be a ListModelList, otherwise the cast fails.
		ListModelList model = (ListModelList) clb.getListModel();
		if (model == null) {
			model = new it.seldelor.zk.composite_components.SeldelorListModel();
			clb.setModel(model);
		}
		int idx = clb.getSelectedIndex();
		// UPDATE with no selected row falls through and adds a new row.
		if (UPDATE.equals(stato_corr) && idx >= 0) {
			Object riga = model.get(idx);
			if (riga instanceof ISASRecord) {
				for (Map.Entry<String, String> e : valori.entrySet())
					((ISASRecord) riga).put(e.getKey(), e.getValue());
			} else if (riga instanceof Map) {
				((Map) riga).putAll(valori);
			}
			// The same object is set back so the list redraws the row.
			model.set(idx, riga);
		} else {
			// A new row is its own Hashtable copy of the form values.
			model.add(new Hashtable<String, Object>(valori));
		}
		// Marks the list as changed for the parent form's save.
		clb.setModified(true);
		return true;
	}

	/** toglie le righe selezionate */
	protected void doDeleteGridForm() throws Exception {
		ListModelList<?> model = (ListModelList<?>) clb.getListModel();
		int idx = clb.getSelectedIndex();
		if (model == null || idx < 0)
			return;
		model.remove(idx);
		clb.setModified(true);
	}

	/** tutte le righe come tabelle di stringhe, per l'insert/update della form padre */
	public Vector<Hashtable<String, String>> getDataFromGrid() throws Exception {
		Vector<Hashtable<String, String>> v = new Vector<Hashtable<String, String>>();
		if (clb == null || clb.getModel() == null)
			return v;
		for (int i = 0; i < clb.getModel().getSize(); i++) {
			Object riga = clb.getModel().getElementAt(i);
			// Every row must be an ISASRecord or a Hashtable, otherwise the cast fails.
			Hashtable<String, ?> h = riga instanceof ISASRecord ? ((ISASRecord) riga).getHashtable() : (Hashtable<String, ?>) riga;
			Hashtable<String, String> s = new Hashtable<String, String>();
			for (Map.Entry<String, Object> e : UtilForBinding.getHashtableForEJBFromHashtable(h).entrySet())
				s.put(e.getKey(), e.getValue().toString());
			v.add(s);
		}
		return v;
	}

	/** blocca (o sblocca) lista, form e bottoni; in sola lettura si torna in attesa */
	public void setReadOnly(boolean readOnly) throws Exception {
		this.readOnly = readOnly;
		if (readOnly)
			stato_corr = WAIT;
		abilitaStato();
	}

	public void onClick$btn_formgrid_new() {
		try {
			setStato(INSERT);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_formgrid_edit() {
		try {
			if (clb == null || clb.getSelectedItem() == null) {
				UtilForUI.doAlertSelectOneRow();
				return;
			}
			executeOpen();
			setStato(UPDATE);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_formgrid_update() {
		try {
			if (doUpdateGridForm())
				setStato(WAIT);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_formgrid_delete() {
		if (clb == null || clb.getSelectedItem() == null) {
			UtilForUI.doAlertSelectOneRow();
			return;
		}
		Messagebox.show(Labels.getLabel("grid.delete.question"), Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
					public void onEvent(Event event) {
						if (Messagebox.ON_YES.equals(event.getName())) {
							try {
								doDeleteGridForm();
								setStato(WAIT);
								UtilForBinding.resetForm(myForm, parkSetting);
								// la form segue la selezione, ora vuota (OperatoriStruttureCtrl vi toglie i campi obbligatori della riga tolta)
								executeOpen();
							} catch (Exception e) {
								doShowException(e);
							}
						}
					}
				});
	}

	public void onClick$btn_formgrid_undo() {
		try {
			setStato(WAIT);
			UtilForBinding.resetForm(myForm, parkSetting);
			// una nuova riga annullata non ha riga selezionata da riaprire
			if (clb != null && clb.getSelectedItem() != null)
				executeOpen();
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
