package it.seldelor.app.sinssnt.util;

import it.seldelor.app.sinssnt.controllers.interfacce.IContainerFisioterapicoCtrl;
import it.seldelor.app.sinssnt.controllers.interfacce.IContainerGenericoCtrl;
import it.seldelor.app.sinssnt.controllers.interfacce.IContainerInfermieristicoCtrl;
import it.seldelor.app.sinssnt.controllers.interfacce.IContainerMedicoCtrl;
import it.seldelor.app.sinssnt.controllers.interfacce.IContainerNoProfiloCtrl;
import it.seldelor.app.sinssnt.controllers.interfacce.IContainerPalliativistaCtrl;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.pisa.seldelor.util.ISASUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Path;

public class UtilForContainerGen {

	public static final String N_CARTELLA_IN_CONTAINER = "n_crt_corr";
	
	
  /**
   * Returns null when no component "/main" exists. The controller is read from the MY_CONTROLLER
   * attribute and cast to SeldelorContainerCtrl.
   */
  public static SeldelorContainerCtrl getContainerCorr() {
    Component containerCorr = Path.getComponent("/main");  // devo cercare il componente con id a /main 
    if (containerCorr == null) {
      return null;
    }
    Object containerCtrl = containerCorr.getAttribute("MY_CONTROLLER");
    return (SeldelorContainerCtrl) containerCtrl;
  }
 
  /**
		 * Recupero il nr
		 * Cartella dall'Ho
		 * Iniziale dell'HP
		 * @return null se la cartella non c'e'!
		 */
		public static String getCartellaCorr() {

			String ret = null;
			SeldelorContainerCtrl containerCtrl = getContainerCorr();
			// Returns null when there is no current container.
			Object  n_cartella = 	containerCtrl == null ? null : containerCtrl.hashChiaveValore.get("n_cartella");
			// mi può ritornare un string o un integer!?!?
			if (n_cartella instanceof Integer	)
				ret = ( (Integer ) n_cartella).toString();
			else if (n_cartella  instanceof String 	) 	
					ret = (String) n_cartella;
			return ret;
		}
  
  /**
	 * recupero la cartella num dal container attuale
	 * @return
	 */
	public static String  getCartellaInContainer( ){
		String ret=null;
		SeldelorContainerCtrl containerCtrl = getContainerCorr();
		// Reads the key n_crt_corr rather than n_cartella. Like getCartellaCorr, it returns null when
		// there is no container.
		Object o = containerCtrl == null ? null : containerCtrl.hashChiaveValore.get(N_CARTELLA_IN_CONTAINER);
		if (o instanceof Integer) ret = ((Integer) o).toString();
		else if (o instanceof String) ret = (String) o;
		return ret;
	}
	
	
	public static String getCognomeNomeAssistito() throws Exception {
		String ret = "";
		SeldelorContainerCtrl seldelorContainerCtrl = getContainerCorr( );
		if (seldelorContainerCtrl != null ) {
		  if (seldelorContainerCtrl.hashChiaveValore.containsKey("n_cartella")) {
			  Object n_cartella =	seldelorContainerCtrl.hashChiaveValore.get("n_cartella") ;
			  // The value is passed to ManagerDecod as stored, whether it is an Integer or a
			  // String.
			  ret =  ManagerDecod.getCognomeNomeAssistito(n_cartella);
		  }
		}
		return ret;
	}
  
  
  public static void restartContainerFrom(String componentId, String pathZul) {
    Component containerCorr =  Path.getComponent("/main");
    if (containerCorr != null) {
      Object containerCtrl = containerCorr.getAttribute("MY_CONTROLLER");
      //controllo l'eventuale tag e ridireziono
      ((SeldelorContainerCtrl) containerCtrl).removeComponentsFrom(
              componentId);
      ((SeldelorContainerCtrl) containerCtrl).showComponent(componentId, pathZul);
    }
  }
  
  public static Object getObjectFromMyContainer(String key) {
	  Object object = null;
	  SeldelorContainerCtrl seldelorContainerCtrl = getContainerCorr( );
	  if (seldelorContainerCtrl != null && ISASUtil.valida(key)) {
		  if (seldelorContainerCtrl.hashChiaveValore.containsKey(key))
	    {
			  object =	seldelorContainerCtrl.hashChiaveValore.get(key);
	    }
	  }
	  return object;
	 }
  
  
  public static void setObjectFromMyContainer(String key, Object value) {
	  SeldelorContainerCtrl seldelorContainerCtrl = getContainerCorr( );
	  // Null values and invalid keys are ignored silently, so this call can never clear an entry.
	  if (seldelorContainerCtrl != null && ISASUtil.valida(key) && value != null)  {
	      seldelorContainerCtrl.hashChiaveValore.put(key,value);
	  }
	}
	 
	  
  public static boolean getBoolValueFromHash(String key){
	  SeldelorContainerCtrl seldelorContainerCtrl = getContainerCorr();
	  boolean valore = false;
	  Object obj = null;
		if ((seldelorContainerCtrl != null) && seldelorContainerCtrl.hashChiaveValore.containsKey(key)) {
			// SE CONTIENE CHIAVE RITORNO IL VALORE ALTRIMENTI FALSE
			obj = seldelorContainerCtrl.hashChiaveValore.containsKey(key);
		    if (obj != null) {
		    	valore = ((Boolean) seldelorContainerCtrl.hashChiaveValore.get(key)).booleanValue( );	
		    }
	    }
		return valore;
  }
  
  
  /**
   * Devo recuperare il tipo di operatore dal container
   * se sono in infermieristico,medico,palliativista,fisioterapista vengono valorizzati a priori (02,03,04,52)
   * se sono sul generico lo chiedo al container, senza profilo prendo tipo_operatore dal profilo di sessione
   * @return
   * @throws Exception
   */
  public static String getTipoOperatorerContainer() throws Exception {
    String tipoOperatore = "";
    SeldelorContainerCtrl container = getContainerCorr( );
    
    if (container instanceof IContainerInfermieristicoCtrl) {
      tipoOperatore = "02";
    } else if (container instanceof IContainerMedicoCtrl) {
    	tipoOperatore = "03";
    } else if (container instanceof IContainerFisioterapicoCtrl) {
    	tipoOperatore = "04";
    } else if (container instanceof IContainerPalliativistaCtrl) {
    	tipoOperatore = "52";
    } else if (container instanceof IContainerGenericoCtrl) {
    	tipoOperatore = ((IContainerGenericoCtrl) container).getTipoOpFromMyInstance( );
    }
    else if (container instanceof IContainerNoProfiloCtrl) {
	    	tipoOperatore = SeldelorSessionManager.getInstance().getStringFromProfile("tipo_operatore");
    }
    
    return tipoOperatore;
  }
  
  
  
  
 //  n_contatto
  public static String getContattoCorr() throws Exception {
		String ret = "";
		SeldelorContainerCtrl seldelorContainerCtrl = getContainerCorr( );
		if (seldelorContainerCtrl != null ) {
		  if (seldelorContainerCtrl.hashChiaveValore.containsKey("n_contatto")) {
			  Object n_contatto =	seldelorContainerCtrl.hashChiaveValore.get("n_contatto") ;
			  // A key present with a null value throws NullPointerException. A missing key returns
			  // an empty string.
			  ret =  n_contatto.toString( );
		  }
		}
		return ret;
  }
}
