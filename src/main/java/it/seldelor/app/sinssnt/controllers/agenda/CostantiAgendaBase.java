/*
 * Holds the agenda constants and converts a planning string into per-slot tables. A planning
 * string is up to four groups of seven day flags separated by "#". getHashtablePianificazione
 * splits such a string into one Hashtable per group, keyed by day index plus a "matt_pom" slot
 * label. getPianificazioneVuota builds the all-"N" string in that same format. Month labels are
 * read from Labels when the class loads.
 */
package it.seldelor.app.sinssnt.controllers.agenda;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

public class CostantiAgendaBase {
	
	public static final int NUMFASCIEORARIE=4;
	public static final String DELIMITATORE_GIORNI="#";

	/**
	 * Stringa di pianificazione vuota
	 */
	public static final String PIANIFICAZIONE_PAI_VUOTA="NNNNNNN";
	public static String[] mesi = new String[]{Labels.getLabel("generic.mese1"),Labels.getLabel("generic.mese2"),
		Labels.getLabel("generic.mese3"),Labels.getLabel("generic.mese4"),Labels.getLabel("generic.mese5"),
		Labels.getLabel("generic.mese6"),Labels.getLabel("generic.mese7"),Labels.getLabel("generic.mese8"),
		Labels.getLabel("generic.mese9"),Labels.getLabel("generic.mese10"),Labels.getLabel("generic.mese11"),
		Labels.getLabel("generic.mese12")
	};
	
	/**
	 * Ritorna un vettore di Hashtable, ogni hashtable contiene per ogni giorno il valore
	 * delle check associate
	 * @param pianificazione
	 * @return
	 */
	public static Vector<Hashtable<String, String>> getHashtablePianificazione(String pianificazione){
		Vector<Hashtable<String, String>> ret=new Vector<Hashtable<String, String>>();
		
		if(pianificazione!=null && !pianificazione.isEmpty()){
			StringTokenizer strT=new StringTokenizer(pianificazione,DELIMITATORE_GIORNI);
			int i;
			// Tokens beyond the fourth are ignored. StringTokenizer skips empty groups, so "A##B"
			// yields only two tokens.
			for(i=0;i<NUMFASCIEORARIE && strT.hasMoreTokens();i++){
				Hashtable<String, String> fascia=new Hashtable<String, String>();
				String checks=strT.nextToken();
				int j;
				for(j=0;j<checks.length();j++){
					fascia.put(j + "", checks.charAt(j) + "");
				}
				// Short groups are padded with "N" up to key "6". For example, "SN" gives keys 0
				// and 1 from the token and keys 2 to 6 set to "N". Longer tokens keep their extra
				// keys.
				if(j<7){
					for(;j<7;j++){
						fascia.put(j + "", "N");
					}
				}
				fascia.put("matt_pom", Labels.getLabel("agenda.fasce."+i));
				ret.add(fascia);
			}
			// Missing groups become empty Hashtables, so any non-empty input yields exactly four
			// entries. Null or empty input returns an empty vector.
			if(i<NUMFASCIEORARIE){
				for(;i<NUMFASCIEORARIE;i++){
					ret.add(new Hashtable<String, String>());
				}
			}
		}
		
		return ret;
	}

	/**
	 * Ritorna la stringa di pianificazione vuota
	 * @return
	 */
	public static String getPianificazioneVuota() {
		StringBuffer pianificazione=new StringBuffer();
		for(int i=0;i<NUMFASCIEORARIE;i++){
			pianificazione.append(CostantiAgendaBase.PIANIFICAZIONE_PAI_VUOTA);
			pianificazione.append(DELIMITATORE_GIORNI);
		}
		// Drops the trailing delimiter, giving "NNNNNNN#NNNNNNN#NNNNNNN#NNNNNNN".
		return pianificazione.toString().substring(0,pianificazione.length()-1);
	}
}
