/*
 * Builds one row per assessment scale in v_puls_scale and opens the matching scale form when a
 * row's button is clicked. doAfterCompose walks the scale records in the composer arguments,
 * copies each one's fields into the per-scale instance fields, and calls addNewPanelScala, whose
 * new* factory methods read those fields. Every row component is identified by a prefix plus the
 * scale id ("btn_", "data_", "punt_", "nome_", or the id plus "_flg_new"), and the public getters
 * and setters look components up by those ids through v_puls_scale. Each scale record is also
 * stored in ScalePanelCtr.hashPannelloScale, which onApriScala and settaDtApe read back by the
 * same string id.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.profile;
import it.pisa.seldelor.swing2.util.cariTableCom;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.procdate;

import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Vlayout;

@SuppressWarnings({ "serial", "unchecked", "deprecation" })
public class PulsanteScalePanelCtr extends SeldelorForwardComposer{
	
	private static final long serialVersionUID = -2600704681386119003L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/pulsanteSchedePanel.zul";
	// Set for each scale from its fl_punteggio value before its row is built.
	boolean isPuntVisible = false;
	// Row currently being filled; each addNewPanelScala call replaces it with a new row appended
	// to v_puls_scale.
	private Hlayout hCorr = null;
	// The same table object held in arg under "hVal", so entries put here in onApriScala remain in
	// it for later clicks.
	private Hashtable<String, String> hParam;
	// Suffix of the hidden version-flag box id, e.g. scale 12 gives "12_flg_new".
	private final String EXTENS_NM_FLD_FLGVERSION = "_flg_new";
	// Appended with the version number to the controller class name, e.g. "Abc" with version 1
	// becomes "AbcVer_1".
	private final String EXTENS_NM_CLASS_NEW_VERSION = "Ver_";
	private final int MAX_NEW_VERSION = 1;
	
	// Parent of all rows; every component lookup by id goes through it.
	protected Vlayout v_puls_scale;
	// This field and the five after it hold the scale currently being built and are overwritten on
	// each pass of the loop in doAfterCompose.
	private int idScala = -1;
	private String campoData = null; 
	private String descrizione = null;
	private String campoPunteggio = null;
	private String campoNome = null;
	private String nmFld_flagVersione = null;
	private String flagPunteggio = "N";
	// While null, newly built buttons start disabled; settaDtApe sets it and re-enables a button.
	private Date dtApe = null;
	// Forwarded to the opened form as cts_solo_cons "SI" or "NO".
	private boolean scalaSoloLettura = false;
	private Tabpanel tabpanel_scale;
	private String dataNasc = null;
	private SeldelorContainerCtrl contCtr = null;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		try {
			super.doAfterCompose(comp);
			logger.info("qui dati>>" + arg.toString());
			scalaSoloLettura = ISASUtil.getvaloreBooleanFromStringa((Map<String, Object>) arg, "cts_solo_cons");
			logger.trace(" apro Le scale in sola consultazion>> " + scalaSoloLettura +"< " );
			
			Vector<ISASRecord> vScale = (Vector<ISASRecord>)arg.get("vScale");
			Hashtable<String, String> hVal = (Hashtable<String, String>)arg.get("hVal");
			// Boolean.valueOf is true only for "true" in any case, so a missing tutti_campi builds
			// the reduced row.
			Boolean tuttiCampi = Boolean.valueOf(hVal.get("tutti_campi"));
			dtApe = UtilForBinding.getDateFromIsas(hVal.get("data_ap"));
			
			// The patient's record is loaded through CartellaBaseEJB.queryKey with the hVal keys,
			// and its data_nasc gives the age against procdate.getjdbcDate().
			ISASRecord cartella = (ISASRecord)invokeGenericSuEJB(new CartellaBaseEJB(), hVal, "queryKey");
			String dataDiNascita = cartella.get("data_nasc").toString();
			int eta_anni = NumberDateFormat.getAge(dataDiNascita, procdate.getjdbcDate());
			
			
			Enumeration<ISASRecord> en = (Enumeration<ISASRecord>) vScale.elements();
			while (en.hasMoreElements()) {
				ISASRecord dbrec = (ISASRecord) en.nextElement();
				Hashtable<String, Object> hScala = dbrec.getHashtable();
				idScala = (Integer)hScala.get("id_scheda");
				// An age of exactly 18 counts as adult, so scale 66 is skipped for an 18-year-old.
				if ((eta_anni >= 18 && idScala == 66) || (eta_anni < 18 && idScala == 67)) { // la scala 66 solo per minori di 18 anni, la 67 solo per maggiorenni
					continue; // scala non prevista per l'eta' del paziente
				}
				
				campoData = (String) hScala.get("campo_data");
				descrizione = (String) hScala.get("descrizione");
				campoPunteggio = (String) hScala.get("campo_punteggio");
				campoNome = (String) hScala.get("campo_nome");
				String idComponent = String.valueOf(idScala);
				nmFld_flagVersione = String.valueOf(idComponent)+EXTENS_NM_FLD_FLGVERSION;
					
				// Registered by string id so that onApriScala can read the controller class name
				// and settaDtApe the score flag.
				ScalePanelCtr.hashPannelloScale.put(idComponent, hScala);
				
				String vis = (String) hScala.get("fl_punteggio");
				// fl_punteggio must be present; only "S" shows the score field.
				isPuntVisible = vis.equals("S");
				addNewPanelScala(isPuntVisible, tuttiCampi);
				
			}
		} catch (Exception e) {
			// An exception on any scale stops the loop, so rows for the scales after it are not
			// built.
			doShowException(e);
		}
	}	
	

	//-------------------------------------------
	// METODI INIZIO
	//-------------------------------------------
	
	public void addNewPanelScala(boolean isPuntVisible, boolean tuttiCampi){
		v_puls_scale.setSpacing("10px");
		
		hCorr = new Hlayout();
		hCorr.setParent(v_puls_scale);
		
		Button btnScala = newButtonScala();//da come titolo al bottone la descrizione della scala
		btnScala.setParent(hCorr);
		btnScala.setHflex("30%");
			
		Label lblData = new Label("");
		lblData.setParent(hCorr);
		lblData.setHflex("1%");
		
		SeldelorDatebox dtBox = newDateboxScala();//data scheda
		dtBox.setParent(hCorr);
		dtBox.setHflex("14%");
		
		SeldelorTextbox tbInvisible = newTbox(nmFld_flagVersione);//recupero flg nuova versione
		tbInvisible.setParent(hCorr);
		tbInvisible.setHflex("0%");
		// Widths add up to 100% in every branch: 30+1+14+0+15+5+10+25 with a score,
		// 30+1+14+0+20+10+25 without, and 30+1+14+0+55 in the reduced row.
		if(tuttiCampi){
			if (isPuntVisible){
				Label lblPunteggio = new Label(Labels.getLabel("scalaValutazione.punteggio"));
				lblPunteggio.setParent(hCorr);
				lblPunteggio.setHflex("15%");
				
				// The box type chosen here decides which getter and setter may be used on "punt_"
				// for this scale.
				if (idScala==9) { // punteggio testuale
					
					SeldelorTextbox tbPunt = newTboxPunt();
					tbPunt.setParent(hCorr);
					tbPunt.setHflex("5%");
					
				} else {
				
					if(idScala==74){
						
						SeldelorDecimalbox dbPunt = newDecimalboxPunt(); // punteggio decimale
						dbPunt.setParent(hCorr);
						dbPunt.setHflex("5%");
					}
					else {
					
						SeldelorIntbox ibPunt = newIboxPunt();
						ibPunt.setParent(hCorr);
						ibPunt.setHflex("5%");
						
					}
				
				}
			
			}
			else {
				// The 20% blank label takes the place of the 15% score label plus the 5% score
				// box.
				Label lblPunteggio = new Label("");
				lblPunteggio.setParent(hCorr);
				lblPunteggio.setHflex("20%");
			}
			
			Label lblNome = new Label(Labels.getLabel("scalaValutazione.esecutore"));
			lblNome.setParent(hCorr);
			lblNome.setHflex("10%");
			
			SeldelorTextbox tbNome = newTboxNome(); //utente
			tbNome.setParent(hCorr);
			tbNome.setHflex("25%");
		}
		else {
			Label lblVuota = new Label("");
			lblVuota.setParent(hCorr);
			lblVuota.setHflex("55%");
			}
	}
	
	// Enables the button when tof is true; an id with no button is ignored.
	public void abilPulsScala(boolean tof, String idComponent){
		Component comp = v_puls_scale.getFellowIfAny("btn_"+idComponent);
		if (comp!=null){
			((Button)comp).setDisabled(!tof);	
		}
			 
	}
	
	// Stores the inverse of abil in a component attribute named "visible" (setAttribute, not
	// setVisible) on the score, performer and date components, skipping any that are absent.
	public void abilitaPunt(boolean abil, String idComponent){
		Component comp = v_puls_scale.getFellowIfAny("punt_"+idComponent);
		if (comp!=null){
			comp.setAttribute("visible", !abil);
		}
		comp = v_puls_scale.getFellowIfAny("nome_"+idComponent);
		if (comp!=null){
			comp.setAttribute("visible", !abil);
		}
		comp = v_puls_scale.getFellowIfAny("data_"+idComponent);
		if (comp!=null){
			comp.setAttribute("visible", !abil);
		}
		
	}
	
	
		//-------------------------------------------
	// COMPONENTI ZUL INIZIO
	//-------------------------------------------
	private Button newButtonScala(){
		Button btn = new Button(descrizione);
		btn.setId("btn_"+idScala);
		btn.addEventListener("onClick", new EventListener(){
			public void onEvent(Event event) throws Exception {
				// The id is taken from the clicked button rather than the idScala field, which by
				// click time holds the last scale built.
				String idScalaOnClick = getIdScala(event.getTarget().getId());
				onApriScala(idScalaOnClick);
			}		
		});
		// Without an opening date the scale cannot be opened.
		if (dtApe==null) {
			btn.setDisabled(true);
		}
		return btn;
	}
	
	/**
	 * Apre il form della scala indicata, scegliendo la classe controller
	 * in base alla versione della scheda.
	 * @throws Exception
	 */
	public void onApriScala(String idScala) throws Exception {
		final String punto = "onApriScala ";
		
		try{
				
			logger.info("onApriScala");
			hParam = (Hashtable)arg.get("hVal");
			
			// A null date leaves any earlier "data" entry in hParam unchanged.
			if (getDtScala(idScala)!=null){
				hParam.put("data", getDtScala(idScala));
			}

			
			
			String nmFld_flagVersione = String.valueOf(idScala)+EXTENS_NM_FLD_FLGVERSION;
			
			// getFellow throws if the hidden flag box is missing, and the outer catch then shows
			// the error.
			String flagVersioneScala = ((SeldelorTextbox)self.getFellow(nmFld_flagVersione)).getValue();
			Hashtable<String, Object> hTmp = ScalePanelCtr.hashPannelloScale.get(idScala);
			try {
				// id_skso is optional: a missing component is logged and the form still opens.
				Object objIdSkso = ((SeldelorIntbox)self.getFellow("id_skso")).getValue();
				if (objIdSkso != null){
					hParam.put("id_skso", String.valueOf(objIdSkso));
				}
			} catch (Exception e) {
				logger.warn(punto+" idSkso NON PRESENTE", e);
			}
			String nmClasseScalaCtr = hTmp.get("classe").toString();
			int versScala = 0;
			
			// Versioned classes are chosen only when the profile parameter abl_sksoc_dr2259 is
			// "SI" after trimming.
			String abilNewVersSkSoc = profile.getParameter("abl_sksoc_dr2259");
			if (abilNewVersSkSoc!=null && abilNewVersSkSoc.trim().equals("SI"))	{
				
				// An empty or non-numeric flag keeps version 0, which leaves the class name
				// unchanged.
				if (flagVersioneScala != null && !flagVersioneScala.trim().equals("")){
					try {
						versScala = Integer.parseInt(flagVersioneScala.trim());
					} catch (NumberFormatException nfe ){
						versScala = 0;
					}
				}
				String nmFld_dataScheda =  "data_" + idScala;
				SeldelorDatebox dtScheda = (SeldelorDatebox)self.getFellow(nmFld_dataScheda);
				
				// For classes starting with "JFramePrSoc" that have no date yet, version 1 is
				// forced whatever the flag holds.
				if(nmClasseScalaCtr.startsWith("JFramePrSoc") && dtScheda.getValue() == null) {
					versScala = 1;
				}
				
				if (versScala > 0 ){
					nmClasseScalaCtr = nmClasseScalaCtr+EXTENS_NM_CLASS_NEW_VERSION+versScala;
				}
	
			}
			Object[] paramsObj = new Object[]{};
			Class<ScalaFormCtr> scalaClass=null;
			try {
				// The class is looked up first in this package, then in its SIAD subpackage; if
				// neither has it, the method logs and returns without opening anything.
				scalaClass = (Class<ScalaFormCtr>) Class.forName("it.seldelor.app.sinssnt.controllers.scaleValutazione."+nmClasseScalaCtr);
			}catch(Exception e){
				try {
					scalaClass = (Class<ScalaFormCtr>) Class.forName("it.seldelor.app.sinssnt.controllers.scaleValutazione.SIAD."+nmClasseScalaCtr);
				} catch (ClassNotFoundException e1) {
					logger.error("STO implementando ancora la scala bisogni rimuovere quando pronto. IDScala:"+ idScala);
					return;
				}
			}
			
			hParam.put("nome_fo_servlet", ISASUtil.getValoreStringa((Map<String, Object>)arg, "nome_fo_servlet"));
			hParam.put("cts_solo_cons", scalaSoloLettura ? "SI":"NO");
			// The controller class must have a public no-argument constructor; it is created only
			// to read its zul path.
			Constructor<ScalaFormCtr> constructor = scalaClass.getConstructor();
			ScalaFormCtr scalaFormCtr = constructor.newInstance(paramsObj);

			// tabpanel_scale is removed from the current container before the form's zul is
			// created inside it with hParam as its arguments.
			UtilForContainerGen.getContainerCorr().removeComponent(tabpanel_scale);
			Executions.getCurrent().createComponents(scalaFormCtr.getMyPathFormZul(), tabpanel_scale,  hParam);
			logger.trace(punto+" ddd");
		} catch (Exception ex){
			doShowException(ex);
		}
	}
	
	// These three setters assume the component for idComponent exists.
	public void setDBnameData(String valore, String idComponent){
		v_puls_scale.getFellowIfAny("data_"+idComponent).setAttribute("db_name", valore);
	}
	
	public void setDBnamePunt(String valore, String idComponent){
		v_puls_scale.getFellowIfAny("punt_"+idComponent).setAttribute("db_name", valore);
	}
	
	public void setButtontext(String txt, String idComponent){
		((Button)v_puls_scale.getFellowIfAny("btn_"+idComponent)).setLabel(txt);
	}
	
	// Like the other factory methods, this reads the current scale fields, so it must run while
	// they hold the scale being built; the box is disabled and its db_name is the column named in
	// the scale record.
	private SeldelorDatebox newDateboxScala(){
		SeldelorDatebox dtBox = new SeldelorDatebox();
		dtBox.setId("data_"+idScala);
		dtBox.setDb_name(campoData);
		dtBox.setDisabled(true);		
		
		return dtBox;
	}
	
	private SeldelorIntbox newIboxPunt(){
		SeldelorIntbox intPunt = new SeldelorIntbox();
		intPunt.setId("punt_"+idScala);
		intPunt.setDb_name(campoPunteggio);
		intPunt.setDisabled(true);
		
		return intPunt;
	}
	
	private SeldelorTextbox newTboxPunt(){
		SeldelorTextbox txtPunt = new SeldelorTextbox();
		txtPunt.setId("punt_"+idScala);
		txtPunt.setDb_name(campoPunteggio);
		txtPunt.setDisabled(true);
		
		return txtPunt;
	}
	
	 private SeldelorDecimalbox newDecimalboxPunt(){
		 SeldelorDecimalbox dbPunt = new SeldelorDecimalbox();
		 dbPunt.setId("punt_"+idScala);
		 dbPunt.setDb_name(campoPunteggio);
		 dbPunt.setDisabled(true);
		 
		 return dbPunt;
	 }
	 

	
	// Hidden box whose id and db_name are both the version-flag name, read later by onApriScala.
	private SeldelorTextbox newTbox(String dbName){
		SeldelorTextbox txtFlagVersion = new SeldelorTextbox();
		txtFlagVersion.setId(dbName);
		txtFlagVersion.setDb_name(dbName);
		txtFlagVersion.setVisible(false);
		return txtFlagVersion;
	}
	
	private SeldelorTextbox newTboxNome(){
		SeldelorTextbox txtNome = new SeldelorTextbox();
		txtNome.setId("nome_"+idScala);
		txtNome.setDb_name(campoNome);
		txtNome.setDisabled(true);
		
		return txtNome;
	}
	
	// Returns a label holding lab, or empty text when visible is false.
	private Label newLbl(String lab, boolean visible){
		Label lbl = new Label();
		lbl.setValue( visible ? lab : "");
		return lbl;
	}

	//-------------------------------------------
	// COMPONENTI ZUL FINE
	//-------------------------------------------
	
	public void aggiorna_ctc_chiamante(cariTableCom tChiamante){
		
	}//aggiorna_ctc_chiamante
	
	// Passes false, so the "visible" attribute becomes true on the scale's components.
	public void disabilitaScala(String idComponent){
		abilitaPunt(false, idComponent);
	}
	
	// Parses the date, enables the scale's button, then sets the attribute according to whether
	// that scale shows a score; a parse failure is shown and nothing is changed.
	public void settaDtApe(String dtA, String idComponent) {
		try {
			dtApe = UtilForBinding.getDateFromIsas(dtA);
			abilPulsScala(true, idComponent);
			// This uses the score flag of the scale identified by idComponent.
			Hashtable<String, Object> hScalaCorr = ScalePanelCtr.hashPannelloScale.get(idComponent);
			boolean puntVisScala = hScalaCorr != null && "S".equals(hScalaCorr.get("fl_punteggio"));
			abilitaPunt(puntVisScala, idComponent);
		} catch (ParseException e) {
			doShowException(e);
		}
	}
		
	public String getStrPuntScala(String idComponent){
		Component comp = v_puls_scale.getFellowIfAny("punt_"+idComponent);
		if (comp==null) {return null;}
		// The component is read according to its box type: text for scale 9, decimal for 74,
		// integer for the others.
		if (comp instanceof SeldelorTextbox) {return ((SeldelorTextbox)comp).getValue();}
		// For the integer box a null value yields the text "null" through String.valueOf.
		if (comp instanceof SeldelorDecimalbox) {return String.valueOf(((SeldelorDecimalbox)comp).getValue());}
		return String.valueOf(((SeldelorIntbox)comp).getValue());
	}
	
	// Only valid for scales with an integer score box; for scales 9 and 74 the cast fails.
	public int getPuntScala(String idComponent){
		int punt = 0;
		Component comp = v_puls_scale.getFellowIfAny("punt_"+idComponent);
		if (comp != null){
			// An empty box leaves the score at 0.
			Integer val = ((SeldelorIntbox)comp).getValue();
			if (val != null) {
				punt = val;
			}
		}
		return punt;
	}
	
	// Returns null when the scale has no date box, otherwise the date in the form produced by
	// UtilForBinding.getValueForIsas.
	public String getDtScala(String idComponent){
		String dt = null;
		Component comp = v_puls_scale.getFellowIfAny("data_"+idComponent);
		if (comp!=null){
			dt = UtilForBinding.getValueForIsas((Date)((SeldelorDatebox)comp).getValue());
		}
		return dt;
	}
	
	// Requires an integer score box, and setStrPuntScala a text box; an absent component is
	// ignored.
	public void setPuntScala(int punt, String idComponent){
		Component comp = v_puls_scale.getFellowIfAny("punt_"+idComponent);
		if (comp!=null){
			((SeldelorIntbox)comp).setValue(punt);
		}
	}
	
	public void setStrPuntScala(String strPunt, String idComponent){
		Component comp = v_puls_scale.getFellowIfAny("punt_"+idComponent);
		if (comp!=null){
			((SeldelorTextbox)comp).setValue(strPunt);
		}
	}
	
	// Returns the text after the first underscore, e.g. "btn_12" gives "12"; with no underscore
	// indexOf gives -1, the offset is 0 and the whole id is returned.
	public String getIdScala(String idComponent){
		int offset = idComponent.indexOf("_")+1;
		return idComponent.substring(offset,idComponent.length());
	}

	
}//end PulsanteScalePanelCtr
