package it.pisa.seldelor.sinssnt.flussi_min;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EventiTracciato2Test {

	/**
	 * n semicolons, e.g. sep(3) is ";;;".
	 */
	private static String sep(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(';');
		return sb.toString();
	}

	@Test
	void presaInCaricoESospensioneInColonnaFissa() {
		PresaInCaricoTracciato2 presa = new PresaInCaricoTracciato2();
		presa.setData("20260101");
		Sospensione sosp = new Sospensione();
		sosp.setDataInizio("20260105");
		sosp.setMotivazione("2");
		EventiTracciato2 eventi = new EventiTracciato2();
		eventi.setPresaInCarico(presa);
		eventi.setSospensione(new Sospensione[] { sosp });
		// Each event is on its own line. The suspension starts after 50 separators even though the
		// fields before it are empty, so its column stays fixed.
		assertEquals("20260101" + sep(50) + "\n" + sep(50) + "20260105;;2;\n", eventi.to_String());
	}
}
