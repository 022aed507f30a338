package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.controllers.agenda.CostantiAgendaBase;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.impl.PageImpl;
import org.zkoss.zk.ui.metainfo.LanguageDefinition;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.sys.UiEngine;
import org.zkoss.zk.ui.sys.WebAppCtrl;
import org.zkoss.zk.ui.sys.WebAppsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zk.ui.util.GenericAutowireComposer;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Window;

class PrestazioniPAISeldelorGridFormBaseCtrlTest {

	/** the weekly planning: seven S/N per time slot, slots joined by "#"; a short string reads as N */
	@Test
	void pianificazione() {
		// Worked example: slot 0 "SNNNNNS" sets days 0 and 6, and slot 1 "NS" sets only day 1. The
		// missing days of slot 1 and the whole of slots 2 and 3 read as N.
		boolean[][] g = PrestazioniPAISeldelorGridFormBaseCtrl.leggiPianificazione("SNNNNNS#NS");
		assertTrue(g[0][0]);
		assertTrue(g[0][6]);
		assertTrue(g[1][1]);
		assertFalse(g[1][2]);
		assertFalse(g[3][6]);
		// Composition always writes four slots of seven letters, even for a short input.
		assertEquals("SNNNNNS#NSNNNNN#NNNNNNN#NNNNNNN", PrestazioniPAISeldelorGridFormBaseCtrl.componiPianificazione(g));
		// A null input reads as all N.
		assertEquals("NNNNNNN#NNNNNNN#NNNNNNN#NNNNNNN",
				PrestazioniPAISeldelorGridFormBaseCtrl.componiPianificazione(PrestazioniPAISeldelorGridFormBaseCtrl.leggiPianificazione(null)));
	}

	/**
	 * Taken from CostantiAgendaBase, so these tests follow that constant if it changes.
	 */
	private static final String VUOTA = CostantiAgendaBase.getPianificazioneVuota();
	private static final String LUNEDI_MATTINA = "SNNNNNN#NNNNNNN#NNNNNNN#NNNNNNN";

	/**
	 * JUnit creates a new test instance per method, so each test gets its own controller.
	 */
	private final PrestazioniPAISeldelorGridFormBaseCtrl ctrl = new PrestazioniPAISeldelorGridFormBaseCtrl();
	private SeldelorListModel<Object> piano;
	private PageImpl pagina;

	/**
	 * richiesta ZK simulata (come in SeldelorGridFormCtrlTest): Events.sendEvent arriva agli ascoltatori del componente,
	 * aggiornamenti verso il browser ignorati; la pagina e' vera, la finestra di pianificazione aperta e' la sua ultima radice
	 */
	@BeforeEach
	void richiesta() throws Exception {
		ClassLoader cl = getClass().getClassLoader();
		Configuration conf = new Configuration();
		// Boolean methods answer false and all others null, so updates toward the browser are
		// dropped.
		UiEngine motore = (UiEngine) Proxy.newProxyInstance(cl, new Class<?>[] { UiEngine.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
		WebApp app = (WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class, WebAppCtrl.class },
				(p, m, a) -> m.getName().equals("getConfiguration") ? conf : m.getName().equals("getUiEngine") ? motore : null);
		WebAppsCtrl.setCurrent(app);
		// The desktop has to return the execution, which is created after the desktop; the array
		// breaks that cycle.
		Execution[] exec = new Execution[1];
		// The before(Send|Process)Event methods return their event unchanged, so Events.sendEvent
		// reaches the component's listeners.
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class, DesktopCtrl.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getName().equals("getWebApp") ? app : m.getName().equals("getExecution") ? exec[0]
						: m.getName().matches("before(Send|Process)Event") ? a[0] : m.getReturnType() == boolean.class ? false : null);
		exec[0] = (Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null);
		ExecutionsCtrl.setCurrent(exec[0]);
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		SeldelorSessionManager.getInstance().setMylogin(ml);
		// A real page, with its private _desktop set to the simulated desktop. pianifica takes the
		// planning window as this page's last root.
		pagina = new PageImpl(LanguageDefinition.lookup("xul/html"), null, "/", null);
		Field dt = PageImpl.class.getDeclaredField("_desktop");
		dt.setAccessible(true);
		dt.set(pagina, desktop);
	}

	@AfterEach
	void fine() {
		// Both currents are cleared, including the WebApp that richiesta sets.
		ExecutionsCtrl.setCurrent(null);
		WebAppsCtrl.setCurrent(null);
	}

	/** la finestra SOPai di schedaSO_pai.zul: caribellb2 a spunte con la frequenza e il bottone di pianificazione, i servizi del piano */
	@SuppressWarnings("unchecked")
	private void vista(Hashtable<String, Object>... righe) throws Exception {
		Window sopai = new Window();
		ctrl.caribellb2 = new SeldelorListbox();
		ctrl.caribellb2.setMultiple(true);
		ctrl.caribellb2.setCheckmark(true);
		Listhead head = new Listhead();
		// Only pai_freq is an editable combo column; prest_cod is plain.
		for (String col : new String[] { "prest_cod", "pai_freq" }) {
			SeldelorListheader h = new SeldelorListheader();
			h.setDb_name(col);
			h.setColumn_type(col.equals("pai_freq") ? "combo" : "");
			h.setColumn_editable(col.equals("pai_freq"));
			head.appendChild(h);
		}
		ctrl.caribellb2.appendChild(head);
		sopai.appendChild(ctrl.caribellb2);
		// self is declared on GenericAutowireComposer, so the lookup goes there.
		Field self = GenericAutowireComposer.class.getDeclaredField("self");
		self.setAccessible(true);
		self.set(ctrl, sopai);
		// The window forwards onOpenPianificazione to the controller, as the view does.
		sopai.addEventListener("onOpenPianificazione", e -> ctrl.onOpenPianificazione(e));
		ctrl.caribellb2.setItemRenderer(new PAIGridItemRenderer());
		piano = new SeldelorListModel<Object>(List.of(righe));
		piano.setMultiple(true);
		ctrl.caribellb2.setModel(piano);
		// The window goes on the page before rendering, so the planning window opened later
		// becomes the page's last root.
		sopai.setPage(pagina);
		ctrl.caribellb2.renderAll();
	}

	/** una riga del piano (o del catalogo, senza pianificazione) */
	private static Hashtable<String, Object> servizio(String cod, String pianificazione) {
		// Map.of rejects null values, so pianificazione is added separately and only when given.
		// Every row has frequency "1".
		Hashtable<String, Object> riga = new Hashtable<String, Object>(Map.of("prest_cod", cod, "pai_freq", "1"));
		if (pianificazione != null)
			riga.put("pianificazione", pianificazione);
		return riga;
	}

	/** clic: gli ascoltatori di onClick del bottone */
	@SuppressWarnings("unchecked")
	private static void clic(Component bottone) throws Exception {
		// Listeners are called directly, with no event queue.
		for (EventListener<? extends Event> l : bottone.getEventListeners(Events.ON_CLICK))
			((EventListener<Event>) l).onEvent(new Event(Events.ON_CLICK, bottone));
	}

	/** il bottone di pianificazione della riga idx: la finestra che apre */
	private Window pianifica(int idx) throws Exception {
		// The first button in the row is the planning button.
		clic(ctrl.caribellb2.getItemAtIndex(idx).query("button"));
		return (Window) pagina.getLastRoot();
	}

	/** la casella lunedi' mattina, poi OK */
	private static void lunediMattinaOk(Window win) throws Exception {
		((Checkbox) win.query("checkbox")).setChecked(true);
		// The first button in the window is taken as OK.
		clic(win.query("button"));
	}

	/** INF002 spuntato e gia' pianificato: il bottone di MED001 apre la pianificazione di MED001 e OK scrive in MED001 */
	@Test
	void bottoneApreLaPianificazioneDellaSuaRiga() throws Exception {
		Hashtable<String, Object> inf002 = servizio("INF002", LUNEDI_MATTINA), med001 = servizio("MED001", VUOTA);
		vista(inf002, med001);
		// INF002 is selected and already planned, so the test shows the button of row 1 uses its
		// own row, not the selection.
		piano.addToSelection(inf002);
		Window win = pianifica(1);
		assertFalse(((Checkbox) win.query("checkbox")).isChecked(), "la finestra mostra la pianificazione di INF002");
		lunediMattinaOk(win);
		assertEquals(LUNEDI_MATTINA, med001.get("pianificazione"));
	}

	/** nulla spuntato: il bottone di INF002 lo spunta, poi Annulla; INF002 e' tra le righe scelte del modello, che il Salva legge (righeScelte) */
	@Test
	void bottoneSpuntaLaSuaRigaPerIlSalva() throws Exception {
		Hashtable<String, Object> inf002 = servizio("INF002", VUOTA);
		vista(servizio("INF001", VUOTA), inf002);
		// The last child of the window's hlayout is taken as Annulla.
		clic(pianifica(1).query("hlayout").getLastChild());
		assertTrue(ctrl.caribellb2.getItemAtIndex(1).isSelected());
		assertTrue(piano.isSelected(inf002), "INF002 spuntato ma non tra le righe scelte del modello");
	}

	/** INF001 e INF002 spuntati nel catalogo, Aggiungi al piano (righe Hashtable spuntate): la pianificazione di INF001 lo lascia spuntato */
	@Test
	void rigaDelCatalogoRestaSpuntataDopoLaPianificazione() throws Exception {
		vista();
		ctrl.tablePrestazioni = new SeldelorListbox();
		ctrl.tablePrestazioni.setMultiple(true);
		SeldelorListModel<Object> catalogo = new SeldelorListModel<Object>(List.of(servizio("INF001", null), servizio("INF002", null)));
		catalogo.setMultiple(true);
		ctrl.tablePrestazioni.setModel(catalogo);
		// Selects every row of the catalogue.
		catalogo.setSelection(catalogo);
		ctrl.tablePrestazioni.renderAll();
		ctrl.onClick$btn_aggiungiPrestazioni();
		// Renders again so the rows added to the plan have items.
		ctrl.caribellb2.renderAll();
		lunediMattinaOk(pianifica(0));
		assertEquals(LUNEDI_MATTINA, piano.getFromRow(0, "pianificazione"));
		// Planning must leave the row among the model's selected rows as well as leave its item
		// checked.
		assertTrue(piano.isSelected(piano.get(0)), "INF001 non e' piu' tra le righe scelte del modello");
		assertTrue(ctrl.caribellb2.getItemAtIndex(0).isSelected());
	}
}
