package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;

import java.util.Date;

import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * Pannello che chiede una data (pannelloData.zul) e la passa, come stringa ISAS, al controller
 * del componente su cui e' stato aperto (AskDataInput.setDataInput), che poi chiude il pannello.
 * Argomenti: titolo, mess, dataProposta (Date), height, methodName.
 */
public class PannelloDataFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	public static final String myZul = "~./zul/html/common_page/pannelloData.zul";

	protected SeldelorDatebox data;
	protected Label message;
	protected String returnMethodName = null;

	public void doInitForm() {
		try {
			Window win = (Window) getForm();
			win.setTitle((String) arg.get("titolo"));
			if (arg.containsKey("mess"))
				message.setValue((String) arg.get("mess"));
			Object proposta = arg.get("dataProposta");
			// Anything other than a Date leaves the field empty.
			data.setValue(proposta instanceof Date ? (Date) proposta : null);
			if (arg.containsKey("height"))
				win.setHeight((String) arg.get("height"));
			if (arg.containsKey("methodName"))
				returnMethodName = (String) arg.get("methodName");
			win.doModal();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onOk(ForwardEvent e) throws Exception {
		((AskDataInput) getForm().getParent().getAttribute("MY_CONTROLLER")).setDataInput(data.getValueForIsas(), returnMethodName);
	}
}
