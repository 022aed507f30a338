package it.seldelor.util.report.jfreechart.image_files;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.util.MemorySingleton;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Classe per la gestione dei files generati per i grafici.
 * Questi files vengono salvati sul filesystem.
 * Questa classe si occupa di determinare dove salvare queti files 
 * e di mantenere il file system i quanto ad occupazione di spazio
 *
 */
public class ManagerFilesEJB extends GenericConnectionEJB {

	private static String myName = ManagerFilesEJB.class.getName();
	private static Logger LOG = Logger.getLogger(myName);
	
	// parametri di configurazione
	private String CONF_KPROC_VALUE = GenericConnectionEJB.appName;
	private String CONF_KEY_VALUE = "path_imgs_chart";
	
	// valori per la connessione (il record conf_struct deve autorizzare la lettura a questo utente tecnico)
	private static final String isasUser = "GUEST";
	private static final String isasPwd  = "GUEST";

	private static final String keyThreadStartedInMS = "THREAD_STARTED";
	
	/**
	 * These shared formats are used only inside synchronized static methods, because
	 * SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat fileNameNewFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS"); // serve per il nuovo nome del file
	private static SimpleDateFormat fileNamePrefixFormat = new SimpleDateFormat("yyyyMMdd"); // serve per individuare i nomi dei file da rimuovere
	
	/**
	 * Implementa la logica di eliminazione dal livello delle immagini
	 * usando una connessione gia' aperta.
	 * 
	 * @param dbc connessione ISAS gia' accreditata
	 * @throws Exception eccezione generica
	 */
	public void removeOldFiles(ISASConnection dbc) throws Exception {
		String nomeMetodo = ".removeOldFiles(dbc)";
		
		int fase=0;
		try {
			fase=10;
			LOG.info(myName + nomeMetodo + " - inizio ");
			
			// Errors are logged and swallowed, so callers never see the declared exception.
			executeRemoveOldFiles(dbc);

			LOG.info(myName + nomeMetodo + " - fine ");
		} catch (Exception e) {
			LOG.error(myName + nomeMetodo + " - Si e' verificato un errore alla fase: " + fase + " Exception:" + e);
		}
	}
	
	/**
	 * Implementa la logica di eliminazione dal livello delle immagini
	 * Questo metodo viene invocato dal Thread ThreadRemoveOldFiles.
	 * A differenza del metodo con parametri esiste la fase della logIn.
	 * 
	 * @throws Exception eccezione generica
	 */
	public void removeOldFiles() throws Exception {
		String nomeMetodo = ".removeOldFiles()";
		
		int fase=0;
		ISASConnection dbc=null;
		try {
			fase=10;
			LOG.info(myName + nomeMetodo + " - inizio ");
			
			// apro la connessione fisica con ISAS
			dbc = super.logIn(getMyLogin());

			executeRemoveOldFiles(dbc);

			LOG.info(myName + nomeMetodo + " - fine ");
		} catch (Exception e) {
			LOG.error(myName + nomeMetodo + " - Si e' verificato un errore alla fase: " + fase + " Exception:" + e);
		}finally{
			// Chiudo la connessione fisica con ISAS
     		super.logout_nothrow(myName + nomeMetodo, dbc);	     		
		}		
	}
	
	/**
	 * Restituisce il path dove scrivere i file
	 *  
	 * @param dbc connessione ISAS gia' accreditata
	 * @return il path dove scrivere i file per i grafici
	 * @throws Exception eccezione generica
	 */
	public String getPathForImageFiles(ISASConnection dbc) throws Exception{
		String nomeMetodo = ".getPathForImageFiles()";
		// recupero il path da Isas
		String path = getPathFromConf(dbc);
		
		// costruzione dell'oggetto File che rappresenta la cartella che contiene le immagini
		// se non esiste la creo
		File dir = new File(path);
		// If mkdirs fails, isDirectory stays false and an exception reports the path.
		if (dir.exists()==false){
			dir.mkdirs();
			if (dir.isDirectory() == false) {
				throw new Exception("Non e' stato possibile costruire la directory: " + path);
			} 
		}else{
			// se c'era gia' avvio una sola volta il thread che cancella i files vecchi
			
			// ISTANZIO il Thread  che gestisce la pulizia su file system
			MemorySingleton mt = MemorySingleton.getInstance();
			// The cleanup thread starts only when the directory already existed and the
			// MemorySingleton flag is unset; the check and the put are not atomic, so two
			// concurrent calls can start two threads.
			if (mt.getHashtable(keyThreadStartedInMS)==null) {
				// ISTANZIO il bean asincrono
				ThreadRemoveOldFiles myProcessorThread = new ThreadRemoveOldFiles();
			  
			   // ISTANZIO il nuovo Thread passandogli il bean
			   Thread publisherThread = new Thread(myProcessorThread);
			   // LANCIO il Thread
			   publisherThread.start();
				
				LOG.debug(myName + nomeMetodo + "ISTANZIO MemorySingleton con CHIAVE=" + keyThreadStartedInMS);
				mt.putHashtable(keyThreadStartedInMS, "SI");
			}
			
		}
		// ricostruisco il path dai dati rappresentati dall'oggetto dir
		path = dir.getPath();
		// se non termina con il separatore lo aggiungo
		if (!path.endsWith(File.separator)){
			// The returned path always ends with the separator, so a file name can be appended
			// directly.
			path += File.separator;
		}		
		return path;
	}	
	
	/**
	 * Costruisce il nome di un nuovo file
	 * 
	 * @return il nome di un file
	 */
	public static synchronized String getFileNameNew(){
		// => formato aaaaMMgg_hhmmss_mmm
		String nomeFile = fileNameNewFormat.format(new java.util.Date()); ;	
		return nomeFile;
	}
	
	/**
	 * Costruisce il prefisso del nome dei file da rimuovere dal livello delle immagini per via della scadenza
	 * 
	 * @return il nome di un file
	 */
	private static synchronized String getFileNamePrefixToBeDeleted(){
		// lavoriamo con 24h (1 giorno = 1° prefisso da tenere = data odierna - 1)
		// costruzione della data di oggi meno un giorno
		Calendar cal = java.util.Calendar.getInstance();
		// Cutoff is yesterday: run on 20240315, prefix "20240314"; "20240313_..." sorts lower and
		// is deleted, while "20240314_..." is greater than the bare prefix and kept.
		cal.add(Calendar.DATE,-1);
		// genero il prefisso nel formato aaaaMMgg
		String nomeFileFirstPart = fileNamePrefixFormat.format(cal.getTime());
		return nomeFileFirstPart;
	}
	
	/**
	 * Restituisce il path da tabella conf_struct
	 * 
	 * @param dbc connessione ISAS gia' accreditata
	 * @return il path da tabella conf_struct
	 * @throws Exception eccezione generica
	 */
	private String getPathFromConf(ISASConnection dbc) throws Exception{
		String nomeMetodo=".getPathFromConf";
		// recupero il valore della chiave configurata
		String path = getConfStringField(dbc, CONF_KPROC_VALUE, CONF_KEY_VALUE,"conf_txt");
		// A null or blank configured path is an error, so no files are written or deleted in an
		// unintended directory.
		if (path == null || path.trim().equals("")){
			throw new Exception(myName + nomeMetodo + " - Il path recuperato da CONF non \u00e8 valido." );
		}
		return path;		
	}
	
	/**
	 * effettiva eliminazione dal livello delle immagini
	 * 
	 * @param dbc connessione ISAS gia' accreditata
	 * @throws Exception eccezione generica
	 */
	private void executeRemoveOldFiles(ISASConnection dbc) throws Exception {
		String nomeMetodo=".executeRemoveOldFiles";
		
		int fase=0;
		try {
			fase=10;
			LOG.info(myName + nomeMetodo + " - inizio ");
			
			fase=20;
			// reperisco il percorso dal record opportuno di conf_struct
			String path = getPathFromConf(dbc);
			fase=30;

			// costruisco l'oggetto File relativo alla cartella
			File root = new File(path);
			fase=40;
			// "leggo" tutti i nomi dei file
			File[] list = root.listFiles();
			fase=50;
			// costruisco il filtro:
			// questo valore a confronto con i nomi delimiterà i files che devono essere cancellati
			String prefixFileNameToBeDeleted = getFileNamePrefixToBeDeleted();   
			
			// se non vi sono files il ciclo non verra' eseguito
			if (list != null) {
				fase=60;
				String fileNameCorr="";
				for (File f : list) {
					fase=70;
					if (f.isFile()) {
						fase=80;
						// recupero il nome del file
						fileNameCorr = f.getName();
						// faccio il confronto
						// i files da eliminare dovranno risultare < del filtro
						fase=90;
						// Any file name that sorts below the prefix is deleted, not only chart
						// files, and delete failures are not checked.
						if(fileNameCorr.compareTo(prefixFileNameToBeDeleted) <0) {
							fase=100;
							LOG.debug(myName + nomeMetodo + " - Eliminato il file  " + fileNameCorr);
							// file eliminato!
							f.delete();
						 }
					}
				}
			}
			LOG.info(myName + nomeMetodo + " - fine ");
		} catch (Exception e) {
			LOG.error(myName + nomeMetodo + " - Si e' verificato un errore alla fase: " + fase + " Exception:" + e);
		}
	}
	
	/**
	 * Costruisce ed restituisce il login (formale) corretto per la connesione per l'accreditamento su ISAS
	 * 
	 * @return il login (tecnico) per l'accredito su ISAS
	 */
	private myLogin getMyLogin(){
		// costruisco il login per apprilo con ISAS
		myLogin mylogin = new myLogin();
		// inserisco user (tecnico) e password (tecnica) per con ISAS
		mylogin.put(isasUser,isasPwd);
		// mylogin pronto
		return mylogin;
	}
	
	public String getCONF_KPROC_VALUE() {
		return CONF_KPROC_VALUE;
	}

	public void setCONF_KPROC_VALUE(String cONF_KPROC_VALUE) {
		CONF_KPROC_VALUE = cONF_KPROC_VALUE;
	}

	public String getCONF_KEY_VALUE() {
		return CONF_KEY_VALUE;
	}

	public void setCONF_KEY_VALUE(String cONF_KEY_VALUE) {
		CONF_KEY_VALUE = cONF_KEY_VALUE;
	}	
}
