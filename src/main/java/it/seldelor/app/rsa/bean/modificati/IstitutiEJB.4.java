package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends GenericConnectionEJB
{
	private String ver = "12-";

	private ISASRecord insertTipoIstituto(ISASConnection dbc, Hashtable h)
			throws Exception, CariException
	{
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  insertTipoIstituto(private) - H == ").append(h.toString())
				.toString());
		ISASRecord rec = dbc.newRecord("rsa_tipologia_istituto");
		String codIstituto = ISASUtil.getValoreStringa(h, "codice_ist");
		Enumeration e = h.keys();
		while (e.hasMoreElements())
		{
			String chiave = e.nextElement().toString();

			rec.put(chiave, h.get(chiave));
		}

		rec.put("codice_ist_sts11", codIstituto);
		dbc.writeRecord(rec);

		rec = queryKeyTipoIstituto(dbc, h);
		if (rec != null)
		{
			debugMessage(
					new StringBuilder().append("ora devo andare a inserire i posto in istituto ")
							.append(rec.getHashtable().toString()).toString());

			Hashtable rp = conteggiaTotalePosti(dbc, rec.getHashtable());
			if (rp != null)
			{
				rec.put("posti", rp.get("posti"));
				rec.put("posti_disp", rp.get("posti_disp"));
			}
			else
			{
				rec.put("posti", new Integer(0));
				rec.put("posti_disp", new Integer(0));
			}
		}

		return rec;
	}

	private ISASRecord queryKeyTipoIstituto(ISASConnection dbc, Hashtable h) throws Exception
	{
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - H == ").append(h.toString())
				.toString());
		String codice_ist = "";
		String tipoist = "";
		String org1 = "";
		try
		{
			codice_ist = h.get("codice_ist").toString();
			tipoist = h.get("tipoist").toString();
			org1 = h.get("org_mod").toString();
		}
		catch (Exception e)
		{
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - manca chiave primaria")
							.append(e).toString());

			throw e;
		}

		try
		{
			String select = new StringBuilder().append(" SELECT ti.* FROM rsa_tipologia_istituto ti  WHERE  ti.codice_ist = '")
					.append(ServerUtility.duplicateChar(codice_ist, "'")).append("' AND ").append(" ti.tipoist = '")
					.append(ServerUtility.duplicateChar(tipoist, "'")).append("' AND ")
					.append(" ti.org_mod = '").append(ServerUtility.duplicateChar(org1, "'")).append("' ").toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - select= ").append(select)
							.toString());

			ISASRecord rec = dbc.readRecord(select);
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) -  LETTO rec=").append(rec)
							.toString());

			return rec;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) ERRORE:  ").append(e)
							.toString());
			throw e;
		}
	}

	public ISASRecord queryKeyTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		String punto = new StringBuilder().append(this.ver).append("queryKeyTariffe ").toString();
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe() -- H == ").append(h.toString()).toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);

			myselect = new StringBuilder().append("SELECT * FROM rsa_tariffe WHERE tar_codist = '")
					.append(ServerUtility.duplicateChar(h.get("tar_codist").toString(), "'")).append("' AND ").append("tar_codice = '")
					.append(ServerUtility.duplicateChar(h.get("tar_codice").toString(), "'")).append("' AND ").append(" tar_datini = ")
					.append(formatDate(dbc, (String)h.get("tar_datini"))).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe() -  ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String tipo_tar = dbr.get("tar_codice").toString();
				recuperaDatiTipoTariffa(dbc, dbr, tipo_tar);
				dbr.put("tipoist_desc", ISASUtil.getValoreStringa(h, "tipoist_desc"));
			}
			dbc.close();
			super.close(dbc);
			done = true;
			LOG.trace(
					new StringBuilder().append(punto).append(" dati che invio>>")
							.append(dbr != null ? new StringBuilder().append(dbr.getHashtable()).toString() : " no dati ")
							.toString());
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
		}
		finally
		{
			if (!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e)
				{
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
				}
		}
	}

	private void recuperaDatiTipoTariffa(ISASConnection dbc, ISASRecord dbr, String tipo_tar)
			throws Exception, ISASMisuseException
	{
		String punto = new StringBuilder().append(this.ver).append("recuperaDatiTipoTariffa ").toString();

		LOG.debug(new StringBuilder().append(punto).append(" recupero dati tipo tariffe ").toString());
		String query = new StringBuilder().append("select * from rsa_tipo_tariffa where tar_codice = '")
				.append(ServerUtility.duplicateChar(tipo_tar, "'")).append("' ").toString();
		LOG.trace(new StringBuilder().append(punto).append(" query> ").append(query).toString());
		ISASRecord dbrRsaTipoTariffa = dbc.readRecord(query);
		String descr = "";
		String tarSanSoc = "";
		if (dbrRsaTipoTariffa != null)
		{
			descr = ISASUtil.getValoreStringa(dbrRsaTipoTariffa, "tar_descri");
			tarSanSoc = ISASUtil.getValoreStringa(dbrRsaTipoTariffa, "tar_sansoc");
		}
		dbr.put("tar_sansoc", tarSanSoc);
		dbr.put("tar_descri", descr);
	}

	public ISASRecord queryKeyEnti(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti() -- H == ").append(h.toString()).toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);

			myselect = new StringBuilder().append("SELECT * FROM rv_rsa_ist_eg WHERE codice_ist = '")
					.append(ServerUtility.duplicateChar(h.get("codice_ist").toString(), "'")).append("' AND ").append("id_ente_gestore = '")
					.append(ServerUtility.duplicateChar(h.get("id_ente_gestore").toString(), "'")).append("' AND ").append(" data_inizio = ")
					.append(formatDate(dbc, (String)h.get("data_inizio"))).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti() -  ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String ente = dbr.get("id_ente_gestore").toString();
				String desc_ente = ISASUtil.getDecode(dbc, "rv_rsa_eg", "id_ente_gestore", ente, "desc_ente");
				dbr.put("desc_ente", desc_ente);
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
		}
		finally
		{
			if (!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e)
				{
					LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
				}
		}
	}

	public ISASRecord query_decodificaTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  query_decodificaTariffe() -- H == ").append(h.toString())
				.toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);
			String data_ini = null;
			if ((h.containsKey("tar_datini")) && (!h.get("tar_datini").equals("")))
				data_ini = h.get("tar_datini").toString();
			myselect = new StringBuilder().append("Select t.*, tt.* from rsa_tariffe t, rsa_tipo_tariffa tt where ")
					.append("t.tar_codist='").append(ServerUtility.duplicateChar(String.valueOf(h.get("tar_codist")), "'")).append("'").toString();

			if ((h.containsKey("tar_codice")) && (h.get("tar_codice") != null) && (!h.get("tar_codice").toString().equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND  t.tar_codice='")
						.append(ServerUtility.duplicateChar((String)h.get("tar_codice"), "'")).append("'").toString();

			if ((data_ini != null) && (!data_ini.equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND t.tar_datini=")
						.append(formatDate(dbc, data_ini)).toString();
			else {
			myselect = new StringBuilder().append(myselect)
					.append(" AND t.tar_datini IN (SELECT MAX(tar_datini) tar_datini FROM rsa_tariffe t2 ")
					.append("WHERE ").append(" t2.tar_codist='").append(ServerUtility.duplicateChar(String.valueOf(h.get("tar_codist")), "'")).append("'")
					.append(" and t2.tar_codice=t.tar_codice").toString();

			if ((h.containsKey("tar_codice")) && (h.get("tar_codice") != null) && (!h.get("tar_codice").toString().equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND  tar_codice='")
						.append(ServerUtility.duplicateChar((String)h.get("tar_codice"), "'")).append("'").toString();

			myselect = new StringBuilder().append(myselect).append(")").toString();
			}

			myselect = new StringBuilder().append(myselect).append(" AND tt.tar_codice = t.tar_codice ").toString();
			String scr = "";
			if ((h.containsKey("tar_sansoc")) && (!h.get("tar_sansoc").toString().equals(""))) {
				scr = h.get("tar_sansoc").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_sansoc = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("cod_tipo_assistito")) && (!h.get("cod_tipo_assistito").toString().equals(""))) {
				scr = h.get("cod_tipo_assistito").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.cod_tipo_assistito = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_org_mod")) && (!h.get("tar_org_mod").toString().equals("")) && (!h.get("tar_org_mod").toString().equals("!!!"))) {
				scr = h.get("tar_org_mod").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_org_mod = '").append(scr).append("' ").toString();
			}

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  query_decodificaTariffe() :").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				String istituto = dbr.get("tar_codist").toString();
				String descr = ISASUtil.getDecode(dbc, "istituti", "ist_codice", istituto, "st_nome");
				dbr.put("st_nome", descr);
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e)
							.toString());

			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e).toString());
		}
		finally {
			if (!done)
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e) {
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e)
									.toString());
				}
		}
	}

	public Vector queryPaginateTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryPaginateTariffe() -- H == ").append(h.toString())
						.toString());

		boolean done = false;
		String scr = null;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from rsa_tariffe t, rsa_tipo_tariffa tt, istituti i WHERE   t.tar_codice = tt.tar_codice AND i.ist_codice = t.tar_codist ";

			if ((h.containsKey("tipo_gest_ist")) && (!h.get("tipo_gest_ist").toString().equals(""))) {
				scr = h.get("tipo_gest_ist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND i.st_tipoges = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_codist")) && (!h.get("tar_codist").toString().equals(""))) {
				scr = h.get("tar_codist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND t.tar_codist = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_sansoc")) && (!h.get("tar_sansoc").toString().equals(""))) {
				scr = h.get("tar_sansoc").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_sansoc = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("cod_tipo_assistito")) && (!h.get("cod_tipo_assistito").toString().equals(""))) {
				scr = h.get("cod_tipo_assistito").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.cod_tipo_assistito = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("org_mod")) && (!h.get("org_mod").toString().equals("")) && (!h.get("org_mod").toString().equals("!!!"))) {
				scr = h.get("org_mod").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_org_mod = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_tipoist")) && (!h.get("tar_tipoist").toString().equals("")) && (!h.get("tar_tipoist").toString().equals("!"))) {
				scr = h.get("tar_tipoist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_tipoist = '").append(scr).append("' ").toString();
			}
			myselect = new StringBuilder().append(myselect).append(" ORDER BY t.tar_datini DESC, t.tar_codice").toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryPaginateTariffe() : ").append(myselect).toString());

			dbcur = dbc.startCursor(myselect);
			int start = Integer.parseInt((String)h.get("start"));
			int stop = Integer.parseInt((String)h.get("stop"));

			Vector vdbr = dbcur.paginate(start, stop);
			if ((vdbr != null) && (vdbr.size() > 0)) {
				for (int i = 0; i < vdbr.size() - 1; i++) {
					ISASRecord dbr = (ISASRecord)vdbr.elementAt(i);
					String codice_istituto = dbr.get("tar_codist").toString();
					dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", codice_istituto, "st_nome"));
				}
			}

			if (dbcur != null)
				dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return vdbr;
		} catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e).toString());
		} finally {
			if (!done)
				try {
					if (dbcur != null)
						dbcur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e)
									.toString());
				}
		}
	}

	private ISASRecord queryKeyTariffe(ISASConnection dbc, Hashtable h, boolean join)
			throws Exception
	{
		String codice = null;
		String istituto = null;
		String data = null;
		try
		{
			codice = h.get("tar_codice").toString();
			istituto = h.get("tar_codist").toString();
			data = h.get("tar_datini").toString();
		}
		catch (Exception e)
		{
			System.out.println(new StringBuilder()
					.append("9-IstitutiEJB_3  ERRORE queryKeyTariffe(private)  - manca chiave primaria - ").append(e)
					.toString());

			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyTariffe(private) : manca la chiave primaria");
		}
		try
		{
			String myselect = "";
			istituto = ServerUtility.duplicateChar(istituto, "'");
			codice = ServerUtility.duplicateChar(codice, "'");
			if (!join)
				myselect = new StringBuilder().append("SELECT t.* FROM rsa_tariffe t WHERE ")
						.append(" t.tar_codist = '").append(istituto).append("' AND ")
						.append(" t.tar_codice = '").append(codice).append("' AND ").append(" t.tar_datini = ")
						.append(formatDate(dbc, data)).toString();
			else
				myselect = new StringBuilder()
						.append("SELECT t.*, tt.* FROM rsa_tariffe t, rsa_tipo_tariffa tt WHERE ")
						.append(" t.tar_codice = tt.tar_codice AND ").append(" t.tar_codist = '").append(istituto)
						.append("' AND ").append(" t.tar_codice = '").append(codice).append("' AND ")
						.append(" t.tar_datini = ").append(formatDate(dbc, data)).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe(private) -- ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);

			return dbr;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe(private) ").append(e).toString());

			throw e;
		}
	}

	private ISASRecord queryKeyEnti(ISASConnection dbc, Hashtable h, boolean join)
			throws Exception
	{
		String codice = null;
		String data = null;
		String id_ente_gestore = null;
		try
		{
			codice = h.get("codice_ist").toString();
			id_ente_gestore = h.get("id_ente_gestore").toString();
			data = h.get("data_inizio").toString();
		}
		catch (Exception e)
		{
			System.out.println(new StringBuilder()
					.append("9-IstitutiEJB_3  ERRORE queryKeyEnti(private)  - manca chiave primaria - ").append(e)
					.toString());

			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyEnti(private) : manca la chiave primaria");
		}
		try
		{
			String myselect = "";

			myselect = new StringBuilder().append("SELECT * FROM rv_rsa_ist_eg WHERE ")
					.append(" codice_ist = '").append(ServerUtility.duplicateChar(codice, "'")).append("' ")
					.append(" AND id_ente_gestore = '").append(ServerUtility.duplicateChar(id_ente_gestore, "'")).append("' ").toString();

			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String ente = dbr.get("id_ente_gestore").toString();
				String desc_ente = ISASUtil.getDecode(dbc, "rv_rsa_eg", "id_ente_gestore", ente, "desc_ente");
				dbr.put("desc_ente", desc_ente);
			}
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti(private1) -- ").append(myselect).toString());
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti(private) ").append(e).toString());

			throw e;
		}
	}
}
