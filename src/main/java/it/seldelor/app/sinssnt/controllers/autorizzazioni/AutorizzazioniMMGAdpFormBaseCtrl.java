/*
 * Provides static helpers for a grid form controller. One fills a combobox with a blank item
 * followed by frequency codes 0 to 4 and their labels. The other turns one of those codes into a
 * monthly count of accesses.
 */
package it.seldelor.app.sinssnt.controllers.autorizzazioni;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;

import org.zkoss.util.resource.Labels;

public class AutorizzazioniMMGAdpFormBaseCtrl extends SeldelorGridCRUDCtrl{
	/** Default serialVersion */
	private static final long serialVersionUID = 1L;
	
	@Override
	protected void doInitGridForm() {
		
	}
	
	public static void loadFrequenzaAdp(SeldelorCombobox cbx) 
	{
		SeldelorComboRepository.addComboItem(cbx, "", "");
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("autorizzazionemmg.adp.principale.frequenza.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("autorizzazionemmg.adp.principale.frequenza.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("autorizzazionemmg.adp.principale.frequenza.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("autorizzazionemmg.adp.principale.frequenza.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("autorizzazionemmg.adp.principale.frequenza.4"));		
	}
	
	public static int recuperaFrequenzaAdp(int frequenza){
		// identifico dalla frequenza quanti accessi ci dovrebbero essere (quanti foglietti ore occorrono)
		int frequenzaMensile = -1;
		// Codes outside 0 to 4 keep the -1 set above. For example, 7 returns -1, so an unknown
		// code can be told apart from the zero returned by codes 0 and 4.
		switch (frequenza) {
		case 0: frequenzaMensile = 0;
			break;
		case 1: frequenzaMensile = 1;
			break;
		case 2: frequenzaMensile = 2;
			break;
		case 3: frequenzaMensile = 4;
			break;
		// Code 4 maps to 0 just as code 0 does, so a zero result alone does not show which of the
		// two was chosen.
		case 4: //ASC 
			frequenzaMensile = 0;
			break;
		default:
			break;
		}
		return frequenzaMensile;
	}

	@Override
	protected boolean doValidateForm() {
		return false;
	}
}
