package it.pisa.seldelor.AsterLogin.util;

/**
 * Gestore di identificativi monouso: dato un identificativo restituisce le credenziali
 * (utente, password) a cui era stato associato.
 */
public interface GestoreId {

	String[] prendiID(String id) throws Exception;
}
