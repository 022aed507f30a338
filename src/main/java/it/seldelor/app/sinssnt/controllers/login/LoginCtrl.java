package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.util.SeldelorSessionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;

/**
 * Pagina /login.zul: utente e password vanno a ManagerLogin, che li registra nel
 * SeldelorSessionManager; poi il profilo dell'operatore e la pagina principale.
 * All'apertura prova gli altri accessi: login passato da AsterLogin (attributo di sessione, messo
 * dal filtro di Cohesion), ritorno da Cohesion (prov_from_cohesion=yes), token del portale (PSRM_TOKEN).
 */
public class LoginCtrl extends GenericForwardComposer<Component> {

	private static final long serialVersionUID = 1L;
	protected final Log LOG = LogFactory.getLog(getClass());

	public static final String MAIN_PAGE = "/main.zul";

	protected Textbox user;
	protected Textbox password;
	protected Label msg_errore;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		SeldelorSessionManager ssm = SeldelorSessionManager.getInstance();
		// Already logged in: the user goes straight to the main page and no automatic access is
		// tried.
		if (ssm.isAuthenticated()) {
			Executions.sendRedirect(MAIN_PAGE);
			return;
		}
		try {
			// il filtro di Cohesion (useCohesionRM) consegna l'utente validato, anche quello scelto
			// fra gli operatori dello stesso codice fiscale, come accesso da AsterLogin
			if (new ManagerAccessoFromAster().isAccessoFromAster()) {
				new ManagerAccessoFromAster().gestisciAccessoDaAsterLogin(ssm);
			} else if ("yes".equals(Executions.getCurrent().getParameter("prov_from_cohesion"))) {
				new ManagerAccessoFromCohesion().gestisciAccessoDaSSOMarche(ssm);
			} else {
				// il token del portale arriva come parametro della pagina; il manager lo cerca
				// fra gli attributi della richiesta e della sessione
				String token = Executions.getCurrent().getParameter(ManagerAccessoFromPortale.PSRM_TOKEN);
				if (token != null)
					Executions.getCurrent().setAttribute(ManagerAccessoFromPortale.PSRM_TOKEN, token);
				new ManagerAccessoFromPortale().gestisciAccessoDaPortale(ssm);
			}
		} catch (Exception e) {
			// A failed automatic access is logged and shown; the login form stays usable.
			LOG.error("Accesso automatico non riuscito: " + e.getMessage(), e);
			mostraErrore("login.error");
		}
		// Any path that set a login goes on to load the profile.
		if (ssm.getMyLogin() != null)
			dopoLogin(ssm);
	}

	public void onClick$btn_login() {
		accedi();
	}

	public void onOK$password() {
		accedi();
	}

	public void onOK$user() {
		password.setFocus(true);
	}

	private void accedi() {
		String u = user.getValue();
		String p = password.getValue();
		// The user is trimmed but the password is not, so it is sent exactly as typed.
		if (u == null || u.trim().equals("") || p == null || p.equals("")) {
			mostraErrore("login.error.campi.obbligatori");
			return;
		}
		SeldelorSessionManager ssm = SeldelorSessionManager.getInstance();
		new ManagerLogin().login(u.trim(), p, ssm);
		if (ssm.getMyLogin() == null) {
			password.setValue("");
			mostraErrore("login.error.credenziali");
			return;
		}
		dopoLogin(ssm);
	}

	/**
	 * Carica il profilo: operatore, altrimenti medico di medicina generale (ManagerAccessoMMG);
	 * se non riesce mostra il motivo (ManagerProfileBase.esci) e chiude la sessione ISAS.
	 */
	private void dopoLogin(SeldelorSessionManager ssm) {
		ManagerProfile mp = new ManagerProfile();
		String esito;
		try {
			esito = mp.caricaProfilo(ssm);
			// "1" means the user is not an operator. If the MMG access succeeds, esito becomes ""
			// and the login continues.
			if (esito.equals("1")) {
				try {
					new ManagerAccessoMMG().simulaQueryAccessoProcedura();
					esito = "";
				} catch (Exception e) {
					LOG.info("Utente " + ssm.getMyLogin().getUser() + " ne' operatore ne' medico: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			LOG.error("Errore caricando il profilo: " + e.getMessage(), e);
			esito = "";
		}
		// The main page opens only with esito "" and an operator code in the profile. If profile
		// loading threw, esito is "" with no code, so esci("") runs.
		if (esito.equals("") && ssm.getStringFromProfile(ManagerProfileBase.CODICE_OPERATORE) != null) {
			Executions.sendRedirect(MAIN_PAGE);
			return;
		}
		mp.esci(esito);
		try {
			// A failed logOff is only logged; the user stays on the login page.
			ssm.logOff();
		} catch (Exception e) {
			LOG.error("logOff: " + e.getMessage(), e);
		}
	}

	private void mostraErrore(String chiave) {
		msg_errore.setValue(Labels.getLabel(chiave));
		msg_errore.setVisible(true);
	}
}
