/*
 * Contract with one boolean method, aggiornaDatiEsterni, for implementing controllers.
 */
package it.seldelor.app.sinssnt.controllers;

public interface SeldelorAggiornaCtrl {

	public boolean aggiornaDatiEsterni();
	
}
