package it.seldelor.zk.generic_controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.controllers.diario.DiarioGridCtrl;
import it.seldelor.app.sinssnt.bean.nuovi.RMPuaUvmCommissioneEJB;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOPresentiUviBaseCtrl;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.sys.WebAppsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.MessageboxDlg;

/**
 * Lista-form in memoria (come datiDettagli di operatoriForm.zul): le righe scritte dalla form di
 * dettaglio tornano come tabelle di stringhe per l'insert/update della form padre.
 */
class SeldelorGridFormCtrlTest {

	private final SeldelorGridFormCtrl dettagli = new SeldelorGridFormCtrl();
	private final SeldelorIntbox anno = new SeldelorIntbox();
	private final SeldelorDecimalbox percPres = new SeldelorDecimalbox();

	SeldelorGridFormCtrlTest() {
		Div form = new Div();
		anno.setDb_name("anno");
		percPres.setDb_name("perc_pres");
		form.appendChild(anno);
		form.appendChild(percPres);
		// There is no composition, so the detail form and the list are assigned by hand.
		dettagli.myForm = form;
		dettagli.clb = new SeldelorListbox();
	}

	/** ascoltatore del Messagebox mostrato per ultimo (la domanda a cui rispondere), null se nessuno */
	private EventListener<Messagebox.ClickEvent> domanda;

	/**
	 * richiesta ZK simulata (desktop ajax): gli aggiornamenti della lista verso il browser sono ignorati,
	 * Events.sendEvent arriva agli ascoltatori del componente, un Messagebox tiene il suo ascoltatore in domanda
	 */
	@BeforeEach
	void richiesta() {
		ClassLoader cl = getClass().getClassLoader();
		Configuration conf = new Configuration();
		// The only setting the fake web app provides is the Configuration.
		WebApp app = (WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class }, (p, m, a) -> m.getName().equals("getConfiguration") ? conf : null);
		WebAppsCtrl.setCurrent(app);
		// A one-slot array lets the desktop proxy, created first, return the execution that is
		// assigned at the end of this method.
		Execution[] exec = new Execution[1];
		// beforeSendEvent and beforeProcessEvent hand back their own event argument, so an event
		// sent with Events.sendEvent goes on to the component's listeners.
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class, DesktopCtrl.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getName().equals("getWebApp") ? app : m.getName().equals("getExecution") ? exec[0]
						: m.getName().matches("before(Send|Process)Event") ? a[0] : m.getReturnType() == boolean.class ? false : null);
		// This dialog stub shows nothing and has no buttons; it only stores its listener in
		// domanda so a test can answer the question.
		MessageboxDlg dlg = new MessageboxDlg() {
			public void setEventListener(EventListener<Messagebox.ClickEvent> l) { domanda = l; }
			public void setButtons(Messagebox.Button[] b, String[] l) {}
			public void doHighlighted() {}
			public Desktop getDesktop() { return desktop; }
		};
		// Every createComponents call returns the stub dialog, which is how a Messagebox ends up
		// in domanda.
		exec[0] = (Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getName().equals("createComponents") ? new Component[] { dlg }
						: m.getReturnType() == boolean.class ? false : null);
		ExecutionsCtrl.setCurrent(exec[0]);
	}

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
		WebAppsCtrl.setCurrent(null);
	}

	@Test
	void righeNuoveRestituiteComeStringhePerLaFormPadre() throws Exception {
		// The state is set to INSERT directly, without pressing New; each doUpdateGridForm then
		// appends a row.
		dettagli.stato_corr = SeldelorGridFormCtrl.INSERT;
		anno.setValue(2024);
		percPres.setValue(new BigDecimal("50.5"));
		assertTrue(dettagli.doUpdateGridForm());
		anno.setValue(2025);
		// A row with an empty decimal is still appended.
		percPres.setValue((BigDecimal) null);
		assertTrue(dettagli.doUpdateGridForm());

		Vector<Hashtable<String, String>> righe = dettagli.getDataFromGrid();
		assertEquals(2, righe.size());
		assertEquals("2024", righe.get(0).get("anno"));
		// Values come back as strings: an Integer 2024 becomes "2024" and a BigDecimal 50.5
		// becomes "50.5".
		assertEquals("50.5", righe.get(0).get("perc_pres"));
		assertEquals("2025", righe.get(1).get("anno"));
		assertTrue(dettagli.clb.isModified());
	}

	/** riga A in modifica, clic sulla riga B (la lista la seleziona, poi avvisa il controller), Conferma */
	@Test
	@SuppressWarnings("unchecked")
	void confermaScriveNellaRigaInModificaDopoUnClicSuUnAltraRiga() throws Exception {
		// doAfterCompose runs first, so the list's onSelect listeners fired below are registered.
		dettagli.doAfterCompose(dettagli.myForm);
		dettagli.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)), new Hashtable<>(Map.of("anno", 2025)))));
		dettagli.clb.setSelectedIndex(0);
		dettagli.onClick$btn_formgrid_edit();
		anno.setValue(2030);
		// The list moves its selection to row 1 before the controller hears about it, just as a
		// real click does.
		dettagli.clb.setSelectedIndex(1);
		for (EventListener<? extends Event> l : dettagli.clb.getEventListeners(Events.ON_SELECT))
			((EventListener<Event>) l).onEvent(new Event(Events.ON_SELECT, dettagli.clb));
		// Confirm must write into row 0, the row under edit, and leave row 1 unchanged.
		dettagli.onClick$btn_formgrid_update();

		Vector<Hashtable<String, String>> righe = dettagli.getDataFromGrid();
		assertEquals("2030", righe.get(0).get("anno"));
		assertEquals("2025", righe.get(1).get("anno"));
	}

	/** Modifica di una dose gia' somministrata (l'hook nasconde Conferma), Annulla, Modifica di una dose da fare */
	@Test
	void confermaNascostaDaUnHookTornaAllaModificaSeguente() throws Exception {
		// The hook hides Confirm only while row 0 is selected.
		SeldelorGridFormCtrl somministrazioni = new SeldelorGridFormCtrl() {
			protected void afterSetStatoUpdate() {
				if (clb.getSelectedIndex() == 0)
					btn_formgrid_update.setVisible(false);
			}
		};
		somministrazioni.myForm = dettagli.myForm;
		somministrazioni.clb = dettagli.clb;
		somministrazioni.btn_formgrid_update = new Toolbarbutton();
		somministrazioni.btn_formgrid_undo = new Toolbarbutton();
		somministrazioni.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)), new Hashtable<>(Map.of("anno", 2025)))));
		somministrazioni.clb.setSelectedIndex(0);
		somministrazioni.onClick$btn_formgrid_edit();
		assertFalse(somministrazioni.btn_formgrid_update.isVisible());
		// Undo followed by editing row 1 must show Confirm again, so the hiding does not carry
		// over to the next edit.
		somministrazioni.onClick$btn_formgrid_undo();
		somministrazioni.clb.setSelectedIndex(1);
		somministrazioni.onClick$btn_formgrid_edit();
		assertTrue(somministrazioni.btn_formgrid_update.isVisible());
	}

	/** piano congelato: i presenti UVI nascondono tutti i bottoni e tornano in attesa; anche un doppio clic su una riga non mostra Conferma */
	@Test
	void grigliaBloccataNonMostraConfermaDaSola() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConTuttiIBottoni();
		presenti.gestioneMenuGriglia(false);
		presenti.disabilitaGriglia();
		assertFalse(presenti.btn_formgrid_update.isVisible());
		// Even when the state is forced to UPDATE, a locked grid keeps Confirm hidden.
		presenti.impostaStato(SeldelorGridFormCtrl.UPDATE);
		assertFalse(presenti.btn_formgrid_update.isVisible());
	}

	/** piano congelato: un doppio clic su un presente lascia la griglia in attesa, la form in sola lettura */
	@Test
	void doppioClicSuGrigliaBloccataNonApreLaRiga() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConTuttiIBottoni();
		// l'EJB dei presenti della scheda SO (SOPresentiUviCtrl)
		presenti.initSeldelorGridCRUDCtrl(new RMPuaUvmCommissioneEJB(), "");
		presenti.setMethodNameForQueryKey("queryKey");
		presenti.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)))));
		presenti.clb.setSelectedIndex(0);
		presenti.gestioneMenuGriglia(false);
		presenti.disabilitaGriglia();
		// A double click with no event, on a locked grid that has a selected row.
		presenti.onDoubleClickedItem(null);
		assertEquals(SeldelorGridFormCtrl.WAIT, presenti.stato_corr);
		// The grid stays in WAIT and the detail form stays read-only.
		assertTrue(anno.isReadonly());
	}

	/** i presenti UVI della scheda SO sulla lista e la form di prova, con tutti i bottoni della griglia accanto alla lista come nella vista */
	private SOPresentiUviBaseCtrl presentiConTuttiIBottoni() throws Exception {
		SOPresentiUviBaseCtrl presenti = new SOPresentiUviBaseCtrl();
		presenti.clb = dettagli.clb;
		presenti.myForm = dettagli.myForm;
		// The buttons sit next to the list under one Window and use the btn_formgrid_ ids, as in
		// the view.
		Window vista = new Window();
		vista.appendChild(presenti.clb);
		for (String b : new String[] { "new", "edit", "delete", "update", "undo", "copy" }) {
			Toolbarbutton t = new Toolbarbutton();
			t.setId("btn_formgrid_" + b);
			vista.appendChild(t);
			// These are fields declared on SeldelorGridFormCtrl, set without setAccessible, so
			// this only works while they are accessible from this package.
			SeldelorGridFormCtrl.class.getDeclaredField("btn_formgrid_" + b).set(presenti, t);
		}
		return presenti;
	}

	/** i presenti con la lista dell'EJB della scheda SO (SOPresentiUviCtrl) e i bottoni di riga; Elimina e Modifica della barra vanno al controller come nella vista */
	private SOPresentiUviBaseCtrl presentiConBottoniDiRiga(List<?> righe) throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConTuttiIBottoni();
		presenti.initSeldelorGridCRUDCtrl(new RMPuaUvmCommissioneEJB(), "");
		presenti.setMethodNameForQueryKey("queryKey");
		presenti.setMethodNameForDelete("delete");
		// Listeners are wired before the model is set and the rows are drawn.
		presenti.doAfterCompose(presenti.myForm);
		// In the view the bar's Delete and Edit clicks reach the controller; here explicit
		// listeners do that job.
		presenti.btn_formgrid_delete.addEventListener(Events.ON_CLICK, e -> presenti.onClick$btn_formgrid_delete());
		presenti.btn_formgrid_edit.addEventListener(Events.ON_CLICK, e -> presenti.onClick$btn_formgrid_edit());
		// The row-button flags are set before setModel and renderAll, so the colDel and colEdt
		// columns are drawn.
		presenti.clb.setShowBtnDeleteInRow(true);
		presenti.clb.setShowBtnEditInRow(true);
		presenti.clb.setModel(new SeldelorListModel<Object>(righe));
		presenti.clb.renderAll();
		return presenti;
	}

	/** clic sul componente: i suoi ascoltatori dell'evento */
	@SuppressWarnings("unchecked")
	private static void clic(Component c, String evento) throws Exception {
		for (EventListener<? extends Event> l : c.getEventListeners(evento))
			((EventListener<Event>) l).onEvent(new Event(evento, c));
	}

	/** il bottone di riga della riga idx nella colonna colDel (Elimina) o colEdt (Modifica), null senza la colonna */
	private static Component bottoneDiRiga(SeldelorListbox lista, int idx, String colonna) {
		// The listhead stores each button column's header as an attribute. The header's position
		// among the listhead children gives the cell; for example, a header at index 1 means the
		// button is the first child of the row's second cell.
		Component header = (Component) lista.getListhead().getAttribute(colonna);
		return header == null ? null : lista.getItemAtIndex(idx).getChildren().get(lista.getListhead().getChildren().indexOf(header)).getFirstChild();
	}

	/** presenti E e F della scheda 801: aperto E, l'Elimina della riga di F (Si') cancella F e lascia E */
	@Test
	void eliminaDiRigaCancellaLaSuaRigaDopoCheUnAltraEraAperta() throws Exception {
		// Unlike the other tests, the login is installed directly rather than going through
		// ManagerLogin.
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		SeldelorSessionManager.getInstance().setMylogin(ml);
		RMPuaUvmCommissioneEJB ejb = new RMPuaUvmCommissioneEJB();
		// Both presences share n_cartella 801 and id_skso 1, so querying with scheda returns both.
		Hashtable<String, Object> scheda = new Hashtable<>(Map.of("n_cartella", "801", "id_skso", "1"));
		for (String cognome : new String[] { "ESPOSITO", "FERRI" }) {
			// Each presence gets its own copy of scheda, so setting the surname does not touch the
			// shared table.
			Hashtable<String, Object> presente = new Hashtable<>(scheda);
			presente.put("pr_tipo", "02");
			presente.put("pr_operatore_cognome", cognome);
			ejb.insert(ml, presente);
		}
		SOPresentiUviBaseCtrl presenti = presentiConBottoniDiRiga(ejb.query(ml, scheda));
		presenti.clb.setSelectedIndex(0);
		// Firing onSelect on row 0 opens ESPOSITO before FERRI's Delete button is clicked.
		clic(presenti.clb, Events.ON_SELECT);
		clic(bottoneDiRiga(presenti.clb, 1, "colDel"), Events.ON_CLICK);
		// Answering Yes to the question stored in domanda is what actually deletes the row.
		domanda.onEvent(new Messagebox.ClickEvent(Messagebox.ON_YES, null, Messagebox.Button.YES));

		Vector<ISASRecord> rimasti = ejb.query(ml, scheda);
		assertEquals(1, rimasti.size());
		assertEquals("ESPOSITO", rimasti.get(0).get("pr_operatore_cognome"));
	}

	/** riga E in modifica (Elimina della barra disabilitato): l'Elimina della riga F non fa nulla */
	@Test
	void bottoneDiRigaNonFaNullaSeQuelloDellaBarraEDisabilitato() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConBottoniDiRiga(List.of(new Hashtable<>(Map.of("anno", 2024)), new Hashtable<>(Map.of("anno", 2025))));
		presenti.clb.setSelectedIndex(0);
		// Editing row 0 puts the grid in UPDATE, which disables the bar's Delete.
		clic(bottoneDiRiga(presenti.clb, 0, "colEdt"), Events.ON_CLICK);
		assertEquals(SeldelorGridFormCtrl.UPDATE, presenti.stato_corr);
		clic(bottoneDiRiga(presenti.clb, 1, "colDel"), Events.ON_CLICK);
		// Neither the selection nor a question should come from the row Delete. JUnit builds a new
		// test instance per method, so domanda starts out null.
		assertEquals(0, presenti.clb.getSelectedIndex());
		assertNull(domanda);
	}

	/** piano congelato: i presenti non mostrano piu' le colonne dei bottoni di riga */
	@Test
	void grigliaBloccataTogliIBottoniDiRiga() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConBottoniDiRiga(List.of(new Hashtable<>(Map.of("anno", 2024))));
		// After locking, the list is drawn again; both button columns and every row button must be
		// gone.
		presenti.disabilitaGriglia();
		presenti.clb.renderAll();
		assertEquals(0, presenti.clb.getListhead().getChildren().size());
		assertNull(presenti.clb.getItemAtIndex(0).query("button"));
	}

	@Test
	void annullaUnaNuovaNotaDelDiarioSenzaRigaSelezionata() throws Exception {
		DiarioGridCtrl diario = new DiarioGridCtrl() {
			// Exceptions are rethrown so that one shown to the user fails the test instead.
			public void doShowException(Exception e) {
				throw new AssertionError(e);
			}
		};
		// These private fields have no composition to fill them, so they are set by reflection
		// with components of the matching kind.
		for (String campo : new String[] { "data_diario", "tb_key3_opz", "btn_storico" }) {
			Field f = DiarioGridCtrl.class.getDeclaredField(campo);
			f.setAccessible(true);
			f.set(diario, campo.equals("btn_storico") ? new Button() : campo.equals("data_diario") ? new SeldelorDatebox() : new SeldelorTextbox());
		}
		diario.clb = new SeldelorListbox();
		diario.myForm = new Div();
		// New followed by Undo with no row selected must bring the grid back to WAIT.
		diario.onClick$btn_formgrid_new();
		diario.onClick$btn_formgrid_undo();
		assertEquals(SeldelorGridFormCtrl.WAIT, diario.stato_corr);
	}
}
