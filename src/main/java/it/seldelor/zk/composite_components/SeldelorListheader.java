package it.seldelor.zk.composite_components;

import org.zkoss.zul.Listheader;

/**
 * Colonna di una SeldelorListbox: db_name e' la chiave della riga mostrata,
 * column_type/column_editable dicono al renderer se e con quale editor rendere la cella
 * modificabile; contentSclass/contentStyle si applicano alle celle della colonna.
 */
public class SeldelorListheader extends Listheader {

	private static final long serialVersionUID = 1L;

	private String db_name;
	/**
	 * Cells are read-only unless the zul sets column_editable.
	 */
	private boolean column_editable = false;
	/**
	 * A setter call with null is read back as "" by getColumn_type.
	 */
	private String column_type = "";
	private String contentSclass;
	private String contentStyle;

	public SeldelorListheader() {
		super();
	}

	/**
	 * Falls back to the header id, so the id can name the row key directly.
	 */
	public String getDb_name() {
		return db_name != null ? db_name : getId();
	}

	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	public boolean isColumn_editable() {
		return column_editable;
	}

	public void setColumn_editable(boolean column_editable) {
		this.column_editable = column_editable;
	}

	/**
	 * Mai null: "" quando non indicato.
	 */
	public String getColumn_type() {
		return column_type == null ? "" : column_type;
	}

	public void setColumn_type(String column_type) {
		this.column_type = column_type;
	}

	public String getContentSclass() {
		return contentSclass;
	}

	public void setContentSclass(String contentSclass) {
		this.contentSclass = contentSclass;
	}

	public String getContentStyle() {
		return contentStyle;
	}

	public void setContentStyle(String contentStyle) {
		this.contentStyle = contentStyle;
	}
}
