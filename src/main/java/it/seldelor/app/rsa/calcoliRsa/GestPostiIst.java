/*
 * Changes an institute's per-weekday bed availability by a signed count for one patient stay.
 * aggiornaDispPosti reads the stay into the institute code, organisation mode and type fields and
 * reads the patient's sex. It then fills hGiorni with the days to change and updates one
 * rsa_posti_istituto row per day. These instance fields are overwritten on every call and read by
 * the later steps.
 */
package it.seldelor.app.rsa.calcoliRsa;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class GestPostiIst extends GenericConnectionEJB
{ 

private final String nomeEJB="GestPostiIst_2";
routine_presenze pres = new routine_presenze();
/**
 * Institutes of this type change every day from routine_presenze; other types change only the days
 * of the stay's plan.
 */
private final static String  TIPO_IST_RES = "1";
String org_mod =null;
String cod_ist =null;
String tipo_ist =null;
String sesso =null;
/**
 * Keys are the day values written unquoted into the giorno_sett condition; the whole table is
 * replaced by each call.
 */
Hashtable hGiorni = new Hashtable();

	/**
	 * nposti is added to the stored count, so -1 turns 3 available beds into 2 and +1 gives one
	 * back.
	 */
	public void aggiornaDispPosti(ISASConnection dbc,String n_cartella,String n_ricovero,int nposti) throws Exception
	{
		LOG.debug("GestPostiIst_2 aggiornaDispPosti ");
		settaDatiRicovero(dbc, n_cartella, n_ricovero);		
		Enumeration en = hGiorni.keys();
		while(en.hasMoreElements())
		{
			String gg =(String) en.nextElement();
			setPosto(dbc,gg,nposti);
		}
	}
	
	private void settaDatiRicovero(ISASConnection dbc,String n_cartella,String n_ricovero) throws Exception
	{
		LOG.debug("GestPostiIst_2 settaDatiRicovero ");
		ISASRecord dbr = null;
		String myselect="SELECT r.* FROM " + "zk_rsa_ricoveri" + " r " +
					 	" WHERE  r.n_ricovero = "+ numero(n_ricovero) +
					 	" AND  r.n_cartella = "+ numero(n_cartella); 
		LOG.debug("GestPostiIst_2 queryKey(private) " + myselect);
		dbr = dbc.readRecord(myselect);	
		// With no stay row the institute fields are cleared, so the call fails in settaPresenze on
		// null tipo_ist.
		if (dbr!=null)
		{
			// Each of these three columns must be non-null, because toString on a null value
			// throws NullPointerException.
			setCod_ist(dbr.get("ric_codist").toString());
			setOrg_mod(dbr.get("org_mod").toString());
			setTipo_ist(dbr.get("tipo_istituto").toString());
		}
		else
		{
			setCod_ist(null);
			setOrg_mod(null);
			setTipo_ist(null);
		}
		// n_cartella must parse as an int here, or the Integer constructor throws
		// NumberFormatException.
		setSesso(ISASUtil.getDecode(dbc, "cartella", "n_cartella", new Integer(n_cartella), "sesso"));
		settaPresenze(dbc,n_cartella,n_ricovero);
	}	
	
	private void  settaPresenze(ISASConnection dbc,String n_cartella,String n_ricovero) throws Exception
	{
		if (getTipo_ist().equals(TIPO_IST_RES))
		{
			hGiorni=pres.tuttiGiorni();
		}
		else{
			hGiorni=pres.getGiorniPiano(dbc,n_cartella,n_ricovero);
		}
	}
	
	private  void setPosto(ISASConnection dbc,String gg,int nposti) throws Exception
	{
		LOG.debug("GestPostiIst_2 setPosto aggiorno nposti=" +nposti);
		
		String sel = " SELECT * FROM rsa_posti_istituto " +
				 " WHERE cod_istituto = '" + getCod_ist() +"' " +
				 " AND cod_tipoist = '" + getTipo_ist() +"'" +
				 " AND cod_org_mod = '" + getOrg_mod() +"'" +
				 " AND giorno_sett = " + gg; 
	
		LOG.debug("GestPostiIst_2 setPosto " + sel);
		
		ISASRecord dbr = dbc.readRecord(sel);
		// A day with no availability row is skipped without error.
		if (dbr!=null)
		{
			int disp = 0;
			// i posti femminili sono distinti solo se l'istituto gestisce la distinzione per sesso
			if (getSesso().equals("F") && dbr.get("flag_dist_sesso").equals("S"))
			{
				disp = Integer.parseInt(dbr.get("posti_disp_f").toString())+nposti;
				dbr.put("posti_disp_f", new Integer(disp));
			}
			else
			{
				// Male patients, and every patient where the institute does not split by sex,
				// change the posti_disp_m counter.
				disp = Integer.parseInt(dbr.get("posti_disp_m").toString())+nposti;
				dbr.put("posti_disp_m", new Integer(disp));
			}
			// The changed count is written back on the same record that was read.
			dbc.writeRecord(dbr);
			LOG.debug("GestPostiIst_2 setPosto aggiornata disponibilità");
		}
	}	
	
	private static String numero(String valore)
	{
		return String.valueOf(Long.parseLong(valore.trim()));
	}

	public String getSesso()
	{
		return sesso;
	}
	public void setSesso(String sesso)
	{
		this.sesso = sesso;
	}

	public String getOrg_mod()
	{
		return org_mod;
	}

	public void setOrg_mod(String org_mod)
	{
		this.org_mod = org_mod;
	}

	public String getCod_ist()
	{
		return cod_ist;
	}

	public void setCod_ist(String cod_ist)
	{
		this.cod_ist = cod_ist;
	}

	public String getTipo_ist()
	{
		return tipo_ist;
	}

	public void setTipo_ist(String tipo_ist)
	{
		this.tipo_ist = tipo_ist;
	}

}
