/*
 * Shared string constants for the PHT code. They cover the column name and code values for a
 * record's state, the codes for archiving reasons, and the names and template file used by the
 * print step. One print title is read from the ZK label resources.
 */
package it.seldelor.app.sins_pht.util;

import org.zkoss.util.resource.Labels;

public class CostantiPHT {
	  public static final String dbNameStatoScheda = "stato_scheda";
	  public static final String statoTutti = "";
	  public static final String statoDaCompletare = "DA_COMPLETARE";
	  public static final String statoCompleta = "COMPLETA";
	  public static final String statoRicevuta = "RICEVUTA";
	  public static final String statoValutato = "VALUTATO";
	  public static final String statoArchiviata = "ARCHIVIATA";

	  public static final String motivoArchTutti = "";
	  public static final String motivoArchOk = "DIM_OK";
	  public static final String motivoArchAnnulla = "DIM_ANNULLA";
	  public static final String motivoArchSano = "DIM_SANO";
	  public static final String motivoArchDecesso = "DIM_DECESSO";
	  public static final String motivoArchTrasfer = "DIM_TRASFER";
	  
	  public static final String CST_ST_NOME = "SINS_FOSCHEDAPHT";
	  public static final String CST_ST_NOME_HOME = "SINS_FOSCHEDAPHTHome";
	  public static final String CST_ST_NOME_EJB = "FoSchedaSegnalazioneEJB";
	  /**
	   * Resolved once through ZK Labels when the class is initialized, so later label or locale
	   * changes do not alter this constant.
	   */
	  public static final String CST_ST_TITOLO_STAMPA = Labels.getLabel("menu.contatto.stampa");
	  public static final String CST_ST_METODO = "stampa";
	  public static final String CST_ST_NOME_FO = "scheda_segnalazione.fo";
	  
	  public static final String CTS_PHT2_STAMPA_MODELLO_CON_DATI = "1";	  
}
