package it.seldelor.app.common.controllers._RegioneMarche.FSE;

import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FseManager {

  //cartella delle impostazioni della Regione Marche: proprieta' di sistema regione_marche.dir
  public static final String rootDirectory = System.getProperty("regione_marche.dir", "/home/seldelor/applicazioni/_regione_marche/");
  //radice del path dell'applicazione
  public static final String defaultRootDirectoryFSE = rootDirectory + "fse/";
  //radice del path dell'Atribute authority
  public static final String defaultRootDirectoryAA = rootDirectory + "attribute_authority/";
  //path del foglio xsl per il refertoSCS
  public static final String pathFileXSL = defaultRootDirectoryFSE + "RefertoSCS.xslt";

  protected static Log LOGGER = LogFactory.getLog(FseManager.class);

  /**
   * costanti utili per le date
   */
  public static final SimpleDateFormat sfSaml = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  public static final SimpleDateFormat sfSigner = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  /**
   * HL7 dates have no separators: day precision here, minute precision below.
   */
  public static final SimpleDateFormat dateFormatHL7 = new SimpleDateFormat("yyyyMMdd");
  public static final SimpleDateFormat dateFormatTSHL7 = new SimpleDateFormat("yyyyMMddHHmm");
}
