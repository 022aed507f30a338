package it.seldelor.app.sinssnt.bean.nuovi;

/**
 * Una voce a spunta della scala dei bisogni da stampare: chiave dell'etichetta, colonna della
 * tabella e, per le colonne a piu' valori, il valore che rende la voce spuntata (null quando basta
 * che la colonna sia valorizzata).
 */
public class InfoCheck {

	private String label;
	private String dbName;
	private String valueDb;

	public InfoCheck(String label, String dbName) {
		// Without valueDb the item counts as checked whenever the column has a value.
		this(label, dbName, null);
	}

	public InfoCheck(String label, String dbName, String valueDb) {
		this.label = label;
		this.dbName = dbName;
		this.valueDb = valueDb;
	}

	public String getLabel() {
		return label;
	}

	public String getDbName() {
		return dbName;
	}

	public String getValueDb() {
		return valueDb;
	}
}
