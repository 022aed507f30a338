/*
 * Shows a read-only modal window with the evaluation scales recorded for one patient folder in an
 * RSA ranking, and saves nothing. The caller passes n_cartella, id_richiesta, id_domanda and
 * id_skso in the arg map. doInitForm copies them into hidden fields, builds the title from the
 * folder record fetched through CartellaBaseEJB, then locks the form and runs abilitaPanelloScale.
 * That method reads the scale keys from the static map ScalePanelCtr.hashPannelloScale and
 * disables each scale button whose matching date box has no valid date. doAfterCompose sizes the
 * window and runs the same pass.
 */
package it.seldelor.app.rsa.controllers.graduatoriaRsa;

import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalePanelCtr;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

/**
 * Form controller dettagli dati sanitari inseriti tramite scale su inserimento RSA.
 */
public class DettaglioAssistitoGraduatoriaRsaFormCtrl extends SeldelorFormCtrl {

	/* Permanent fields */
	private static final long serialVersionUID = 1L;

	/**
	 * Path of the ZUL page driven by this controller, under the class-path web resource prefix
	 * ~./.
	 */
	public static String myPathFormZul = "~./ui/rsa/graduatoriaRsa/dettaglioAssistitoGraduatoriaRsa.zul";

	// Costante abilitazione solo lettura sulla gestione
	public static final String CTS_SOLO_LETTURA = "rd_sl_lett"; // rd_sl_lett

	// Costanti per la gestione dei permessi
	public static final String myKeyPermission = ChiaviIsasBase.LISTA_GRADUATORIA_RSA;

	// ejb x gestione dati
	private RsaPreferenzeEJB myEJB = new RsaPreferenzeEJB();

	protected Window puacSchedaCorrForm; // wnd out

	/* Data Declaration */
	private static final String ver = "5-";

	/**
	 * Hidden fields holding the keys received in arg; they are filled in doInitForm and never
	 * written back, since doSaveForm stores nothing.
	 */
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	private SeldelorTextbox id_domanda;
	private SeldelorTextbox id_richiesta;

	/**
	 * Reports success without calling the EJB, which keeps this detail view read-only.
	 */
	@Override
	public boolean doSaveForm() throws Exception {
		String punto = ver + "doSaveForm ";

		logger.trace(punto + "non effettuo nessun salvataggio ");
		return true;
	}

	/**
	 * Inizializza la form con i dati passati come argomenti
	 * */

	public void doInitForm() {
		String punto = ver + this.getClass().getName() + ".doInitForm \n";

		logger.debug(punto + "inizio ");
		String valNCartella;
		String valIdRichiesta;
		String valIdDomanda;
		String valIdSkso;

		try {
			// Hands myEJB and the permission key to the generic form controller before any field
			// is filled.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			// Valorizzo i campi hidden
			valNCartella = ISASUtil.getValoreStringa((Map) arg, "n_cartella");
			valIdRichiesta = ISASUtil.getValoreStringa((Map) arg, "id_richiesta");
			valIdDomanda = ISASUtil.getValoreStringa((Map) arg, "id_domanda");
			valIdSkso = ISASUtil.getValoreStringa((Map) arg, "id_skso");

			n_cartella.setText(valNCartella);
			id_richiesta.setText(valIdRichiesta);
			id_skso.setText(valIdSkso);
			id_domanda.setText(valIdDomanda);
			// setTitle gets the folder number straight from arg, not from the text box, and runs
			// its own database lookup.
			setTitle(valNCartella);
			logger.trace(punto + " dati aggiornati valNCartella>>" + valNCartella + "<valIdRichiesta>" + valIdRichiesta
					+ "< valIdDomanda>" + valIdDomanda + "< id_skso>" + id_skso.getValue() + "<\n");
			// cariDati
			cariDatiPannello();

		} catch (Exception ex) {
			// Any failure is logged at info level and swallowed, so the window still opens with
			// whatever was filled before the error.
			logger.info(punto + "\n Inizio ", ex);
		}

	}

	private void cariDatiPannello() throws Exception {

		// The form is locked first, then the scale pass decides, button by button, whether each
		// one is disabled.
		setReadOnly(true);
		abilitaPanelloScale();

	}

	/**
	 * Abilita i bottoni delle scale che hanno una data valorizzata
	 */
	private void abilitaPanelloScale() {
		String punto = "5-abilitaPanelloScale ";
		// Walks SODati, tabpanel_scale and pulsanteSchedaPanel by fellow id; every id must exist
		// in the page, as each result is dereferenced directly.
		Component tabPanelScale = self.getFellowIfAny("SODati").getFellowIfAny("tabpanel_scale")
				.getFellowIfAny("pulsanteSchedaPanel");
		ScalePanelCtr tabPanelScaleCtrl = (ScalePanelCtr) tabPanelScale.getFirstChild().getAttribute("MY_CONTROLLER");
		// If the static map is null, no button is touched and only the closing trace is written.
		if (ScalePanelCtr.hashPannelloScale != null) {
			Iterator keys = ScalePanelCtr.hashPannelloScale.entrySet().iterator();
			while (keys.hasNext()) {

				Map.Entry et = (Map.Entry) keys.next();
				String key = (String) et.getKey();
				// Each scale key k maps to a date box data_k and a button btn_k, both inside
				// v_puls_scale.
				SeldelorDatebox dataTest = (SeldelorDatebox) tabPanelScale.getFellowIfAny("v_puls_scale")
						.getFellowIfAny("data_" + key);
				Button comp = (Button) tabPanelScale.getFellowIfAny("v_puls_scale").getFellowIfAny("btn_" + key);

				// non c'è data ---> disabilito btn
				boolean disabilitaCampo = dataTest == null || !ManagerDate.validaData(dataTest);
				if (comp != null) {
					comp.setDisabled(disabilitaCampo);
					// The onClose listener only runs onCloseScala, which writes a trace line.
					comp.addEventListener("onClose", new EventListener() {
						public void onEvent(Event event) throws Exception {
							onCloseScala();
						}
					});
				}
				logger.trace(punto + " comp>" + key + " disabilitaCampo>" + disabilitaCampo + "\n dati scala>" + et);
			}
		}
		logger.trace(punto + " aggiunto tutte le scale ");
	}

	/**
	 * on close del bottone scala
	 */
	public void onCloseScala() {
		String punto = ver + "onCloseScala ";
		logger.trace(punto + " chiusura scala Valutazione");
	}

	/**
	 * Imposta il titolo della form
	 */
	private void setTitle(String valNCartella) {
		String punto = ver + "setTitle ";
		String infoAssistito = " ";
		Hashtable<String, String> dati;
		String cambiaLinguaggio;
		String femmina;
		ISASRecord dbrCartella;
		CartellaBaseEJB cartellaBaseEJB = new CartellaBaseEJB();
		// imposto l'hash dati
		dati = new Hashtable<String, String>();
		dati.put("n_cartella", valNCartella);
		try {
			dbrCartella = (ISASRecord) cartellaBaseEJB.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), dati);
			// cognome nome
			infoAssistito = " - " + valNCartella + " - "
					+ ISASUtil.getValoreStringa(dbrCartella, "cognome");
			// infoAssistito is built from a dash, the folder number, another dash and the surname,
			// then a space and the first name when ISASUtil.valida accepts the text built so far.
			infoAssistito += (ISASUtil.valida(infoAssistito) ? " " : "")
					+ ISASUtil.getValoreStringa(dbrCartella, "nome");
			// data di nascita
			String dtNascita = ISASUtil.getValoreStringa(dbrCartella, "data_nasc");
			// The birth part is added only for a valid data_nasc; sesso equal to "F" picks the
			// feminine label, and any other or empty value picks the masculine one.
			if (ManagerDate.validaData(dtNascita)) {
				String sesso = ISASUtil.getValoreStringa(dbrCartella, "sesso");
				femmina = "F";
				boolean isFemmina = ISASUtil.valida(sesso) && sesso.equals(femmina);
				if (isFemmina) {
					cambiaLinguaggio = Labels.getLabel("graduatoria.rsa.titolo.nascita.femminile");
				} else {
					cambiaLinguaggio = Labels.getLabel("graduatoria.rsa.titolo.nascita.maschile");
				}
				infoAssistito += " " + cambiaLinguaggio;
				infoAssistito += " " + ManagerDate.formattaDataIta(dtNascita, "/");
			}
		} catch (Exception e) {
			// On failure only the error is logged; the title is still set, with infoAssistito
			// holding whatever was built before the exception, at least a single space.
			logger.error(punto + " Errore nel recuperare la cartella>>" + valNCartella);
		}
		String titolo = Labels.getLabel("dettaglio.assistito.graduatoria.rsa.formTitle");
		// Example: folder 123, ROSSI ANNA, sex F and a valid birth date give the form title, a
		// space, " - 123 - ROSSI ANNA", the feminine label and the date formatted with "/".
		this.setMyTitle(titolo + " " + infoAssistito);
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		String punto = ver + "doAfterCompose ";
		logger.trace(punto + " inizio ");
		Window win = (Window) getForm();
		win.setClosable(true);
		// settaggi per modalità modale
		win.setMode(1);
		win.setWidth("95%");
		win.setHeight("95%");

		// Sets the scale buttons as soon as the components are composed; doInitForm runs the same
		// pass again through cariDatiPannello.
		this.abilitaPanelloScale();

	}

	/**
	 * There are no checks, so validation always passes.
	 */
	public boolean doValidateForm() throws Exception {
		String punto = ver + "doValidateForm ";

		logger.trace(punto + " NON CI SONO CONTROLLI DA EFFETTUARE ");
		return true;
	}
}
