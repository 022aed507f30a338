package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.ejb.TabellaCodiceBaseEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

/**
 * Prestazioni (tabella prestaz: prest_cod, prest_des, prest_tipo, ...): ricerca di PrestazioniSearchCtrl e form PrestazioniFormCtrl (permesso PRESTAZ).
 */
public class PrestazEJB extends TabellaCodiceBaseEJB {

	public PrestazEJB() {
		super("PrestazEJB", "prestaz", "prest_cod", "prest_des", "prest_des");
	}

	// descrizioni dei codici collegati, aggiunte al record
	@Override
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// A record that was not found is returned unchanged.
		if (dbr == null)
			return;
		// prest_tip_desc is not a column of prestaz; it is the prest_tipo description taken from
		// tippre.
		dbr.put("prest_tipo_desc", ISASUtil.getDecode(dbc, "tippre", "tippre_cod", dbr.get("prest_tipo"), "tippre_des"));
	}
}
