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
		// The login is stored in the session singleton before any combo is loaded.
		SeldelorSessionManager.getInstance().setMylogin(ml);

		// livello di urgenza da tab_voci (RSLIURGZ), con la voce vuota "tutti" dei filtri
		SeldelorCombobox urgenza = new SeldelorCombobox();
		// true adds the empty "all" item at index 0; with false at 216 there is none, so the count
		// is exactly the two types.
		LoadComboBox.caricaComboBoxLivelloUrgenza(urgenza, true);
		assertEquals("", urgenza.getItemAtIndex(0).getValue());
		urgenza.setSelectedValue("2");
		assertEquals("URGENTE", urgenza.getSelectedItem().getLabel());

		// tipi istituto da rsa_tipo_istituto (1 residenziale, 2 semiresidenziale), senza voce vuota
		SeldelorCombobox tipo = new SeldelorCombobox();
		LoadComboBox.caricaComboBoxTipoIstituto(tipo, false);
		assertEquals(2, tipo.getItemCount());
		tipo.setSelectedValue("1");
		assertEquals("RESIDENZIALE", tipo.getSelectedItem().getLabel());
	}
}
