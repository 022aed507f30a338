/*
 * Lists, adds, changes and deletes the extensions of one sheet through the EJB, whose five method
 * names are registered at init. The sheet keys live in two integer boxes, filled from the opening
 * arguments or, without n_cartella, from the current container; doPublicLoadGrid lets the
 * enclosing form set them later. Each load merges the key map from getOtherParametersString into
 * the inherited hParameters and replaces the list model. It then tells the space owner above the
 * grid that extensions and suspensions changed. Form validation accepts everything, so no
 * controller check runs before the EJB call.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOSKSoProrogheBaseEJB;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;

/**
 * Grid CRUD controller for the extensions (proroghe) of an SO sheet, keyed by n_cartella and
 * id_skso; same shape as SOSospensioneBaseCtrl. The EJB checks the periods (start required, end not
 * before start, no overlap).
 */
public class SOProrogheBaseCtrl extends SeldelorGridCRUDCtrl {

	protected static final long serialVersionUID = 1L;
	protected String myKeyPermission = ChiaviIsasBase.SEGRETERIA_ORGANIZZATIVA;
	protected RMSkSOSKSoProrogheBaseEJB myEJB = new RMSkSOSKSoProrogheBaseEJB();

	public static final String myPathFormZul = "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_Proroghe.zul";

	Object objNCartella = "";
	Object objIdSkSo = "";

	public SeldelorIntbox keyCartella;
	public SeldelorIntbox keyIdSkSo;
	public SeldelorDatebox dt_proroga_inizio;
	public SeldelorDatebox dt_proroga_fine;
	public SeldelorTextbox motivo;

	protected String ver = "1-";

	@Override
	protected void doInitGridForm() {
		try {
			// Binds the bean and permission first; the five calls below name the EJB methods the
			// inherited grid invokes for each operation.
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);

			super.setMethodNameForQuery("query");
			super.setMethodNameForInsert("insert");
			super.setMethodNameForUpdate("update");
			super.setMethodNameForQueryKey("queryKey");
			super.setMethodNameForDelete("delete");

			// With no n_cartella argument the keys come from the container; a sheet not saved yet
			// (no id_skso) loads nothing until doPublicLoadGrid.
			if (arg.get("n_cartella") == null) {
				leggiDatiContainer();
			} else {
				String nCartella = ISASUtil.getValoreStringa(arg, "n_cartella");
				String idSkSo = ISASUtil.getValoreStringa(arg, "id_skso");

				// Each key is set only when present; a non-numeric value throws
				// NumberFormatException, which the catch below reports without a load.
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
	 * Copies both keys from the current container into the boxes; with no container the fields
	 * keep what they held, and an id_skso of 87 sets keyIdSkSo to 87.
	 */
	protected void leggiDatiContainer() {
		SeldelorContainerCtrl containerCorr = UtilForContainerGen.getContainerCorr();

		if (containerCorr != null) {
			objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
			objIdSkSo = UtilForContainerGen.getObjectFromMyContainer("id_skso");
		}

		if (objNCartella != null && ISASUtil.valida(objNCartella + ""))
			keyCartella.setValue(Integer.parseInt(objNCartella + ""));

		if (objIdSkSo != null && ISASUtil.valida(objIdSkSo + ""))
			keyIdSkSo.setValue(Integer.parseInt(objIdSkSo + ""));
	}

	public void doPublicLoadGrid(String nCartella, String idSkso) throws Exception {
		String punto = ver + "doPublicLoadGrid ";
		logger.trace(punto + " dati>>" + nCartella + "<< idSkso>>" + idSkso + "<<");
		// Setting the texts makes this load and later inserts use these keys.
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idSkso);
		doLoadGrid();
	}

	@Override
	protected void doLoadGrid() throws Exception {
		try {
			// Nothing is queried and no event is sent unless both keys are positive; an unsaved
			// sheet with id_skso 0 loads nothing.
			if (keyCartella.getValue() != null && keyCartella.getValue() > 0 &&
				keyIdSkSo.getValue() != null && keyIdSkSo.getValue() > 0) {

				// hParameters is inherited and kept across loads; the merged map and the two puts
				// below leave both keys holding this load's box values.
				hParameters.putAll(getOtherParametersString());

				hParameters.put("n_cartella", keyCartella.getValue() + "");
				hParameters.put("id_skso", keyIdSkSo.getValue() + "");

				Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);

				// Old items are cleared before the new model is set, so only this query's rows
				// remain.
				clb.getItems().clear();
				clb.setModel(new SeldelorListModel(vDbr));

				// notifica l'aggiornamento di proroghe e sospensioni allo spaceOwner della maschera
				Events.sendEvent("onUpdateProrogheSospensioni", (Component) self.getParent().getSpaceOwner(), null);
			} else {
				logger.debug(" \n Non effettuo il caricamento della griglia ");
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/** the keys of the sheet go with every new extension */
	@Override
	protected Map getOtherParametersString() {
		// Hashtable rejects null values with NullPointerException, so each key is added only when
		// its box holds a number; keyCartella 123 with an empty keyIdSkSo gives just
		// n_cartella="123".
		Hashtable<String, String> h = new Hashtable<String, String>();
		if (keyCartella.getValue() != null)
			h.put("n_cartella", keyCartella.getValue() + "");
		if (keyIdSkSo.getValue() != null)
			h.put("id_skso", keyIdSkSo.getValue() + "");
		return h;
	}

	/**
	 * Accepts every form, so no check runs here before the EJB insert or update.
	 */
	protected boolean doValidateForm() {
		return true;
	}
}
