package it.seldelor.app.sinssnt.controllers.accessi_mmg;

import it.seldelor.app.common.ejb.AccessiMmgEJB;
import it.seldelor.app.common.ejb.AccessiMmgMarcheEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.zkoss.zul.Listitem;

/**
 * Data side of the MMG services screen (AccessiMmgViewCtrl): fills its combos and reads, inserts
 * and deletes the services through AccessiMmgEJB with the session login. The view makes it
 * available to the controller as the variable "dataCtrl".
 */
public class AccessiMmgDataCtrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private AccessiMmgEJB myEJB = new AccessiMmgMarcheEJB();

	private myLogin getMyLogin() {
		return SeldelorSessionManager.getInstance().getMyLogin();
	}

	/** service types (tippipp), with an empty first item for "no type" */
	public void caricaComboTipoPrest(SeldelorCombobox cbx) throws Exception {
		Vector<ISASRecord> tipi = myEJB.queryComboTipoPrest(getMyLogin(), new Hashtable<String, String>());
		SeldelorComboRepository.populateCombobox(cbx, tipi, "tip_cod", "tip_des", true);
	}

	/** the twelve months, values "01".."12" as the EJB and the view expect */
	public void caricaComboMese(SeldelorCombobox cbx) {
		cbx.clear();
		// Italian month names are lowercase, so only the first letter is capitalised, e.g.
		// "gennaio" becomes "Gennaio"; values are zero-padded, e.g. 3 becomes "03".
		String[] mesi = new DateFormatSymbols(Locale.ITALIAN).getMonths();
		for (int m = 1; m <= 12; m++) {
			String nome = mesi[m - 1];
			SeldelorComboRepository.addComboItem(cbx, (m < 10 ? "0" : "") + m, nome.substring(0, 1).toUpperCase() + nome.substring(1));
		}
	}

	public Vector<ISASRecord> loadPrestazDisponibili(String tipCod, String tipoMedico) throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		// A Hashtable rejects null values, so missing filters are sent as "".
		h.put("tip_cod", tipCod == null ? "" : tipCod);
		h.put("tipo_medico", tipoMedico == null ? "" : tipoMedico);
		return myEJB.getPrestazDisponibili(getMyLogin(), h);
	}

	public Vector<ISASRecord> loadPrestazErogate(String nCartella, String anno, String mese, String codMedico, String tipCod) throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("n_cartella", nCartella == null ? "" : nCartella);
		h.put("anno", anno == null ? "" : anno);
		h.put("mese", mese == null ? "" : mese);
		h.put("cod_medico", codMedico == null ? "" : codMedico);
		h.put("tipo_prestazione", tipCod == null ? "" : tipCod);
		return myEJB.getPrestazErogate(getMyLogin(), h);
	}

	/** deletes the services of the grid row (same patient, doctor, day and service) not yet loaded */
	public void doDeleteData(Hashtable<String, Object> rowFromGrid) throws Exception {
		myEJB.deletePrestazErogate(getMyLogin(), rowFromGrid);
	}

	/** inserts, with the common data in h, every service selected in the list of available ones */
	public void doInsertData(Hashtable<String, String> h, SeldelorListbox disponibili) throws Exception {
		Vector<String> codici = new Vector<String>();
		for (Listitem item : disponibili.getSelectedItems()) {
			// Each selected item is matched to its row through the model index. Without a model,
			// or when the row is not an ISASRecord or has no pipp_codi, the item is skipped.
			Object riga = disponibili.getModel() != null ? disponibili.getModel().getElementAt(item.getIndex()) : null;
			Object codice = riga instanceof ISASRecord ? ((ISASRecord) riga).get("pipp_codi") : null;
			if (codice != null)
				codici.add(codice.toString().trim());
		}
		// The EJB is called even when nothing is selected and codici is empty.
		myEJB.insertPrestazErogate(getMyLogin(), h, codici);
	}
}
