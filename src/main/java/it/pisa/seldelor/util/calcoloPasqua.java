package it.pisa.seldelor.util;

import java.util.GregorianCalendar;

/**
 * Calcolo della domenica di Pasqua (calendario gregoriano, computo di
 * Gauss nella forma anonima di Meeus/Jones/Butcher).
 */
public class calcoloPasqua {

	/** Domenica di Pasqua dell'anno; un oggetto nuovo a ogni chiamata. */
	public static GregorianCalendar find(int anno) {
		int a = anno % 19;
		int b = anno / 100;
		int c = anno % 100;
		int d = b / 4;
		int e = b % 4;
		int f = (b + 8) / 25;
		int g = (b - f + 1) / 3;
		int h = (19 * a + b - d - g + 15) % 30;
		int i = c / 4;
		int k = c % 4;
		int l = (32 + 2 * e + 2 * i - h - k) % 7;
		int m = (a + 11 * h + 22 * l) / 451;
		// The integer division gives month 3 or 4. For 2024 h+l-7m+114 = 123, giving month 3 and
		// day 31 (31 March).
		int mese = (h + l - 7 * m + 114) / 31;
		int giorno = ((h + l - 7 * m + 114) % 31) + 1;
		// GregorianCalendar months are 0-based.
		return new GregorianCalendar(anno, mese - 1, giorno);
	}
}
