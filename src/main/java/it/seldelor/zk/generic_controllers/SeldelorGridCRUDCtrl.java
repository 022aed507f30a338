package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;

/**
 * Lista con form di dettaglio salvata riga per riga con l'EJB: la lista e' la query dell'EJB, la
 * riga scelta e' riletta con queryKey, il salvataggio fa insert o update e il cancella delete,
 * secondo i permessi ISAS di keyPermission.
 */
public class SeldelorGridCRUDCtrl extends SeldelorGridFormCtrl {

	private static final long serialVersionUID = 1L;

	protected Object currentBean = null;
	protected ISASRecord currentIsasRecord = null;
	protected Hashtable<String, Object> hParameters = new Hashtable<String, Object>();
	protected String keyPermission = "";
	/** chiave ISAS che le sottoclassi senza una propria passano all'init; vuota = nessun vincolo */
	protected String myKeyPermission = "";

	protected void initSeldelorGridCRUDCtrl(Object ejb, String keyPermission) {
		this.currentBean = ejb;
		this.keyPermission = keyPermission;
		hParameters = new Hashtable<String, Object>();
	}

	/** lista dalla query dell'EJB con i filtri fissi */
	protected void doLoadGrid() throws Exception {
		// putAll adds to hParameters, so keys from earlier loads stay until the next init. Fixed
		// filters overwrite keys with the same name.
		hParameters.putAll(getOtherParametersString());
		clb.setModel(new SeldelorListModel<ISASRecord>(querySuEJB(currentBean, hParameters)));
	}

	/** filtri fissi della lista e valori fissi dei nuovi record */
	protected Map getOtherParametersString() {
		return new Hashtable<String, String>();
	}

	/** rilegge la riga selezionata con queryKey e la mostra nella form */
	@SuppressWarnings("unchecked")
	@Override
	protected void executeOpen() throws Exception {
		Listitem item = clb != null ? clb.getSelectedItem() : null;
		if (item == null)
			return;
		// The row key comes from the grid row's ht_from_grid, converted for the EJB before
		// queryKey.
		Hashtable<String, Object> chiave = UtilForBinding
				.getHashtableForEJBFromHashtable((Hashtable<String, ?>) item.getAttribute("ht_from_grid"));
		currentIsasRecord = queryKeySuEJB(currentBean, chiave);
		// Reset before binding, so fields missing from the record show the parkSetting values. If
		// queryKey finds nothing, the form stays reset.
		UtilForBinding.resetForm(myForm, parkSetting);
		if (currentIsasRecord != null)
			UtilForBinding.bindDataToComponent(logger, currentIsasRecord, myForm);
	}

	@SuppressWarnings("unchecked")
	protected void executeUpdate() throws Exception {
		if (isInInsert()) {
			// la nuova riga eredita le chiavi con cui e' stata caricata la lista
			Hashtable<String, Object> h = new Hashtable<String, Object>(hParameters);
			h.putAll(getOtherParametersString());
			h.putAll(UtilForBinding.getHashtableFromComponent(myForm));
			currentIsasRecord = insertSuEJB(currentBean, h);
		} else {
			// Form values are merged into the record's Hashtable, so fields not in the form keep
			// their loaded values.
			currentIsasRecord.putHashtable(UtilForBinding.getHashtableFromComponent(myForm, currentIsasRecord.getHashtable()));
			currentIsasRecord = updateSuEJB(currentBean, currentIsasRecord);
		}
		doLoadGrid();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", self, "middle_center", 2500);
	}

	/** chiede conferma e cancella il record selezionato */
	protected void executeDelete() throws Exception {
		if (clb.getSelectedItem() == null) {
			UtilForUI.doAlertSelectOneRow();
			return;
		}
		Messagebox.show(Labels.getLabel("grid.delete.question"), Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
					public void onEvent(Event event) {
						if (!Messagebox.ON_YES.equals(event.getName()))
							return;
						try {
							// A row can be selected without being opened. In that case it is
							// reread first, and if queryKey still finds nothing, delete receives
							// null.
							if (currentIsasRecord == null)
								executeOpen();
							deleteSuEJB(currentBean, currentIsasRecord);
							currentIsasRecord = null;
							doLoadGrid();
							setStato(WAIT);
							UtilForBinding.resetForm(myForm, parkSetting);
							Clients.showNotification(Labels.getLabel("form.delete.ok.notification"), "info", self, "middle_center", 2500);
						} catch (Exception e) {
							doShowException(e);
						}
					}
				});
	}

	@Override
	protected boolean doUpdateGridForm() throws Exception {
		if (!isSalvabile())
			return false;
		UtilForComponents.testRequiredFields(myForm);
		if (!doValidateForm())
			return false;
		executeUpdate();
		return true;
	}

	private boolean isSalvabile() {
		// An insert needs INSE, anything else needs MODI.
		boolean ok = isInInsert() ? isInseribile() : isEditable();
		if (!ok)
			Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"),
					Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
		return ok;
	}

	@Override
	protected void doDeleteGridForm() throws Exception {
		executeDelete();
	}

	@Override
	public void onClick$btn_formgrid_new() {
		// Cleared so that isInInsert is true and the next save inserts instead of updating.
		currentIsasRecord = null;
		super.onClick$btn_formgrid_new();
	}

	@Override
	public void onClick$btn_formgrid_delete() {
		try {
			executeDelete();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** doppio click sulla riga: la apre in modifica solo dove potrebbe Modifica (nascosto o disabilitato in una griglia bloccata) */
	public void onDoubleClickedItem(Event event) throws Exception {
		// Double click does nothing when Modifica is hidden or disabled.
		if (btn_formgrid_edit != null && (!btn_formgrid_edit.isVisible() || btn_formgrid_edit.isDisabled()))
			return;
		executeOpen();
		// Without MODI the row is only shown and the state stays unchanged.
		if (isEditable())
			setStato(UPDATE);
	}

	public boolean isInInsert() {
		// anche la riga della lista senza record salvato dietro (queryKey non la trova: la preferenza senza prenotazione)
		return INSERT.equals(stato_corr) || currentIsasRecord == null;
	}

	public boolean isInUpdate() {
		return UPDATE.equals(stato_corr);
	}

	@Override
	boolean isInseribile() {
		return SeldelorFormCtrl.puoi(keyPermission, "INSE");
	}

	@Override
	public boolean isEditable() {
		return SeldelorFormCtrl.puoi(keyPermission, "MODI");
	}

	@Override
	public boolean isDeletable() {
		return SeldelorFormCtrl.puoi(keyPermission, "CANC");
	}
}
