/*
 * Builds the evaluation-scale panel. doAfterCompose reads the caller's arguments, such as folder,
 * dates, operator type, progressive number and flags. Each accepted argument is copied into
 * hashParametriPannelloScale, the isogravity fields are shown or hidden, and then the scale
 * buttons and latest scores are loaded. caricaScale fetches the scale list for the operator type
 * from SkValScaleValutazEJB. It then creates pulsanteSchedePanel.zul inside tabpanel_scale_btn,
 * passing the list and a map of folder, dates and patient name. leggiScaleMax builds a query from
 * the bound components and the container, binds the ManagerValutazPuac result onto the panel, and
 * rewrites scale 9 scores as decimals. getDatiFromScale returns the stored parameters as strings.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.SkValScaleValutazEJB;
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

public class ScalePanelBaseCtr extends SeldelorForwardComposer
{
  private static final long serialVersionUID = 1L;
  public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/panelScale.zul";
  /**
   * Both patterns are used only as templates. Parsing builds a fresh SimpleDateFormat from the
   * pattern, because a shared SimpleDateFormat instance is not thread-safe.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
  public static final SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

  // static proprietà
  public static final Hashtable<String, Hashtable<String, Object>> hashPannelloScale = new Hashtable<String, Hashtable<String, Object>>();
  /**
   * This panel's own copy of its parameters; a panel opened without n_cartella reads it in place of
   * its arg, so it sees only what this panel stored.
   */
  private Map<String, Object> hashParametriPannelloScale = new Hashtable<String, Object>();

  // funzione di entity
  private SkValScaleValutazEJB myEJBSkValScale = new SkValScaleValutazEJB();
  private ManagerValutazPuac myEJBSkValPuacEJB = new ManagerValutazPuac();

  // varibili di classe  
  private boolean tuttiCampi = false;
  /**
   * This is set to true after the first leggiScaleMax call in doAfterCompose.
   */
  private boolean isScaleLette = false;
  private boolean isPerPHT = false;
  private boolean isSkPHTInCarico = false;
  /**
   * This default is replaced in doAfterCompose by an argument or by the container's operator type.
   */
  private String tipoOp = "RSW";
  private String dtIni = null;
  private String dtFin = null;
  private String chiamante = null;
  private String cart;

  /**
   * Passed through unchanged to the button panel as classe_padre.
   */
  private Object classePadre = null;

  // componenti  
  private SeldelorIntbox pr_progr;
  private SeldelorIntbox livello_isogravita;
  private SeldelorIntbox n_cartella_ctn;
  private SeldelorIntbox id_skso_;
  private SeldelorIntbox origine;
  private SeldelorIntbox stato;

  private SeldelorDatebox pr_data;
  private SeldelorDatebox dt_ini;
  private SeldelorDatebox dt_fin;
  private SeldelorDatebox dt_presa_carico;

  private Label tempo_t_lbl;
  private Label liv_isogravita_lbl;

  // componenti
  private ISASRecord dbrFromList = null;
  private Vlayout tabpanel_scale_btn;

  protected myLogin myLogin = null;

  /**
   * Metodo costruttore della classe
   */
  public ScalePanelBaseCtr()
  {
    super();
  }



  /**
   * Metodo di inizializzazione
   */
  @Override
  public void doAfterCompose(Component comp) throws Exception
  {
    try
    {
      super.doAfterCompose(comp);

      // The session login is needed by every EJB call below.
      myLogin = SeldelorSessionManager.getInstance().getMyLogin();

      // A caller that passes no folder gets this panel's own parameter map, still empty here, in
      // place of its arg, so no other panel's folder or parameters come in.
      if (!arg.containsKey("n_cartella")) arg = hashParametriPannelloScale;

      // leggo i parametri passati
      if (arg.containsKey("dbrFromList"))
        dbrFromList = (ISASRecord) arg.get("dbrFromList");

      if (arg.containsKey("classe_padre")) {
        classePadre = arg.get("classe_padre");
        hashParametriPannelloScale.put("classe_padre", classePadre);
      }

      if (arg.containsKey("tutti_campi")) {
        // Boolean.valueOf yields true only for the string "true", in any case. Any other text
        // gives false, and a non-String value fails the cast.
        tuttiCampi = Boolean.valueOf((String) arg.get("tutti_campi"));
        hashParametriPannelloScale.put("tutti_campi", arg.get("tutti_campi"));
      }

      // Precedence is tipo_op, then tipo_oper, then the container's operator type. The result is
      // stored under both keys so either name can be read later.
      if (arg.containsKey("tipo_op"))
        tipoOp = (String) arg.get("tipo_op");
      else if (arg.containsKey("tipo_oper"))
        tipoOp = (String) arg.get("tipo_oper");
      else
        tipoOp = UtilForContainerGen.getTipoOperatorerContainer();
      hashParametriPannelloScale.put("tipo_op", tipoOp);
      hashParametriPannelloScale.put("tipo_oper", tipoOp);

      cart = (String) arg.get("n_cartella");
      if (cart != null) hashParametriPannelloScale.put("n_cartella", cart);
      // A non-numeric folder is only printed. The panel goes on with the folder string still kept
      // for caricaScale.
      try
      {
        if (cart != null)
          n_cartella_ctn.setValue(Integer.parseInt(cart));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // RECUPERO LA DATA DAL CONTAINER
      String prData = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("pr_data");

      // CHECK DELLA VALIDITA' DELLA DATA RECUPERATA
      if (ManagerDate.validaData(prData)) {
        // The date comes from the current container, not from arg, and is used only when
        // ManagerDate accepts it.
        if (pr_data == null || ISASUtil.valida(prData))
          pr_data = new SeldelorDatebox();

        // SETTING DELLA DATA E CONTROLLO VALIDITA
        try {
          // The year-first pattern is tried first. A day-first value fails it and is then parsed
          // with the dd/MM/yyyy pattern.
          pr_data.setValue(new SimpleDateFormat(dateFormat1.toPattern()).parse(prData));
        }
        catch (Exception e) {
          e.printStackTrace();
          try {
            pr_data.setValue(new SimpleDateFormat(dateFormat.toPattern()).parse(prData));
          }
          catch (Exception e2) {
            e2.printStackTrace();
          }
        }
        // The original string is kept, not the parsed Date.
        hashParametriPannelloScale.put("pr_data", prData);
      }

      // SETTING DEL CONTATORE. SE E' NULL NON VIENE SETTATO ALTRIMENTI SETTO
      String prProgr = (String) arg.get("pr_progr");
      if (prProgr != null) {
        // pr_progr must be a numeric string. A parse failure jumps to the outer catch and skips
        // everything after it, including loading the scales.
        pr_progr.setValue(Integer.parseInt(prProgr));
        hashParametriPannelloScale.put("pr_progr", prProgr);
      }

      // imposto il chiamante
      chiamante = (String) arg.get("chiamante");
      if (chiamante != null) hashParametriPannelloScale.put("chiamante", chiamante);

      // Blank dates are ignored. dtIni and dtFin then feed the values passed to the button panel.
      if (arg.containsKey("data_ap") && arg.get("data_ap") != null && !arg.get("data_ap").toString().trim().equals("") ) {
        dtIni = (String) arg.get("data_ap");
        dt_ini.setRawValue(UtilForBinding.getDateFromIsas(dtIni));
        hashParametriPannelloScale.put("data_ap", arg.get("data_ap"));
      }
      if (arg.containsKey("data_ch") && arg.get("data_ch") != null && !arg.get("data_ch").toString().trim().equals("")) {
        dtFin = (String) arg.get("data_ch");
        dt_fin.setRawValue(UtilForBinding.getDateFromIsas(dtFin));
        hashParametriPannelloScale.put("data_ch", arg.get("data_ch"));
      }
      if (arg.get("tempo_t_xlett") != null && !arg.get("tempo_t_xlett").toString().trim().equals("")) {
        String tempo_t_xlett = (String) arg.get("tempo_t_xlett");
        hashParametriPannelloScale.put("tempo_t_xlett", tempo_t_xlett);
      }

      if (arg.get("isPerPHT") != null) {
        // These two flags must arrive as Boolean objects, unlike tutti_campi, which is read as a
        // String.
        isPerPHT =  ((Boolean) arg.get("isPerPHT")).booleanValue();
        hashParametriPannelloScale.put("isPerPHT", arg.get("isPerPHT"));
      }
      if (arg.get("isSkPHTInCarico") != null) {
        isSkPHTInCarico =  ((Boolean) arg.get("isSkPHTInCarico")).booleanValue();
        hashParametriPannelloScale.put("isSkPHTInCarico", arg.get("isSkPHTInCarico"));
      }
      if (arg.get("origine") != null) {
        // origine and stato must be numeric strings.
        origine.setValue(Integer.parseInt((String) arg.get("origine")));
        hashParametriPannelloScale.put("origine", arg.get("origine"));
      }
      if (arg.get("stato") != null) {
        stato.setValue(Integer.parseInt((String) arg.get("stato")));
        hashParametriPannelloScale.put("stato", arg.get("stato"));
      }

      // The order matters. leggiScaleMax binds into components, and aggiustaPunt scans
      // tabpanel_scale_btn, so the buttons must exist first.
      nascondiCampi();

      caricaScale();
      if (!isScaleLette) {
        leggiScaleMax();
        isScaleLette = !isScaleLette;
      }
    }
    catch (Exception e)
    {
      doShowException(e);
    }
  }

  private void nascondiCampi() {
    // The isogravity field and its label are visible only under the Tuscany configuration.
    boolean isConfigToscana = (ManagerProfileBase.isConfigurazioneToscana(getProfile()));
    livello_isogravita.setVisible(isConfigToscana);
    liv_isogravita_lbl.setVisible(isConfigToscana);
  }

  private void caricaScale() throws Exception
  {
    Vector<ISASRecord> vScale = new Vector<ISASRecord>();

    Hashtable<String, String> hParameters = new Hashtable<String, String>();
    if (tipoOp != null) hParameters.put("tipo_oper", tipoOp);
    vScale = myEJBSkValScale.getScale(myLogin, hParameters);

    // With no scale list, no buttons are created.
    if (vScale == null) return;

    // Hashtable Valori Scale
    Hashtable<String, String> hVal = new Hashtable<String, String>();
    if (cart != null) hVal.put("n_cartella", cart);

    // data_ap comes from the argument if one was given. Otherwise it comes from the intake datebox
    // when that component exists.
    if (dtIni != null && !dtIni.trim().equals("")) {
      hVal.put("data_ap", dtIni);
    }
    else if(dt_presa_carico != null){
      Date dtPresaCarico = dt_presa_carico.getValue();
      hVal.put("data_ap", UtilForBinding.getValueForIsas(dtPresaCarico));
    }

    if (dtFin != null && !dtFin.trim().equals("")) {
      hVal.put("data_ch", dtFin);
    }

    String nome = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("ast_nome");
    String cognome = (String) UtilForContainerGen.getContainerCorr().hashChiaveValore.get("ast_cognome");
    // A missing name or surname shows up as the text null in this string.
    hVal.put("assistito", nome + " " + cognome);
    hVal.put("tipo_oper", tipoOp);
    hVal.put("tutti_campi", String.valueOf(tuttiCampi));
    if (chiamante != null) hVal.put("chiamante", chiamante);

    Hashtable<String, Object> hPar = new Hashtable<String, Object>();
    hPar.put("hVal", hVal);
    hPar.put("vScale", vScale);
    SeldelorContainerCtrl seldelorContainerCtrl = UtilForContainerGen.getContainerCorr();
    if (seldelorContainerCtrl != null) {
      hPar.put("seldelorContainerCtrl", seldelorContainerCtrl);
    }
    if (classePadre != null) hPar.put("classe_padre", classePadre);      
    // PulsanteScalePanelCtr reads nome_fo_servlet (copied into a Hashtable) and cts_solo_cons, as ScalePanelCtr passes them.
    String nomeFoServlet = ISASUtil.getValoreStringa(arg, "nome_fo_servlet");
    // nome_fo_servlet defaults to an empty string, so the key is always present.
    hPar.put("nome_fo_servlet", nomeFoServlet != null ? nomeFoServlet : "");
    if (arg.get("cts_solo_cons") != null) hPar.put("cts_solo_cons", arg.get("cts_solo_cons"));

    // creazione componenti
    Executions.getCurrent().createComponents("~./ui/sinssnt/scale_valutazione/pulsanteSchedePanel.zul", tabpanel_scale_btn, hPar);

  }
  
  public void setIsPerPHT(boolean tof) {
    isPerPHT = tof;
  }

  public void setIsSkPHTInCarico(boolean tof) {
    isSkPHTInCarico = tof;
  }

  /**
   * True only when both the PHT flag and the in-charge flag are set.
   */
  private boolean isPHTConsultaEPresoCar() {
    if (isPerPHT && isSkPHTInCarico) return true;
    return false;
  }

  /**
   * Only keys stored during doAfterCompose appear in the result.
   */
  public Hashtable<String, String> getDatiFromScale() {
    Hashtable<String, String> datiScale = new Hashtable<String, String>(); 
    // Copies every parameter of this panel as a string, so values stored as Boolean or objects are
    // converted.
    Iterator keys = hashParametriPannelloScale.entrySet().iterator();
    String key = null;
    while (keys.hasNext()) {
      Map.Entry et = (Map.Entry) keys.next();
      key = (String) et.getKey();
      datiScale.put(key, ISASUtil.getValoreStringa(hashParametriPannelloScale, key));
    }
    return datiScale;
  }
  
  private Hashtable<String, String> getParamForScale() {
    Hashtable<String, String> hPar = new Hashtable<String, String>();
    // String.valueOf on a null Integer gives the text null. The same holds for the isogravity and
    // pr_progr values.
    hPar.put("n_cartella", String.valueOf(n_cartella_ctn.getValue()));
    if (pr_data != null) hPar.put("pr_data", pr_data.getValueForIsas());
    if (tipoOp != null) hPar.put("tipo_oper", tipoOp);
    hPar.put("liv_isogravita_calc", String.valueOf(livello_isogravita.getValue()));
    hPar.put("pr_progr", String.valueOf(pr_progr.getValue()));
    hPar.put("pr_data_verbale_uvm", "");
    Object objectDataRicovero = UtilForContainerGen.getObjectFromMyContainer("ric_datric");
    // The admission and discharge dates are taken from the container and added only when they pass
    // date validation.
    if (objectDataRicovero != null && ManagerDate.validaData(objectDataRicovero+"")) hPar.put("data_apertura", objectDataRicovero+"");
    Object objectDataDimissione = UtilForContainerGen.getObjectFromMyContainer("ric_datdim");
    if (objectDataDimissione != null && ManagerDate.validaData(objectDataDimissione+"")) hPar.put("data_chiusura", objectDataDimissione+"");

    return hPar;
  }
  
  public int leggiScaleMax() throws Exception
  {
    Hashtable<String, String> hPar = getParamForScale();
    int count = 0;
    // The returned record is bound onto this panel's components by matching names.
    ISASRecord res = myEJBSkValPuacEJB.getScaleMaxPerT(myLogin, hPar);

    if (res == null) {
      logger.error("JPanelScaleVal.leggiScaleMax: ERRORE in lettura scale max");
    }
    else {
      UtilForBinding.bindDataToComponent(logger, res, self);
      aggiustaPunt();
    }
    return count;
  }

  /**
   * This runs the same query as leggiScaleMax but leaves scale 9 scores unformatted.
   */
  public int leggiDateMaxScale() throws Exception
  {
    Hashtable<String, String> hPar = getParamForScale();
    int count = 0;
    ISASRecord res = myEJBSkValPuacEJB.getScaleMaxPerT(myLogin, hPar);

    if (res == null) {
      logger.error("JPanelScaleVal.leggiScaleMax: ERRORE in lettura scale max");
    }
    else {
      UtilForBinding.bindDataToComponent(logger, res, self);
    }
    return count;
  }
  
  public void settaDtApeAllScale(String dtAp) throws WrongValueException, ParseException {
    // This only changes arg. dtIni and the buttons already built keep their values.
    arg.put("data_ap", dtAp);
  }

  public void settaDtApeSkVal(String dtAp) throws WrongValueException, ParseException {
    if (dtAp != null && !dtAp.trim().equals("")) {
      arg.put("pr_data", dtAp);
    }
  }

  public void settaNCart(String cart) {
    // A blank folder is ignored, and a non-numeric one throws NumberFormatException.
    if (cart != null && !cart.trim().equals("")) {
      n_cartella_ctn.setValue(Integer.parseInt(cart));
    }
  }

  // per la scala 9 il punteggio e' espresso in decimi: lo riporta in forma "intero,decimale"
  private void aggiustaPunt() {
    PulsanteScalePanelCtr puls = new PulsanteScalePanelCtr();
    List<Component> arrCompo = this.tabpanel_scale_btn.getChildren();
    String idComp = null;
    String idScala = null;
    int punt = 0;
    int parteI = 0;
    int parteD = 0;
    // Only direct children of tabpanel_scale_btn are scanned.
    for (Component comp:arrCompo) {
      if (comp instanceof SeldelorTextbox) {
        idComp = comp.getId();
        if (idComp.startsWith("punt")) {
          idScala = puls.getDtScala(idComp);
          if (idScala != null && idScala.trim().equals("9")) {
            // The raw score must be a numeric string.
            punt = Integer.parseInt(((SeldelorTextbox) comp).getValue());
            // Worked examples: 37 gives parteI 3 and parteD 7, which is written as "3,7". A score
            // of 40 is written as "4". Zero or negative scores are left unchanged.
            if (punt > 0) {
              parteI = punt / 10;
              parteD = punt % 10;
              if (parteD == 0) {
                puls.setStrPuntScala(String.valueOf(parteI), idComp);
              }
              else {
                puls.setStrPuntScala(String.valueOf(parteI) + "," + parteD, idComp);
              }
            }
          }
        }
      }
    }
  }
  
  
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



  public SeldelorDatebox getPr_data() {
    return pr_data;
  }


  public void setPr_data(SeldelorDatebox pr_data) {
    this.pr_data = pr_data;
  }

  public SeldelorIntbox getLivello_isogravita() {
    return livello_isogravita;
  }

  public void setLivello_isogravita(SeldelorIntbox livello_isogravita) {
    this.livello_isogravita = livello_isogravita;
  }

}
