/*
 * Turns a bean into an XML string by reflection, following class and field rules read once from a
 * mapping file. The constructor parses the mapping into a map from fully qualified class name to
 * element name, namespace and ordered field list. marshall looks up the root object's class,
 * creates the root element and calls riempi, which reads each field through its getter and
 * recurses into values whose class is also mapped. The map is filled only in the constructor, so
 * one instance can serve repeated marshall calls.
 */
package it.pisa.seldelor.sinssnt.flussi_min.xml.mapper;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Trasforma in XML gli oggetti dei flussi secondo un file di mapping (formato di mapping in stile
 * Castor, di cui si usa questo sottoinsieme):
 * <pre>
 * &lt;mapping&gt;
 *   &lt;class name="it.pisa...FlsAssDomTracciato1"&gt;
 *     &lt;map-to xml="FlsAssDom_1" ns-uri="http://..."/&gt;   (ns-uri facoltativo)
 *     &lt;field name="assistenza"&gt;                          (letto con getAssistenza())
 *       &lt;bind-xml name="Assistenza" node="element"/&gt;      (node: element o attribute)
 *     &lt;/field&gt;
 *   &lt;/class&gt;
 * &lt;/mapping&gt;
 * </pre>
 * Un campo nullo non produce nulla; un campo array o collezione produce un elemento per voce;
 * un valore la cui classe e' nel mapping diventa un elemento con i suoi campi, gli altri valori
 * diventano testo. Gli elementi figli prendono il namespace della radice.
 */
public class XmlModelMapper {

	/**
	 * One mapped field: the getter base name, its XML name, and whether it becomes an attribute
	 * instead of a child element.
	 */
	private static class Campo {
		String nome;
		String xml;
		boolean attributo;
	}

	/**
	 * Mapping of one class: element name, namespace (null when map-to has no ns-uri) and fields in
	 * mapping-file order, which is also the output order.
	 */
	private static class Classe {
		String xml;
		String ns;
		List<Campo> campi = new ArrayList<Campo>();
	}

	private final Map<String, Classe> classi = new HashMap<String, Classe>();

	/**
	 * @param mapperResource file di mapping (percorso) o risorsa del classpath
	 */
	public XmlModelMapper(String mapperResource) throws Exception {
		File f = new File(mapperResource);
		// A file path wins over a classpath resource of the same name; getResourceAsStream
		// resolves a relative name against this class's package.
		InputStream in = f.exists() ? new java.io.FileInputStream(f) : getClass().getResourceAsStream(mapperResource);
		if (in == null)
			throw new java.io.FileNotFoundException("Mapping non trovato: " + mapperResource);
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		// getElementsByTagName finds class elements at any depth, not only directly under the
		// root.
		NodeList lc = doc.getElementsByTagName("class");
		for (int i = 0; i < lc.getLength(); i++) {
			Element ec = (Element) lc.item(i);
			Classe c = new Classe();
			Element mapTo = figlio(ec, "map-to");
			String nome = ec.getAttribute("name");
			// Without map-to xml, the element takes the simple class name, e.g. a.b.FlsAssDom
			// gives FlsAssDom; for an undotted name lastIndexOf returns -1 and the whole name is
			// kept.
			c.xml = (mapTo != null && mapTo.hasAttribute("xml")) ? mapTo.getAttribute("xml") : nome.substring(nome.lastIndexOf('.') + 1);
			c.ns = (mapTo != null && mapTo.hasAttribute("ns-uri")) ? mapTo.getAttribute("ns-uri") : null;
			for (Node n = ec.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("field")) {
					Element ef = (Element) n;
					Campo campo = new Campo();
					campo.nome = ef.getAttribute("name");
					Element bind = figlio(ef, "bind-xml");
					campo.xml = (bind != null && bind.hasAttribute("name")) ? bind.getAttribute("name") : campo.nome;
					// Any node value other than attribute, or a missing bind-xml, yields a child
					// element.
					campo.attributo = bind != null && "attribute".equals(bind.getAttribute("node"));
					c.campi.add(campo);
				}
			}
			// A later class entry with the same name replaces the earlier one.
			classi.put(nome, c);
		}
	}

	private static Element figlio(Element e, String nome) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nome))
				return (Element) n;
		return null;
	}

	public String marshall(Object oggetto) throws Exception {
		// Lookup uses the exact runtime class, so a subclass of a mapped class is rejected.
		Classe c = classi.get(oggetto.getClass().getName());
		if (c == null)
			throw new IllegalArgumentException("Classe senza mapping: " + oggetto.getClass().getName());
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element radice = doc.createElementNS(c.ns, c.xml);
		doc.appendChild(radice);
		riempi(doc, radice, oggetto, c, c.ns);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	/**
	 * Child elements at every depth use the root namespace passed in ns, not the ns-uri of their
	 * own mapped class.
	 */
	private void riempi(Document doc, Element el, Object oggetto, Classe c, String ns) throws Exception {
		for (Campo campo : c.campi) {
			Object valore = leggi(oggetto, campo.nome);
			if (valore == null)
				continue;
			if (campo.attributo) {
				// Attribute values use toString directly, so an array or collection here is not
				// split into entries.
				el.setAttribute(campo.xml, valore.toString());
				continue;
			}
			List<Object> voci = new ArrayList<Object>();
			// Example: a String[] with two entries gives two sibling elements with the same name;
			// an empty array gives none, and null entries are skipped below.
			if (valore.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(valore); i++)
					voci.add(Array.get(valore, i));
			} else if (valore instanceof Collection) {
				voci.addAll((Collection<?>) valore);
			} else {
				voci.add(valore);
			}
			for (Object voce : voci) {
				if (voce == null)
					continue;
				Element figlio = doc.createElementNS(ns, campo.xml);
				Classe cv = classi.get(voce.getClass().getName());
				if (cv != null)
					riempi(doc, figlio, voce, cv, ns);
				else
					figlio.setTextContent(voce.toString());
				el.appendChild(figlio);
			}
		}
	}

	private static Object leggi(Object oggetto, String campo) throws Exception {
		// For field "assistenza" the getter tried is getAssistenza, then isAssistenza; an empty
		// field name throws StringIndexOutOfBoundsException here.
		String suffisso = Character.toUpperCase(campo.charAt(0)) + campo.substring(1);
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included; if neither getter
			// exists, the second NoSuchMethodException propagates out of marshall.
			m = oggetto.getClass().getMethod("get" + suffisso);
		} catch (NoSuchMethodException e) {
			m = oggetto.getClass().getMethod("is" + suffisso);
		}
		return m.invoke(oggetto);
	}
}
