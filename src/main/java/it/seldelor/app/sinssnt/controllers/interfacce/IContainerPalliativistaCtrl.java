package it.seldelor.app.sinssnt.controllers.interfacce;

/**
 * Segna un container della cartella per il palliativista (tipo operatore 52).
 */
public interface IContainerPalliativistaCtrl {
}
