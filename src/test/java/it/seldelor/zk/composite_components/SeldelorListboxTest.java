/*
 * Builds a checkmark, multiple-selection SeldelorListbox on a SeldelorListModel of two rows and
 * selects every row in the model. The list is then made read-only through UtilForBinding before
 * any item is rendered. After rendering, both items must be selected and disabled. The order is
 * the point of the test: read-only is applied first, and renderAll only comes afterwards.
 */
package it.seldelor.zk.composite_components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.zk.util.UtilForBinding;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.sys.WebAppsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zul.Listitem;

/**
 * Prestazioni del PAI (caribellb2) di un piano congelato: le righe scelte, bloccate prima di essere
 * disegnate, restano spuntate.
 */
class SeldelorListboxTest {

	/** richiesta ZK simulata (senza server): il disegno delle righe accodato non parte, lo chiede il test */
	@BeforeEach
	void richiesta() {
		ClassLoader cl = getClass().getClassLoader();
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null));
		Configuration conf = new Configuration();
		// The WebApp answers getConfiguration with a fresh default Configuration, false to boolean
		// methods and null otherwise.
		WebAppsCtrl.setCurrent((WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class },
				(p, m, a) -> m.getName().equals("getConfiguration") ? conf : m.getReturnType() == boolean.class ? false : null));
	}

	@AfterEach
	void fine() {
		// Both thread-wide currents, the execution and the web app, are cleared after each test.
		ExecutionsCtrl.setCurrent(null);
		WebAppsCtrl.setCurrent(null);
	}

	@Test
	void righeScelteDiUnaListaBloccataRestanoSpuntate() {
		SeldelorListbox lb = new SeldelorListbox();
		lb.setCheckmark(true);
		lb.setMultiple(true);
		SeldelorListModel<Object> m = new SeldelorListModel<Object>();
		for (String cod : new String[] { "INF002", "MED001" }) {
			// Each row is a Hashtable with only prest_cod, since the test needs no other column.
			Hashtable<String, Object> riga = new Hashtable<String, Object>();
			riga.put("prest_cod", cod);
			m.add(riga);
		}
		lb.setModel(m);
		m.setMultiple(true);
		// The selection is a separate ArrayList copy of the model's rows, which here means both
		// rows.
		m.setSelection(new ArrayList<Object>(m));
		UtilForBinding.setComponentReadOnly(lb, true);
		// renderAll builds the items now, after the list has already been made read-only.
		lb.renderAll();

		// A count of 2 means both model rows kept their selection through rendering.
		assertEquals(2, lb.getSelectedCount());
		for (Listitem item : lb.getItems())
			assertTrue(item.isSelected() && item.isDisabled());
	}
}
