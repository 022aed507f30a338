/*
 * Decides, as a commons-collections Predicate, whether a row of a list passes a code and
 * description text filter. The row comes as a Hashtable or as an ISASRecord's hashtable. Its code
 * field (key chiaveCodice) must contain the uppercased code textbox text, and its uppercased
 * description field (key chiaveDescrizione) must contain the uppercased description textbox text.
 * When mantieniSelezione is set, rows whose code matches a selected listbox item also pass.
 */
package it.seldelor.util;

import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.collections.Predicate;
import org.zkoss.zul.Listitem;

public class FiltroCodiceDescrizione implements Predicate {
	protected SeldelorTextbox codPrestazione;
	protected SeldelorTextbox descPrestazione;
	protected SeldelorListbox tablePrestazioni;
	protected String chiaveCodice;
	protected String chiaveDescrizione;
	protected boolean mantieniSelezione = false;
	public boolean isMantieniSelezione() {
		return mantieniSelezione;
	}

	/**
	 * @param mantieniSelezione se true gli elementi selezionati nella listbox passano sempre il filtro
	 */
	public void setMantieniSelezione(boolean mantieniSelezione) {
		this.mantieniSelezione = mantieniSelezione;
	}

	public FiltroCodiceDescrizione(SeldelorTextbox codice, SeldelorTextbox descrizione, SeldelorListbox listbox,
			String dbnameCodice, String dbnameDescrizione) {
		codPrestazione = codice;
		descPrestazione = descrizione;
		tablePrestazioni = listbox;
		chiaveCodice = dbnameCodice;
		chiaveDescrizione = dbnameDescrizione;
	}

	

	public boolean evaluate(Object object) {
		Hashtable prestazione;
		// Any object that is neither a Hashtable nor an ISASRecord, null included, is rejected at
		// once.
		if(!(object instanceof Hashtable)) {
			if(object instanceof ISASRecord) {
				prestazione = ((ISASRecord)object).getHashtable();
			} else {
				return false;
			}
		} else {
			prestazione = (Hashtable) object;
		}
		
		// A missing textbox counts as an empty filter. Every string contains "", so an empty
		// filter lets through any row whose field is non-null.
		String valoreFiltroPrestazioneCodice = codPrestazione!=null?codPrestazione.getValue().toUpperCase():"";
		String valoreFiltroPrestazioneDescrizione = descPrestazione!=null? descPrestazione.getValue().toUpperCase():"";

		String codicePrestazione = (String)prestazione.get(chiaveCodice);
		String descrizionePrestazione = (String)prestazione.get(chiaveDescrizione);
		if (descrizionePrestazione != null)
			descrizionePrestazione =  descrizionePrestazione.toUpperCase();
		
		boolean selezionata = false;
		boolean isCodice = false;
		boolean isDescrizione = false;
		// The row's code is compared with the code stored under chiaveCodice in each selected
		// item's "ht_from_grid" hashtable. The first equal code ends the scan and makes the row
		// pass, whatever the text filters say.
		if(mantieniSelezione) {
			Iterator<Listitem> iterator = tablePrestazioni.getSelectedItems().iterator();
			while (iterator.hasNext()) {
				selezionata=false;
				Listitem litem = iterator.next();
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
		isDescrizione = descrizionePrestazione != null && descrizionePrestazione.contains(valoreFiltroPrestazioneDescrizione);
		// Example: code filter "12" and description "ros" against code "A12" and description
		// "Rossi". "A12" contains "12" and "ROSSI" contains "ROS", so the result is true.
		boolean ret =( isCodice && isDescrizione) || selezionata;
		return ret;
	}}
