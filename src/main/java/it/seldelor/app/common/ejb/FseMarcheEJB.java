/*
 * Fetches documents for a folder from the FSE registry and repository for the user whose Cohesion
 * token is in the session. query and getDocument log in, delegate to getDocsFromFSE or
 * getDocumentFromFSE, and log out in finally, printing and rethrowing any error. Both worker
 * methods derive a tax code and a SAML assertion from the token, trade these with the attribute
 * authority for a second assertion, and resolve the folder's ASR EMPI identifier. The list call
 * then queries the registry over a date range, while the document call obtains the registry's
 * assertion and retrieves one document. The _Test variants return parser test data instead.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.asterLogin.Cohesion.ManagerCohesion;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.controllers._RegioneMarche.AttributeAutority.AttrAuthManager;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery.RegistryStoredQueryManager;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery.RegistryStoredQueryParser;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.RetrieveDocumentSet.RetrieveDocumentSetManager;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.RetrieveDocumentSet.RetrieveDocumentSetParser;
import it.seldelor.app.sinssnt.bean.FassiMarcheEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

public class FseMarcheEJB extends GenericConnectionEJB {
	
	/**
	 * Collaborators are created once per instance and shared by every call made on it.
	 */
	ManagerCohesion mc = new ManagerCohesion();
	AttrAuthManager am = new AttrAuthManager();
	FassiMarcheEJB fassiEjb = new FassiMarcheEJB();
	RegistryStoredQueryManager rm = new RegistryStoredQueryManager();
	RetrieveDocumentSetManager rd = new RetrieveDocumentSetManager();
	
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws Exception { 
		String nomeMetodo = "query";
		
		ISASConnection dbc = null;
		try {
			
			dbc = super.logIn(mylogin);
						
			//Effettuare la chiamata che a sua volta restituisce la lista di elementi
			Vector<ISASRecord> vdbr = getDocsFromFSE(dbc, h);
			
			return vdbr;
			
		} catch(Exception e) { 
			e.printStackTrace();
			throw e;
		} finally { 
			logout_nothrow(nomeMetodo,dbc);
		}		

	}
	
	public Hashtable<String, Object> getDocument(myLogin mylogin, Hashtable h) throws Exception { 
		String nomeMetodo = "getDocument";
				
		ISASConnection dbc = null;
		try {
			
			dbc = super.logIn(mylogin);
									
			Hashtable<String, Object> hResponse = getDocumentFromFSE(dbc, h);
			
			return hResponse;
			
		} catch(Exception e) { 
			e.printStackTrace();
			throw e;
		} finally { 
			logout_nothrow(nomeMetodo,dbc);
		}		

	}

	public Vector<ISASRecord> getDocsFromFSE(ISASConnection dbc, Hashtable h) throws Exception {
		Vector<ISASRecord> vret = new Vector<ISASRecord>();
		
		String tokenCohesion = mc.getCohesionTokenFromSession();
		
		if(tokenCohesion != null) {
		
			String n_cartella = (String)h.get("n_cartella");
			
			String strDataDal = (String)h.get("dadata");
			String strDataAl = (String)h.get("adata");
												
			// Resolves the ASR EMPI identifier for the folder, which is passed on to the registry
			// query.
			String idAsrEmpi = fassiEjb.getAndSetAsrEmpi(dbc, n_cartella);
			
			// A non-empty date loses its dashes and gets a suffix: 2020-03-05 as start becomes
			// 202003050000 and as end becomes 202003052400. Null or empty dates are passed on
			// unchanged.
			if(((strDataDal != null) && (!strDataDal.equals("")))) {
				strDataDal = strDataDal.replaceAll("-", "");
				strDataDal += "0000";
			}
			if((strDataAl != null) && (!strDataAl.equals(""))) {
				strDataAl = strDataAl.replaceAll("-", "");
				strDataAl += "2400";
			}
						
			String codFisc = mc.getCodFiscFromToken(tokenCohesion);
			
			String samlFromCohesion = mc.getSamlAssertion(tokenCohesion);
			
			// The attribute-authority assertion needs both the Cohesion assertion and the tax
			// code, so these calls must run in this order.
			String samlFromAttrAuth = am.getSamlAssertionFromAttrAuth(samlFromCohesion, codFisc);
			
			Vector<Hashtable<String, String>> docsFromRegistry = rm.getDocsFromRegistry(samlFromCohesion, samlFromAttrAuth, idAsrEmpi, strDataDal, strDataAl);
						
			// Each registry entry becomes a new zone record filled from its key-value map; an
			// empty registry answer gives an empty vector.
			for(int i=0; i<docsFromRegistry.size(); i++) {
				ISASRecord dbr = dbc.newRecord("zone");
				dbr.putHashtable(docsFromRegistry.get(i));
				vret.add(dbr);
			}
						
		} else {
			// Without a Cohesion token no remote call is made and the caller gets this exception.
			throw new Exception("TokenCohesion is null!");
		}
		
		return vret;
		
	}
	
	public Hashtable<String, Object> getDocumentFromFSE(ISASConnection dbc, Hashtable h) throws Exception {
		Hashtable<String, Object> hResponse = new Hashtable<String, Object>();
		
		String tokenCohesion = mc.getCohesionTokenFromSession();
		
		if(tokenCohesion != null) {		
			
			String n_cartella = (String)h.get("n_cartella");
			
			String strDataDal = (String)h.get("dadata");
			String strDataAl = (String)h.get("adata");
												
			String idAsrEmpi = fassiEjb.getAndSetAsrEmpi(dbc, n_cartella);
			
			// Here dates use the form yyyyMMdd 00:00:00, e.g. 2020-03-05 becomes 20200305
			// 00:00:00, and the end date gets 23:59:59 so the whole last day is covered.
			if(((strDataDal != null) && (!strDataDal.equals("")))) {
				strDataDal = strDataDal.replaceAll("-", "");
				strDataDal += " 00:00:00";
			}
			if((strDataAl != null) && (!strDataAl.equals(""))) {
				strDataAl = strDataAl.replaceAll("-", "");
				strDataAl += " 23:59:59";
			}
			
			String codFisc = mc.getCodFiscFromToken(tokenCohesion);
			
			String samlFromCohesion = mc.getSamlAssertion(tokenCohesion);
			
			String samlFromAttrAuth = am.getSamlAssertionFromAttrAuth(samlFromCohesion, codFisc);
			
			// Unlike the list call, the registry is queried here only for its SAML assertion,
			// which the repository call needs along with the other two.
			String samlFromRegStoQuery = rm.getSamlFromRegistry(samlFromCohesion, samlFromAttrAuth, idAsrEmpi, strDataDal, strDataAl);			
			
			String repositoryUniqueId = (String)h.get("repositoryUniqueId");
			
			String uniqueId = (String)h.get("uniqueId");
			
			// The document is chosen by repositoryUniqueId and uniqueId from the request; the
			// repository response replaces the empty map created above.
			hResponse = rd.doRetrieveDocumentSet(samlFromCohesion, samlFromAttrAuth, samlFromRegStoQuery, repositoryUniqueId, uniqueId);
			
		} else {
			throw new Exception("TokenCohesion is null!");
		}
		
		return hResponse;
		
	}
	
	/**
	 * Still resolves the ASR EMPI identifier for the folder, but the result is dropped and the
	 * documents come from the parser's fixed test list, wrapped as in getDocsFromFSE.
	 */
	public Vector<ISASRecord> getDocsFromFSE_Test(ISASConnection dbc, Hashtable h) throws Exception {
		String n_cartella = (String)h.get("n_cartella");
									
		fassiEjb.getAndSetAsrEmpi(dbc, n_cartella);
		
		Vector<ISASRecord> vret = new Vector<ISASRecord>();
		
		
		RegistryStoredQueryParser prova = new RegistryStoredQueryParser();
		Vector<Hashtable<String, String>> docsFromRegistry = prova.getListaDocFSE_Test();
		
		for(int i=0; i<docsFromRegistry.size(); i++) {
			ISASRecord dbr = dbc.newRecord("zone");
			dbr.putHashtable(docsFromRegistry.get(i));
			vret.add(dbr);
		}
		
		return vret;
		
	}
	
	/**
	 * Reads neither dbc nor h; the response comes entirely from the parser's test data.
	 */
	public Hashtable<String, Object> getDocumentFromFSE_Test(ISASConnection dbc, Hashtable h) throws Exception {
		Hashtable<String, Object> hResponse = new Hashtable<String, Object>();
		
		RetrieveDocumentSetParser prova = new RetrieveDocumentSetParser();
		hResponse = prova.getDocumentFromFSE_Test();
		
		return hResponse;
		
	}

}
