package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.AsterLogin.util.FactoryId;
import it.pisa.seldelor.AsterLogin.util.GestoreId;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASEnvEnterprise;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.isas2.ISASUserUnknowException;
import it.pisa.seldelor.isas2.ISASWrongPasswordException;
import it.pisa.seldelor.profile2.HashtableSessioni;
import it.pisa.seldelor.profile2.myLogin;

import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Entry point for ISAS setup, sessions and login. Sessions live in the static htsessioni, shared
 * across the whole JVM.
 */
public class IsasEnvEJB extends GenericConnectionEJB {

	/**
	 * Struttura delle sessioni, static e quindi condivisa su tutta la JVM
	 */
	static final HashtableSessioni htsessioni = new HashtableSessioni();

	/**
	 * Realizza il lookup dell'ID (es.: codice fiscale) a partire dal cid
	 * (es.: matricola aziendale) dell'utente collegato. Prende le informazioni
	 * sul gestore ID dal Vector 'params'.
	 */
	public String[] lookupWithCidVector(String cid, Vector params) {
		String[] id = null;
		try {
			// Any failure is printed and yields null, never an exception.
			GestoreId gId = FactoryId.getGestoreId(params);
			id = gId.prendiID(cid);
		} catch (Exception ex) {
			System.out.println("lookupWithCidVector - Errore: " + ex);
		}
		return id;
	}

	/**
	 * Realizza il lookup dell'ID (es.: codice fiscale) a partire dal cid
	 * (es.: matricola aziendale) dell'utente collegato. Prende le informazioni
	 * sul gestore ID dal percorso 'pathId' indicato.
	 */
	public String[] lookupWithCid(String cid, String pathId) {
		String[] id = null;
		try {
			GestoreId gId = FactoryId.getGestoreId(pathId);
			id = gId.prendiID(cid);
		} catch (Exception ex) {
			System.out.println("lookupWithCid - Errore: " + ex);
		}
		return id;
	}

	public void ejbIsasSetup(String dsn, String user, String pass, String type)
			throws java.rmi.RemoteException {
		// The EJB variant passes no driver or connection string.
		super.IsasSetup(dsn, user, pass, type, null, null);
	}

	public void webIsasSetup(String dsn, String user, String pass, String type,
			String driver, String connection) throws java.rmi.RemoteException {
		super.IsasSetup(dsn, user, pass, type, driver, connection);
	}

	public myLogin getMyLogin(String s, String Ipaddr) throws Exception,
			java.rmi.RemoteException {
		return getMyPrivateLogin(s);
	}

	private myLogin getMyPrivateLogin(String s) throws Exception,
			java.rmi.RemoteException {
		// s is the session key returned by startConnectionWithLogin.
		return htsessioni.getSessione(s).getLogin();
	}

	/*
	 * Estrae l'identificativo dalla stringa del certificato: dalla forma
	 * MATRICOLA:CODICEFISCALE oppure dal terzo campo separato da '/' del CN
	 */
	private String prendiCN(String c) {
		if (c == null)
			return null;
		int pos = c.indexOf("CN=");
		if (pos < 0)
			return null;
		String CN = c.substring(pos + 3); // MATRICOLA:CF,OU=
		// The MATRICOLA:CF form needs at least 17 characters after "CN=", with ':' at index 16.
		// For example, "CN=ABCDEFGHIJKLMNOP:..." returns "ABCDEFGHIJKLMNOP".
		if (CN.charAt(16) == ':')
			return CN.substring(0, 16);
		// Otherwise the CN must be followed by a comma.
		CN = CN.substring(0, CN.indexOf(","));

		// The third '/'-separated token is returned. For example, "a/b/X/c" gives "X"; fewer than
		// three tokens throw NoSuchElementException.
		StringTokenizer parti = new StringTokenizer(CN, "/");
		parti.nextToken();
		parti.nextToken();
		String DN = parti.nextToken();
		return DN;
	}

	/**
	 * startConnection - A partire dal certificato cc restituisce la stringa di
	 * connessione alla sessione
	 */
	public String startConnectionWithCert(X509Certificate cc) throws Exception {
		if (cc == null) {
			System.out.println("WARNIG: certificato nullo!");
			return null;
		}
		// The identifier is searched in the certificate's toString text, not in a parsed subject.
		return startConnectionWithString(prendiCN(cc.toString()));
	}

	/**
	 * startConnection - A partire da un identificativo restituisce la stringa
	 * di connessione alla sessione
	 */
	public String startConnectionWithString(String logString) throws Exception {
		// recupero l'utente associato al dn

		myLogin ml = null;
		ISASEnvEnterprise isasenv = null;
		try {
			isasenv = new ISASEnvEnterprise();
			// The user is looked up in the ISAS environment by application name and identifier.
			isasenv.init(ISASPROP.getDsnPrefix() + "jdbc/ISAS",
					ISASPROP.getDbUser(), ISASPROP.getDbPassword());
			Hashtable dbr = isasenv.getUserWithDn(appName, logString);
			ml = new myLogin();
			ml.put((String) dbr.get("user"), (String) dbr.get("password"),
					(String) dbr.get("descrizione"));
		} catch (Exception ee) {
			System.out.println("Errore eseguendo una startConnectionWithString: "
							+ ee);
			ee.printStackTrace();
		} finally {
			if (isasenv != null) {
				try {
					isasenv.close();
				} catch (Exception ec) {
					System.out.println(ec);
				}
			}
		}
		return startConnectionWithLogin(ml);
	}

	public String startConnectionWithLogin(myLogin ml) {
		if (ml != null) {
			// Registers the login and returns its session key.
			return htsessioni.putSessione(ml);
		} else {
			return null;
		}
	}


	/**
	 * Effettua la LogIn, a partire da un oggetto che puo' essere una stringa 'key' 
	 * associata ad un myLogin tramite la chiamata 'startConnectionWithString' o 
	 * in alternativa puo' essere un myLogin
	 */
	protected ISASConnection localLogIn(Object entry) throws Exception {
		debugMessage("Invocato metodo localLogIn(Object)");
		String name = entry.getClass().getName();
		// The class name must match exactly. Subclasses of String or myLogin are rejected with the
		// exception below.
		if (name.compareTo("java.lang.String")==0) {
			return super.logIn(getMyPrivateLogin((String)entry));
		} else {
			if (name.compareTo("it.pisa.seldelor.profile2.myLogin")==0) {
				return super.logIn((myLogin)entry);
			} else {
				throw new Exception(
					"Impossibile eseguire la logIn, tipo di dato sconosciuto (classe '" + name + "')"
				);
			}
		}
	}

	/**
	 * loginCookie
	 */
	public Vector loginCookie(Object dummyLogin, Object mylogin, String Ipaddr)
			throws java.rmi.RemoteException {
		boolean done = false;
		ISASConnection isasc = null;
		try {
			isasc = localLogIn(mylogin);
			Vector result = new Vector();
			result.add(isasc.getUserProfile());
			// mylogin must be a session key String here. A myLogin passes localLogIn but fails
			// this cast and surfaces as RemoteException.
			myLogin ml = getMyPrivateLogin((String) mylogin);
			result.add(ml.getUser());
			result.add(ml.getPassword());
			isasc.close();
			super.close(isasc);
			// done marks that the connection was already closed, so finally closes it only on
			// failure.
			done = true;
			return result;
		} catch (Exception ex) {
			// An unknown user or a wrong password returns null rather than an error.
			if (    ex instanceof ISASUserUnknowException
						|| ex instanceof ISASWrongPasswordException )
			{
				return null;
			} else {
				ex.printStackTrace();
				throw new RemoteException(ex.getMessage(), ex);
			}
		} finally {
			if (!done) try {
				isasc.close();
				super.close(isasc);
			} catch (Exception e1) {
				System.out.println(e1);
			}
		}
	}

	/**
	 * loginPalm - A partire da un oggetto myLogin ed un 'funcID' ricava dalla
	 * tabella 'operatori' cognome, nome e tipo dell'utente e restituisce le
	 * abilitazioni dell'utente sul funcID richiesto.
	 */
	public Hashtable loginPalm(myLogin mylogin, String kfunc, String Ipaddr)
			throws java.rmi.RemoteException {
		ISASConnection isasc = null;
		Hashtable htr = new Hashtable();
		try {
			isasc = localLogIn(mylogin);
			ISASRecord dbr = isasc
					.readRecord("SELECT cognome, nome, tipo FROM operatori WHERE codice = '"
							+ String.valueOf(mylogin.getUser()).replace("'", "''") + "'");
			if (dbr != null) {
				String cogn = "";
				String tipo = "";
				Vector vabil = new Vector();
				Hashtable dbht = dbr.getHashtable();
				if (dbht.containsKey("cognome")) {
					cogn = ((String) dbht.get("cognome")).trim();
				}
				if (dbht.containsKey("nome")) {
					// The name is appended after a space, even when no cognome was found.
					cogn += " " + ((String) dbht.get("nome")).trim();
				}
				if (dbht.containsKey("tipo")) {
					tipo = (String) dbht.get("tipo");
				}
				ISASUser isasu = isasc.getUserProfile();
				// kfunc must be one of the user's functions. Otherwise ht is null and the call
				// ends in RemoteException.
				Hashtable ht = (Hashtable) isasu.getFuncs().get(kfunc);
				Enumeration e = ht.keys();
				while (e.hasMoreElements()) {
					vabil.addElement(e.nextElement());
				}
				htr.put("abil", vabil);
				htr.put("cognome", cogn);
				htr.put("tipo", tipo);
			}
			super.close(isasc);
			
			debugMessage("IsasEnvEJB.loginPalm(): ht=" + htr);
			
			return htr;
		} catch (Exception ex) {
			debugMessage("IsasEnvEJB.loginPalm(): " + ex);

			if (isasc != null) {
				close(isasc);
			}
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Effettua la login
	 */
	public ISASUser login(myLogin mylogin, String ciao, String Ipaddr)
			throws java.rmi.RemoteException {
		ISASConnection isasc = null;
		try {
            // The outcome of the push is recorded below in the user's function table under the
            // marker key, as "S" or "N".
            boolean prenotato = GenericConnectionEJB.unlcont.push(mylogin.getUser(), Ipaddr);
            System.out.println("SINSIsasEnvEJB.login(" + mylogin + "): prenotato=" + prenotato);
			isasc = super.logIn(mylogin);
			ISASUser isasu = isasc.getUserProfile();

			// imposta la lingua dell'utente nel myLogin
			LanguageEJB lang = new LanguageEJB();
			// Sets the user's language on the myLogin before the profile is returned.
			lang.setLinguaInMyLogin(mylogin);
			Hashtable funcs = isasu.getFuncs();
			if (!prenotato){
				System.out.println("Non prenotato");
				funcs.put("%$PRENOTATO$%!","N");
			}
			else {
				System.out.println("Prenotato");

				funcs.put("%$PRENOTATO$%!","S");
				
			}
			
			super.close(isasc);
			return isasu;
		} catch (Exception ex) {
			debugMessage("IsasEnvEJB.login(): " + ex);

			if (	ex instanceof ISASUserUnknowException
				 || ex instanceof ISASWrongPasswordException )
			{
				debugMessage("IsasEnvEJB.login: prima di tornare null eccezione" + ex);
				// Credential errors return null. Any other error closes the connection and is
				// rethrown as RemoteException.
				return null;
			} else {
				ex.printStackTrace();
				if (isasc != null) {
					close(isasc);
				}
				throw new RemoteException(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * leggi
	 */
	public Vector leggi() {
		// There is no status until a connection cache exists.
		if (connCache == null)
			return null;
		return connCache.status();
	}

}
