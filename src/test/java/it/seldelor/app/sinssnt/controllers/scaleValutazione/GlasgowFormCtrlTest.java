/*
 * Checks that the Glasgow score button adds up the chosen levels. Every checkbox and intbox field
 * of the controller is replaced by a fresh instance by reflection, three levels are ticked, and
 * the sum is read from the punteggio intbox.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * Scala di Glasgow: "Calcola punteggio glasgow" somma i livelli scelti (occhi 1-4, verbale 1-5,
 * motoria 1-6).
 */
class GlasgowFormCtrlTest {

	@Test
	void punteggioSommaILivelliScelti() throws Exception {
		GlasgowFormCtrl ctrl = new GlasgowFormCtrl();
		// No view is composed here, so without these fresh components the fields would stay null.
		for (Field f : GlasgowFormCtrl.class.getDeclaredFields())
			if (f.getType() == SeldelorCheckbox.class || f.getType() == SeldelorIntbox.class) {
				f.setAccessible(true);
				f.set(ctrl, f.getType().getDeclaredConstructor().newInstance());
			}
		for (String nome : new String[] { "occhi_3", "verbale_4", "motoria_6" }) {
			Field f = GlasgowFormCtrl.class.getDeclaredField(nome);
			f.setAccessible(true);
			((SeldelorCheckbox) f.get(ctrl)).setChecked(true);
		}
		ctrl.onClick$btn_calcola_punteggio_glasgow();
		Field punteggio = GlasgowFormCtrl.class.getDeclaredField("punteggio");
		punteggio.setAccessible(true);
		// 3 + 4 + 6 = 13, from occhi_3, verbale_4 and motoria_6.
		assertEquals(13, ((SeldelorIntbox) punteggio.get(ctrl)).getValue());
	}
}
