package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Segna un container della cartella per il fisioterapista (tipo operatore 04).
 */
public interface IContainerFisioterapicoCtrl {
}
