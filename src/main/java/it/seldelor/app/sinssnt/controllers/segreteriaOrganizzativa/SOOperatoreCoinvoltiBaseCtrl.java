/*
 * Resolves the sheet keys into two integer boxes, then loads the involved operators through the
 * EJB's query method, with queryKey serving the chosen row. doInitGridForm takes the keys from the
 * opening arguments when n_cartella is passed, and otherwise from the current container, then
 * loads once. doPublicLoadGrid lets the enclosing form reset both boxes and reload later.
 * doLoadGrid reads only the two boxes, copies them into the inherited hParameters and replaces the
 * listbox model, so both load paths depend on the same two boxes.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOOpCoinvoltiBaseEJB;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Vector;

/**
 * Grid controller for the operators involved in an SO sheet (rm_skso_op_coinvolti), keyed by
 * n_cartella and id_skso. The rows are written by the SO flows, not here: the grid lists them and
 * shows the chosen one (queryKey by tipo_operatore), without insert, change or delete.
 */
public class SOOperatoreCoinvoltiBaseCtrl extends SeldelorGridCRUDCtrl {

	private static final long serialVersionUID = 1L;
	protected String myKeyPermission = ChiaviIsasBase.SEGRETERIA_ORGANIZZATIVA;
	protected RMSkSOOpCoinvoltiBaseEJB myEJB = new RMSkSOOpCoinvoltiBaseEJB();

	public static final String myPathFormZul = "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_operatori_coinvolti.zul";

	/**
	 * These start as empty strings and are replaced only when a container is found; the null and
	 * valida checks below decide whether each box is set.
	 */
	Object objNCartella = "";
	Object objIdSkSo = "";

	protected SeldelorIntbox keyCartella;
	protected SeldelorIntbox keyIdSkSo;

	/**
	 * Prefix of the trace message written by doPublicLoadGrid.
	 */
	protected String ver = "1-";

	@Override
	protected void doInitGridForm() {
		try {
			// This must run first, because the grid calls the EJB methods by the names registered
			// on the next two lines.
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);

			super.setMethodNameForQuery("query");
			super.setMethodNameForQueryKey("queryKey");

			// Arguments take precedence: the container is consulted only when n_cartella is absent
			// from arg, and then id_skso also comes from the container.
			if (arg.get("n_cartella") == null) {
				SeldelorContainerCtrl containerCorr = UtilForContainerGen.getContainerCorr();
				if (containerCorr != null) {
					objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
					objIdSkSo = UtilForContainerGen.getObjectFromMyContainer("id_skso");
				}
				if (objNCartella != null && ISASUtil.valida(objNCartella + ""))
					keyCartella.setValue(Integer.parseInt(objNCartella + ""));
				if (objIdSkSo != null && ISASUtil.valida(objIdSkSo + ""))
					keyIdSkSo.setValue(Integer.parseInt(objIdSkSo + ""));
			} else {
				String nCartella = ISASUtil.getValoreStringa(arg, "n_cartella");
				String idSkSo = ISASUtil.getValoreStringa(arg, "id_skso");
				if (ISASUtil.valida(nCartella))
					keyCartella.setValue(Integer.parseInt(nCartella));
				if (ISASUtil.valida(idSkSo))
					keyIdSkSo.setValue(Integer.parseInt(idSkSo));
			}

			// Runs whatever the keys are; with either box empty the load is skipped.
			doLoadGrid();

		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void doPublicLoadGrid(String nCartella, String idSkso) throws Exception {
		String punto = ver + "doPublicLoadGrid ";
		logger.trace(punto + " dati>>" + nCartella + "<< idSkso>>" + idSkso + "<<");
		// The texts go straight into the boxes, so this load and any later one use these keys.
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idSkso);
		doLoadGrid();
	}

	@Override
	protected void doLoadGrid() throws Exception {
		try {
			// Both keys must be positive: an unsaved sheet, such as n_cartella 15 with id_skso 0
			// or empty, keeps the current rows and only logs.
			if (keyCartella.getValue() != null && keyCartella.getValue() > 0 &&
				keyIdSkSo.getValue() != null && keyIdSkSo.getValue() > 0) {

				hParameters.put("n_cartella", keyCartella.getValue() + "");
				hParameters.put("id_skso", keyIdSkSo.getValue() + "");

				Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);

				// Old items are cleared before the new model is set, so the list shows only the
				// rows of this query.
				clb.getItems().clear();
				clb.setModel(new SeldelorListModel(vDbr));
			} else {
				logger.debug(" \n Non effettuo il caricamento della griglia ");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/** the EJB has no update: the rows are only shown */
	@Override
	public boolean isEditable() {
		return false;
	}

	/** the EJB has no delete: the rows are only shown */
	@Override
	public boolean isDeletable() {
		return false;
	}
}
