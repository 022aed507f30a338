package it.seldelor.app.sinssnt.bean;

/**
 * Tipi di utenza dell'assistito, per le stampe della scheda SO (recuperaDatiQuery sulla
 * connessione della stampa).
 */
public class TiputeSEJB extends TiputeSBaseEJB {
}
