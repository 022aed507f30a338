package it.insielmercato.anagraficaHL7.model;

import java.util.Comparator;

/*
 * STAND-IN for one answer of the regional HL7 patient registry client (an outside library that
 * can't be had here): the patient, and the local folder number the caller may set. Natural order:
 * surname, name, birth date; nCartellaOrder orders by the local folder number.
 */
public class QueryResponse implements Comparable<QueryResponse> {

	private final Assistito assistito;
	private int nCartella = 0;

	public QueryResponse(Assistito assistito) {
		this.assistito = assistito;
	}

	public Assistito getAssistito() {
		return assistito;
	}

	public int getNCartella() {
		return nCartella;
	}

	public void setNCartella(int nCartella) {
		this.nCartella = nCartella;
	}

	public int compareTo(QueryResponse o) {
		int c = valore(this, "cognome").compareTo(valore(o, "cognome"));
		if (c == 0)
			c = valore(this, "nome").compareTo(valore(o, "nome"));
		if (c == 0)
			c = valore(this, "datans").compareTo(valore(o, "datans"));
		return c;
	}

	private static String valore(QueryResponse r, String col) {
		String v = r.assistito.getDato(col);
		return v == null ? "" : v;
	}

	public static class nCartellaOrder implements Comparator<QueryResponse> {
		public int compare(QueryResponse a, QueryResponse b) {
			return Integer.compare(a.nCartella, b.nCartella);
		}
	}
}
