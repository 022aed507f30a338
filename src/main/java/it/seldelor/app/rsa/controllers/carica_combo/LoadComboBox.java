/*
 * Fills SeldelorCombobox widgets for RSA screens by handing SeldelorComboRepository an EJB, the
 * name of its query method, a parameter map and the value and label field names. Institute types
 * come from RsaTipoIstitutoEJB.query_combo. Modules come from
 * RsaOrganizzazioneEJB.query_combo_new, filtered by the type selected in another combo. All four
 * tab_voci lists go through caricaTabVoci, which only changes the tab_cod it passes. The
 * decodifica methods work the other way, turning one stored code into its tab_descrizione on a
 * connection the caller provides.
 */
package it.seldelor.app.rsa.controllers.carica_combo;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.rsa.bean.modificati.RsaOrganizzazioneEJB;
import it.seldelor.app.rsa.bean.modificati.RsaTipoIstitutoEJB;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zul.Label;

/**
 * Combo dell'RSA: tipo istituto (rsa_tipo_istituto), modulo organizzativo (zk_rsa_orgmod) e
 * le voci di tab_voci di livello urgenza, tipo ricovero, stato richiesta, motivo dimissione.
 * Il boolean dei metodi caricaComboBox* aggiunge in testa la voce vuota ("tutti" nei filtri).
 */
public class LoadComboBox {

	private static final Log LOG = LogFactory.getLog(LoadComboBox.class);

	public static void caricaComboBoxTipoIstituto(SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		Hashtable<String, SeldelorCombobox> combo = new Hashtable<String, SeldelorCombobox>();
		// Key under which comboPreLoadAll finds this combo in the map; the empty parameter map
		// carries no filter and the empty label map attaches no labels.
		combo.put("TIPOIST", cbx);
		SeldelorComboRepository.comboPreLoadAll(new RsaTipoIstitutoEJB(), "query_combo", new Hashtable<String, Object>(),
				combo, new Hashtable<String, Label>(), "codice", "descrizione", primaVuota);
	}

	/**
	 * Ricarica i moduli organizzativi del tipo istituto scelto (tutti se nessuno), in cache
	 * per tipo; la selezione precedente la rimettono i chiamanti.
	 */
	public static void gestisciModulo(SeldelorCombobox cbxTipoIstituto, SeldelorCombobox cbxModulo, boolean primaVuota) {
		try {
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			// The selected type is the filter read by query_combo_new and is also part of the
			// cache key below.
			h.put("tipoist", cbxTipoIstituto.getSelectedValue());
			// The cache key includes the type, so each type keeps its own list; for example, type
			// "1" uses "zk_rsa_orgmod_1" and never reuses the list cached for type "2".
			SeldelorComboRepository.comboPreLoad("zk_rsa_orgmod_" + h.get("tipoist"), new RsaOrganizzazioneEJB(), "query_combo_new",
					h, cbxModulo, null, "codice", "descrizione", primaVuota);
		} catch (Exception e) {
			// The failure is only logged and not rethrown, so a failed reload never reaches the
			// event handler that called this method.
			LOG.error("gestisciModulo tipo istituto=" + cbxTipoIstituto.getSelectedValue(), e);
		}
	}

	public static void caricaComboBoxLivelloUrgenza(SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		caricaTabVoci(Costanti.TAB_VAL_RSA_LIVELLO_URGENZA, cbx, primaVuota);
	}

	public static void caricaComboBoxTipoRicovero(SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		caricaTabVoci(Costanti.TAB_VAL_RSA_TIPO_RICOVERO, cbx, primaVuota);
	}

	public static void caricaComboBoxRichiestaFlagStato(SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		caricaTabVoci(Costanti.TAB_VAL_RSA_RICHIESTA_FLAG_STATO, cbx, primaVuota);
	}

	public static void caricaComboBoxMotivoDimissione(SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		caricaTabVoci(Costanti.TAB_VAL_RSA_MOTIVO_DIMISSIONE, cbx, primaVuota);
	}

	public static String decodificaLivelloUrgenza(ISASConnection dbc, String codice) throws Exception {
		return decodificaTabVoci(dbc, Costanti.TAB_VAL_RSA_LIVELLO_URGENZA, codice);
	}

	public static String decodificaTipoRicovero(ISASConnection dbc, String codice) throws Exception {
		return decodificaTabVoci(dbc, Costanti.TAB_VAL_RSA_TIPO_RICOVERO, codice);
	}

	private static String decodificaTabVoci(ISASConnection dbc, String tabCod, String codice) throws Exception {
		// Looks up tab_descrizione in tab_voci for the row matched by the list code in tab_cod and
		// the item code in tab_val.
		return ISASUtil.getDecode(dbc, "tab_voci", "tab_cod", "tab_val", tabCod, codice, "tab_descrizione");
	}

	private static void caricaTabVoci(String tabCod, SeldelorCombobox cbx, boolean primaVuota) throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("tab_cod", tabCod);
		// The cache key is built per list code, so the four lists never share entries; tab_val
		// becomes the item value and tab_descrizione its label.
		SeldelorComboRepository.comboPreLoad("tab_voci_" + tabCod, new TabVociEJB(), "query", h, cbx, null, "tab_val",
				"tab_descrizione", primaVuota);
	}
}
