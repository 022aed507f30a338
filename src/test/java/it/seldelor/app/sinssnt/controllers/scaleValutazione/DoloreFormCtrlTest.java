package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.zkoss.zul.Timebox;

/**
 * Scheda del dolore: l'ora di assunzione scelta nel timebox passa nel campo nascosto che si salva;
 * svuotare il timebox svuota anche il campo nascosto.
 */
class DoloreFormCtrlTest {

	@Test
	void oraSvuotataSvuotaIlCampoNascosto() throws Exception {
		DoloreFormCtrl ctrl = new DoloreFormCtrl();
		Timebox ora = new Timebox();
		SeldelorTextbox nascosto = new SeldelorTextbox();
		// the fields are private and injected by reflection
		Field f = DoloreFormCtrl.class.getDeclaredField("basale_ora_1");
		f.setAccessible(true);
		f.set(ctrl, ora);
		f = DoloreFormCtrl.class.getDeclaredField("basale_ora_1_nascosto");
		f.setAccessible(true);
		f.set(ctrl, nascosto);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 14);
		cal.set(Calendar.MINUTE, 30);
		ora.setValue(cal.getTime());
		ctrl.onChange$basale_ora_1();
		// the hidden field holds the time as HH:mm
		assertEquals("14:30", nascosto.getValue());

		// a cleared timebox gives a null value
		ora.setValue(null);
		ctrl.onChange$basale_ora_1();
		assertEquals("", nascosto.getValue());
	}
}
