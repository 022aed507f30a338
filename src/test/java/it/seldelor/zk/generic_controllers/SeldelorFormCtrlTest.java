/*
 * Drives SeldelorFormCtrl through PippForm, whose self is a Div holding three SeldelorTextbox
 * fields tied to columns, against real EJBs on an H2 in-memory database. Before each test, a ZK
 * execution that gives the client address and current page is set, and ADMIN logs in through
 * ManagerLogin. Every test calls initSeldelorFormCtrl with an EJB and an ISAS key before saving,
 * checking rights or querying. The tests cover insert then update, save and delete rights that
 * follow the key and read-only mode, and a delete after a query by key.
 */
package it.seldelor.zk.generic_controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.common.ejb.TabpippEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerLogin;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zul.Div;

/**
 * La form di tabpipp (come PippFormCtrl) sull'EJB vero e il database in memoria: salva un nuovo
 * record con insert, lo modifica con update, e non salva senza il permesso ISAS della chiave.
 */
class SeldelorFormCtrlTest {

	/** form con i campi in un Div al posto della finestra composta da ZK */
	static class PippForm extends SeldelorFormCtrl {
		private static final long serialVersionUID = 1L;

		/**
		 * self is assigned directly, so the form works without ZK composing a window.
		 */
		PippForm(Component form) {
			self = form;
		}
	}

	/**
	 * Instance fields initialise in the order written: div must come before the campo calls that
	 * append to it, or they fail on a null div.
	 */
	private final Div div = new Div();
	private final SeldelorTextbox codice = campo("pipp_codi");
	private final SeldelorTextbox tipo = campo("pipp_tipo");
	private final SeldelorTextbox descrizione = campo("pipp_des");
	/**
	 * The controller is created last, when the Div already holds all three fields.
	 */
	private final PippForm form = new PippForm(div);

	private SeldelorTextbox campo(String col) {
		SeldelorTextbox t = new SeldelorTextbox();
		// The db name is the column each textbox stands for, such as pipp_des, which the test
		// later reads from the record.
		t.setDb_name(col);
		div.appendChild(t);
		return t;
	}

	@BeforeAll
	static void database() {
		// db.url is set only when absent, so a URL given to the JVM takes precedence.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	/**
	 * richiesta ZK simulata (indirizzo del client, pagina corrente per le notifiche, risposte al
	 * browser ignorate) e login ADMIN
	 */
	@BeforeEach
	void login() {
		ClassLoader cl = getClass().getClassLoader();
		// The page answers getUuid with "p0" and returns null for every other method.
		Page pagina = (Page) Proxy.newProxyInstance(cl, new Class<?>[] { Page.class },
				(p, m, a) -> m.getName().equals("getUuid") ? "p0" : null);
		// Only getRemoteAddr and getCurrentPage are answered; every other method returns null.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getRemoteAddr") ? "127.0.0.1"
						: m.getName().equals("getCurrentPage") ? pagina : null));
		// Logging in before each test gives every test its own ADMIN session.
		new ManagerLogin().login("ADMIN", "ADMIN", SeldelorSessionManager.getInstance());
	}

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void nuovoRecordInseritoPoiModificatoConLEJB() throws Exception {
		// "PIPP" is the ISAS key, and a form with no record loaded starts in insert mode.
		form.initSeldelorFormCtrl(new TabpippEJB(), "PIPP");
		assertTrue(form.isInInsert());
		codice.setValue("ZK001");
		tipo.setValue("3");
		descrizione.setValue("PRESTAZIONE DI PROVA");

		// The first save inserts the record, moves the form to update mode and clears the modified
		// flag.
		assertTrue(form.doSaveForm());
		assertTrue(form.isInUpdate());
		assertFalse(form.isModified());

		// Changing one field marks the form modified again, and the second save goes through
		// update.
		descrizione.setValue("PRESTAZIONE MODIFICATA");
		assertTrue(form.isModified());
		assertTrue(form.doSaveForm());

		// The key has two parts, pipp_codi and pipp_tipo, and doQueryKeySuEJB rereads the row into
		// currentIsasRecord.
		form.hParameters.put("pipp_codi", "ZK001");
		form.hParameters.put("pipp_tipo", "3");
		form.doQueryKeySuEJB();
		assertEquals("PRESTAZIONE MODIFICATA", form.currentIsasRecord.get("pipp_des"));
	}

	@Test
	void senzaPermessoDellaChiaveOInSolaLetturaNonSiSalva() throws Exception {
		// With a key ADMIN is not granted, the form allows neither save nor delete.
		form.initSeldelorFormCtrl(new TabpippEJB(), "CHIAVE_NON_CONCESSA");
		assertFalse(form.isSavable());
		assertFalse(form.isDeletable());

		// The same form is re-initialised with PIPP. Save is then allowed until setReadOnly, which
		// turns save off and makes the fields read-only.
		form.initSeldelorFormCtrl(new TabpippEJB(), "PIPP");
		assertTrue(form.isSavable());
		form.setReadOnly(true);
		assertFalse(form.isSavable());
		assertTrue(codice.isReadonly());
	}

	/** Elimina (come OperatoriFormCtrl): il delete di OperatoriEJB prende la Hashtable del record. */
	@Test
	void eliminaSuUnEJBIlCuiDeletePrendeLaHashtable() throws Exception {
		OperatoriEJB ejb = new OperatoriEJB();
		Hashtable<String, String> op = new Hashtable<String, String>();
		op.put("codice", "OPDEL1");
		op.put("cognome", "NERI");
		op.put("tipo", "03");
		// The operator is inserted straight through the EJB, with two empty vectors, before the
		// form sees it.
		ejb.insert(SeldelorSessionManager.getInstance().getMyLogin(), op, new Vector<Object>(), new Vector<Object>());
		form.initSeldelorFormCtrl(ejb, "OPERATOR");
		// codice alone is the key used to load the operator.
		form.hParameters.put("codice", "OPDEL1");
		form.doQueryKeySuEJB();

		form.doDeleteForm();
		// The same key parameters used for the delete now find no record.
		assertNull(ejb.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), form.hParameters));
	}
}
