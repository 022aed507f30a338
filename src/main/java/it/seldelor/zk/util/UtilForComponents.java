/*
 * Helpers for ZK component trees: a required-field check that walks the bound components under a
 * root and stops at the first visible, enabled, blank one, and helpers that set the disabled state
 * of a listbox with its row editors, or of an image button. Visibility is judged by climbing
 * parents up to root, and disabling recurses through every descendant that implements Disable.
 */
package it.seldelor.zk.util;

import it.seldelor.zk.composite_components.ISeldelorComponent;
import it.seldelor.zk.composite_components.SeldelorListbox;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listitem;

public class UtilForComponents {

	/**
	 * Il primo campo obbligatorio visibile, abilitato e vuoto sotto root riceve il fuoco e l'errore
	 * component.required.
	 */
	public static boolean testRequiredFields(Component root) throws WrongValueException {
		for (ISeldelorComponent c : UtilForBinding.getBoundComponents(root)) {
			Component comp = (Component) c;
			// A field is skipped when it is not required, when it or any ancestor up to root is
			// hidden, or when it is disabled; components without Disable count as enabled.
			if (!c.isRequired() || !isReallyVisible(comp, root) || (comp instanceof Disable && ((Disable) comp).isDisabled()))
				continue;
			// Whitespace-only values count as empty, and only the first blank field in
			// getBoundComponents order is reported.
			if (UtilForBinding.getStringValue(c).trim().isEmpty()) {
				if (comp instanceof HtmlBasedComponent)
					((HtmlBasedComponent) comp).setFocus(true);
				throw new WrongValueException(comp, Labels.getLabel("component.required"));
			}
		}
		// Failure is signalled only by the exception, so the method never returns false.
		return true;
	}

	/**
	 * Disabilita la lista e gli editor dentro le sue celle.
	 */
	public static void disableListBox(SeldelorListbox lb, boolean disable) {
		lb.setDisabled(disable);
		for (Listitem item : lb.getItems())
			disableOtherInListitem(item, disable);
	}

	/**
	 * Disabilita i controlli dentro la riga.
	 */
	public static void disableOtherInListitem(Listitem item, boolean disable) {
		for (Component cell : item.getChildren())
			disableTree(cell, disable);
	}

	/**
	 * Bottone immagine disabilitato anche nell'aspetto.
	 */
	public static void disableImageButton(Button btn, boolean disable) {
		btn.setDisabled(disable);
		// Re-enabling clears the whole inline style, not only the two properties set here.
		btn.setStyle(disable ? "opacity:0.4;cursor:default" : "");
	}

	private static void disableTree(Component comp, boolean disable) {
		if (comp instanceof Disable)
			((Disable) comp).setDisabled(disable);
		for (Component child : comp.getChildren())
			disableTree(child, disable);
	}

	private static boolean isReallyVisible(Component comp, Component root) {
		// Ancestors above root are not checked; if root is not an ancestor, the walk goes on to
		// the top of the tree.
		for (Component c = comp; c != null; c = c.getParent()) {
			if (!c.isVisible())
				return false;
			if (c == root)
				break;
		}
		return true;
	}
}
