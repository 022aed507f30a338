/*
 * Builds the printable nursing-needs assessment form for one patient record and returns it as
 * bytes, by filling placeholders in a mergeDocument template. query_report logs in and writes the
 * header through preparaLayout. Only when tp is "1" does it read the sc_inferm row, joined with
 * cartella, through LeggiDati, and it then hands that row to preparaBody. preparaBody writes
 * iniziotab, lets CaricaServizi emit one rigatab row per intervention, and then writes finetab
 * with the checkbox and score substitutions. query_report finishes by appending finale and closing
 * the document. For any other tp the same sections are written with blank marks, giving an empty
 * form to fill in by hand.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SCHEDA DELLA RILEVAZIONE DEL FABBISOGNO ASSISTENZIALE INFERMIERISTICO
 * 
 */
public class FoTestSchedaInfermEJB extends SINSSNTConnectionEJB {
	// classe con servizi normalmente utilizzati
	ISASUtil util = new ISASUtil();
	/**
	 * Row labels for the intervention table. Entry i must describe the field at the same index in
	 * campo_interv and campo_interv_da, because CaricaServizi walks all of them with one index
	 * bounded by campo_interv_da's length. Adding an intervention means inserting an entry at the
	 * same position in every parallel array, campo_titolo included.
	 */
	String[] desc_interv = {
		"rilevazione attraverso test-scale di valutazione (dolore, funzione)",
		" stesura di un piano assistenziale",
		" compilazione cartella infermieristica",
		" prima visita",
		" confronto con l'equipe (MMG e le altre figure)",
		" visita di cordoglio e supporto al lutto",
		" esecuzioni esami ",
		" terapia iniettiva sottocutanea",
		" terapia iniettiva intramuscolare",
		" terapia iniettiva endovenosa",
		" terapia iniettiva sottocutanea in infusione",
		" posizionamento gestione e sostituzione cateterismo venoso periferico",
		" gestione cateterismo venoso centrale ",
		" gestione pompa infusionale",
		" gestione cateteri spinali",
		" gestione drenaggi",
		" medicazioni semplici",
		" medicazioni complesse",
		" bendaggi",
		" bendaggio adesivo ed elastico",
		" toilette lesione ",
		" cura ulcere 1 - 2 grado",
		" cura ulcere 2 - 3 grado",
		" interventi per il controllo del dolore",
		" altre procedure diagnostiche (ECG, telemetria)",
		" cure igieniche a persone allettate",
		" cure igieniche a persone con lesioni cutanee",
		" bagno assistito",
		" gestione tracheotomia",
		" broncoaspirazione ",
		" drenaggio posturale",
		" controllo parametri respiratori",
		" gestione ossigeno-terapia",
		" presenza di ventilazione assistita",
		" gestione alvo (intervento igienico- alimentare)",
		" gestione alvo (clistere irrigazioni)",
		" esplorazione rettale",
		" posizionamento, gestione, sostituzione periodica cateterismo vescicale",
		" valutazione del ristagno vescicale",
		" gestione delle stomie ",
		" gestione delle deviazioni urinarie",
		" verifica parametri nutrizionali",
		" valutazione disfagia",
		" istruzione alla preparazione di diete con consistenza modificata",
		" istruzione alla somministrazione di pasti con posture facilitanti",
		" posizionamento, sostituzione e gestione SNG",
		" gestione PEG",
		" valutazione ristagno gastrico",
		" posizionamento gestione e sostituzione cateterismo venoso periferico e centrale (ai fini nutrizionali o di idratazione )",
		" corretta mobilizzazione e postura",
		" prevenzione di lesioni da decubito",
		" istruzione all'utilizzo ausili per la deambulazione ",
		" valutazione dell'ambiente domestico",
		" interventi su soggetto a rischio di LDD (criterio : indice di Braden <16)",
		" educazione del soggetto e/o caregiver per la gestione delle terapie (pompe, elastomeri, altro)",
		" educazione del soggetto e/o caregiver alla gestione di stomie",
		" educazione del soggetto e/o caregiver alla gestione di una tracheotomia ",
		" educazione alla gestione di enterostomie",
		" educazione del caregiver per la prevenzione di lesioni da decubito",
		" educazione del caregiver alla corretta mobilizzazione e postura",
		" educazione del caregiver al corretto utilizzo di ausili per la mobilizzazione ",
		" educazione al caregiver alle cure igieniche", };

	/**
	 * Record columns that drive the first mark of each row, 62 entries in groups: pianifica
	 * (indices 0-5), supporto (6-24), igiene (25-27), respirazione (28-33), eliminazione (34-40),
	 * alimentazione (41-48), mobilita (49-53) and educazione (54-61).
	 */
	String[] campo_interv = { "scinf_pianifica_01", "scinf_pianifica_02",
		"scinf_pianifica_03", "scinf_pianifica_04", "scinf_pianifica_05",
		"scinf_pianifica_06", "scinf_supporto_01", "scinf_supporto_02",
		"scinf_supporto_03", "scinf_supporto_04", "scinf_supporto_05",
		"scinf_supporto_06", "scinf_supporto_07", "scinf_supporto_08",
		"scinf_supporto_09", "scinf_supporto_10", "scinf_supporto_11",
		"scinf_supporto_12", "scinf_supporto_13", "scinf_supporto_14",
		"scinf_supporto_15", "scinf_supporto_16", "scinf_supporto_17",
		"scinf_supporto_18", "scinf_supporto_19", "scinf_igiene_01",
		"scinf_igiene_02", "scinf_igiene_03", "scinf_respirazione_01",
		"scinf_respirazione_02", "scinf_respirazione_03",
		"scinf_respirazione_04", "scinf_respirazione_05",
		"scinf_respirazione_06", "scinf_eliminazione_01",
		"scinf_eliminazione_02", "scinf_eliminazione_03",
		"scinf_eliminazione_04", "scinf_eliminazione_05",
		"scinf_eliminazione_06", "scinf_eliminazione_07",
		"scinf_alimentazione_01", "scinf_alimentazione_02",
		"scinf_alimentazione_03", "scinf_alimentazione_04",
		"scinf_alimentazione_05", "scinf_alimentazione_06",
		"scinf_alimentazione_07", "scinf_alimentazione_08",
		"scinf_mobilita_01", "scinf_mobilita_02", "scinf_mobilita_03",
		"scinf_mobilita_04", "scinf_mobilita_05", "scinf_educazione_01",
		"scinf_educazione_02", "scinf_educazione_03", "scinf_educazione_04",
		"scinf_educazione_05", "scinf_educazione_06", "scinf_educazione_07",
		"scinf_educazione_08" };
	/**
	 * Group heading per row. It is non-empty only at the first index of each group (0, 6, 25, 28,
	 * 34, 41, 49, 54), so each heading prints once above its block. Every other entry is an empty
	 * string that keeps this array aligned with the others.
	 */
	String[] campo_titolo = { "Pianificazione assistenziale", "",
			"", "", "", "", "Supporto al processo diagnostico- terapeutico",
			"", "", "", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "Mantenere l'adeguata igiene personale",
			"", "", "Mantenere l'adeguata respirazione", "",
			"", "", "", "",
			"Fornire cure relative ai processi eliminatori", "",
			"", "", "", "", "",
			"Mantenere l' adeguata alimentazione-idratazione", "",
			"", "", "", "", "",
			"", "Sostenere un adeguata mobilita'", "",
			"", "", "", "Educazione terapeutica finalizzata all'autogestione della malattia e del trattamento","","", "","", "", "","",};

	// attraverso la lettura dei campi nella cartella (da_xxx o xxx ) scopro se 'e
	// stato selezionato il si' o il no'
	String[] campo_interv_da = { "scinf_pianifica_01_da",
		"scinf_pianifica_02_da", "scinf_pianifica_03_da",
		"scinf_pianifica_04_da", "scinf_pianifica_05_da",
		"scinf_pianifica_06_da", "scinf_supporto_01_da",
		"scinf_supporto_02_da", "scinf_supporto_03_da",
		"scinf_supporto_04_da", "scinf_supporto_05_da",
		"scinf_supporto_06_da", "scinf_supporto_07_da",
		"scinf_supporto_08_da", "scinf_supporto_09_da",
		"scinf_supporto_10_da", "scinf_supporto_11_da",
		"scinf_supporto_12_da", "scinf_supporto_13_da",
		"scinf_supporto_14_da", "scinf_supporto_15_da",
		"scinf_supporto_16_da", "scinf_supporto_17_da",
		"scinf_supporto_18_da", "scinf_supporto_19_da", "scinf_igiene_01_da",
		"scinf_igiene_02_da", "scinf_igiene_03_da", "scinf_respirazione_01_da",
		"scinf_respirazione_02_da", "scinf_respirazione_03_da",
		"scinf_respirazione_04_da", "scinf_respirazione_05_da",
		"scinf_respirazione_06_da", "scinf_eliminazione_01_da",
		"scinf_eliminazione_02_da", "scinf_eliminazione_03_da",
		"scinf_eliminazione_04_da", "scinf_eliminazione_05_da",
		"scinf_eliminazione_06_da", "scinf_eliminazione_07_da",
		"scinf_alimentazione_01_da", "scinf_alimentazione_02_da",
		"scinf_alimentazione_03_da", "scinf_alimentazione_04_da",
		"scinf_alimentazione_05_da", "scinf_alimentazione_06_da",
		"scinf_alimentazione_07_da", "scinf_alimentazione_08_da",
		"scinf_mobilita_01_da", "scinf_mobilita_02_da", "scinf_mobilita_03_da",
		"scinf_mobilita_04_da", "scinf_mobilita_05_da",
		"scinf_educazione_01_da", "scinf_educazione_02_da",
		"scinf_educazione_03_da", "scinf_educazione_04_da",
		"scinf_educazione_05_da", "scinf_educazione_06_da",
		"scinf_educazione_07_da", "scinf_educazione_08_da", };

	/**
	 * Fills the form body from par, which is the record hashtable from LeggiDati and is empty when
	 * tp is not "1". Every checkbox key is first set to an empty string so unselected options
	 * print blank. The stored code of each choice then decides which key receives X.
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc,
							Hashtable par, String tp) throws Exception {
		Hashtable ht = new Hashtable();
		int totale = 0;
		// Preloads underscore placeholders for name, date and total, which remain when the record
		// lacks those values.
		FaiHashVuota(ht);

		// Must be written before CaricaServizi so that the intervention rows fall between the
		// table start and finetab.
		doc.write("iniziotab");

		// Bisogno indicato dal sanitario
		ht.put("#bisogno_inf_1#", "");
		ht.put("#bisogno_inf_2#", "");
		// Frequenza richiesta
		for (int i = 1; i < 8; i++) {
			ht.put("#f_" + i + "#", "");
		}
		ht.put("#f_mens#", "");
		// Presenza di ulteriore operatore durante l'esecuzione
		ht.put("#op_1#", "");
		ht.put("#op_2#", "");
		// Tipologia di cure, caregiver e complessita'
		for (int i = 0; i < 3; i++) {
			ht.put("#cur_" + i + "#", "");
			ht.put("#car_" + i + "#", "");
			ht.put("#compl_" + i + "#", "");
		}

		if (tp.equals("1")) {
			// Servizi
			CaricaServizi(doc, par);

			if (par.get("scinf_bisogno_inf") != null) {
				if (par.get("scinf_bisogno_inf").equals("1")) {
					ht.put("#bisogno_inf_1#", "X");
				} else if (par.get("scinf_bisogno_inf").equals("2")) {
					ht.put("#bisogno_inf_2#", "X");
				}
			}
			// The stored code becomes the key suffix: scinf_freq "3" marks #f_3# with X. The same
			// pattern is used below for presence, care type, caregiver and complexity.
			if (par.get("scinf_freq") != null
					&& !((String) par.get("scinf_freq")).equals("")) {
				String val = par.get("scinf_freq").toString();
				ht.put("#f_" + val + "#", "X");
			}
			// The monthly frequency is printed as its own value rather than as a mark.
			if (par != null && par.get("scinf_freq_mens") != null) {
				String val = par.get("scinf_freq_mens").toString();
				ht.put("#f_mens#", val);
			}

			if (par.get("scinf_pres_op") != null
					&& !((String) par.get("scinf_pres_op")).equals("")) {
				String val = par.get("scinf_pres_op").toString();
				ht.put("#op_" + val + "#", "X");
			}

			if (par.get("scinf_curase") != null
					&& !((String) par.get("scinf_curase")).equals("")) {
				String val = par.get("scinf_curase").toString();
				ht.put("#cur_" + val + "#", "X");
			}
			if (par.get("scinf_caregiver") != null
					&& !((String) par.get("scinf_caregiver")).equals("")) {
				String val = par.get("scinf_caregiver").toString();
				ht.put("#car_" + val + "#", "X");

			}
			if (par.get("scinf_complessita") != null
					&& !((String) par.get("scinf_complessita")).equals("")) {
				String val = par.get("scinf_complessita").toString();
				ht.put("#compl_" + val + "#", "X");

			}

		} else {
			// With a null record every row prints with both marks empty.
			CaricaServizi(doc, null);
		}
		
		if (par.get("data_test") != null) {
			// Rearranges a yyyy-MM-dd style value into dd/MM/yyyy by taking characters 8-9, 5-6
			// and 0-3. A value shorter than ten characters throws, and query_report turns that
			// into an SQLException.
			ht.put("#data_test#", par.get("data_test").toString().substring(8,10)+"/" +
					par.get("data_test").toString().substring(5,7)+"/"+
					(par.get("data_test").toString().substring(0,4))
					);
		}
		
		if (par.get("nome") != null) {
			ht.put("#nome_test#", par.get("nome").toString());
		}
		if (par != null && par.get("inferm_punt") != null) {
			// A non-numeric score throws NumberFormatException, which ends the report with an
			// SQLException.
			totale = Integer.parseInt("" + par.get("inferm_punt"));
		}

		// A missing or zero score keeps the underscore line from FaiHashVuota, so the total can be
		// written by hand.
		if (totale > 0) {
			ht.put("#totale#", totale + "");
		}
		doc.writeSostituisci("finetab", ht);
	}

	/**
	 * Writes one rigatab row per intervention index. #bisinatto# becomes X when the campo column
	 * holds a non-blank value, and #bisnoinatto# becomes X when the matching _da column does. For
	 * example, scinf_igiene_01 = "1" with scinf_igiene_01_da = "  " prints X and blank. When dbr
	 * is null both marks stay empty.
	 */
	private void CaricaServizi(mergeDocument doc, Hashtable dbr)
	throws Exception {
		try {
			Vector vlista = new Vector();
			// Analizzo i campi con l'intervento erogato , se e' stato
			// erogato
			for (int i = 0; i < this.campo_interv_da.length; i++) {
				Hashtable h = new Hashtable();
				if (true) {
					String campo_da = (String) this.campo_interv_da[i];
					String campo = (String) this.campo_interv[i];
					String desc = (String) this.desc_interv[i];
					// Inizializzo i campi
					String fl = "";
					String fl1 = "";
					{
						if (dbr != null) {
							if (dbr.get(campo) != null) {
								fl = dbr.get(campo).toString();
							}
							if (dbr.get(campo_da) != null) {
								fl1 = dbr.get(campo_da).toString();
							}
							// X se il campo e' valorizzato
							if (dbr.get(campo) != null
									&& !fl.trim().equals("")) {
								fl = "X";

							} else {
								fl = "";
							}
							// X se il campo _da e' valorizzato
							if (dbr.get(campo_da) != null
									&& !fl1.trim().equals("")) {

								fl1 = "X";

							} else {
								fl1 = "";
							}

						}
					}
					h.put("#bisinatto#", fl);
					h.put("#bisnoinatto#", fl1);
					h.put("#titolo#", campo_titolo[i]);
					h.put("#sottotitolo#", desc);

					doc.writeSostituisci("rigatab", h);
				}

			}

		} catch (Exception e) {
			// Any failure while writing rows is printed and rethrown as an SQLException that
			// carries only a message, not the original cause.
			System.out.println("Errore eseguendo una CaricaServizi: " + e);
			throw new SQLException("Errore eseguendo una CaricaServizi: ");
		}
	}

	/**
	 * Sets the underscore placeholders for name, date and score; preparaBody overwrites each one
	 * only when a value exists.
	 */
	private void FaiHashVuota(Hashtable ht) {
	
		ht.put("#nome_test#", "");
		ht.put("#data_test#", "____/____/________");
		ht.put("#totale#", "__________");
	}

	/**
	 * Entry point: logs in with the given credentials, builds the whole form and returns the
	 * merged bytes. par must contain tp, and for tp "1" also cartella and data, which identify the
	 * sc_inferm row. Any exception is printed and replaced by an SQLException.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par,
			mergeDocument doc) throws java.sql.SQLException {
		boolean done = false;
		ISASConnection dbc = null;
		try {

			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			
			
			preparaLayout(doc, dbc, par);
			Hashtable helabora = new Hashtable();
			// Legge la scheda sc_inferm
			if (par.get("tp").equals("1")) {
				helabora = LeggiDati(dbc, par);			
			}
			preparaBody(dbc, doc, helabora, (String) par.get("tp"));
			// The closing section follows the body, and doc.get() is read only after doc.close().
			doc.write("finale");
			doc.close();
			dbc.close();
			super.close(dbc);
			// Records that the connection is already closed, so the finally block does not close
			// it again.
			done = true;
			return doc.get();
		} catch (Exception e) {
			e.printStackTrace();
			throw new java.sql.SQLException(
			"FoTestMdsUmore Errore eseguendo una query_report()  ");

		} finally {
			// On every failure path the connection is closed here; errors raised while closing are
			// only printed.
			if (done == false)
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception s) {
					System.out.println("" + s);
				}

		} // end try/catch/finally

	}

	/**
	 * Reads the single sc_inferm row for the patient number and date in par, joined with cartella
	 * to add sesso, and returns its columns as a Hashtable. No matching row, or any error such as
	 * a non-numeric cartella, yields an empty Hashtable, so the form prints blank instead of
	 * failing.
	 */
	private Hashtable LeggiDati(ISASConnection dbc, Hashtable par)
	throws Exception {
		Hashtable hret = new Hashtable();
		try {
			// n_cartella e' numerico: lo si valida prima di inserirlo nella query
			String cartella = String.valueOf(Long.parseLong(((par.get("cartella")) + "").trim()));
			String data = (par.get("data")) + "";

			// The date goes through formatDate from the superclass; the patient number goes in as
			// the parsed numeric string.
			String mysel = "SELECT s.*,cartella.sesso FROM sc_inferm s,cartella WHERE s.n_cartella="
				+ cartella + " AND s.data = " + formatDate(dbc, data)
				+ " AND s.n_cartella=cartella.n_cartella";

			ISASRecord dbr = dbc.readRecord(mysel);

			if (dbr != null) {
				hret = dbr.getHashtable();				
			} else {
				hret = new Hashtable();

			}

		} catch (Exception e) {
			System.out.println("FoTestSchedaInferm Errore eseguendo una leggiDati: "
					+ e);

		}

		return hret;

	}

	/**
	 * Writes the layout header: organisation name from conf, patient name decoded from cartella as
	 * cognome and nome, and the form date. That date is the requested data for tp "1" and a blank
	 * line otherwise. If any lookup fails, all three fall back to placeholder text.
	 */
	private void preparaLayout(mergeDocument md, ISASConnection dbc,
			Hashtable par) {
		Hashtable htxt = new Hashtable();
		try {
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);
			htxt.put("#txt#", (String) dbtxt.get("conf_txt"));

			String cart = (par.get("cartella")) + "";
			ISASUtil util = new ISASUtil();
			String assistito = util.getDecode(dbc, "cartella", "n_cartella",
					cart, "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeass");
			htxt.put("#assistito#", assistito);
			if (par.get("tp").equals("1")) {
				htxt.put("#data#", par.get("data") + "");
			} else {
				htxt.put("#data#", "____/____/________");
			}
		} catch (Exception ex) {
			htxt.put("#txt#", "ragione_sociale");
			htxt.put("#assistito#", " ");
			htxt.put("#data#", "__/__/____");
		}
		ServerUtility su = new ServerUtility();
		// Print date in dd/MM/yyyy, set outside the try so it is present whether or not the
		// lookups succeeded.
		htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
		md.writeSostituisci("layout", htxt);

	}

	/**
	 * Returns today's date as a yyyy-MM-dd string, formatted in the JVM's default time zone.
	 */
	public static String getjdbcDate() {
		java.util.Date d = new java.util.Date();
		SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return local_dateFormat.format(d);
	}

}
