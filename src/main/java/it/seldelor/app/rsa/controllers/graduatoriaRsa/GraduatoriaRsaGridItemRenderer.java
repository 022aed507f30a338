package it.seldelor.app.rsa.controllers.graduatoriaRsa;

import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Hashtable;
import java.util.List;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;

/**
 * Renders one row of the RSA waiting list (GestListaRsaEJB rows). Every column is drawn by the
 * generic renderer, which also stores the row as "ht_from_grid"; then the "autorizzato" column
 * shows SI/NO and the "btn_accetta" column gets the accept button for the requests whose patient
 * has not entered yet (no data_ingresso, autorizzato false). The button selects its row and sends
 * onCaricaDatiPerRicovero to the list's window; a double click on a row sends onCaricaSoAssistito.
 * GraduatoriaRsaCtrl answers both according to the application it was opened from.
 */
public class GraduatoriaRsaGridItemRenderer extends SeldelorGridItemRenderer {

	private boolean disabilitaModifica = false;

	/**
	 * @param sinssnt true when the list is opened from SINSSNT, false from RSA (the controller
	 *            chooses the action of the events by itself)
	 * @param disabilitareModifica true to show the accept buttons disabled
	 */
	public GraduatoriaRsaGridItemRenderer(boolean sinssnt, boolean disabilitareModifica) {
		// sinssnt is not kept: rows render the same for both applications.
		super();
		this.disabilitaModifica = disabilitareModifica;
	}

	@Override
	public void render(final Listitem item, Object myData, int index) throws Exception {
		// Must run first: it builds the cells and the row data read below.
		super.render(item, myData, index);
		Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);
		Listbox listbox = item.getListbox();
		Listhead listhead = listbox != null ? listbox.getListhead() : null;
		// Without a header there is no column mapping, and no double-click listener is added
		// either.
		if (listhead == null)
			return;
		// the item has one cell per header, in the same order
		List<Component> headers = listhead.getChildren();
		List<Component> celle = item.getChildren();
		// Bounded by both lists in case a row has fewer cells than headers.
		for (int i = 0; i < headers.size() && i < celle.size(); i++) {
			if (!(headers.get(i) instanceof SeldelorListheader))
				continue;
			String dbName = ((SeldelorListheader) headers.get(i)).getDb_name();
			Listcell cella = (Listcell) celle.get(i);
			if ("autorizzato".equals(dbName)) {
				cella.setLabel(isAutorizzato(data) ? "SI" : "NO");
			} else if ("btn_accetta".equals(dbName)) {
				// Clears the generic text before the button is added.
				cella.setLabel("");
				if (!isAutorizzato(data))
					cella.appendChild(creaBottoneAccetta());
			}
		}
		item.addEventListener(Events.ON_DOUBLE_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) {
				Listbox lb = item.getListbox();
				lb.setSelectedItem(item);
				// Sent to the space owner (the list's window) when it is a Component, otherwise to
				// the listbox.
				Events.sendEvent("onCaricaSoAssistito", lb.getSpaceOwner() instanceof Component ? (Component) lb.getSpaceOwner() : lb, null);
			}
		});
	}

	/** the patient has entered the structure (data_ingresso present) */
	static boolean isAutorizzato(Hashtable<String, ?> data) {
		Object autorizzato = data.get("autorizzato");
		// Accepts a Boolean or the text "true" in any case; null or anything else counts as false.
		return autorizzato instanceof Boolean ? ((Boolean) autorizzato).booleanValue() : "true".equalsIgnoreCase(String.valueOf(autorizzato));
	}

	private Button creaBottoneAccetta() {
		Button btn = new Button(Labels.getLabel("graduatoria.rsa.btn.accetta"));
		btn.setDisabled(disabilitaModifica);
		btn.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) {
				// button -> cell -> item, as GraduatoriaRsaCtrl reads it
				Listitem riga = (Listitem) event.getTarget().getParent().getParent();
				Listbox lb = riga.getListbox();
				// The row is selected first, so the receiving controller reads it as the selected
				// item.
				lb.setSelectedItem(riga);
				Events.sendEvent("onCaricaDatiPerRicovero", lb.getSpaceOwner() instanceof Component ? (Component) lb.getSpaceOwner() : lb, null);
			}
		});
		return btn;
	}
}
