package marche;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * STAND-IN for Cohesion, the single sign-on server of Regione Marche, which can't be reached here
 * (isas_conf COHESION_AUTH, COHESION_REFRESH and COHESION_OUT point at it), mapped under
 * /stubs/cohesion/ of this web application:
 * - /stubs/cohesion/login?ReturnUrl=...: asks for the fiscal code of the person signing on, then
 *   sends the browser back to ReturnUrl with token=<base64 text> holding <codice_fiscale> and
 *   <samlResponseBase64> (a SAML response with the saml:Assertion about that person), as
 *   ManagerCohesion reads it;
 * - /stubs/cohesion/refresh?ReturnUrl=...: for the person already signed on, back to ReturnUrl
 *   with a new token (new assertion); otherwise as login;
 * - /stubs/cohesion/logout?ReturnUrl=...: ends the sign-on and goes back to ReturnUrl.
 * The person signed on is kept in the browser session, under SESSIONE.
 */
public class CohesionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	public static final String SESSIONE = "stubs.cohesion.codice_fiscale";

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String ritorno = ritorno(req);
		String servizio = req.getPathInfo() == null ? "" : req.getPathInfo();
		Object cf = req.getSession().getAttribute(SESSIONE);
		if (servizio.equals("/logout")) {
			req.getSession().removeAttribute(SESSIONE);
			resp.sendRedirect(ritorno);
		} else if (servizio.equals("/refresh") && cf != null)
			torna(resp, ritorno, cf.toString());
		else
			pagina(resp, ritorno, null);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String ritorno = ritorno(req);
		String cf = req.getParameter("codice_fiscale") == null ? "" : req.getParameter("codice_fiscale").trim().toUpperCase();
		// Any well-formed fiscal code signs on with no password or other credential, while the
		// real Cohesion server authenticates the person before issuing a token.
		if (!cf.matches("[A-Z0-9]{16}")) {
			pagina(resp, ritorno, "Codice fiscale non valido: deve avere 16 lettere o cifre.");
			return;
		}
		req.getSession().setAttribute(SESSIONE, cf);
		torna(resp, ritorno, cf);
	}

	/** dove tornare: ReturnUrl, altrimenti l'accesso all'applicazione con Cohesion */
	private static String ritorno(HttpServletRequest req) {
		String r = req.getParameter("ReturnUrl");
		return r == null || r.trim().equals("") ? req.getContextPath() + "/login_cohesion.zul" : r;
	}

	private void torna(HttpServletResponse resp, String ritorno, String cf) throws IOException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		String ora = f.format(new Date());
		String saml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"_" + UUID.randomUUID() + "\" IssueInstant=\"" + ora
				+ "\" Version=\"2.0\"><saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_" + UUID.randomUUID()
				+ "\" IssueInstant=\"" + ora + "\" Version=\"2.0\"><saml:Issuer>cohesion</saml:Issuer><saml:Subject><saml:NameID>" + cf
				+ "</saml:NameID></saml:Subject><saml:AuthnStatement AuthnInstant=\"" + ora + "\"/></saml:Assertion></samlp:Response>";
		String token = "<dsAuth><auth><codice_fiscale>" + cf + "</codice_fiscale><samlResponseBase64>"
				+ Base64.getEncoder().encodeToString(saml.getBytes(StandardCharsets.UTF_8)) + "</samlResponseBase64></auth></dsAuth>";
		resp.sendRedirect(ritorno + (ritorno.indexOf('?') < 0 ? "?" : "&") + "token="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
	}

	private void pagina(HttpServletResponse resp, String ritorno, String errore) throws IOException {
		resp.setContentType("text/html; charset=UTF-8");
		PrintWriter out = resp.getWriter();
		out.println("<html><head><title>Cohesion (stand-in)</title></head><body><h3>Cohesion - accesso (stand-in)</h3>");
		if (errore != null)
			out.println("<p style=\"color:red\">" + errore + "</p>");
		out.println("<form method=\"post\"><input type=\"hidden\" name=\"ReturnUrl\" value=\"" + (ritorno.replace("&", "&amp;").replace("\"", "&quot;"))
				+ "\"/>Codice fiscale: <input type=\"text\" name=\"codice_fiscale\" maxlength=\"16\"/> <input type=\"submit\" value=\"Accedi\"/></form></body></html>");
	}
}
