/*
 * Saves a SVAMA sheet with SkSvamaEJB.update the way the form does, with a social header and one
 * family row, then prints it with FoServlet.stampa on the svama.fo template and searches the FO
 * text. The helper links the two steps: the chart and date used to save are the ones the print
 * reads. Each test therefore only picks field values and the text to look for.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.servlet.FoServlet;
import it.seldelor.app.sinssnt.bean.modificati.SkSvamaEJB;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Stampa SVAMA (Stampa > Scheda compilata) di una scheda salvata dalla form: SINS_FOSKSVAMA.query_svama sul modello svama.fo. */
class FoSkSvamaEJBTest {

	/**
	 * Builds a String-to-String Hashtable from alternating keys and values; an odd count throws on
	 * the last key.
	 */
	private static Hashtable<String, String> h(String... coppie) {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (int i = 0; i < coppie.length; i += 2)
			h.put(coppie[i], coppie[i + 1]);
		return h;
	}

	/** salva la scheda come doSaveForm (testata e righe di svama_fam) e la stampa con le pagine della form */
	private static String salvaEStampa(String cartella, String data, Hashtable<String, String> sociale, Hashtable<String, String> persona) throws Exception {
		myLogin admin = new myLogin();
		admin.put("ADMIN", "ADMIN");
		// The update expects this nesting: a Vector with one Hashtable mapping svama_soc to the
		// header fields and svama_fam to a Vector of row maps.
		Hashtable<String, Object> tabelle = new Hashtable<String, Object>();
		tabelle.put("svama_soc", sociale);
		Vector<Hashtable<String, String>> fam = new Vector<Hashtable<String, String>>();
		fam.add(persona);
		tabelle.put("svama_fam", fam);
		Vector<Object> v = new Vector<Object>();
		v.add(tabelle);
		new SkSvamaEJB().update(admin, h("n_cartella", cartella, "data_variazione", data, "nome", "ADMIN"), v);
		// The template path is relative to the working directory, so the test must run from the
		// project root; pagine lists the page letters to print.
		byte[] fo = FoServlet.stampa("SINS_FOSKSVAMA", "query_svama", "src/main/webapp" + FoServlet.CARTELLA_MODELLI + "svama.fo", admin,
				h("cartella", cartella, "datavar", data, "pagine", "ABCDEFGQHILMNOPR", "tipologia", "D"));
		return new String(fo, StandardCharsets.UTF_8);
	}

	@Test
	void occupaSupervSegueLaSupervisioneAttuale() throws Exception {
		// A family row with fam_superv_att "S" must print the "si'" box checked next to the
		// member's name.
		String stampa = salvaEStampa("1", "2024-09-03", h("soc_relazione", "-"),
				h("fam_tipo", "0", "fam_cognomenome", "BIANCHI ANNA", "fam_iadl_att", "N", "fam_superv_att", "S"));
		assertTrue(stampa.contains("Cognome familiare: BIANCHI ANNA") && stampa.contains("Occupa superv: [ x ] si'   [  ] no"), stampa);
	}

	@Test
	void laStampaNominaLAssistenteSociale() throws Exception {
		// Saving only an operator code, the print must put the decoded operator name in the cell
		// after Operatore; the expected text includes the exact cell markup.
		String stampa = salvaEStampa("2", "2024-09-04", h("soc_assistente", "OP0002"), h("fam_tipo", "0"));
		assertTrue(stampa.contains("<fo:block>Operatore</fo:block></fo:table-cell><fo:table-cell border=\"0.5pt solid gray\" padding=\"0.8mm\"><fo:block>NERI PAOLO</fo:block>"), stampa);
	}
}
