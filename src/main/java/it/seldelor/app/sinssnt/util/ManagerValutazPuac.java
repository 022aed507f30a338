package it.seldelor.app.sinssnt.util;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.bean.nuovi.ScaleVal;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;

public class ManagerValutazPuac extends GenericConnectionEJB
  /* TODO - A REGIME Usare questo metodo per Inserire o Modificare una SCHEDA
   * Quando devo inserire far√† le controlli necessari,
   * */
{
  private static final String MIONOME = "ManagerValutazPuac.";
  private String nomeEJB = "ManagerValutazPuac";
  private String msgNoDir = "Mancano i diritti per leggere il record";
  private EveUtils eveUtl = new EveUtils();
  private ScaleVal gest_scaleVal = new ScaleVal();

  private boolean myDebug = true;

  /**
   * Returns -1 when the scheda may not be inserted or modified, 1 otherwise. Any exception other
   * than a permission error is only logged, and the method then returns -1.
   */
  public int possoModificareScheda(myLogin mylogin, Hashtable h)  throws SQLException, CariException {
    final String punto = MIONOME + "possoModificareScheda"  ;
    stampa(punto + "Inizio con dati>" + h);
    boolean done = false;
    int possoModificare = 1; // Default non cambio nulla
    ISASConnection dbc = null;
    String nCartella = ISASUtil.getValoreStringa(h, "nCartella");
    String dataScheda = ISASUtil.getValoreStringa(h, "dataScheda");
    String tempo = ISASUtil.getValoreStringa(h, "tempo");
    // An empty or non-numeric "tempo" becomes 0 through getvaloreIntero, and 0 takes part in the
    // comparison with the caso's tempo below.
    int tempoScheda = getvaloreIntero(tempo);
    try
    {
      dbc = super.logIn(mylogin);
      // 1. Controllo se Esiste un verbale successivo alla data di inserimentoe modifica della scheda
      String query = queryVerbaleScheda( dbc,  nCartella,  dataScheda) ;

      stampa(punto + " Query>" + query + "<\n");

      ISASRecord dbr = dbc.readRecord( query );
      // Any verbale with PR_DATA_VERBALE_UVM on or after dataScheda blocks the change, whatever
      // the tempo.
      if( dbr != null ) // Esiste un verbale successivo
      {
        stampa(punto + "\n Esiste un verbale successivo alla data della scheda che voglio inserire modificare");
        possoModificare = -1;

      }
      else // non Esiste un verbale successivo controllo il tempo;
      {
        stampa(punto + "\n Non esiste un verbale successivo alla scheda che voglio inserire modificare, controllo sul caso il tempo.");
        // Looks for a caso of origine 0 that is open on dataScheda: taken in charge on or before
        // it and not concluded before it. An invalid dataScheda leaves the comparison with no
        // right-hand value.
        query = "SELECT x.* FROM caso x" +
                    " WHERE x.n_cartella = " + numeroCartella(nCartella) +
                    " and origine = 0 " +
                    " and dt_presa_carico <= " + (ISASUtil.valida(dataScheda) ? dbc.formatDbDate(dataScheda) : "") +
                    " and (dt_conclusione is null " +
                    "  or dt_conclusione >= " + (ISASUtil.valida(dataScheda) ? dbc.formatDbDate(dataScheda) : "") + " ) ";
        stampa(punto + "\n query>" + query + "<\n");
        // If no caso matches, dbrCaso is null and its tempo is read as 0 when getValoreStringa
        // tolerates a null record.
        ISASRecord dbrCaso = dbc.readRecord( query );

        String tempoT = ISASUtil.getValoreStringa(dbrCaso, "tempo_t"); // Nota questo tempo solo come previsto ( Quindi posso usarlo )
        int tempoCasoT = getvaloreIntero(tempoT);
        stampa(punto + "\n tempoScheda>" + tempoScheda + "< tempoCaso>" + tempoCasoT + "<");
        // Blocks when the scheda tempo does not exceed the caso tempo, unless both are 0. For
        // example scheda 2 and caso 3 gives -1, scheda 4 and caso 3 gives 1, and 0 with 0 gives 1.
        if( tempoScheda <= tempoCasoT && ( tempoScheda != 0 || tempoCasoT != 0 ) ) // ATTENZIONE caso di verbali Sopralluogo che non ammettono le scheda con verbali < sopralluogo
        {
          stampa(punto + "NON posso INSERIRE/MODIFICARE la scheda");
          possoModificare = -1;
        }
        else
        {
          stampa(punto + "posso INSERIRE/MODIFICARE la scheda");
          possoModificare = 1; // Sempre inutile ma...
        }
      }

      dbc.close();
      super.close(dbc);
      done = true;

    }
    catch (ISASPermissionDeniedException e)
    {
      stampa(punto + "Errore nella lettura " + e);
      // Only a permission error reaches the caller, as a CariException with code -2. Every other
      // error is swallowed.
      throw new CariException(msgNoDir, -2);
    }
    catch (Exception e)
    {
      stampa(punto + "Eccezione nella lettura dei dati" + e);
      possoModificare = -1;
    }
    finally
    {
      // Closes the connection only when the try block did not close it. If logIn failed, dbc is
      // still null, and the resulting exception is caught and logged.
      if (!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);

        }
        catch (Exception e1)
        {
          stampa(punto + e1);
        }
      }
    }
    stampa(punto + " Restituisco>" + possoModificare + "<");
    return possoModificare;
  }

  /**
   * Cosa devo controllare?
   * Non ho segue tempo calcolati che mi servono...
   * Questa funzione dependa dalla data
   */
  public int possoModificareSchedaDuplicazione(myLogin mylogin, Hashtable h)  throws SQLException, CariException {
    final String punto = MIONOME + "possoModificareSchedaDuplicazione"  ;
    stampa(punto + "Inizio con dati>" + h);
    boolean done = false;
    int possoModificare = 1; // Default non cambio nulla
    ISASConnection dbc = null;
    String nCartella = ISASUtil.getValoreStringa(h, "nCartella");
    String dataScheda = ISASUtil.getValoreStringa(h, "dataScheda");

    try
    {
      dbc = super.logIn(mylogin);
      /* Controllo se Esiste un verbale successivo alla data di inserimento della scheda magari riapro valutazione dovute a errori
       *  nel caso devo evitare la duplicazione
       */
      String query = queryVerbaleScheda( dbc,  nCartella,  dataScheda) ;

      stampa(punto + " Query>" + query + "<\n");

      ISASRecord dbr = dbc.readRecord( query );
      if( dbr != null )
      {
        stampa(punto + "\n Esiste un verbale successivo alla data della scheda che voglio inserire modificare");
        possoModificare = -1;
      }
      else
      {
        stampa(punto + "\n NON Esiste verbale successivo alla data della scheda che sto duplicando");
      }


      dbc.close();
      super.close(dbc);
      done = true;

    }
    catch (ISASPermissionDeniedException e)
    {
      stampa(punto + "Errore nella lettura " + e);
      throw new CariException(msgNoDir, -2);
    }
    catch (Exception e)
    {
      stampa(punto + "Eccezione nella lettura dei dati" + e);
      possoModificare = -1;
     }
    finally
    {
      if (!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);

        }
        catch (Exception e1)
        {
          stampa(punto + e1);
        }
      }
    }
    stampa(punto + " Restituisco>" + possoModificare + "<");
    return possoModificare;
  }

  /**
   * getScaleMaxPerT permette di visualizzare le scale  e i relativi valori MAX per
   * la scheda tempo con l'ultima data<br>
   * <br>
   * 
   * @param mylogin - istanza di mylogin x connettersi
   * @param h - hashtable di input (contiene: tempo,dt_calcolo)
   * @return istanza di ISASRecord
   */
  public ISASRecord getScaleMaxPerT(myLogin mylogin,Hashtable h) throws Exception 
  {
	  boolean done = false;
	  ISASConnection dbc = null;
	  try {
		  dbc = super.logIn(mylogin);
		  ISASRecord dbr = recuperaScaleMaxPerT(h,dbc);
		  dbc.close();
		  super.close(dbc);
		  done = true;
		  return dbr;
	  }
	  catch (Exception e) {
		  e.printStackTrace();
		  // Every failure, including one from logIn, is rethrown as a SQLException that carries
		  // only the text of the original exception.
		  throw new SQLException("SkValutazPuacEJB.getScaleMaxPerT: e=" + e);
	  }
	  finally {
		  if (!done) {
			  try
			  {
				  dbc.close();
				  super.close(dbc);
			  } catch (Exception e2) {System.out.println(e2);}
		  }
	  }
  }
  
  /**
   * recuperaScaleMaxPerT permette di visualizzare le scale  e i relativi valori MAX per
   * la scheda tempo con l'ultima data<br>
   * <br>
   * 
   * @param h - hashtable di input (contiene: tempo,dt_calcolo)
   * @param dbc -connessione al db
   * @return istanza di ISASRecord
   */
  public ISASRecord recuperaScaleMaxPerT(Hashtable h,ISASConnection dbc) throws Exception {
	
	  // h must not be null, because toString is called on it before the lookup.
	  mySystemOut("getScaleMaxPerT - h=["+ h.toString() +"]");
	  ISASRecord dbr = gest_scaleVal.getScaleMaxPerT(dbc, h);
	  
	  return dbr;
  }
  
  
  /**
   * getScaleMaxPerTDtRif permette di visualizzare le scale  e i relativi valori MAX per
   * la scheda tempo rispetto ad una data di riferimento<br>
   * <br>
   * 
   * @param mylogin - istanza di mylogin x connettersi
   * @param h - hashtable di input (contiene: tempo,dt_calcolo)
   * @return istanza di ISASRecord
   */
  public ISASRecord getScaleMaxPerTDtRif(myLogin mylogin,Hashtable h) throws Exception 
  {
	  boolean done = false;
	  ISASConnection dbc = null;
	  try 
	  {
		  dbc = super.logIn(mylogin);
		  // prelevo dalla hashtable la data di riferimento
		  String dtRif = "";
		  // When pr_data_verbale_uvm is missing, an empty dtRif is passed as the reference date.
		  if (h.get("pr_data_verbale_uvm") != null){
			  // se è valorizzata correttamente prendo la stringa da passare alla query
			  dtRif = h.get("pr_data_verbale_uvm").toString();
		  }
		  // passo alla query UNA VOLTA la hashtable e una volta la data di riferimento
		  ISASRecord dbr = gest_scaleVal.getScaleMaxPerT(dbc, h ,dtRif);
		  dbc.close();
		  super.close(dbc);
		  done = true;
		  return dbr;
	  }
	  catch (Exception e) {
		  e.printStackTrace();
		  throw new SQLException("SkValutazPuacEJB.getScaleMaxPerT: e=" + e);
	  }
	  finally {
		  if (!done) {
			  try
			  {
				  dbc.close();
				  super.close(dbc);
			  } catch (Exception e2) {System.out.println(e2);}
		  }
	  }
  }
  
  
  /*
   * 
   * Metodi di appoggio
   * 
   */

  private String queryVerbaleScheda(ISASConnection dbc, String nCartella, String dataScheda) throws Exception
  {
  // TODO - Devo limitare anche sulla base del Tipo_op proponente??
  return  " SELECT * FROM " + eveUtl.getNmTabSkPuac(dbc) +
               " WHERE N_CARTELLA = " + numeroCartella(nCartella) +
               " AND PR_DATA_VERBALE_UVM is not null " +
               " AND PR_DATA_VERBALE_UVM >= " + (ISASUtil.valida(dataScheda) ? dbc.formatDbDate(dataScheda) : "");
  }

  private String numeroCartella(String nCartella)
  {
    // Normalises the cartella to its plain numeric form, for example " 0042 " becomes "42". A
    // null, empty or non-numeric value throws, so the caller ends in its catch block.
    return String.valueOf(Long.parseLong(nCartella.trim()));
  }

  private int getvaloreIntero(String tempoT)
  {
    String punto = MIONOME + "getvaloreIntero ";
    int valore = 0;
    try
    {
      // Surrounding whitespace or a null value make the parse fail, and the method then returns 0.
      valore = Integer.parseInt(tempoT);
    }
    catch (Exception e)
    {
      stampa(punto + "\n Errore nel convertire il valore>" + tempoT + "<\n");
    }
    return valore;
  }

  private void stampa(String messaggio)
  {
    System.out.println(messaggio);
  }

  /** Stampa una stringa con la dicitura ManagerValutazPuac a scopo di debug
   *
   * @param msg String la cui stampa viene richiesta
   */
  private void mySystemOut(String msg) {
	  if (myDebug) System.out.println(nomeEJB + ": " + msg);
  }
}
