/*
 * Checks paged search of professional figures by a fragment of the description. ERA matches inside
 * the text rather than only at its start, and the page ends with a Hashtable whose dimension
 * counts the matches, here 2.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ConsFigProfEJBTest {

	@Test
	void paginaDelleFigureCercatePerDescrizione() throws Exception {
		Vector<?> v = new ConsFigProfEJB().queryPaginate(admin(), h("des_figura", "ERA", "start", "0", "stop", "10"));
		// FISIOTERAPISTA e OPERATORE SOCIO SANITARIO, poi i dati di paginazione
		assertEquals(3, v.size());
		assertEquals("FISIOTERAPISTA", ((ISASRecord) v.get(0)).get("des_figura"));
		assertEquals(Integer.valueOf(2), ((Hashtable<?, ?>) v.get(2)).get("dimension"));
	}
}
