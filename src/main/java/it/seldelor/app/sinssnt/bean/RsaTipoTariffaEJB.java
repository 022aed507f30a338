package it.seldelor.app.sinssnt.bean;

/**
 * <p>Titolo: RsaTipoTariffaEJB.java</p>
 * <p>Descrizione: Tabella RSA Tipo Tariffa. Table = 'rsa_tipo_tariffa' (tar_codice, tar_descri,
 * tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc: 1 quota sanitaria, 2 quota sociale).</p>
 */
public class RsaTipoTariffaEJB extends RsaTabellaBaseEJB {
	public RsaTipoTariffaEJB() {
		// The name ends with a space, so log messages read "RsaTipoTariffaEJB query".
		super("RsaTipoTariffaEJB ", "rsa_tipo_tariffa", "tar_codice", "tar_descri");
	}
}
