/*
 * Renders graduatoria rows into a listbox whose two headers are bound to the "autorizzato" and
 * "btn_accetta" columns. It checks that the first cell shows "SI" or "NO" from autorizzato, and
 * that the second cell holds the accept button only when autorizzato is false.
 */
package it.seldelor.app.rsa.controllers.graduatoriaRsa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;

class GraduatoriaRsaGridItemRendererTest {

	/** the accept button only for requests whose patient has not entered yet */
	@Test
	void bottoneAccettaSoloSeNonEntrato() throws Exception {
		SeldelorListbox lb = new SeldelorListbox();
		Listhead lh = new Listhead();
		lb.appendChild(lh);
		for (String col : new String[] { "autorizzato", "btn_accetta" }) {
			SeldelorListheader h = new SeldelorListheader();
			// The renderer finds each row value through the header's db_name, so the header order
			// sets the cell order: label first, button second.
			h.setDb_name(col);
			lh.appendChild(h);
		}
		GraduatoriaRsaGridItemRenderer r = new GraduatoriaRsaGridItemRenderer(true, false);
		for (boolean entrato : new boolean[] { false, true }) {
			Listitem item = new Listitem();
			lb.appendChild(item);
			Hashtable<String, Object> riga = new Hashtable<String, Object>();
			// The same flag drives both the label and whether the button appears.
			riga.put("autorizzato", Boolean.valueOf(entrato));
			riga.put("btn_accetta", "");
			r.render(item, riga, 0);
			assertEquals(entrato ? "SI" : "NO", ((Listcell) item.getChildren().get(0)).getLabel());
			// The cell itself is always there; only its single child, the button, is left out when
			// the value is true.
			assertEquals(entrato ? 0 : 1, item.getChildren().get(1).getChildren().size());
		}
	}
}
