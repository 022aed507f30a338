package it.seldelor.app.common.controllers.tipo_pipp;

import it.seldelor.app.common.ejb.TippippEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Window;

public class TipoPippFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	/** The search controller linked to the pre_def component. */
	private SeldelorSearchCtrl tipoPippCtrl;

	private Component pre_def;

	/** The descrizione field. */
	private SeldelorTextbox descrizione;

	protected Window TipoPipp;

	/** The codice field. */
	private SeldelorTextbox codice;

	private SeldelorTextbox tp_default;

	public static String myKeyPermission = "TIPPIPP";

	/** The EJB to be used by this controller. */
	private TippippEJB myEJB = new TippippEJB();

	/**
	 * Initializes the form.
	 */
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			// pre_def must already hold its search controller under "MY_CONTROLLER", or the cast
			// yields null and the next call throws, which is shown through doShowException.
			tipoPippCtrl = (SeldelorSearchCtrl) pre_def.getAttribute("MY_CONTROLLER");

			// associo al controller del form all'oggetto grid parent,specificando
			// il mapping fra i componenti del form P e quelli della griglia
			tipoPippCtrl.putLinkedSearchObjects("pipp_tipo", codice);
			tipoPippCtrl.putLinkedSearchObjects("des_pipp_tipo", descrizione);

			// A row chosen from the list loads that record by "tip_cod" and locks the code; with
			// no row the form starts empty and the code stays editable.
			if (dbrFromList != null) {
				hParameters.put("tip_cod", (String) dbrFromList.get("tip_cod"));
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				codice.setReadonly(true);
			} else {
				codice.setReadonly(false);
			}
			/*
			 * abilito o disabilito il controllo di ricerca collegato
			 */
			if (codice.getValue() != null && !codice.getValue().isEmpty() && descrizione.getValue() != null
					&& !descrizione.getValue().isEmpty()) {
				tipoPippCtrl.setReadonly(false);
			} else {
				tipoPippCtrl.setReadonly(true);
			}

			// Opened modal only after all fields and the lock state are set.
			TipoPipp.doModal();

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Always true, so saving is never blocked here.
	 */
	protected boolean doValidateForm() throws Exception
	{
		return true;
	}
}
