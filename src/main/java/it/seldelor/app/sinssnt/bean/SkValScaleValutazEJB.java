package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.bean.nuovi.ScaleVal;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scale di valutazione configurate (tab_schede) da mostrare nel pannello delle scale.
 */
public class SkValScaleValutazEJB extends GenericConnectionEJB {

	/**
	 * Le scale attive, per descrizione; con tipo_oper solo quelle del tipo di operatore
	 * (tab_schede_cont).
	 */
	public Vector<ISASRecord> getScale(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SkValScaleValutazEJB.getScale";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The return value is computed before the finally block logs out. What getTabSchede
			// returns must not depend on the open connection.
			return new ScaleVal().getTabSchede(dbc, h);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
