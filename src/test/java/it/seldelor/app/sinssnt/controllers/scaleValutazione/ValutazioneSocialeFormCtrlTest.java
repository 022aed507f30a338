/*
 * Exercises ValutazioneSocialeFormCtrl without a running ZK page. Two tests fill every combobox
 * and intbox field by reflection and then drive the onChange handlers, checking totals and bands.
 * In the first, loadCombo runs before any setSelectedValue so the combos hold their items.
 * Handlers that show an error need a simulated ZK execution whose createComponents returns an
 * inert MessageboxDlg; it is installed as current and cleared afterwards. Two other tests build a
 * component tree from the form's .zul with componi and read the field map UtilForBinding makes
 * from it.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.zk.composite_components.ISeldelorComponent;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.init.AsterZkFwkInit;
import it.seldelor.zk.util.UtilForBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zul.Div;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.MessageboxDlg;

/**
 * Pannello "Valutazione UOD" della SVAMA: le 16 risposte della rete sociale, riempite da loadCombo
 * con le etichette di scale_valutaz.properties, danno il totale e la fascia di
 * aggiornaTotaleReteSocialeUODPanel (punteggio tra parentesi nell'etichetta).
 */
public class ValutazioneSocialeFormCtrlTest {

	/** le combo passate a loadCombo, nell'ordine della chiamata in doInitForm */
	private static final String COMBO = "titolo_godimento,disl_territoriale,barriere_arch,giudizio_sintetico,"
			+ "risparmi_anziano,disp_familiari,integr_comune,stato_civile,titolo_studio,pensione,indenn_accomp,"
			+ "motivo_domanda,iniziativa,tipologia,grado_parentela,vcf_decubito_cond,vcf_decubito_ment,"
			+ "vcf_decubito_attiv,vcf_decubito_mobil,vcf_decubito_incont,vcf_decubito_piaghe,uod_cogn,uod_pcog,"
			+ "uod_mobilita,uod_funz,uod_assan,uod_srs,profilo_autonomia,uod_recupero,";
	/**
	 * COMBO ends with a comma and ALTRE starts with one, so the three strings join into one
	 * comma-separated list with no empty entries.
	 */
	private static final String RETE = "preparazione_pasti2,assunzione_medicinali2,pulizia_casa2,trasferimenti2,"
			+ "lavanderia2,deambulazione2,effettuazione_acquisti2,gestione_denaro2,alimentazione2,sostegno_psicoaff2,"
			+ "bagno2,supervis_diurna2,toeletta_personale2,supervis_notturna2,abbigliamento2,uso_wc2";
	private static final String ALTRE = ",san_diagnosi,san_lingua_compren,san_lingua_produz,san_udito,san_vista,"
			+ "rsa_econ,rsa_alternative,uod_progass";

	/**
	 * A new test instance per test method, so each test works on its own controller and fields.
	 */
	private final ValutazioneSocialeFormCtrl ctrl = new ValutazioneSocialeFormCtrl();

	/**
	 * Reads a private field of the controller by name, throwing NoSuchFieldException for an
	 * unknown name.
	 */
	private Object campo(String nome) throws Exception {
		Field f = ValutazioneSocialeFormCtrl.class.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(ctrl);
	}

	@Test
	void sediciRisposteDannoTotaleEFascia() throws Exception {
		new AsterZkFwkInit().init(null);
		// Only combobox and intbox fields are replaced; other field types stay null.
		for (Field f : ValutazioneSocialeFormCtrl.class.getDeclaredFields())
			if (f.getType() == SeldelorCombobox.class || f.getType() == SeldelorIntbox.class) {
				f.setAccessible(true);
				f.set(ctrl, f.getType().getDeclaredConstructor().newInstance());
			}
		// Split order must match loadCombo's parameter order, since the combos are passed by
		// position.
		String[] nomi = (COMBO + RETE + ALTRE).split(",");
		Object[] combo = new Object[nomi.length];
		for (int i = 0; i < nomi.length; i++)
			combo[i] = campo(nomi[i]);
		Class<?>[] tipi = new Class<?>[nomi.length];
		Arrays.fill(tipi, SeldelorCombobox.class);
		// Looked up with one SeldelorCombobox parameter per name, so the lists must match the
		// method's parameter count or getDeclaredMethod fails.
		Method loadCombo = ValutazioneSocialeFormCtrl.class.getDeclaredMethod("loadCombo", tipi);
		loadCombo.setAccessible(true);
		loadCombo.invoke(ctrl, combo);

		// una sola risposta "Aiuto garantito dalla rete familiare", le altre vuote
		((SeldelorCombobox) campo("preparazione_pasti2")).setSelectedValue("2");
		ctrl.onChange$preparazione_pasti2();
		// One answer of value "2" alone gives a total of 5, so unanswered combos add nothing.
		assertEquals(5, ((SeldelorIntbox) campo("rete_sociale2")).getValue());

		// tutte "Aiuto parziale, da integrare": 160, fascia 2
		for (String nome : RETE.split(","))
			((SeldelorCombobox) campo(nome)).setSelectedValue("3");
		ctrl.onChange$uso_wc2();
		// Sixteen answers of value "3" give 160, 10 each; one handler call recomputes from all
		// sixteen combos, not only uso_wc2.
		assertEquals(160, ((SeldelorIntbox) campo("rete_sociale2")).getValue());
		assertEquals(160, ((SeldelorIntbox) campo("valore_VSOC")).getValue());
		// 160 lands in band 2, shown both in the uod_srs combo and in the uod_psoc intbox.
		assertEquals("2", ((SeldelorCombobox) campo("uod_srs")).getSelectedValue());
		assertEquals(2, ((SeldelorIntbox) campo("uod_psoc")).getValue());

		// una "Aiuto assente o insufficiente": 165, fascia 3
		((SeldelorCombobox) campo("bagno2")).setSelectedValue("4");
		ctrl.onChange$bagno2();
		// Moving one answer from 3 to 4 adds 5, from 160 to 165, and raises the band to 3.
		assertEquals(165, ((SeldelorIntbox) campo("rete_sociale2")).getValue());
		assertEquals("3", ((SeldelorCombobox) campo("uod_srs")).getSelectedValue());
		assertEquals(3, ((SeldelorIntbox) campo("uod_psoc")).getValue());

		// "Valore VSOC" scritto a mano (richiesta ZK simulata, il messaggio d'errore non si apre): 163 non
		// ammesso lascia vuoto anche il totale, 90 da' totale e fascia 2
		ClassLoader cl = getClass().getClassLoader();
		// Each proxy returns null for every other method; only the web app's configuration and the
		// desktop's web app need real answers.
		WebApp app = (WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class }, (p, m, a) -> m.getName().equals("getConfiguration") ? new Configuration() : null);
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class }, (p, m, a) -> m.getName().equals("getWebApp") ? app : null);
		// Empty button setup and display, so showing the error message opens nothing.
		MessageboxDlg errore = new MessageboxDlg() {
			public void setButtons(Messagebox.Button[] b, String[] l) {}
			public void doHighlighted() {}
			public Desktop getDesktop() { return desktop; }
		};
		// The execution also implements ExecutionCtrl; createComponents returns the inert dialog
		// instead of building a message box page.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getName().equals("createComponents") ? new Component[] { errore } : null));
		SeldelorIntbox vsoc = (SeldelorIntbox) campo("valore_VSOC");
		vsoc.setValue(163);
		ctrl.onChange$valore_VSOC();
		// 163 is refused, and the total rete_sociale2 must become null rather than stay at 165.
		assertNull(((SeldelorIntbox) campo("rete_sociale2")).getValue());
		vsoc.setValue(90);
		ctrl.onChange$valore_VSOC();
		// 90 is accepted and falls in band 2, the same band as 160.
		assertEquals(90, ((SeldelorIntbox) campo("rete_sociale2")).getValue());
		assertEquals("2", ((SeldelorCombobox) campo("uod_srs")).getSelectedValue());
		ExecutionsCtrl.setCurrent(null);
	}

	/** Totale funzionale 61 e mobilita' 41 scritti a mano: non ammessi, anche il totale salvato resta vuoto. */
	@Test
	void totaleFunzionaleEMobilitaNonAmmessiNonRestanoNelTotale() throws Exception {
		// Same fresh fields and simulated execution as the first test, without loadCombo because
		// only intboxes are used.
		new AsterZkFwkInit().init(null);
		for (Field f : ValutazioneSocialeFormCtrl.class.getDeclaredFields())
			if (f.getType() == SeldelorCombobox.class || f.getType() == SeldelorIntbox.class) {
				f.setAccessible(true);
				f.set(ctrl, f.getType().getDeclaredConstructor().newInstance());
			}
		ClassLoader cl = getClass().getClassLoader();
		WebApp app = (WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class }, (p, m, a) -> m.getName().equals("getConfiguration") ? new Configuration() : null);
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class }, (p, m, a) -> m.getName().equals("getWebApp") ? app : null);
		MessageboxDlg errore = new MessageboxDlg() {
			public void setButtons(Messagebox.Button[] b, String[] l) {}
			public void doHighlighted() {}
			public Desktop getDesktop() { return desktop; }
		};
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getName().equals("createComponents") ? new Component[] { errore } : null));
		// The finally block clears the current execution even when an assertion fails.
		try {
			((SeldelorIntbox) campo("valore_VADL")).setValue(61);
			ctrl.onChange$valore_VADL();
			// The refused value 61 must leave vcf_tot_funzionale null rather than carry it into
			// the saved total.
			assertNull(((SeldelorIntbox) campo("vcf_tot_funzionale")).getValue());
			((SeldelorIntbox) campo("valore_VMOB")).setValue(41);
			ctrl.onChange$valore_VMOB();
			assertNull(((SeldelorIntbox) campo("vcf_tot_mobilita")).getValue());
		} finally {
			ExecutionsCtrl.setCurrent(null);
		}
	}

	/** Comune scelto (JESI): la form lo passa a svama_soc (PreparaVettoreHash) con il suo codice in id_comune. */
	@Test
	void comuneSceltoArrivaASvamaSocColSuoCodice() throws Exception {
		// Parses the real view from the test classpath, so ids and db_name mappings come from the
		// .zul itself.
		Component vista = componi(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getClass()
				.getResourceAsStream("/web/ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul")).getDocumentElement());
		((SeldelorTextbox) vista.getFellow("codComune")).setValue("042021");
		// The value typed into codComune must show up in the map under the key id_comune.
		Hashtable<String, String> svamaSoc = UtilForBinding.getHashtableFromComponent(vista);
		assertEquals("042021", svamaSoc.get("id_comune"));
	}

	/** Seconda persona di riferimento (PU, 204): svama_soc ha i suoi valori, non quelli del parente nel pannello famiglia. */
	@Test
	void provinciaEUslDellaSecondaPersonaArrivanoASvamaSoc() throws Exception {
		Component vista = componi(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getClass()
				.getResourceAsStream("/web/ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul")).getDocumentElement());
		((SeldelorTextbox) vista.getFellow("provincia_apa")).setValue("PU");
		((SeldelorTextbox) vista.getFellow("cod_usl_apa")).setValue("204");
		// Its inner fields are found apart from the outer ones with the same ids, so the panel
		// must be its own id space, a window in the .zul.
		Component parenti = vista.getFellow("dettaglioParentiAltrePersPanel");
		((SeldelorTextbox) parenti.getFellow("provincia_apa")).setValue("AN");
		((SeldelorTextbox) parenti.getFellow("cod_usl_apa")).setValue("201");
		Hashtable<String, String> svamaSoc = UtilForBinding.getHashtableFromComponent(vista);
		// Values set inside the family panel must not replace the outer ones in the map built from
		// the whole view.
		assertEquals("PU", svamaSoc.get("provincia_apa"));
		assertEquals("204", svamaSoc.get("cod_usl_apa"));
		// la riga del parente (myForm del pannello) porta ancora i suoi
		assertTrue(UtilForBinding.getHashtableFromComponent(parenti.getFellow("myForm")).values().containsAll(Arrays.asList("AN", "201")));
	}

	/** i componenti della vista come li crea ZK: le classi Seldelor con id e db_name, le finestre come spazi di id */
	public static Component componi(Element e) throws Exception {
		// The use attribute names the class; only classes under
		// it.seldelor.zk.composite_components are built, window tags become Window and any other
		// tag a Div.
		String use = e.getAttribute("use");
		Component c = use.startsWith("it.seldelor.zk.composite_components.") ? (Component) Class.forName(use).getDeclaredConstructor().newInstance()
				: e.getTagName().equals("window") ? new Window() : new Div();
		if (e.hasAttribute("id"))
			c.setId(e.getAttribute("id"));
		// Seldelor components are leaves here: db_name is copied when present and their .zul
		// children are not built.
		if (c instanceof ISeldelorComponent) {
			if (e.hasAttribute("db_name"))
				((ISeldelorComponent) c).setDb_name(e.getAttribute("db_name"));
			return c;
		}
		// Only element children are composed; text and comment nodes are skipped.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				c.appendChild(componi((Element) n));
		return c;
	}
}
