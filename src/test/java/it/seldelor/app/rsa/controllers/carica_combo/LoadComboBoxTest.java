/*
 * Loads LoadComboBox combos against the seeded tables after putting an ADMIN login on
 * SeldelorSessionManager. The tests check the empty leading item, the labels read from tab_voci
 * and rsa_tipo_istituto, and that the module combo follows the selected institute type.
 */
package it.seldelor.app.rsa.controllers.carica_combo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import org.junit.jupiter.api.Test;

class LoadComboBoxTest {

	@Test
	void filterCombosOfTheRsaListComeFromTheirTables() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		// The login goes on the shared session singleton before any combo is loaded.
		SeldelorSessionManager.getInstance().setMylogin(ml);

		// livello di urgenza da tab_voci (RSLIURGZ), con la voce vuota "tutti" dei filtri
		SeldelorCombobox urgenza = new SeldelorCombobox();
		LoadComboBox.caricaComboBoxLivelloUrgenza(urgenza, true);
		// With primaVuota true, index 0 holds the item whose value is the empty string.
		assertEquals("", urgenza.getItemAtIndex(0).getValue());
		urgenza.setSelectedValue("2");
		assertEquals("URGENTE", urgenza.getSelectedItem().getLabel());

		// tipi istituto da rsa_tipo_istituto (1 residenziale, 2 semiresidenziale), senza voce vuota
		SeldelorCombobox tipo = new SeldelorCombobox();
		LoadComboBox.caricaComboBoxTipoIstituto(tipo, false);
		// With primaVuota false, the count is exactly the two seeded types and there is no empty
		// item.
		assertEquals(2, tipo.getItemCount());
		tipo.setSelectedValue("1");
		assertEquals("RESIDENZIALE", tipo.getSelectedItem().getLabel());
	}

	@Test
	void theModuleComboListsTheModulesOfTheChosenInstituteType() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		SeldelorSessionManager.getInstance().setMylogin(ml);
		SeldelorCombobox tipo = new SeldelorCombobox();
		LoadComboBox.caricaComboBoxTipoIstituto(tipo, false);
		// prima residenziale (IST01, IST02: M1 e M2), poi semiresidenziale (IST03: solo M1)
		tipo.setSelectedValue("1");
		SeldelorCombobox modulo = new SeldelorCombobox();
		LoadComboBox.gestisciModulo(tipo, modulo, false);
		assertEquals(2, modulo.getItemCount());
		tipo.setSelectedValue("2");
		// A fresh combobox, so the count reflects only the second load.
		modulo = new SeldelorCombobox();
		LoadComboBox.gestisciModulo(tipo, modulo, false);
		assertEquals(1, modulo.getItemCount());
		// Type "2" is linked to module M1 only.
		assertEquals("M1", modulo.getItemAtIndex(0).getValue());
	}
}
