package it.pisa.seldelor.http;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Messaggio XML (risposta SOAP) interrogabile con XPath sui nomi locali: elementi e attributi
 * perdono prefisso e namespace, cosi' "/Envelope/Body/Fault" trova soap:Envelope/soap:Body/...
 * qualunque sia il prefisso. Le dichiarazioni xmlns non vengono copiate.
 */
public class DomMessage {

	private final Document doc;

	public DomMessage(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document orig = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		doc = f.newDocumentBuilder().newDocument();
		doc.appendChild(copia(orig.getDocumentElement()));
	}

	private Node copia(Node n) {
		if (n.getNodeType() != Node.ELEMENT_NODE)
			return doc.importNode(n, false);
		Element e = doc.createElement(nomeLocale(n));
		NamedNodeMap attr = n.getAttributes();
		for (int i = 0; i < attr.getLength(); i++) {
			Attr a = (Attr) attr.item(i);
			String nome = a.getName();
			if (nome.equals("xmlns") || nome.startsWith("xmlns:"))
				continue;
			e.setAttribute(nomeLocale(a), a.getValue());
		}
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			e.appendChild(copia(c));
		return e;
	}

	private static String nomeLocale(Node n) {
		String nome = n.getLocalName();
		if (nome == null) {
			nome = n.getNodeName();
			int i = nome.indexOf(':');
			if (i >= 0)
				nome = nome.substring(i + 1);
		}
		return nome;
	}

	public XPath xpath() {
		return XPathFactory.newInstance().newXPath();
	}

	/**
	 * Il primo nodo trovato; null se nessuno.
	 */
	public Node xpathGetNode(String expr) throws XPathExpressionException {
		return (Node) xpath().evaluate(expr, doc, XPathConstants.NODE);
	}

	public NodeList xpathGetNodeList(String expr) throws XPathExpressionException {
		return (NodeList) xpath().evaluate(expr, doc, XPathConstants.NODESET);
	}
}
