package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PrestazioniPAISeldelorGridFormBaseCtrlTest {

	/** the weekly planning: seven S/N per time slot, slots joined by "#"; a short string reads as N */
	@Test
	void pianificazione() {
		boolean[][] g = PrestazioniPAISeldelorGridFormBaseCtrl.leggiPianificazione("SNNNNNS#NS");
		assertTrue(g[0][0]);
		assertTrue(g[0][6]);
		assertTrue(g[1][1]);
		assertFalse(g[1][2]);
		assertFalse(g[3][6]);
		assertEquals("SNNNNNS#NSNNNNN#NNNNNNN#NNNNNNN", PrestazioniPAISeldelorGridFormBaseCtrl.componiPianificazione(g));
		assertEquals("NNNNNNN#NNNNNNN#NNNNNNN#NNNNNNN",
				PrestazioniPAISeldelorGridFormBaseCtrl.componiPianificazione(PrestazioniPAISeldelorGridFormBaseCtrl.leggiPianificazione(null)));
	}
}
