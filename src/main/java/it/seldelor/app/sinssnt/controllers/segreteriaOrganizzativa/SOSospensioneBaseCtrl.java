/*
 * Lists and edits, in an inherited CRUD grid, the suspension records for one pair of keys
 * (n_cartella, id_skso), read through RMSkSOSKSoSospensioniBaseEJB. The keys come from the call
 * arguments or, failing that, from the current container. The reason combo is filled from a
 * generic lookup table. After each successful load, an onUpdateProrogheSospensioni event is sent
 * straight to the parent's space owner, so the outer page can react to the new rows.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOSKSoSospensioniBaseEJB;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Label;

public class SOSospensioneBaseCtrl extends SeldelorGridCRUDCtrl {

	protected static final long serialVersionUID = 1L;
	/**
	 * Permission key passed together with the EJB to initSeldelorGridCRUDCtrl.
	 */
	protected String myKeyPermission = ChiaviIsasBase.SEGRETERIA_ORGANIZZATIVA;
	protected RMSkSOSKSoSospensioniBaseEJB myEJB = new RMSkSOSKSoSospensioniBaseEJB();

	public static final String myPathFormZul = "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_Sospensione.zul";

	/**
	 * Values read from the container by leggiDatiContainer before they are parsed into the key
	 * boxes.
	 */
	Object objNCartella = "";
	Object objIdSkSo = "";

	public SeldelorIntbox keyCartella;
	public SeldelorIntbox keyIdSkSo;
	public SeldelorCombobox cbx_motivo_sospensione;
	public SeldelorDatebox dt_sospensione_inizio;
	public SeldelorDatebox dt_sospensione_fine;
	
	
	protected String ver = "3-";
	

	/**
	 * The method names must be registered before doLoadGrid, because querySuEJB depends on them.
	 * If an exception occurs at any step, the rest of the set-up is skipped and the error is shown
	 * to the user.
	 */
	@Override
	protected void doInitGridForm() {
		try {
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);

			super.setMethodNameForQuery("query");
			super.setMethodNameForInsert("insert");
			super.setMethodNameForUpdate("update");
			super.setMethodNameForQueryKey("queryKey");
			super.setMethodNameForDelete("delete");

			doPopulateCombobox();

			// With no n_cartella argument the keys come from the container; a sheet not saved yet
			// (no id_skso) loads nothing until doPublicLoadGrid.
			if (arg.get("n_cartella") == null) {
				leggiDatiContainer();
			} else {
				String nCartella = ISASUtil.getValoreStringa(arg, "n_cartella");
				String idSkSo = ISASUtil.getValoreStringa(arg, "id_skso");

				if (ISASUtil.valida(idSkSo))
					keyIdSkSo.setValue(Integer.parseInt(idSkSo));
				if (ISASUtil.valida(nCartella))
					keyCartella.setValue(Integer.parseInt(nCartella));
			}

			doLoadGrid();

		} catch (Exception e) {
			doShowException(e);
		}
	}

		
	/**
	 * id_skso is copied only when it is a valid value, so for a sheet not saved yet keyIdSkSo
	 * stays empty and doLoadGrid skips the query.
	 */
	protected void leggiDatiContainer(){
		SeldelorContainerCtrl containerCorr = UtilForContainerGen.getContainerCorr();

		if (containerCorr != null) {
			objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
			objIdSkSo = UtilForContainerGen.getObjectFromMyContainer("id_skso");
		}

		if (objNCartella != null)
			keyCartella.setValue(Integer.parseInt(objNCartella + ""));

		if (objIdSkSo != null && ISASUtil.valida(objIdSkSo + ""))
			keyIdSkSo.setValue(Integer.parseInt(objIdSkSo + ""));		
	}

	/**
	 * Keys are set as text; if either one is empty or not above zero, the grid keeps its current
	 * rows and no event is sent.
	 */
	public void doPublicLoadGrid(String nCartella, String idSkso) throws Exception {
		String punto = ver + "doPublicLoadGrid ";
		logger.trace(punto + " dati>>" + nCartella + "<< idSkso>>" + idSkso + "<<");
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idSkso);
		doLoadGrid();
	}

	/**
	 * The single entry maps the lookup group "FTMOTSOS" to the reason combo. comboPreLoadAll runs
	 * TabVociEJB's "query_Allcombo", with tab_val and tab_descrizione given as the column names
	 * and empty maps for labels and the remaining combos.
	 */
	@SuppressWarnings("unchecked")
	protected void doPopulateCombobox() throws Exception {
		String punto = ver + "doPopulateCombobox \n";
		
		logger.debug(punto);
		
		Hashtable<String, SeldelorCombobox> h_xCBdaTabBase = new Hashtable<String, SeldelorCombobox>();
		Hashtable<String, Label> h_xLabdaTabBase = new Hashtable<String, Label>();
		Hashtable<String, String> h_xAllCB = new Hashtable<String, String>();
		
		h_xCBdaTabBase.put("FTMOTSOS", cbx_motivo_sospensione);
		
		SeldelorComboRepository.comboPreLoadAll(new TabVociEJB(), "query_Allcombo", h_xAllCB, h_xCBdaTabBase, h_xLabdaTabBase, "tab_val", "tab_descrizione", false);

	}

	
	
	/**
	 * Queries only when both keys are above zero, adds the extra parameters and keys to
	 * hParameters, and replaces the list model before sending the event.
	 */
	@Override
	protected void doLoadGrid() throws Exception {
		try {
			if (keyCartella.getValue() != null && keyCartella.getValue() > 0 && 
				keyIdSkSo.getValue() != null && keyIdSkSo.getValue() > 0) {

				hParameters.putAll(getOtherParametersString());

				hParameters.put("n_cartella", keyCartella.getValue() + "");
				hParameters.put("id_skso", keyIdSkSo.getValue() + "");

				Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);

				clb.getItems().clear();
				clb.setModel(new SeldelorListModel(vDbr));
				
				// notifica l'aggiornamento di proroghe e sospensioni allo spaceOwner della maschera
				Events.sendEvent("onUpdateProrogheSospensioni", (Component) self.getParent().getSpaceOwner(), null);
			} else {
				logger.debug(" \n Non effettuo il caricamento della griglia ");
			}

		} catch (Exception e) {
			// Any exception is passed on to the caller unchanged; doInitGridForm shows it to the
			// user.
			throw e;
		}
	}

	/**
	 * Always returns true.
	 */
	protected boolean doValidateForm() {
		return true;
	}
}
