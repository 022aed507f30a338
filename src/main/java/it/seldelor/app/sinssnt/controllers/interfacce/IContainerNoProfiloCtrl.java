package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Segna un container della cartella per nessun profilo: il tipo operatore e' quello del profilo di sessione.
 */
public interface IContainerNoProfiloCtrl {
}
