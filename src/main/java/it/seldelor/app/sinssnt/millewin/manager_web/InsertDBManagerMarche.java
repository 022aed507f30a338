/*
 * Subclass of InsertDBManager that passes its constructor arguments up unchanged and overrides
 * three hooks: necessitaTranscodifica and espandiIdTrasmissione both return false, and
 * getSospensione checks the rm_skso_sospensioni table for a suspension active on a given date.
 */
package it.seldelor.app.sinssnt.millewin.manager_web;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.sinssnt.millewin.dbmanager.InsertDBManager;

import java.util.Hashtable;

/***************************************************************************************
 * Classe specifica Marche che eredita da quella di base.
 **************************************************************************************/
public class InsertDBManagerMarche extends InsertDBManager {
	
	public InsertDBManagerMarche(ISASConnection mydbc, Hashtable myHRitorno,
			int myUbicazione, boolean myCtrlAuto, boolean myCtrlSosp, boolean myCaricaSuINTMMG) throws Exception
	{
		super( mydbc, myHRitorno, myUbicazione, myCtrlAuto, myCtrlSosp, myCaricaSuINTMMG);
	}

	//nessuna transcodifica dei codici
	protected boolean necessitaTranscodifica(){
		return false;
	}
	
	//se deve creare un nuovo IdTrasmissione o utilizza quello contenuto nel tracciato
	protected boolean espandiIdTrasmissione(){
		return false;
	}
	
	/**
	 * Returns true when cart has at least one suspension that started strictly before dtP and has
	 * no end date or ends strictly after it; dtP is read with the aaaa-mm-gg pattern, so a
	 * suspension that starts or ends on that very day does not count.
	 */
	protected boolean getSospensione(int cart, String dtP ) throws Exception {
		 //verifica sospensioni
		boolean risps=false;
		ISASCursor dbcurS = null;		
		try {
			String selS = "SELECT * FROM rm_skso_sospensioni WHERE n_cartella = "+cart+" AND dt_sospensione_inizio < "+
			 dbc.formatDbDate(ndf.formDate(dtP, "aaaa-mm-gg"))+" AND ((dt_sospensione_fine IS NULL)"+
			" OR (dt_sospensione_fine > "+ dbc.formatDbDate(ndf.formDate(dtP, "aaaa-mm-gg"))+"))"+
			" ORDER BY dt_sospensione_fine";
			dbcurS=dbc.startCursor(selS);            
			if ( dbcurS != null  && dbcurS.getDimension() > 0 )
			    risps=true;			     
		} finally {
			// The cursor is closed in finally, so it is released even when the query throws.
			close_dbcur_nothrow(getClass().getName()+".getSospensione()",dbcurS);
		}
	    return risps ;
	}
	
}
