package it.pisa.seldelor.comune;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/*
 * STAND-IN for the municipal population registry (anagrafe comunale), an outside service that
 * can't be reached here. It answers from the people it holds in a small data file: the classpath
 * resource /stubs/anagrafe_comunale.csv, or the file named by the system property
 * "stubs.anagrafe.comunale". One person per line, ";" separated, first non-comment line = column
 * names; the column "zona" is the zone the registry serves, "famiglia" the family group.
 */
public class InterrogazioneComuneFile implements InterrogazioneComune {

	public static final String RISORSA = "/stubs/anagrafe_comunale.csv";
	public static final String PROPRIETA = "stubs.anagrafe.comunale";

	private final String zona;
	private final Vector<Hashtable<String, String>> persone = new Vector<Hashtable<String, String>>();

	public InterrogazioneComuneFile(String zona) throws Exception {
		this.zona = zona;
		for (Hashtable<String, String> p : leggiFile(RISORSA, PROPRIETA))
			if (zona.equals(p.get("zona")))
				persone.add(p);
	}

	/** the data hold people of the zone */
	public boolean isServita() {
		return !persone.isEmpty();
	}

	public Vector getAnagrafiche(String nome, String cognome, String matricola, String codFisc, java.util.Date nascita, String modo, int start, int stop) throws Exception {
		String dataNascita = nascita == null ? null : new java.sql.Date(nascita.getTime()).toString();
		Vector<Hashtable<String, String>> trovate = new Vector<Hashtable<String, String>>();
		for (Hashtable<String, String> p : persone) {
			if (confronta(p.get("nome"), nome, modo) && confronta(p.get("cognome"), cognome, modo)
					&& confronta(p.get("afisc"), codFisc, "u") && confronta(p.get("datans"), dataNascita, "u"))
				trovate.add(copia(p));
		}
		// nobody found: an empty answer (callers read the first element as the person)
		return trovate.isEmpty() ? new Vector() : pagina(trovate, start, stop);
	}

	public Object getFamigliaByCodiceFiscale(String codFisc) throws Exception {
		Vector<Hashtable<String, String>> famiglia = new Vector<Hashtable<String, String>>();
		String gruppo = null;
		for (Hashtable<String, String> p : persone)
			if (codFisc != null && codFisc.equalsIgnoreCase(p.get("afisc")))
				gruppo = p.get("famiglia");
		if (gruppo != null)
			for (Hashtable<String, String> p : persone)
				if (gruppo.equals(p.get("famiglia")))
					famiglia.add(copia(p));
		return famiglia;
	}

	/**
	 * valore soddisfa il filtro: filtro vuoto = sempre; modo "i" inizia per, "c" contiene,
	 * altrimenti uguale; senza distinzione di maiuscole
	 */
	public static boolean confronta(String valore, String filtro, String modo) {
		if (filtro == null || filtro.trim().equals(""))
			return true;
		if (valore == null)
			return false;
		String v = valore.trim().toUpperCase();
		String f = filtro.trim().toUpperCase();
		if ("i".equals(modo))
			return v.startsWith(f);
		if ("c".equals(modo))
			return v.contains(f);
		return v.equals(f);
	}

	/** at most stop rows from start (0-based), followed by the paging Hashtable, as ISASCursor.paginate */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Vector pagina(Vector trovate, int start, int stop) {
		Vector v = new Vector();
		int da = Math.max(start, 0);
		long fine = Math.min((long) trovate.size(), (long) da + Math.max(stop, 0));
		for (int i = da; i < fine; i++)
			v.add(trovate.get(i));
		Hashtable meta = new Hashtable();
		meta.put("dimension", Integer.valueOf(trovate.size()));
		meta.put("currentRecord", Integer.valueOf(da));
		v.add(meta);
		return v;
	}

	private static Hashtable<String, String> copia(Hashtable<String, String> p) {
		Hashtable<String, String> h = new Hashtable<String, String>(p);
		h.remove("zona");
		h.remove("famiglia");
		return h;
	}

	/**
	 * Reads a ";" separated data file: the file named by the system property proprieta, else the
	 * classpath resource; "#" lines are comments, the first other line names the columns, empty
	 * values are left out of the row.
	 */
	public static Vector<Hashtable<String, String>> leggiFile(String risorsa, String proprieta) throws Exception {
		Vector<Hashtable<String, String>> righe = new Vector<Hashtable<String, String>>();
		String file = System.getProperty(proprieta);
		InputStream in = file != null ? new FileInputStream(file) : InterrogazioneComuneFile.class.getResourceAsStream(risorsa);
		if (in == null)
			return righe;
		BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String[] colonne = null;
			String riga;
			while ((riga = br.readLine()) != null) {
				if (riga.trim().equals("") || riga.startsWith("#"))
					continue;
				String[] valori = riga.split(";", -1);
				if (colonne == null) {
					colonne = valori;
					continue;
				}
				Hashtable<String, String> h = new Hashtable<String, String>();
				for (int i = 0; i < colonne.length && i < valori.length; i++)
					if (!valori[i].trim().equals(""))
						h.put(colonne[i].trim(), valori[i].trim());
				righe.add(h);
			}
		} finally {
			br.close();
		}
		return righe;
	}
}
