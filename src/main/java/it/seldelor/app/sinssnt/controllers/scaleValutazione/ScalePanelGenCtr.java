/*
 * Composer that adds no behaviour to SeldelorForwardComposer; it only exposes the panel page path
 * also declared by ScalePanelCtr.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

public class ScalePanelGenCtr extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/panelScale.zul";

	public ScalePanelGenCtr() {
		super();
	}

}
