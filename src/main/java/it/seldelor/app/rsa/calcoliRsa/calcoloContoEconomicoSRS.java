package it.seldelor.app.rsa.calcoliRsa;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.gestconti.rec_eco_mov;
import it.pisa.seldelor.sinssnt.gestconti.routine_movconti;
import it.pisa.seldelor.util.BigDecimalCalculator;
import it.pisa.seldelor.util.ServerUtility;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class calcoloContoEconomicoSRS {
	private static String nomeEJB = "calcoloContoEconomicoRSA "; // mettere il
																	// nome
	// della classe
	// SENZA
	// .class
	private routine_presenze pres = new routine_presenze();
	/**
	 * Every sum and product in this class goes through this calculator rather than plain double
	 * arithmetic.
	 */
	private BigDecimalCalculator calc = new BigDecimalCalculator(4, 6);
	private routine_movconti movcc = new routine_movconti();
	// logger Apache
	private final Log LOG = LogFactory.getLog(this.getClass());

	// per le ammissioni e moviemnti
	public String AggiornaContoEconomicoImpegni(ISASConnection dbc,
			Object dbrTar, double importoBase, String tipoImporto,
			String dataInizio, String dataFine, String ccosto, String conto)
			throws Exception {
		String messaggio = "";
		Hashtable hTar = new Hashtable();

		// questo if e' perche' a volte mi viene passato un ISASRecord e altre
		// una hashtable
		if (dbrTar instanceof ISASRecord) {
			hTar = ((ISASRecord) dbrTar).getHashtable();
		} else {
			hTar = (Hashtable) dbrTar;
		}

		Hashtable hGiorni = pres.getGiorniDaPianoXAnno(dbc, hTar.get(
				"n_cartella").toString(), hTar.get("n_ricovero").toString(),
				dataInizio, dataFine);

		LOG.debug(">>$$ *****************hGiorni-->" + hGiorni.toString());

		LOG.debug(">>$$ ---------> AggiornaContoEconomicoImpegni\n importo-->"
				+ importoBase + " centrocosto=" + ccosto + " conto=" + conto
				+ " dataInizio=" + dataInizio + " dataFine=" + dataFine);

		// The order of years comes from Hashtable key enumeration, so years are not handled in
		// chronological order.
		Enumeration anni = hGiorni.keys();
		double importo = 0;
		boolean nuovo = false;
		while (anni.hasMoreElements()) {
			String anno = anni.nextElement() + "";
			int giorni = Integer.parseInt(hGiorni.get(anno) + "");
			ISASRecord dbr = getContoEconom(dbc, conto, anno, ccosto);
			// questo succede quando viene cambiata il budget per questo centro
			// di costo nella sezione parametri o viene aperto un nuovo anno
			if (dbr == null) {
				nuovo = true;
				dbr = insertContoEconomico(dbc, conto, anno, ccosto);
				if (dbr == null) {
					messaggio = messaggio
							+ " NON ESISTE Conto economico su cui fare i calcoli anno :"
							+ anno + "\n";
					// An early return stops the whole loop, so years that have not been processed
					// yet are left unchanged, while years already handled stay written.
					return messaggio;
				} else {
					messaggio = messaggio
							+ " E'stato creato un nuovo conto economico: ["
							+ conto + "] con budget 0 per l'anno :" + anno
							+ "\n";
				}
			}

			// The amount for each year is days in that year times the base amount. For example, 31
			// days at 45.5 gives 1410.5.
			importo = calc.multiply(giorni, importoBase);

			LOG.info(nomeEJB + ".AggiornaContoEconomicoImpegni >>$$ AGGIORNO IMPORTO----> giorni="
							+ giorni + " * importobase=" + importoBase + "  =" + importo);
			AggiornoImporto(dbc, hTar, dbr, importo, tipoImporto);

			// The budget check is skipped for a year that was just created. That record's fields
			// were all set to 0 and it has no real budget to compare against.
			if (!nuovo) {
				// controllo solo che l'impegnato non vada oltre al budget:
				// per ora metto solo il messaggio
				double budget = ((Double) dbr.get("eco_previs")).doubleValue();
				double impreale = ((Double) dbr.get("eco_impreale"))
						.doubleValue();
				double imppresu = ((Double) dbr.get("eco_imppresu"))
						.doubleValue();
				double somma = calc.sum(impreale, imppresu);
				if (somma > budget) {
					messaggio = messaggio + " Per l'anno: " + anno
							+ " l'importo impegnato sul conto [" + conto
							+ "] supera il budget \n";
				}
			}
			// These are reset so the next year starts without the previous year's "new" flag,
			// which would otherwise skip its budget check.
			importo = 0;
			dbr = null;
			nuovo = false;
		}
		return messaggio;
	}

	// .....per le liquidazioni...
	public String AggiornaContoEconomicoLiquidaz(ISASConnection dbc,
			double importoNuovo, String ccosto, String conto, String anno,
			String progr, String cartella, String istituto, String data,
			String n_ricovero) throws Exception {
		return AggiornaContoEconomico(dbc, importoNuovo, "U", ccosto, conto,
				anno, progr, cartella, istituto, data, n_ricovero);
	}

	private String AggiornaContoEconomico(ISASConnection dbc,
			double importoNuovo, String tipoImporto, String ccosto,
			String conto, String anno, String progr, String cartella,
			String istituto, String data, String n_ricovero) throws Exception {
		LOG.debug(">>$$ call AggiornaContoEconomico per liquidazioni");
		String messaggio = "";
		String sel = "SELECT  * FROM rsa_economici WHERE eco_anno = '" + quote(anno)
				+ "' AND " + " eco_codice = '" + quote(conto)
				+ "' AND eco_centrocosto = '" + quote(ccosto) + "' ";

		ISASRecord r = dbc.readRecord(sel);
		
		LOG.debug(">>$$ AggiornaContoEconomico:" + sel);

		if (r != null) {
			// AGGIORNO IL CONTO ECONOMICO
			messaggio = AggiornoImporto(dbc, r, importoNuovo, tipoImporto,
					progr, cartella, istituto, data, n_ricovero);

		} else {
			messaggio = " CONTO DA AGGIORNARE NON TROVATO ";
		}

		return messaggio;
	}

	// per le ammissioni e moviemnti
	// questa routine e' come AggiornaContoEconomicoImpegni solo che non aggiorna
	// il conto economico ma solo l'ht che al termine verra' scritta sul Db
	// solamente nel caso in cui viene data conferma alla delibera
	// (ADAMAdelibera eseguibile)
	// se aggiornoConto e' true vuol dire che sta eseguendo la simulazione e
	// quindi va a fare i calcoli e li aggiunge per l'anno corretto sul record
	// del conto economico altrimenti lascia il record del conto economico a
	// quello che aveva all'inizio e fa vedere i numeri sull'ht
	public String calcoloImpegnatoContoEconomicoImpegni(ISASConnection dbc,
			Object dbrTar, double importoBase, String tipoImporto,
			String dataInizio, String dataFine, String ccosto, String conto,
			boolean aggiornoConto) throws Exception {
		LOG.debug(">>$$ call calcoloImpegnatoContoEconomico");
		String messaggio = "";
		Hashtable hTar = new Hashtable();

		// questo if e' perche' a volte mi viene passato un ISASRecord e altre
		// una hashtable
		if (dbrTar instanceof ISASRecord) {
			hTar = ((ISASRecord) dbrTar).getHashtable();
		} else {
			hTar = (Hashtable) dbrTar;
		}

		Hashtable hGiorni = pres.getGiorniDaPianoXAnno(dbc, hTar.get(
				"n_cartella").toString(), hTar.get("n_ricovero").toString(),
				dataInizio, dataFine);

		LOG.debug(">>$$ *****************hGiorni-->" + hGiorni.toString());

		LOG.debug(">>$$ ---------> calcoloImpegnatoContoEconomicoImpegni\n importo-->"
					+ importoBase
					+ " centrocosto="
					+ ccosto
					+ " conto="
					+ conto
					+ " dataInizio=" + dataInizio + " dataFine=" + dataFine);

		Enumeration anni = hGiorni.keys();
		double importo = 0;
		while (anni.hasMoreElements()) {
			String anno = anni.nextElement() + "";
			int giorni = Integer.parseInt(hGiorni.get(anno) + "");
			importo = calc.multiply(giorni, importoBase);
			// The computed amount is stored on the caller's object under a key for each year,
			// importo_calcolato_<year>. A Hashtable passed in is changed in place.
			if (dbrTar instanceof Hashtable) {
				((Hashtable) dbrTar).put("importo_calcolato_" + anno, new Double(importo));
			} else if (dbrTar instanceof ISASRecord) {
				((ISASRecord) dbrTar).put("importo_calcolato_" + anno, new Double(importo));
			}	

			if (aggiornoConto) {			
				LOG.info(nomeEJB + ">>$$ calcoloImpegnatoContoEconomicoImpegni SIMULAZIONE AGGIORNO IMPORTO----> giorni="
								+ giorni + " * importobase=" + importoBase + "  =" + importo);
                
				ISASRecord dbr = getContoEconom(dbc, conto, anno, ccosto);
				// Simulation only changes the record in memory. A missing year is skipped silently
				// instead of being created.
				if (dbr != null)
					SimulaAggiornoImporto(dbc, dbr, importo, tipoImporto);

				importo = 0;
				dbr = null;
			}
		}

		return messaggio;
	}

	// ATTENZIONE METTE SOLO GLI INSERISCE IL CONTROBUDGET= A 0 NON GESTISCE
	// NESSUN INPEGNO E NESSUNA LIQUIDAZIONE SU ACCONTO CONTO ECONOMICO PERCHE
	// ANCORA NON STATA NECESSARIA
	// quando calcola le ammissioni o i movimenti trova un conto economico su
	// cui impegnare mas essuno sui prossimi anni
	// va a vedere quali attingimenti ci sono sull'ultimo anno e inserisce il
	// controbudget a 0 per il nuovo anno e poi riparte col calcolo
	private ISASRecord insertContoEconomico(ISASConnection dbc, String conto,
			String anno, String ccosto) throws Exception {
		ISASRecord dbr = null;
		String select = "SELECT max(eco_anno) anno FROM rsa_economici WHERE  eco_centrocosto='"
				+ quote(ccosto) + "'" + " AND eco_codice='" + quote(conto) + "'";
		ISASRecord dbrSuss = dbc.readRecord(select);
		if (dbrSuss != null && dbrSuss.get("anno") != null) {
			// vado a prendere i dati per rsa_contributi che devono essere
			// pari all'ultimo anno
			String mysel = " select * from rsa_contributi where eco_anno='"
					+ quote(dbrSuss.get("anno")) + "'" + " and eco_centrocosto='"
					+ quote(ccosto) + "'" + " AND eco_codice='" + quote(conto) + "'";

			ISASCursor dbcur = dbc.startCursor(mysel);
			if (dbcur != null) {
				Vector v = dbcur.getAllRecord();
				if (v != null && v.size() > 0) {
					for (int i = 0; i < v.size(); i++) {
						// prendo i dati sul DB per l'ultimo anno memorizzato in
						// rsa_contributi
						ISASRecord r = (ISASRecord) v.get(i);

						if (r != null) {
							ISASRecord dbrCont = dbc
									.newRecord("rsa_contributi");
							Hashtable ht = r.getHashtable();
							Enumeration en = ht.keys();
							while (en.hasMoreElements()) {
								String key = (String) en.nextElement();
								dbrCont.put(key, ht.get(key));
							}
							// Every copied field is kept except the year, which is overwritten so
							// the new rows belong to the year being created.
							dbrCont.put("eco_anno", anno); // metto su questo
															// l'anno che
															// inserisco
															// successivamente
															// in rsa_economici
							dbc.writeRecord(dbrCont);
						}
					}
				}

				dbr = dbc.newRecord("rsa_economici");

				dbr.put("eco_anno", anno);
				dbr.put("eco_codice", conto);
				dbr.put("eco_centrocosto", ccosto);

				// PRENDO L'ULTIMO ANNO PER VEDERE SE POSSO PRENDERE ALTRI DATI
				// CHE MI SERVONO
				ISASRecord ce = getContoEconom(dbc, conto,
						dbrSuss.get("anno").toString(), ccosto);
				if (ce != null) {
					if (ce.get("eco_descri") != null) {
						dbr.put("eco_descri", "*** " + ce.get("eco_descri")
								+ " ***");
					} else
						dbr.put("eco_descri", "*** INSERITO AUTOMATICAMENTE ***");
					if (ce.get("eco_dareavere") != null)
						dbr.put("eco_dareavere", ce.get("eco_dareavere"));
					if (ce.get("eco_socsan") != null)
						dbr.put("eco_socsan", ce.get("eco_socsan"));

				}
				dbr.put("eco_previs", new Double(0));
				dbr.put("eco_utiliz", new Double(0));
				dbr.put("eco_impreale", new Double(0));
				dbr.put("eco_imppresu", new Double(0));

				// INSERISCO IL MOVIMENTO E IL PROGRESSIVO
				rec_eco_mov rec = movcc.setRecMov(dbc, dbr);
				movcc.setImportoBudget(dbc, "0", rec);
				movcc.movImpegno(dbc, "1");
				movcc.tipoConto(dbc, "R");
				movcc.insertMovimento(dbc, rec);

				rec_eco_mov rec1 = movcc.setRecMov(dbc, dbr);
				movcc.setImportoLiquidato(dbc, "0", rec1);
				movcc.movImpegno(dbc, "1");
				movcc.tipoConto(dbc, "R");
				movcc.insertMovimento(dbc, rec1);

				rec_eco_mov rec2 = movcc.setRecMov(dbc, dbr);
				movcc.tipoConto(dbc, "R");
				movcc.setImportoImpegnoReale(dbc, "0", rec2);
				movcc.insertMovimento(dbc, rec2);

				rec_eco_mov rec3 = movcc.setRecMov(dbc, dbr);
				movcc.tipoConto(dbc, "R");
				movcc.setImportoImpegnoFitt(dbc, "0", rec3);
				movcc.insertMovimento(dbc, rec3);
				// The rsa_economici record is written only after the movements are inserted, and
				// all of them are built from the same dbr.
				dbc.writeRecord(dbr);

				// AGGIORNO LA TABELLA RSA_ECOIMPEGNI
				ServerUtility su = new ServerUtility();
				dbr = dbc.newRecord("rsa_ecoimpegni");
				dbr.put("imp_anno", anno);
				dbr.put("imp_codice", conto);
				dbr.put("imp_comune", ccosto);
				dbr.put("imp_progr", new Integer(1));
				dbr.put("imp_data", su.getTodayDate("yyyy-MM-dd"));
				dbr.put("imp_descr", "****INSERITO AUTOMATICAMENTE***");
				dbr.put("imp_budget", new Double(0));
				dbr.put("imp_liquidato", new Double(0));
				dbc.writeRecord(dbr);

			}
			if (dbcur != null)
				dbcur.close();
		}

		// Read again from the database, so the caller gets the stored row and gets null if it was
		// not written.
		ISASRecord dbrN = getContoEconom(dbc, conto, anno, ccosto);

		return dbrN;
	}

	private ISASRecord getContoEconom(ISASConnection dbc, String conto,
			String anno, String ccosto) throws Exception {
		ISASRecord dbr = null;
		String select = "SELECT * FROM rsa_economici WHERE  eco_centrocosto='"
				+ quote(ccosto) + "'" + " AND eco_anno='" + quote(anno) + "'"
				+ " AND eco_codice='" + quote(conto) + "'";

		LOG.debug(">>$$ >>>> calcoloContoEconomicoRSA.getContoEconom()-->"
				+ select);
		dbr = dbc.readRecord(select);

		return dbr;
	}

	/**
	 * Doubles single quotes so that values can sit inside the '...' literals of the built SQL. A
	 * null value becomes the text "null".
	 */
	private static String quote(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	// SE AGGIORNO IL CONTO ECONOMICO IN QUESTA MODALITA' VUOL DIRE CHE LO STO
	// CALCOLANDO SOLO A LIVELLO DI CONTROLLO SE CE NE STA ABBASTANZA PER
	// ESEMPIO E NON VOGLIO INSERIRE NULLA PERCHE ALLA FINE DEVONO CONFERMARE LA
	// DELIBERA
	private void SimulaAggiornoImporto(ISASConnection dbc, ISASRecord dbr,
			double importo, String tipoImporto) throws Exception {
		String campoImporto = "eco_imppresu";
		if (tipoImporto.equals("L")) {
			campoImporto = "eco_impreale"; // permettendo di intaccare pure il
											// budget
		} else if (tipoImporto.equals("U")) {
			campoImporto = "eco_utiliz"; // permettendo di intaccare pure il
			// budget
		}
		LOG.debug(">>SimulaAggiornoImporto $$  campoImporto che aggiorno "
				+ campoImporto);

		double importoVecchio = 0;
		try {
			// A null field becomes the text "null", which fails to parse, so the old amount counts
			// as 0.
			importoVecchio = Double.parseDouble(dbr.get(campoImporto) + "");
		} catch (Exception er) {
			System.out.println("Errore nel reperimento dell'importo " + er);
		}
		LOG.debug(">>$$  IMPORTO VECCHIO:" + importoVecchio);
		importo = calc.sum(importoVecchio, importo);

		LOG.debug(">>$$  NUOVOIMPORTO-->" + importo);

		dbr.put(campoImporto, new Double(importo));

	}

	/**
	 * Adds the amount to the field chosen by tipoImporto and always writes the record. Movements
	 * are inserted only for types other than "U", and they are built from hTar, not from dbr.
	 */
	private void AggiornoImporto(ISASConnection dbc, Hashtable hTar,
			ISASRecord dbr, double importo, String tipoImporto) throws Exception {
		double importo_storno = 0;
		String campoImporto = "eco_imppresu";
		if (tipoImporto.equals("L")) {
			campoImporto = "eco_impreale"; // permettendo di intaccare pure il
											// budget
		} else if (tipoImporto.equals("U")) {
			campoImporto = "eco_utiliz";
		}
		LOG.info(nomeEJB+">>$$  AggiornoImporto campoImporto che aggiorno " + campoImporto);

		double importoVecchio = 0;
		try {
			importoVecchio = Double.parseDouble(dbr.get(campoImporto) + "");
		} catch (Exception er) {
			System.out.println("Errore nel reperimento dell'importo " + er);
		}
		LOG.info(nomeEJB+">>$$ AggiornoImporto  IMPORTO VECCHIO:" + importoVecchio);
        // The movement records only the increment, not the new running total.
        importo_storno = importo;
		importo = calc.sum(importoVecchio, importo);

		LOG.info(nomeEJB+">>$$ AggiornoImporto NUOVOIMPORTO-->" + importo);

		dbr.put(campoImporto, new Double(importo));
		LOG.debug("  AggiornoImporto DBR CHE VADO A SCRIVERE == "
				+ dbr.getHashtable().toString());
		if (!tipoImporto.equals("U")) {
			rec_eco_mov rec = movcc.setRecMov(dbc, hTar);

			if (tipoImporto.equals("I"))
				movcc.setImportoImpegnoFitt(dbc, importo_storno + "", rec);
			else if (tipoImporto.equals("L"))
				movcc.setImportoImpegnoReale(dbc, importo_storno + "", rec);

			movcc.movConto(dbc, dbr);
			movcc.tipoConto(dbc, "R");
			movcc.insertMovimento(dbc, rec);
			LOG.info(nomeEJB + "AggiornoImporto inserito movimento");

		}
		dbc.writeRecord(dbr); // aggiorno il record del conto economico
	}

	/**
	 * Like the version above, but the ward and patient fields are set on dbr so the movement can
	 * be built from the conto record. For "U", the liquidation is also assigned to an
	 * rsa_ecoimpegni row after the record is written.
	 */
	private String AggiornoImporto(ISASConnection dbc, ISASRecord dbr,
			double importo, String tipoImporto, String progr, String cartella,
			String istituto, String data, String n_ricovero) throws Exception {
		String messaggio = "";
		double importo_daliq = 0;
		String campoImporto = "eco_imppresu";
		if (tipoImporto.equals("L")) {
			campoImporto = "eco_impreale"; // permettendo di intaccare pure il
											// budget
		} else if (tipoImporto.equals("U")) {
			campoImporto = "eco_utiliz";
		}
		LOG.info(nomeEJB+">>$$  campoImporto che aggiorno " + campoImporto);

		double importoVecchio = 0;
		try {
			importoVecchio = Double.parseDouble(dbr.get(campoImporto) + "");
		} catch (Exception er) {
			System.out.println("Errore nel reperimento dell'importo " + er);
		}
		LOG.info(nomeEJB+">>$$  IMPORTO VECCHIO:" + importoVecchio);
		importo_daliq = importo;
		importo = calc.sum(importoVecchio, importo);

		LOG.info(nomeEJB+">>$$  NUOVOIMPORTO-->" + importo);

		dbr.put(campoImporto, new Double(importo));
		if (!tipoImporto.equals("U")) {
			dbr.put("n_cartella", cartella);
			dbr.put("ric_codist", istituto);
			dbr.put("ric_datric", data);
			dbr.put("n_ricovero", n_ricovero);
			// The movement builder reads eco_comune, which has the same value as the cost centre.
			dbr.put("eco_comune", dbr.get("eco_centrocosto") + "");
			
			rec_eco_mov rec = movcc.setRecMov(dbc, dbr);

			if (tipoImporto.equals("I"))
				movcc.setImportoImpegnoFitt(dbc, importo_daliq + "", rec);
			else if (tipoImporto.equals("L"))
				movcc.setImportoImpegnoReale(dbc, importo_daliq + "", rec);
			movcc.movConto(dbc, dbr);
			movcc.tipoConto(dbc, "R");
			movcc.insertMovimento(dbc, rec);
			LOG.info(nomeEJB+"inserito movimento in AggiornoImporto");

		}

		dbc.writeRecord(dbr); // aggiorno il record del conto economico

		if (tipoImporto.equals("U"))
			messaggio = AggiornoTabellaImpegni(dbc, dbr, importo_daliq, progr,
					cartella, istituto, data, n_ricovero);
		return messaggio;
	}

	/**
	 * Liquidates the amount on the first rsa_ecoimpegni row, in cursor order, whose budget still
	 * covers liquidato plus the amount. If none covers it but rows exist, it is still written on
	 * the last row read and the message is returned, so the caller can decide to roll back. If
	 * there are no rows, nothing is written and the message stays empty.
	 */
	private String AggiornoTabellaImpegni(ISASConnection dbc, ISASRecord dbr,
			double importo, String progr, String cartella, String istituto,
			String data, String n_ricovero) throws Exception {
		boolean trovatoBudget = false;
		String messaggio = "";
		String selImp = "SELECT * FROM rsa_ecoimpegni WHERE imp_anno='"
				+ quote(dbr.get("eco_anno")) + "' AND imp_codice='"
				+ quote(dbr.get("eco_codice")) + "' AND imp_comune='"
				+ quote(dbr.get("eco_centrocosto")) + "'";
		ISASCursor dbcur = dbc.startCursor(selImp);
		
		LOG.debug(">>$$  AggiornoTabellaImpegni-->select: " + selImp);

		int size = dbcur.getDimension();
		int progressivo = 0;
		double totale = 0;
		while (dbcur.next()) {
			ISASRecord dbrImp = dbcur.getRecord();
			
			LOG.debug(">>$$  record su co_ecoimpegni-->"
					+ dbrImp.getHashtable().toString());

			double budget = 0;
			double liquidato = 0;
			// totale is reset for each row but is read again after the loop, so after the loop it
			// holds the last row's sum.
			totale = 0;
			progressivo = ((Integer) dbrImp.get("imp_progr")).intValue();
			if (dbrImp.get("imp_budget") != null)
				budget = ((Double) dbrImp.get("imp_budget")).doubleValue();

			LOG.debug(">>$$  BUDGET-->" + budget);

			if (dbrImp.get("imp_liquidato") != null)
				liquidato = ((Double) dbrImp.get("imp_liquidato"))
						.doubleValue();

			LOG.debug(">>$$  LIQUIDATO-->" + liquidato);

			totale = calc.sum(liquidato, importo);

			LOG.debug(">>$$  TOTALE-->" + totale);

			// Uses >= so that an amount that exactly fills the remaining budget still fits. With
			// budget 100, liquidato 80 and importo 20, the difference is 0 and the row is taken.
			if ((calc.subtract(budget, totale) >= 0)) {
				// trovatoBudget e' per vedere non solo se ha trovato un record
				// ma anche se liquida e non supera il budget puo' accadere
				// infatti che prende un record ma che non va a liquidare perche
				// ha superato il budget
				selImp += " AND imp_progr=" + progressivo;
				ISASRecord dbrScrivi = dbc.readRecord(selImp);
	            
				dbrScrivi.put("imp_liquidato",
						new Double(totale));
				
				LOG.debug(">>$$  DBRIMP che scrivo-->"
						+ dbrScrivi.getHashtable().toString());
				
				dbrScrivi.put("eco_comune", dbr.get("eco_centrocosto") + "");
				dbrScrivi.put("n_cartella",cartella);
				dbrScrivi.put("n_ricovero",n_ricovero);
				dbrScrivi.put("ric_codist", istituto);
				dbrScrivi.put("ric_datric", data);
				
				
				rec_eco_mov rec = movcc.setRecMov(dbc, dbrScrivi);
				movcc.setImportoLiquidato(dbc, importo + "", rec);
				movcc.movConto(dbc, dbr);
				movcc.tipoConto(dbc, "R");
				movcc.movImpegno(dbc, progressivo + "");
				LOG.info(nomeEJB+"inserisco movimento in AggiornoTabellaImpegni");
				movcc.insertMovimento(dbc, rec);
				
				dbc.writeRecord(dbrScrivi); // aggiorno l'impegno del budget da
											// rsa_ecoimpegni

				if (!progr.equals(""))
					// AGGIORNO rsa_liquidazioni CON imp_progr
					AggiornoLiquidazioni(dbc, progressivo, progr, cartella);

				LOG.debug("SCRITTO ED ESCO");
				trovatoBudget = true;
				break;
			}
		}
		LOG.debug("trovatoBudget[" + trovatoBudget + "]");
		// Here progressivo and totale still hold the values of the last row read, so that row is
		// overrun. With budget 100, liquidato 90 and importo 20, it is left with imp_liquidato
		// 110.
		if (!trovatoBudget && size > 0) {
			LOG.info(nomeEJB+" NON trovatoBudget liquido su ultimo impegno letto poi lato client gestisce il rollback ");
			messaggio = "Non  esiste un impegno di budget valido!\n";
			selImp += " AND imp_progr=" + progressivo;
			ISASRecord dbrScrivi = dbc.readRecord(selImp);
			dbrScrivi.put("imp_liquidato", new Double(totale));
			LOG.debug(">>$$  DBRIMP che scrivo-->"+ dbrScrivi.getHashtable().toString());
			dbrScrivi.put("eco_comune", dbr.get("eco_centrocosto") + "");
			dbrScrivi.put("n_cartella",cartella);
			dbrScrivi.put("ric_codist", istituto);
			dbrScrivi.put("ric_datric", data);

		
			rec_eco_mov rec = movcc.setRecMov(dbc, dbrScrivi);
			movcc.setImportoLiquidato(dbc, importo + "", rec);
			movcc.movConto(dbc, dbr);
			movcc.tipoConto(dbc, "R");
			movcc.movImpegno(dbc, progressivo + "");
			LOG.info(nomeEJB+"inserisco movimento in AggiornoTabellaImpegni");
			movcc.insertMovimento(dbc, rec);
			
			dbc.writeRecord(dbrScrivi); // aggiorno l'impegno del budget da
			// rsa_ecoimpegni

			if (!progr.equals(""))
				// AGGIORNO rsa_liquidazioni CON imp_progr
				AggiornoLiquidazioni(dbc, progressivo, progr, cartella);
		}
		dbcur.close();
		return messaggio;
	}

	private void AggiornoLiquidazioni(ISASConnection dbc, int progressivo,
			String progr, String cartella) throws Exception {
		ServerUtility su = new ServerUtility();
		String sel = "";
		// Both conditions are added through ServerUtility.addWhere. The first matching liquidation
		// gets the rsa_ecoimpegni progressive it was charged to. If no liquidation matches,
		// nothing happens.
		sel = su.addWhere(sel, 1, "liq_progr", 7, progr);
		sel = su.addWhere(sel, 1, "n_cartella", 7, cartella);
		String select = "SELECT * FROM rsa_liquidazioni WHERE " + sel;
		
		LOG.debug("Select di AggiornoLiquidazioni:" + sel);
		
		ISASRecord dbrLiq = dbc.readRecord(select);
		if (dbrLiq != null) {
			dbrLiq.put("liq_impprogr", new Integer(progressivo));
			dbc.writeRecord(dbrLiq);
		}
		// ATTENZIONE DA DECIDERE SE INSERIRE MESSAGGIO DI ERRORE
	}
}
