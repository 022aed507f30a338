/*
 * Builds a template split into sections by "<!--sezione:name-->" markers, then checks that
 * mergeDocument appends the named sections to its output with placeholders replaced.
 */
package it.pisa.seldelor.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class mergeDocumentTest {

	@TempDir
	Path dir;

	private mergeDocument modello() throws Exception {
		File f = dir.resolve("prova.fo").toFile();
		Files.write(f.toPath(), ("intestazione ignorata\n"
				+ "<!--sezione:layout-->\n"
				+ "<fo:block color=\"#000000\">#assistito# del #data_stampa# (#non_dato#)</fo:block>\n"
				+ "<!--sezione:finale-->\n"
				+ "</fo:root>\n").getBytes(StandardCharsets.UTF_8));
		return new mergeDocument(f.getPath(), 1);
	}

	@Test
	void sezioniAccodateConISegnapostiSostituiti() throws Exception {
		mergeDocument doc = modello();
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("#assistito#", "Rossi & Bianchi");
		h.put("#data_stampa#", "01/02/2026");
		// The expected output shows several rules: the value is escaped (& becomes &amp;), an
		// unknown placeholder stays, and a missing section or a write after close adds nothing.
		// Text before the first marker is dropped.
		doc.writeSostituisci("layout", h);
		doc.write("non_esiste");
		doc.write("finale");
		doc.close();
		doc.write("finale");
		assertEquals("<fo:block color=\"#000000\">Rossi &amp; Bianchi del 01/02/2026 (#non_dato#)</fo:block>\n</fo:root>\n",
				new String(doc.get(), StandardCharsets.UTF_8));
		// getPath is expected to be the template's directory with a trailing separator.
		assertEquals(dir.toFile().getAbsolutePath() + File.separator, doc.getPath());
	}
}
