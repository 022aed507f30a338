/*
 * Drives the popup of a SeldelorBandbox by hand. aggiungi types a time into the Timebox of the
 * dropdown's first row and calls the onClick listeners of that row's second child. With the
 * bandbox read-only, the times are added, sorted and joined by "; ". Once the bandbox is disabled,
 * a further click leaves the text unchanged.
 */
package it.seldelor.zk.composite_components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zul.Timebox;

/**
 * Orari della terapia (my_bandbox di interventiTerapia.zul, in sola lettura dalla vista e da
 * InterventiTerapiaCrudCtrl.notEditable): il "+" del popup li aggiunge; a form in attesa (spenta) no.
 */
class SeldelorBandboxTest {

	/** richiesta ZK simulata: onUpdateTimeTables e' accodato e non eseguito */
	@BeforeEach
	void richiesta() {
		ClassLoader cl = getClass().getClassLoader();
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		// The execution hands out the desktop and answers false or null to every other method, so
		// nothing queued is ever processed.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null));
	}

	@AfterEach
	void fine() {
		// The current execution is cleared after each test so it does not outlive the test.
		ExecutionsCtrl.setCurrent(null);
	}

	@SuppressWarnings("unchecked")
	private static void aggiungi(SeldelorBandbox orari, String ora) throws Exception {
		// The helper depends on the popup layout: the dropdown's first child is the row, child 0
		// of the row is the Timebox and child 1 is the plus button. Changing that layout breaks
		// the helper.
		Component riga = orari.getDropdown().getFirstChild();
		((Timebox) riga.getChildren().get(0)).setText(ora);
		Component piu = riga.getChildren().get(1);
		// The listeners are called directly, with no event queue in between.
		for (EventListener<? extends Event> l : piu.getEventListeners(Events.ON_CLICK))
			((EventListener<Event>) l).onEvent(new Event(Events.ON_CLICK, piu));
	}

	@Test
	void orariAggiuntiDalPopupDellaBandboxInSolaLettura() throws Exception {
		SeldelorBandbox orari = new SeldelorBandbox();
		orari.setReadonly(true);
		// 20:00 is typed before 08:00, yet the text reads "08:00; 20:00", so the times are ordered
		// by time and not by when they were added.
		aggiungi(orari, "20:00");
		aggiungi(orari, "08:00");
		assertEquals("08:00; 20:00", orari.getText());

		// After setDisabled(true), the click on the plus button adds nothing, so 12:00 never
		// appears.
		orari.setDisabled(true);
		aggiungi(orari, "12:00");
		assertEquals("08:00; 20:00", orari.getText());
	}
}
