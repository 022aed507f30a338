package it.pisa.seldelor.isas2;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cursore sul risultato di una query: le righe sono lette tutte all'apertura, cosi' che la
 * dimensione sia nota prima di scorrerle.
 */
public class ISASCursor {

	/**
	 * All rows are held in memory from construction on; close does not release them.
	 */
	private Vector<ISASRecord> righe;
	private int corrente = -1;
	private boolean chiuso = false;

	ISASCursor(Vector<ISASRecord> righe) {
		this.righe = righe;
	}

	private void controlla() throws DBMisuseException {
		// After close every method except close throws.
		if (chiuso)
			throw new DBMisuseException("ISASCursor chiuso");
	}

	public Vector<ISASRecord> getAllRecord() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		// A copy of the list, so callers can change it without moving the cursor; the records
		// themselves are shared.
		return new Vector<ISASRecord>(righe);
	}

	public boolean next() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		// Past the last row the position stays at size, so further calls keep returning false.
		if (corrente < righe.size())
			corrente++;
		return corrente < righe.size();
	}

	public ISASRecord getRecord() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		// Null before the first next and after the last row.
		if (corrente < 0 || corrente >= righe.size())
			return null;
		return righe.get(corrente);
	}

	public int getDimension() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		return righe.size();
	}

	/**
	 * Una pagina di record: quelli da start (0-based) per al piu' stop righe, seguiti da una
	 * Hashtable con "dimension" (righe totali) e "currentRecord" (start).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector paginate(int start, int stop) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		Vector v = new Vector();
		int inizio = Math.max(start, 0);
		// stop is a count, not an end index: start 10 and stop 5 on 12 rows give rows 10 and 11,
		// then the table.
		int fine = Math.min(righe.size(), inizio + Math.max(stop, 0));
		for (int i = inizio; i < fine; i++)
			v.add(righe.get(i));
		Hashtable meta = new Hashtable();
		meta.put("dimension", Integer.valueOf(righe.size()));
		// Keeps start as given, even when it was negative and clamped to 0 above.
		meta.put("currentRecord", Integer.valueOf(start));
		v.add(meta);
		return v;
	}

	public void close() throws DBSQLException, DBMisuseException, ISASMisuseException {
		chiuso = true;
	}
}
