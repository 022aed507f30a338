/*
 * Turns a print request into a PDF, HTML or spreadsheet response. doGet takes the login from the
 * session, copies the request parameters, and accepts only EJB names that are keys of the EJB map
 * plus a REPORT that is a bare file name. stampa then creates the mapped class by reflection and
 * calls the METHOD it names with the session user, password, parameters and a mergeDocument built
 * on the template. The returned bytes go out unchanged for non-.fo templates, or pass through
 * foInPdf, which renders XSL-FO with a FopFactory built on first use and then shared by all
 * requests.
 */
package it.seldelor.app.common.servlet;

import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.xmlgraphics.util.MimeConstants;

/**
 * Servlet di stampa (/SINSSNTFoServlet/SINSSNTFoServlet, /FoServlet/FoServlet e /SINS_SMFoServlet/SINS_SMFoServlet).
 * <p>
 * Le form aprono l'indirizzo con EJB=nome logico dell'EJB di stampa (SINS_FO...), METHOD=metodo,
 * REPORT=modello .fo e i parametri della stampa. Il servlet crea il documento sul modello della
 * cartella WEB-INF/fo/, chiama il metodo dell'EJB (String utente, String password, Hashtable
 * parametri, mergeDocument doc) con l'utente della sessione, e restituisce in PDF il testo
 * XSL-FO prodotto; i modelli .html tornano come sono, nel tipo chiesto da TYPE (foglio di calcolo).
 */
public class FoServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Used only to record print failures in doGet.
	 */
	private static final Log LOG = LogFactory.getLog(FoServlet.class);

	/**
	 * Resolved with getRealPath, and the REPORT file name is appended to it.
	 */
	public static final String CARTELLA_MODELLI = "/WEB-INF/fo/";

	/** Nomi logici usati dalle form -> classe dell'EJB di stampa. */
	static final Map<String, String> EJB = new HashMap<String, String>();
	static {
		// doGet accepts only names that are keys here. Several keys share one class, so the method
		// actually run is chosen by METHOD, not by the key.
		EJB.put("SINS_FOSCALANRS", "it.seldelor.app.sinssnt.bean.FoScalaNRSEJB");
		EJB.put("SINS_FOTESTIADL", "it.seldelor.app.sinssnt.bean.FoTestIadlEJB");
		EJB.put("SINS_FOTESTCBI", "it.seldelor.app.sinssnt.bean.FoTestCbiEJB");
		EJB.put("SINS_FOTESTMDSC", "it.seldelor.app.sinssnt.bean.FoTestMdsCompEJB");
		EJB.put("SINS_FOTESTSCPCIRS", "it.seldelor.app.sinssnt.bean.FoTestScpCirsEJB");
		EJB.put("SINS_FOTESTCIRS", "it.seldelor.app.sinssnt.bean.modificati.FoTestCirsEJB");
		EJB.put("SINS_FOTESTSCHEDACLINICA", "it.seldelor.app.sinssnt.bean.FoTestSchedaClinicaEJB");
		EJB.put("SINS_FOTESTSCHEDAINFERM", "it.seldelor.app.sinssnt.bean.FoTestSchedaInfermEJB");
		EJB.put("SINS_FOSKSACEF", "it.seldelor.app.sinssnt.bean.FoSkacefEJB");
		EJB.put("SINS_FOSKSVAMA", "it.seldelor.app.sinssnt.bean.FoSkSvamaEJB");
		EJB.put("SINS_FOSCALANEWS", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaNewsEJB");
		EJB.put("SINS_FOSCALADISCOM", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaDisabilitaComEJB");
		EJB.put("SINS_FOSCLVALBIS", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaValBisogniEJB");
		EJB.put("SINS_FOSCALABIM", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaBimEJB");
		EJB.put("SINS_FOSCALABRASS", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaBrassEJB");
		EJB.put("SINS_FOSCALAFIM", "it.seldelor.app.sinssnt.bean.nuovi.FoScalaFimEJB");
		EJB.put("SINS_FOSO", "it.seldelor.app.sinssnt.bean.nuovi.FoStampaSOEJB");
		EJB.put("SINS_FOPAI", "it.seldelor.app.sinssnt.bean.nuovi.FoStampaPaiEJB");
		EJB.put("SINS_FO_FASSI", "it.seldelor.app.sinssnt.bean.FoFassiEJB");
		EJB.put("SINS_FOSCHEDAPHT", "it.seldelor.app.sins_pht.bean.FoSchedaSegnalazioneEJB");
		EJB.put("SINS_FOLISTAGRADUAT", "it.seldelor.app.rsa.bean.nuovi.FoListeRsaEJB");
		EJB.put("SINS_FOPIANOINTERV", "it.seldelor.app.rsa.bean.nuovi.FoListeRsaEJB");
		EJB.put("SINS_FOTERAPIE", "it.seldelor.app.rsa.bean.nuovi.FoListeRsaEJB");
		EJB.put("SINS_FOLISTASOMMISTRA", "it.seldelor.app.rsa.bean.nuovi.FoListeRsaEJB");
		EJB.put("SINS_FOLISTAEROGA", "it.seldelor.app.rsa.bean.nuovi.FoListeRsaEJB");
		EJB.put("SINS_FORICHIESTAMMG", "it.seldelor.app.sinssnt.bean.FoRichiestaMMGEJB");
		EJB.put("SINS_FOINTOLLERANZEALLERGIE", "it.seldelor.app.common.ejb.FoIntolleranzeAllergieEJB");
		EJB.put("SINS_FOSKMEDPAL", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCALAPAP", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTBADL", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTBARTHEL", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCALABRADEN", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTCONLEY", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FORILDOLOREAD", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FORILDOLOREBAM", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCALAKPS", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTMDSU", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTPFEIFFER", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCALARUG", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOTESTSCPSPMSQ", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCALAWOUND", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
		EJB.put("SINS_FOSCLVALUTAZ", "it.seldelor.app.sinssnt.bean.FoSchedaScalaEJB");
	}

	/**
	 * Created lazily inside the synchronized block in foInPdf, then reused for every PDF.
	 */
	private static FopFactory fopFactory;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// getSession(false) does not create a session; with no session or no myLogin attribute the
		// request gets 403.
		HttpSession session = request.getSession(false);
		myLogin login = (session == null) ? null : (myLogin) session.getAttribute("myLogin");
		if (login == null) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		Hashtable<String, String> par = new Hashtable<String, String>();
		// USER and ID509 are dropped so they never reach the EJB; the user passed on comes from
		// the session login instead.
		for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();) {
			String nome = e.nextElement();
			if (!nome.equals("USER") && !nome.equals("ID509"))
				par.put(nome, request.getParameter(nome));
		}
		String nomeEjb = par.get("EJB");
		String report = par.get("REPORT");
		// Returns 404 when EJB is missing or unknown, or when REPORT is missing or contains / or
		// \, so the template is always a single file name inside CARTELLA_MODELLI.
		if (nomeEjb == null || !EJB.containsKey(nomeEjb) || report == null || report.indexOf('/') >= 0 || report.indexOf('\\') >= 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			// METHOD is not checked here; a missing or unmatched method makes getMethod throw,
			// which ends in a 500 response.
			byte[] fo = stampa(nomeEjb, par.get("METHOD"), getServletContext().getRealPath(CARTELLA_MODELLI) + File.separator + report, login, par);
			if (!report.endsWith(".fo")) {
				// modelli .html: il documento fuso va com'e', come foglio di calcolo quando TYPE lo chiede
				boolean excel = String.valueOf(par.get("TYPE")).contains("excel");
				response.setContentType((excel ? "application/vnd.ms-excel" : "text/html") + ";charset=UTF-8");
				// For example, with TYPE containing excel, "lista.html" is sent as an attachment
				// named "lista.xls".
				response.setHeader("Content-Disposition", (excel ? "attachment" : "inline") + "; filename=\"" + report.replace(".html", excel ? ".xls" : ".html") + "\"");
				response.getOutputStream().write(fo);
				return;
			}
			// The PDF is buffered in full so that Content-Length can be set before any byte is
			// written.
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			foInPdf(fo, pdf);
			response.setContentType(MimeConstants.MIME_PDF);
			// For example, "scheda.fo" is offered inline as "scheda.pdf".
			response.setHeader("Content-Disposition", "inline; filename=\"" + report.replace(".fo", ".pdf") + "\"");
			response.setContentLength(pdf.size());
			pdf.writeTo(response.getOutputStream());
		} catch (Exception e) {
			LOG.error("FoServlet: errore nella stampa " + nomeEjb + " " + report, e);
			// The client gets a bare 500; the details go only to the log, along with the EJB name
			// and report.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Crea il documento sul modello e lo fa riempire dal metodo dell'EJB: restituisce il testo XSL-FO.
	 */
	public static byte[] stampa(String nomeEjb, String metodo, String modello, myLogin login, Hashtable par) throws Exception {
		// A fresh instance is made for each print through the public no-argument constructor.
		Object ejb = Class.forName(EJB.get(nomeEjb)).getDeclaredConstructor().newInstance();
		// The target must be a public method taking exactly (String, String, Hashtable,
		// mergeDocument).
		Method m = ejb.getClass().getMethod(metodo, String.class, String.class, Hashtable.class, mergeDocument.class);
		mergeDocument doc = new mergeDocument(modello, 1);
		try {
			return (byte[]) m.invoke(ejb, login.getUser(), login.getPassword(), par, doc);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the caller sees the method's own exception; a
			// cause that is not an Exception leaves the wrapper thrown.
			throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
		}
	}

	/**
	 * Rende in PDF un documento XSL-FO.
	 */
	public static void foInPdf(byte[] fo, OutputStream out) throws Exception {
		// The lock covers only the one-time creation; each call then gets its own Fop and
		// transformer outside the lock.
		synchronized (FoServlet.class) {
			if (fopFactory == null) {
				// i modelli lasciano vuote tabelle e righe senza dati: FOP le segnala senza fermarsi
				FopFactoryBuilder b = new FopFactoryBuilder(new File(".").toURI());
				b.setStrictFOValidation(false);
				fopFactory = b.build();
			}
		}
		Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, out);
		// An identity transformer with no stylesheet: it only feeds the FO bytes as SAX events to
		// FOP's handler, which writes the PDF to out.
		Transformer t = TransformerFactory.newInstance().newTransformer();
		Result res = new SAXResult(fop.getDefaultHandler());
		t.transform(new StreamSource(new ByteArrayInputStream(fo)), res);
	}
}
