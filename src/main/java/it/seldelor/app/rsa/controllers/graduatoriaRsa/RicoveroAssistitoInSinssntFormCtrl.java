/*
 * Shows, in a read-only modal window, the SOPreferenzeStruttura and SOIngressoStruttura panels for
 * one patient folder and request, and saves nothing. doInitForm copies n_cartella, id_richiesta,
 * id_domanda and id_skso from the arg map into hidden fields. It then sets a title built from the
 * folder record fetched through CartellaBaseEJB and loads both embedded panels. Each panel is
 * found by id anywhere below this window, its controller is read from the MY_CONTROLLER attribute,
 * and its grid is loaded with n_cartella and id_skso. The preferences panel is then made
 * read-only, and a failure in one panel is logged without stopping the other.
 */
package it.seldelor.app.rsa.controllers.graduatoriaRsa;

import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.IngressoStruttureCtrl;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.PreferenzeStruttureCtrl;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Window;

/**
 * Form controller pannello delle preferenze e degli ingressi in struttura dell'assistito.
 */
public class RicoveroAssistitoInSinssntFormCtrl extends SeldelorFormCtrl {

	/* Permanent fields */
	private static final long serialVersionUID = 1L;

	/**
	 * Path of the ZUL page driven by this controller, under the class-path web resource prefix
	 * ~./.
	 */
	public static String myPathFormZul = "~./ui/rsa/graduatoriaRsa/ricoveroAssistitoInSinssnt.zul";

	// Costante abilitazione solo lettura sulla gestione
	public static final String CTS_SOLO_LETTURA = "rd_sl_lett"; // rd_sl_lett

	// Costanti per la gestione dei permessi
	public static final String myKeyPermission = ChiaviIsasBase.LISTA_GRADUATORIA_RSA;

	// ejb x gestione dati
	private RsaPreferenzeEJB myEJB = new RsaPreferenzeEJB();

	/* Data Declaration */
	private static final String ver = "1-";

	/**
	 * Hidden key fields filled from arg; the panel loaders read n_cartella and id_skso back from
	 * them.
	 */
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	private SeldelorTextbox id_domanda;
	private SeldelorTextbox id_richiesta;
	/**
	 * Set by the loaders in cariDatiPannello; each stays null when its id is not found in the
	 * page.
	 */
	private Component preferenzeStrutture;
	private Component ingressoIstituto;

	/**
	 * Reports success without calling the EJB, which keeps the window read-only.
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
			// The title lookup runs before the panels load, and any exception it raises is handled
			// inside setTitle.
			setTitle(valNCartella);
			logger.trace(punto + " dati aggiornati valNCartella>>" + valNCartella + "<valIdRichiesta>" + valIdRichiesta
					+ "< valIdDomanda>" + valIdDomanda + "< id_skso>" + id_skso.getValue() + "<\n");
			// cariDati
			cariDatiPannello();

		} catch (Exception ex) {
			// Any uncaught failure is logged at info level and swallowed, so the window still
			// opens partly filled.
			logger.info(punto + "\n Inizio ", ex);
		}

	}

	private void cariDatiPannello() throws Exception {

		String punto = ver + "cariDatiPannello ";
		logger.debug(punto + " cari dati ");
		// Preferences load before the entry panel; each loader catches its own exceptions, so the
		// order only decides which grid is filled first.
		caricaDatiResidenzialita();
		caricaDatiIngressoStruttura();

	}

	/**
	 * Carica il pannello degli ingressi in struttura
	 */
	private void caricaDatiIngressoStruttura() {
		String punto = ver + "caricaDatiIngressoStruttura ";
		logger.trace(punto + " inizio ");
		try {
			// recupero l'ingressoIstituto e ricarico i dati
			ingressoIstituto = self.getFellowIfAny("SOIngressoStruttura", true);
			// A missing panel is skipped with no log line.
			if (ingressoIstituto != null) {
				IngressoStruttureCtrl ingressoStruttureCtrl = (IngressoStruttureCtrl) ingressoIstituto
						.getAttribute("MY_CONTROLLER");
				// Reads the hidden fields, so doInitForm must fill them first; a missing
				// MY_CONTROLLER attribute ends in the catch below.
				ingressoStruttureCtrl.doPublicLoadGrid(n_cartella.getText(), id_skso.getText());
			}
		} catch (Exception e) {
			logger.error(punto + " Errore nel caricare i dati della preferenze ", e);
		}

	}

	/**
	 * Carica il pannello delle preferenze strutture in sola lettura
	 */
	private void caricaDatiResidenzialita() {
		String punto = ver + "caricaDatiResidenzialita ";
		logger.trace(punto + " inizio ");
		try {
			// recupero il pannello delle preferenzeStrutture e ricarico i dati
			preferenzeStrutture = self.getFellowIfAny("SOPreferenzeStruttura", true);
			if (preferenzeStrutture != null) {
				PreferenzeStruttureCtrl preferenzeStruttureCtrl = (PreferenzeStruttureCtrl) preferenzeStrutture
						.getAttribute("MY_CONTROLLER");
				preferenzeStruttureCtrl.doPublicLoadGrid(n_cartella.getText(), id_skso.getText());
				// Read-only is applied after the grid loads; the entry panel gets no such call.
				preferenzeStruttureCtrl.setReadOnly(true);
			}
		} catch (Exception e) {
			logger.error(punto + " Errore nel caricare i dati della preferenze ", e);
		}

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
			// Surname and first name follow the folder number; the birth part below is added only
			// for a valid data_nasc.
			infoAssistito += (ISASUtil.valida(infoAssistito) ? " " : "")
					+ ISASUtil.getValoreStringa(dbrCartella, "nome");
			// data di nascita
			String dtNascita = ISASUtil.getValoreStringa(dbrCartella, "data_nasc");
			if (ManagerDate.validaData(dtNascita)) {
				String sesso = ISASUtil.getValoreStringa(dbrCartella, "sesso");
				femmina = "F";
				// sesso equal to "F" picks the feminine label, and any other or empty value picks
				// the masculine one.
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
			// On failure the title is still set, with infoAssistito holding whatever was built
			// before the exception, at least a single space.
			logger.error(punto + " Errore nel recuperare la cartella>>" + valNCartella);
		}
		String titolo = Labels.getLabel("ricovero.assistito.sinssnt.formTitle");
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
