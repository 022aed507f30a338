/*
 * Same row filter as the base class, with the same input types and the same selection rule. The
 * code is still matched by substring, but the description filter uses % as a wildcard. Where the
 * first % sits decides whether the description must match exactly, at its start, at its end, or
 * anywhere.
 */
package it.seldelor.util;

import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Iterator;

import org.zkoss.zul.Listitem;

public class FiltroCodiceDescrizioneJolly extends FiltroCodiceDescrizione {
	
	public FiltroCodiceDescrizioneJolly(SeldelorTextbox codice, SeldelorTextbox descrizione, SeldelorListModel<?> modello, SeldelorListbox listbox,String dbnameCodice,String dbnameDescrizione ) {
		super(codice, descrizione, listbox, dbnameCodice, dbnameDescrizione);
	}
	
	/**
	 * come il filtro base, ma sulla descrizione si puo' usare il carattere jolly %
	 * 
	 */
	@Override
	public boolean evaluate(Object object) {
		Hashtable prestazione;
		if(!(object instanceof Hashtable)) {
			if(object instanceof ISASRecord) {
				prestazione = ((ISASRecord)object).getHashtable();
			} else {
				return false;
			}

		} else {
			prestazione = (Hashtable) object;
		}

		// Both textboxes are read with no null check, so both codice and descrizione must be
		// given.
		String valoreFiltroPrestazioneCodice = codPrestazione.getValue().toUpperCase();
		String valoreFiltroPrestazioneDescrizione = descPrestazione.getValue().toUpperCase();
		// The position of the first % in the uppercased filter, taken before any % is removed,
		// picks the kind of description match in the switch below.
		int filtroPrestazione = valoreFiltroPrestazioneDescrizione.indexOf("%");

		String codicePrestazione = (String)prestazione.get(chiaveCodice);
		String descrizionePrestazione = (String)prestazione.get(chiaveDescrizione);
		boolean selezionata = false;
		boolean isCodice = false;
		boolean isDescrizione = false;
		if(mantieniSelezione) {
			Iterator iterator = tablePrestazioni.getSelectedItems().iterator();
			while (iterator.hasNext()) {
				selezionata=false;
				Listitem litem = (Listitem)iterator.next();
				Object itemGrid = litem.getAttribute("ht_from_grid");
				if(itemGrid instanceof Hashtable) {
					String cod_prest = (String) ((Hashtable)itemGrid).get(chiaveCodice);
					if(cod_prest.equals(codicePrestazione)) {
						selezionata = true;
						break;
					}
				}
			}
		} else {
			selezionata = false;
		}
		isCodice = (codicePrestazione != null) && codicePrestazione.contains(valoreFiltroPrestazioneCodice); 

		// Only the first % is removed here. A second, trailing % is left for the case 0 branch to
		// strip.
		valoreFiltroPrestazioneDescrizione = valoreFiltroPrestazioneDescrizione.replaceFirst("%", "");
		switch (filtroPrestazione) {
		// No %: the description must equal the filter, e.g. "ROSSI" matches only "ROSSI".
		case (-1): isDescrizione = descrizionePrestazione != null && descrizionePrestazione.equals(valoreFiltroPrestazioneDescrizione); break;
		// A leading %: "%ROSSI%" becomes "ROSSI%", then "ROSSI", and is matched anywhere in the
		// description; "%ROSSI" becomes "ROSSI" and must end the description.
		case 0: if(valoreFiltroPrestazioneDescrizione.endsWith("%")){
			valoreFiltroPrestazioneDescrizione=valoreFiltroPrestazioneDescrizione.replaceFirst("%", "");
			isDescrizione = descrizionePrestazione != null && descrizionePrestazione.contains(valoreFiltroPrestazioneDescrizione);
		} else {
			isDescrizione = descrizionePrestazione != null && descrizionePrestazione.endsWith(valoreFiltroPrestazioneDescrizione);
		};break;
		// A % after the first character: "ROS%" has it at index 3 and becomes "ROS", a prefix;
		// "A%B" also becomes the prefix "AB".
		default: isDescrizione = descrizionePrestazione != null && descrizionePrestazione.startsWith(valoreFiltroPrestazioneDescrizione);
		};
		boolean ret =( isCodice && isDescrizione) || selezionata;
		return ret;
	}


}
