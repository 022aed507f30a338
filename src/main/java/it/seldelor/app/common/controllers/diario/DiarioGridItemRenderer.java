/*
 * Renders each diary row with the generic renderer, then adds a tooltip that tells who inserted
 * and who last modified the entry, with date and time when present.
 */
package it.seldelor.app.common.controllers.diario;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForGridRenderer;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Date;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Listitem;

public class DiarioGridItemRenderer extends SeldelorGridItemRenderer{
	
	@Override
	public void render(Listitem item, Object myData, int index) throws Exception {

		super.render(item, myData, index);
		try {
			// The datebox is never displayed; it only formats dates into text through getText.
			SeldelorDatebox temp = new SeldelorDatebox();
			Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);
			String tooltiptext = "";
			String info_modifica = "";
			String info_inserimento = "";
			String op_inse_descr = (String)data.get("op_inse_descr");
			if (ISASUtil.valida(op_inse_descr))
				info_inserimento += Labels.getLabel("diario.op_inse") + " " + op_inse_descr + " ";
			Date data_inse = ((Date)data.get("data_inse"));
			if (data_inse != null) {
				temp.setValue(data_inse);
				info_inserimento += Labels.getLabel("generic.il") + " " + temp.getText() + " ";
			}
			String ora_inse = (String)data.get("ora_inse");
			if (ISASUtil.valida(ora_inse))
				info_inserimento += Labels.getLabel("generic.alle") + " " + ora_inse + " ";
			
			String op_modi_descr = (String)data.get("op_modi_descr");
			if (ISASUtil.valida(op_modi_descr))
				info_modifica += Labels.getLabel("diario.op_modi") + " " + op_modi_descr + " ";
			Date data_modi = ((Date)data.get("data_modi"));
			if (data_modi != null) {
				temp.setValue(data_modi);
				info_modifica += Labels.getLabel("generic.il") + " " + temp.getText() + " ";
			}
			String ora_modi = (String)data.get("ora_modi");
			if (ISASUtil.valida(ora_modi))
				info_modifica += Labels.getLabel("generic.alle") + " " + ora_modi + " ";

			// A tooltip is set only when insertion details exist. Modification details follow on a
			// second line and are dropped if insertion details are empty.
			if (!info_inserimento.equals("")) {
				tooltiptext = info_inserimento;
				if (!info_modifica.equals(""))
					tooltiptext += "\n" + info_modifica ;
				item.setTooltiptext(tooltiptext);
			}
		} catch (Exception e) {
			// Any error is logged, and the row keeps its base rendering without a tooltip.
			logger.error("Errore in DiarioGridItemRenderer! Exception:" + e.getMessage());
		}
	}
}
