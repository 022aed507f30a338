package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Segna un container della cartella per il medico (tipo operatore 03).
 */
public interface IContainerMedicoCtrl {
}
