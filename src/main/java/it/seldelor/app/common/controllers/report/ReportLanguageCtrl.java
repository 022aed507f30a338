package it.seldelor.app.common.controllers.report;

import it.seldelor.util.Language;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Comboitem;

/**
 * Controller a servizio del popup che seleziona uno tra tutti i language disponibili.<p>
 */
public class ReportLanguageCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	
	public static final String myZul = "~./ui/common/report/reportLanguage.zul";
	
	
	protected SeldelorCombobox combo_language;
	
	
	public ReportLanguageCtrl(){}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		try {
			super.doAfterCompose(comp);
			
			//Carico la combo con tutti i language
			Language.loadComboLanguage(combo_language);
			
			//Rimuovo la scelta di language vuota
			final List<Comboitem> items = combo_language.getItems();
			
			// Only the first item with an empty value is removed; a later duplicate would stay.
			boolean flagEmpty = false;
			int index = 0;
			for (int i = 0, count = items.size(); i < count; i++)
			{
				// Fails with an exception if an item has a null value; the catch below shows it to
				// the user.
				if (items.get(i).getValue().equals(""))
				{
					flagEmpty = true;
					index = i;
					break;
				}
			}//for
			
			if (flagEmpty)
			{
				combo_language.removeItemAt(index);
			}//if
			
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
}//end class
