package it.pisa.seldelor.pdfbollettino.utils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Messaggi del servizio di stampa PDF.
 * <p>
 * Richiesta:
 * <pre>
 * &lt;PdfServiceRequest bollettino="false" flag="false"&gt;
 *   &lt;Documento chiave="0"&gt;
 *     &lt;Parte&gt;...documento FO in Base64...&lt;/Parte&gt; (una per elemento del Vector)
 *   &lt;/Documento&gt;
 * &lt;/PdfServiceRequest&gt;
 * </pre>
 * I documenti sono in ordine di chiave. Risposta: un elemento radice i cui figli sono i campi
 * (es. &lt;Esito&gt;, &lt;PdfByteCode64&gt; con il PDF in Base64, &lt;Errore&gt;).
 */
public class XMLManager {

	public String createDocXPDFService(Hashtable<String, Vector<byte[]>> docs, boolean bollettino, boolean flag)
			throws ParserConfigurationException, TransformerException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("PdfServiceRequest");
		root.setAttribute("bollettino", "" + bollettino);
		root.setAttribute("flag", "" + flag);
		doc.appendChild(root);
		List<String> chiavi = new ArrayList<String>(docs.keySet());
		// Keys sort as strings, so "10" comes before "2". The service receives the documents in
		// this order.
		Collections.sort(chiavi);
		for (String chiave : chiavi) {
			Element d = doc.createElement("Documento");
			d.setAttribute("chiave", chiave);
			Vector<byte[]> parti = docs.get(chiave);
			for (int i = 0; i < parti.size(); i++) {
				Element p = doc.createElement("Parte");
				// The basic encoder emits no line breaks, so each Parte holds one unbroken Base64
				// string.
				p.setTextContent(Base64.getEncoder().encodeToString(parti.get(i)));
				d.appendChild(p);
			}
			root.appendChild(d);
		}
		StringWriter sw = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		// The declaration says UTF-8, but the result is a Java String. Bytes exist only once the
		// caller encodes it.
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	/**
	 * Campi della risposta: nome dell'elemento figlio della radice -> suo testo.
	 */
	public Hashtable readPdfServiceResponse(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Hashtable h = new Hashtable();
		// Only direct children of the root are read. A repeated name keeps the last value, and a
		// nested element yields the joined text of its descendants.
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				h.put(n.getNodeName(), n.getTextContent().trim());
		return h;
	}
}
