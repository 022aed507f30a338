package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.calcoliRsa.routine_calcoli;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.BigDecimalCalculator;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.dateutility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends GenericConnectionEJB {
	
	routine_calcoli rcalc = new routine_calcoli();
	
	NumberDateFormat ndf = new NumberDateFormat();
	
	private BigDecimalCalculator calc = new BigDecimalCalculator(4, 6);
	dateutility dt = new dateutility();
	
	private int getProgrMaxTariffaAssistito(ISASConnection dbc,Hashtable h) throws Exception
	{ 
		LOG.info("9-IstitutiEJB_3  getProgrMaxTariffaAssistito() "+h.toString());
		String sel="";
		int max=-1;
		ISASRecord rec=null;
		sel=" SELECT MAX(ass_progr_tar) massimo FROM rv_rsa_asstar"+
			" WHERE  n_cartella = "+h.get("n_cartella")+ 
					" AND "+
			" n_ricovero = "+h.get("n_ricovero")+
					" AND "+
			" ass_codtar = '"+escapeSql(h.get("ass_codtar"))+"' AND "+
			" ass_datint = "+formatDate(dbc,h.get("ass_datint").toString());
		LOG.info("9-IstitutiEJB_3   getProgrMaxTariffaAssistito() SEL == "+sel);
		rec=dbc.readRecord(sel);
		if ((rec!=null)&&(rec.getHashtable().containsKey("massimo"))&&(rec.get("massimo")!=null))
		{
			max=Integer.parseInt(rec.get("massimo")+"");
		}
		return max;
	}
	
	/*
	 * Controlla se una tariffa associata ad un assistito da una certa data in poi 
	 * concide con UNA O PIU' nuove tariffe aggiornate (vedi aggiornaDettTariffe)
	 * In questo caso aggiorno la singola tariffa assistito con le uove quote e ne creo una seconda 
	 * relativa al nuovo periodo (dove apportare i nuovi importi di quota).
	 */
	private void controllaTariffeAssistito(ISASConnection dbc,Hashtable h) throws Exception
	{
			String msg = "";
			ISASRecord dbNew2= null;
			ISASCursor dbcur = null;
			try{
					String codist = h.get("tar_codist").toString();
					String nuovaDataInizio  = h.get("tar_datini_new").toString();
					String vecchiaDataInizio =  h.get("tar_datini_old").toString();
					String dataFine = dt.getDataNGiorni(nuovaDataInizio,-1);
					String tariffa = h.get("tar_codice").toString();
					String tipo_tar = ISASUtil.getDecode(dbc, "rsa_tipo_tariffa", "tar_codice", tariffa , "tar_sansoc");
					
					double aumento = 0;
					
					if (h.containsKey("aumento") && h.get("aumento") != null && !h.get("aumento").toString().equals(""))
						aumento =Double.parseDouble((String)h.get("aumento"));
					
					String selAss=" SELECT t.*,r.ric_datric,r.ric_datdim FROM zk_rsa_asstar  t,zk_rsa_ricoveri r "+
								  " WHERE  r.n_cartella=t.n_cartella and r.n_ricovero=t.n_ricovero and ass_codtar = '"+escapeSql(tariffa)+"'"+
								  " and ric_codist = '"+escapeSql(codist)+"' "+
								  " AND ( ric_datdim IS NULL OR ric_datdim > "+formatDate(dbc, dataFine)+")"+
								  " AND ass_dattar = "+formatDate(dbc, vecchiaDataInizio)+ 
								  " AND ( ass_datfit IS NULL OR ass_datfit > "+formatDate(dbc, dataFine)+") and "+
								 " not exists (select  t2.n_cartella from zk_rsa_asstar t2 where ass_codtar='"+escapeSql(tariffa)+"' "+
								 " and t2.ass_dattar = "+formatDate(dbc, nuovaDataInizio)+"  and t.n_cartella=t2.n_cartella and t.n_ricovero=t2.n_ricovero)";
								
								 
								 	LOG.info("9-IstitutiEJB_3  controllaTariffeAssistito(generale) : "+selAss);
									dbcur = dbc.startCursor(selAss);
									while(dbcur.next())
									{
										String dataFineTar="";
										String dataFineTarOld = null;
										double ass_importo = 0;
										ISASRecord dbr2 = dbcur.getRecord();
										String dataRic = dbr2.get("ric_datric").toString();
										String dataDim = dbr2.get("ric_datdim").toString();
										String sel2=" select * from zk_rsa_asstar"+
														" where   n_cartella = "+dbr2.get("n_cartella")+
														" AND n_ricovero = "+dbr2.get("n_ricovero")+
														" AND ass_codtar = '"+escapeSql(dbr2.get("ass_codtar"))+"'"+
														" AND ass_datint = "+formatDate(dbc, dbr2.get("ass_datint").toString())+
														" AND ass_progr_tar = "+dbr2.get("ass_progr_tar");
									
											LOG.info("9-IstitutiEJB_3  controllaTariffeAssistito(dettaglio) :"+sel2);
											ISASRecord dbrAss=dbc.readRecord(sel2);
											if (dbrAss!=null)
											{
												String fine="";
												if (dbrAss.get("ass_datfit")==null) 
														fine=dataDim;
													else 
														{dataFineTarOld = dbrAss.get("ass_datfit").toString();fine = dataFineTarOld;}
												
												
												//Aggiorna "potenzialmente" il cc assistito entro la data di FINE TARIFFA ASSISTITO...
												msg +=aggiornaContoEconomico(dbc,dbrAss.getHashtable(),false,dbrAss.get("ass_datint").toString(),fine);
												 
												 if(dt.confrontaDate(dataRic,dataFine)==1){
													 dataFineTar = dataRic;
												 }
												 	else{
												 		dataFineTar = dataFine;
												 	}
												dbrAss.put("ass_datfit", ndf.formDate(dataFineTar,"aaaa-mm-gg"));
												
												//Aggiorna "potenzialmente" il cc assistito entro DATA MAX ERA TARIFFA ASSISTITO....
												msg +=aggiornaContoEconomico(dbc,dbrAss.getHashtable(),true,dbrAss.get("ass_datint").toString(),dataFineTar);
												
												dbc.writeRecord(dbrAss);
												
												//CREO IL NUOVO RECORD
												dbNew2=dbc.newRecord("rv_rsa_asstar");
												Enumeration n1=dbrAss.getHashtable().keys();
												while (n1.hasMoreElements())
												{
													String e=(String) n1.nextElement();
													if (!e.equals("ass_datliq") && !e.equals("ass_nggliq"))
														dbNew2.put(e, dbrAss.get(e));
												}
												//CREO NUOVE QUOTE ass_datfit è LA VECCHIA DATA FINE TARIFFA...
											    if(dataFineTarOld!=null)
												    	dbNew2.put("ass_datfit", ndf.formDate(dataFineTarOld,"aaaa-mm-gg"));
												    else
												    	 dbNew2.put("ass_datfit","");
												
												
											    //AGGIORNA TUTTO E RICALCOLA IL SALDO
												dbNew2.put("ass_nggliq", new Integer(0));
												if(dt.confrontaDate(dataRic,nuovaDataInizio)==1)
													dbNew2.put("ass_datint", ndf.formDate(dataRic,"aaaa-mm-gg"));
												else
													dbNew2.put("ass_datint", ndf.formDate(nuovaDataInizio,"aaaa-mm-gg"));
												    
												//ricerca il progressivo
												boolean esiste=isPresenteTariffa(dbc,dbNew2.getHashtable());
												if (esiste) dbNew2.put("ass_progr_tar", new Integer(getProgrMaxTariffaAssistito(dbc,dbNew2.getHashtable())+1));
													else dbNew2.put("ass_progr_tar", new Integer(0));	
												
											    dbNew2.put("ass_dattar",ndf.formDate(nuovaDataInizio,"aaaa-mm-gg"));
											    
												    if(tipo_tar.equals("1")){
												    	LOG.info("SANITARIA");
												    	if(dbrAss.get("ass_quousl")!=null)
												    		  	ass_importo = (Double)dbrAss.get("ass_quousl");
												    	
												    	if (ass_importo==0.0049) 
														  ass_importo=0;  
												    	
												    	ass_importo = calc.sum(ass_importo, aumento);
													    dbNew2.put("ass_quousl",ass_importo+"");
												    }
												    else if (tipo_tar.equals("2")){ 
												    	LOG.info("SOCIALE");
												    	double ass_importo_com =0;
												    	double ass_importo_ass =0;
												    	if(dbrAss.get("ass_quocom")!=null)
												    		  	ass_importo_com = (Double)dbrAss.get("ass_quocom");
												    	
												    	if(dbrAss.get("ass_quoass")!=null)
												    		  	ass_importo_ass = (Double)dbrAss.get("ass_quoass");
												    	
												    	if (ass_importo_ass==0.0049) 
												    		ass_importo_ass=0;  
												    	
												    	if (ass_importo_com==0.0049) 
												    		ass_importo_com=0; 		
												    	
												    	ass_importo_ass = calc.sum(ass_importo_ass, aumento);
												    	ass_importo_com = calc.sum(ass_importo_com, aumento);
												    	
												    	if(h.get("tipo_quota")!=null && h.get("tipo_quota").equals("A"))
												    		dbNew2.put("ass_quoass", ass_importo_ass+"");
												    	else if(h.get("tipo_quota")!=null && h.get("tipo_quota").equals("C"))
												    		dbNew2.put("ass_quocom", ass_importo_com+"");
												    	else{
												    		if(ass_importo_com > aumento)
													    			 dbNew2.put("ass_quocom", ass_importo_com+"");
													    	else dbNew2.put("ass_quoass", ass_importo_ass+"");
												    	}
												   }	   
												    
												   //TODO da controllare l'ultimo parametro !!!! 
											    dbc.writeRecord(dbNew2);
											    if(dataFineTarOld==null)
											    	dataFineTarOld=dataDim;
											    aggiornaContoEconomico(dbc,dbNew2.getHashtable(),true,dbNew2.get("ass_datint").toString(),dataFineTarOld);
												
												
											}
									}
									
			}finally{
				close_dbcur_nothrow("controllaTariffeAssistito", dbcur);
			}
	}
	
	private String aggiornaContoEconomico(ISASConnection dbc,Hashtable h, boolean somma, String data_inizio, String data_fine) throws SQLException, CariException, Exception{
		
		return rcalc.aggiornaCalcoliRicoveriProcRsa(dbc, h, somma, data_inizio, data_fine);
	}
	
	/*
	 * Controlla se esiste gia' una tariffa associata all'assistito identificata dalla hashtable h
	 */
	private boolean isPresenteTariffa(ISASConnection dbc,Hashtable h) throws Exception
	{ 
		LOG.info("9-IstitutiEJB_3  isPresenteTariffa() "+h.toString());
		String sel="";
		
		boolean  ritorno = false;
		ISASRecord rec=null;
		sel=" SELECT  *  FROM rv_rsa_asstar"+
			" WHERE  n_cartella = "+h.get("n_cartella")+ 
					" AND"+
			" n_ricovero = "+h.get("n_ricovero")+
					" AND "+
			" ass_codtar = '"+escapeSql(h.get("ass_codtar"))+"' AND "+
			" ass_datint = "+formatDate(dbc,h.get("ass_datint").toString());
		LOG.info("9-IstitutiEJB_3   isPresenteTariffa()  SEL == "+sel);
		rec=dbc.readRecord(sel);
		if ((rec!=null))
			ritorno=true;
		
		return ritorno;
	}
	
	
	public Vector query_elencoIstitutiTar(myLogin mylogin,Hashtable h) throws SQLException {
		boolean done = false;
		Vector v = null;
		ISASConnection dbc=null;
		try {
			dbc=super.logIn(mylogin);

			v = query_elencoIstitutiTar(dbc,h);
			dbc.close();
			super.close(dbc);
			done = true;
			return v;
		} catch (Exception e) {
			LOG.info(e);
			throw new SQLException("9-IstitutiEJB_3 Errore eseguendo una queryKey()  ");
		}finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3 "+e);
				}
			}
		}
	}
	
	private Vector query_elencoIstitutiTar(ISASConnection dbc,Hashtable h) throws SQLException {
       
        Vector v = null;
        String myselect="";
        
        ISASCursor dbcur=null;
        try {
        		myselect="select i.st_nome,i.st_comu,c.descrizione comune,i.st_tipoges,tip.flag_orari,tip.posti,tip.posti_disp,"+
        			"t.tar_sansoc, decode(t.tar_sansoc,  " +
        			"\t'2',  " +
        			"\t'Sociale'," +
        			"'1', " +
        			"\t'Sanitario'," +
        			"\t'')sansoc,t.tar_descri,"+
        			"nvl(tar.tar_datini,'')||'  '||nvl(tar.tar_datfin, '') validita,"+
        			"tar.tar_totale,tar.tar_codice,i.ist_codice  "+
        			"from istituti i, rsa_tipologia_istituto tip, rsa_tipo_tariffa t,rsa_tariffe tar,comuni c"+
        			" where  i.ist_codice=tip.codice_ist";
        	if(!isNullOrBlank((String)h.get("ist_tipo_istituto")))
        		myselect +=" and tip.tipoist='"+escapeSql(h.get("ist_tipo_istituto").toString().trim())+"'";

        	if(!isNullOrBlank((String)h.get("ist_cod_org_mod")))
        		myselect +=" and tip.org_mod='"+escapeSql(h.get("ist_cod_org_mod").toString().trim())+"'";
        	
        	myselect+=	" and t.tar_tipoist=tip.tipoist and t.tar_org_mod=tip.org_mod  "+
        		  "and ( t.tar_sansoc='2' or t.tar_sansoc='1')";
        	
        	if(!isNullOrBlank((String)h.get("ist_tipo_assistito")))
        		myselect +=" and t.cod_tipo_assistito='"+escapeSql(h.get("ist_tipo_assistito").toString().trim())+"'";
        	
	    	myselect+=" and t.tar_codice=tar.tar_codice "+
	    			" and tar.tar_codist=i.ist_codice " +
	    			"and tar.tar_datini=\t" +
	    			"(SELECT MAX(t2.tar_datini) FROM rsa_tariffe t2 " +
	    			"where  t2.tar_codist=tar.tar_codist  " +
	    			"and  t2.tar_codice=tar.tar_codice) " +
	    			"and c.codice=i.st_comu " +
	    			" order by  i.st_nome, t.tar_sansoc desc";
	    	LOG.info("querye lencoIstitutiTar: " + myselect);
	    	
        	dbcur=dbc.startCursor(myselect);
        	String ist_old = "";
        	if (dbcur!=null){
        		v=dbcur.getAllRecord();
        		if (v!=null && v.size()>0){
        			// rows of the same institute after the first one keep only the tariff data
        			for (int i=0;i< v.size();i++){
        				ISASRecord r= (ISASRecord)v.get(i);
        				if(r!=null){
        					String ist_new = r.get("ist_codice").toString().trim();
        					if(!ist_old.equals("") && ist_old.equals(ist_new)){
        						r.put("st_nome", "");
        						r.put("comune", "");
        						r.put("st_tipoges", "");
        						r.put("flag_orari", "");
        						r.put("posti", "");
        						r.put("posti_disp", "");
        						r.put("check", "D");
        					}
        					ist_old = ist_new;
        				}
        			}
        		}
        	}
           
        	return v;
        	
        } catch (Exception e) {
        	LOG.info(e);
        	throw new SQLException("9-IstitutiEJB_3  Errore eseguendo una query_elencoIstitutiTar()  ");
        }finally{ 
			try { 
				if(dbcur!=null)
					dbcur.close();
			} catch (Exception e) {
				LOG.info("9-IstitutiEJB_3  ERR closedbcur  - "+e);
			}
		}
	}
	

	public static boolean isNullOrBlank(Object o){
		if (o == null || o.toString().trim().equals("")||o.toString().trim().equals("null"))
			return true;
		else
			return false;
	}
	
	private static String escapeSql(Object o){
		return String.valueOf(o).replace("'", "''");
	}
	
	
	public ISASRecord queryKeyPosti(myLogin mylogin, Hashtable h) throws SQLException {
		System.out.println("9-IstitutiEJB_3  queryKeyPosti() -- H == "+h.toString());
		
		boolean done = false;
		ISASConnection dbc=null;
		try {
			dbc=super.logIn(mylogin);
			ISASRecord dbr = queryKeyPosti(dbc,h);
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e) {
			e.printStackTrace();
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti()  "+e);
			throw new SQLException("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti() ");
		}finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti() "+e);
				}
			}
		}
	}
	
	private ISASRecord queryKeyPosti(ISASConnection dbc,Hashtable h) throws SQLException {

		System.out.println("9-IstitutiEJB_3  queryKeyPosti() -- H == "+h.toString());
		String codice_istituto = "";
		String tipoist = "";
		String org1 = "";
		String gg = "";
		String myselect="";
		try {
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();
			org1 = h.get("cod_org_mod").toString();
			gg = h.get("giorno_sett").toString();
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  queryKeyPosti() -- manca chiave primaria!!! ");
			throw new SQLException("9-IstitutiEJB_3  queryKeyPosti() -- manca chiave primaria!!! ");
		}
		try {
			myselect="SELECT *" +
						" FROM rsa_posti_istituto " +
							"WHERE  cod_istituto = '"+escapeSql(codice_istituto)+"' AND "+
									" cod_tipoist = '"+escapeSql(tipoist)+"' AND "+
									" cod_org_mod = '"+escapeSql(org1)+"' AND "+
									"giorno_sett = '"+escapeSql(gg)+"'";
       
        	LOG.info("9-IstitutiEJB_3  queryKeyPosti() -- "+myselect);
			ISASRecord dbr=dbc.readRecord(myselect);
			if (dbr!=null)
			{
				dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", 
						codice_istituto, "st_nome"));
				int ptf = 0;
				int ptm = 0;
				if(dbr.get("posti_f")!=null) ptf = Integer.parseInt(dbr.get("posti_f").toString());
				if(dbr.get("posti_m")!=null) ptm = Integer.parseInt(dbr.get("posti_m").toString());
				
				dbr.put("totale_posti", new Integer(ptf+ptm)); 
				
				ptf = 0;
				ptm = 0;
				if(dbr.get("posti_disp_f")!=null) ptf = Integer.parseInt(dbr.get("posti_disp_f").toString());
				if(dbr.get("posti_disp_m")!=null) ptm = Integer.parseInt(dbr.get("posti_disp_m").toString());
				
				dbr.put("posti_disp", new Integer(ptf+ptm)); 
			}
        	
        	return dbr;
        	
        } catch (Exception e) {
        	LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti() ["+e+"]");
        	throw new SQLException(" Errore eseguendo una queryGrigliaPosti()  ");
        }
	}
	
	
	public Vector queryGrigliaPosti(myLogin mylogin, Hashtable h) throws SQLException {
		LOG.info("9-IstitutiEJB_3  queryGrigliaPosti() -- H == "+h.toString());
		
		ISASConnection dbc=null;
		boolean done=false;
		try {
			dbc=super.logIn(mylogin);
			Vector vec = queryGrigliaPosti(dbc,h);
			dbc.close();
			super.close(dbc);
			done=true;
			return vec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti() ["+e+"]");
			throw new SQLException(" Errore eseguendo una queryGrigliaPosti()  ");
		}
		finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti()  "+e);
				}
			}
		}
	}
  
}
