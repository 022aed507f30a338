package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.common.ejb.PresidiEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Carica nel profilo di sessione, dopo il login, la configurazione del processo (tabella conf) e i
 * dati dell'operatore collegato (tabella operatori).
 */
public class ManagerProfile extends ManagerProfileBase {

	/**
	 * Restituisce "" se il profilo e' caricato, altrimenti il codice di esci(): "1" utente non in
	 * operatori, "2" manca il codice regione, "3" manca il codice usl, "4" mancano entrambi.
	 */
	public String caricaProfilo(SeldelorSessionManager ssm) throws Exception {
		myLogin ml = ssm.getMyLogin();
		Hashtable<String, Object> hProfile = new Hashtable<String, Object>();

		// configurazione del processo: ogni chiave di conf entra nel profilo con il suo nome
		Hashtable<String, String> hConf = new Hashtable<String, String>();
		hConf.put("conf_kproc", CTS_APPLICATIVO_KPROC_SINS);
		Vector<ISASRecord> vConf = confEJB.query(ml, hConf);
		for (ISASRecord dbr : vConf) {
			String valore = ISASUtil.getValoreStringa(dbr, "conf_txt");
			// Empty conf_txt values are skipped and values are trimmed.
			if (!valore.equals(""))
				hProfile.put((String) dbr.get("conf_key"), valore.trim());
		}
		// abilitazioni registrate con addAbilitazione: chiave di conf -> nome nel profilo
		for (int i = 0; i < keysA.size(); i++) {
			if (hProfile.containsKey(keysA.get(i)))
				hProfile.put(profilesA.get(i), hProfile.get(keysA.get(i)));
		}

		boolean regione = ISASUtil.valida(ISASUtil.getValoreStringa(hProfile, CODICE_REGIONE));
		boolean usl = ISASUtil.valida(ISASUtil.getValoreStringa(hProfile, CODICE_USL));
		// Both codes missing gives "4"; this check must come before the single checks.
		if (!regione && !usl)
			return "4";
		if (!regione)
			return "2";
		if (!usl)
			return "3";

		// operatore collegato
		Hashtable<String, String> hOp = new Hashtable<String, String>();
		hOp.put("codice", ml.getUser());
		ISASRecord op = new OperatoriEJB().queryKey(ml, hOp);
		if (op == null) {
			// la configurazione resta nel profilo: l'accesso MMG aggiunge poi i dati del medico
			ssm.addParamsToProfile(hProfile);
			return "1";
		}

		metti(hProfile, CODICE_OPERATORE, op, "codice");
		metti(hProfile, COGNOME_OPERATORE, op, "cognome");
		metti(hProfile, NOME_OPERATORE, op, "nome");
		metti(hProfile, TIPO_OPERATORE, op, "tipo");
		metti(hProfile, QUAL_OPERATORE, op, "cod_qualif");
		metti(hProfile, ZONA_OPERATORE, op, "cod_zona");
		metti(hProfile, PRES_OPERATORE, op, "cod_presidio");
		metti(hProfile, OSPEDALE_OPERATORE, op, "cod_ospedale");
		metti(hProfile, REPARTO_OPERATORE, op, "cod_reparto");
		metti(hProfile, AREADIS_OPERATORE, op, "areadis");
		metti(hProfile, TIPO_PREST, op, "int_tipo_prest");

		// il distretto dell'operatore e' quello del suo presidio
		String codPresidio = ISASUtil.getValoreStringa(op, "cod_presidio");
		if (ISASUtil.valida(codPresidio)) {
			Hashtable<String, String> hPres = new Hashtable<String, String>();
			// The presidio key uses the regione and usl codes from conf, already known to be valid
			// at this point.
			hPres.put("codreg", (String) hProfile.get(CODICE_REGIONE));
			hPres.put("codazsan", (String) hProfile.get(CODICE_USL));
			hPres.put("codpres", codPresidio);
			ISASRecord pres = new PresidiEJB().queryKey(ml, hPres);
			metti(hProfile, DISTRETTO_OPERATORE, pres, "coddistr");
		}

		// The profile is added only here and on "1": on "2", "3" or "4" nothing reaches the
		// session.
		ssm.addParamsToProfile(hProfile);
		return "";
	}

	private void metti(Hashtable<String, Object> hProfile, String chiave, ISASRecord dbr, String campo) {
		String valore = ISASUtil.getValoreStringa(dbr, campo);
		// Empty fields leave no key in the profile.
		if (!valore.equals(""))
			hProfile.put(chiave, valore.trim());
	}
}
