package it.pisa.seldelor.swing2.util;

/**
 * Tabella chiamante delle scale di valutazione; resta solo come tipo del
 * parametro di PulsanteScalePanelCtr.aggiorna_ctc_chiamante.
 */
public class cariTableCom {
}
