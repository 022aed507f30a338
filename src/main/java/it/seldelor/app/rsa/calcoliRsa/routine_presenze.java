package it.seldelor.app.rsa.calcoliRsa;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Giorni di presenza dei ricoveri RSA.
 * <p>
 * I giorni della settimana sono numerati 1 = lunedi' ... 7 = domenica (la numerazione di
 * giorno_sett in rsa_posti_istituto e rsa_giorni_istituto). Il piano presenze di un ricovero
 * semiresidenziale (zk_rsa_piano_presenze) ha una riga per piano (prog_piano) valida da
 * data_inizio a data_fine (nulla = aperto) con una colonna per giorno (lunedi ... domenica) che
 * vale 'S' nei giorni di frequenza.
 * <p>
 * Giorni di ricovero: dal giorno di ingresso al giorno prima della dimissione (il giorno di
 * dimissione non si conta; ricovero aperto: fino a oggi compreso). Nei ricoveri residenziali
 * (tipo istituto "1") conta ogni giorno tolte le assenze (zk_rsa_assenze_resid, periodi da
 * data_inizio a data_fine, nulla = aperta); negli altri contano i giorni del piano tolte le
 * assenze rilevate (zk_rsa_rilev_assenze.ril_data_assenza).
 */
public class routine_presenze extends GenericConnectionEJB {

	/**
	 * Institute type of the residential ricoveri; any other type, or null, uses the attendance
	 * plan.
	 */
	public static final String TIPO_IST_RES = "1";

	/**
	 * Index 0 is Monday, matching DayOfWeek.getValue() - 1 and the plan's column order; keep both
	 * in step.
	 */
	private static final String[] GIORNI = { "lunedi", "martedi", "mercoledi", "giovedi", "venerdi", "sabato", "domenica" };
	private static final String[] DESCR_GIORNI = { "Lunedi'", "Martedi'", "Mercoledi'", "Giovedi'", "Venerdi'", "Sabato", "Domenica" };

	/**
	 * Tutti i giorni della settimana: numero ("1".."7") -> nome del giorno.
	 */
	public Hashtable tuttiGiorni() {
		return getHashIntToGiorni();
	}

	/**
	 * Numero del giorno ("1".."7") -> nome del giorno (colonna del piano).
	 */
	public Hashtable getHashIntToGiorni() {
		Hashtable h = new Hashtable();
		for (int i = 0; i < GIORNI.length; i++)
			h.put((i + 1) + "", GIORNI[i]);
		return h;
	}

	/**
	 * Numero del giorno ("1".."7") -> descrizione da mostrare.
	 */
	public Hashtable getHashTraduzioni() {
		Hashtable h = new Hashtable();
		for (int i = 0; i < DESCR_GIORNI.length; i++)
			h.put((i + 1) + "", DESCR_GIORNI[i]);
		return h;
	}

	/**
	 * Giorni della settimana dei piani presenze del ricovero ancora validi (data_fine nulla o non
	 * passata): numero -> nome del giorno.
	 */
	public Hashtable getGiorniPiano(ISASConnection dbc, String nCartella, String nRicovero) throws Exception {
		Hashtable h = new Hashtable();
		LocalDate oggi = LocalDate.now();
		Vector<Piano> piani = leggiPiani(dbc, nCartella, nRicovero);
		for (int i = 0; i < piani.size(); i++) {
			Piano p = piani.get(i);
			// Only the end date is checked: a plan that starts in the future still adds its days.
			if (p.fine == null || !p.fine.isBefore(oggi))
				for (int g = 1; g <= 7; g++)
					if (p.giorni[g - 1])
						h.put(g + "", GIORNI[g - 1]);
		}
		return h;
	}

	/**
	 * Giorni pianificati nel periodo (estremi compresi), anno ("yyyy") -> numero di giorni; gli
	 * anni senza giorni pianificati mancano.
	 */
	public Hashtable getGiorniDaPianoXAnno(ISASConnection dbc, String nCartella, String nRicovero, String dataInizio, String dataFine) throws Exception {
		Hashtable h = new Hashtable();
		Vector<Piano> piani = leggiPiani(dbc, nCartella, nRicovero);
		LocalDate fine = leggiData(dataFine);
		// Both ends included; a start after the end gives an empty table. Example: a Monday to
		// Friday plan from 30/12/2023 to 02/01/2024 gives {"2024"=2}, as 30 and 31 December fall
		// on a weekend.
		for (LocalDate d = leggiData(dataInizio); !d.isAfter(fine); d = d.plusDays(1)) {
			if (pianificato(piani, d)) {
				String anno = d.getYear() + "";
				int n = h.containsKey(anno) ? ((Integer) h.get(anno)).intValue() : 0;
				h.put(anno, Integer.valueOf(n + 1));
			}
		}
		return h;
	}

	/**
	 * Giorni di presenza del ricovero (vedi la descrizione della classe).
	 */
	public int calcolaTotGiorniRicovero(ISASConnection dbc, String nCartella, String nRicovero, String dataRicovero, String dataDimissione, String tipoIstituto) throws Exception {
		LocalDate inizio = leggiData(dataRicovero);
		// Example: entry 10/03 and discharge 13/03 count 10, 11 and 12, so 3 days; a discharge on
		// the entry day counts 0.
		LocalDate fine = (dataDimissione == null || dataDimissione.trim().equals("")) ? LocalDate.now() : leggiData(dataDimissione).minusDays(1);
		boolean residenziale = TIPO_IST_RES.equals(tipoIstituto == null ? null : tipoIstituto.trim());
		// Only the data of the chosen branch is read; the others stay null and are never touched.
		Vector<Piano> piani = residenziale ? null : leggiPiani(dbc, nCartella, nRicovero);
		Vector<LocalDate[]> assenze = residenziale ? leggiAssenzeResid(dbc, nCartella, nRicovero) : null;
		Set<LocalDate> assenzeRilevate = residenziale ? null : leggiAssenzeRilevate(dbc, nCartella, nRicovero);
		int gg = 0;
		for (LocalDate d = inizio; !d.isAfter(fine); d = d.plusDays(1)) {
			if (residenziale) {
				if (!inPeriodo(assenze, d))
					gg++;
			} else if (pianificato(piani, d) && !assenzeRilevate.contains(d)) {
				gg++;
			}
		}
		LOG.debug("calcolaTotGiorniRicovero cartella=" + nCartella + " ricovero=" + nRicovero + " giorni=" + gg);
		return gg;
	}

	private static class Piano {
		LocalDate inizio;
		LocalDate fine;
		boolean[] giorni = new boolean[7];
	}

	/**
	 * True if any plan covers the day and flags its weekday; overlapping plans still count the day
	 * once.
	 */
	private boolean pianificato(Vector<Piano> piani, LocalDate d) {
		for (int i = 0; i < piani.size(); i++) {
			Piano p = piani.get(i);
			if ((p.inizio == null || !d.isBefore(p.inizio)) && (p.fine == null || !d.isAfter(p.fine))
					&& p.giorni[d.getDayOfWeek().getValue() - 1])
				return true;
		}
		return false;
	}

	private boolean inPeriodo(Vector<LocalDate[]> periodi, LocalDate d) {
		for (int i = 0; i < periodi.size(); i++) {
			LocalDate[] p = periodi.get(i);
			// Both ends included; a null end leaves the period open on that side.
			if ((p[0] == null || !d.isBefore(p[0])) && (p[1] == null || !d.isAfter(p[1])))
				return true;
		}
		return false;
	}

	/**
	 * n_cartella and n_ricovero must be numeric after trim, or parsing throws. Closing the
	 * statement also closes its ResultSet.
	 */
	private Vector<Piano> leggiPiani(ISASConnection dbc, String nCartella, String nRicovero) throws Exception {
		Vector<Piano> v = new Vector<Piano>();
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(
				"SELECT * FROM zk_rsa_piano_presenze WHERE n_cartella = ? AND n_ricovero = ? ORDER BY prog_piano");
		try {
			ps.setLong(1, Long.parseLong(nCartella.trim()));
			ps.setLong(2, Long.parseLong(nRicovero.trim()));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Piano p = new Piano();
				p.inizio = data(rs.getDate("data_inizio"));
				p.fine = data(rs.getDate("data_fine"));
				for (int g = 0; g < 7; g++)
					p.giorni[g] = "S".equalsIgnoreCase(rs.getString(GIORNI[g]));
				v.add(p);
			}
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	private Vector<LocalDate[]> leggiAssenzeResid(ISASConnection dbc, String nCartella, String nRicovero) throws Exception {
		Vector<LocalDate[]> v = new Vector<LocalDate[]>();
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(
				"SELECT data_inizio, data_fine FROM zk_rsa_assenze_resid WHERE n_cartella = ? AND n_ricovero = ?");
		try {
			ps.setLong(1, Long.parseLong(nCartella.trim()));
			ps.setLong(2, Long.parseLong(nRicovero.trim()));
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				v.add(new LocalDate[] { data(rs.getDate(1)), data(rs.getDate(2)) });
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	private Set<LocalDate> leggiAssenzeRilevate(ISASConnection dbc, String nCartella, String nRicovero) throws Exception {
		Set<LocalDate> s = new HashSet<LocalDate>();
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(
				"SELECT ril_data_assenza FROM zk_rsa_rilev_assenze WHERE n_cartella = ? AND n_ricovero = ?");
		try {
			ps.setLong(1, Long.parseLong(nCartella.trim()));
			ps.setLong(2, Long.parseLong(nRicovero.trim()));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Rows without a date are skipped.
				LocalDate d = data(rs.getDate(1));
				if (d != null)
					s.add(d);
			}
			rs.close();
		} finally {
			ps.close();
		}
		return s;
	}

	private static LocalDate data(Date d) {
		return (d == null) ? null : d.toLocalDate();
	}

	/**
	 * Data da "yyyy-mm-dd" o "yyyy/mm/dd" (anche seguita dall'ora) o "dd/mm/yyyy".
	 */
	static LocalDate leggiData(String s) {
		String t = s.trim();
		// Drops a trailing time, as in "2024-03-15 00:00:00".
		if (t.length() > 10)
			t = t.substring(0, 10);
		// A separator at position 2 means day first, and it may be '/' or '-', so "15-03-2024" is
		// read as well.
		if (t.length() == 10 && (t.charAt(2) == '/' || t.charAt(2) == '-'))
			return LocalDate.of(Integer.parseInt(t.substring(6, 10)), Integer.parseInt(t.substring(3, 5)), Integer.parseInt(t.substring(0, 2)));
		// Year first; the characters at positions 4 and 7 are not checked.
		return LocalDate.of(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(5, 7)), Integer.parseInt(t.substring(8, 10)));
	}
}
