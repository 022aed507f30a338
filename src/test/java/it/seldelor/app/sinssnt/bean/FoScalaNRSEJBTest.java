/*
 * Renders the NRS scale report for chart 1 into a small FO template written to a temporary folder.
 * The template's sections mark the layout, table start, repeated row, table end and final part.
 * With no sheet values, the output must begin with the title, hold exactly 20 empty rows, and end
 * with the table end and final sections.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.merge.mergeDocument;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoScalaNRSEJBTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void modelloVuotoConVentiRighe() throws Exception {
		Path fo = dir.resolve("sc_nrs.fo");
		Files.write(fo, ("<!--sezione:layout-->\n<titolo>#ragione_sociale# - #assistito#</titolo>\n"
				+ "<!--sezione:inizioTab-->\n<tabella>\n"
				+ "<!--sezione:rigaTab-->\n<riga>#data#|#checkS#</riga>\n"
				+ "<!--sezione:fineTab-->\n</tabella>\n"
				+ "<!--sezione:finale-->\n<fine/>\n").getBytes(StandardCharsets.UTF_8));
		Hashtable<String, String> par = new Hashtable<String, String>();
		par.put("cartella", "1");
		par.put("tp", "2");
		String stampa = new String(new FoScalaNRSEJB().query_report("ADMIN", "ADMIN", par, new mergeDocument(fo.toString(), 1)),
				StandardCharsets.UTF_8);
		assertTrue(stampa.startsWith("<titolo>"), stampa);
		// A limit of -1 keeps trailing empty pieces, so 20 empty rows give 21 parts and
		// subtracting one counts the rows.
		assertEquals(20, stampa.split("<riga>\\|</riga>", -1).length - 1);
		assertTrue(stampa.endsWith("</tabella>\n<fine/>\n"));
	}
}
