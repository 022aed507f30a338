package it.seldelor.app.common.ejb;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

/**
 * Tipi PIPP (tabella tippipp: tip_cod, tip_des, tip_default = prestazione PIPP predefinita del tipo): ricerca di TipoPippSearchCtrl e form TipoPippFormCtrl (permesso TIPPIPP).
 */
public class TippippEJB extends TabellaCodiceBaseEJB {

	public TippippEJB() {
		super("TippippEJB", "tippipp", "tip_cod", "tip_des", "tip_des");
	}

	// descrizioni dei codici collegati, aggiunte al record
	@Override
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// queryKey, insert and update pass the reread record here, which is null when no row
		// matches.
		if (dbr == null)
			return;
		// des_tip_default is looked up in tabpipp from both tip_default and tip_cod of this row.
		dbr.put("des_tip_default", ISASUtil.getDecode(dbc, "tabpipp", "pipp_codi", "pipp_tipo", dbr.get("tip_default"), dbr.get("tip_cod"), "pipp_des"));
	}
}
