package it.pisa.seldelor.AsterLogin.util;

/**
 * Generatore di codici unici nella JVM (istante in millisecondi e contatore).
 */
public class generatore {

	private static final generatore istanza = new generatore();

	private long ultimo = 0;

	private generatore() {
	}

	public static generatore getInstance() {
		return istanza;
	}

	public synchronized String next() {
		long ora = System.currentTimeMillis();
		ultimo = (ora > ultimo ? ora : ultimo + 1);
		return Long.toString(ultimo, 36).toUpperCase();
	}
}
