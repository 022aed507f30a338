package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.util.UtilForBinding;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.event.PagingEvent;

/**
 * CRUD con la lista a pagine sul server (Paging pagCaribellb della vista, metodo di paginazione
 * dell'EJB) e il dettaglio della riga selezionata modificato nella form.
 */
public class SeldelorGridCRUD_InRowCtrl extends SeldelorGridCRUDCtrl {

	private static final long serialVersionUID = 1L;

	protected Paging pagCaribellb;
	protected int _firstResult = 0;
	protected int _maxResult = 0;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		if (pagCaribellb != null)
			pagCaribellb.addEventListener("onPaging", new EventListener<PagingEvent>() {
				public void onEvent(PagingEvent event) throws Exception {
					// Page size is read at each page change, so a resize takes effect. For
					// example, page 2 with size 20 gives first = 40.
					_maxResult = pagCaribellb.getPageSize();
					_firstResult = event.getActivePage() * _maxResult;
					executeQueryPaginate(_firstResult, _maxResult);
				}
			});
	}

	/** una pagina della query: start = prima riga, stop = righe della pagina; l'ultimo elemento e' il totale */
	protected void executeQueryPaginate(int first, int max) throws Exception {
		// stop is the number of rows in the page, not an end index. Both values are sent as
		// strings.
		hParameters.put("start", "" + first);
		hParameters.put("stop", "" + max);
		Vector<Object> v = queryPaginateSuEJB(currentBean, hParameters);
		Object ultimo = v.isEmpty() ? null : v.lastElement();
		// Only a trailing Hashtable with "dimension" is taken as the total and removed. Otherwise
		// the whole vector is shown.
		if (ultimo instanceof Hashtable && ((Hashtable<?, ?>) ultimo).get("dimension") != null) {
			v.remove(v.size() - 1);
			if (pagCaribellb != null)
				pagCaribellb.setTotalSize(((Number) ((Hashtable<?, ?>) ultimo).get("dimension")).intValue());
		}
		clb.setModel(new SeldelorListModel<Object>(v));
	}

	/** tutta la query senza pagine, con hParameters gia' impostati */
	protected void executeQuery() throws Exception {
		clb.setModel(new SeldelorListModel<ISASRecord>(querySuEJB(currentBean, hParameters)));
	}

	protected void setGridCrudFormReadOnly() {
		if (myForm != null)
			UtilForBinding.setComponentReadOnly(myForm, true);
	}

	protected String getStackTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** adatta l'altezza della lista e le righe per pagina all'altezza del box, poi ricarica la pagina */
	protected void appendEventOnGridResize(Vlayout box) {
		if (box == null)
			return;
		box.addEventListener(Events.ON_AFTER_SIZE, new EventListener<AfterSizeEvent>() {
			public void onEvent(AfterSizeEvent event) throws Exception {
				int h = event.getHeight();
				if (clb == null || h <= 0)
					return;
				// One row height is left for the paging bar. For example, h = 400 gives a list of
				// 367px and 367/33 - 2 = 9 rows per page.
				int altezzaLista = pagCaribellb != null ? h - SeldelorGridCtrl.ALTEZZA_RIGA : h;
				clb.setHeight(altezzaLista + "px");
				if (pagCaribellb != null) {
					int righe = Math.max(1, altezzaLista / SeldelorGridCtrl.ALTEZZA_RIGA - 2);
					if (righe != pagCaribellb.getPageSize()) {
						pagCaribellb.setPageSize(righe);
						pagCaribellb.setActivePage(0);
						// Reloads only after a paged query has already run, that is when
						// _maxResult is set. Before that, only the page size changes.
						if (_maxResult > 0) {
							_firstResult = 0;
							_maxResult = righe;
							executeQueryPaginate(_firstResult, _maxResult);
						}
					}
				}
			}
		});
	}
}
