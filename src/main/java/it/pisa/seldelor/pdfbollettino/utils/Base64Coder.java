package it.pisa.seldelor.pdfbollettino.utils;

import java.util.Base64;

public class Base64Coder {

	/**
	 * Decodifica un testo Base64 (anche spezzato su piu' righe).
	 */
	public static byte[] decode(String s) {
		// The MIME decoder skips line breaks and any other character outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode(s);
	}
}
