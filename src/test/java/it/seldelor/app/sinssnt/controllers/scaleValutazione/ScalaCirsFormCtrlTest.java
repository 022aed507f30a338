/*
 * Checks the CIRS score from onCalcolaPunteggio. A Vlayout holding five combos, each with items 0
 * to 4, is injected as panel_cbx together with the target intbox. The expected score follows from
 * how many combos sit at each level.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Vlayout;

/**
 * Scala CIRS: il punteggio di onCalcolaPunteggio dai livelli scelti nelle patologie del pannello.
 */
public class ScalaCirsFormCtrlTest {

	/**
	 * JUnit builds a new test instance per test method, so each test gets its own controller.
	 */
	private final ScalaCirsFormCtrl ctrl = new ScalaCirsFormCtrl();

	/**
	 * Sets a private field of the controller by name; a wrong name fails with
	 * NoSuchFieldException.
	 */
	private void imposta(String nome, Object valore) throws Exception {
		Field f = ScalaCirsFormCtrl.class.getDeclaredField(nome);
		f.setAccessible(true);
		f.set(ctrl, valore);
	}

	/** piu' di un livello 3 e piu' di un livello 2, nessun 4: punteggio 2, non 1 */
	@Test
	void dueLivelli3DannoPunteggio2() throws Exception {
		Vlayout panel = new Vlayout();
		String[] livelli = { "3", "3", "2", "2", "0" };
		for (int k = 0; k < livelli.length; k++) {
			SeldelorCombobox cbx = new SeldelorCombobox();
			cbx.setDb_name("cirs_" + k);
			// Each level is both label and value, so setSelectedValue finds it by its number.
			for (int v = 0; v <= 4; v++) {
				Comboitem item = new Comboitem(String.valueOf(v));
				item.setValue(String.valueOf(v));
				cbx.appendChild(item);
			}
			cbx.setSelectedValue(livelli[k]);
			panel.appendChild(cbx);
		}
		SeldelorIntbox punteggio = new SeldelorIntbox();
		imposta("panel_cbx", panel);
		imposta("scp_cirs_punt", punteggio);
		ctrl.onCalcolaPunteggio();
		assertEquals(2, punteggio.getValue());
	}
}
