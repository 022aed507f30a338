/*
 * ZK controller for the evaluation-scales panel. doAfterCompose reads the launch arguments, fills
 * the panel's boxes and records every accepted value in hashParametriPannelloScale. It then hides
 * the Tuscany-only fields, builds the button sub-panel in caricaScale, and loads the maximum
 * scores once through leggiScaleMax. leggiScaleMax builds its query from the boxes plus an SK_SO
 * record in getParamForScale, binds the result to the components, then reformats scale 9 scores.
 * getDatiFromScale hands the collected parameters back as strings.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.SkValScaleValutazEJB;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerValutazPuac;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;

@SuppressWarnings("unchecked")
public class ScalePanelCtr extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/panelScale.zul";

	/**
	 * formato date
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Parsing never uses this shared static instance, which is not thread-safe: each parse builds
	 * a new formatter from its pattern, and this ISO form is tried before the dd/MM/yyyy one.
	 */
	public static final SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

	public static final Hashtable<String, Hashtable<String, Object>> hashPannelloScale = new Hashtable<String, Hashtable<String, Object>>();

	/**
	 * Holds every argument doAfterCompose accepted, as passed in. arg is swapped for this map when
	 * the arguments lack n_cartella, and getDatiFromScale copies it out.
	 */
	private Map<String, Object> hashParametriPannelloScale = new Hashtable<String, Object>();

	private SkValScaleValutazEJB myEJBSkValScale = new SkValScaleValutazEJB();

	private ManagerValutazPuac myEJBSkValPuacEJB = new ManagerValutazPuac();

	/**
	 * True only when tutti_campi is the text "true", ignoring case; caricaScale passes it on as a
	 * string.
	 */
	private boolean tuttiCampi = false;
	/**
	 * Becomes true after the first leggiScaleMax call in doAfterCompose.
	 */
	private boolean isScaleLette = false;

	/**
	 * When this and isSkPHTInCarico are both true, isPHTConsultaEPresoCar returns true. Set from
	 * arguments or setters.
	 */
	private boolean isPerPHT = false;

	private boolean isSkPHTInCarico = false;

	/**
	 * Resolved from tipo_op, else tipo_oper, else the current container's operator type.
	 */
	private String tipoOp = null;

	/**
	 * Data inizio e data fine scala
	 */
	private String dtIni = null;
	private String dtFin = null;

	/**
	 * Caller tag, forwarded to the button panel only when present.
	 */
	private String chiamante = null;

	/**
	 * Numero cartella
	 */
	private String cart;
	private String nRicovero;

	private String tipocura = null;

	/**
	 * Passed through unchanged to the button panel as classe_padre.
	 */
	private Object classePadre = null;

	/**
	 * These boxes are never assigned here, apart from pr_data, so they come from the composed
	 * page. getParamForScale reads their values.
	 */
	private SeldelorIntbox pr_progr;
	private SeldelorIntbox livello_isogravita;
	private SeldelorIntbox n_cartella_ctn;
	private SeldelorIntbox id_skso;
	private SeldelorIntbox origine;
	private SeldelorIntbox stato;
	private SeldelorDatebox pr_data;

	private SeldelorDatebox dt_ini;
	private SeldelorDatebox dt_fin;
	/**
	 * Supplies data_ap in caricaScale when no opening date argument was given.
	 */
	private SeldelorDatebox dt_presa_carico;

	private Label tempo_t_lbl;
	private Label liv_isogravita_lbl;

	private SeldelorDatebox data_apertura;

	private SeldelorDatebox data_chiusura;

	/**
	 * l'id del record della lista da cui e' stata invocata la scala
	 */
	private ISASRecord dbrFromList = null;

	/**
	 * Parent of the sub-page created by caricaScale; aggiustaPunt scans its direct children.
	 */
	private Vlayout tabpanel_scale_btn;

	protected myLogin myLogin = null;

	/**
	 * Argument keys that are also used as query keys in getParamForScale.
	 */
	public static final	String CTS_DATA_APERTURA = "data_apertura";
	public static final	String CTS_DATA_CHIUSURA = "data_chiusura";


	/**
	 * Read from cts_solo_cons and forwarded as "SI" or "NO".
	 */
	private boolean mascheraReadOnly = false;

	public ScalePanelCtr() {
		super();
	}

	@Override
    public void doAfterCompose(Component comp) throws Exception {
        // Prefix for this method's log messages.
        String punto = " doAfterCompose ";
        try {
			super.doAfterCompose(comp);
			myLogin = SeldelorSessionManager.getInstance().getMyLogin();
			// Read before arg may be replaced, so it always reflects the real arguments.
			mascheraReadOnly = ISASUtil.getvaloreBooleanFromStringa((Map<String, Object>)arg, "cts_solo_cons");

			// Without n_cartella the remaining reads use the stored parameter map instead.
			if (!arg.containsKey("n_cartella")) {
				arg = hashParametriPannelloScale;
			}

			if (arg.containsKey("dbrFromList")) {
				// da dove la lista viene invocata il l'id del record della
				// lista
				dbrFromList = (ISASRecord) arg.get("dbrFromList");
			}

			if (arg.containsKey("classe_padre")) {
				classePadre = arg.get("classe_padre");
				hashParametriPannelloScale.put("classe_padre", classePadre);
			}

			if (arg.containsKey("tutti_campi")) {
				// A non-String value throws ClassCastException, which aborts the rest of setup
				// through the outer catch.
				tuttiCampi = Boolean.valueOf((String) arg.get("tutti_campi"));
				hashParametriPannelloScale.put("tutti_campi", arg.get("tutti_campi"));
			}

			if (arg.containsKey("tipo_op")) {
				tipoOp = (String) arg.get("tipo_op");
			} else if (arg.containsKey("tipo_oper")) {
				tipoOp = (String) arg.get("tipo_oper");
			} else {
				tipoOp = UtilForContainerGen.getTipoOperatorerContainer();
			}
			// Stored under both keys so either name reads back the same value.
			hashParametriPannelloScale.put("tipo_op", tipoOp);
			hashParametriPannelloScale.put("tipo_oper", tipoOp);

			String dtApertura = ISASUtil.getValoreStringa((Map<String, Object>) arg, CTS_DATA_APERTURA);
			// The raw string is stored even if neither pattern parses; a failed parse only logs
			// and leaves the box unchanged.
			if (ManagerDate.validaData(dtApertura)) {
				try {
					data_apertura.setValue(new SimpleDateFormat(dateFormat1.toPattern()).parse(dtApertura));
				} catch (Exception e) {
					logger.warn(punto + " Errore nell'impostare la data di apertura del ricovero >" + dtApertura+"<");
					try {
						data_apertura.setValue(new SimpleDateFormat(dateFormat.toPattern()).parse(dtApertura));
					} catch (Exception e1) {
						logger.warn(punto + " Errore nell'impostare la data di apertura del ricovero >" + dtApertura+"<");
					}
				}
				hashParametriPannelloScale.put(CTS_DATA_APERTURA, dtApertura);
			} 
			
			String dtChiusura = ISASUtil.getValoreStringa((Map<String, Object>) arg, CTS_DATA_CHIUSURA);
			// Same two-pattern parse as the opening date: yyyy-MM-dd first, then dd/MM/yyyy.
			if (ManagerDate.validaData(dtChiusura)) {
				try {
					data_chiusura.setValue(new SimpleDateFormat(dateFormat1.toPattern()).parse(dtChiusura));
				} catch (Exception e) {
					logger.warn(punto + " Errore nell'impostare la data di apertura di dimissione >" + dtChiusura+"<");
					try {
						data_chiusura.setValue(new SimpleDateFormat(dateFormat.toPattern()).parse(dtChiusura));
					} catch (Exception e1) {
						logger.warn(punto + " Errore nell'impostare la data di apertura del ricovero >" + dtChiusura+"<");
					}
				}
				hashParametriPannelloScale.put(CTS_DATA_CHIUSURA, dtChiusura);
			} 

			cart = (String) arg.get("n_cartella");
			nRicovero = ISASUtil.getValoreStringa((Map<String, Object>)arg, "n_ricovero");
			if (cart != null)
				hashParametriPannelloScale.put("n_cartella", cart);
			hashParametriPannelloScale.put("n_ricovero", nRicovero);
			hashParametriPannelloScale.put("cts_solo_cons", mascheraReadOnly ? "SI" : "NO");

			// A non-numeric cartella is only printed, so setup continues with the box unset.
			try {
				if (cart != null)
					n_cartella_ctn.setValue(Integer.parseInt(cart));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Unlike the other values, pr_data comes from the current container's key map, not
			// from arg.
			String prData = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("pr_data");
			if (ManagerDate.validaData(prData)) {

				// pr_data is replaced by a new, unattached datebox when it is null or
				// ISASUtil.valida accepts the value.
				if (pr_data == null || ISASUtil.valida(prData))
					pr_data = new SeldelorDatebox();
				try {
					pr_data.setValue(new SimpleDateFormat(dateFormat1.toPattern()).parse(prData));
				} catch (Exception e) {
					e.printStackTrace();
					try {
						pr_data.setValue(new SimpleDateFormat(dateFormat.toPattern()).parse(prData));
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}

				hashParametriPannelloScale.put("pr_data", prData);
			}

			// Integer.parseInt failures here and below jump to the outer catch and skip every
			// later step, including caricaScale.
			String prProgr = (String) arg.get("pr_progr");

			if (prProgr != null) {
				pr_progr.setValue(Integer.parseInt(prProgr));
				hashParametriPannelloScale.put("pr_progr", prProgr);
			}

			chiamante = (String) arg.get("chiamante");
			if (chiamante != null)
				hashParametriPannelloScale.put("chiamante", chiamante);

			// Only non-blank values are kept; the box receives the converted date through
			// setRawValue.
			if (arg.containsKey("data_ap") && arg.get("data_ap") != null && !arg.get("data_ap").toString().trim().equals("")) {
				dtIni = (String) arg.get("data_ap");
				dt_ini.setRawValue(UtilForBinding.getDateFromIsas(dtIni));
				hashParametriPannelloScale.put("data_ap", arg.get("data_ap"));
			}

			if (arg.containsKey("tipocura") && arg.get("tipocura") != null && !arg.get("tipocura").toString().trim().equals("")) {
				tipocura = (String) arg.get("tipocura");
				hashParametriPannelloScale.put("tipocura", arg.get("tipocura"));
			}

			if (arg.containsKey("data_ch") && arg.get("data_ch") != null && !arg.get("data_ch").toString().trim().equals("")) {
				dtFin = (String) arg.get("data_ch");
				dt_fin.setRawValue(UtilForBinding.getDateFromIsas(dtFin));
				hashParametriPannelloScale.put("data_ch", arg.get("data_ch"));

			}
			/**
			 * tempo ressistenza
			 */

			if (arg.get("tempo_t_xlett") != null && !arg.get("tempo_t_xlett").toString().trim().equals("")) {
				// Only stored for getDatiFromScale; no component shows it.
				String tempo_t_xlett = (String) arg.get("tempo_t_xlett");
				hashParametriPannelloScale.put("tempo_t_xlett", tempo_t_xlett);
			}

			if (arg.get("isPerPHT") != null) {
				// Must be a Boolean object, unlike tutti_campi, which arrives as a string.
				isPerPHT = (Boolean) arg.get("isPerPHT");
				hashParametriPannelloScale.put("isPerPHT", arg.get("isPerPHT"));
			}

			if (arg.get("isSkPHTInCarico") != null) {
				isSkPHTInCarico = (Boolean) arg.get("isSkPHTInCarico");
				hashParametriPannelloScale.put("isSkPHTInCarico", arg.get("isSkPHTInCarico"));
			}

			// Parsed from a string; getParamForScale uses id_skso to choose which SK_SO record
			// supplies the dates.
			if (arg.get("id_skso") != null) {
				id_skso.setValue(Integer.parseInt((String) arg.get("id_skso")));

				hashParametriPannelloScale.put("id_skso", arg.get("id_skso"));
			}
			if (arg.get("origine") != null) {
				origine.setValue(Integer.parseInt((String) arg.get("origine")));

				hashParametriPannelloScale.put("origine", arg.get("origine"));
			}
			if (arg.get("stato") != null) {
				stato.setValue(Integer.parseInt((String) arg.get("stato")));

				hashParametriPannelloScale.put("stato", arg.get("stato"));
			}

			// Order matters: caricaScale creates the button sub-panel before leggiScaleMax binds
			// scores and aggiustaPunt scans that panel's children.
			nascondiCampi();

			caricaScale();
			if (!isScaleLette) {
				leggiScaleMax();
				isScaleLette = !isScaleLette;
			}
		} catch (Exception e) {
			this.doShowException(e);
		}
	}

	/**
	 * Metodo utilizzato per nascondere i campi che devono vedersi solo per
	 * configurazioni specifiche
	 *
	 */
	
	private void nascondiCampi() {
		// The level box and its label are shown only under the Tuscany configuration and hidden
		// otherwise.
		boolean isConfigToscana = ManagerProfileBase.isConfigurazioneToscana(getProfile());
		
		livello_isogravita.setVisible(isConfigToscana);
		liv_isogravita_lbl.setVisible(isConfigToscana);
	}

	/**
	 * Questo metodo ha l'input con i dati necessari per poter leggere le
	 * schede, passa questi dati al pulsanteScalePanelCtr
	 */
	
	private void caricaScale() throws Exception {
		// Scales are fetched for the operator type. A null result returns early, so no button
		// panel is created.
		Vector<ISASRecord> vScale = new Vector<ISASRecord>();
		Hashtable<String, String> hParameters = new Hashtable<String, String>();
		if (tipoOp != null) {
			hParameters.put("tipo_oper", tipoOp);
		}

		vScale = myEJBSkValScale.getScale(myLogin, hParameters);

		if (vScale == null)
			return;

		Hashtable<String, String> hVal = new Hashtable<String, String>();
		if (cart != null)
			hVal.put("n_cartella", cart);
		hVal.put("n_ricovero", nRicovero);
		// If neither dtIni nor dt_presa_carico is available, data_ap is left out.
		if (dtIni != null && !dtIni.trim().equals("")) {
			hVal.put("data_ap", dtIni);
		} else if (dt_presa_carico != null) {
			Date dtPresaCarico = dt_presa_carico.getValue();
			hVal.put("data_ap", UtilForBinding.getValueForIsas(dtPresaCarico));
		}

		if (dtFin != null && !dtFin.trim().equals("")) {
			hVal.put("data_ch", dtFin);
		}

		String nome = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("ast_nome");
		String cognome = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("ast_cognome");

		// String concatenation turns a missing name or surname into the text null.
		hVal.put("assistito", nome + " " + cognome);
		hVal.put("tipo_oper", tipoOp);
		hVal.put("tutti_campi", String.valueOf(tuttiCampi));
		if (chiamante != null)
			hVal.put("chiamante", chiamante); // da dove vengo invocato
		if (tipocura != null && !tipocura.trim().equals(""))
			hVal.put("tipocura", tipocura);

		// hVal and vScale become the sub-page's arg map.
		Hashtable<String, Object> hPar = new Hashtable<String, Object>();
		hPar.put("hVal", hVal);
		hPar.put("vScale", vScale);

		SeldelorContainerCtrl seldelorContainerCtrl = UtilForContainerGen.getContainerCorr();
		if (seldelorContainerCtrl != null) {
			hPar.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}

		if (classePadre != null) {
			hPar.put("classe_padre", classePadre);
		}
		
		hPar.put("nome_fo_servlet", ISASUtil.getValoreStringa((Map<String, Object>) arg, "nome_fo_servlet"));
		hPar.put("cts_solo_cons", mascheraReadOnly ? "SI" : "NO");
		
		// Builds the button panel inside tabpanel_scale_btn, passing hPar as its arguments.
		Executions.getCurrent().createComponents("~./ui/sinssnt/scale_valutazione/pulsanteSchedePanel.zul", tabpanel_scale_btn, hPar);
	}

	public void setIsPerPHT(boolean tof) {
		this.isPerPHT = tof;
	}

	public void setIsSkPHTInCarico(boolean tof) {
		this.isSkPHTInCarico = tof;
	}

	/**
	 * True only when both flags are true.
	 */
	private boolean isPHTConsultaEPresoCar() {
		if (isPerPHT && isSkPHTInCarico)
			return true;
		else
			return false;
	}

	/**
	 * Returns a new Hashtable on each call, with every value converted by
	 * ISASUtil.getValoreStringa, so caller changes never reach the panel's map.
	 */
	public Hashtable<String, String> getDatiFromScale() {
		Hashtable<String, String> datiScale = new Hashtable<String, String>();

		Iterator keys = hashParametriPannelloScale.entrySet().iterator();

		while (keys.hasNext()) {
			Map.Entry et = (Map.Entry) keys.next();
			String key = (String) et.getKey();

			datiScale.put(key, ISASUtil.getValoreStringa(hashParametriPannelloScale, key));
		}

		return datiScale;
	}

	/**
	 * Builds the query for the maximum scores. Box values become strings, so an empty intbox
	 * yields "null". Dates start from the apertura and chiusura boxes, or "" when a box is absent,
	 * and SK_SO values then overwrite them.
	 */
	private Hashtable<String, String> getParamForScale() {
		Hashtable<String, String> hPar = new Hashtable<String, String>();

		hPar.put("n_cartella", String.valueOf(n_cartella_ctn.getValue()));
		
		hPar.put(CTS_DATA_APERTURA, data_apertura != null ? data_apertura.getValueForIsas() : "");
		
		hPar.put(CTS_DATA_CHIUSURA, data_chiusura != null ? data_chiusura.getValueForIsas() : "");

		if (pr_data != null) {
			hPar.put("pr_data", pr_data.getValueForIsas());
		}

		if (tipoOp != null) {
			hPar.put("tipo_oper", tipoOp);
		}

		hPar.put("liv_isogravita_calc", String.valueOf(livello_isogravita.getValue()));

		hPar.put("pr_progr", String.valueOf(pr_progr.getValue()));

		// Always sent empty.
		hPar.put("pr_data_verbale_uvm", "");
		
		// recupero le date di apertura e chiusura dalla SK_SO:
		// tramite l'id_skso se mi e' stato passato, altrimenti dalla SK_SO corrente
		if (id_skso != null && id_skso.getValue() != null) {
			hPar.put("id_skso", id_skso.getValue().toString());
			// Looked up by cartella plus id. pr_data_puac overwrites the apertura date, and
			// chiusura is overwritten only when the record has one.
			ISASRecord skso = new RMSkSOBaseEJB().queryKey(myLogin, String.valueOf(n_cartella_ctn.getValue()),id_skso.getValue().toString());
			if (skso != null ) {
				try {
					hPar.put(CTS_DATA_APERTURA, skso.get("pr_data_puac").toString());
				} catch (ISASMisuseException e1) {
					e1.printStackTrace();
				}
				
				try {
					if (skso.get("pr_data_chiusura") != null) {
						hPar.put(CTS_DATA_CHIUSURA, skso.get("pr_data_chiusura").toString());					
					}
				} catch (ISASMisuseException e) {
					e.printStackTrace();
				}
			}
			
		} else {
			try {
				// The query receives hPar as built so far. Every exception is printed and
				// swallowed, which keeps the dates taken from the boxes.
				ISASRecord skso = new RMSkSOBaseEJB().selectSkSoCorrente(myLogin, hPar);
				if (skso != null ) {
					hPar.put(CTS_DATA_APERTURA, skso.get("pr_data_puac").toString());
				}
			} catch (CariException e) {
				e.printStackTrace();
			} catch (ISASMisuseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hPar;
	}

	/**
	 * Metodo che legge i punteggi massimi delle schede di valutazione e li
	 * associa ai componenti del pannello
	 */
	@SuppressWarnings("unused")
	
	public int leggiScaleMax() throws Exception {
		Hashtable<String, String> hPar = getParamForScale();

		int count = 0;

		ISASRecord res = myEJBSkValPuacEJB.getScaleMaxPerT(myLogin, hPar);
		if (res == null) {
			logger.error("JPanelScaleVal.leggiScaleMax: ERRORE in lettura scale max");
		} else {
			UtilForBinding.bindDataToComponent(logger, res, self);
			aggiustaPunt();
		}
		return count;
	}

	/**
	 * Metodo utilizzato per recuperare le date di apertura chiusura scala
	 */
	
	public int leggiDateMaxScale() throws Exception {
		Hashtable<String, String> hPar = getParamForScale();

		int count = 0;

		ISASRecord res = myEJBSkValPuacEJB.getScaleMaxPerT(myLogin, hPar);
		if (res == null) {
			logger.error("JPanelScaleVal.leggiScaleMax: ERRORE in lettura scale max");
		} else {
			UtilForBinding.bindDataToComponent(logger, res, self);
		}
		return count;
	}

	/**
	 * Changes only arg; dtIni and dt_ini stay as they are.
	 */
	public void settaDtApeAllScale(String dtAp) throws WrongValueException, ParseException {
		arg.put("data_ap", dtAp);
	}

	/**
	 * Blank or null dates are ignored.
	 */
	public void settaDtApeSkVal(String dtAp) throws WrongValueException, ParseException {
		if (dtAp != null && !dtAp.trim().equals("")) {
			arg.put("pr_data", dtAp);
		}
	}

	/**
	 * A non-numeric value throws NumberFormatException to the caller.
	 */
	public void settaNCart(String cart) {
		if (cart != null && !cart.trim().equals("")) {
			n_cartella_ctn.setValue(Integer.parseInt(cart));
		}
	}

	/**
	 * Metodo che va ad iterare su tutti i componenti di tipo punteggio e aggiustare il punteggio per le scale particolari
	 */
	
	private void aggiustaPunt() {
		// Scans the textboxes whose id starts with "punt" and uses getDtScala to map each id to
		// its scale.
		PulsanteScalePanelCtr puls = new PulsanteScalePanelCtr();
		List<Component> arrCompo = tabpanel_scale_btn.getChildren();
		for (Component comp : arrCompo) {
			if (comp instanceof SeldelorTextbox) {
				String idComp = comp.getId();
				if (idComp.startsWith("punt")) {
					String idScala = puls.getDtScala(idComp);
					// Only scale 9 is adjusted; it stores its score in tenths.
					if (idScala != null && idScala.trim().equals("9")) {
						// A non-numeric score throws NumberFormatException; scores of 0 or less
						// are left as they are.
						int punt = Integer.parseInt(((SeldelorTextbox) comp).getValue());
						if (punt > 0) {
							// Example: 125 gives parteI 12 and parteD 5, shown as "12,5"; 120
							// gives "12".
							int parteI = (punt / 10) ;
							int parteD = (punt % 10) ;
							if (parteD == 0) {
								puls.setStrPuntScala(String.valueOf(parteI),idComp);
							} else {
								// punteggio memorizzato in decimi: lo mostro con la virgola
								puls.setStrPuntScala(parteI+","+parteD,idComp);								
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * caricaScale and getParamForScale read this value.
	 */
	public String getTipoOp() {
		return tipoOp;
	}

	public void setTipoOp(String tipoOp) {
		this.tipoOp = tipoOp;
	}

	public SeldelorIntbox getPr_progr() {
		return pr_progr;
	}

	public void setPr_progr(SeldelorIntbox pr_progr) {
		this.pr_progr = pr_progr;
	}

	public SeldelorIntbox getN_cartella_ctn() {
		return n_cartella_ctn;
	}

	public void setN_cartella_ctn(SeldelorIntbox n_cartella_ctn) {
		this.n_cartella_ctn = n_cartella_ctn;
	}

	/**
	 * May return the unattached box created in doAfterCompose rather than the page's own box.
	 */
	public SeldelorDatebox getPr_data() {
		return pr_data;
	}

	public void setPr_data(SeldelorDatebox pr_data) {
		this.pr_data = pr_data;
	}

	/**
	 * getParamForScale sends this box's value as liv_isogravita_calc.
	 */
	public SeldelorIntbox getLivello_isogravita() {
		return livello_isogravita;
	}

	public void setLivello_isogravita(SeldelorIntbox livello_isogravita) {
		this.livello_isogravita = livello_isogravita;
	}

}
