package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.bean.nuovi.ScaleVal;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

/**
 * Punteggi delle scale di valutazione dell'assistito per la valutazione PUAC.
 */
public class SkValutazPuacEJB extends GenericConnectionEJB {

	/**
	 * Sulla connessione del chiamante: per ogni scala configurata l'ultima scheda del periodo e
	 * del tempo T (parametri come ScaleVal.getScaleMaxPerT), in un solo record.
	 */
	public ISASRecord recuperaScaleMaxPerT(Hashtable par, ISASConnection dbc) throws Exception {
		// No login or logout here. The caller owns dbc and must keep it open until this returns.
		return new ScaleVal().getScaleMaxPerT(dbc, par);
	}
}
