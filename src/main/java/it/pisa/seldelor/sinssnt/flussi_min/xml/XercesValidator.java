package it.pisa.seldelor.sinssnt.flussi_min.xml;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Validazione di un documento XML con il suo XSD.
 */
public class XercesValidator {

	public static final String VALIDO = "XML Document is valid";

	/**
	 * @param schemaLocation namespace del documento
	 * @param xml il documento
	 * @param externalSchemaLocation lo schema: coppie "namespace percorso" come nella proprieta'
	 *   external-schemaLocation di Xerces, oppure solo il percorso (file o URL) dell'XSD
	 * @return VALIDO, oppure gli errori trovati (uno per riga, con riga e colonna)
	 */
	public String validateSchema(String schemaLocation, String xml, String externalSchemaLocation) {
		final List<String> errori = new ArrayList<String>();
		try {
			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = sf.newSchema(sorgenteSchema(schemaLocation, externalSchemaLocation));
			Validator v = schema.newValidator();
			v.setErrorHandler(new ErrorHandler() {
				// Warnings are not collected and never make the document invalid.
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) {
					errori.add(testo(e));
				}

				// After a fatal error, validate still throws the same exception. The catch below
				// avoids listing it twice.
				public void fatalError(SAXParseException e) {
					errori.add(testo(e));
				}
			});
			v.validate(new StreamSource(new StringReader(xml)));
		} catch (SAXParseException e) {
			if (!errori.contains(testo(e)))
				errori.add(testo(e));
		} catch (Exception e) {
			errori.add(e.toString());
		}
		if (errori.isEmpty())
			return VALIDO;
		return String.join("\n", errori);
	}

	private static String testo(SAXParseException e) {
		return "riga " + e.getLineNumber() + ", colonna " + e.getColumnNumber() + ": " + e.getMessage();
	}

	private static StreamSource sorgenteSchema(String namespace, String externalSchemaLocation) throws Exception {
		String[] parti = externalSchemaLocation.trim().split("\\s+");
		// With a single path the loop never runs. Otherwise the pair with the matching namespace
		// wins, else the last token. Example: "urn:a a.xsd urn:b b.xsd" with "urn:b" gives
		// "b.xsd".
		String percorso = parti[parti.length - 1];
		for (int i = 0; i + 1 < parti.length; i += 2)
			if (parti[i].equals(namespace))
				percorso = parti[i + 1];
		File f = new File(percorso);
		if (f.exists())
			return new StreamSource(f);
		// The path is passed as system id so relative imports in the XSD resolve against it.
		return new StreamSource(new URL(percorso).openStream(), percorso);
	}
}
