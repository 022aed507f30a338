/*
 * Modal form for assisted-person type records, backed by RsaTipoAssistitoEJB under the permission
 * key RSAASSIS. The code is never typed. makeCode builds it from two radio groups: an age prefix
 * and a self-sufficiency suffix. After each click it tests whether the key already exists and
 * warns if so. In edit mode the selected list record is loaded and both radio groups are disabled,
 * so the key cannot change.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.tipoAssistito;

import it.seldelor.app.rsa.bean.modificati.RsaTipoAssistitoEJB;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

 public class TipoAssistitoFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	protected Window tipoAssistitoForm;

	public static final String myKeyPermission = "RSAASSIS";

	private RsaTipoAssistitoEJB myEJB = new RsaTipoAssistitoEJB();

	private SeldelorTextbox     codice;
	private SeldelorTextbox     descrizione;
	private SeldelorRadiogroup  tipo_assi;
	private SeldelorRadiogroup  cod_autosu;
	protected Radio   minore, adulto, anziano;
	protected Radio   autosuff_si, autosuff_no;

	/**
	 * Holds the code being built by makeCode between clicks.
	 */
	String cod_assistito = "";

	// metto come Readonly, solo il campo codice
	// abbiamo la possibilità di modificare la descrizione anche se non in
	// INSERTMODE
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			// A record passed from the list means edit mode. Its "codice" becomes the query key
			// for loading.
			if (dbrFromList != null) {
				// in modifica carico il record selezionato nella lista
				hParameters.put("codice", (String) dbrFromList.get("codice"));

				doQueryKeySuEJB();
				doWriteBeanToComponents();
				codice.setReadonly(true);
				descrizione.setFocus(true);
				// The radios are disabled in edit mode because the code derived from them is the
				// record's key.
				tipo_assi.setDisabled(true);
				cod_autosu.setDisabled(true);

			} else {
				// The code is read-only on insert too, since only makeCode writes it.
				codice.setReadonly(true);
				descrizione.setFocus(true);
			}

			tipoAssistitoForm.doModal();

		} catch (Exception e) {
			doShowException(e);
		}
	}

	protected boolean doValidateForm() throws Exception {

		return true;
	}

	/**
	 * The age radio sets the prefix "1_", "2_" or "3_", and the self-sufficiency radio appends "S"
	 * or "N". Example: adulto plus autosuff_no gives "2_N".
	 */
	public void makeCode() {

		if (this.minore.isChecked()) {
			this.cod_assistito = "1_";
		} else if (this.adulto.isChecked()) {
			this.cod_assistito = "2_";
		} else if (this.anziano.isChecked()) {
			this.cod_assistito = "3_";
		}

		if (this.autosuff_si.isChecked()) {
			this.cod_assistito = cod_assistito + "S";
		} else if (this.autosuff_no.isChecked()) {
			this.cod_assistito = cod_assistito + "N";
		}

		this.codice.setText(this.cod_assistito);
	}

	public void onClick$tipo_assi(Event e) {
		try {
			makeCode();
			
			// When testComponentsKey returns false, a warning says the type already exists. The
			// generated code is left in place.
			if (!testComponentsKey()){
				Messagebox.show(Labels.getLabel("messaggio.tipo.assistito.esistente"), 
					Labels.getLabel("messagebox.attention"),
					Messagebox.OK,
					Messagebox.EXCLAMATION);
			} 
		} catch (Exception ex) {
			doShowException(ex);
		}
	}

	public void onClick$cod_autosu(Event e) {
		try {
			makeCode();

			if (!testComponentsKey()){
				Messagebox.show(Labels.getLabel("messaggio.tipo.assistito.esistente"), 
					Labels.getLabel("messagebox.attention"),
					Messagebox.OK,
					Messagebox.EXCLAMATION);
			} 
		} catch (Exception ex) {
			doShowException(ex);
		}
	}
}
