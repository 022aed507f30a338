package it.pisa.seldelor.merge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Motore di fusione dei modelli di stampa (file *.fo, testo XSL-FO in UTF-8).
 * <p>
 * Il modello e' diviso in sezioni con nome. Una sezione comincia con una riga che contiene solo
 * il marcatore
 * <pre>
 *   &lt;!--sezione:nome--&gt;
 * </pre>
 * e finisce dove comincia la successiva (o alla fine del file); il testo prima del primo
 * marcatore non appartiene a nessuna sezione e non viene mai scritto. Le righe dei marcatori non
 * finiscono nel documento.
 * <p>
 * L'EJB di stampa accoda le sezioni nell'ordine in cui servono: {@link #write(String)} accoda la
 * sezione cosi' com'e', {@link #writeSostituisci(String, Hashtable)} la accoda dopo aver sostituito
 * ogni segnaposto con il valore della tabella (le chiavi comprendono i '#', es. "#data_stampa#").
 * I valori sono scritti con i caratteri speciali XML (&amp;, &lt;, &gt;) codificati, perche' il
 * documento e' XSL-FO. Una sezione assente o un segnaposto senza valore non sono errori: la
 * sezione assente e' saltata, il segnaposto senza valore resta com'e'.
 * {@link #close()} chiude il documento (le scritture successive sono ignorate) e {@link #get()}
 * restituisce il testo fuso in byte UTF-8.
 */
public class mergeDocument {

	private static final Log LOG = LogFactory.getLog(mergeDocument.class);

	public static final String INIZIO_MARCATORE = "<!--sezione:";
	public static final String FINE_MARCATORE = "-->";

	private final String nomeModello;
	private final Map<String, String> sezioni = new LinkedHashMap<String, String>();
	private final StringBuilder documento = new StringBuilder();
	private String path;
	private boolean chiuso = false;

	/**
	 * Legge il modello dal file indicato (percorso completo). Il percorso del documento vale,
	 * finche' non si chiama setPath, la cartella del modello.
	 * @param nomeModello percorso del file .fo
	 * @param tipoStampa tipo di stampa del chiamante (i chiamanti passano 1): il documento prodotto
	 *   e' sempre il testo del modello fuso, la resa in PDF avviene a valle
	 */
	public mergeDocument(String nomeModello, int tipoStampa) throws IOException {
		this.nomeModello = nomeModello;
		File f = new File(nomeModello);
		String testo = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		leggiSezioni(testo);
		File dir = f.getAbsoluteFile().getParentFile();
		// Ends with the separator so a file name can be appended directly. It is null only when
		// the absolute model path has no parent.
		this.path = (dir == null) ? null : dir.getPath() + File.separator;
	}

	private void leggiSezioni(String testo) {
		String nome = null;
		StringBuilder corpo = new StringBuilder();
		// Handles both LF and CRLF files. Every kept line is re-joined with a single '\n', so CRLF
		// comes out as LF. Trailing empty lines are dropped by split.
		String[] righe = testo.split("\r?\n");
		for (int i = 0; i < righe.length; i++) {
			String riga = righe[i].trim();
			// Marker lines are trimmed before the test, so spaces around a marker are allowed.
			// Body lines keep their own spacing.
			if (riga.startsWith(INIZIO_MARCATORE) && riga.endsWith(FINE_MARCATORE)) {
				// A repeated section name replaces the earlier body.
				if (nome != null)
					sezioni.put(nome, corpo.toString());
				nome = riga.substring(INIZIO_MARCATORE.length(), riga.length() - FINE_MARCATORE.length()).trim();
				corpo = new StringBuilder();
			} else if (nome != null) {
				corpo.append(righe[i]).append('\n');
			}
		}
		// Stores the last section, which has no following marker to close it.
		if (nome != null)
			sezioni.put(nome, corpo.toString());
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Accoda la sezione cosi' com'e'.
	 */
	public void write(String sezione) {
		String corpo = leggiSezione(sezione);
		if (corpo != null)
			documento.append(corpo);
	}

	/**
	 * Accoda la sezione sostituendo ogni chiave della tabella con il suo valore.
	 */
	public void writeSostituisci(String sezione, Hashtable valori) {
		String corpo = leggiSezione(sezione);
		if (corpo == null)
			return;
		if (valori != null) {
			for (Enumeration e = valori.keys(); e.hasMoreElements();) {
				Object chiave = e.nextElement();
				String k = "" + chiave;
				// An empty key would make String.replace insert the value between every character,
				// so it is skipped.
				if (k.length() == 0)
					continue;
				// Keys are applied in the table's enumeration order. If an inserted value contains
				// a key handled later, that text is replaced too.
				corpo = corpo.replace(k, codificaXml("" + valori.get(chiave)));
			}
		}
		documento.append(corpo);
	}

	private String leggiSezione(String sezione) {
		if (chiuso) {
			LOG.warn("mergeDocument " + nomeModello + ": documento chiuso, sezione [" + sezione + "] ignorata");
			return null;
		}
		String corpo = sezioni.get(sezione);
		if (corpo == null)
			LOG.warn("mergeDocument " + nomeModello + ": sezione [" + sezione + "] assente nel modello");
		return corpo;
	}

	private static String codificaXml(String s) {
		if (s.indexOf('&') < 0 && s.indexOf('<') < 0 && s.indexOf('>') < 0)
			return s;
		// '&' is replaced first so the '&' of the "&lt;" and "&gt;" produced here is not encoded
		// again. Example: "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Chiude il documento: le scritture successive sono ignorate.
	 */
	public void close() {
		chiuso = true;
	}

	/**
	 * Il documento fuso fin qui, in byte UTF-8.
	 */
	public byte[] get() throws IOException {
		// Can be called before close and does not clear the buffer; each call returns everything
		// appended so far.
		return documento.toString().getBytes(StandardCharsets.UTF_8);
	}
}
