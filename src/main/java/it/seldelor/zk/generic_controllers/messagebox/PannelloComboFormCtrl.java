package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * Pannello che fa scegliere un valore da una lista (pannelloCombo.zul) e lo passa a ctrlChiamante
 * (AskDataInput.setDataInput), che poi chiude il pannello. Argomenti: ctrlChiamante, titolo,
 * message, width, height, list_combo_items (List di Comboitem).
 */
public class PannelloComboFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	protected SeldelorCombobox combo;
	protected Label message;

	@SuppressWarnings("unchecked")
	public void doInitForm() {
		try {
			Window win = (Window) getForm();
			// The title is required in practice. A missing titolo leaves the window with a null
			// title.
			win.setTitle((String) arg.get("titolo"));
			if (arg.containsKey("message"))
				message.setValue((String) arg.get("message"));
			if (arg.containsKey("width"))
				win.setWidth((String) arg.get("width"));
			if (arg.containsKey("height"))
				win.setHeight((String) arg.get("height"));
			Object items = arg.get("list_combo_items");
			// Iterating a copy keeps the loop valid if the given list changes as its items move
			// into this combo.
			if (items instanceof List)
				for (Comboitem item : new ArrayList<Comboitem>((List<Comboitem>) items))
					combo.appendChild(item);
			win.doModal();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onOk(ForwardEvent e) throws Exception {
		((AskDataInput) arg.get("ctrlChiamante")).setDataInput(combo.getSelectedValue(), null);
	}
}
