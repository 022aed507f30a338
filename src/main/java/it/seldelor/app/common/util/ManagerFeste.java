/*
 * Decides whether a day is a holiday by turning it into a "gg-mm-aaaa" string and searching for
 * that string in a list built for the day's year. The list holds ten fixed day-month entries plus
 * Easter, taken from calcoloPasqua.find, and the day after Easter. The list is rebuilt on every
 * call.
 */
package it.seldelor.app.common.util;

import it.pisa.seldelor.util.calcoloPasqua;
import it.pisa.seldelor.util.dateutility;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class ManagerFeste {
	
	dateutility dateUtility = new dateutility();

	public boolean isFestivo(Object data) {
		String strData = "";
		if (data instanceof Date) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime((Date)data);
			// The fixed entries are built as "dd-mm-" plus the year, and contains tests exact
			// string equality, so a match needs getData to produce the same zero-padded shape.
			strData = dateUtility.getData(gc, "gg-mm-aaaa");
		}else if (data instanceof GregorianCalendar) {
			strData = dateUtility.getData(data, "gg-mm-aaaa");
		}
		
		int anno = dateUtility.getAnno(strData);
		if (getFeste(anno).contains(strData))
			return true;
		else 
			return false;
		
		
	}
	
	public Vector<String> getFeste(int annoPassato) {
		Vector<String> feste = new Vector<String>();
		
		feste.add("01-01-" + annoPassato); //capod'anno
		feste.add("06-01-" + annoPassato); //epifania
		feste.add("25-04-" + annoPassato); //25 aprile
		feste.add("01-05-" + annoPassato); //1 maggio
		feste.add("02-06-" + annoPassato); //2 giugno
		feste.add("15-08-" + annoPassato); //ferragosto
		feste.add("01-11-" + annoPassato); //ognissanti
		feste.add("08-12-" + annoPassato); //immacolata
		feste.add("25-12-" + annoPassato); //natale
		feste.add("26-12-" + annoPassato); //s. stefano
		
		feste.add(dateUtility.getData(getPasqua(annoPassato), "gg-mm-aaaa"));
		feste.add(dateUtility.getData(getPasquetta(annoPassato), "gg-mm-aaaa"));
		
		return feste;
	}

	public GregorianCalendar getPasqua(int annoPassato) {
		GregorianCalendar gc = calcoloPasqua.find(annoPassato);
		
		return gc;		
	}
	
	public GregorianCalendar getPasquetta(int annoPassato) {
		GregorianCalendar gc = getPasqua(annoPassato);
		// GregorianCalendar.add rolls over the month end, so an Easter on 31 March gives 1 April.
		gc.add(GregorianCalendar.DATE, 1);
		
		return gc;		
	}
}
