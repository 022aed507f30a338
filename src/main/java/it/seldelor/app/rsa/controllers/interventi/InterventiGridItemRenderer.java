/*
 * Renders intervention list rows, giving an unselected row the interventiDaPai style class when
 * its pai_progr value is positive.
 */
package it.seldelor.app.rsa.controllers.interventi;

import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

import org.zkoss.zul.Listitem;

public class InterventiGridItemRenderer extends SeldelorGridItemRenderer {

	protected void appendMyStyleToItem(Listitem item, Hashtable<String, ?> data, int index) 
	{
		if (!item.isSelected())
		{
			int paiProgr = ISASUtil.getValoreIntero(data, "pai_progr");
			// A zero or negative pai_progr leaves the row's style class unchanged.
			if  (paiProgr>0)
			{
				item.setSclass("interventiDaPai");
				return;
			}
		}
	}

}
