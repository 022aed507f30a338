/*
 * Home-care event for the first record layout: an array of assistance records that to_String turns
 * into a semicolon-separated table. As a FlsEvent subclass it also carries the four inherited
 * Vector fields.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class FlsAssDomTracciato1 extends FlsEvent implements Serializable {
	
	private static final long serialVersionUID = -3189289008409427881L;
	
	private AssistenzaTracciato1[] assistenza;
	
	public FlsAssDomTracciato1() {
		super();
		assistenza = null;
	}

	public void setAssistenza(AssistenzaTracciato1[] assistenza) {
		this.assistenza = assistenza;
	}

	public AssistenzaTracciato1[] getAssistenza() {
		return assistenza;
	}
	/**
	 * Output is one header line of column names followed by one line per record, each built by the
	 * record's own to_String and ended with a newline; a null array yields the header alone. The
	 * header only lines up if its column order matches what each record prints, so edits to either
	 * side need to keep that order aligned.
	 */
	public String to_String (){
		String ret="Tipo;Identificativo Univoco;Anno Nascita;Genere;Cittadinanza;Stato Civile;Regione;"+
		 "ASL;Comune;Stato Estero;Nucleo Familiare;Assistente Non Familiare;Codice Regione;Codice ASL;Data;"+
		 "Soggetto richiedente;Prevalente;Concomitante;"+
		 "Data;Autonomia;Grado Mobilita;Supporto Sociale;Rischio Infettivo;"+
		 "Broncorespirazione / Drenaggio Postural;Ossigeno Terapia;Ventiloterapia;Tracheostomia;Gestione Stomia;"+
		 "Elimi Urinaria Intestinale;Alter Ritmo Sonno Veglia;Int Edu Terapeutica;Cura Ulcere Cutanee 1° e 2° Grado;"+
		 "Cura Ulcere Cutanee 3° e 4° Grado;Prelievi Venosi Non Occ;ECG;Telemetria;Ter Sottocut Intra Musc Infus;"+
		 "Gestione Catetere;Trasfusioni;Controllo Dolore;"+
		 "Assist Stato Terminale Onc;Assist Stato Terminale Non Onc;"+
		 "Supervisione Continua;Assistenza IADL;Assistenza ADL;Supporto Care Giver;Neurologico;Ortopedico;Di Mantenimento;Cognitivi;"+
		 "Comportamentali;Assistita;Enterale;Parenterale\n";
		
		if (assistenza != null){
			for (int i=0;i<assistenza.length;i++){
				ret=ret+assistenza[i].to_String()+"\n";
			}
		}
		
		return ret;
	}

}
