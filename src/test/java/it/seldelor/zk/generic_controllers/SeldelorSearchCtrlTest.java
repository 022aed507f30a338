/*
 * Tests the code-lookup control against the database: a typed code is decoded into the description
 * and linked components, and a description picked from the list writes its code back. It also
 * tests that the paged grid query returns only rows. Each test runs after an ADMIN login, done
 * under a fake ZK execution built from dynamic proxies. Tests that need an execution install their
 * own, and it is cleared after every test.
 */
package it.seldelor.zk.generic_controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.app.common.controllers.ospedali_reparti.OspedaliRepartiSearchCtrl;
import it.seldelor.app.common.ejb.TabpippEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerLogin;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.init.AsterZkFwkInit;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;

/**
 * Il controllo di ricerca delle prestazioni PIPP (come PippSearchCtrl) decodifica il codice con
 * l'EJB vero; la griglia elenca la pagina della queryPaginate senza l'elemento del totale.
 */
class SeldelorSearchCtrlTest {

	@BeforeAll
	static void database() {
		// The in-memory H2 URL is used only when db.url is not given, so a run can point at
		// another database. DB_CLOSE_DELAY=-1 keeps the in-memory data alive between connections.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@BeforeEach
	void login() {
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Execution.class }, (p, m, a) -> m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null));
		new ManagerLogin().login("ADMIN", "ADMIN", SeldelorSessionManager.getInstance());
		ExecutionsCtrl.setCurrent(null);
	}

	@AfterEach
	void fine() {
		// repartiDi110001 installs an execution and never clears it, so it is removed here before
		// the next test.
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void codiceDecodificatoInDescrizioneEComponentiCollegati() throws Exception {
		Hlayout contenitore = new Hlayout();
		SeldelorTextbox codice = new SeldelorTextbox();
		SeldelorCombobox descrizione = new SeldelorCombobox();
		contenitore.appendChild(codice);
		contenitore.appendChild(descrizione);
		contenitore.appendChild(new Button());
		SeldelorTextbox codPaghe = new SeldelorTextbox();

		// The container holds textbox, combobox and button in that order, and trovaParti is given
		// it before the linked filter and component are added.
		SeldelorSearchCtrl ctrl = new SeldelorSearchCtrl();
		ctrl.initSeldelorSearchCtrl(new TabpippEJB(), "", 1);
		ctrl.setColumnsNameForDecod("pipp_codi", "pipp_des", null);
		ctrl.trovaParti(contenitore);
		// pipp_tipo = 3 is added to the lookup as an extra search condition, and pipp_codpaghe of
		// the found row is expected to fill codPaghe.
		ctrl.putLinkedSearchObjects("pipp_tipo", "3");
		ctrl.putLinkedComponent("pipp_codpaghe", codPaghe);

		codice.setValue("ADI01");
		ctrl.decodifica(false);
		assertEquals("ACCESSO ADI", descrizione.getValue());
		assertEquals("P101", codPaghe.getValue());

		// An unknown code must blank both the description and the linked component, not leave the
		// ADI01 values behind.
		codice.setValue("XX99");
		ctrl.decodifica(false);
		assertEquals("", descrizione.getValue());
		assertEquals("", codPaghe.getValue());
	}

	/** Ricerca dei reparti dell'ospedale 110001 su codice e descrizione, in un'esecuzione finta */
	private SeldelorSearchCtrl repartiDi110001(SeldelorTextbox codice, SeldelorCombobox descrizione) throws Exception {
		ClassLoader cl = getClass().getClassLoader();
		// A boolean method of the proxy answers false, because a null returned for a primitive
		// return type makes the proxy throw NullPointerException.
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		// The execution also implements ExecutionCtrl, and its getDesktop hands out the fake ajax
		// desktop.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null));
		Hlayout contenitore = new Hlayout();
		contenitore.appendChild(codice);
		contenitore.appendChild(descrizione);
		contenitore.appendChild(new Button());
		SeldelorSearchCtrl ctrl = new OspedaliRepartiSearchCtrl();
		// Here the control finds its parts through doAfterCompose on the container instead of
		// trovaParti.
		ctrl.doAfterCompose(contenitore);
		ctrl.putLinkedSearchObjects("codosp", "110001");
		return ctrl;
	}

	/**
	 * Reparto di una riga in modifica (MEDICINA GENERALE) riscelto dalla lista: "GERIA" e Tab mandano
	 * insieme onChanging (che rifa' la lista), onChange e un onSelect della voce vecchia, che non si trova.
	 */
	@Test
	@SuppressWarnings("unchecked")
	void voceRiscrittaDallaListaNeRiportaIlCodice() throws Exception {
		SeldelorTextbox codice = new SeldelorTextbox();
		SeldelorCombobox descrizione = new SeldelorCombobox();
		SeldelorSearchCtrl ctrl = repartiDi110001(codice, descrizione);

		codice.setValue("2601");
		ctrl.decodifica(false);
		// With no event queue, the combobox listeners are called directly, in the order the
		// browser sends the events: onChanging, then the new value, then onChange.
		for (EventListener<? extends Event> l : descrizione.getEventListeners(Events.ON_CHANGING))
			((EventListener<Event>) l).onEvent(new InputEvent(Events.ON_CHANGING, descrizione, "GERIATRIA", "MEDICINA GENERALE"));
		descrizione.setValue("GERIATRIA");
		for (EventListener<? extends Event> l : descrizione.getEventListeners(Events.ON_CHANGE))
			((EventListener<Event>) l).onEvent(new InputEvent(Events.ON_CHANGE, descrizione, "GERIATRIA", "MEDICINA GENERALE"));
		// GERIATRIA, chosen after the row held 2601, must give its own code 2101.
		assertEquals("2101", codice.getValue());
	}

	/** Dopo un codice errato (9999, "Nessun risultato trovato") la voce scritta nella descrizione ne riporta il codice */
	@Test
	@SuppressWarnings("unchecked")
	void voceDopoUnCodiceErratoNeRiportaIlCodice() throws Exception {
		SeldelorTextbox codice = new SeldelorTextbox();
		SeldelorCombobox descrizione = new SeldelorCombobox();
		SeldelorSearchCtrl ctrl = repartiDi110001(codice, descrizione);
		new AsterZkFwkInit().init(null);

		codice.setValue("9999");
		ctrl.decodifica(false);
		// A code not found in hospital 110001 leaves this message on the code box.
		assertEquals("Nessun risultato trovato", codice.getErrorMessage());
		for (EventListener<? extends Event> l : descrizione.getEventListeners(Events.ON_CHANGING))
			((EventListener<Event>) l).onEvent(new InputEvent(Events.ON_CHANGING, descrizione, "GERIA", ""));
		descrizione.setValue("GERIATRIA");
		for (EventListener<? extends Event> l : descrizione.getEventListeners(Events.ON_CHANGE))
			((EventListener<Event>) l).onEvent(new InputEvent(Events.ON_CHANGE, descrizione, "GERIATRIA", ""));
		assertEquals("2101", codice.getValue());
		// Picking a valid entry must also clear the earlier error.
		assertNull(codice.getErrorMessage());
	}

	@Test
	void grigliaAPagineSenzaLElementoDelTotale() throws Exception {
		// doCerca and doStampa are emptied so that only eseguiQuery runs.
		SeldelorGridCtrl griglia = new SeldelorGridCtrl() {
			private static final long serialVersionUID = 1L;

			public void doCerca() {
			}

			protected void doStampa() {
			}
		};
		griglia.initSeldelorGridCtrl(new TabpippEJB(), "PIPP", "");
		// lista con mold="paging" nella vista
		griglia.caribellb = new SeldelorListbox() {
			private static final long serialVersionUID = 1L;

			public String getMold() {
				return "paging";
			}
		};

		Vector<?> righe = griglia.eseguiQuery();
		assertFalse(righe.isEmpty());
		// Every element must be a record; an extra total element would fail here.
		for (Object r : righe)
			assertTrue(r instanceof ISASRecord);
		// The first page starts at offset 0.
		assertEquals("0", griglia.hParameters.get("start"));
	}
}
