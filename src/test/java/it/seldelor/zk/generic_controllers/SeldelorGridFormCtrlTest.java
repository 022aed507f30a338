package it.seldelor.zk.generic_controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.app.common.controllers.diario.DiarioGridCtrl;
import it.seldelor.app.sinssnt.bean.nuovi.RMPuaUvmCommissioneEJB;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOPresentiUviBaseCtrl;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Toolbarbutton;

/**
 * Lista-form in memoria (come datiDettagli di operatoriForm.zul): le righe scritte dalla form di
 * dettaglio tornano come tabelle di stringhe per l'insert/update della form padre.
 */
class SeldelorGridFormCtrlTest {

	private final SeldelorGridFormCtrl dettagli = new SeldelorGridFormCtrl();
	private final SeldelorIntbox anno = new SeldelorIntbox();
	private final SeldelorDecimalbox percPres = new SeldelorDecimalbox();

	SeldelorGridFormCtrlTest() {
		Div form = new Div();
		anno.setDb_name("anno");
		percPres.setDb_name("perc_pres");
		form.appendChild(anno);
		form.appendChild(percPres);
		dettagli.myForm = form;
		dettagli.clb = new SeldelorListbox();
	}

	/** richiesta ZK simulata (desktop ajax): gli aggiornamenti della lista verso il browser sono ignorati */
	@BeforeEach
	void richiesta() {
		ClassLoader cl = getClass().getClassLoader();
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null));
	}

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void righeNuoveRestituiteComeStringhePerLaFormPadre() throws Exception {
		dettagli.stato_corr = SeldelorGridFormCtrl.INSERT;
		anno.setValue(2024);
		percPres.setValue(new BigDecimal("50.5"));
		assertTrue(dettagli.doUpdateGridForm());
		anno.setValue(2025);
		percPres.setValue((BigDecimal) null);
		assertTrue(dettagli.doUpdateGridForm());

		Vector<Hashtable<String, String>> righe = dettagli.getDataFromGrid();
		assertEquals(2, righe.size());
		assertEquals("2024", righe.get(0).get("anno"));
		assertEquals("50.5", righe.get(0).get("perc_pres"));
		assertEquals("2025", righe.get(1).get("anno"));
		assertTrue(dettagli.clb.isModified());
	}

	/** riga A in modifica, clic sulla riga B (la lista la seleziona, poi avvisa il controller), Conferma */
	@Test
	@SuppressWarnings("unchecked")
	void confermaScriveNellaRigaInModificaDopoUnClicSuUnAltraRiga() throws Exception {
		dettagli.doAfterCompose(dettagli.myForm);
		dettagli.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)), new Hashtable<>(Map.of("anno", 2025)))));
		dettagli.clb.setSelectedIndex(0);
		dettagli.onClick$btn_formgrid_edit();
		anno.setValue(2030);
		dettagli.clb.setSelectedIndex(1);
		for (EventListener<? extends Event> l : dettagli.clb.getEventListeners(Events.ON_SELECT))
			((EventListener<Event>) l).onEvent(new Event(Events.ON_SELECT, dettagli.clb));
		dettagli.onClick$btn_formgrid_update();

		Vector<Hashtable<String, String>> righe = dettagli.getDataFromGrid();
		assertEquals("2030", righe.get(0).get("anno"));
		assertEquals("2025", righe.get(1).get("anno"));
	}

	/** Modifica di una dose gia' somministrata (l'hook nasconde Conferma), Annulla, Modifica di una dose da fare */
	@Test
	void confermaNascostaDaUnHookTornaAllaModificaSeguente() throws Exception {
		SeldelorGridFormCtrl somministrazioni = new SeldelorGridFormCtrl() {
			protected void afterSetStatoUpdate() {
				if (clb.getSelectedIndex() == 0)
					btn_formgrid_update.setVisible(false);
			}
		};
		somministrazioni.myForm = dettagli.myForm;
		somministrazioni.clb = dettagli.clb;
		somministrazioni.btn_formgrid_update = new Toolbarbutton();
		somministrazioni.btn_formgrid_undo = new Toolbarbutton();
		somministrazioni.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)), new Hashtable<>(Map.of("anno", 2025)))));
		somministrazioni.clb.setSelectedIndex(0);
		somministrazioni.onClick$btn_formgrid_edit();
		assertFalse(somministrazioni.btn_formgrid_update.isVisible());
		somministrazioni.onClick$btn_formgrid_undo();
		somministrazioni.clb.setSelectedIndex(1);
		somministrazioni.onClick$btn_formgrid_edit();
		assertTrue(somministrazioni.btn_formgrid_update.isVisible());
	}

	/** piano congelato: i presenti UVI nascondono tutti i bottoni e tornano in attesa; anche un doppio clic su una riga non mostra Conferma */
	@Test
	void grigliaBloccataNonMostraConfermaDaSola() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConTuttiIBottoni();
		presenti.gestioneMenuGriglia(false);
		presenti.disabilitaGriglia();
		assertFalse(presenti.btn_formgrid_update.isVisible());
		presenti.impostaStato(SeldelorGridFormCtrl.UPDATE);
		assertFalse(presenti.btn_formgrid_update.isVisible());
	}

	/** piano congelato: un doppio clic su un presente lascia la griglia in attesa, la form in sola lettura */
	@Test
	void doppioClicSuGrigliaBloccataNonApreLaRiga() throws Exception {
		SOPresentiUviBaseCtrl presenti = presentiConTuttiIBottoni();
		// l'EJB dei presenti della scheda SO (SOPresentiUviCtrl)
		presenti.initSeldelorGridCRUDCtrl(new RMPuaUvmCommissioneEJB(), "");
		presenti.setMethodNameForQueryKey("queryKey");
		presenti.clb.setModel(new SeldelorListModel<Object>(List.of(new Hashtable<>(Map.of("anno", 2024)))));
		presenti.clb.setSelectedIndex(0);
		presenti.gestioneMenuGriglia(false);
		presenti.disabilitaGriglia();
		presenti.onDoubleClickedItem(null);
		assertEquals(SeldelorGridFormCtrl.WAIT, presenti.stato_corr);
		assertTrue(anno.isReadonly());
	}

	/** i presenti UVI della scheda SO sulla lista e la form di prova, con tutti i bottoni della griglia */
	private SOPresentiUviBaseCtrl presentiConTuttiIBottoni() throws Exception {
		SOPresentiUviBaseCtrl presenti = new SOPresentiUviBaseCtrl();
		presenti.clb = dettagli.clb;
		presenti.myForm = dettagli.myForm;
		for (String b : new String[] { "new", "edit", "delete", "update", "undo", "copy" })
			SeldelorGridFormCtrl.class.getDeclaredField("btn_formgrid_" + b).set(presenti, new Toolbarbutton());
		return presenti;
	}

	@Test
	void annullaUnaNuovaNotaDelDiarioSenzaRigaSelezionata() throws Exception {
		DiarioGridCtrl diario = new DiarioGridCtrl() {
			public void doShowException(Exception e) {
				throw new AssertionError(e);
			}
		};
		for (String campo : new String[] { "data_diario", "tb_key3_opz", "btn_storico" }) {
			Field f = DiarioGridCtrl.class.getDeclaredField(campo);
			f.setAccessible(true);
			f.set(diario, campo.equals("btn_storico") ? new Button() : campo.equals("data_diario") ? new SeldelorDatebox() : new SeldelorTextbox());
		}
		diario.clb = new SeldelorListbox();
		diario.myForm = new Div();
		diario.onClick$btn_formgrid_new();
		diario.onClick$btn_formgrid_undo();
		assertEquals(SeldelorGridFormCtrl.WAIT, diario.stato_corr);
	}
}
