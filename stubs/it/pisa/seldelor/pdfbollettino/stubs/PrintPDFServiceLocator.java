package it.pisa.seldelor.pdfbollettino.stubs;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/*
 * STAND-IN for the locator of the remote PDF printing web service (a server of the region that
 * can't be reached here). The port it returns does the service's work locally whatever the
 * endpoint: every Parte of the request (a merged FO document) is rendered with OpenPDF as plain
 * text, one paragraph per text block of the FO (tags dropped), all parts in one PDF; the answer
 * is <PdfServiceResponse><Esito>OK</Esito><PdfByteCode64>...</PdfByteCode64></PdfServiceResponse>.
 * No layout of the FO (fonts, tables, pages) is reproduced.
 */
public class PrintPDFServiceLocator implements PrintPDFService {

	/**
	 * The endpoint is never used: the returned port renders the PDF locally, while an Axis
	 * locator's port would send the request to the service at that URL.
	 */
	public PrintPDFServiceInterface getPrintPDFServiceInterfacePort(java.net.URL endpoint) throws javax.xml.rpc.ServiceException {
		return new PrintPDFServiceInterface() {
			public String printPdf(String xmlDoc) throws RemoteException {
				try {
					org.w3c.dom.Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(xmlDoc)));
					NodeList parti = req.getElementsByTagName("Parte");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					Document pdf = new Document();
					PdfWriter.getInstance(pdf, out);
					pdf.open();
					for (int i = 0; i < parti.getLength(); i++) {
						String fo = new String(Base64.getMimeDecoder().decode(parti.item(i).getTextContent().trim()), StandardCharsets.UTF_8);
						String testo = fo.replaceAll("(?s)<!--.*?-->", "")
								.replaceAll("(?i)</fo:block>|<fo:block[^>]*/>|</fo:table-row>", "\n")
								.replaceAll("(?s)<[^>]*>", "")
								.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
						for (String riga : testo.split("\n")) {
							if (riga.trim().length() > 0)
								pdf.add(new Paragraph(riga.trim()));
						}
					}
					if (parti.getLength() == 0)
						pdf.add(new Paragraph(" "));
					pdf.close();
					return "<PdfServiceResponse><Esito>OK</Esito><PdfByteCode64>"
							+ Base64.getEncoder().encodeToString(out.toByteArray()) + "</PdfByteCode64></PdfServiceResponse>";
				} catch (Exception e) {
					throw new RemoteException("Errore nella resa del PDF: " + e.getMessage(), e);
				}
			}
		};
	}
}
