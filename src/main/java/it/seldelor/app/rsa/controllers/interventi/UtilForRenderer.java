/*
 * Styles a ZK list row from the values of its data record. Rows whose "stato_operazione" is set
 * are greyed out and made read-only. Otherwise, rows are marked absent, or marked still to do when
 * their scheduled date and time is earlier than now. getTodayDate builds the current date and time
 * strings, which are then parsed back for that comparison.
 */
package it.seldelor.app.rsa.controllers.interventi;

import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.util.ISASUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.zkoss.zul.Listitem;

public class UtilForRenderer {
	
	public static void appendMyStyleToItem(Listitem pItem, Hashtable<String, ?> dbr, int i) throws Exception {
		
		String stato_operazione = ISASUtil.getValoreStringa(dbr, "stato_operazione");
		
		String statoAssistito = ISASUtil.getValoreStringa(dbr, Costanti.CST_STATO_ASSISTITO_RSA); 
		
			// Any non-empty operation status disables the row, and the absence and schedule checks
			// are skipped.
			if ( stato_operazione != null && !stato_operazione.equals(""))
			{ 
				pItem.setClass("z-listitem-disd");
				UtilForBinding.setComponentReadOnly(pItem, true);
				UtilForComponents.disableOtherInListitem(pItem, true);
			}
			else
			{

				String data_programmata = ISASUtil.getValoreStringa(dbr, "data_programmata");
				String ora_programmata 	= ISASUtil.getValoreStringa(dbr, "ora_programmata");

				if ( ISASUtil.valida(statoAssistito) && statoAssistito.equals( Costanti.CST_STATO_ASSISTITO_RSA_ASSENTE ))
				{
					pItem.setSclass("somministrAssente");
					
				} 
				else if ( ISASUtil.valida(data_programmata) )
				{
					String data_odierna = getTodayDate("yyyy-MM-dd");					
					String ora_odierna 	= getTodayDate("HH:mm");
					
					String data_ora_odierna = data_odierna;
					String data_ora_programmata = data_programmata;
					
					SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm");						
					
					// Without a scheduled time, both sides get "00:00", so only the dates are
					// compared: a row due today is not flagged, but yesterday's is.
					if (ISASUtil.valida(ora_programmata) ) 
					{
						data_ora_odierna 	+= " " + ora_odierna;
						data_ora_programmata += " " + ora_programmata;
					}
					else
					{
						data_ora_odierna 	+= " 00:00";
						data_ora_programmata += " 00:00";
					}
					
					// scheduled time already passed: highlight as still to do
					if (sdf.parse(data_ora_programmata).before(sdf.parse(data_ora_odierna))) 
					{
						pItem.setSclass("somministrDaFare");
					}
				}
			}
	}
	/**
	 * Formats the current moment with the given pattern, using the default time zone and locale.
	 */
	public static String getTodayDate(String pattern){		
		Date today = new Date();		
		SimpleDateFormat local_dateFormat = new SimpleDateFormat(pattern);		
		return local_dateFormat.format(today);
	}
	
	
}
