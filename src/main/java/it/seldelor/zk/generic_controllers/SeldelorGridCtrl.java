package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForBinding;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

/**
 * Griglia di ricerca: elenca i risultati della query dell'EJB (a pagine quando l'EJB ha il metodo
 * di paginazione), apre la form della riga scelta o, se aperta da un controllo di ricerca, gli
 * restituisce il record scelto. Bottoni della vista: btn_search (cerca, anche Invio nei filtri),
 * btn_apri, btn_new, btn_pulisci, btn_print; doppio click sulla riga apre.
 */
public abstract class SeldelorGridCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/** righe per pagina quando la vista non ha il Paging pagCaribellb */
	static final int RIGHE_PAGINA = 1000;
	/** altezza in pixel di una riga, per adattare le righe all'altezza del box */
	static final int ALTEZZA_RIGA = 33;

	protected Hashtable<String, Object> hParameters = new Hashtable<String, Object>();
	protected SeldelorListbox caribellb;
	protected SeldelorSearchCtrl seldelorSearchCtrl = null;
	protected SeldelorContainerCtrl seldelorContainerCtrl = null;
	protected Component btn_new;
	protected ListitemRenderer itemRend;
	protected String keyPermission = "";
	/** chiave ISAS che le sottoclassi senza una propria passano all'init; vuota = nessun vincolo */
	protected String myKeyPermission = "";

	private Object myEJB;
	private String formZulPath;
	private boolean pagingAttivo = false;

	protected void initSeldelorGridCtrl(Object ejb, String keyPermission, String formZulPath) {
		this.myEJB = ejb;
		this.keyPermission = keyPermission;
		this.formZulPath = formZulPath;
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Present only when a search control opened this grid as a picker. Any other value means
		// normal mode.
		Object o = arg.get("seldelorSearchCtrl");
		seldelorSearchCtrl = o instanceof SeldelorSearchCtrl ? (SeldelorSearchCtrl) o : null;
		seldelorContainerCtrl = SeldelorFormCtrl.trovaContainer(arg, comp);
		itemRend = new SeldelorGridItemRenderer();
		if (caribellb != null)
			caribellb.setItemRenderer(itemRend);
		Component filtri = comp.getFellowIfAny("filters");
		(filtri != null ? filtri : comp).addEventListener(Events.ON_OK, new EventListener<Event>() {
			public void onEvent(Event event) {
				doCerca();
			}
		});
		initGrid();
	}

	public abstract void doCerca();

	protected abstract void doStampa();

	public void doRefresh() {
		carica(true);
	}

	public void doRefreshNoAlert() {
		carica(false);
	}

	private void carica(boolean avvisa) {
		try {
			Vector<?> v = eseguiQuery();
			if (caribellb != null)
				caribellb.setModel(new SeldelorListModel(v));
			// An empty or null result still replaces the list. The alert is shown only from
			// doRefresh.
			if (avvisa && (v == null || v.isEmpty()))
				Messagebox.show(Labels.getLabel("grid.search.no.rows"), Labels.getLabel("messagebox.attention"),
						Messagebox.OK, Messagebox.INFORMATION);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Query dell'EJB con hParameters. Con il metodo di paginazione (quando la vista pagina la lista
	 * o l'EJB non ha la query semplice) si chiede la pagina start/stop: con il Paging pagCaribellb
	 * della vista una pagina alla volta, altrimenti le prime RIGHE_PAGINA righe, che la lista
	 * divide da se'; l'ultimo elemento (il totale) e' tolto.
	 */
	Vector<?> eseguiQuery() throws Exception {
		Paging pag = self != null && self.getFellowIfAny("pagCaribellb") instanceof Paging
				? (Paging) self.getFellowIfAny("pagCaribellb") : null;
		// The list counts as paged with a pagCaribellb Paging or a "paging" mold. Pagination is
		// used when the EJB has the paginate method and either the list is paged or there is no
		// plain query.
		boolean listaPagina = pag != null || (caribellb != null && "paging".equals(caribellb.getMold()));
		boolean paginazione = haMetodo(getMethodNameForQueryPaginate())
				&& (listaPagina || !haMetodo(getMethodNameForQuery()));
		if (!paginazione)
			return querySuEJB(myEJB, hParameters);
		// For example, active page 3 with page size 25 sends start = 75 and stop = 25.
		int max = pag != null ? pag.getPageSize() : RIGHE_PAGINA;
		int first = pag != null ? pag.getActivePage() * max : 0;
		hParameters.put("start", "" + first);
		hParameters.put("stop", "" + max);
		Vector<Object> v = queryPaginateSuEJB(myEJB, hParameters);
		Object ultimo = v.isEmpty() ? null : v.lastElement();
		if (ultimo instanceof Hashtable && ((Hashtable<?, ?>) ultimo).get("dimension") != null) {
			v.remove(v.size() - 1);
			if (pag != null) {
				pag.setTotalSize(((Number) ((Hashtable<?, ?>) ultimo).get("dimension")).intValue());
				// The listener is added only once, at the first result that carries a total.
				// Without the flag, each search would add another reload per page change.
				if (!pagingAttivo) {
					pagingAttivo = true;
					pag.addEventListener("onPaging", new EventListener<PagingEvent>() {
						public void onEvent(PagingEvent event) {
							doRefreshNoAlert();
						}
					});
				}
			}
		}
		return v;
	}

	/**
	 * Only two-parameter methods count (login plus Hashtable), which matches what invocaEJB
	 * passes.
	 */
	private boolean haMetodo(String nome) {
		for (java.lang.reflect.Method m : myEJB.getClass().getMethods())
			if (m.getName().equals(nome) && m.getParameterCount() == 2)
				return true;
		return false;
	}

	/** riga selezionata: al controllo di ricerca che ha aperto la griglia o nella form */
	protected void doApri() {
		try {
			Listitem item = caribellb != null ? caribellb.getSelectedItem() : null;
			if (item == null) {
				Messagebox.show(Labels.getLabel("grid.selection.one.row"), Labels.getLabel("messagebox.attention"),
						Messagebox.OK, Messagebox.INFORMATION);
				return;
			}
			Object dbr = item.getAttribute("dbr_from_grid");
			if (seldelorSearchCtrl != null) {
				// Picker mode: the record goes back to the search control, this grid is detached,
				// and no form opens.
				seldelorSearchCtrl.setRecordScelto((ISASRecord) dbr);
				self.detach();
				return;
			}
			apriForm(dbr);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	protected void doNuovo() {
		try {
			apriForm(null);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void apriForm(Object dbr) {
		// With no form path, Apri and Nuovo do nothing.
		if (formZulPath == null || formZulPath.equals(""))
			return;
		Map<String, Object> a = new HashMap<String, Object>();
		if (dbr != null)
			a.put("dbrFromList", dbr);
		a.put("seldelorGridCtrl", this);
		if (seldelorContainerCtrl != null)
			a.put("seldelorContainerCtrl", seldelorContainerCtrl);
		// Put last, so subclass values override dbrFromList and the controllers under the same
		// key.
		a.putAll(getMapParameters());
		Component form = Executions.createComponents(formZulPath, null, a);
		// Only an embedded Window becomes modal. Other modes stay as the zul declares.
		if (form instanceof Window && ((Window) form).getMode().equals("embedded"))
			((Window) form).doModal();
	}

	/** svuota i filtri (contenitore "filters" della vista) */
	protected void doPulisciRicerca() {
		try {
			Component filtri = self.getFellowIfAny("filters");
			if (filtri != null)
				UtilForBinding.resetForm(filtri, new Hashtable<String, Object>());
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** argomenti in piu' per la form aperta */
	protected Map getMapParameters() {
		return new HashMap<String, Object>();
	}

	public void initGrid() {
	}

	public Component getOwner() {
		return self;
	}

	/** valore della colonna nella riga selezionata */
	public String getValueByColumnName(String col) throws Exception {
		// caribellb must be set. With no selection, or a missing column, the result is "".
		Listitem item = caribellb.getSelectedItem();
		Object dbr = item != null ? item.getAttribute("dbr_from_grid") : null;
		Object v = null;
		if (dbr instanceof ISASRecord)
			v = ((ISASRecord) dbr).get(col);
		else if (dbr instanceof Map)
			v = ((Map<?, ?>) dbr).get(col);
		return v == null ? "" : v.toString();
	}

	protected void appendEventOnGridResize(Vlayout box) {
		appendEventOnGridResize(box, 0, 0);
	}

	/** adatta l'altezza della lista (e le righe per pagina) all'altezza del box */
	protected void appendEventOnGridResize(Vlayout box, final Integer offset1, final Integer offset2) {
		if (box == null)
			return;
		box.addEventListener(Events.ON_AFTER_SIZE, new EventListener<AfterSizeEvent>() {
			public void onEvent(AfterSizeEvent event) {
				// For example, height 500 with offsets 20 and 10 gives 470px, and a paging mold
				// then gets 470/33 - 2 = 12 rows.
				int h = event.getHeight() - offset1 - offset2;
				if (caribellb == null || h <= 0)
					return;
				caribellb.setHeight(h + "px");
				if ("paging".equals(caribellb.getMold()))
					caribellb.setPageSize(Math.max(1, h / ALTEZZA_RIGA - 2));
			}
		});
	}

	public void onDoubleClickedItem(Event e) {
		doApri();
	}

	public void onClick$btn_search() {
		doCerca();
	}

	public void onClick$btn_apri() {
		doApri();
	}

	public void onClick$btn_new() {
		doNuovo();
	}

	public void onClick$btn_pulisci() {
		doPulisciRicerca();
	}

	public void onClick$btn_print() {
		doStampa();
	}
}
