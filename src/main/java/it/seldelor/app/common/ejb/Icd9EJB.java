package it.seldelor.app.common.ejb;

/**
 * Diagnosi ICD9 (tabella icd9: cd_diag, diagnosi): ricerca di Icd9SearchCtrl e form Icd9FormCtrl (permesso ICD9).
 */
public class Icd9EJB extends TabellaCodiceBaseEJB {

	public Icd9EJB() {
		// All behaviour is inherited; only the table and column names are supplied here.
		super("Icd9EJB", "icd9", "cd_diag", "diagnosi", "cd_diag");
	}
}
