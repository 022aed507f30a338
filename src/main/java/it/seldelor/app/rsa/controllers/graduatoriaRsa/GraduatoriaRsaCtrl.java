/*
 * Drives a ZK window that lists residential-care admission requests, filters them, and lets the
 * user open a request's detail, print its SO card, or record an admission. The doAfterCompose
 * method reads the calling application from the window arguments into applicativoAttuale, which
 * selects one of two behaviours, value 1 or 2, across most handlers. It then loads the district
 * panel and combos, wires the listeners and runs a first search. Every filter change ends in
 * doCerca, which rebuilds the shared hParameters map from the widgets and refreshes the grid.
 * Recording an admission opens a date/institute panel. Its values come back through setDatiInput,
 * which validates them, checks that the bed is free, and inserts the admission through RsaRicEJB.
 */
package it.seldelor.app.rsa.controllers.graduatoriaRsa;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.common.controllers.ubicazione.PanelUbicazioneCtrl;
import it.seldelor.app.common.ejb.GestListaRsaEJB;
import it.seldelor.app.rsa.bean.modificati.IstitutiEJB;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.DatiStampaRichiesti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDatiInput;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.rsa_routine.RicoveriRsa;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Grid controller bound to the graduatoriaRsa zul page; it also implements AskDatiInput so it can
 * receive the admission data entered in a child panel.
 */
public class GraduatoriaRsaCtrl extends SeldelorGridCtrl implements AskDatiInput {

	// Serializable
	private static final long serialVersionUID = 1L;
	// chiave e path per profile
	public static final String myKeyPermission = ChiaviIsasBase.LISTA_GRADUATORIA_RSA;
	// riferimento al bean di servizio: necessario per la generazione
	private GestListaRsaEJB myEJB = new GestListaRsaEJB();
	// path della pagina
	public static String myPathFormZul = "~./ui/rsa/graduatoriaRsa/graduatoriaRsa.zul";
	//
	private Vlayout box_for_grid;
	/**
	 * Filter widgets read by impostaFiltro; each name matches the id of a component in the zul
	 * page, and the onCheck$name handlers below follow ZK's composer naming for the check event of
	 * the component with that id.
	 */
	private SeldelorCombobox cbxTipoIstituto;
	private AbstractComponent istitutoSearch;
	private SeldelorCombobox cbxModulo;
	private SeldelorCombobox zona;
	private SeldelorCombobox distretto;
	private Label presidio_comune_areadis;
	private SeldelorTextbox n_cartella;
	private SeldelorCombobox cognomeAss;
	private SeldelorTextbox idCodIstituto;
	private SeldelorCombobox idCodIstituto_descr;
	private SeldelorCheckbox residenziale;
	private SeldelorCheckbox semiresidenziale;
	private SeldelorCombobox cbxRic_tipo_ricovero;
	private SeldelorCombobox cbxFlagStatoRichiesta;
	private SeldelorCheckbox inLista;
	private SeldelorCheckbox prenotati;
	private SeldelorCheckbox sessoM;
	private SeldelorCheckbox sessoF;
	private SeldelorCombobox cbxUrgenza;
	private SeldelorDatebox daDataProposta;
	private SeldelorDatebox aDataProposta;
	//
	private Component dettaglioAssistito = null;
	/**
	 * Same role as dettaglioAssistito, for the window opened by onCaricaDatiPerRicoveroSinssnt.
	 */
	private Component ricoveroAssistitoSinssnt = null;
	//
	private static final String ver = "40-";

	// rsa
	private Label lbxDaDataProposta;

	// rsa
	private Label lbxADataProposta;

	boolean modificaGriglia = false;

	//
	private String myCodIstituto = null;
	//
	private int applicativoAttuale = -1;
	//
	private int ubicazioneApplicativo = -1;

	// chiavi parametri di blocco
	public static final String CTS_COD_ISTITUTO_SU_CUI_OPERARE_DESC = "cod_ist_lavo_desc";

	// provenienza applicativo
	public static final String CTS_PROVENIENZA_APPLICATIVO = "prov-applica";
	/**
	 * Values expected under CTS_PROVENIENZA_APPLICATIVO; any other value gets no
	 * application-specific behaviour.
	 */
	public static final int CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2 = 1;
	public static final int CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2 = 2;

	// costanti per objectParameters
	public static final String CTS_LIVELLO_URGENTE = "livello_urgenza";
	/**
	 * Keys under which impostaFiltro stores the filter values in hParameters; doStampa also passes
	 * them to the report.
	 */
	public static final String CTS_SESSO_M = "sesso_M";
	public static final String CTS_SESSO_F = "sesso_F";
	public static final String CTS_SESSO = "sesso";
	public static final String CTS_RINUNCIA_TEMP_S = "rinTempS";
	public static final String CTS_DATA_PROPOSTA = "dtda_prop";
	public static final String CTS_A_DATA_PROPOSTA = "dtaprop";
	public static final String CTS_TIPO_ISTITUTO = "tipo_istituto";
	public static final String CTS_ASSISTITO = "codAssit";
	public static final String CTS_ISTITUTO = "ctIstitu";
	public static final String CTS_DISTRETTO = "distre";
	public static final String CTS_ZONA = "zonaaa";
	public static final String CTS_RESIDENZIALI = "cts_resi";
	public static final String CTS_SEMIRESIDENZIALE = "cts_semi";
	public static final String CTS_TIPO_RICOVERO = "cts_st_ricr";
	public static final String CTS_TIPO_STATO_RICOVERO = "cts_fl_st_ricr";
	public static final String CTS_IN_LISTA = "cts_in_lista";
	public static final String CTS_PRENOTATI = "cts_prentt";
	public static final String CTS_RINUNCIA_TEMP_N = "rinTempN";
	public static final String CTS_CODICE_MODULO = "cod_org";
	public static final String CTS_BTN_ACCETTA = "btn_accetta";

	/**
	 * Male and female checks exclude each other: checking one unchecks the other, while unchecking
	 * leaves both off, which sends false for both sexes.
	 */
	public void onCheck$sessoM(Event e) {
		allineaCheck(sessoF, sessoM.isChecked());
	}

	public void onCheck$sessoF(Event e) {
		allineaCheck(sessoM, sessoF.isChecked());
	}

	/**
	 * In the SINSSNT case the user's institute is also reapplied after the state check; in both
	 * cases the list is searched again.
	 */
	public void onCheck$inLista(Event e) {
		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			impostaStatoRichiesta(inLista);
			settaIstituto();
			break;
		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			impostaStatoRichiesta(inLista);
			break;
		}
		doCerca();
	}

	/**
	 * Mirrors onCheck$inLista for the booked check, so unchecking it with no request state chosen
	 * turns inLista back on.
	 */
	public void onCheck$prenotati(Event e) {
		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			impostaStatoRichiesta(prenotati);
			settaIstituto();
			break;
		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			impostaStatoRichiesta(prenotati);
			break;
		}
		doCerca();
	}

	/**
	 * Semi-residential and residential checks exclude each other in the same way as the sex
	 * checks.
	 */
	public void onCheck$semiresidenziale(Event e) {
		allineaCheck(residenziale, semiresidenziale.isChecked());
	}

	public void onCheck$residenziale(Event e) {
		allineaCheck(semiresidenziale, residenziale.isChecked());
	}

	// i due check sono mutuamente esclusivi
	private void allineaCheck(SeldelorCheckbox checkAllinea, boolean checked) {
		if (checked) {
			checkAllinea.setChecked(false);
		}
		doCerca();
	}

	protected void allineaData(Event event, boolean checked) {
		String punto = ver
				+ "allineaData ";

		logger.trace(punto + " Inizio con dati >" + checked);
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The grid must be initialised with the EJB, permission key and zul path before the parent
		// composes the page.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		// Must run before the combos and the enabling logic, because both branch on
		// applicativoAttuale and use myCodIstituto.
		settaDatiPerApplicativo(arg);

		// Districts are loaded first; this also presets the operator's zone and district, so the
		// first search already filters on them.
		doCaricaComboDistretti();

		doPopulateCombobox();

		// listener su tipo istituto
		cbxTipoIstituto.addEventListener("onChange", new EventListener<Event>() {

			public void onEvent(Event event) throws Exception {
				// Changing the institute type clears the module choice, then caricaDati reloads
				// the module list for the new type.
				cbxModulo.setSelectedIndex(-1);
				caricaDati();
			}
		});

		// listener su distretto
		distretto.addEventListener("onChange", new EventListener<Event>() {

			public void onEvent(Event event) throws Exception {
				doCerca();
			}
		});

		// listener su cbxRic_tipo_ricovero
		cbxRic_tipo_ricovero
				.addEventListener("onChange", new EventListener<Event>() {

					public void onEvent(Event event) throws Exception {
						doCerca();
					}
				});

		// listener su idCodIstituto
		idCodIstituto.addEventListener("onChange", new EventListener<Event>() {

			public void onEvent(Event event) {
				// Typing or clearing an institute code changes whether the institute lookup is
				// editable and whether the in-list and booked filters are enabled.
				abilitaIstituto();
			}
		});

		// listener su idCodIstituto_descr
		idCodIstituto_descr.addEventListener("onChange",
				new EventListener<Event>() {

					public void onEvent(Event event) {
						abilitaIstituto();
					}
				});

		// listener su stato richiesta
		cbxFlagStatoRichiesta.addEventListener("onChange",
				new EventListener<Event>() {

					public void onEvent(Event event) {
						// Passing null means that, if the state is cleared, inLista is forced on
						// so the search is never run with no state, in-list or booked filter.
						impostaStatoRichiesta(null);
					}
				});

		// Runs after the combos are filled, because it presets the institute and the checks that
		// the first search reads.
		abilitazioneMaschera();
		// Keeps the grid sized to box_for_grid when the window is resized.
		appendEventOnGridResize(box_for_grid, new Integer(37), new Integer(0));
		doCerca();

	}

	// se non e' selezionato uno stato richiesta, almeno uno fra in lista e
	// prenotati deve restare selezionato
	protected void impostaStatoRichiesta(SeldelorCheckbox checkBox) {

		// Acts only when no request state is chosen. The check passed in is the one just toggled:
		// if it was switched off, the other one is switched on. Example: unchecking prenotati with
		// inLista already off turns inLista on.
		String codSelectedStato = cbxFlagStatoRichiesta.getSelectedValue();
		if (!ISASUtil.valida(codSelectedStato)) {
			if (checkBox != null) {
				if (!checkBox.isChecked()) {
					if (checkBox == inLista) {
						// obbligo almeno uno dei due a essere abilitato
						prenotati.setChecked(true);
					} else {
						// obbligo almeno uno dei due a essere abilitato
						inLista.setChecked(true);
					}
				}
			} else {
				// obbligo almeno uno dei due a essere abilitato
				inLista.setChecked(true);
			}
		}
		// Every path ends with a new search, including when a state is chosen and no check is
		// touched.
		doCerca();
	}

	/**
	 * Listener for a control inside a grid row; the row item is two parents above the clicked
	 * component, and it is selected first because onCaricaDatiPerRicovero and its callees read the
	 * selected row.
	 */
	private EventListener<Event> evtlDatiRicovero = new EventListener<Event>() {

		public void onEvent(Event event) throws Exception {
			String punto = ver
					+ "onEvent ";
			event.getData();
			event.getTarget();
			caribellb.setSelectedItem((Listitem) event.getTarget().getParent()
					.getParent());

			logger.trace(punto + " chiedo data ricovero");
			onCaricaDatiPerRicovero(null);
		}
	};

	/**
	 * Listener that opens the SO data of the selected row; what it opens depends on
	 * applicativoAttuale, as decided in onCaricaSoAssistito.
	 */
	private EventListener<Event> evtlCaricaDatiSo = new EventListener<Event>() {

		public void onEvent(Event event) throws Exception {
			String punto = ver
					+ "onEvent ";

			logger.trace(punto + " carico scheda so");

			onCaricaSoAssistito(null);

		}
	};

	protected void ricoveroAssistito() {
		String punto = ver
				+ "ricoveroAssistito ";

		logger.trace(punto + " inserisco i dati ");

	}

	/**
	 * Reads the window arguments. A missing key is concatenated into the text "null" before
	 * ISASUtil.getValoreIntero parses it.
	 */
	private void settaDatiPerApplicativo(Map arg) {
		String punto = ver
				+ "caricaDatiAssistito ";
		// recupero il valore passato dal menu
		Object provenienza = arg.get(CTS_PROVENIENZA_APPLICATIVO);
		applicativoAttuale = ISASUtil.getValoreIntero("" + provenienza);
		Object ubicazione = arg.get("ADRSA_UBIC");
		ubicazioneApplicativo = ISASUtil.getValoreIntero("" + ubicazione);
		// recupero codice istituto
		myCodIstituto = ISASUtil.getValoreStringa(arg, "lst_car_dati");

		logger.debug(punto + " applicativo invocato>>" + applicativoAttuale
				+ "\n codIstituto>" + myCodIstituto
				+ "<ubicazioneApplicativo>" + ubicazioneApplicativo + "<");

		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:

			break;

		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:

			logger.debug(punto + " Modifico la finestra ");
			((Window) self).setVflex("true");
			((Window) self).setHflex("true");

			break;
		default:
			break;
		}
	}

	/**
	 * Requires a selected row, because the item from getSelectedItem is dereferenced at once. The
	 * folder number and SO card id of the row go into the query string.
	 */
	protected void stampaSchedaSO() {
		String punto = ver
				+ "stampaSchedaSO ";
		try {
			Listitem item = caribellb.getSelectedItem();

			Hashtable<String, Object> hFromGrid = (Hashtable<String, Object>) item
					.getAttribute("ht_from_grid");

			String nCartella = ISASUtil
					.getValoreStringa(hFromGrid, "n_cartella");

			String idSkso = ISASUtil
					.getValoreStringa(hFromGrid, "id_skso");

			// EJB name, method, report template and PDF output type that the FoServlet request
			// asks for.
			String ejb = "SINS_FOSO";
			String metodo = "stampaSo";
			String type = "&TYPE=PDF";
			String file = "dettaglio_scheda_so.fo";

			// The logged-in user's name is sent in the USER parameter; ReportLauncher then opens
			// the resulting URL from this window.
			String u = "/FoServlet/FoServlet?EJB=" + ejb + "&USER="
					+ SeldelorSessionManager.getInstance().getMyLogin().getUser()
					+ "&METHOD=" + metodo + "&REPORT=" + file + type;
			u += "&" + "n_cartella" + "=" + nCartella;
			u += "&" + "id_skso" + "=" + idSkso;

			logger.trace(punto + " url recuperata>>\n" + u);
			ReportLauncher.launchReport(self, u);
		} catch (Exception ex) {
			doShowException(ex);
		}

	}

	/**
	 * Opens the request detail window for the selected row. The two flags are passed as
	 * rich_pref_cons and ing_pref_cons, and cts_solo_cons is always SI.
	 */
	protected void caricaDatiAssistito(boolean consultazionePreferenze,
			boolean consultazioneIngresso) {
		String punto = ver
				+ "caricaDatiAssistito ";
		// recupero l'oggetto che devo caricare nella maschera
		Listitem item = caribellb.getSelectedItem();
		Hashtable<String, Object> hFromGrid = (Hashtable<String, Object>) item
				.getAttribute("ht_from_grid");
		logger.trace(punto
				+ " dati riga>>"
				+ (hFromGrid != null ? hFromGrid : " no dati "));

		String nCartella = ISASUtil
				.getValoreStringa(hFromGrid, "n_cartella");
		String idRichiesta = ISASUtil
				.getValoreStringa(hFromGrid, "id_richiesta");

		String idDomanda = ISASUtil.getValoreStringa(hFromGrid,
				"id_domanda");
		String statoRichiesta = ISASUtil
				.getValoreStringa(hFromGrid, "flag_stato");
		String idSkso = ISASUtil
				.getValoreStringa(hFromGrid, "id_skso");
		String statoRichiestaDescr = ISASUtil.getValoreStringa(
				hFromGrid, "flag_stato_desc");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("n_cartella", nCartella);
		map.put("id_domanda", idDomanda);
		map.put("id_richiesta", idRichiesta);
		//
		map.put("id_skso", idSkso);
		// parametri di chiamata specifico per funzionamento maschera chiamante
		map.put("rich_pref_cons", new Boolean(consultazionePreferenze));
		map.put("ing_pref_cons", new Boolean(consultazioneIngresso));
		// ABL_FTR_MOD_RIC is copied from this window's own arguments to the detail window
		// unchanged.
		boolean ablFiltroModulo = ISASUtil.getvaloreBoolean(
				(Map) arg, "ABL_FTR_MOD_RIC");
		map.put("ABL_FTR_MOD_RIC", ablFiltroModulo);

		map.put("flag_stato", statoRichiesta);
		map.put("flag_stato_desc", statoRichiestaDescr);
		map.put("cts_solo_cons", "SI");
		// Detaching the previous detail window first keeps only one of them open.
		if (dettaglioAssistito != null) {
			dettaglioAssistito.detach();
			logger.trace(punto + " rimosso >>>"
					+ DettaglioAssistitoGraduatoriaRsaFormCtrl.myPathFormZul);
		}
		logger.trace(punto + " Dati che invio>>" + map);
		// The detail window is created under this window's parent, so it sits beside the list
		// rather than inside it.
		dettaglioAssistito = Executions.getCurrent().createComponents(
				DettaglioAssistitoGraduatoriaRsaFormCtrl.myPathFormZul,
				self.getParent(), map);
		// alla chiusura del dettaglio ricarico la lista
		dettaglioAssistito.addEventListener(Events.ON_CLOSE,
				new EventListener<Event>() {
					public void onEvent(Event event) throws Exception {
						doCerca();
					}
				});
	}

	/**
	 * Presets the institute and chooses the row renderer. SINSSNT rows use renderer flags
	 * true,false and RSA rows false,false, with no renderer set for any other application. Then
	 * the filter checks are enabled and booked is left checked.
	 */
	private void abilitazioneMaschera() {
		String punto = ver
				+ "abilitazioneMaschera ";
		logger.trace(punto + " abilitazione ");

		boolean abilitareColonnaPunteggioSociale = true;
		if (ubicazioneApplicativo > 0) {
			if (ubicazioneApplicativo == 7) {
				abilitareColonnaPunteggioSociale = false;
			}
		}

		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			settaIstituto();

			caribellb.setItemRenderer(new GraduatoriaRsaGridItemRenderer(
					true, false));

			break;

		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			settaIstituto();

			caribellb.setItemRenderer(new GraduatoriaRsaGridItemRenderer(
					false, false));
			break;
		default:
			break;
		}

		abilitazioneInLista();
		// Booked is checked after abilitazioneInLista, so the first search always includes booked
		// requests.
		prenotati.setChecked(true);
	}

	// abilita i filtri in lista/prenotati in base all'istituto selezionato
	// e all'applicativo chiamante
	private void abilitazioneInLista() {
		String punto = ver
				+ "abilitazioneInLista ";

		//
		boolean dsbInLista = false;
		try {
			if (ISASUtil.valida(idCodIstituto.getValue())) {
				IstitutiEJB istitutiEJB = new IstitutiEJB();
				// Dati di input
				Hashtable<String, String> dati = new Hashtable<String, String>();
				dati.put("ist_codice", idCodIstituto.getValue());
				ISASRecord dbrIstituto = istitutiEJB.queryKey(
						SeldelorSessionManager.getInstance().getMyLogin(), dati);
				String flGestGrad = ISASUtil
						.getValoreStringa(dbrIstituto, "fl_gest_grad");

				// disabilito se l'istituto non gestisce la graduatoria
				dsbInLista = (!ISASUtil.valida(flGestGrad) || !flGestGrad
						.equalsIgnoreCase("S"));
			}
		} catch (Exception e) {
			// A failed lookup is only printed, so the checks stay enabled.
			e.printStackTrace();
		}

		logger.trace(punto + " dsbInLista>" + dsbInLista
				+ "< applicativoAttuale>" + applicativoAttuale + "<");
		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			// For SINSSNT the in-list check, booked check and state combo are always enabled,
			// whatever the institute.
			inLista.setDisabled(false);
			prenotati.setDisabled(false);

			cbxFlagStatoRichiesta.setDisabled(false);

			break;

		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:

			// For RSA the filter is reset to booked only, and the state combo is cleared and
			// locked. This leaves impostaStatoRichiesta with no chosen state.
			inLista.setDisabled(dsbInLista);
			prenotati.setDisabled(dsbInLista);
			prenotati.setChecked(true);
			//
			inLista.setChecked(false);

			cbxFlagStatoRichiesta.setSelectedIndex(-1);
			cbxFlagStatoRichiesta.setDisabled(true);

			break;
		default:
			break;
		}
	}

	// abilita o disabilita il lookup su istituto
	private void abilitaIstituto() {
		String punto = ver
				+ "abilitaIstituto ";

		// recupero l'oggetto controller del search
		SeldelorSearchCtrl istitutoSearchCtrl = (SeldelorSearchCtrl) istitutoSearch
				.getAttribute("MY_CONTROLLER");
		boolean abilitaIstituto = ISASUtil.valida(idCodIstituto.getValue());
		logger.trace(punto + " abilitaIstituto >>" + abilitaIstituto);
		// Without a user institute the lookup is left as it is, but abilitazioneInLista still runs
		// at the end.
		if (ISASUtil.valida(myCodIstituto)) {
			if (abilitaIstituto) {
				// disabilito il lookup su istituti
				switch (applicativoAttuale) {
				case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
					break;
				case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
					istitutoSearchCtrl.setReadonly(true);
					break;
				}
			} else {
				// abilito il lookup su istituti
				istitutoSearchCtrl.setReadonly(false);

			}
		} else {
			logger.trace(punto
					+ " posso lavorare con più istituti: quindi non disabilito la ricerca istituti ");
		}

		abilitazioneInLista();
	}

	/**
	 * Writes the user's institute into the code field. Events.sendEvent runs the onChange listener
	 * at once, so abilitaIstituto runs there and again below.
	 */
	private void settaIstituto() {
		String punto = ver
				+ "abilitaIstituto ";
		logger.trace(punto + " " + myCodIstituto);
		if (ISASUtil.valida(myCodIstituto)) {
			idCodIstituto.setValue(myCodIstituto);
			Events.sendEvent(new Event("onChange", idCodIstituto, null));
		}
		abilitaIstituto();
	}

	private void inizializzaData() {
		String punto = ver
				+ "inizializzaData ";
		logger.trace(punto + " inizializzo dati ");

		if (!ManagerDate.validaData(daDataProposta)) {
			daDataProposta.setValue(procdate.getDate());
		}

	}

	/**
	 * Sets up the location panel through its controller (MY_CONTROLLER attribute). The order
	 * matters: the panel is initialised before the zone is preset, and the zone's onSelect is sent
	 * synchronously before the district is preset.
	 */
	private void doCaricaComboDistretti() {
		String punto = ver
				+ "doCaricaComboDistretti ";
		try {
			Component p = self.getFellow("panel_ubicazione");
			// recupero il controller del pannello ubicazione
			PanelUbicazioneCtrl c = (PanelUbicazioneCtrl) p
					.getAttribute("MY_CONTROLLER");
			boolean distrettoObbligatorio = isDistrettoObblitagorio();

			logger.trace(punto + " distretto obbligatorio>>"
					+ distrettoObbligatorio + "<<");
			// The negated mandatory flag is passed, so the all-districts option is requested only
			// when a district is not mandatory.
			c.setDistrettiVoceTutti(!distrettoObbligatorio);
			c.doInitPanel();

			// If the operator's profile has a zone, it is selected and onSelect is fired by hand,
			// since setting the value from code does not raise that event.
			String codZona = getProfile().getStringFromProfile("zona_operatore");
			
			if(ISASUtil.valida(codZona)) {
				zona.setValue(codZona);
				zona.setSelectedValue(codZona); 
				
				logger.debug(punto + " setto zona>>"+codZona);
				
				Events.sendEvent("onSelect", zona, null);
			}
			c.setDistrettoFirst();
			distretto.setRequired(distrettoObbligatorio);
			c.setVisibleZona(false);
			// Zone, grouping, location and seat selectors are hidden, and the column names are set
			// for zone, district and seat.
			c.settaRaggruppamento("P");
			//
			c.setVisibleRaggruppamento(false);
			c.setVisibleUbicazione(false);
			c.setDbNameZona("cod_zona");
			c.setDbNameDistretto("cod_distretto");
			c.setDbNamePresidioComuneArea("cod_presidio");

			// seleziono il distretto dell'operatore
			String codDistretto = ManagerProfileBase
					.getDistrettoOperatore(getProfile());
			if (ISASUtil.valida(codDistretto)) {
				distretto.setSelectedValue(codDistretto);

			}
			presidio_comune_areadis
					.setValue(Labels.getLabel("PanelUbicazione.presidio.sede")
							+ ":");
			c.setVisiblePresidioComuneAreaDis(false);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	// il distretto e' obbligatorio in base al profilo dell'applicativo chiamante
	private boolean isDistrettoObblitagorio() {
		String punto = ver
				+ "isDistrettoObblitagorio ";

		boolean distrettoObbligatorio = false;

		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2: // Sinssnt
			distrettoObbligatorio = ManagerProfileBase
					.isDistrettoGraduatoriaObbligatorioSinssnt(getProfile());
			break;

		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			distrettoObbligatorio = ManagerProfileBase
					.isDistrettoGraduatoriaObbligatorioRsa(getProfile());
			break;

		default:
			logger.trace(punto
					+ " NON è STATO IMPOSTATO IL TIPO DI APPLICATIVO USATO ");
			break;
		}

		return distrettoObbligatorio;
	}

	/**
	 * Reloads the module combo for the current institute type. The module chosen before the reload
	 * is reselected if it is still valid, so changing the type while keeping a shared module does
	 * not lose it.
	 */
	protected void caricaDati() {
		String punto = ver
				+ "caricaDati ";
		getTipoIstituto();
		// recupero il modulo selezionato prima del ricaricamento
		String codModuloVal = cbxModulo.getSelectedValue();

		LoadComboBox.gestisciModulo(cbxTipoIstituto, cbxModulo, false);

		if (ISASUtil.valida(codModuloVal)) {
			cbxModulo.setSelectedValue(codModuloVal);
		}

		logger.trace(punto + " valModulo>" + codModuloVal + "<");

	}

	/**
	 * When no institute type is chosen, the first entry is selected as a side effect, so callers
	 * always get a selected type.
	 */
	private Object getTipoIstituto() {
		if (!ISASUtil.valida(cbxTipoIstituto.getSelectedValue())) {
			cbxTipoIstituto.setSelectedIndex(0);
		}
		String valTipoIstituto = cbxTipoIstituto.getSelectedValue();

		return valTipoIstituto;
	}

	/**
	 * The institute type is loaded before the module, because the module list is built from the
	 * selected type.
	 */
	private void doPopulateCombobox() throws Exception {
		String punto = ver
				+ " doPopulateCombobox ";
		logger.trace(punto + " carico le combo ");
		// prima il tipo_istituto
		LoadComboBox.caricaComboBoxTipoIstituto(cbxTipoIstituto, true);

		// poi il modulo
		LoadComboBox.gestisciModulo(cbxTipoIstituto, cbxModulo, true);

		//
		LoadComboBox.caricaComboBoxLivelloUrgenza(cbxUrgenza, true);

		//
		LoadComboBox.caricaComboBoxTipoRicovero(cbxRic_tipo_ricovero, true);

		//
		switch (applicativoAttuale) {
		// SINSSNT starts with the first state entry selected; RSA leaves none selected, and
		// abilitazioneInLista later clears and locks it anyway.
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			LoadComboBox.caricaComboBoxRichiestaFlagStato(
					cbxFlagStatoRichiesta, true);
			cbxFlagStatoRichiesta.setSelectedIndex(0);
			break;
		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			LoadComboBox.caricaComboBoxRichiestaFlagStato(
					cbxFlagStatoRichiesta, true);

			break;

		}

	}

	/**
	 * Exports the current list as a spreadsheet through FoServlet. The operator code, seat, zone
	 * and district are sent together with the grid filters.
	 */
	public void doStampa() {
		String punto = ver
				+ "doStampa ";
		try {
			String ejb = "SINS_FOLISTAGRADUAT";
			String metodo = "query_graduatoria";
			String report = "lista_graduatoria.html";
			// This MIME type makes the HTML report open as an Excel spreadsheet.
			String type = "&TYPE=application/vnd.ms-excel";

			String codice_operatore = getProfile().getStringFromProfile("codice_operatore");
			String codOperatoreSede = getProfile().getStringFromProfile("pres_operatore");
			String zona_operatore = SeldelorSessionManager.getInstance().getStringFromProfile(
					"zona_operatore");
			String distr_operatore = SeldelorSessionManager.getInstance().getStringFromProfile(
					"distr_operatore");

			// The filters are refreshed from the widgets without clearing hParameters, and then
			// copied into the report parameters, so the export matches what is on screen.
			impostaFiltro();
			Hashtable<String, Object> parametri = new Hashtable<String, Object>();
			parametri.put("codice_operatore", codice_operatore);
			parametri.put("zona_operatore", zona_operatore);
			parametri.put("distr_operatore", distr_operatore);
			parametri.put("codOperatoreSede", codOperatoreSede);
			// aggiungo i filtri della griglia
			parametri.putAll(hParameters);
			DatiStampaRichiesti datiStampaRichiesti = new DatiStampaRichiesti(
					metodo, report, ejb, parametri);
			datiStampaRichiesti.setTitoloMaschera(((Window) self).getTitle());
			//
			Hashtable<String, Object> dati = new Hashtable<String, Object>();
			dati.put("st_bean", datiStampaRichiesti);

			// The parameters prepared by DatiStampaRichiesti are appended after the fixed part of
			// the servlet URL.
			String parametri1 = datiStampaRichiesti.recuperaParametriStampa();
			String u = "/FoServlet/FoServlet?EJB="
					+ ejb
					+ "&USER="
					+ SeldelorSessionManager.getInstance().getMyLogin()
							.getUser() + "&METHOD=" + metodo + "&REPORT="
					+ report + type;
			u += parametri1;

			logger.trace(punto + " url recuperata>>\n" + u);
			ReportLauncher.launchReport(self, u);
		} catch (Exception ex) {
			doShowException(ex);
		}
	}

	/**
	 * SINSSNT opens the detail window in consultation mode, with both flags true; RSA prints the
	 * SO card as a PDF instead.
	 */
	public void onCaricaSoAssistito(Event event) throws Exception {
		String punto = ver
				+ "onCaricaSoAssistito ";
		// vedo se deve cercare SINSSNT o rsa
		logger.trace(punto + " gestisco applicativoAttuale>> "
				+ applicativoAttuale + "< ");
		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			caricaDatiAssistito(true, true);
			break;
		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			stampaSchedaSO();
			break;
		default:
			logger.trace(punto
					+ " NON è STATO IMPOSTATO IL TIPO DI APPLICATIVO USATO ");

			break;
		}

	}

	/**
	 * Starting an admission follows a different path for each application: SINSSNT opens its own
	 * admission window, and RSA opens the generic date/institute panel.
	 */
	public void onCaricaDatiPerRicovero(Event event) {
		String punto = ver
				+ "onCaricaDatiPerRicovero ";
		// vedo se deve cercare SINSSNT o rsa
		logger.trace(punto + " gestisco applicativoAttuale>> "
				+ applicativoAttuale + "< ");
		switch (applicativoAttuale) {
		case CTS_PROVENIENZA_APPLICATIVO_SINSSNT_WEB2:
			onCaricaDatiPerRicoveroSinssnt();
			break;
		case CTS_PROVENIENZA_APPLICATIVO_RSA_WEB2:
			onCaricaDatiPerRicoveroRsa();
			break;
		default:
			logger.trace(punto
					+ " NON è STATO IMPOSTATO IL TIPO DI APPLICATIVO USATO ");

			break;
		}

	}

	/**
	 * The institute is chosen in this order: the user's own institute (locked in the panel), then
	 * the row's institute, then the filter field. Example: with no user institute and an empty row
	 * institute, the code and description typed in the filter are used.
	 */
	private void onCaricaDatiPerRicoveroRsa() {
		String punto = ver
				+ "onCaricaDatiPerRicoveroRsa ";
		//
		Hashtable<String, Object> ht = new Hashtable<String, Object>();

		Hashtable<String, Object> datiRiga = recuperaDatiRiga();
		String codIstituto = ISASUtil.getValoreStringa(datiRiga,
				"cod_istituto");
		String codIstitutoDescr = ISASUtil.getValoreStringa(datiRiga,
				"cod_istituto_desc");
		boolean disabilitareIstituto = false;
		if (ISASUtil.valida(myCodIstituto)) {
			logger.trace(punto
					+ " Devo usare il codice istituto dell'utente>>"
					+ myCodIstituto);
			codIstituto = myCodIstituto;
			disabilitareIstituto = true;
		} else {
			if (!ISASUtil.valida(codIstituto)) {
				codIstituto = idCodIstituto.getValue();
				codIstitutoDescr = idCodIstituto_descr.getValue();

			}
		}
		ht.put("cod_istituto", codIstituto);
		ht.put("cod_istituto_desc", codIstitutoDescr);
		ht.put("read_only_ist", new Boolean(disabilitareIstituto));

		// se presente, la data esito e' il limite minimo della data ricovero
		String dataEsito = ISASUtil
				.getValoreStringa(datiRiga, "data_esito");
		String mess = "";
		if (ManagerDate.validaData(dataEsito)) {
			mess = Labels
					.getLabel(
							"graduatoria.rsa.msg.data.ricovero.con.limite",
							new String[] { ManagerDate
									.formattaDataIta(dataEsito, "/") });
		} else {
			mess = Labels
					.getLabel("graduatoria.rsa.msg.data.ricovero",
							new String[] {});
		}

		// Builds a title such as folder number, surname and name, separated by single spaces. A
		// separator is added only when the text so far is valid, so an empty folder number leaves
		// no leading space.
		String infoAssistito = ISASUtil
				.getValoreStringa(datiRiga, "n_cartella").trim();
		infoAssistito += ISASUtil.valida(infoAssistito) ? " " : "";
		infoAssistito += ISASUtil
				.getValoreStringa(datiRiga, "cognome").trim();
		infoAssistito += ISASUtil.valida(infoAssistito) ? " " : "";
		infoAssistito += ISASUtil.getValoreStringa(datiRiga, "nome");

		String modulo = ISASUtil.getValoreStringa(datiRiga, "cod_org");

		ht.put("mess", mess);
		ht.put("titolo", Labels
				.getLabel("pannelloDataIstituto.titolo")
				+ " " + infoAssistito);
		// Besides the institute, the panel gets its message, title and height, the module of the
		// row, and the presumed number of days.
		ht.put("height", "250px");
		ht.put("org_mod", modulo);
		ht.put("num_gg_presunti", ISASUtil.getValoreIntero(datiRiga, "num_gg_presunti"));
		ht.put("methodName", "");

		logger.trace(punto + " dati che invio>>" + ht);
		// The panel is created inside this window. Its confirmed values arrive in setDatiInput,
		// which later looks up a fellow named pannelloData and detaches it.
		Component comp = Executions.getCurrent().createComponents(
				"~./zul/html/common_page/pannelloDataIstituto.zul", self, ht);
		// Closing the panel without confirming only logs; no admission is written.
		comp.addEventListener(Events.ON_CLOSE,
				new EventListener<Event>() {

					public void onEvent(Event event) throws Exception {
						annullaNoRicovero();
					}
				});

	}

	/**
	 * Opens the SINSSNT admission window for the selected row. It is passed the same keys as the
	 * detail window, with both consultation flags false, and it is created inside this window
	 * rather than beside it.
	 */
	private void onCaricaDatiPerRicoveroSinssnt() {
		String punto = ver
				+ "onCaricaDatiPerRicoveroSinssnt ";

		logger.trace(punto + " inizio ");
		// recupero l'oggetto che devo caricare nella maschera
		Listitem item = caribellb.getSelectedItem();
		Hashtable<String, Object> hFromGrid = (Hashtable<String, Object>) item
				.getAttribute("ht_from_grid");
		logger.trace(punto
				+ " dati riga>>"
				+ (hFromGrid != null ? hFromGrid : " no dati "));

		String nCartella = ISASUtil
				.getValoreStringa(hFromGrid, "n_cartella");
		String idRichiesta = ISASUtil
				.getValoreStringa(hFromGrid, "id_richiesta");

		String idDomanda = ISASUtil.getValoreStringa(hFromGrid,
				"id_domanda");
		String statoRichiesta = ISASUtil
				.getValoreStringa(hFromGrid, "flag_stato");
		String idSkso = ISASUtil
				.getValoreStringa(hFromGrid, "id_skso");
		String statoRichiestaDescr = ISASUtil.getValoreStringa(
				hFromGrid, "flag_stato_desc");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("n_cartella", nCartella);
		map.put("id_domanda", idDomanda);
		map.put("id_richiesta", idRichiesta);
		//
		map.put("id_skso", idSkso);
		// parametri di chiamata specifico per funzionamento maschera chiamante
		map.put("rich_pref_cons", new Boolean(false));
		map.put("ing_pref_cons", new Boolean(false));
		boolean ablFiltroModulo = ISASUtil.getvaloreBoolean(
				(Map) arg, "ABL_FTR_MOD_RIC");
		map.put("ABL_FTR_MOD_RIC", ablFiltroModulo);

		map.put("flag_stato", statoRichiesta);
		map.put("flag_stato_desc", statoRichiestaDescr);
		map.put("cts_solo_cons", "SI");
		// Only one such window is kept: the previous one is detached before a new one is created.
		if (ricoveroAssistitoSinssnt != null) {
			ricoveroAssistitoSinssnt.detach();
			logger.trace(punto + " rimosso >>>"
					+ RicoveroAssistitoInSinssntFormCtrl.myPathFormZul);
		}
		logger.trace(punto + " Dati che invio>>" + map);
		ricoveroAssistitoSinssnt = Executions.getCurrent()
				.createComponents(
						RicoveroAssistitoInSinssntFormCtrl.myPathFormZul,
						self, map);
		// alla chiusura ricarico la lista
		ricoveroAssistitoSinssnt.addEventListener(Events.ON_CLOSE,
				new EventListener<Event>() {
					public void onEvent(Event event) throws Exception {
						doCerca();
					}
				});
	}

	protected void annullaNoRicovero() {
		String punto = ver
				+ "annullaNoRicovero ";

		logger.trace(punto + " Non effettuaiamo il ricovero ");
	}

	protected void doTrasmetti() {
	}

	@Override
	protected void doApri() {
		String punto = ver
				+ "doApri ";
		logger.debug(punto + "inizio ");
	}

	/**
	 * If the proposal date range fails the check, nothing is searched and the rows and parameters
	 * of the previous search remain.
	 */
	public void doCerca() {
		String punto = ver + "doCerca ";
	       if (!ManagerDate.controllaPeriodo(self, daDataProposta, aDataProposta,
				lbxDaDataProposta, lbxADataProposta)) {
			return;
		}
		// Clearing first means no key from an earlier search survives into this one.
		hParameters.clear();
		impostaFiltro();
		doRefresh();
	}

	/**
	 * Copies every filter widget into hParameters under the CTS_ keys. Checks are stored as
	 * Boolean objects, and dates in the format getValueForIsas returns.
	 */
	private void impostaFiltro() {

		hParameters.put(CTS_SESSO_F, new Boolean(sessoF.isChecked()));
		hParameters.put(CTS_SESSO_M, new Boolean(sessoM.isChecked()));
		hParameters.put(CTS_TIPO_RICOVERO,
				cbxRic_tipo_ricovero.getSelectedValue());
		hParameters.put(CTS_TIPO_STATO_RICOVERO,
				cbxFlagStatoRichiesta.getSelectedValue());
		hParameters.put(CTS_IN_LISTA, new Boolean(inLista.isChecked()));
		hParameters.put(CTS_PRENOTATI, new Boolean(prenotati.isChecked()));
		hParameters.put(CTS_DATA_PROPOSTA, daDataProposta.getValueForIsas());
		hParameters.put(CTS_A_DATA_PROPOSTA, aDataProposta.getValueForIsas());
		hParameters.put(CTS_TIPO_ISTITUTO, cbxTipoIstituto.getSelectedValue());
		hParameters.put(CTS_CODICE_MODULO, cbxModulo.getSelectedValue());
		hParameters.put(CTS_ASSISTITO, n_cartella.getValue());
		hParameters.put(CTS_ISTITUTO, idCodIstituto.getValue());
		hParameters.put(CTS_DISTRETTO, distretto.getSelectedValue());
		hParameters.put(CTS_ZONA, zona.getSelectedValue());
		hParameters.put(CTS_LIVELLO_URGENTE, cbxUrgenza.getSelectedValue());
	}

	private void setDefault() throws Exception {
		String punto = ver
				+ "setDefault ";
		logger.trace(punto + " inizio ");
		if (caribellb.getItemCount() > 0) {
			caribellb.getItems().clear();
		}

		n_cartella.setValue("");
		cognomeAss.setSelectedIndex(-1);
	}

	@Override
	public void setDatiInput(Hashtable<String, String> dati) throws Exception {
		String punto = ver
				+ "setDatiInput ";
		Component pandata = self.getFellowIfAny("pannelloData");
		String data = ISASUtil.getValoreStringa(dati, "dataProposta");
		String codIstituto = ISASUtil.getValoreStringa(dati,
				"cod_istituto");

		String stanza = ISASUtil.getValoreStringa(dati, RicoveriRsa.CTS_STANZA);

		int postoLetto = ISASUtil.getValoreIntero(dati, RicoveriRsa.CTS_POSTI_LETTO);

		// Room and bed number are mandatory only when the profile grants OBL_RIC_STANZA and
		// OBL_RIC_PST_LET.
		boolean stanzaObbligatoria = ManagerProfileBase.isAbilitazione(
				getProfile(), "OBL_RIC_STANZA");
		//
		boolean postoLettoObbligatorio = ManagerProfileBase.isAbilitazione(
				getProfile(), "OBL_RIC_PST_LET");

		// controllo che l'istituto ci sia
		if (!ISASUtil.valida(codIstituto)) {
			UtilForUI.standardExclamation(Labels.getLabel(
					"ricovero.corrente.errore.manca.istituto", new String[] {}));
			return;
		}

		Hashtable<String, Object> datiRiga = recuperaDatiRiga();

		// controllo che ci sia la data
		if (ManagerDate.validaData(data)) {
			// la data ricovero non puo' precedere la data esito
			Date dataRicovero = UtilForBinding.getDateFromIsas(data);
			// A missing data_esito is concatenated into the text "null", which then fails
			// validation, so the limit is skipped.
			Date dataEsito = ManagerDate.getDate(""
					+ datiRiga.get("data_esito"));

			// Example: an admission date one day before the outcome date is rejected; the same day
			// is accepted, because before is strict.
			if (ManagerDate.validaData(dataEsito)
					&& dataRicovero.before(dataEsito)) {
				UtilForUI.standardExclamation(Labels.getLabel(
						"ricovero.corrente.errore.inserimento.data.ricovero",
						new String[] { ManagerDate.formattaDataIta(dataEsito,
								"/") }));
				return;
			}

			if (stanzaObbligatoria && !ISASUtil.valida(stanza)) {
				UtilForUI.standardExclamation(Labels
						.getLabel("ricovero.corrente.errore.inserimento.stanza"));
				return;
			}

			if (postoLettoObbligatorio && postoLetto <= 0) {
				UtilForUI.standardExclamation(Labels
						.getLabel("ricovero.corrente.errore.inserimento.posto.letto"));
				return;
			}

			String nCartella = ISASUtil.getValoreStringa(datiRiga, "n_cartella");

			// Availability is checked last, as it queries the database; when the bed is taken, the
			// warning has already been shown by the check itself.
			boolean postoLettoDisponibile = controllaDisponibilitaPostoLetto( data, codIstituto,
							nCartella, stanza, postoLetto);

			if (!postoLettoDisponibile) {
				logger.trace(punto
						+ " posto letto non disponibile: non effettuo il ricovero ");
				return;
			}

			// chiudo il pannello solo dopo i controlli
			pandata.detach();

			doInserisciRicovero(data, codIstituto, stanza, postoLetto);
		} else {
			// comunico che non ha messo la data
			UtilForUI.standardExclamation(Labels.getLabel(
					"ricovero.corrente.errore.manca.data.ricovero",
					new String[] {}));
		}
	}
	
	/**
	 * Controlla che il posto letto indicato (istituto, stanza e posto) sia
	 * disponibile alla data di ricovero; in caso contrario mostra un avviso.
	 */
	public static boolean controllaDisponibilitaPostoLetto( String dataRicovero,
			String ricCodIst, String nCartella, String stanzaRicovero,
			int postoLettoRicovero) {

		// true se ci sono posti letto disponibili
		boolean postoDisponibile = true;

		if (ManagerDate.validaData(dataRicovero)
				&& ISASUtil.valida(ricCodIst) 
				&& ISASUtil.valida(stanzaRicovero)
				&& ISASUtil.getValoreIntero("" + postoLettoRicovero) > 0) {

			RsaRicEJB rsaRicEjb = new RsaRicEJB();
			// Dati di input
			Hashtable<String, String> dati = new Hashtable<String, String>();
			dati.put(RicoveriRsa.CTS_STANZA, stanzaRicovero);
			// The bed number is sent as text, together with the folder number, which the query
			// receives along with the bed.
			dati.put(RicoveriRsa.CTS_POSTI_LETTO, postoLettoRicovero + "");
			dati.put("ric_datric", dataRicovero);
			dati.put("ric_codist", ricCodIst);
			dati.put("n_cartella", nCartella);

			ISASRecord dbrZkRsaRicovero = rsaRicEjb.isPostoDisponibili(
					SeldelorSessionManager.getInstance().getMyLogin(), dati);

			// nessun ricovero trovato sul posto: il posto e' disponibile
			postoDisponibile = (dbrZkRsaRicovero == null);
			if (!postoDisponibile) {
				String messaggio = Labels
						.getLabel("ingresso.istituto.msg.posto.letto.no.disponibile");

				// The warning is shown here, so callers only need to stop when false is returned.
				Messagebox.show(messaggio, Labels
						.getLabel("messagebox.attention"), Messagebox.OK,
						"z-msgbox z-msgbox-exclamation");
			}
		}

		return postoDisponibile;
	}
	
	/**
	 * Requires a selected row, and returns the Hashtable that the row keeps under ht_from_grid, so
	 * changes made to it by the caller stay on that row.
	 */
	private Hashtable<String, Object> recuperaDatiRiga() {
		String punto = ver
				+ "recuperaDatiRiga ";
		// recupero i dati della riga selezionata
		Listitem item = caribellb.getSelectedItem();
		Hashtable<String, Object> hFromGrid = (Hashtable<String, Object>) item
				.getAttribute("ht_from_grid");
		logger.trace(punto
				+ " dati riga>>"
				+ (hFromGrid != null ? hFromGrid : " no dati "));
		return hFromGrid;
	}

	/**
	 * Fills the selected row's own Hashtable with the admission fields (ric_*, stanza, bed,
	 * org_mod and the p_ keys) and passes it to RsaRicEJB.insert. The row's data therefore keeps
	 * these values after the call.
	 */
	private void doInserisciRicovero(String data, String codIstituto,
			String stanza, int postoLetto) {
		String punto = ver
				+ "doInserisciRicovero ";

		logger.trace(punto + " inserisco il ricovero in data>>" + data);
		boolean erroreInserimento = false;
		Hashtable<String, Object> datiRigaSelezionata = recuperaDatiRiga();
		datiRigaSelezionata.put("n_cartella", ISASUtil
				.getValoreStringa(datiRigaSelezionata, "n_cartella"));
		datiRigaSelezionata.put("tipo_istituto", ISASUtil
				.getValoreStringa(datiRigaSelezionata, "tipo_istituto"));
		// modifico dati dinamici
		String dataRicovero = data;
		datiRigaSelezionata.put("ric_datric", dataRicovero);
		datiRigaSelezionata.put("ric_tipo_ricovero", ISASUtil
				.getValoreStringa(datiRigaSelezionata, "tipo_ricovero"));

		// A presumed length of zero or more sets the discharge date to the admission date plus
		// that many days, formatted as yyyy-MM-dd. Example: 30 days after the admission date.
		int nggPresunt = ISASUtil.getValoreIntero(datiRigaSelezionata, "num_gg_presunti");
		
		String dataDimissione = "";
		if (nggPresunt >= 0) {

			Date dtDimissione = ManagerDate.aggiungiNumeroGiorni(dataRicovero, nggPresunt);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			dataDimissione = formatter.format(dtDimissione);

		logger.trace(punto + " uso la data di fine inserita nella richiesta>"+dataDimissione);

		} else {
        
		// With a negative length, the request's end date tipo_ricovero_al is used; if it is not a
		// valid date, RsaRicEJB.dataFineRicovero computes one from the admission date.
		dataDimissione = ISASUtil.getValoreStringa(datiRigaSelezionata,
				"tipo_ricovero_al");

		// senza data di fine nella richiesta la calcolo dalla data ricovero
		if (!ManagerDate.validaData(dataDimissione)) {
			dataDimissione = RsaRicEJB.dataFineRicovero(dataRicovero, true);
		}

			
		}

		datiRigaSelezionata.put("ric_datdim", dataDimissione);
		datiRigaSelezionata.put("ric_codist", codIstituto);
		datiRigaSelezionata.put(RicoveriRsa.CTS_STANZA,stanza);
		// A negative bed number is stored as an empty string; zero is stored as "0".
		datiRigaSelezionata.put(RicoveriRsa.CTS_POSTI_LETTO,postoLetto>=0?postoLetto+"":"");

		datiRigaSelezionata.put("org_mod", ISASUtil
				.getValoreStringa(datiRigaSelezionata, "cod_org"));
		String pIdDomanda = ISASUtil.getValoreStringa(datiRigaSelezionata, "id_domanda");
		String pIdRichiesta = ISASUtil.getValoreStringa(datiRigaSelezionata, "id_richiesta");
		String pCodIstituto = ISASUtil.getValoreStringa(datiRigaSelezionata, "ric_codist");
		String pCodOrg = ISASUtil.getValoreStringa(datiRigaSelezionata, "cod_org");
		// The same identifiers are also stored under p_ keys, with the institute taken from
		// ric_codist, which was just set to the chosen institute.
		datiRigaSelezionata.put("p_id_domanda", pIdDomanda);
		datiRigaSelezionata.put("p_id_richiesta", pIdRichiesta);
		datiRigaSelezionata.put("p_cod_istituto", pCodIstituto);
		datiRigaSelezionata.put("p_cod_org", pCodOrg);
		RsaRicEJB rsaRicEJB = new RsaRicEJB();

		String infoAssistito = ISASUtil.getValoreStringa(
				datiRigaSelezionata, "cognome");

		infoAssistito += " "
				+ ISASUtil.getValoreStringa(datiRigaSelezionata, "nome");
		String msg = "";
		// A failed insert is logged and shown in an error box that includes the exception message;
		// the list is not refreshed then.
		try {
			rsaRicEJB
					.insert(SeldelorSessionManager.getInstance().getMyLogin(),
							datiRigaSelezionata);
			msg = Labels.getLabel(
					"ricovero.corrente.inserito.correttamente",
					new String[] { infoAssistito });

		} catch (Exception e) {
			logger.error(punto
					+ " Errore in inserimento del ricovero: ", e);
			msg = Labels
					.getLabel(
							"ricovero.corrente.errore.inserimento",
							new String[] { infoAssistito, e.getMessage() });
			erroreInserimento = true;
		}
		if (ISASUtil.valida(msg)) {
			if (erroreInserimento) {
				Messagebox.show(msg, Labels
						.getLabel("messagebox.attention"), Messagebox.OK,
						"z-msgbox z-msgbox-error");
			} else {
				// ricarico la lista e lo segnalo con una notifica
				doCerca();
				Clients.showNotification(msg, "info", self,
						"middle_center", 5000);
			}
		}
	}

}
