package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerDecod;

/**
 * Sospensioni della scheda SO (tabella rm_skso_sospensioni: n_cartella, id_skso, id_sospensione, dt_sospensione_inizio, dt_sospensione_fine, motivo):
 * periodi con inizio obbligatorio, fine non precedente l'inizio (vuota = aperto) e che non si
 * sovrappongono fra loro nella stessa scheda.
 */
public class RMSkSOSKSoSospensioniBaseEJB extends RMSkSOSKSoPeriodiBaseEJB {

	public RMSkSOSKSoSospensioniBaseEJB() {
		super("rm_skso_sospensioni", "sospensione");
	}

	/** il motivo della sospensione (tab_voci FTMOTSOS) in motivo_descr */
	@Override
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// motivo_descr is written for every record read, whatever the motivo code holds.
		dbr.put("motivo_descr", ManagerDecod.decodificaTabVoci(dbc, Costanti.TAB_VAL_SO_MOTIVO_SOSPENSIONE, ISASUtil.getValoreStringa(dbr, "motivo")));
	}
}
