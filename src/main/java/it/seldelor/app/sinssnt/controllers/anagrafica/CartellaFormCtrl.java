package it.seldelor.app.sinssnt.controllers.anagrafica;

import it.seldelor.app.common.controllers.diario.DiarioGridCtrl;
import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.sinssnt.controllers.familiari.NucleoFamiliareGridFormCtrl;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.pisa.seldelor.util.ISASUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Path;
import org.zkoss.zul.Window;

/**
 * Cartella dell'assistito (tabella cartella), aperta dalla ricerca anagrafica (FassiGridCtrl) sulla
 * riga scelta. La cartella aperta diventa l'assistito corrente del container "main", letto dalle
 * schermate che lavorano su un assistito; dalla cartella si aprono storico anagrafico, nucleo
 * familiare e diario dell'assistito.
 */
public class CartellaFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	public static final String myPathFormZul = "/web/ui/sinssnt/anagrafica/cartellaForm.zul";

	/** tabella del diario aperto dalla cartella */
	public static final String TABELLA_DIARIO = "ZK_RSA_DIARIO";

	protected Window cartellaForm;
	private SeldelorIntbox n_cartella;

	private String myKeyPermission = FassiGridCtrl.myKeyPermission;

	private CartellaBaseEJB myEJB = new CartellaBaseEJB();

	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			if (dbrFromList != null) {
				// The key comes from the row chosen in the search; if that row has no n_cartella,
				// toString throws and the error is shown.
				hParameters.put(n_cartella.getDb_name(), dbrFromList.get(n_cartella.getDb_name()).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				// This must run after the key query, so that currentIsasRecord is the loaded
				// cartella.
				setAssistitoCorrente();
			}
			// The key is read-only whether or not a row was passed.
			n_cartella.setReadonly(true);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Mette la cartella nel contesto del container: n_cartella (Integer), n_contatto (ultimo
	 * contatto della cartella, nmax_contatti, 0 se nessuno), ast_nome, ast_cognome e data_nasc
	 * (aaaa-mm-gg), con la data di apertura della cartella in skm_data_apertura (la leggono le
	 * schede di cure palliative). Se l'assistito cambia, il contesto del
	 * precedente si svuota e le schermate aperte per lui, tranne quella da cui si e' partiti, si
	 * chiudono: riaperte dal menu ripartono dal nuovo assistito.
	 */
	private void setAssistitoCorrente() throws Exception {
		if (seldelorContainerCtrl == null || currentIsasRecord == null)
			return;
		// The value is stored as an Integer. It is compared with the previous one as a string, so
		// an Integer and a String with the same digits count as the same patient.
		Integer nCartella = Integer.valueOf(currentIsasRecord.get("n_cartella").toString());
		Object precedente = seldelorContainerCtrl.hashChiaveValore.get("n_cartella");
		if (precedente != null && !precedente.toString().equals(nCartella.toString())) {
			// Clearing comes before the puts, so no key of the previous patient survives, e.g.
			// skm_data_apertura when the new cartella has no data_apertura.
			seldelorContainerCtrl.hashChiaveValore.clear();
			chiudiSchermateAssistito();
		}
		seldelorContainerCtrl.hashChiaveValore.put("n_cartella", nCartella);
		Object nContatto = currentIsasRecord.get("nmax_contatti");
		// A missing nmax_contatti is stored as 0.
		seldelorContainerCtrl.hashChiaveValore.put("n_contatto", Integer.valueOf(nContatto != null ? nContatto.toString() : "0"));
		// letti dal pannello delle scale e dalle loro form
		seldelorContainerCtrl.hashChiaveValore.put("ast_nome", ISASUtil.getValoreStringa(currentIsasRecord, "nome"));
		seldelorContainerCtrl.hashChiaveValore.put("ast_cognome", ISASUtil.getValoreStringa(currentIsasRecord, "cognome"));
		seldelorContainerCtrl.hashChiaveValore.put("data_nasc", ISASUtil.getValoreStringa(currentIsasRecord, "data_nasc"));
		if (currentIsasRecord.get("data_apertura") != null)
			seldelorContainerCtrl.hashChiaveValore.put("skm_data_apertura", currentIsasRecord.get("data_apertura"));
	}

	private void chiudiSchermateAssistito() {
		Component main = Path.getComponent("/main");
		Component area = main != null ? main.getFellowIfAny("area_lavoro") : null;
		if (area == null)
			return;
		Component partenza = seldelorContainerCtrl.getPrecCompShowed();
		// This iterates over a copy, because removeComponent changes the children of the work
		// area.
		for (Component c : new ArrayList<Component>(area.getChildren()))
			if (c != partenza)
				seldelorContainerCtrl.removeComponent(c);
	}

	/**
	 * The cartella is opened only for display; there is no validation.
	 */
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	/** storico delle variazioni anagrafiche (anagra_c) della cartella */
	public void onClick$btn_storico() {
		Hashtable<String, Object> a = new Hashtable<String, Object>();
		a.put("n_cartella", n_cartella.getValue().toString());
		apri(AnagraStoricoCtrl.myPathFormZul, a);
	}

	/** nucleo familiare della cartella, non legato a un modulo (tipo_applicazione, tipo_modulo e progressivo_modulo 0) */
	public void onClick$btn_familiari() {
		Hashtable<String, Object> a = new Hashtable<String, Object>();
		a.put(NucleoFamiliareGridFormCtrl.ARGS_STRING_N_CARTELLA, n_cartella.getValue().toString());
		a.put("tipo_applicazione", "0");
		a.put("tipo_modulo", "0");
		a.put("progressivo_modulo", "0");
		apri(NucleoFamiliareGridFormCtrl.myPathFormZul, a);
	}

	/** diario dell'assistito, con il tipo operatore della sessione */
	public void onClick$btn_diario() {
		Hashtable<String, Object> a = new Hashtable<String, Object>();
		a.put(DiarioGridCtrl.ARGS_NOME_TABELLA_DIARIO, TABELLA_DIARIO);
		a.put(DiarioGridCtrl.ARGS_STRING_N_CARTELLA, n_cartella.getValue().toString());
		a.put(DiarioGridCtrl.ARGS_STRING_TIPO_OP, getProfile().getStringFromProfile("tipo_operatore"));
		a.put("mode", "overlapped");
		apri(DiarioGridCtrl.myPathFormZul, a);
	}

	private void apri(String zul, Hashtable<String, Object> a) {
		try {
			// The screen is created as a child of this window with the arguments in a. It is modal
			// unless mode is "overlapped", as it is for the diario.
			Window w = (Window) Executions.createComponents(zul, self, a);
			if (!"overlapped".equals(a.get("mode")))
				w.doModal();
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
