/*
 * Checks that FlussiCtrl refuses the effective extraction for all districts. The controller's
 * private fields are filled by reflection: a checked radio of value "1", one-item combos for zone,
 * district "TUTTO", month and year, and a login holding ADMIN. The button handler must then throw
 * WrongValueException.
 */
package it.seldelor.app.sinssnt.controllers.flussi;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;

/** Schermata dei flussi: "Tutti i distretti" nell'estrazione effettiva senza FAR_X_AREA = SI (non nel seme). */
class FlussiCtrlTest {

	/**
	 * Adds a single item built from the given value and selects index 0, so the controller reads
	 * that value as the user's choice.
	 */
	private static SeldelorCombobox combo(String valore) {
		SeldelorCombobox c = new SeldelorCombobox();
		SeldelorComboRepository.addComboItem(c, valore, valore);
		c.setSelectedIndex(0);
		return c;
	}

	@Test
	void effettivaPerTuttiIDistrettiSenzaImpostazioneRifiutata() throws Exception {
		FlussiCtrl ctrl = new FlussiCtrl();
		Radiogroup tipo = new Radiogroup();
		Radio far = new Radio();
		far.setValue("1");
		far.setParent(tipo);
		far.setChecked(true);
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Button effettiva = new Button();
		Object[] campi = { "tipo_flusso", tipo, "zona", combo("01"), "distretto", combo("TUTTO"), "mese", combo("03"), "anno", combo("2026"), "login", ml,
				"btn_effettiva", effettiva };
		// Even indexes hold a private field name and odd ones the object injected into it; a
		// misspelled name fails with NoSuchFieldException.
		for (int i = 0; i < campi.length; i += 2) {
			Field f = FlussiCtrl.class.getDeclaredField((String) campi[i]);
			f.setAccessible(true);
			f.set(ctrl, campi[i + 1]);
		}
		WrongValueException e = assertThrows(WrongValueException.class, ctrl::onClick$btn_effettiva);
		// The exception must carry the effective button as its component.
		assertSame(effettiva, e.getComponent());
	}
}
