/*
 * Home-care event for the second record layout, holding AssistenzaTracciato2 records and printing
 * them as a semicolon-separated table under a fixed header.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class FlsAssDomTracciato2 extends FlsEvent implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;
	
	private AssistenzaTracciato2[] assistenza;

	public FlsAssDomTracciato2() {
		super();
		assistenza = null;
	}

	public void setAssistenza(AssistenzaTracciato2[] assistenza) {
		this.assistenza = assistenza;
	}

	public AssistenzaTracciato2[] getAssistenza() {
		return assistenza;
	}
	
	/**
	 * Same shape as the first layout's to_String: header, then one newline-terminated line per
	 * record, header only when the array is null. The header also lists follow-up columns
	 * (accesses, operator and service type, start and end dates, reasons) and repeats the names
	 * Data and Motivazione, so columns must be matched by position, not by name.
	 */
	public String to_String (){
		String ret= "Tipo;Identificativo Univoco;Codice Regione;Codice ASL;data;Data;motivo;Conferma Precedente;Prevalente;Concomitante;"+
					"Autonomia;Grado Mobilita;Supporto Sociale;Rischio Infettivo;Broncorespirazione-Drenaggio Posturale;Ossigeno Terapia;"+
					"Ventiloterapia;Tracheostomia;Gestione Stomia;Elimi UrinariaIntestinale;Alter Ritmo Sonno Veglia;Int Edu Terapeutica;"+
					"Cura Ulcere Cutanee 1° e 2° Grado;Cura Ulcere Cutanee 3° e 4° Grado;Prelievi Venosi Non Occ;ECG;Telemetria;Ter Sottocut Intra Musc Infus;"+
					"Gestione Catetere;Trasfusioni;Controllo Dolore;Assist Stato Terminale Onc;Assist Stato Terminale Non Onc;Supervisione Continua;Assistenza IADL;"+
					"Assistenza ADL;Supporto Care Giver;Neurologico;Ortopedico;Di Mantenimento;Cognitivi;Comportamentali;Assistita;Enterale;Parenterale;"+
					"Numero Accessi;Data Accesso;Tipo Operatore;Tipo Prestazione;Numero Prestazioni;Data Inizio;Data Fine;Motivazione;"+
					"Data AD;Motivazione\n";
		
		if (assistenza != null){
			for (int i=0;i<assistenza.length;i++){
				ret=ret+assistenza[i].to_String()+"\n";
			}
		}
		
		return ret;
	}

}
