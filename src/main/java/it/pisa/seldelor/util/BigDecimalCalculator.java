package it.pisa.seldelor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Operazioni sugli importi in aritmetica decimale esatta, arrotondate alla
 * scala e con il modo di arrotondamento dati (costanti di BigDecimal, es.
 * 6 = ROUND_HALF_EVEN).
 */
public class BigDecimalCalculator {

	private int scala;
	private RoundingMode arrotondamento;

	public BigDecimalCalculator(int scala, int arrotondamento) {
		this.scala = scala;
		// RoundingMode int constant, e.g. 6 = HALF_EVEN. A value outside the known constants
		// throws IllegalArgumentException.
		this.arrotondamento = RoundingMode.valueOf(arrotondamento);
	}

	public double sum(double a, double b) {
		return arrotonda(dec(a).add(dec(b)), scala);
	}

	public double subtract(double a, double b) {
		return arrotonda(dec(a).subtract(dec(b)), scala);
	}

	public double multiply(double a, double b) {
		return arrotonda(dec(a).multiply(dec(b)), scala);
	}

	/** perc per cento di importo. */
	public double percentage(double importo, double perc) {
		// Dividing by 100 always terminates, so no scale is needed and rounding happens once at
		// the end. For example, 22 per cent of 10.05 is 2.211, which gives 2.21 at scale 2.
		return arrotonda(dec(importo).multiply(dec(perc)).divide(BigDecimal.valueOf(100)), scala);
	}

	/** L'importo arrotondato ai centesimi. */
	public double rounded(double importo) {
		// Always two decimals, whatever scale was given to the constructor.
		return arrotonda(dec(importo), 2);
	}

	private BigDecimal dec(double d) {
		// valueOf goes through the double's shortest decimal text, so 0.1 becomes exactly 0.1
		// rather than its binary expansion.
		return BigDecimal.valueOf(d);
	}

	private double arrotonda(BigDecimal b, int sc) {
		return b.setScale(sc, arrotondamento).doubleValue();
	}
}
