/*
 * Checks three paths of IngressoStruttureCtrl without a running page. Private fields, including
 * the clb list inherited from SeldelorGridFormCtrl, are set by reflection, and private methods are
 * called through Method.invoke. messaggioMostrato captures Messagebox text by installing a
 * simulated ZK execution for one action and reading the message entry passed to createComponents.
 * The third test installs its own execution, whose desktop answers "ajax" as device type and false
 * to boolean methods, before composing the institute search control.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import it.seldelor.app.rsa.controllers.istituti.IstitutiSearchCtrl;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.init.AsterZkFwkInit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.impl.MessageboxDlg;

/** Prenotazioni: esito "Prenotato" senza preferenza accettata o rifiutata; Elimina e Modifica su una riga "Preferenza". */
class IngressoStruttureCtrlTest {

	/** Esito "Prenotato" senza preferenza accettata o rifiutata: il salvataggio si ferma con un messaggio che le nomina. */
	@Test
	void prenotatoSenzaPreferenzaNominaAccettaERifiuta() throws Exception {
		new AsterZkFwkInit().init(null);
		IngressoStruttureCtrl ctrl = new IngressoStruttureCtrl();
		SeldelorRadiogroup esito = new SeldelorRadiogroup();
		Radio prenotato = new Radio();
		prenotato.setValue("P");
		esito.appendChild(prenotato);
		esito.setSelectedItem(prenotato);
		Field f = IngressoStruttureCtrl.class.getDeclaredField("esitoIngresso");
		f.setAccessible(true);
		f.set(ctrl, esito);

		// doValidateForm is private, so it is made accessible and invoked reflectively.
		Method valida = IngressoStruttureCtrl.class.getDeclaredMethod("doValidateForm");
		valida.setAccessible(true);
		// The false result is asserted inside the action, so validation runs while the simulated
		// execution is current.
		assertEquals("Nessuna preferenza espressa: scegliere Accetta o Rifiuta", messaggioMostrato(() -> assertFalse((Boolean) valida.invoke(ctrl))));
	}

	/** Elimina su una riga "Preferenza" (nessuna prenotazione salvata dietro la riga): il messaggio dell'inserimento, non la cancellazione */
	@Test
	void eliminaSuUnaPreferenzaDaIlMessaggioDellInserimento() throws Exception {
		new AsterZkFwkInit().init(null);
		IngressoStruttureCtrl ctrl = new IngressoStruttureCtrl();
		SeldelorListbox lista = new SeldelorListbox();
		// A plain Listitem labelled Preferenza, with no model data behind it.
		lista.appendChild(new Listitem("Preferenza"));
		lista.setSelectedIndex(0);
		// clb is declared in SeldelorGridFormCtrl, so the field is looked up on that class;
		// getDeclaredField on the subclass would not find it.
		Field f = SeldelorGridFormCtrl.class.getDeclaredField("clb");
		f.setAccessible(true);
		f.set(ctrl, lista);

		// executeDelete must show the insertion message instead of deleting.
		assertEquals("Non si puo' cancellare durante un inserimento", messaggioMostrato(ctrl::executeDelete));
	}

	/** Modifica su una riga "Preferenza": l'istituto della riga e' scritto con codice e nome nel controllo di ricerca */
	@Test
	void preferenzaRiportaCodiceENomeDellIstituto() throws Exception {
		ClassLoader cl = getClass().getClassLoader();
		// Other boolean methods answer false and all the rest null, so no null reaches a primitive
		// boolean return.
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class, DesktopCtrl.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getReturnType() == boolean.class ? false : null));
		try {
			IngressoStruttureCtrl ctrl = new IngressoStruttureCtrl();
			// controllo di ricerca dell'istituto come nella vista: codice, descrizione, bottone
			Hlayout istitutoSearch = new Hlayout();
			SeldelorTextbox codIstituto = new SeldelorTextbox();
			SeldelorCombobox descIstituto = new SeldelorCombobox();
			istitutoSearch.appendChild(codIstituto);
			istitutoSearch.appendChild(descIstituto);
			istitutoSearch.appendChild(new Button());
			// Attaches IstitutiSearchCtrl to an Hlayout built like the view: code textbox,
			// description combo, then button.
			new IstitutiSearchCtrl().doAfterCompose(istitutoSearch);
			// la riga "Preferenza" della lista come la da' il primo ramo di IngressoStruttureSOEJB.query
			Hashtable<String, Object> riga = new Hashtable<String, Object>();
			riga.put("tipo_istituto", "RSA");
			riga.put("cod_org", "M1");
			riga.put("cod_istituto", "IST01");
			riga.put("st_nome", "RSA VILLA SERENA");
			SeldelorListbox lista = new SeldelorListbox();
			// The selected row is a Hashtable inside a ListModelList, which recuperaDatiPreferenza
			// reads the institute from.
			lista.setModel(new ListModelList<Object>(new Object[] { riga }));
			lista.setSelectedIndex(0);
			// Every field the method touches gets a component, so none is left null.
			Object[][] campi = { { "griglia_ist", lista }, { "data_ingresso", new SeldelorDatebox() }, { "cbxTipoist", new SeldelorCombobox() },
					{ "cbxModulo", new SeldelorCombobox() }, { "cod_istituto", codIstituto }, { "cod_istituto_desc", descIstituto } };
			for (Object[] c : campi) {
				Field f = IngressoStruttureCtrl.class.getDeclaredField((String) c[0]);
				f.setAccessible(true);
				f.set(ctrl, c[1]);
			}

			Method recupera = IngressoStruttureCtrl.class.getDeclaredMethod("recuperaDatiPreferenza");
			recupera.setAccessible(true);
			recupera.invoke(ctrl);
			// The code goes into the textbox and the name into the combo of the search control.
			assertEquals("IST01", codIstituto.getValue());
			assertEquals("RSA VILLA SERENA", descIstituto.getValue());
		} finally {
			ExecutionsCtrl.setCurrent(null);
		}
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so reflective invokes and
	 * executeDelete fit as lambdas.
	 */
	interface Azione {
		void esegui() throws Exception;
	}

	/** esegue l'azione in una richiesta ZK simulata e rende il messaggio del Messagebox che mostra */
	private String messaggioMostrato(Azione azione) throws Exception {
		// richiesta ZK simulata: il messaggio arriva tra gli argomenti del Messagebox
		Object[] messaggio = new Object[1];
		ClassLoader cl = getClass().getClassLoader();
		WebApp app = (WebApp) Proxy.newProxyInstance(cl, new Class<?>[] { WebApp.class }, (p, m, a) -> m.getName().equals("getConfiguration") ? new Configuration() : null);
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class }, (p, m, a) -> m.getName().equals("getWebApp") ? app : null);
		MessageboxDlg dlg = new MessageboxDlg() {
			public void setButtons(Messagebox.Button[] b, String[] l) {}
			public void doHighlighted() {}
			public Desktop getDesktop() { return desktop; }
		};
		// getDesktop returns the desktop; createComponents records the message and returns the
		// inert dialog; anything else returns null.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class }, (p, m, a) -> {
			if (m.getName().equals("getDesktop"))
				return desktop;
			if (!m.getName().equals("createComponents"))
				return null;
			// The message comes from the message key of a Map argument; with several maps the last
			// wins, and with none it stays null.
			for (Object arg : a)
				if (arg instanceof Map)
					messaggio[0] = ((Map<?, ?>) arg).get("message");
			return new Component[] { dlg };
		}));
		try {
			azione.esegui();
			// Returns null when the action showed no message.
			return (String) messaggio[0];
		} finally {
			// Cleared in finally so a failing action leaves no execution on the thread.
			ExecutionsCtrl.setCurrent(null);
		}
	}
}
