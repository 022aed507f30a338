package it.seldelor.util.report.jfreechart.image_files;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thread che esegue una sola volta la rimozione dei file vecchi dei grafici
 * delegandola a ManagerFilesEJB.
 *
 */
public class ThreadRemoveOldFiles implements Runnable {

	public boolean running = true;
	
	/**
	 * instanza per ripulire dalle vecchie immagini
	 */
	private static ManagerFilesEJB dbManager = null;
	
	private static Log LOGGER = LogFactory.getLog(ThreadRemoveOldFiles.class);    
	/**
	 * running ends as false after the first pass, so the loop body runs once.
	 */
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		// solo all'avvio lancio l'eliminazione in automatico dei file pregressi
		LOGGER.info("Partito il thread");
		
		while (running) {
			try {
				// A new manager each run; the static field keeps only the latest instance.
				dbManager = new ManagerFilesEJB();
				// solo all'avvio lancio l'eliminazione in automatico dei file pregressi
				dbManager.removeOldFiles();
			} catch (Exception e) {
				LOGGER.error("Thread terminato con errore: ", e);
				e.printStackTrace();
			}

			LOGGER.info("Fermo il thread");		
			// Clearing the flag ends the loop even after an error, so there is no retry.
			setRunning(false);
		}
	}
}
