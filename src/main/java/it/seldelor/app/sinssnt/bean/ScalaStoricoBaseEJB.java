package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.sinssnt.bean.modificati.ScalaSchedaBaseEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base delle scale con lo storico delle schede dell'assistito per data (n_cartella, data): la
 * sottoclasse da' la tabella e i campi della form copiati nel record nuovo di query_insert.
 */
public abstract class ScalaStoricoBaseEJB extends ScalaSchedaBaseEJB {

	/** campi della form copiati, se valorizzati, nel record nuovo di query_insert */
	private final String[] copia;

	/**
	 * copia holds the form field names copied by query_insert. The table goes to
	 * ScalaSchedaBaseEJB.
	 */
	protected ScalaStoricoBaseEJB(String tabella, String... copia) {
		super(tabella);
		this.copia = copia;
	}

	/** la data della scheda da legare alla query */
	protected Object dataChiave(String data) {
		return ManagerDate.getDate(data);
	}

	/**
	 * Inizio di un inserimento alla data (n_cartella, data): se la scheda c'e' gia' la restituisce,
	 * altrimenti restituisce un record nuovo, non salvato, con le chiavi e stato = "insert".
	 */
	public ISASRecord query_insert(myLogin mylogin, Hashtable h) throws SQLException {
		return nuovaScheda(mylogin, h, getClass().getSimpleName() + ".query_insert");
	}

	protected ISASRecord nuovaScheda(myLogin mylogin, Hashtable h, String nomeMetodo) throws SQLException {
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
			// An existing record is returned as read, without stato = "insert", so the caller can
			// tell it apart from a new one.
			if (dbr != null)
				return dbr;
			dbr = dbc.newRecord(tabella);
			dbr.put("n_cartella", Integer.valueOf(numero(h.get("n_cartella"))));
			dbr.put("data", dataSql(ISASUtil.getValoreStringa(h, "data")));
			for (String k : copia)
				if (ISASUtil.valida(ISASUtil.getValoreStringa(h, k)))
					dbr.put(k, h.get(k));
			// The hook runs after the keys and copied fields are set, so it can read n_cartella
			// and data. It runs before stato is set.
			completaNuovaScheda(dbc, dbr, h, nomeMetodo);
			dbr.put("stato", "insert");
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** valori in piu' del record nuovo di query_insert, per la scala che ne ha */
	protected void completaNuovaScheda(ISASConnection dbc, ISASRecord dbr, Hashtable h, String nomeMetodo) throws Exception {
	}

	/**
	 * Data (yyyy-MM-dd) dell'ultima scheda dell'assistito nel periodo della presa in carico
	 * (dt_segnalazione .. dt_conclusione) al tempo tempo_t; senza schede la dt_valutazione
	 * ricevuta, o "" (mai null).
	 */
	protected Object ultimaValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".leggiLastValutazione";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// MAX always returns one row, with a null data when nothing matches; the check below
			// handles that case.
			String myselect = "SELECT MAX(data) data FROM " + tabella + " WHERE n_cartella = ?";
			Vector<Object> valori = new Vector<Object>();
			valori.add(numero(h.get("n_cartella")));
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "dt_segnalazione"))) {
				myselect += " AND data >= ?";
				valori.add(ManagerDate.getDate(ISASUtil.getValoreStringa(h, "dt_segnalazione")));
			}
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "dt_conclusione"))) {
				myselect += " AND data <= ?";
				valori.add(ManagerDate.getDate(ISASUtil.getValoreStringa(h, "dt_conclusione")));
			}
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "tempo_t"))) {
				// Records with no tempo_t count as tempo 0, so tempo_t "0" also matches them.
				myselect += " AND NVL(tempo_t, 0) = ?";
				valori.add(numero(h.get("tempo_t")));
			}
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			ISASRecord dbr = dbc.readRecord(myselect, valori.toArray());
			if (dbr != null && dbr.get("data") != null)
				return dbr.get("data").toString();
			String dtVal = ISASUtil.getValoreStringa(h, "dt_valutazione");
			// The result is never null: without a dt_valutazione it is "".
			return dtVal != null ? dtVal : "";
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Copia l'ultima scheda dell'assistito (n_cartella) alla nuova data (data), con l'operatore
	 * (cod_operatore) e il tempo (tempo_t) ricevuti. Restituisce il numero di schede copiate: 0
	 * se l'assistito non ha schede o se alla nuova data ce n'e' gia' una.
	 */
	public Integer duplicaMaxRecord(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".duplicaMaxRecord";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer nCartella = numero(h.get("n_cartella"));
			String data = ISASUtil.getValoreStringa(h, "data");
			// The n_cartella number is bound twice, once for the outer query and once for the MAX
			// subquery.
			ISASRecord ultima = dbc.readRecord("SELECT * FROM " + tabella + " WHERE n_cartella = ?"
					+ " AND data = (SELECT MAX(data) FROM " + tabella + " WHERE n_cartella = ?)", nCartella, nCartella);
			// Nothing is copied when the patient has no records or already has one at the new
			// date.
			if (ultima == null || leggiScheda(dbc, nCartella, data) != null)
				return Integer.valueOf(0);
			ISASRecord dbr = dbc.newRecord(tabella);
			Hashtable valori = ultima.getHashtable();
			// Every field of the last record is copied, then data, cod_operatore and tempo_t are
			// overwritten. cod_operatore is always replaced by the received value. tempo_t keeps
			// the copied value when none is given.
			for (Enumeration en = valori.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, valori.get(k));
			}
			dbr.put("data", dataSql(data));
			dbr.put("cod_operatore", h.get("cod_operatore"));
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "tempo_t")))
				dbr.put("tempo_t", Integer.valueOf(numero(h.get("tempo_t"))));
			dbc.writeRecord(dbr);
			return Integer.valueOf(1);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
