/*
 * Value holder pairing one function key and its description with the service keys granted under
 * it; ManagerChiaviISAS creates these and prints one insert per service key.
 */
package it.seldelor.app.sinssnt.util;

class InfoChiaveIsas {

	String isasKFunk = "";
	String descrizioneKFunk = "";
	String[] listIsasKserv = {};

	public InfoChiaveIsas( String isasKFunk, String descrizioneKFunk, String[] listaKServ ) {
		super();
		this.isasKFunk = isasKFunk;
		this.descrizioneKFunk = descrizioneKFunk;
		this.listIsasKserv = listaKServ;
	}

	public String getIsasKFunk() {
		return isasKFunk;
	}

	public String getDescrizioneKFunk() {
		return descrizioneKFunk;
	}

	public String[] getListIsasKserv() {
		return listIsasKserv;
	}

}
