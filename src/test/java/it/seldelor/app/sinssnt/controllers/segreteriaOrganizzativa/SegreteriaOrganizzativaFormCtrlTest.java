/*
 * Checks that the seeded SO cards of folders 801 and 802 pass the save's required-field check when
 * nothing is changed. A ZK execution is built from proxies and ADMIN is logged in. For each folder
 * a Window is built holding the fields the check reads, and QuadroSanitarioMMGCtrl fills the
 * care-type combo. The current card is read through RMSkSOEJB and bound to the fields, and the
 * fields, the record and the quadro controller are wired into SegreteriaOrganizzativaFormCtrl.
 * Only after all this wiring is settaValoreFrequenza called, and then testRequiredFields on the
 * form must not throw.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import static org.junit.jupiter.api.Assertions.fail;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerLogin;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.init.AsterZkFwkInit;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.apache.commons.logging.LogFactory;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.util.GenericAutowireComposer;
import org.zkoss.zul.Window;

/** Salva senza modifiche sulle schede SO seminate 801 e 802 (cure domiciliari con data di presa in carico). */
class SegreteriaOrganizzativaFormCtrlTest {

	/**
	 * la scheda letta come la legge la form, con intensita', frequenza e accessi MMG come nella vista:
	 * settaValoreFrequenza li rende obbligatori e sceglie la frequenza salvata, e il controllo dei campi
	 * obbligatori di Salva passa
	 */
	@Test
	void schedeSeminateDomiciliariSiSalvanoSenzaModifiche() throws Exception {
		// The framework is initialised before any component, login or EJB is created in this test.
		new AsterZkFwkInit().init(null);
		// richiesta ZK simulata (desktop, indirizzo del client, pagina corrente) e login ADMIN, come in SeldelorFormCtrlTest
		ClassLoader cl = getClass().getClassLoader();
		// The desktop reports an ajax device, answers false to every boolean method and null to
		// everything else.
		Desktop desktop = (Desktop) Proxy.newProxyInstance(cl, new Class<?>[] { Desktop.class, DesktopCtrl.class },
				(p, m, a) -> m.getName().equals("getDeviceType") ? "ajax" : m.getReturnType() == boolean.class ? false : null);
		Page pagina = (Page) Proxy.newProxyInstance(cl, new Class<?>[] { Page.class }, (p, m, a) -> m.getName().equals("getUuid") ? "p0" : null);
		// The current execution hands out that desktop, a loopback client address and the page
		// proxy; any other boolean method returns false and the rest return null.
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class, ExecutionCtrl.class },
				(p, m, a) -> m.getName().equals("getDesktop") ? desktop : m.getName().equals("getRemoteAddr") ? "127.0.0.1"
						: m.getName().equals("getCurrentPage") ? pagina : m.getReturnType() == boolean.class ? false : null));
		// The finally block clears the thread's current execution even when the login or a card
		// fails, so no later test inherits it.
		try {
			new ManagerLogin().login("ADMIN", "ADMIN", SeldelorSessionManager.getInstance());
			schedeSeminate(SeldelorSessionManager.getInstance().getMyLogin());
		} finally {
			ExecutionsCtrl.setCurrent(null);
		}
	}

	private void schedeSeminate(myLogin ml) throws Exception {
		// Each folder gets a fresh Window and fresh controllers, so nothing bound for 801 carries
		// over into 802.
		for (String cartella : new String[] { "801", "802" }) {
			Window form = new Window();
			SeldelorCombobox tipocura = campo(form, new SeldelorCombobox(), "tipocura", "tipocura");
			// The id and the db name differ here (tipoFrequenza versus frequenza); campo keeps
			// them separate, so the binding and the controller field can each find the combo.
			SeldelorCombobox tipoFrequenza = campo(form, new SeldelorCombobox(), "tipoFrequenza", "frequenza");
			SeldelorIntbox accessi_mmg = campo(form, new SeldelorIntbox(), "accessi_mmg", "accessi_mmg");
			// num_fam is never handed to the controller, but it still sits in the form that
			// testRequiredFields walks.
			campo(form, new SeldelorIntbox(), "num_fam", "num_fam");
			QuadroSanitarioMMGCtrl quadro = new QuadroSanitarioMMGCtrl();
			// The quadro controller's self must point at the form before caricaTipoCura runs.
			imposta(GenericAutowireComposer.class, quadro, "self", form);
			quadro.caricaTipoCura(tipocura);

			Hashtable<String, Object> chiave = new Hashtable<String, Object>();
			chiave.put("n_cartella", cartella);
			chiave.put("id_skso", "1");
			// The key pairs the folder number with id_skso "1".
			ISASRecord scheda = new RMSkSOEJB().selectSkValCorrente(ml, chiave);
			UtilForBinding.bindDataToComponent(LogFactory.getLog(getClass()), scheda, form);
			SegreteriaOrganizzativaFormCtrl ctrl = new SegreteriaOrganizzativaFormCtrl();
			// Each field is set through the class that declares it, because getDeclaredField does
			// not see inherited fields.
			imposta(SegreteriaOrganizzativaFormBaseCtrl.class, ctrl, "quadroSanitarioMMGCtrl", quadro);
			imposta(SegreteriaOrganizzativaFormBaseCtrl.class, ctrl, "tipocura", tipocura);
			imposta(SegreteriaOrganizzativaFormBaseCtrl.class, ctrl, "tipoFrequenza", tipoFrequenza);
			imposta(SegreteriaOrganizzativaFormBaseCtrl.class, ctrl, "accessi_mmg", accessi_mmg);
			imposta(SeldelorFormCtrl.class, ctrl, "currentIsasRecord", scheda);
			// This call comes after the record and all four fields are set.
			ctrl.settaValoreFrequenza();

			try {
				UtilForComponents.testRequiredFields(form);
			} catch (WrongValueException e) {
				// The message names the folder, the component id and the reason, so a failure
				// shows which card and which field failed.
				fail("scheda " + cartella + ", " + e.getComponent().getId() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * setDb_name is called reflectively because T is only known as a Component; a component
	 * without that method makes the call throw NoSuchMethodException. The same component is
	 * returned so the caller can keep it.
	 */
	private static <T extends Component> T campo(Window form, T c, String id, String dbName) throws Exception {
		c.setId(id);
		c.getClass().getMethod("setDb_name", String.class).invoke(c, dbName);
		form.appendChild(c);
		return c;
	}

	/**
	 * The field is looked up on the given class and opened with setAccessible, so private fields
	 * of a superclass can be set when their declaring class is named.
	 */
	private static void imposta(Class<?> classe, Object o, String nome, Object valore) throws Exception {
		Field f = classe.getDeclaredField(nome);
		f.setAccessible(true);
		f.set(o, valore);
	}
}
