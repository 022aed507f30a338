package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Segna un container della cartella per l'infermiere (tipo operatore 02).
 */
public interface IContainerInfermieristicoCtrl {
}
