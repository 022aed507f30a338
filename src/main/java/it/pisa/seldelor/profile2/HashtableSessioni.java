package it.pisa.seldelor.profile2;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Archivio delle sessioni condiviso dalla JVM: associa a ogni login una chiave generata, con la
 * quale il login si ritrova in seguito.
 */
public class HashtableSessioni {

	private final ConcurrentHashMap<String, Sessione> sessioni = new ConcurrentHashMap<String, Sessione>();

	public HashtableSessioni() {
	}

	public String putSessione(myLogin ml) {
		// A new random UUID on every call, so logging in twice gives two separate sessions.
		String chiave = UUID.randomUUID().toString();
		sessioni.put(chiave, new Sessione(ml));
		return chiave;
	}

	public Sessione getSessione(String chiave) throws Exception {
		// ConcurrentHashMap rejects a null key, so null is treated as unknown and reported with
		// the same exception.
		Sessione s = (chiave == null ? null : sessioni.get(chiave));
		if (s == null)
			throw new Exception("Sessione sconosciuta: " + chiave);
		return s;
	}

	/** Una sessione registrata: il login a cui si riferisce. */
	public static class Sessione {
		private final myLogin login;

		Sessione(myLogin login) {
			this.login = login;
		}

		public myLogin getLogin() {
			return login;
		}
	}
}
