/*
 * Holds the events of one care record, namely one intake plus optional arrays of reassessments,
 * deliveries, suspensions and closures, and flattens them into semicolon-separated text. Each
 * event type is written on its own line and padded with empty fields so its values land in a fixed
 * column band of a shared layout.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class EventiTracciato2 implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	/**
	 * Required by to_String, which calls it without a null check; the arrays may stay null and are
	 * then skipped.
	 */
	private PresaInCaricoTracciato2 presaInCarico;
	private Rivalutazione[] rivalutazione;
	private Erogazione[] erogazione;
	private Sospensione[] sospensione;
	private Conclusione[] conclusione;
	
	public EventiTracciato2() {
		super();
		presaInCarico = null;
		rivalutazione = null;
		erogazione = null;
		sospensione = null;
		conclusione = null;
	}

	public PresaInCaricoTracciato2 getPresaInCarico() {
		return presaInCarico;
	}

	public void setPresaInCarico(PresaInCaricoTracciato2 presaInCarico) {
		this.presaInCarico = presaInCarico;
	}

	public Rivalutazione[] getRivalutazione() {
		return rivalutazione;
	}

	public void setRivalutazione(Rivalutazione[] rivalutazione) {
		this.rivalutazione = rivalutazione;
	}

	public Sospensione[] getSospensione() {
		return sospensione;
	}

	public void setSospensione(Sospensione[] sospensione) {
		this.sospensione = sospensione;
	}
	
	
	public Erogazione[] getErogazione() {
		return erogazione;
	}

	public void setErogazione(Erogazione[] erogazione) {
		this.erogazione = erogazione;
	}

	public Conclusione[] getConclusione() {
		return conclusione;
	}

	public void setConclusione(Conclusione[] conclusione) {
		this.conclusione = conclusione;
	}

	
	/**
	 * Rows come out grouped by type in the order intake, reassessments, deliveries, suspensions,
	 * closures, not by date; a null or empty array adds no rows.
	 */
	public String to_String (){
		String ret="";
		ret = presaInCarico.to_String();
		for (int i=0; i<50;i++){
			ret = ret + ";";
		}
		ret = ret + "\n";
		
		if (rivalutazione !=null){
			for (int i=0; i < rivalutazione.length; i++){
				ret=ret+";;;;;";
				ret = ret + rivalutazione[i].to_String();
				for (int j=0; j<10;j++){
					ret = ret + ";";
				}
				ret = ret + "\n";
			}
		}
		
		if (erogazione !=null){
			for (int i=0; i < erogazione.length; i++){
				// With 45 leading semicolons the first delivery value falls in field 46, after the
				// bands used by the earlier event types.
				for (int j=0; j<45;j++){
					ret = ret + ";";
				}
				ret = ret + erogazione[i].to_String();
				for (int j=0; j<4;j++){
					ret = ret + ";";
				}
				ret = ret + "\n";
			}
		}
		
		if (sospensione !=null){
			for (int i=0; i < sospensione.length; i++){
				for (int j=0; j<50;j++){
					ret = ret + ";";
				}
				ret = ret + sospensione[i].to_String();
				for (int j=0; j<1;j++){
					ret = ret + ";";
				}
				ret = ret + "\n";
			}
		}
		
		if (conclusione != null){
			for (int i=0; i < conclusione.length; i++){
				for (int j=0; j<53;j++){
					ret = ret + ";";
				}
				ret = ret + conclusione[i].to_String();
				ret = ret + "\n";
			}
		}
		
		return ret;
	}

}
