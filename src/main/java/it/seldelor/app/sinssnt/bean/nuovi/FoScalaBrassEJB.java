/*
 * Builds a printable Brass scale form from one sc_brass record. query_report logs in with the
 * caller's credentials and fills the document's layout section with captions, the organisation
 * name, the name decoded from the cartella table and dates. It then reads the sc_brass row that
 * matches the requested cartella and date, and fills the tabScBrass section. Each section is
 * filled by building a table of #placeholder# keys to text and passing it to
 * mergeDocument.writeSostituisci. When tp is "1" the stored answers, score and risk description
 * are printed; otherwise those fields keep blank lines for filling in by hand.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;

/**
 * Relies on the inherited logIn and close to manage the ISASConnection, and on the inherited
 * formatDate to render the date used in the sc_brass query. Every report builds its own
 * placeholder tables, so no per-report data is kept in fields between calls.
 */
public class FoScalaBrassEJB extends GenericConnectionEJB {

	ISASUtil util = new ISASUtil();

	/**
	 * Fills the tabScBrass section from one sc_brass row held in par and from the print mode tp.
	 * The table is first seeded by FaiHashVuota, so any placeholder that no later branch reaches
	 * keeps its default underline or blank. tp must not be null: tp.equals would throw a
	 * NullPointerException, which query_report turns into an SQLException.
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc,
			Hashtable par, String tp) throws Exception {

		Hashtable ht = new Hashtable();
		Hashtable mypar = new Hashtable();
		if (par == null) par = new Hashtable(); // nessuna scheda: modulo vuoto
		String data = null;

		if (par.get("data_test") != null) {
			data = (par.get("data_test")).toString();
		}

		System.out.println("+++ PREPARA BODY ");
		// Seeding has to come before the branches below, because they overwrite only the keys and
		// codes they recognise and rely on these defaults for everything else.
		FaiHashVuota(ht);

		// Captions are filled from the ZK label resources whatever tp is, so a blank form still
		// carries all its headings.
		ht.put("#lbl_fascia_eta#", Labels.getLabel("scalaBrass.fascia.eta"));
		ht.put("#lbl_condizioni_vita#", Labels
				.getLabel("scalaBrass.condizioni.vita"));
		ht.put("#lbl_stato_cognitivo#", Labels
				.getLabel("scalaBrass.stato.cognitivo"));
		ht.put("#lbl_mobilita#", Labels.getLabel("scalaBrass.mobilita"));
		ht.put("#lbl_deficit_sensoriali#", Labels
				.getLabel("scalaBrass.deficit.sensoriali"));
		ht.put("#lbl_ricoveri_ps#", Labels
				.getLabel("scalaBrass.ricoveri.accessi.ps"));
		ht.put("#lbl_problemi_clinici#", Labels
				.getLabel("scalaBrass.problemi.clinici.attivi"));
		ht.put("#lbl_farmaci#", Labels.getLabel("scalaBrass.farmaci.assunti"));
		ht.put("#lbl_stato_funzionale#", Labels
				.getLabel("scalaBrass.stato.funzionale.groupbox"));
		ht.put("#lbl_indicazioni_stato_funzionale#", Labels
				.getLabel("scalaBrass.stato.funzionale.indicazione"));
		ht.put("#lbl_stato_funzionale1#", Labels
				.getLabel("scalaBrass.stato.funzionale.alimentazione.nutrizione"));
		ht.put("#lbl_stato_funzionale2#", Labels
				.getLabel("scalaBrass.stato.funzionale.igiene.abbigliamento"));
		ht.put("#lbl_stato_funzionale3#", Labels
				.getLabel("scalaBrass.stato.funzionale.andare.bagno"));
		ht.put("#lbl_stato_funzionale4#", Labels
				.getLabel("scalaBrass.stato.funzionale.spostamenti"));
		ht.put("#lbl_stato_funzionale5#", Labels
				.getLabel("scalaBrass.stato.funzionale.incotinenza.intestinale"));
		ht.put("#lbl_stato_funzionale6#", Labels
				.getLabel("scalaBrass.stato.funzionale.incontinenza.urinaria"));
		ht.put("#lbl_stato_funzionale7#", Labels
				.getLabel("scalaBrass.stato.funzionale.preparazione.cibo"));
		ht.put("#lbl_stato_funzionale8#", Labels
				.getLabel("scalaBrass.stato.funzionale.respo.farmaci"));
		ht.put("#lbl_stato_funzionale9#", Labels
				.getLabel("scalaBrass.stato.funzionale.denaro"));
		ht.put("#lbl_stato_funzionale10#", Labels
				.getLabel("scalaBrass.stato.funzionale.acquisti"));
		ht.put("#lbl_stato_funzionale11#", Labels
				.getLabel("scalaBrass.stato.funzionale.utilizzo.mezzi"));

		ht.put("#lbl_modello_comportamentale#", Labels
				.getLabel("scalaBrass.modello.comportamentale.groupbox"));
		ht.put("#lbl_indicazioni_modello_comportamentale#", Labels
				.getLabel("scalaBrass.modello.comportamentale.indicazione"));
		ht.put("#lbl_modello_comportamentale1#", Labels
				.getLabel("scalaBrass.modello.comportamentale.scappa"));
		ht.put("#lbl_modello_comportamentale2#", Labels
				.getLabel("scalaBrass.modello.comportamentale.agitato"));
		ht.put("#lbl_modello_comportamentale3#", Labels
				.getLabel("scalaBrass.modello.comportamentale.confuso"));
		ht.put("#lbl_modello_comportamentale4#", Labels
				.getLabel("scalaBrass.modello.comportamentale.altro"));

		ht.put("#lbl_punteggio#", Labels.getLabel("scalaValutazione.punteggio"));
		ht.put("#lbl_nome_qualifica#", Labels
				.getLabel("scalaValutazione.nome.qualifica"));
		ht.put("#lbl_data_test#", Labels
				.getLabel("scalaValutazione.dataTest1"));
		ht.put("#lbl_tempo#", Labels.getLabel("scalaValutazione.tempoT"));

		// The numeric score is printed only in mode "1" when brass_index is stored; every other
		// case prints an underline to write on. String concatenation converts the value, so any
		// object type is accepted here.
		if (tp.equals("1")) {
			if (par.get("brass_index") != null) {
				String strPunteggio = "" + par.get("brass_index");
				ht.put("#sc_brass_punt#", strPunteggio);
			} else
				ht.put("#sc_brass_punt#", "____________");
		} else
			ht.put("#sc_brass_punt#", "____________");

		// DATA TEST
		if (data != null) {
			// Reorders year-first text such as YYYY-MM-DD into DD/MM/YYYY by fixed offsets:
			// characters 8-9 are the day, 5-6 the month and 0-3 the year. A value shorter than ten
			// characters throws StringIndexOutOfBoundsException and aborts the report, while a
			// missing value keeps the empty date mask from FaiHashVuota.
			ht.put("#data_test#", (new StringBuilder(String.valueOf(""
					+ data).substring(8, 10))).append("/").append(
					("" + data).substring(5, 7)).append("/").append(
					("" + data).substring(0, 4)).toString());
		}

		// NOME
		if (par.get("nome") != null && !((String) par.get("nome")).trim().equals("")) {
			// Reached only for a non-blank name; surrounding spaces are dropped, and a null or
			// all-space name prints an underline instead.
			String strNome = ((String) par.get("nome")).trim();
			ht.put("#nome_test#", strNome);
		} else
			ht.put("#nome_test#", "__________");

		// TEMPO T
		if (par.get("tempo_t") != null) {
			// tempo_t is printed as stored, converted by string concatenation, so a numeric column
			// works as well as text.
			String strTempoT = "" + par.get("tempo_t");
			ht.put("#tempo_t#", strTempoT);
		} else
			ht.put("#tempo_t#", "__________");

		// Everything in this block depends on stored answers; in any other mode the FaiHashVuota
		// defaults stay, giving empty lines and unticked boxes. Score bands are 20 or more for
		// high risk, 11 to 19 for medium and 0 to 10 for low. For example, 15 fails the first test
		// and passes 11..19, so it gets the medium label. A negative score matches no band and
		// keeps the empty description. Each coded column is cast to Integer, so a value of another
		// type throws ClassCastException.
		if (tp.equals("1")) {
			// DESCRIZIONE PUNTEGGIO
			if (par.get("brass_index") == null)
				ht.put("#descrizione_punteggio#", "");
			else if (((Integer) par.get("brass_index")).intValue() >= 20)
				ht.put("#descrizione_punteggio#", Labels
						.getLabel("scalaBrass.rischio.alto"));
			else if (((Integer) par.get("brass_index")).intValue() <= 19
					&& ((Integer) par.get("brass_index")).intValue() >= 11)
				ht.put("#descrizione_punteggio#", Labels
						.getLabel("scalaBrass.rischio.medio"));
			else if (((Integer) par.get("brass_index")).intValue() <= 10
					&& ((Integer) par.get("brass_index")).intValue() >= 0)
				ht.put("#descrizione_punteggio#", Labels
						.getLabel("scalaBrass.rischio.basso"));

			// FASCIA ETA
			if (par.get("eta") != null) {
				// Age band codes 0 to 3 map to scalaBrass.fascia.eta.N. A missing value prints
				// blank, but a code outside 0..3, such as 4, matches nothing and keeps the
				// underline seeded by FaiHashVuota. The coded answers below follow the same
				// pattern.
				if (((Integer) par.get("eta")).intValue() == 0)
					ht.put("#eta#", Labels.getLabel("scalaBrass.fascia.eta.0"));
				else if (((Integer) par.get("eta")).intValue() == 1)
					ht.put("#eta#", Labels.getLabel("scalaBrass.fascia.eta.1"));
				else if (((Integer) par.get("eta")).intValue() == 2)
					ht.put("#eta#", Labels.getLabel("scalaBrass.fascia.eta.2"));
				else if (((Integer) par.get("eta")).intValue() == 3)
					ht.put("#eta#", Labels.getLabel("scalaBrass.fascia.eta.3"));

			} else
				ht.put("#eta#", "");

			// FASCIA CONDIZIONI VITA
			if (par.get("condiz_vita") != null) {

				// condiz_vita accepts codes 0 to 5; any other code keeps the underline default.
				if (((Integer) par.get("condiz_vita")).intValue() == 0)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.0"));
				else if (((Integer) par.get("condiz_vita")).intValue() == 1)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.1"));
				else if (((Integer) par.get("condiz_vita")).intValue() == 2)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.2"));
				else if (((Integer) par.get("condiz_vita")).intValue() == 3)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.3"));
				else if (((Integer) par.get("condiz_vita")).intValue() == 4)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.4"));
				else if (((Integer) par.get("condiz_vita")).intValue() == 5)
					ht
							.put(
									"#condizioni_vita#",
									Labels
											.getLabel("scalaBrass.condizioni.vita.5"));

			} else
				ht.put("#condizioni_vita#", "");

			// STATO COGNITIVO
			if (par.get("stato_cogn") != null) {

				// stato_cogn likewise accepts codes 0 to 5.
				if (((Integer) par.get("stato_cogn")).intValue() == 0)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.0"));
				else if (((Integer) par.get("stato_cogn")).intValue() == 1)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.1"));
				else if (((Integer) par.get("stato_cogn")).intValue() == 2)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.2"));
				else if (((Integer) par.get("stato_cogn")).intValue() == 3)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.3"));
				else if (((Integer) par.get("stato_cogn")).intValue() == 4)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.4"));
				else if (((Integer) par.get("stato_cogn")).intValue() == 5)
					ht
							.put(
									"#stato_cognitivo#",
									Labels
											.getLabel("scalaBrass.stato.cognitivo.5"));

			} else
				ht.put("#stato_cognitivo#", "");

			// MOBILITA
			if (par.get("mobilita") != null) {

				// mobilita accepts codes 0 to 3.
				if (((Integer) par.get("mobilita")).intValue() == 0)
					ht.put("#mobilita#", Labels
							.getLabel("scalaBrass.mobilita.0"));
				else if (((Integer) par.get("mobilita")).intValue() == 1)
					ht.put("#mobilita#", Labels
							.getLabel("scalaBrass.mobilita.1"));
				else if (((Integer) par.get("mobilita")).intValue() == 2)
					ht.put("#mobilita#", Labels
							.getLabel("scalaBrass.mobilita.2"));
				else if (((Integer) par.get("mobilita")).intValue() == 3)
					ht.put("#mobilita#", Labels
							.getLabel("scalaBrass.mobilita.3"));

			} else
				ht.put("#mobilita#", "");

			// DEFICIT SENSORIALI
			if (par.get("deficit_sens") != null) {

				// deficit_sens accepts only codes 0 to 2.
				if (((Integer) par.get("deficit_sens")).intValue() == 0)
					ht
							.put(
									"#deficit_sensoriali#",
									Labels
											.getLabel("scalaBrass.deficit.sensoriali.0"));
				else if (((Integer) par.get("deficit_sens")).intValue() == 1)
					ht
							.put(
									"#deficit_sensoriali#",
									Labels
											.getLabel("scalaBrass.deficit.sensoriali.1"));
				else if (((Integer) par.get("deficit_sens")).intValue() == 2)
					ht
							.put(
									"#deficit_sensoriali#",
									Labels
											.getLabel("scalaBrass.deficit.sensoriali.2"));

			} else
				ht.put("#deficit_sensoriali#", "");

			// RICOVERI
			if (par.get("ricoveri") != null) {

				// ricoveri accepts codes 0 to 3, each mapped to a scalaBrass.ricoveri.accessi.N
				// label.
				if (((Integer) par.get("ricoveri")).intValue() == 0)
					ht
							.put(
									"#ricoveri_ps#",
									Labels
											.getLabel("scalaBrass.ricoveri.accessi.0"));
				else if (((Integer) par.get("ricoveri")).intValue() == 1)
					ht
							.put(
									"#ricoveri_ps#",
									Labels
											.getLabel("scalaBrass.ricoveri.accessi.1"));
				else if (((Integer) par.get("ricoveri")).intValue() == 2)
					ht
							.put(
									"#ricoveri_ps#",
									Labels
											.getLabel("scalaBrass.ricoveri.accessi.2"));
				else if (((Integer) par.get("ricoveri")).intValue() == 3)
					ht
							.put(
									"#ricoveri_ps#",
									Labels
											.getLabel("scalaBrass.ricoveri.accessi.3"));

			} else
				ht.put("#ricoveri_ps#", "");

			// PROBLEMI CLINICI
			if (par.get("prob_clinici") != null) {

				// prob_clinici accepts codes 0 to 2.
				if (((Integer) par.get("prob_clinici")).intValue() == 0)
					ht.put("#problemi_clinici#", Labels
							.getLabel("scalaBrass.problemi.clinici.0"));
				else if (((Integer) par.get("prob_clinici")).intValue() == 1)
					ht.put("#problemi_clinici#", Labels
							.getLabel("scalaBrass.problemi.clinici.1"));
				else if (((Integer) par.get("prob_clinici")).intValue() == 2)
					ht.put("#problemi_clinici#", Labels
							.getLabel("scalaBrass.problemi.clinici.2"));

			} else
				ht.put("#problemi_clinici#", "");

			// FARMACI
			if (par.get("farmaci") != null) {

				// farmaci accepts codes 0 to 2.
				if (((Integer) par.get("farmaci")).intValue() == 0)
					ht.put("#farmaci#", Labels
							.getLabel("scalaBrass.problemi.clinici.0"));
				else if (((Integer) par.get("farmaci")).intValue() == 1)
					ht.put("#farmaci#", Labels
							.getLabel("scalaBrass.problemi.clinici.1"));
				else if (((Integer) par.get("farmaci")).intValue() == 2)
					ht.put("#farmaci#", Labels
							.getLabel("scalaBrass.problemi.clinici.2"));

			} else
				ht.put("#farmaci#", "");
			
			
			// Stato_funzionale1
			if (par.get("stato_funz_1") != null) {

				// Each functional-status item is a tick box: 1 prints X, while 0 or a missing
				// value prints nothing. Any other code keeps the empty default. Items 1 to 11 map
				// stato_funz_N to #statoN# in the same way.
				if (((Integer) par.get("stato_funz_1")).intValue() == 0)
					ht.put("#stato1#", "");
				else if (((Integer) par.get("stato_funz_1")).intValue() == 1)
					ht.put("#stato1#", "X");
			} else
				ht.put("#stato1#", "");
			
			// Stato_funzionale2
			if (par.get("stato_funz_2") != null) {

				if (((Integer) par.get("stato_funz_2")).intValue() == 0)
					ht.put("#stato2#", "");
				else if (((Integer) par.get("stato_funz_2")).intValue() == 1)
					ht.put("#stato2#", "X");
			} else
				ht.put("#stato2#", "");			
			
			// Stato_funzionale3
			if (par.get("stato_funz_3") != null) {

				if (((Integer) par.get("stato_funz_3")).intValue() == 0)
					ht.put("#stato3#", "");
				else if (((Integer) par.get("stato_funz_3")).intValue() == 1)
					ht.put("#stato3#", "X");
			} else
				ht.put("#stato3#", "");

			// Stato_funzionale4
			if (par.get("stato_funz_4") != null) {

				if (((Integer) par.get("stato_funz_4")).intValue() == 0)
					ht.put("#stato4#", "");
				else if (((Integer) par.get("stato_funz_4")).intValue() == 1)
					ht.put("#stato4#", "X");
			} else
				ht.put("#stato4#", "");			
			
			// Stato_funzionale5
			if (par.get("stato_funz_5") != null) {

				if (((Integer) par.get("stato_funz_5")).intValue() == 0)
					ht.put("#stato5#", "");
				else if (((Integer) par.get("stato_funz_5")).intValue() == 1)
					ht.put("#stato5#", "X");
			} else
				ht.put("#stato5#", "");		
			
			// Stato_funzionale6
			if (par.get("stato_funz_6") != null) {

				if (((Integer) par.get("stato_funz_6")).intValue() == 0)
					ht.put("#stato6#", "");
				else if (((Integer) par.get("stato_funz_6")).intValue() == 1)
					ht.put("#stato6#", "X");
			} else
				ht.put("#stato6#", "");		
			
			// Stato_funzionale7
			if (par.get("stato_funz_7") != null) {

				if (((Integer) par.get("stato_funz_7")).intValue() == 0)
					ht.put("#stato7#", "");
				else if (((Integer) par.get("stato_funz_7")).intValue() == 1)
					ht.put("#stato7#", "X");
			} else
				ht.put("#stato7#", "");		
			
			// Stato_funzionale8
			if (par.get("stato_funz_8") != null) {

				if (((Integer) par.get("stato_funz_8")).intValue() == 0)
					ht.put("#stato8#", "");
				else if (((Integer) par.get("stato_funz_8")).intValue() == 1)
					ht.put("#stato8#", "X");
			} else
				ht.put("#stato8#", "");		
			
			// Stato_funzionale9
			if (par.get("stato_funz_9") != null) {

				if (((Integer) par.get("stato_funz_9")).intValue() == 0)
					ht.put("#stato9#", "");
				else if (((Integer) par.get("stato_funz_9")).intValue() == 1)
					ht.put("#stato9#", "X");
			} else
				ht.put("#stato9#", "");		
						
			// Stato_funzionale10
			if (par.get("stato_funz_10") != null) {

				if (((Integer) par.get("stato_funz_10")).intValue() == 0)
					ht.put("#stato10#", "");
				else if (((Integer) par.get("stato_funz_10")).intValue() == 1)
					ht.put("#stato10#", "X");
			} else
				ht.put("#stato10#", "");		
			
			// Stato_funzionale11
			if (par.get("stato_funz_11") != null) {

				if (((Integer) par.get("stato_funz_11")).intValue() == 0)
					ht.put("#stato11#", "");
				else if (((Integer) par.get("stato_funz_11")).intValue() == 1)
					ht.put("#stato11#", "X");
			} else
				ht.put("#stato11#", "");

			// Modello comportamentale1
			if (par.get("mod_comp_1") != null) {

				// Behaviour items mod_comp_1 to mod_comp_4 follow the same tick-box rule, writing
				// into #modelloN#.
				if (((Integer) par.get("mod_comp_1")).intValue() == 0)
					ht.put("#modello1#", "");
				else if (((Integer) par.get("mod_comp_1")).intValue() == 1)
					ht.put("#modello1#", "X");
			} else
				ht.put("#modello1#", "");
			
			// Modello comportamentale2
			if (par.get("mod_comp_2") != null) {

				if (((Integer) par.get("mod_comp_2")).intValue() == 0)
					ht.put("#modello2#", "");
				else if (((Integer) par.get("mod_comp_2")).intValue() == 1)
					ht.put("#modello2#", "X");
			} else
				ht.put("#modello2#", "");
			
			// Modello comportamentale3
			if (par.get("mod_comp_3") != null) {

				if (((Integer) par.get("mod_comp_3")).intValue() == 0)
					ht.put("#modello3#", "");
				else if (((Integer) par.get("mod_comp_3")).intValue() == 1)
					ht.put("#modello3#", "X");
			} else
				ht.put("#modello3#", "");
			
			// Modello comportamentale4
			if (par.get("mod_comp_4") != null) {

				if (((Integer) par.get("mod_comp_4")).intValue() == 0)
					ht.put("#modello4#", "");
				else if (((Integer) par.get("mod_comp_4")).intValue() == 1)
					ht.put("#modello4#", "X");
			} else
				ht.put("#modello4#", "");
			
			
		} //if (tp.equals("1"))

		// Passes the finished placeholder table to the tabScBrass section; in query_report this
		// runs after the layout section has been written.
		doc.writeSostituisci("tabScBrass", ht);

	}

	/**
	 * Sets a default for every data placeholder of the body. Coded answers, name, time and date
	 * get underlines or a date mask to write on, while tick boxes and the score description get
	 * empty text. preparaBody relies on these values for any key its branches skip.
	 */
	private void FaiHashVuota(Hashtable ht) {

		ht.put("#eta#", "__________");
		ht.put("#condizioni_vita#", "__________");
		ht.put("#stato_cognitivo#", "__________");
		ht.put("#mobilita#", "__________");
		ht.put("#deficit_sensoriali#", "__________");
		ht.put("#ricoveri_ps#", "__________");
		ht.put("#problemi_clinici#", "__________");
		ht.put("#farmaci#", "__________");
		
		ht.put("#stato1#", "");
		ht.put("#stato2#", "");
		ht.put("#stato3#", "");
		ht.put("#stato4#", "");
		ht.put("#stato5#", "");
		ht.put("#stato6#", "");
		ht.put("#stato7#", "");
		ht.put("#stato8#", "");
		ht.put("#stato9#", "");
		ht.put("#stato10#", "");
		ht.put("#stato11#", "");
		
		ht.put("#modello1#", "");
		ht.put("#modello2#", "");
		ht.put("#modello3#", "");
		ht.put("#modello4#", "");
		
		ht.put("#descrizione_punteggio#", "");
		ht.put("#nome_test#", "__________");
		ht.put("#tempo_t#", "__________");
		ht.put("#data_test#", "____/____/________");

	}

	/**
	 * Returns the merged report bytes for the given credentials. par must carry cartella as a
	 * number, data as the record date and tp as the print mode. The steps run in a fixed order:
	 * login, layout section, row read, body section, then closing the document and the connection
	 * before reading the bytes. Any failure is printed and rethrown as an SQLException with a
	 * fixed message.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par,
			mergeDocument doc) throws java.sql.SQLException {

		// Records that the success path has already closed the connection, so the finally block
		// closes it only after a failure.
		boolean done = false;

		ISASConnection dbc = null;
		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			// Opens the connection with the caller's credentials; every database read below goes
			// through dbc.
			dbc = super.logIn(lg);

			preparaLayout(doc, dbc, par);

			Hashtable helabora = new Hashtable();
			// The row can come back null when nothing matches, or empty when the read failed.
			// preparaBody turns null into an empty table, so in both cases the body prints with
			// blanks and underlines.
			helabora = LeggiDati(dbc, par);
			preparaBody(dbc, doc, helabora, (String) par.get("tp"));

			// The document is closed before get reads its bytes.
			doc.close();
			dbc.close();
			super.close(dbc);

			// Set only after both closes have succeeded, so a failure during closing still reaches
			// the cleanup in finally.
			done = true;
			return doc.get();

		} catch (Exception e) {

			e.printStackTrace();

			throw new SQLException("FoScalaBrass Errore eseguendo una query_report()  ");
		} finally {
			// dbc is still null if logIn failed; the NullPointerException from close is then
			// caught and printed like any other close error.
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);

				} catch (Exception e1) {
					System.out.println(e1);
				}

			}
		}

	}

	/**
	 * Reads the sc_brass row for the cartella and date in par and returns the record's Hashtable
	 * form, which preparaBody reads by column names such as brass_index. Returns null when no row
	 * matches. If building or running the query throws, the error is printed and the empty table
	 * created at the start is returned instead.
	 */
	private Hashtable LeggiDati(ISASConnection dbc, Hashtable par)
			throws Exception {

		ISASRecord dbr;
		Hashtable hret = new Hashtable();
		String mysel;

		try {
			// Parsing to long and back turns the cartella into plain digits before it is joined
			// into the SQL text; for example, " 0042 " becomes "42". Non-numeric input throws
			// NumberFormatException, which the catch below absorbs.
			String cartella = String.valueOf(Long.parseLong(("" + par.get("cartella")).trim()));
			String data = "" + par.get("data");

			// The date passes through the inherited formatDate for this connection before it is
			// placed in the WHERE clause.
			mysel = "SELECT s.* FROM sc_brass s "
					+ "WHERE s.n_cartella = " + cartella
					+ " AND s.data = " + formatDate(dbc, data);

			System.out.println("FoScalaBrass leggiDati: " + mysel);

			dbr = dbc.readRecord(mysel);

			if (dbr != null)
				hret = dbr.getHashtable();
			else
				hret = null;
		} catch (Exception e) {
			System.out.println("FoTestScpCirs Errore eseguendo una leggiDati: "
					+ e);
		}

		return hret;

	}

	/**
	 * Fills the layout section with captions, the organisation name from the conf table, the name
	 * decoded for the cartella, the record date and today's print date. Any failure inside the try
	 * falls back to fixed texts for organisation, name and date. Such failures include a missing
	 * conf row, where readRecord returns null and get throws, or a null tp.
	 */
	private void preparaLayout(mergeDocument md, ISASConnection dbc,
			Hashtable par) {
		String mysel;
		ISASRecord dbtxt;
		Hashtable htxt = new Hashtable();
		try {

			htxt.put("#lbl_cognome_nome#", Labels
					.getLabel("scalaBrass.cognome_nome"));
			htxt.put("#lbl_data_scheda#", Labels
					.getLabel("scalaValutazione.dataScheda"));
			htxt.put("#lbl_titolo#", Labels.getLabel("scalaBrass.formTitle"));

			mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' "
					+ "AND conf_key='ragione_sociale'";

			dbtxt = dbc.readRecord(mysel);

			htxt.put("#txt#", (String) dbtxt.get("conf_txt"));

			// The same digit normalisation as in LeggiDati. The name is decoded from the cartella
			// table by n_cartella as surname, a space and first name, with nvl wrapping each part.
			String cart = String.valueOf(Long.parseLong(("" + par.get("cartella")).trim()));
			ISASUtil ut = new ISASUtil();
			htxt.put("#assistito#", ISASUtil.getDecode(dbc, "cartella",
					"n_cartella", cart, "nvl(cognome,'')"
							+ "|| ' ' ||nvl(nome,'')", "nomeass"));

			// Only mode "1" prints the date, exactly as passed in par; any other mode prints a
			// blank date mask.
			if ((par.get("tp")).equals("1")) {
				htxt.put("#data#", "" + par.get("data"));
			} else
				htxt.put("#data#", "____/____/________");

		} catch (Exception ex) {
			// These fallbacks overwrite only three keys; captions already put in the try remain.
			htxt.put("#txt#", "ragione_sociale");
			htxt.put("#assistito#", " ");
			htxt.put("#data#", "__/__/____");

		}

		ServerUtility su = new ServerUtility();
		// Added outside the try, so the print date appears even after a fallback.
		htxt.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));

		md.writeSostituisci("layout", htxt);
	}

	/**
	 * Returns today's date as yyyy-MM-dd in the JVM's default time zone. A new SimpleDateFormat is
	 * built on each call because instances of that class are not thread-safe to share.
	 */
	public static String getjdbcDate() {
		Date d = new Date();
		SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return local_dateFormat.format(d);
	}

	
}
