/*
 * Holds one patient record's data and the first error met while building an extraction for it.
 * Error state is a single code, puntoEccezione. It starts at -1, meaning no error, and the numeric
 * constants give its possible values. isEccezionePresente, getDescrizionePuntoEccezione and
 * toString all read that code to produce an error line. String getters turn null into an empty
 * string, while the date getters pass the stored value through ManagerDate.formattaDataIta.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.util.ManagerDate;

public class InfoAssistitoFlussiSiad {
	
	/**
	 * Error codes stored in puntoEccezione, numbered 1 to 13. Any code above zero counts as an
	 * error in isEccezionePresente.
	 */
	public static final int CTS_CODFISC_NON_PRESENTE                        = 1;
	public static final int CTS_NO_ANAGRAFICA_PRESENTE                      = 2;
	public static final int CTS_NO_ANAGRAFICA_COMUNE_RESIDENZA_NON_VALIDO   = 3;
	public static final int CTS_ERRORE_SU_VALUTAZIONE                       = 4;
	public static final int CTS_ERRORE_ECCEZIONE_TRACCIATO1                 = 5;
	public static final int CTS_ERRORE_ECCEZIONE_COPIA_RECORD_ANAGRAFICA    = 6;
	public static final int CTS_ERRORE_NELLA_COSTRUZIONE_NODO               = 7;
	public static final int CTS_RECORD_SCARTATO_NO_ID_SKSO                  = 8;
	public static final int CTS_RECORD_SCARTATO_ERRORE_NEI_DATI             = 9;
	public static final int CTS_RECORD_SCARTATO_MANCA_VALUTAZIONE           = 10;
	public static final int CTS_ERRORE_COSTRUZIONE_NODO_2					= 11;
	public static final int CTS_ERRORE_PAT_PREV_000     					= 12;
	public static final int CTS_ERRORE_PER_CASO_NON_CONCLUSO_SCARTATO		= 13;
	
	public static final String PAT_000 = "000";
	
	private String nCartella;
	private String idSkso;
	private String cognome;
	private String nome;
	private String codiceFiscale;
	private String descrizioneErrore;
	private String valutazioneEsistente;
	private String dataNascita;
	private String dataConclusione;
	
	/**
	 * noteEccezione is added to the message only for code CTS_ERRORE_ECCEZIONE_TRACCIATO1.
	 * puntoEccezione keeps -1 until setPuntoEccezione is called.
	 */
	private String noteEccezione = null;
	private int puntoEccezione = -1;
	private String dataPresacarico;
	
	/**
	 * tracciato1 is fixed by the constructor and has no setter.
	 */
	private boolean tracciato1 = false;
	private boolean caricatiDatiAnagrafici = false;
	



	public boolean isCaricatiDatiAnagrafici() {
		return caricatiDatiAnagrafici;
	}

	public void setCaricatiDatiAnagrafici(boolean caricatiDatiAnagrafici) {
		this.caricatiDatiAnagrafici = caricatiDatiAnagrafici;
	}

	public InfoAssistitoFlussiSiad(String nCartella,boolean tracciato1){
		this.nCartella = nCartella;
		this.tracciato1 = tracciato1;
	}

	public String getCodiceFiscale() {
		return codiceFiscale != null?codiceFiscale:"";
	}
	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}
	public String getDescrizioneErrore() {
		return descrizioneErrore;
	}
	public void setDescrizioneErrore(String descrizioneErrore) {
		this.descrizioneErrore = descrizioneErrore;
	}
	public String getnCartella() {
		return nCartella != null?nCartella:"";
	}
	
	public String getCognome() {
		return cognome != null?cognome:"";
	}
	public String getNome() {
		return nome != null?nome:"";
	}
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * The raw value is formatted on every read, so the setter should receive the unformatted date.
	 */
	public String getDataNascita() {
		return ManagerDate.formattaDataIta(dataNascita);
	}
	public void setDataNascita(String dataNascita) {
		this.dataNascita = dataNascita;
	}
	public String getNoteEccezione() {
		return noteEccezione;
	}
	public void setNoteEccezione(String noteEccezione) {
		this.noteEccezione = noteEccezione;
	}
	public void setPuntoEccezione(int puntoEccezione) {
		this.puntoEccezione = puntoEccezione;
	}

	/**
	 * Builds a one-line summary only when an error code is set; otherwise it prints a notice and
	 * returns an empty string. For example, cartella "123", cognome "Rossi", nome "Mario", no
	 * codice fiscale and code 1 give "Errore: 123 - Rossi - Mario -  - Non e' presente il codice
	 * fiscale ".
	 */
	public String toString(){
		String linee ="";
		if(isEccezionePresente()){
			String sep =" - ";
			// The inner isEccezionePresente test is always true here, so the "Errore: " prefix is
			// always added.
			linee = (isEccezionePresente()?"Errore: ":"")+
					getnCartella() +sep+
					getCognome()   +sep+
					getNome()      +sep+
					getCodiceFiscale()  + sep+
					getDescrizionePuntoEccezione();
		}
		else{
			System.out.println(" non ci sono eccezioni per la cartella>"+getnCartella());
		}
		
		return linee;
	}

	/**
	 * Maps puntoEccezione to a fixed Italian message. Codes 0, -1 and any unmapped value fall to
	 * default.
	 */
	public String getDescrizionePuntoEccezione() {
		String descrizione ="";
		switch (getPuntoEccezione()) {
			case CTS_ERRORE_COSTRUZIONE_NODO_2:                 descrizione = "Errore nella costruzione tracciato.";                                    break;
			case CTS_ERRORE_ECCEZIONE_COPIA_RECORD_ANAGRAFICA:  descrizione = "Errore nella copia dei dati anagrafici";								break;
			case CTS_CODFISC_NON_PRESENTE:                      descrizione = "Non e' presente il codice fiscale ";                                     break;
			case CTS_ERRORE_ECCEZIONE_TRACCIATO1:               descrizione = "Errore generico del tracciato: "; 
																// A null note is appended as the text "null" by
																// string concatenation.
																descrizione += getNoteEccezione();
																// The conclusion date is appended only if
																// ManagerDate.validaData accepts the formatted
																// value.
																if(ManagerDate.validaData(getDataConclusione()))
																	 descrizione += " Conlusione id Assistito: " + getDataConclusione();
																break;
			case CTS_ERRORE_NELLA_COSTRUZIONE_NODO:             descrizione = "CTS_ERRORE_NELLA_COSTRUZIONE_NODO";                                  	break;
			case CTS_NO_ANAGRAFICA_PRESENTE:                    descrizione = "Anagrafica mancante per l'assistito: "; 	
																			if(ManagerDate.validaData(getDataConclusione()))
																				 descrizione += " Conlusione: " + getDataConclusione();
																break;
			case CTS_NO_ANAGRAFICA_COMUNE_RESIDENZA_NON_VALIDO: descrizione = "Anagrafica non presente per l'assistito";                        	break;
			case CTS_ERRORE_SU_VALUTAZIONE:                     descrizione = "Scheda valutazione iniziale mancante";                              	break;
			case CTS_RECORD_SCARTATO_NO_ID_SKSO:                descrizione = "Non recuperata la Scheda SO";
																break;
			case CTS_RECORD_SCARTATO_ERRORE_NEI_DATI:           descrizione = "Errore in elaborazione per il record ";
																break; 
			case CTS_RECORD_SCARTATO_MANCA_VALUTAZIONE:         descrizione = "Non presente la prima valutazione. ";                                         break;
			case CTS_ERRORE_PAT_PREV_000:         				descrizione = "Diagnosi prevalente non inserita.";                                         break;
			case CTS_ERRORE_PER_CASO_NON_CONCLUSO_SCARTATO: 	descrizione = "Caso non concluso ";  
				                                                  break;
			default:                                            descrizione = "Nessun errore e' presente per l'assistito";                               break;
		}
		return descrizione;
	}

	/**
	 * Only positive codes count, so both the initial -1 and 0 mean no error.
	 */
	public boolean isEccezionePresente() {
		if(getPuntoEccezione() > 0){
			return true;
		}
		return false;
	}

	public String getValutazioneEsistente() {
		return valutazioneEsistente;
	}

	public int getPuntoEccezione() {
		return puntoEccezione;
	}

	public String getIdSkso() {
		return idSkso != null?idSkso:"";
	}

	public void setIdSkso(String idSkso) {
		this.idSkso = idSkso;
	}

	public boolean isTracciato1() {
		return tracciato1;
	}

	public String getDataPresacarico() {
		return ManagerDate.formattaDataIta(dataPresacarico);
	}

	public void setDataPresacarico(String dataPresacarico) {
		this.dataPresacarico = dataPresacarico;
	}

	public String getDataConclusione() {
		return ManagerDate.formattaDataIta(dataConclusione);
	}

	public void setDataConclusione(String dataConclusione) {
		this.dataConclusione = dataConclusione;
	}

}
