package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.sinssnt.bean.PrestazEJB;
import it.seldelor.app.sinssnt.controllers.agenda.CostantiAgendaBase;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.GenericSeldelorGridFormCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.text.DateFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Row;
import org.zkoss.zul.Rows;
import org.zkoss.zul.Window;

/**
 * Controller of the PAI service list (caribellb2) of schedaSO_pai.zul and
 * schedaSO_curePrestazionali.zul. The parent SO form fills the list (SCBisogniBaseEJB.getPrestazioni)
 * and renders it with PAIGridItemRenderer, whose planning button sends onOpenPianificazione to this
 * window: the weekly planning of the chosen service is edited here, one check for each time slot
 * (CostantiAgendaBase.NUMFASCIEORARIE) and weekday, and written back into the row as the
 * "pianificazione" string (per slot seven S/N from Monday, slots separated by
 * CostantiAgendaBase.DELIMITATORE_GIORNI) that the SO form saves with the row. In the care by
 * services panel the services chosen in the catalogue (tablePrestazioni) are added to the plan.
 */
public class PrestazioniPAISeldelorGridFormBaseCtrl extends GenericSeldelorGridFormCtrl {

	/**
	 * Fixed by the Serializable contract of the ZK component; it is not tied to any content of
	 * this class.
	 */
	private static final long serialVersionUID = 1L;

	/** the list is enabled and disabled by the SO form (frozen plan), so it is not the generic clb */
	protected SeldelorListbox caribellb2;

	/**
	 * Prefix of the trace point names written to the log, as in the other SO controllers.
	 */
	protected String ver = "1-";

	/** catalogue of the services (prestaz), only in schedaSO_curePrestazionali.zul */
	protected SeldelorListbox tablePrestazioni;

	@Override
	protected void doInitGridForm() {
		try {
			// Only the care-by-services page has the catalogue. On the PAI page the field stays
			// null and no query is made.
			if (tablePrestazioni != null) {
				SeldelorListModel<Object> catalogo = new SeldelorListModel<Object>(
						new PrestazEJB().query(SeldelorSessionManager.getInstance().getMyLogin(), new Hashtable<String, Object>()));
				// The model takes the listbox's own multiple setting, so a multiple choice in the
				// catalogue is kept by the model too.
				catalogo.setMultiple(tablePrestazioni.isMultiple());
				tablePrestazioni.setModel(catalogo);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** the services chosen in the catalogue join the plan, checked, once each */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onClick$btn_aggiungiPrestazioni() {
		ListModelList piano = (ListModelList) caribellb2.getModel();
		// Only selected rows are saved, because righeScelte in the SO form reads isSelected. With
		// a single-selection model each addToSelection below would drop the previous row, and only
		// the last added service would be saved.
		piano.setMultiple(true);
		for (Listitem item : tablePrestazioni.getSelectedItems()) {
			// This is a copy of the catalogue row, so the quantity and planning put below stay out
			// of the catalogue's own data.
			Hashtable<String, Object> riga = new Hashtable<String, Object>((Hashtable<String, ?>) item.getAttribute("ht_from_grid"));
			// A plan row is either an ISASRecord or a plain Map, so both are compared by
			// prest_cod. A service already in the plan is skipped, and so is one chosen twice in
			// the same click.
			boolean presente = false;
			for (Object r : piano)
				presente = presente || riga.get("prest_cod").equals(((Map) (r instanceof ISASRecord ? ((ISASRecord) r).getHashtable() : r)).get("prest_cod"));
			if (presente)
				continue;
			// A new service starts with quantity 1 and with no slot or weekday planned.
			riga.put("pai_quantita", 1);
			riga.put(Costanti.PIANIFICAZIONE_PAI, CostantiAgendaBase.getPianificazioneVuota());
			piano.add(riga);
			piano.addToSelection(riga);
		}
		// Clearing the choice keeps a second click from offering the same services again.
		tablePrestazioni.clearSelection();
		// Marks the list as changed, so the SO form treats the plan as not yet saved.
		caribellb2.setModified(true);
	}

	/**
	 * Opens the weekly planning of the service whose button sent the event (the renderer sends its
	 * row), ticked in the list model that Salva reads; else of the selected service.
	 */
	public void onOpenPianificazione(Event event) {
		String punto = ver + "onOpenPianificazione ";
		try {
			// The renderer sends the Listitem as event data. Any other data, such as a menu or key
			// event, falls back to the selected row.
			final Listitem item = event.getData() instanceof Listitem ? (Listitem) event.getData() : caribellb2 != null ? caribellb2.getSelectedItem() : null;
			if (item == null) {
				UtilForUI.doAlertSelectOneRow();
				return;
			}
			((ListModelList) caribellb2.getModel()).addToSelection(item.getAttribute("dbr_from_grid"));
			Hashtable<String, ?> riga = (Hashtable<String, ?>) item.getAttribute("ht_from_grid");
			// A row with no ht_from_grid, or with no planning yet, opens with every check off.
			String pianificazione = riga == null ? null : (String) riga.get(Costanti.PIANIFICAZIONE_PAI);
			logger.trace(punto + " pianificazione>>" + pianificazione + "<<");
			// The window is read-only when either the row or the whole list is disabled, as
			// happens with a frozen plan.
			apriPianificazione(item, leggiPianificazione(pianificazione), item.isDisabled() || caribellb2.isDisabled());
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** window with a check for each time slot and weekday; OK writes them back into the row */
	private void apriPianificazione(final Listitem item, boolean[][] giorni, boolean soloLettura) {
		// The window is closable. Closing it with the X writes nothing, like Annulla.
		final Window win = new Window(Labels.getLabel("segreteria.organizzativa.scheda.pai.pianifica"), "normal", true);
		win.setWidth("560px");
		Grid grid = new Grid();
		Columns columns = new Columns();
		// Empty header over the column of slot labels.
		columns.appendChild(new Column(""));
		String[] nomi = nomiGiorni();
		for (String nome : nomi)
			columns.appendChild(new Column(nome));
		grid.appendChild(columns);
		Rows rows = new Rows();
		// The seven columns run Monday to Sunday, the same order as nomiGiorni and the planning
		// string.
		final Checkbox[][] checks = new Checkbox[CostantiAgendaBase.NUMFASCIEORARIE][7];
		for (int f = 0; f < CostantiAgendaBase.NUMFASCIEORARIE; f++) {
			Row row = new Row();
			// Labels.getLabel returns null for a missing key, and the slot is then shown by number
			// from 1 (slot 0 is shown as "1").
			String fascia = Labels.getLabel("agenda.fasce." + f);
			row.appendChild(new Label(fascia != null ? fascia : String.valueOf(f + 1)));
			for (int g = 0; g < 7; g++) {
				checks[f][g] = new Checkbox();
				checks[f][g].setChecked(giorni[f][g]);
				checks[f][g].setDisabled(soloLettura);
				row.appendChild(checks[f][g]);
			}
			rows.appendChild(row);
		}
		grid.appendChild(rows);
		win.appendChild(grid);

		Hlayout bottoni = new Hlayout();
		Button ok = new Button(Labels.getLabel("generic.ok"));
		// Only OK is disabled in read-only mode. Annulla stays enabled so the window can still be
		// closed.
		ok.setDisabled(soloLettura);
		ok.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				// The checks are read only on OK, so Annulla or closing the window discards every
				// change.
				boolean[][] scelti = new boolean[CostantiAgendaBase.NUMFASCIEORARIE][7];
				for (int f = 0; f < scelti.length; f++)
					for (int g = 0; g < 7; g++)
						scelti[f][g] = checks[f][g].isChecked();
				// The planning is written before the window is detached. If the write throws, the
				// window stays open with the user's checks.
				scriviPianificazione(item, componiPianificazione(scelti));
				win.detach();
			}
		});
		Button annulla = new Button(Labels.getLabel("generic.annulla"));
		annulla.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) {
				win.detach();
			}
		});
		bottoni.appendChild(ok);
		bottoni.appendChild(annulla);
		win.appendChild(bottoni);
		// The window must be attached to a page before doModal.
		win.setPage(self.getPage());
		win.doModal();
	}

	/** the new planning into the row and into the list model, so the row is drawn again */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void scriviPianificazione(Listitem item, String pianificazione) throws Exception {
		// This is the model element itself, either an ISASRecord or a Map, and it is what the SO
		// form saves.
		Object dbr = item.getAttribute("dbr_from_grid");
		// a Hashtable row's hash changes with its planning: it leaves the model's selection meanwhile
		((ListModelList) caribellb2.getModel()).removeFromSelection(dbr);
		if (dbr instanceof ISASRecord)
			((ISASRecord) dbr).put(Costanti.PIANIFICAZIONE_PAI, pianificazione);
		else if (dbr instanceof Map)
			((Map) dbr).put(Costanti.PIANIFICAZIONE_PAI, pianificazione);
		// ht_from_grid is updated as well, because onOpenPianificazione reads the planning from it
		// when the window is opened again.
		Hashtable riga = (Hashtable) item.getAttribute("ht_from_grid");
		if (riga != null)
			riga.put(Costanti.PIANIFICAZIONE_PAI, pianificazione);
		if (caribellb2.getModel() instanceof ListModelList) {
			ListModelList model = (ListModelList) caribellb2.getModel();
			int idx = item.getIndex();
			// Setting the element back at its index makes the list draw the row again. An item
			// index outside the model leaves the model as it is.
			if (dbr != null && idx >= 0 && idx < model.size())
				model.set(idx, dbr);
			// The row is put back into the selection under its new hash, so it is still saved.
			model.addToSelection(dbr);
		}
		caribellb2.setModified(true);
	}

	/**
	 * The planning string as checks [time slot][weekday from Monday]; a missing or short string
	 * leaves the missing checks off.
	 */
	static boolean[][] leggiPianificazione(String pianificazione) {
		boolean[][] giorni = new boolean[CostantiAgendaBase.NUMFASCIEORARIE][7];
		if (pianificazione == null)
			return giorni;
		// split reads the delimiter as a regular expression and drops trailing empty blocks. Any
		// character other than 'S' counts as off, and blocks or characters beyond the grid are
		// ignored. Example: the single block "SNNNNNS" turns on Monday and Sunday of slot 0 only.
		String[] fasce = pianificazione.split(CostantiAgendaBase.DELIMITATORE_GIORNI);
		for (int f = 0; f < fasce.length && f < giorni.length; f++)
			for (int g = 0; g < 7 && g < fasce[f].length(); g++)
				giorni[f][g] = fasce[f].charAt(g) == 'S';
		return giorni;
	}

	/** the checks as the planning string: seven S/N per time slot, slots separated by "#" */
	static String componiPianificazione(boolean[][] giorni) {
		// The output is always NUMFASCIEORARIE blocks of seven characters. Rows missing from
		// giorni are written as N. With 2 slots, Monday of slot 0 plus Sunday of slot 1 give
		// "SNNNNNN", the delimiter, then "NNNNNNS".
		StringBuilder sb = new StringBuilder();
		for (int f = 0; f < CostantiAgendaBase.NUMFASCIEORARIE; f++) {
			if (f > 0)
				sb.append(CostantiAgendaBase.DELIMITATORE_GIORNI);
			for (int g = 0; g < 7; g++)
				sb.append(f < giorni.length && giorni[f][g] ? "S" : "N");
		}
		return sb.toString();
	}

	/** short weekday names from Monday to Sunday */
	private static String[] nomiGiorni() {
		// The day names are always Italian, whatever the user's locale. Index 2 is Monday, and
		// Sunday (index 1) is moved to the end.
		String[] brevi = new DateFormatSymbols(Locale.ITALIAN).getShortWeekdays();
		// getShortWeekdays is indexed by Calendar.SUNDAY (1) .. Calendar.SATURDAY (7)
		return new String[] { brevi[2], brevi[3], brevi[4], brevi[5], brevi[6], brevi[7], brevi[1] };
	}
}
