package it.seldelor.app.sinssnt.bean.nuovi;

/**
 * Sospensioni della scheda SO (tabella rm_skso_sospensioni: n_cartella, id_skso, id_sospensione, dt_sospensione_inizio, dt_sospensione_fine, motivo):
 * periodi con inizio obbligatorio, fine non precedente l'inizio (vuota = aperto) e che non si
 * sovrappongono fra loro nella stessa scheda.
 */
public class RMSkSOSKSoSospensioniBaseEJB extends RMSkSOSKSoPeriodiBaseEJB {

	public RMSkSOSKSoSospensioniBaseEJB() {
		super("rm_skso_sospensioni", "sospensione");
	}
}
