/*
 * Reads the logged-in operator's profile through a SeldelorSessionManager and turns its entries
 * into typed answers such as region codes, enablement flags, names and decoded descriptions. All
 * lookups go through getStringFromProfile with one of the key constants declared here. Most static
 * helpers catch exceptions, print the stack trace and return a default (0, "" or false) instead of
 * failing. The decode helpers first read a code with a plain getter, then pass it to ManagerDecod
 * only when ISASUtil.valida accepts it. Instances hold two parallel lists that subclasses fill
 * with addAbilitazione, and show login errors with esci.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.common.ejb.ConfEJB;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.util.ISASUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Messagebox;

/**
 * Static helpers need only a session manager; the instance state (keysA, profilesA, confEJB) is
 * for subclasses that build an operator's profile at login.
 */
public class ManagerProfileBase {

	//profile configuration constants
	public static final String PRES_OPERATORE = "pres_operatore";
	/**
	 * Lower-case keys name operator and site data in the profile; the plain getters below cast
	 * what getStringFromProfile returns for them.
	 */
	public static final String GESTORE_CODICE = "gestore_codice";
	public static final String GESTORE_DESCRIZIONE = "gestore_descr";
	public static final String TIPO_PREST = "tipo_prest";
	public static final String QUAL_OPERATORE = "qual_operatore";
	public static final String TIPO_OPERATORE = "tipo_operatore";
	public static final String

	CODICE_USL = "codice_usl";
	public static final String CODICE_REGIONE = "codice_regione";

	public static final String

	NOME_OPERATORE = "nome_operatore";
	public static final String COGNOME_OPERATORE = "cognome_operatore";
	public static final String

	CF_OPERATORE = "cf_operatore";
	public static final String DISTRETTO_OPERATORE = "distr_operatore";
	public static final String

	ZONA_OPERATORE = "zona_operatore";
	public static final String OSPEDALE_OPERATORE = "ospedale_operatore";
	public static final String

	REPARTO_OPERATORE = "reparto_operatore";
	public static final String

	COD_CENTROSERV = "cod_centroserv";
	public static final String

	COD_CENTROSERV_DESC = "cod_centroserv_desc";
	public static final String

	CTS_PHT2_NOME_APPLICATIVO_DEPLOYATO = "PHT2_NOME_APP";
	public static final String CTS_FL_GEST_GRAD = "abl_fl_gest_grad";

	public final static String ABILITA_SCALA = "ABILITA_SCALE";	
	public final static String ABIL_SO_CAMBIO_DISTRETTO_SEDE = "ABL_SO_CG_DIS_SD";
	public final static String SO_OBB_CDI_PRIMA_VISITA = "OBBL_SO_PV";
	/**
	 * Both GRADUATORIA keys are read as S/SI flags by isDistrettoGraduatoriaObbligatorioRsa and
	 * isDistrettoGraduatoriaObbligatorioSinssnt.
	 */
	public final static String GRADUATORIA_RSA_OBBLIGO_DISTRETTO_RSA = "GRA_OBBL_DST_RSA";     // GRADUATORIA DISTRETTI IN CUI PRETENDERE L'OBBLIGATORIETA' DEL DISTRETTO PER L'APPLICATIVO RSA (in FUNZIONE della DIFFERENZA con LE CDI)
	public final static String GRADUATORIA_RSA_OBBLIGO_DISTRETTO_SINSSNT = "GRA_OBBL_DST_SNS"; //GRADUATORIA DISTRETTI IN CUI PRETENDERE L'OBBLIGATORIETA' DEL DISTRETTO PER L'APPLICATIVO SINSSNT (in FUNZIONE della DIFFERENZA con LE CDI)
	public final static String ABL_INS_DATA_VALUTAZIONE_BISOGNI = "ABL_DT_VAL_BIS"; // data valutazione bisogni
	public final static String SO_NO_OBBL_SCALA_VAL_BISOGNI = "NOBBL_SC_VALBIS";
	

	
	public static final String CODICE_OPERATORE = "codice_operatore";

	public static final String CODICE_MEDICO_MMG = "codice_medico_mmg";

	public static final String COD_OSPEDALE = "cod_ospedale";

	public final static String ACCESSO_FILE = "accessoFile";
	public final static String FOP = "fop"; // TAG x IDENTIFICARE IL PROFILO
	// DELL'UTENTE CON TEMPLATE IMPORTAZIONE
	// FOP
	public final static String ESTRAZIONE_FLUSSI_FAR_X_AREA = "FAR_X_AREA";
	public final static String ESTRAZIONE_FLUSSI_SIAD_X_AREA = "SIAD_X_AREA";
	public final static Object ESTRAZIONE_FLUSSI_FILER_X_AREA = "FILER_X_AREA";
	public final static String FAR_ON_RUG = "FAR_ON_RUG";
	
	/**
	 * The value under UBICAZIONE is parsed as an int by getCodiceUbicazione and compared with
	 * these UBI_ codes; codes 2 and 3 have no isConfigurazione helper in this class.
	 */
	public static final String UBICAZIONE = "ADRSA_UBIC";
	public static final int UBI_RTOSC = 1;
	public static final int UBI_RLAZI = 4;
	public static final int UBI_RABRU = 5;
	public static final int UBI_RMOLI = 6;
	public static final int UBI_RMARCHE = 7;
	public static final int UBI_BOLZANO = 8;
	public static final int UBI_RVENE_ = 2;
	public static final int UBI_RPIEM_ = 3;

	public final static String AREADIS_OPERATORE = "areadis_operatore";
	public final static String GG_DA_PROROGA = "GG_DA_PROROGA";
	public final static String CTS_APPLICATIVO_KPROC_SINS = "SINS";
	public final static String ABILITAZIONE_RSA = "ABILITAZ_RSA";
	/**
	 * isApplicativoRsa compares the value under this key with the literal "RSA", the same text as
	 * CTS_APPLICATIVO_ATTUALE_RSA.
	 */
	public final static String CTS_APPLICATIVO_ATTUALE = "nm_app_clg";	

	public  final static String CTS_APPLICATIVO_ATTUALE_RSA = "RSA";

	public final static String CTS_OBBLIGO_SO_STATO_CIVILE = "OBB_SO_STCIV";
	public final static String CTS_OBBLIGO_SO_NUMERO_FAMILIARI = "OBB_SO_NUMFAM";
	public final static String CTS_OBBLIGO_SO_ASSISTENZA_NON_FAMILIARE = "OBB_SO_ASSNFAM";
	public final static String CTS_OBBLIGO_SO_CON_CHI_VIVE = "OBB_SO_CONVIV";
	public final static String CTS_OBBLIGO_SO_RAZZA_ETNIA = "OBB_SO_RAZETN";
	public final static String CTS_OBBLIGO_SO_LINGUA = "OBB_SO_LINGUA";
	public final static String CTS_OBBLIGO_SO_TITOLO_STUDIO = "OBB_SO_TITSTU";
	public final static String CTS_OBBLIGO_SO_RICHIEDENTE = "OBB_SO_RICDEN";
	public final static String CTS_OBBLIGO_SO_STRUTTURA_PROVENIENZA = "OBB_SO_STRPROV";
	public final static String CTS_OBBLIGO_SO_MOTIVO_RICHIESTA = "OBB_SO_MOTRIC";

	public final static String CONF_OBB_RICOVERO_STANZA = "OBL_RIC_STANZA";
	public final static String CONF_OBB_RICOVERO_POSTO_LETTO = "OBL_RIC_PST_LET";

	public final static String GG_SCADENZA_RICOVERI_RSA = "RSA_GG_SCAD_RICO";
	public final static String GG_CRITICITA_DIARIO_RSA = "RSA_CRITI_DIAR";
	// Questa chiave è per abilitare il checkboard nella tendina
	// 'Porta Incontrata' Ospedale
	public final static String ABIL_CHECKB_PORT = "ABIL_CHECKB_PORT";

	protected ConfEJB confEJB = new ConfEJB();
	protected final String class4connection = "it.pisa.seldelor.io2.connGprsMotherServlet";
	protected final String client_interface = "it.pisa.seldelor.clientInterf2.clientToDBInterface";
	
	/**
	 * keysA and profilesA are parallel: addAbilitazione appends to both, so index i of one always
	 * pairs with index i of the other.
	 */
	protected ArrayList<String> keysA = new ArrayList<String>();
	protected ArrayList<String> profilesA =new ArrayList<String>();

	/**
	 * Maps a login failure code to an Italian message box: "1" means the operator is not
	 * registered, "2" means no region match, "3" means no USL match, and "4" means neither
	 * matches.
	 */
	protected void esci (String mess) {

		String mess2="";
		if (mess.equals("")) {

			Messagebox.show("Accesso fallito!"+'\n'+"Ripetere l'operazione."
					,Labels.getLabel("messagebox.attention")
					, Messagebox.OK
					, Messagebox.ERROR);		
		}else if (mess.equals("1")) {
			mess2="L'utente collegato non è registrato nella tabella operatori.";			
		}else if (mess.equals("2")) {
			mess2="Mancato abbinamento con codice regione in tabella base.";			
		}else if (mess.equals("3")) {
			mess2="Mancato abbinamento con codice usl in tabella base.";			
		}else if (mess.equals("4")) {
			mess2="Mancato abbinamento con codice usl e codice regione in tabella base.";			
		}
		// Appended whatever the code was, so a code outside "" and "1" to "4" shows only the line
		// telling the user to contact the administrator.
		mess2 += "\nRivolgersi all'amministratore di sistema";

		Messagebox.show("Errore di Accesso!"+'\n'+mess2
				,Labels.getLabel("messagebox.attention")
				, Messagebox.OK
				, Messagebox.ERROR);


	}

/**
 * Uses the lower-cased key as the profile name, e.g. "FAR_X_AREA" is stored with "far_x_area".
 */
protected void addAbilitazione(String chiave) {
	addAbilitazione(chiave, StringUtils.lowerCase(chiave));
}

/**
 * No duplicate check: adding the same key twice gives two entries in both lists.
 */
protected void addAbilitazione(String chiave, String profilo) {				
	keysA.add(chiave); 
	profilesA.add(profilo); 
}

/**
 * Each isConfigurazione helper relies on getCodiceUbicazione, so a missing or non-numeric location
 * gives 0 and every helper answers false.
 */
public static boolean isConfigurazioneLazio(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneLazio=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneLazio= (codiceUbicazione == ManagerProfileBase.UBI_RLAZI);
	return isConfigurazioneLazio;
}

public static boolean isConfigurazioneToscana(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneToscana=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneToscana= (codiceUbicazione == ManagerProfileBase.UBI_RTOSC);
	return isConfigurazioneToscana;
}

public static boolean isConfigurazioneAbruzzo(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneAbruzzo=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneAbruzzo= (codiceUbicazione == ManagerProfileBase.UBI_RABRU);
	return isConfigurazioneAbruzzo;
}

public static boolean isConfigurazioneMolise(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneMolise=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneMolise= (codiceUbicazione == ManagerProfileBase.UBI_RMOLI);
	return isConfigurazioneMolise;
}

/**
 * Returns true for code 7 and also for code 6, so a profile with "6" answers true both here and in
 * isConfigurazioneMolise.
 */
public static boolean isConfigurazioneMarche(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneMarche=false;
	boolean isConfigurazioneMolise=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneMarche= (codiceUbicazione == ManagerProfileBase.UBI_RMARCHE);
	isConfigurazioneMolise= (codiceUbicazione == ManagerProfileBase.UBI_RMOLI);
	if (isConfigurazioneMarche || isConfigurazioneMolise) {
		return true;
	}
	else {
		return false;
	}
}

public static boolean isConfigurazioneBolzano(SeldelorSessionManager seldelorSessionManager) {
	boolean isConfigurazioneBolzano=false;
	int codiceUbicazione = getCodiceUbicazione(seldelorSessionManager);
	isConfigurazioneBolzano= (codiceUbicazione == ManagerProfileBase.UBI_BOLZANO);
	return isConfigurazioneBolzano;
}

/**
 * Returns 0 if the profile lookup or the parse throws; 0 matches no UBI_ constant.
 */
public static int getCodiceUbicazione(SeldelorSessionManager seldelorSessionManager) {
	int codiceUbicazione=0;
	try {	 
		Object valUbicazione = seldelorSessionManager.getStringFromProfile(UBICAZIONE);		
		// Concatenating with "" turns the value into text first, so null becomes "null" and
		// parseInt throws, leaving 0; "4" parses to 4, which isConfigurazioneLazio accepts.
		codiceUbicazione = Integer.parseInt(valUbicazione+"");		
	} catch (Exception e) {
		e.printStackTrace();
	}
	return codiceUbicazione;
}

/**
 * Returns "" both when the key is absent (null) and when the lookup throws, so callers cannot tell
 * the two cases apart.
 */
public static String getValue(	SeldelorSessionManager seldelorSessionManager, String key) {
	String value="";
	try {	 
		Object obj = seldelorSessionManager.getStringFromProfile(key);		
		value = obj != null ? obj + "" : "";
	} catch (Exception e) {
		e.printStackTrace();
	}
	return value;
}

/**
 * Other keys share this reading through isAbilitazione, so the rule below fixes the meaning of
 * every S/SI flag key.
 */
public static boolean isAbilitazione(SeldelorSessionManager seldelorSessionManager, String chiaveAbilitazione) {
	boolean abilitazione=false;
	try {
		String valoreConf= seldelorSessionManager.getStringFromProfile(chiaveAbilitazione);
		// Case-insensitive, so "s", "Si" and "SI" enable, while "N", "Y", "" or null give false.
		abilitazione=(valoreConf!=null && (valoreConf.equalsIgnoreCase("S") || valoreConf.equalsIgnoreCase("SI") ) );
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return abilitazione;
}

/**
 * Joins surname and name with one space, e.g. "Rossi" and "Mario" give "Rossi Mario"; the space is
 * added only when ISASUtil.valida accepts the surname.
 */
public static String getCognomeNomeOperatore(SeldelorSessionManager profile) {
	String cognomeNomeOperatore="";
	cognomeNomeOperatore= (String) profile.getStringFromProfile(COGNOME_OPERATORE);						
	cognomeNomeOperatore += ISASUtil.valida(cognomeNomeOperatore)?" ":"";
	cognomeNomeOperatore += profile.getStringFromProfile(NOME_OPERATORE);						
	return cognomeNomeOperatore;
}

/**
 * This getter and the plain getters below return the profile value as it is, with no default, so
 * callers may receive null.
 */
public static String getCodiceOperatore(SeldelorSessionManager profile) {
	String codiceOperatore="";
	codiceOperatore= (String) profile.getStringFromProfile(ManagerProfileBase.CODICE_OPERATORE);	
	return codiceOperatore;
}

public static String getDistrettoOperatore(SeldelorSessionManager profile) {
	String distrettoOperatore="";
	distrettoOperatore= (String) profile.getStringFromProfile(ManagerProfileBase.DISTRETTO_OPERATORE);	
	return distrettoOperatore;
}

public static String getPresidioOperatore(SeldelorSessionManager profile) {
	String presidioOperatore="";
	presidioOperatore= (String) profile.getStringFromProfile(ManagerProfileBase.PRES_OPERATORE);		
	return presidioOperatore;
}

public static String getOspedaleOperatore(SeldelorSessionManager profile) {
	String ospedaleOperatore="";
	ospedaleOperatore= (String) profile.getStringFromProfile(ManagerProfileBase.OSPEDALE_OPERATORE);		
	return ospedaleOperatore;
}


public static String getGestoreCodice(SeldelorSessionManager profile) {
	return (String) profile.getStringFromProfile(ManagerProfileBase.GESTORE_CODICE);		
}

public static String getGestoreDescrizione(SeldelorSessionManager profile) {
	return (String) profile.getStringFromProfile(ManagerProfileBase.GESTORE_DESCRIZIONE);		
}

public static String getCodIstitutoOperatore(SeldelorSessionManager profile) {
	String istitutoAppartenenza= (String) profile.getStringFromProfile(ManagerProfileBase.COD_CENTROSERV);		
	return istitutoAppartenenza;
}


public static String getIstitutoOperatoreDesc(SeldelorSessionManager profile) {
	String istitutoAppartenenza= (String) profile.getStringFromProfile(ManagerProfileBase.COD_CENTROSERV_DESC);		
	return istitutoAppartenenza;
}

public static String getZonaOperatore(SeldelorSessionManager profile) {
	String zonaOperatore="";
	zonaOperatore= (String) profile.getStringFromProfile(ManagerProfileBase.ZONA_OPERATORE);		
	return zonaOperatore;
}

/**
 * Decodes the operator's presidio code with ManagerDecod.decodPresidi; returns "" when valida
 * rejects the code or the decode throws.
 */
public static String getOperatoreDescrizioneSede(SeldelorSessionManager profile) {
	String sedeOperatore="";
	String codSedeOperatore= getPresidioOperatore(profile);
	if (ISASUtil.valida(codSedeOperatore)) {
		try {
			sedeOperatore=ManagerDecod.decodPresidi(profile, codSedeOperatore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	return sedeOperatore;
}

/**
 * Same pattern for the district: the code from getDistrettoOperatore is decoded only if valida
 * accepts it, otherwise "" is returned.
 */
public static String getOperatoreDescrizioneDistretto(SeldelorSessionManager profile) {
	String descDistretto="";
	String codDistretto= getDistrettoOperatore(profile);
	if (ISASUtil.valida(codDistretto)) {
		try {
			descDistretto=ManagerDecod.decodDistretti(profile, codDistretto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	return descDistretto;
}


public static String getTipoOperatore(SeldelorSessionManager profile) {
	String tipoOperatore="";
	tipoOperatore = (String) profile.getStringFromProfile(ManagerProfileBase.TIPO_OPERATORE);		
	return tipoOperatore;

}

/**
 * Same pattern for the district area: the code from getAreaDistrettualeOperatore goes to
 * ManagerDecod.decodAreaDistrettuale, and "" is returned on rejection or error.
 */
public static String getOperatoreDescrizioneAreaDistrettuale(SeldelorSessionManager profile) {
	String areaDistrettualeOperatore="";
	String codAreaDistrettualeOperatore= getAreaDistrettualeOperatore(profile);
	if (ISASUtil.valida(codAreaDistrettualeOperatore)) {
		try {
			areaDistrettualeOperatore=ManagerDecod.decodAreaDistrettuale(profile, codAreaDistrettualeOperatore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	return areaDistrettualeOperatore;
}

public static String getAreaDistrettualeOperatore(SeldelorSessionManager profile) {
	String areaDistrettualeOperatore="";
	areaDistrettualeOperatore = (String) profile.getStringFromProfile(ManagerProfileBase.AREADIS_OPERATORE);		
	return areaDistrettualeOperatore;

}

/**
 * isAbilitazione already catches its own exceptions, so the result is true only when the flag
 * holds S or SI.
 */
public static boolean isDistrettoGraduatoriaObbligatorioRsa(SeldelorSessionManager profile) {
	boolean isObbligatorio=false;
	try {
	isObbligatorio = isAbilitazione(profile, ManagerProfileBase.GRADUATORIA_RSA_OBBLIGO_DISTRETTO_RSA);
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return isObbligatorio;
}

public static boolean isDistrettoGraduatoriaObbligatorioSinssnt(SeldelorSessionManager profile) {
	boolean isObbligatorio=false;
	try {
	isObbligatorio = isAbilitazione(profile, ManagerProfileBase.GRADUATORIA_RSA_OBBLIGO_DISTRETTO_SINSSNT);
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return isObbligatorio;
}

/**
 * Unlike isAbilitazione, the match here is exact and case-sensitive, and exceptions are swallowed
 * without printing.
 */
public static boolean isApplicativoRsa(SeldelorSessionManager profile) {
	boolean isApplicativoRsa=false;
	try {
	String valoreConf= profile.getStringFromProfile(CTS_APPLICATIVO_ATTUALE);
	// "rsa" or " RSA" give false; only the exact text "RSA" counts.
	isApplicativoRsa=valoreConf!=null && valoreConf.equals("RSA");
	} catch (Exception e) {
	}
	return isApplicativoRsa;
}

}
