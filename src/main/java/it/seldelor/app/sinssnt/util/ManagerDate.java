/*
 * Static date helpers for ZK forms and ISAS string dates. They check that a start date does not
 * follow an end date, optionally setting a localized error on the end box, compare and convert
 * date strings, add days or months, count days or months between dates and format as dd/mm/yyyy.
 * String dates are read as dd-mm-yyyy or yyyy-mm-dd with '-' or '/' separators; formDate also
 * reads compact forms. The validity checks test only presence and length, not calendar
 * correctness.
 */
package it.seldelor.app.sinssnt.util;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.dateutility;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.time.DateUtils;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

public class ManagerDate {

	private static final String CTS_SEPARATORE_DEFAULT = "/";

	/**
	 * Compares both boxes by day only. When the start is after the end, it looks up the two Label
	 * components by id in self's ID space, removes their colons and puts them into the end box's
	 * error message. If either box is empty, the period counts as valid.
	 */
	public static boolean controllaPeriodo(Component self,
			SeldelorDatebox dtInizio, SeldelorDatebox dtFine,
			String dtInizioLabel, String dtFineLabel) {

		boolean periodoValido = true;
		if (validaData(dtInizio) && validaData(dtFine)) {
			Date dataApertura = DateUtils.truncate(dtInizio.getValue(),
					Calendar.DATE);
			Date dataChiusura = DateUtils.truncate(dtFine.getValue(),
					Calendar.DATE);

			if (dataChiusura != null) {
				if (dataApertura.after(dataChiusura)) {
					String lblSmesData = recuperaDescrizioneLabel(self,
							dtInizioLabel);
					String lblSkChiusura = recuperaDescrizioneLabel(self,
							dtFineLabel);
					dtFine.setErrorMessage(Labels.getLabel(
							"common.msg.NoOrderDate.1maggioreDi0",
							new String[] { lblSmesData, lblSkChiusura }));
					periodoValido = false;
				}
			} else {
				periodoValido = true;
			}
		}

		return periodoValido;
	}

	/**
	 * Same day-level check as controllaPeriodo, but it returns the result without setting any
	 * message.
	 */
	public static boolean isPeriodoValido(SeldelorDatebox dtInizio,
			SeldelorDatebox dtFine) {

		boolean periodoValido = true;
		if (validaData(dtInizio) && validaData(dtFine)) {
			Date dataApertura = DateUtils.truncate(dtInizio.getValue(),
					Calendar.DATE);
			Date dataChiusura = DateUtils.truncate(dtFine.getValue(),
					Calendar.DATE);

			if (dataChiusura != null) {
				if (dataApertura.after(dataChiusura)) {
					periodoValido = false;
				}
			} else {
				periodoValido = true;
			}
		}

		return periodoValido;
	}

	/**
	 * Compares full timestamps without truncating them, so on the same day a start at 10:00 and an
	 * end at 09:00 gives false.
	 */
	public static boolean controllaPeriodo(Date dtInizio, Date dtFine) {

		boolean periodoValido = true;
		if (validaData(dtInizio) && validaData(dtFine)) {
			if (dtInizio.after(dtFine)) {
				periodoValido = false;
			}
		}

		return periodoValido;
	}

	/**
	 * Variant that receives the Label components directly instead of looking them up by id.
	 */
	public static boolean controllaPeriodo(Component self,
			SeldelorDatebox dtInizio, SeldelorDatebox dtFine,
			Label dtInizioLabel, Label dtFineLabel) {

		boolean periodoValido = true;
		if (validaData(dtInizio) && validaData(dtFine)) {
			Date dataApertura = DateUtils.truncate(dtInizio.getValue(),
					Calendar.DATE);
			Date dataChiusura = DateUtils.truncate(dtFine.getValue(),
					Calendar.DATE);

			if (dataChiusura != null) {
				if (dataApertura.after(dataChiusura)) {
					String lblSmesData = rimuoviDuePunti(dtInizioLabel);
					String lblSkChiusura = rimuoviDuePunti(dtFineLabel);
					dtFine.setErrorMessage(Labels.getLabel(
							"common.msg.NoOrderDate.1maggioreDi0",
							new String[] { lblSmesData, lblSkChiusura }));
					periodoValido = false;
				}
			} else {
				periodoValido = true;
			}
		}

		return periodoValido;
	}

	/**
	 * Equal dates count as correctly ordered here.
	 */
	public static boolean confrontaDate(String dataInizio, String dataFine) {

		return confrontaDate(dataInizio, dataFine, true);
	}

	/**
	 * Returns true only when both strings pass validaData and the end is after the start, or equal
	 * to it when dataUguale is set. Either order of day and year in the input is accepted.
	 */
	public static boolean confrontaDate(String dataInizio, String dataFine,
			boolean dataUguale) {
		boolean dataok = false;
		if (validaData(dataInizio) && validaData(dataFine)) {
			// Both strings are normalised to yyyy-mm-dd because java.sql.Date.valueOf parses only
			// that layout and throws IllegalArgumentException otherwise.
			java.sql.Date daData = java.sql.Date.valueOf(formDate(dataInizio,
					"aaaa-mm-gg", false));
			java.sql.Date aData = java.sql.Date.valueOf(formDate(dataFine,
					"aaaa-mm-gg", false));
			if (aData.after(daData)) {
				dataok = true;
			} else {
				if (dataUguale && aData.equals(daData)) {
					dataok = true;
				}
			}
		}

		return dataok;
	}

	/**
	 * Returns null for a blank string or one shorter than ten characters.
	 */
	public static Date getDate(String data) {
		Date date = null;
		if (validaData(data)) {
			date = java.sql.Date.valueOf(formDate(data, "aaaa-mm-gg", false));
		}
		return date;
	}

	/**
	 * Picks the layout from the separator position. A '-' or '/' at index 2 means day-month-year,
	 * and one at index 4 means year-month-day. Otherwise the string is read as eight compact
	 * digits: yyyymmdd, or ddmmyyyy when it is true. An unknown formato returns the input
	 * unchanged. Input that is too short throws StringIndexOutOfBoundsException. Empty or non-date
	 * input yields the zero defaults, for example "0000-00-00".
	 */
	private static String formDate(Object dataI, String formato, boolean it) {

		String giorno = "00";
		String mese = "00";
		String anno = "0000";
		String data = "";
		if (dataI != null) {
			if (dataI instanceof java.sql.Date) {
				data = ((java.sql.Date) dataI).toString();
			} else if (dataI instanceof String) {
				data = (String) dataI;
			}
		}
		if (data != null && !data.equals("")) {
			if ((data.charAt(2) == '-') || (data.charAt(2) == '/')) {
				giorno = data.substring(0, 2);
				mese = data.substring(3, 5);
				anno = data.substring(6, 10);
			} else {
				if ((data.charAt(4) == '-') || (data.charAt(4) == '/')) {
					giorno = data.substring(8, 10);
					mese = data.substring(5, 7);
					anno = data.substring(0, 4);
				} else {
					if (!it) {
						giorno = data.substring(6, 8);
						mese = data.substring(4, 6);
						anno = data.substring(0, 4);
					} else {
						giorno = data.substring(0, 2);
						mese = data.substring(2, 4);
						anno = data.substring(4, 8);
					}
				}
			}
		}
		if (formato.equals("gg-mm-aaaa")) {
			return giorno + "-" + mese + "-" + anno;
		} else if (formato.equals("aaaa-mm-gg")) {
			return anno + "-" + mese + "-" + giorno;
		} else if (formato.equals("ggmmaaaa")) {
			return giorno + mese + anno;
		} else if (formato.equals("aaaammgg")) {
			return anno + mese + giorno;
		}
		return data;
	}

	/**
	 * Needs both a parsed value and non-empty text; any exception from the box is printed and
	 * counts as invalid.
	 */
	public static boolean validaData(SeldelorDatebox data) {
		boolean dataValida = false;
		try {
			if (data != null && data.getValue() != null
					&& !data.getText().isEmpty()) {
				dataValida = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataValida;
	}

	public static boolean validaData(Date data) {
		boolean esito = false;
		if (data != null) {
			esito = true;
		}

		return esito;
	}

	/**
	 * Only checks for non-blank text of at least ten trimmed characters; the content is not
	 * parsed.
	 */
	public static boolean validaData(String data) {
		boolean esito = false;
		if (ISASUtil.valida(data) && data.trim().length() >= 10) {
			esito = true;
		}

		return esito;
	}

	/**
	 * Returns null for an invalid start or a non-positive month count; otherwise dateutility
	 * computes the result.
	 */
	public static Date aggiungiMesi(String dataInizio, int mesi) {
		Date vdfDate = null;
		if (validaData(dataInizio) && mesi > 0) {
			dateutility dtDateutility = new dateutility();
			vdfDate = dtDateutility.getDataNMesi(mesi, dataInizio);
		}
		return vdfDate;
	}

	/**
	 * Unlike aggiungiMesi, zero is accepted here.
	 */
	public static Date aggiungiNumeroGiorni(String dataInizio, int numeroGiorni) {
		Date vdfDate = null;
		if (validaData(dataInizio) && numeroGiorni >= 0) {
			dateutility dtDateutility = new dateutility();
			vdfDate = dtDateutility.getDataNGiorni(numeroGiorni, dataInizio);
		}
		return vdfDate;
	}

	/**
	 * Both values come from getValueForIsas, and the substrings assume yyyy-mm-dd. The end date is
	 * rearranged to ddmmyyyy to build DataWI, and the start to yyyymmdd for contaGgTra. Any
	 * exception returns 0.
	 */
	public static int getNumeroGiorniData(SeldelorDatebox data_inizio,
			SeldelorDatebox data_fine) {
		int gGTra = 0;

		try {
			if (validaData(data_inizio) && validaData(data_fine)) {

				String data1_str = data_inizio.getValueForIsas();

				String data2_str = data_fine.getValueForIsas();

				DataWI data2 = new DataWI(
						data2_str.substring(8, 10)
								+ data2_str.substring(5, 7)
								+ data2_str.substring(0, 4));

				String data1 = data1_str.substring(0, 4)
						+ data1_str.substring(5, 7) + data1_str.substring(8, 10);

				gGTra = data2.contaGgTra(data1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gGTra;
	}

	public static String formattaDataIta(String data) {
		return formattaDataIta(data, CTS_SEPARATORE_DEFAULT);
	}

	/**
	 * Expects yyyy-mm-dd. The parts are parsed as ints and padded back to two digits, so a month
	 * "03" becomes 3 and then "03". Unparsable parts give "".
	 */
	public static String formattaDataIta(String data, String separatore) {
		String dataFormatoIta = "";
		if (validaData(data)) {

			try {

				int giorno = Integer.parseInt(data.substring(8, 10));
				int mese = Integer.parseInt(data.substring(5, 7));
				int anno = Integer.parseInt(data.substring(0, 4));

				dataFormatoIta = (giorno <= 9 ? "0" : "") + giorno + separatore
						+ (mese <= 9 ? "0" : "") + mese + separatore + anno;
			} catch (Exception e) {
			}
		}

		return dataFormatoIta;
	}

	/**
	 * java.sql.Date.toString yields yyyy-mm-dd, which matches the layout the String overload
	 * expects; other object types give "".
	 */
	public static String formattaDataIta(Object dataI, String separatore) {

		String data = "";
		if (dataI != null) {
			if (dataI instanceof java.sql.Date) {
				data = ((java.sql.Date) dataI).toString();
			} else if (dataI instanceof String) {
				data = (String) dataI;
			}
		}
		return formattaDataIta(data, separatore);
	}

	private static String recuperaDescrizioneLabel(Component self,
			String keyLabel) {

		// getFellowIfAny returns null when no component has that id, and rimuoviDuePunti then
		// returns "". A fellow that is not a Label throws ClassCastException.
		Label labelZul = (Label) self.getFellowIfAny(keyLabel);
		String labelDescrizione = rimuoviDuePunti(labelZul);
		return labelDescrizione;
	}

	private static String rimuoviDuePunti(Label labelZul) {

		String labelDescrizione = "";
		if (labelZul != null) {
			labelDescrizione = labelZul.getValue();
			if (ISASUtil.valida(labelDescrizione)
					&& labelDescrizione.indexOf(":") > 0) {
				labelDescrizione = labelDescrizione.replaceAll(":", "");
			}
		}
		return labelDescrizione;
	}

	/**
	 * Counts the calendar months covered, both ends included. It starts at 1 and moves the start
	 * forward one month at a time until its mm/yyyy equals the end's, so January to March of one
	 * year gives 3. The end must be in the same month or a later one for the loop to stop.
	 */
	public static int getMonths(String dataInizio, String dataFine) {
		int totMesi = 1;
		String day = dataInizio;
		GregorianCalendar gcI = getGreg(dataInizio);
		GregorianCalendar gcF = getGreg(dataFine);
		String fine = getMonthYear(gcF);
		String inizio = getMonthYear(gcI);
		GregorianCalendar gc;
		while (!inizio.equals(fine)) {
			// The day is re-parsed each pass from getData's dd-mm-yyyy output. Adding a month
			// clamps the day to the month's end, so day 31 moved into April becomes 30.
			gc = getGreg(day);
			totMesi++;
			gc.add(GregorianCalendar.MONTH, +1);
			day = getData(gc);
			inizio = getMonthYear(gc);
		}
		return totMesi;
	}

	/**
	 * Only the two separated layouts are recognised; any other string keeps the zero defaults.
	 */
	public static GregorianCalendar getGreg(String data) {
		String giorno = "00";
		String mese = "00";
		String anno = "0000";

		if ((data.charAt(2) == '-') || (data.charAt(2) == '/')) {
			giorno = data.substring(0, 2);
			mese = data.substring(3, 5);
			anno = data.substring(6, 10);
		} else {
			if ((data.charAt(4) == '-') || (data.charAt(4) == '/')) {
				giorno = data.substring(8, 10);
				mese = data.substring(5, 7);
				anno = data.substring(0, 4);
			}
		}

		// GregorianCalendar months are zero-based, hence the minus one.
		GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(anno),
				Integer.parseInt(mese) - 1, Integer.parseInt(giorno));
		return gc;
	}

	/**
	 * Produces dd-mm-yyyy, a layout getGreg reads back, which getMonths relies on.
	 */
	public static String getData(GregorianCalendar gc) {
		int gg = gc.get(Calendar.DATE);
		int mm = gc.get(Calendar.MONTH) + 1;
		String mese = mm + "";
		String giorno = gg + "";
		if (mm < 10)
			mese = "0" + mm;
		if (gg < 10)
			giorno = "0" + gg;
		int aaaa = gc.get(Calendar.YEAR);
		return giorno + "-" + mese + "-" + aaaa;
	}

	/**
	 * Produces mm/yyyy, the key getMonths compares to detect the end month.
	 */
	public static String getMonthYear(GregorianCalendar gc) {
		int mm = gc.get(Calendar.MONTH) + 1;
		String mese = mm + "";
		if (mm < 10)
			mese = "0" + mm;
		int aaaa = gc.get(Calendar.YEAR);
		return mese + "/" + aaaa;
	}

	/**
	 * Accepts any non-blank text of at least five trimmed characters, such as hh:mm; the digits
	 * are not checked.
	 */
	public static boolean validaOra(String ora) {
		boolean esito = false;
		if (ISASUtil.valida(ora) && ora.trim().length() >= 5) {
			esito = true;
		}
		return esito;
	}

	public static boolean validaOra(SeldelorTextbox ora) {
		boolean esito = false;
		if (ora != null && ora.getValue() != null) {
			esito = validaOra(ora.getValue());
		}
		return esito;
	}

	/**
	 * Takes the first four characters of getValueForIsas, which assumes a year-first value.
	 */
	public static String getAnno(SeldelorDatebox data) {
		String anno = "";
		if (data != null && validaData(data.getValueForIsas())) {
			String dt = data.getValueForIsas();
			anno = dt.substring(0, 4);
		}
		return anno;
	}

}
