/*
 * Writes a mapping file and an XSD to a temporary directory, marshals a Dimissione bean to XML
 * through XmlModelMapper, and validates the result with XercesValidator. The document is valid
 * with both elements set and invalid once Tipologia is null.
 */
package it.pisa.seldelor.sinssnt.flussi_min.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import it.pisa.seldelor.sinssnt.flussi_min.Dimissione;
import it.pisa.seldelor.sinssnt.flussi_min.xml.mapper.XmlModelMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XercesValidatorTest {

	@TempDir
	Path dir;

	@Test
	void beanMappatoEValidatoConLoSchema() throws Exception {
		Path mapping = dir.resolve("dimissione.xml");
		Files.write(mapping, ("<mapping><class name=\"" + Dimissione.class.getName() + "\">"
				+ "<map-to xml=\"Dimissione\" ns-uri=\"urn:far\"/>"
				+ "<field name=\"data\"><bind-xml name=\"Data\" node=\"element\"/></field>"
				+ "<field name=\"tipologia\"><bind-xml name=\"Tipologia\" node=\"element\"/></field>"
				+ "</class></mapping>").getBytes(StandardCharsets.UTF_8));
		Path xsd = dir.resolve("far.xsd");
		// Both elements are required, in sequence; elementFormDefault qualified puts them in
		// urn:far, matching the ns-uri in the mapping.
		Files.write(xsd, ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:far\" elementFormDefault=\"qualified\">"
				+ "<xs:element name=\"Dimissione\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"Data\" type=\"xs:date\"/><xs:element name=\"Tipologia\" type=\"xs:string\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));

		XmlModelMapper mapper = new XmlModelMapper(mapping.toString());
		Dimissione d = new Dimissione();
		d.setData("2026-03-10");
		d.setTipologia("3");
		XercesValidator v = new XercesValidator();
		// The schema location is given here as a namespace and path pair, and in the second call
		// as a bare path.
		assertEquals("XML Document is valid", v.validateSchema("urn:far", mapper.marshall(d), "urn:far " + xsd));

		d.setTipologia(null);
		assertNotEquals("XML Document is valid", v.validateSchema("urn:far", mapper.marshall(d), xsd.toString()));
	}
}
