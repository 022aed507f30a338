package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.sinssnt.controllers.agenda.CostantiAgendaBase;
import it.seldelor.app.sinssnt.util.Costanti;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Scrittura della scheda della segreteria organizzativa: rm_skso, la riga del medico
 * (rm_skso_mmg), le prestazioni del PAI (pai, righe gridPianoPAI o gridPianoCP), gli obiettivi
 * (obiettivi_pai, gridObiettivi) e gli operatori coinvolti (rm_skso_op_coinvolti: MMG e operatore
 * della prima visita). La scheda e' restituita riletta come la legge la form.
 */
public class RMSkSOEJB extends RMSkSOBaseEJB {

	/**
	 * This prefix goes into the names of the points used in log and error messages.
	 */
	private String ver = "6- ";

	/** scheda nuova (record provvisorio, id_skso assente) o letta */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, Exception {
		String punto = ver + "update ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// Header, doctor row, plan, goals and operators are written in one transaction, so any
			// failure rolls back all of them.
			dbc.startTransaction();
			String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
			int idSkso = ISASUtil.getValoreIntero(dbr, "id_skso");
			ISASRecord dbrMmg = null;
			// An id_skso above zero marks a form already read. It is written as is, and its doctor
			// row is fetched for updating.
			if (idSkso > 0) {
				dbc.writeRecord(dbr);
				dbrMmg = dbc.readRecord("SELECT * FROM rm_skso_mmg WHERE n_cartella = ? AND id_skso = ?", numero(nCartella), idSkso);
			} else {
				ISASRecord dbrMax = dbc.readRecord("SELECT MAX(id_skso) max_id FROM rm_skso WHERE n_cartella = ?", numero(nCartella));
				// The new id is the patient's highest id_skso plus one, for example ids 1, 2 and 3
				// give 4. Math.max keeps it at least 1.
				idSkso = Math.max(ISASUtil.getValoreIntero(dbrMax, "max_id"), 0) + 1;
				ISASRecord nuova = dbc.newRecord("rm_skso");
				// The draft's fields are copied into a fresh rm_skso record that carries the new
				// id.
				nuova.putHashtable(dbr.getHashtable());
				nuova.put("id_skso", idSkso);
				dbc.writeRecord(nuova);
			}
			// The doctor row is created when none exists, which is always the case for a new form.
			if (dbrMmg == null)
				dbrMmg = dbc.newRecord("rm_skso_mmg");
			dbrMmg.putHashtable(dbr.getHashtable());
			dbrMmg.put("id_skso", idSkso);
			dbc.writeRecord(dbrMmg);
			// Operators are updated after rm_skso and rm_skso_mmg are written, so
			// recuperaQueryKeySksoMMG sees the values just saved.
			scriviPai(dbc, dbr, nCartella, idSkso);
			scriviObiettivi(dbc, dbr, nCartella, idSkso);
			aggiornaOperatoriCoinvolti(dbc, nCartella, "" + idSkso);
			dbc.commitTransaction();
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("n_cartella", nCartella);
			h.put("id_skso", "" + idSkso);
			LOG.info(punto + " scheda salvata cartella>" + nCartella + "< idSkso>" + idSkso);
			// The form is reread on the same connection after the commit, in the shape the form
			// reads it.
			return selectSkValCorrente(dbc, h);
		} catch (DBRecordChangedException e) {
			rollback_nothrow(punto, dbc);
			throw e;
		} catch (Exception e) {
			rollback_nothrow(punto, dbc);
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Le prestazioni scelte del piano (gridPianoCP per le cure prestazionali, gridPianoPAI per le
	 * altre) sostituiscono quelle della scheda; senza la lista il piano resta com'e'. Una riga
	 * senza data d'inizio parte dal cambio di piano (data_cambio_piano) o dall'inizio del piano.
	 */
	private void scriviPai(ISASConnection dbc, ISASRecord dbr, String nCartella, int idSkso) throws Exception {
		String tipoCura = ISASUtil.getValoreStringa(dbr, "tipocura");
		// tipocura "2" selects gridPianoCP; any other value selects gridPianoPAI.
		Vector righe = (Vector) dbr.get("2".equals(tipoCura) ? "gridPianoCP" : "gridPianoPAI");
		// A missing list leaves pai untouched. An empty list deletes every row of the form.
		if (righe == null)
			return;
		dbc.execSQL("DELETE FROM pai WHERE n_cartella = ? AND id_skso = ?", nCartella, idSkso);
		String dataInizio = ISASUtil.getValoreStringa(dbr, "data_cambio_piano");
		if (!ISASUtil.valida(dataInizio))
			dataInizio = ISASUtil.getValoreStringa(dbr, DATA_INIZIO);
		for (Object o : righe) {
			Map riga = o instanceof ISASRecord ? ((ISASRecord) o).getHashtable() : (Map) o;
			ISASRecord dbrPai = dbc.newRecord("pai");
			dbrPai.putHashtable(riga);
			dbrPai.put("n_cartella", nCartella);
			dbrPai.put("id_skso", idSkso);
			dbrPai.put("tipocura", tipoCura);
			dbrPai.put("selezionato", "S");
			// With data_cambio_piano set, every row takes it as its start. Otherwise only rows
			// lacking a start get the plan's DATA_INIZIO.
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(riga, "pai_data_inizio")) || ISASUtil.valida(ISASUtil.getValoreStringa(dbr, "data_cambio_piano")))
				dbrPai.put("pai_data_inizio", dataInizio);
			// An empty schedule is filled with the empty pattern from CostantiAgendaBase.
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(riga, Costanti.PIANIFICAZIONE_PAI)))
				dbrPai.put(Costanti.PIANIFICAZIONE_PAI, CostantiAgendaBase.getPianificazioneVuota());
			dbc.writeRecord(dbrPai);
		}
	}

	/** gli obiettivi della lista (gridObiettivi) sostituiscono quelli della scheda */
	private void scriviObiettivi(ISASConnection dbc, ISASRecord dbr, String nCartella, int idSkso) throws Exception {
		Vector righe = (Vector) dbr.get("gridObiettivi");
		if (righe == null)
			return;
		dbc.execSQL("DELETE FROM obiettivi_pai WHERE n_cartella = ? AND id_skso = ?", nCartella, idSkso);
		for (Object o : righe) {
			ISASRecord dbrObiettivo = dbc.newRecord("obiettivi_pai");
			dbrObiettivo.putHashtable(o instanceof ISASRecord ? ((ISASRecord) o).getHashtable() : (Map) o);
			dbrObiettivo.put("n_cartella", nCartella);
			dbrObiettivo.put("id_skso", idSkso);
			// selezionato defaults to "S" only when the row does not bring it.
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(dbrObiettivo, "selezionato")))
				dbrObiettivo.put("selezionato", "S");
			dbc.writeRecord(dbrObiettivo);
		}
	}

	/**
	 * Operatori coinvolti della scheda letti da recuperaQueryKeySksoMMG: il medico di medicina
	 * generale (tipo 99) e l'operatore della prima visita, nel distretto della scheda.
	 */
	private void aggiornaOperatoriCoinvolti(ISASConnection dbc, String nCartella, String idSkso) throws Exception {
		RMSkSOOpCoinvoltiBaseEJB opCoinvolti = new RMSkSOOpCoinvoltiBaseEJB();
		ISASRecord dbrSkso = dbc.readRecord(opCoinvolti.recuperaQueryKeySksoMMG(nCartella, idSkso));
		// Type "99" is the general practitioner, whose code comes from cod_med.
		scriviOperatoreCoinvolto(dbc, opCoinvolti, nCartella, idSkso, "99", ISASUtil.getValoreStringa(dbrSkso, "cod_med"), dbrSkso);
		scriviOperatoreCoinvolto(dbc, opCoinvolti, nCartella, idSkso, ISASUtil.getValoreStringa(dbrSkso, "pv_tp_operatore"),
				ISASUtil.getValoreStringa(dbrSkso, "pv_cod_operatore"), dbrSkso);
	}

	private void scriviOperatoreCoinvolto(ISASConnection dbc, RMSkSOOpCoinvoltiBaseEJB opCoinvolti, String nCartella, String idSkso,
			String tipoOperatore, String codOperatore, ISASRecord dbrSkso) throws Exception {
		// A missing type or code writes nothing and leaves any existing row unchanged.
		if (!ISASUtil.valida(tipoOperatore) || !ISASUtil.valida(codOperatore))
			return;
		// There is one row per operator type. If the code already matches, nothing is written.
		// Otherwise the code and district are overwritten, and new rows start with extra and
		// no_alert set to "N".
		ISASRecord dbrOp = dbc.readRecord(opCoinvolti.recuperaQueryKey(nCartella, idSkso, tipoOperatore, true));
		if (dbrOp == null) {
			dbrOp = dbc.newRecord("rm_skso_op_coinvolti");
			dbrOp.put("n_cartella", nCartella);
			dbrOp.put("id_skso", idSkso);
			dbrOp.put("tipo_operatore", tipoOperatore);
			dbrOp.put("extra", "N");
			dbrOp.put("no_alert", "N");
		} else if (codOperatore.equals(ISASUtil.getValoreStringa(dbrOp, "cod_operatore"))) {
			return;
		}
		dbrOp.put("cod_operatore", codOperatore);
		dbrOp.put("cod_distretto", ISASUtil.getValoreStringa(dbrSkso, "cod_distretto"));
		dbc.writeRecord(dbrOp);
	}

	/** il primo accesso (interv) della cartella successivo alla data (aaaa-mm-gg), null se non ce ne sono */
	public ISASRecord esisteAccessoDopo(myLogin mylogin, Hashtable<String, String> h) throws Exception {
		String punto = ver + "esisteAccessoDopo ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// data must already be yyyy-mm-dd, or valueOf throws. Only accesses strictly after
			// that day count, earliest first.
			return dbc.readRecord("SELECT * FROM interv WHERE int_cartella = ? AND int_data_prest > ? ORDER BY int_data_prest",
					numero(h.get("n_cartella")), java.sql.Date.valueOf(h.get("data")));
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	private static Integer numero(String valore) {
		// A null value throws NullPointerException; a non-numeric one throws
		// NumberFormatException.
		return Integer.valueOf(valore.trim());
	}
}
