/*
 * Checks that EventiTracciato2.to_String writes each event on its own line, with every field at a
 * fixed column of a semicolon-separated record. Empty leading fields still emit their separators,
 * so a value's position depends only on how many separators come before it.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EventiTracciato2Test {

	/**
	 * Builds n consecutive semicolons to stand for n empty columns; for example, sep(3) gives
	 * ";;;".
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
		// The presa line holds its date followed by 50 separators; the suspension line starts
		// after 50 separators, and the empty field between its start date and motivazione shows up
		// as ";;".
		assertEquals("20260101" + sep(50) + "\n" + sep(50) + "20260105;;2;\n", eventi.to_String());
	}

	@Test
	void erogazioneConPrestazioneSuRigheDistinte() {
		PresaInCaricoTracciato2 presa = new PresaInCaricoTracciato2();
		presa.setData("20260101");
		Prestazioni prest = new Prestazioni();
		prest.setTipoPrestazione("1");
		prest.setNumPrestazione("2");
		Erogazione erog = new Erogazione();
		erog.setNumAccessi("1");
		erog.setData("20260112");
		erog.setTipoOperatore("3");
		erog.setPrestazioni(new Prestazioni[] { prest });
		EventiTracciato2 eventi = new EventiTracciato2();
		eventi.setPresaInCarico(presa);
		eventi.setErogazione(new Erogazione[] { erog });
		// The erogazione fields start after 45 separators, and each prestazione is a separate line
		// whose type and number start after 48.
		assertEquals("20260101" + sep(50) + "\n" + sep(45) + "1;20260112;3" + sep(7) + "\n" + sep(48) + "1;2" + sep(4) + "\n",
				eventi.to_String());
	}
}
