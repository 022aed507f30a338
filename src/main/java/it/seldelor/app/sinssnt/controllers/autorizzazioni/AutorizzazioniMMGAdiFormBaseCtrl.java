package it.seldelor.app.sinssnt.controllers.autorizzazioni;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;

import org.zkoss.util.resource.Labels;

public class AutorizzazioniMMGAdiFormBaseCtrl extends SeldelorGridCRUDCtrl{
	/** Default serialVersion */
	private static final long serialVersionUID = 1L;

	@Override
	protected void doInitGridForm() {
		
	}
	
	/**
	 * The item values "0".."8" must match the cases in recuperaFequenzaAdi. The leading empty item
	 * allows no selection.
	 */
	public static void loadFrequenzaAdi(SeldelorCombobox cbx) 
	{
		SeldelorComboRepository.addComboItem(cbx, "", "");
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("autorizzazionemmg.adi.principale.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("autorizzazionemmg.adi.principale.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("autorizzazionemmg.adi.principale.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("autorizzazionemmg.adi.principale.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("autorizzazionemmg.adi.principale.4"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("autorizzazionemmg.adi.principale.5"));
		SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("autorizzazionemmg.adi.principale.6"));
		SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("autorizzazionemmg.adi.principale.7"));
		SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("autorizzazionemmg.adi.principale.8"));
	}
	
	/**
	 * Metodo per recuperare a partire dalla selezione su autorizzazioni_mmg i valori delle frequenze di adi 
	 * interventi mensili ed in particolare per avere valori di num di interventi in un mese.
	 * Se richiamato indica che l'autorizzazione mmg sulla cartella è una adi;
	 * @param frequenza corrisponde al dato in apertura come livello di intensità (scelta in apertura)
	 * @return valore numerico con frequenza adi mensile
	 */
	public static int recuperaFequenzaAdi(int frequenza){
		// identifico dalla frequenza quanti accessi ci dovrebbero essere (quanti foglietti ore occorrono)
		int frequenzaMensile = 0;
		// This turns the intensity level into monthly accesses, for example 3 gives 4 and 6 gives
		// 30. Level 8 (H24) and any unknown level both return 0, the same as level 0, so 0 alone
		// does not tell them apart.
		switch (frequenza) {
		case 0: frequenzaMensile = 0;
			break;
		case 1: frequenzaMensile = 1;
			break;
		case 2: frequenzaMensile = 2;
			break;
		case 3: frequenzaMensile = 4;
			break;
		case 4: frequenzaMensile = 10;
			break;
		case 5: frequenzaMensile = 15;
			break;
		case 6: frequenzaMensile = 30;
			break;
		case 7: frequenzaMensile = 60;
			break;
		case 8: //H24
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
