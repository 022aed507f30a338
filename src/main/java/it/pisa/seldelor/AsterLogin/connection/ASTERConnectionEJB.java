package it.pisa.seldelor.AsterLogin.connection;

import it.seldelor.app.common.connection.GenericConnectionEJB;

/**
 * Classe base dei filtri di login (Cohesion): le stesse connessioni di GenericConnectionEJB.
 */
public class ASTERConnectionEJB extends GenericConnectionEJB {

	public ASTERConnectionEJB() {
	}
}
