/*
 * Tests the operator bean and its enabled-structures companion on an in-memory H2 database in
 * Oracle mode. Searches are paged. Operators are saved with presence details and structure rows,
 * and an update replaces the saved structure rows with those sent. Cloning, deactivation and
 * reactivation are checked through isas_attivo in v_isasprocuser, read with plain JDBC. The last
 * test builds the operators form from its ZUL file and drives the form controller by reflection to
 * see which service value reaches its parameters.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ValutazioneSocialeFormCtrlTest;
import it.seldelor.app.sinssnt.controllers.tabelle.operatori.OperatoriFormCtrl;
import it.seldelor.app.sinssnt.util.ComboModelRepository;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericAutowireComposer;

/**
 * Operatori e strutture abilitate come li usano OperatoriGridCtrl,
 * OperatoriFormCtrl (con OperatoriStruttureCtrl) e la scelta della struttura di lavoro.
 */
class OperatoriEJBTest {

	/**
	 * One login shared by every test. It stays empty until the BeforeAll method adds the ADMIN
	 * entry.
	 */
	private static final myLogin ML = new myLogin();
	private final OperatoriEJB ejb = new OperatoriEJB();

	@BeforeAll
	static void database() {
		// The in-memory URL is set only when no db.url property was given, so a run can target
		// another database. DB_CLOSE_DELAY=-1 keeps the in-memory data alive after the last
		// connection closes, and MODE=Oracle accepts Oracle syntax.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ML.put("ADMIN", "ADMIN");
	}

	@Test
	void ricerca_per_tipo_e_zona() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// The filters are surname "ROS", professional figure 02 and zone 01, with an empty
		// district. start and stop bound the page.
		h.put("cognome", "ROS");
		h.put("figprof", "02");
		h.put("zona_op", "01");
		h.put("distretto_op", "");
		h.put("start", "0");
		h.put("stop", "10");
		Vector<?> v = ejb.queryPaginate(ML, h);
		// queryPaginate appends the pagination data as the last element, so one matching operator
		// gives a size of 2.
		assertEquals(2, v.size()); // OP0001 e i dati di paginazione
		ISASRecord op = (ISASRecord) v.get(0);
		assertEquals("OP0001", op.get("codice"));
		assertEquals("INFERMIERE", op.get("des_tipo"));
		// cognomeNome is built as surname, a space, then first name.
		assertEquals("ROSSI GIULIA", op.get("cognomeNome"));
	}

	@Test
	void ricerca_dei_medici_per_tipo_e_distretto() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// With qual S and type 03, the search in district 0101 must return ADMIN alone before the
		// pagination entry.
		h.put("qual", "S");
		h.put("tipo", "03");
		h.put("distretto_op", "0101");
		h.put("start", "0");
		h.put("stop", "10");
		Vector<?> v = ejb.queryPaginate(ML, h);
		assertEquals(2, v.size()); // ADMIN e i dati di paginazione
		assertEquals("ADMIN", ((ISASRecord) v.get(0)).get("codice"));
	}

	@Test
	void operatore_con_le_strutture_salvato_e_riletto() throws Exception {
		// Operator OP0900 has one yearly presence row and one hospital-ward structure row. insert
		// takes the operator, the details and the structures as three separate arguments.
		Hashtable<String, String> op = new Hashtable<String, String>();
		op.put("codice", "OP0900");
		op.put("cognome", "BRUNI");
		op.put("nome", "ELENA");
		op.put("tipo", "03");
		op.put("cod_zona", "01");
		op.put("codreg", "110");
		Hashtable<String, String> presenza = new Hashtable<String, String>();
		presenza.put("anno", "2026");
		presenza.put("perc_pres", "50");
		Vector<Hashtable<String, String>> dettagli = new Vector<Hashtable<String, String>>();
		dettagli.add(presenza);
		Hashtable<String, String> reparto = new Hashtable<String, String>();
		reparto.put("tipo_struttura", "OSPEDALI_REPARTI");
		reparto.put("cod_ospedale", "110001");
		reparto.put("cod_reparto", "2101");
		Vector<Hashtable<String, String>> strutture = new Vector<Hashtable<String, String>>();
		strutture.add(reparto);
		ejb.insert(ML, op, dettagli, strutture);

		Hashtable<String, String> chiave = new Hashtable<String, String>();
		chiave.put("codice", "OP0900");
		ISASRecord letto = ejb.queryKey(ML, chiave);
		// queryKey returns the structure rows under tabella_operatori_strutture and the presence
		// rows under tabella. The hospital and ward descriptions are decoded into the structure
		// row.
		Vector<?> righe = (Vector<?>) letto.get("tabella_operatori_strutture");
		assertEquals(1, righe.size());
		ISASRecord riga = (ISASRecord) righe.get(0);
		assertEquals("OSPEDALE REGIONALE NORD", riga.get("des_osp"));
		assertEquals("GERIATRIA", riga.get("des_rep"));
		assertEquals("01", riga.get("cod_zona")); // zona e regione vengono dall'operatore
		assertEquals(1, ((Vector<?>) letto.get("tabella")).size());

		// in modifica le righe inviate sostituiscono quelle salvate
		Hashtable<String, String> ospedale = new Hashtable<String, String>();
		ospedale.put("tipo_struttura", "OSPEDALI");
		ospedale.put("cod_ospedale", "110002");
		strutture.clear();
		strutture.add(ospedale);
		// Copies every field that was read, key included, into a mutable table for update. The
		// strutture vector now holds only the hospital row, which replaces the saved ward row.
		Hashtable<String, Object> modificato = new Hashtable<String, Object>(letto.getHashtable());
		modificato.put("nome", "ELENA MARIA");
		ejb.update(ML, modificato, dettagli, strutture);
		letto = ejb.queryKey(ML, chiave);
		assertEquals("ELENA MARIA", letto.get("nome"));
		righe = (Vector<?>) letto.get("tabella_operatori_strutture");
		assertEquals(1, righe.size());
		assertEquals("110002", ((ISASRecord) righe.get(0)).get("cod_ospedale"));

		// delete needs only the key table.
		ejb.delete(ML, chiave);
		assertNull(ejb.queryKey(ML, chiave));
	}

	/** una riga senza tipo di struttura (colonne nulle) individua solo se stessa: l'operatore si salva ancora */
	@Test
	void riga_senza_tipo_salvata_di_nuovo_e_una_riga_tolta() throws Exception {
		Hashtable<String, String> op = new Hashtable<String, String>();
		op.put("codice", "OP0901");
		op.put("cognome", "GALLI");
		op.put("tipo", "03");
		op.put("cod_zona", "01");
		op.put("codreg", "110");
		Hashtable<String, String> ospedale = new Hashtable<String, String>();
		ospedale.put("tipo_struttura", "OSPEDALI");
		ospedale.put("cod_ospedale", "110001");
		Vector<Hashtable<String, String>> strutture = new Vector<Hashtable<String, String>>();
		// An empty table stands for a structure row whose columns are all null. It is saved next
		// to the hospital row.
		strutture.add(new Hashtable<String, String>());
		strutture.add(ospedale);
		ejb.insert(ML, op, new Vector<Object>(), strutture);

		// After the hospital row is removed, the update saves the null row again. The reread list
		// therefore holds exactly one row, with a null tipo_struttura.
		strutture.remove(ospedale);
		ejb.update(ML, op, new Vector<Object>(), strutture);
		// op serves as the lookup key here, because it contains codice.
		Vector<?> righe = (Vector<?>) ejb.queryKey(ML, op).get("tabella_operatori_strutture");
		assertEquals(1, righe.size());
		assertNull(((ISASRecord) righe.get(0)).get("tipo_struttura"));
	}

	/** riga "Magazzino farmaceutico" col Servizio farmaceutico dell'operatore: riletta col nome del magazzino */
	@Test
	void magazzino_farmaceutico_del_servizio_riletto_col_nome() throws Exception {
		Hashtable<String, String> op = new Hashtable<String, String>();
		op.put("codice", "OP0902");
		op.put("cognome", "FERRI");
		op.put("tipo", "03");
		op.put("cod_zona", "01");
		op.put("codreg", "110");
		// The operator's service F matches the row's cod_servizio. This lets queryKey fill des_mag
		// with the name of warehouse 1.
		op.put("cod_servizio", "F");
		Hashtable<String, String> magazzino = new Hashtable<String, String>();
		magazzino.put("tipo_struttura", "F_MAGAZZINI");
		magazzino.put("cod_servizio", "F");
		magazzino.put("cod_magazzino", "1");
		Vector<Hashtable<String, String>> strutture = new Vector<Hashtable<String, String>>();
		strutture.add(magazzino);
		ejb.insert(ML, op, new Vector<Object>(), strutture);

		Vector<?> righe = (Vector<?>) ejb.queryKey(ML, op).get("tabella_operatori_strutture");
		assertEquals("FARMACIA OSPEDALIERA NORD", ((ISASRecord) righe.get(0)).get("des_mag"));
	}

	@Test
	void clonazione_disattivazione_e_riattivazione() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("codice", "CLONE1");
		h.put("cognome", "VERDI");
		h.put("nome", "ANNA");
		h.put("tipo", "ADMIN#03"); // kcombo di query_ruoli: utente da copiare#tipo
		h.put("password", "CLONE1");
		h.put("isas_kproc", "SINS");
		// The returned record keeps only the part after '#' as tipo, and the new user is stored as
		// active (S).
		ISASRecord clonato = ejb.insert_clone(ML, h);
		assertEquals("03", clonato.get("tipo"));
		assertEquals("S", attivo("CLONE1"));

		Hashtable<String, String> k = new Hashtable<String, String>();
		k.put("codice", "CLONE1");
		k.put("isas_kproc", "SINS");
		// Deactivation and reactivation both take codice and isas_kproc. They switch isas_attivo
		// between N and S.
		ejb.disattivaOperatore(ML, k);
		assertEquals("N", attivo("CLONE1"));
		ejb.riattivaOperatore(ML, k);
		assertEquals("S", attivo("CLONE1"));
	}

	@Test
	void ospedali_abilitati_per_la_scelta_della_struttura() throws Exception {
		// The codes are collected into a table only for lookup. The size check runs on the vector
		// itself, so a hospital returned twice would make it fail.
		Vector<ISASRecord> v = new OperatoriStruttureEJB().getOspedaliAbilitati(ML, "ADMIN");
		Hashtable<Object, Object> ospedali = new Hashtable<Object, Object>();
		for (ISASRecord r : v)
			ospedali.put(r.get("cod_ospedale"), r.get("des_osp"));
		// quello dell'operatore e quelli delle strutture, una volta ciascuno
		assertEquals(2, v.size());
		assertEquals("OSPEDALE REGIONALE NORD", ospedali.get("110001"));
		assertTrue(ospedali.containsKey("110002"));
	}

	/** Servizio "Servizio protesico" scelto nella form: arriva a operatori come cod_servizio, con vuoto quello della scheda Strutture abilitate */
	@Test
	void servizio_della_form_arriva_all_operatore() throws Exception {
		// componi builds the component tree from the parsed root element of the ZUL file.
		// getFellow then finds the service combobox by its id.
		Component vista = ValutazioneSocialeFormCtrlTest.componi(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getClass()
				.getResourceAsStream("/web/ui/sinssnt/tabelle/operatori/operatoriForm.zul")).getDocumentElement());
		SeldelorCombobox servizio = (SeldelorCombobox) vista.getFellow("cod_servizio");
		SeldelorComboRepository.populateCombobox(servizio, ComboModelRepository.SERVIZIO, false);
		servizio.setSelectedValue("P");
		OperatoriFormCtrl ctrl = new OperatoriFormCtrl();
		// The controller is never composed by ZK here, so self and the cod_servizio field are
		// injected directly. self is declared in GenericAutowireComposer, which is why imposta is
		// given the declaring class.
		imposta(GenericAutowireComposer.class, ctrl, "self", vista);
		imposta(OperatoriFormCtrl.class, ctrl, "cod_servizio", servizio);
		// doWriteComponentsToBean copies the component values into hParameters, which is then read
		// back by reflection to check the value P.
		Method scrivi = SeldelorFormCtrl.class.getDeclaredMethod("doWriteComponentsToBean");
		scrivi.setAccessible(true);
		scrivi.invoke(ctrl);
		Field par = SeldelorFormCtrl.class.getDeclaredField("hParameters");
		par.setAccessible(true);
		assertEquals("P", ((Hashtable<?, ?>) par.get(ctrl)).get("cod_servizio"));
	}

	/**
	 * Sets a field by name. getDeclaredField looks only at the exact class passed, not its
	 * superclasses, so c must be the class that declares the field.
	 */
	private static void imposta(Class<?> c, Object o, String nome, Object v) throws Exception {
		Field f = c.getDeclaredField(nome);
		f.setAccessible(true);
		f.set(o, v);
	}

	/**
	 * Reads isas_attivo for process SINS and the given user over a direct JDBC connection. It
	 * returns null when no row exists, and try-with-resources closes the result set and the
	 * connection.
	 */
	private static String attivo(String kuser) throws Exception {
		try (Connection c = new ISASProperties().getJdbcConnection();
				ResultSet rs = c.createStatement().executeQuery("SELECT isas_attivo FROM v_isasprocuser WHERE isas_kproc = 'SINS' AND isas_kuser = '" + kuser + "'")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
