package it.seldelor.zk.util;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/**
 * Messaggi standard all'utente.
 */
public class UtilForUI {

	public static void standardExclamation(String msg) {
		// All three dialogs use the title from the label messagebox.attention.
		Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);
	}

	public static void standardInfo(String msg) {
		Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
	}

	/**
	 * Domanda Si/No: il listener riceve onYes o onNo. Senza thread degli eventi (default di
	 * ZK) il valore restituito e' Messagebox.OK.
	 */
	public static int standardYesOrNo(String msg, EventListener<Event> listener) {
		// The answer arrives as onYes/onNo in the listener, so act there, not on the return value.
		return Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO,
				Messagebox.QUESTION, listener);
	}

	public static void doAlertSelectOneRow() {
		standardExclamation(Labels.getLabel("grid.selection.one.row"));
	}
}
