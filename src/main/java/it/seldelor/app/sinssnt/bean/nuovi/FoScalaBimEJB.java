/*
 * Builds a printable score sheet for one assessment row in the sc_bim table, found by a cartella
 * number and a date. query_report logs in and writes a header section ("layout") through
 * preparaLayout. It then reads the row with LeggiDati, fills the "tabBim" section through
 * preparaBody and returns the document bytes. preparaBody first seeds the score placeholders with
 * defaults through FaiHashVuota, then overwrites them from the row only when the "tp" parameter is
 * "1"; any other tp gives a blank form that carries only headings. A matching stored value for
 * each scored item goes into one of five columns, and the other four stay blank.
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
 * Bean whose inherited logIn and close methods open and release the ISAS connection for
 * query_report. Every placeholder map built here is keyed by "#name#" strings and handed to
 * mergeDocument.writeSostituisci together with a section name.
 */
public class FoScalaBimEJB extends GenericConnectionEJB {
	ISASUtil util = new ISASUtil ();

	
	/**
	* @methodname preparaBody
	* @param :
	*          - dbc: connessione
	*          - doc: documento su cui scrivere la sezione tabBim
	*          - par: dati della scala letti da sc_bim
	*          - tp: "1" per stampare i dati, altrimenti modulo vuoto
	* @return:-
	*/	

private void preparaBody(ISASConnection dbc, mergeDocument doc, Hashtable par, String tp) throws Exception {
	// ht collects every placeholder for the tabBim section. It is built fresh on each call and
	// handed to writeSostituisci only at the end, so nothing is written for this section if an
	// earlier step throws.
	Hashtable ht = new Hashtable ();
	// data stays null unless tp is "1" and the row has data_test, and that decides whether
	// #data_test# keeps its underscore default.
	String data=null;
	
	
	
	// Seeding first gives every placeholder a defined entry even when nothing later sets it: tp
	// other than "1", a missing column, or a stored value that matches no branch. Scores get
	// blanks; name, time and date get underscore lines.
	this.FaiHashVuota(ht);

	// Headings are resolved through ZK Labels on every call, whatever tp is, so the blank form
	// still shows item names and their option texts. Each key follows the pattern
	// "#lbl_<item><n>#" and maps to "scalaBarthelIndexMod.<item><n>".
	ht.put("#lbl_alimentazione#", Labels.getLabel("scalaBarthelIndexMod.alimentazione"));
	ht.put("#lbl_alimentazione1#", Labels.getLabel("scalaBarthelIndexMod.alimentazione1"));
	ht.put("#lbl_alimentazione2#", Labels.getLabel("scalaBarthelIndexMod.alimentazione2"));
	ht.put("#lbl_alimentazione3#", Labels.getLabel("scalaBarthelIndexMod.alimentazione3"));
	ht.put("#lbl_alimentazione4#", Labels.getLabel("scalaBarthelIndexMod.alimentazione4"));
	ht.put("#lbl_alimentazione5#", Labels.getLabel("scalaBarthelIndexMod.alimentazione5"));
	ht.put("#lbl_igiene#", Labels.getLabel("scalaBarthelIndexMod.igiene"));
	ht.put("#lbl_igiene1#", Labels.getLabel("scalaBarthelIndexMod.igiene1"));
	ht.put("#lbl_igiene2#", Labels.getLabel("scalaBarthelIndexMod.igiene2"));
	ht.put("#lbl_igiene3#", Labels.getLabel("scalaBarthelIndexMod.igiene3"));
	ht.put("#lbl_igiene4#", Labels.getLabel("scalaBarthelIndexMod.igiene4"));
	ht.put("#lbl_igiene5#", Labels.getLabel("scalaBarthelIndexMod.igiene5"));
	ht.put("#lbl_bagno#", Labels.getLabel("scalaBarthelIndexMod.bagno"));
	ht.put("#lbl_bagno1#", Labels.getLabel("scalaBarthelIndexMod.bagno1"));
	ht.put("#lbl_bagno2#", Labels.getLabel("scalaBarthelIndexMod.bagno2"));
	ht.put("#lbl_bagno3#", Labels.getLabel("scalaBarthelIndexMod.bagno3"));
	ht.put("#lbl_bagno4#", Labels.getLabel("scalaBarthelIndexMod.bagno4"));
	ht.put("#lbl_bagno5#", Labels.getLabel("scalaBarthelIndexMod.bagno5"));
	ht.put("#lbl_abbigliamento#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento"));
	ht.put("#lbl_abbigliamento1#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento1"));
	ht.put("#lbl_abbigliamento2#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento2"));
	ht.put("#lbl_abbigliamento3#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento3"));
	ht.put("#lbl_abbigliamento4#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento4"));
	ht.put("#lbl_abbigliamento5#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento5"));
	ht.put("#lbl_abbigliamento#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento"));
	ht.put("#lbl_abbigliamento1#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento1"));
	ht.put("#lbl_abbigliamento2#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento2"));
	ht.put("#lbl_abbigliamento3#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento3"));
	ht.put("#lbl_abbigliamento4#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento4"));
	ht.put("#lbl_abbigliamento5#", Labels.getLabel("scalaBarthelIndexMod.abbigliamento5"));
	ht.put("#lbl_trasferimenti#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti"));
	ht.put("#lbl_trasferimenti1#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti1"));
	ht.put("#lbl_trasferimenti2#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti2"));
	ht.put("#lbl_trasferimenti3#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti3"));
	ht.put("#lbl_trasferimenti4#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti4"));
	ht.put("#lbl_trasferimenti5#", Labels.getLabel("scalaBarthelIndexMod.trasferimenti5"));
	ht.put("#lbl_uso_wc#", Labels.getLabel("scalaBarthelIndexMod.uso_wc"));
	ht.put("#lbl_uso_wc1#", Labels.getLabel("scalaBarthelIndexMod.uso_wc1"));
	ht.put("#lbl_uso_wc2#", Labels.getLabel("scalaBarthelIndexMod.uso_wc2"));
	ht.put("#lbl_uso_wc3#", Labels.getLabel("scalaBarthelIndexMod.uso_wc3"));
	ht.put("#lbl_uso_wc4#", Labels.getLabel("scalaBarthelIndexMod.uso_wc4"));
	ht.put("#lbl_uso_wc5#", Labels.getLabel("scalaBarthelIndexMod.uso_wc5"));
	ht.put("#lbl_urinaria#", Labels.getLabel("scalaBarthelIndexMod.urinaria"));
	ht.put("#lbl_urinaria1#", Labels.getLabel("scalaBarthelIndexMod.urinaria1"));
	ht.put("#lbl_urinaria2#", Labels.getLabel("scalaBarthelIndexMod.urinaria2"));
	ht.put("#lbl_urinaria3#", Labels.getLabel("scalaBarthelIndexMod.urinaria3"));
	ht.put("#lbl_urinaria4#", Labels.getLabel("scalaBarthelIndexMod.urinaria4"));
	ht.put("#lbl_urinaria5#", Labels.getLabel("scalaBarthelIndexMod.urinaria5"));
	ht.put("#lbl_intestinale#", Labels.getLabel("scalaBarthelIndexMod.intestinale"));
	ht.put("#lbl_intestinale1#", Labels.getLabel("scalaBarthelIndexMod.intestinale1"));
	ht.put("#lbl_intestinale2#", Labels.getLabel("scalaBarthelIndexMod.intestinale2"));
	ht.put("#lbl_intestinale3#", Labels.getLabel("scalaBarthelIndexMod.intestinale3"));
	ht.put("#lbl_intestinale4#", Labels.getLabel("scalaBarthelIndexMod.intestinale4"));
	ht.put("#lbl_intestinale5#", Labels.getLabel("scalaBarthelIndexMod.intestinale5"));
	ht.put("#lbl_deambula#", Labels.getLabel("scalaBarthelIndexMod.deambula"));
	ht.put("#lbl_deambula1#", Labels.getLabel("scalaBarthelIndexMod.deambula1"));
	ht.put("#lbl_deambula2#", Labels.getLabel("scalaBarthelIndexMod.deambula2"));
	ht.put("#lbl_deambula3#", Labels.getLabel("scalaBarthelIndexMod.deambula3"));
	ht.put("#lbl_deambula4#", Labels.getLabel("scalaBarthelIndexMod.deambula4"));
	ht.put("#lbl_deambula5#", Labels.getLabel("scalaBarthelIndexMod.deambula5"));
	ht.put("#lbl_carrozzina#", Labels.getLabel("scalaBarthelIndexMod.carrozzina"));
	ht.put("#lbl_carrozzina1#", Labels.getLabel("scalaBarthelIndexMod.carrozzina1"));
	ht.put("#lbl_carrozzina2#", Labels.getLabel("scalaBarthelIndexMod.carrozzina2"));
	ht.put("#lbl_carrozzina3#", Labels.getLabel("scalaBarthelIndexMod.carrozzina3"));
	ht.put("#lbl_carrozzina4#", Labels.getLabel("scalaBarthelIndexMod.carrozzina4"));
	ht.put("#lbl_carrozzina5#", Labels.getLabel("scalaBarthelIndexMod.carrozzina5"));
	ht.put("#lbl_carrozzina6#", Labels.getLabel("scalaBarthelIndexMod.carrozzina6"));
	ht.put("#lbl_scale#", Labels.getLabel("scalaBarthelIndexMod.scale"));
	ht.put("#lbl_scale1#", Labels.getLabel("scalaBarthelIndexMod.scale1"));
	ht.put("#lbl_scale2#", Labels.getLabel("scalaBarthelIndexMod.scale2"));
	ht.put("#lbl_scale3#", Labels.getLabel("scalaBarthelIndexMod.scale3"));
	ht.put("#lbl_scale4#", Labels.getLabel("scalaBarthelIndexMod.scale4"));
	ht.put("#lbl_scale5#", Labels.getLabel("scalaBarthelIndexMod.scale5"));
	// Score, total-score, dependency and hours headings; the last two reuse the legend title keys
	// titolo_legenda3 and titolo_legenda4.
	ht.put("#lbl_punteggio#", Labels.getLabel("scalaBarthelIndexMod.punteggio"));
	ht.put("#lbl_punteggio_tot#", Labels.getLabel("scalaBarthelIndexMod.punteggio_totale"));
	ht.put("#lbl_dipendenza#", Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3")); 
	ht.put("#lbl_ore#", Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4"));
	// Signature, test-date and time headings come from the shared scalaValutazione bundle, not
	// from the item-specific prefix.
	ht.put("#lbl_nome_qualifica#", Labels.getLabel("scalaValutazione.nome.qualifica")); 
	ht.put("#lbl_data_test#", Labels.getLabel("scalaValutazione.dataTest1"));
	ht.put("#lbl_tempo#", Labels.getLabel("scalaValutazione.tempoT"));
	

	// The total score is printed only for tp "1". sc_bim_punt is joined with "" so whatever type
	// is stored prints through its toString, and a null column prints as empty.
	if (tp.equals("1")) {
		if (par.get("sc_bim_punt")!=null) {
			ht.put("#punteggio_totale#", par.get("sc_bim_punt") + "");
		}else ht.put("#punteggio_totale#", "");
		
		
	}else ht.put("#punteggio_totale#", "");
	
	
	// All remaining row fields are read only in this branch. With tp other than "1", par is never
	// consulted past this point and the seeded blanks stand.
	if (tp.equals("1")) {
	
		// data_test may come back as a date or timestamp object; appending "" makes it text whose
		// first ten characters are expected to hold year, month and day at positions 0-3, 5-6 and
		// 8-9.
		if(par.get("data_test")!=null){
			data =	par.get("data_test")+"";	
		}	
	
	
		// data_test e' in formato yyyy-MM-dd, stampata come dd/MM/yyyy
		if (data!=null) ht.put("#data_test#", data.toString().substring(8,10)+"/"+data.toString().substring(5,7)+"/"+data.toString().substring(0,4));
	
	
		// A name that is missing or only whitespace falls back to the underscore line, leaving
		// space to write one by hand; otherwise the trimmed value is printed.
		if (par.get("nome")!=null && !((String)par.get("nome")).trim().equals("")) ht.put("#nome_test#", ((String)par.get("nome")).trim());
		else ht.put("#nome_test#", "__________");
		
		
		// tempo_t is printed exactly as stored, through string concatenation with no formatting.
		// When absent, the underscore line is kept.
		if (par.get("tempo_t")!=null) {
				String strTempoT = par.get("tempo_t") + "";
				ht.put("#tempo_t#", strTempoT);
		}else ht.put("#tempo_t#", "__________");
	
	
		// equals("") matches only a String that is empty, so any other non-null object is printed
		// through its toString.
		if(par.get("liv_dipendenza")!=null && !par.get("liv_dipendenza").equals("")){
			ht.put("#dipendenza#", par.get("liv_dipendenza").toString());
		}else ht.put("#dipendenza#", "");
	
	
		// Same rule as the dependency level: a null column and an empty-string column both print
		// as blank.
		if(par.get("ore_assistenza")!=null && !par.get("ore_assistenza").equals("")){
			ht.put("#ore#", par.get("ore_assistenza").toString());
		}else ht.put("#ore#", "");
	 

		// Every item follows one pattern. The stored value is trimmed and compared as text against
		// the item's allowed scores from highest to lowest, and the match goes into column 1 to 5
		// while the other four are blanked. For alimentazione the steps are 10, 8, 5, 2, 0, so a
		// stored "8 " trims to "8" and lands in column 2. A value outside the list, such as "7",
		// matches no branch and the seeded blanks remain.
		if(par.get("alimentazione")!=null && !par.get("alimentazione").equals("")){
			// The comparison is on trimmed text, so a numeric 10 and the string "10" both match,
			// but a value that prints as "10.0" would not.
			if (par.get("alimentazione").toString().trim().equals("10")){
				ht.put("#punteggio_alimentazione1#", "10");
				ht.put("#punteggio_alimentazione2#", "");
				ht.put("#punteggio_alimentazione3#", "");
				ht.put("#punteggio_alimentazione4#", "");
				ht.put("#punteggio_alimentazione5#", "");
			}
			else if (par.get("alimentazione").toString().trim().equals("8")){
				ht.put("#punteggio_alimentazione1#", "");
				ht.put("#punteggio_alimentazione2#", "8");
				ht.put("#punteggio_alimentazione3#", "");
				ht.put("#punteggio_alimentazione4#", "");
				ht.put("#punteggio_alimentazione5#", "");
			}else if (par.get("alimentazione").toString().trim().equals("5")){
				ht.put("#punteggio_alimentazione1#", "");
				ht.put("#punteggio_alimentazione2#", "");
				ht.put("#punteggio_alimentazione3#", "5");
				ht.put("#punteggio_alimentazione4#", "");
				ht.put("#punteggio_alimentazione5#", "");
			}else if (par.get("alimentazione").toString().trim().equals("2")){
				ht.put("#punteggio_alimentazione1#", "");
				ht.put("#punteggio_alimentazione2#", "");
				ht.put("#punteggio_alimentazione3#", "");
				ht.put("#punteggio_alimentazione4#", "2");
				ht.put("#punteggio_alimentazione5#", "");
			}else if (par.get("alimentazione").toString().trim().equals("0")){
				ht.put("#punteggio_alimentazione1#", "");
				ht.put("#punteggio_alimentazione2#", "");
				ht.put("#punteggio_alimentazione3#", "");
				ht.put("#punteggio_alimentazione4#", "");
				ht.put("#punteggio_alimentazione5#", "0");
			}
		}else {
			// These explicit blanks repeat what FaiHashVuota already seeded; they cover a null or
			// empty-string column.
			ht.put("#punteggio_alimentazione1#", "");
			ht.put("#punteggio_alimentazione2#", "");
			ht.put("#punteggio_alimentazione3#", "");
			ht.put("#punteggio_alimentazione4#", "");
			ht.put("#punteggio_alimentazione5#", ""); 
		}  
		
	
		// Hygiene uses the five steps 5, 4, 3, 1, 0; a stored 3 goes to column 3 and a stored 1 to
		// column 4.
		if(par.get("igiene")!=null && !par.get("igiene").equals("")){
			if (par.get("igiene").toString().trim().equals("5")){
				ht.put("#punteggio_igiene1#", "5");
				ht.put("#punteggio_igiene2#", "");
				ht.put("#punteggio_igiene3#", "");
				ht.put("#punteggio_igiene4#", "");
				ht.put("#punteggio_igiene5#", "");
			}
			else if (par.get("igiene").toString().trim().equals("4")){
				ht.put("#punteggio_igiene1#", "");
				ht.put("#punteggio_igiene2#", "4");
				ht.put("#punteggio_igiene3#", "");
				ht.put("#punteggio_igiene4#", "");
				ht.put("#punteggio_igiene5#", "");
			}else if (par.get("igiene").toString().trim().equals("3")){
				ht.put("#punteggio_igiene1#", "");
				ht.put("#punteggio_igiene2#", "");
				ht.put("#punteggio_igiene3#", "3");
				ht.put("#punteggio_igiene4#", "");
				ht.put("#punteggio_igiene5#", "");
			}else if (par.get("igiene").toString().trim().equals("1")){
				ht.put("#punteggio_igiene1#", "");
				ht.put("#punteggio_igiene2#", "");
				ht.put("#punteggio_igiene3#", "");
				ht.put("#punteggio_igiene4#", "1");
				ht.put("#punteggio_igiene5#", "");
			}else if (par.get("igiene").toString().trim().equals("0")){
				ht.put("#punteggio_igiene1#", "");
				ht.put("#punteggio_igiene2#", "");
				ht.put("#punteggio_igiene3#", "");
				ht.put("#punteggio_igiene4#", "");
				ht.put("#punteggio_igiene5#", "0");
			}
		}else {
			ht.put("#punteggio_igiene1#", "");
			ht.put("#punteggio_igiene2#", "");
			ht.put("#punteggio_igiene3#", "");
			ht.put("#punteggio_igiene4#", "");
			ht.put("#punteggio_igiene5#", "");
		}
		
	
		// Bathing uses the same 5, 4, 3, 1, 0 steps as hygiene, mapped to columns 1 to 5 in that
		// order.
		if(par.get("bagno")!=null && !par.get("bagno").equals("")){
			if (par.get("bagno").toString().trim().equals("5")){
				ht.put("#punteggio_bagno1#", "5");
				ht.put("#punteggio_bagno2#", "");
				ht.put("#punteggio_bagno3#", "");
				ht.put("#punteggio_bagno4#", "");
				ht.put("#punteggio_bagno5#", "");
			}
			else if (par.get("bagno").toString().trim().equals("4")){
				ht.put("#punteggio_bagno1#", "");
				ht.put("#punteggio_bagno2#", "4");
				ht.put("#punteggio_bagno3#", "");
				ht.put("#punteggio_bagno4#", "");
				ht.put("#punteggio_bagno5#", "");
			}else if (par.get("bagno").toString().trim().equals("3")){
				ht.put("#punteggio_bagno1#", "");
				ht.put("#punteggio_bagno2#", "");
				ht.put("#punteggio_bagno3#", "3");
				ht.put("#punteggio_bagno4#", "");
				ht.put("#punteggio_bagno5#", "");
			}else if (par.get("bagno").toString().trim().equals("1")){
				ht.put("#punteggio_bagno1#", "");
				ht.put("#punteggio_bagno2#", "");
				ht.put("#punteggio_bagno3#", "");
				ht.put("#punteggio_bagno4#", "1");
				ht.put("#punteggio_bagno5#", "");
			}else if (par.get("bagno").toString().trim().equals("0")){
				ht.put("#punteggio_bagno1#", "");
				ht.put("#punteggio_bagno2#", "");
				ht.put("#punteggio_bagno3#", "");
				ht.put("#punteggio_bagno4#", "");
				ht.put("#punteggio_bagno5#", "0");
			}
		}else {
			ht.put("#punteggio_bagno1#", "");
			ht.put("#punteggio_bagno2#", "");
			ht.put("#punteggio_bagno3#", "");
			ht.put("#punteggio_bagno4#", "");
			ht.put("#punteggio_bagno5#", "");
		}
		
	
		// abbigliamento uses 10, 8, 5, 2, 0, the same steps and column order as alimentazione.
		if(par.get("abbigliamento")!=null && !par.get("abbigliamento").equals("")){
			if (par.get("abbigliamento").toString().trim().equals("10")){
				ht.put("#punteggio_abbigliamento1#", "10");
				ht.put("#punteggio_abbigliamento2#", "");
				ht.put("#punteggio_abbigliamento3#", "");
				ht.put("#punteggio_abbigliamento4#", "");
				ht.put("#punteggio_abbigliamento5#", "");
			}
			else if (par.get("abbigliamento").toString().trim().equals("8")){
				ht.put("#punteggio_abbigliamento1#", "");
				ht.put("#punteggio_abbigliamento2#", "8");
				ht.put("#punteggio_abbigliamento3#", "");
				ht.put("#punteggio_abbigliamento4#", "");
				ht.put("#punteggio_abbigliamento5#", "");
			}else if (par.get("abbigliamento").toString().trim().equals("5")){
				ht.put("#punteggio_abbigliamento1#", "");
				ht.put("#punteggio_abbigliamento2#", "");
				ht.put("#punteggio_abbigliamento3#", "5");
				ht.put("#punteggio_abbigliamento4#", "");
				ht.put("#punteggio_abbigliamento5#", "");
			}else if (par.get("abbigliamento").toString().trim().equals("2")){
				ht.put("#punteggio_abbigliamento1#", "");
				ht.put("#punteggio_abbigliamento2#", "");
				ht.put("#punteggio_abbigliamento3#", "");
				ht.put("#punteggio_abbigliamento4#", "2");
				ht.put("#punteggio_abbigliamento5#", "");
			}else if (par.get("abbigliamento").toString().trim().equals("0")){
				ht.put("#punteggio_abbigliamento1#", "");
				ht.put("#punteggio_abbigliamento2#", "");
				ht.put("#punteggio_abbigliamento3#", "");
				ht.put("#punteggio_abbigliamento4#", "");
				ht.put("#punteggio_abbigliamento5#", "0");
			}
		}else {
			ht.put("#punteggio_abbigliamento1#", "");
			ht.put("#punteggio_abbigliamento2#", "");
			ht.put("#punteggio_abbigliamento3#", "");
			ht.put("#punteggio_abbigliamento4#", "");
			ht.put("#punteggio_abbigliamento5#", "");
		} 
		
	
		// trasferimenti uses the wider 15, 12, 8, 3, 0 steps; for example 12 fills column 2 and 3
		// fills column 4.
		if(par.get("trasferimenti")!=null && !par.get("trasferimenti").equals("")){
			if (par.get("trasferimenti").toString().trim().equals("15")){
				ht.put("#punteggio_trasferimenti1#", "15");
				ht.put("#punteggio_trasferimenti2#", "");
				ht.put("#punteggio_trasferimenti3#", "");
				ht.put("#punteggio_trasferimenti4#", "");
				ht.put("#punteggio_trasferimenti5#", "");
			}
			else if (par.get("trasferimenti").toString().trim().equals("12")){
				ht.put("#punteggio_trasferimenti1#", "");
				ht.put("#punteggio_trasferimenti2#", "12");
				ht.put("#punteggio_trasferimenti3#", "");
				ht.put("#punteggio_trasferimenti4#", "");
				ht.put("#punteggio_trasferimenti5#", "");
			}else if (par.get("trasferimenti").toString().trim().equals("8")){
				ht.put("#punteggio_trasferimenti1#", "");
				ht.put("#punteggio_trasferimenti2#", "");
				ht.put("#punteggio_trasferimenti3#", "8");
				ht.put("#punteggio_trasferimenti4#", "");
				ht.put("#punteggio_trasferimenti5#", "");
			}else if (par.get("trasferimenti").toString().trim().equals("3")){
				ht.put("#punteggio_trasferimenti1#", "");
				ht.put("#punteggio_trasferimenti2#", "");
				ht.put("#punteggio_trasferimenti3#", "");
				ht.put("#punteggio_trasferimenti4#", "3");
				ht.put("#punteggio_trasferimenti5#", "");
			}else if (par.get("trasferimenti").toString().trim().equals("0")){
				ht.put("#punteggio_trasferimenti1#", "");
				ht.put("#punteggio_trasferimenti2#", "");
				ht.put("#punteggio_trasferimenti3#", "");
				ht.put("#punteggio_trasferimenti4#", "");
				ht.put("#punteggio_trasferimenti5#", "0");
			}
		}else {
			ht.put("#punteggio_trasferimenti1#", "");
			ht.put("#punteggio_trasferimenti2#", "");
			ht.put("#punteggio_trasferimenti3#", "");
			ht.put("#punteggio_trasferimenti4#", "");
			ht.put("#punteggio_trasferimenti5#", "");
		}
		
	
		// uso_wc follows 10, 8, 5, 2, 0, so a stored 2 fills column 4.
		if(par.get("uso_wc")!=null && !par.get("uso_wc").equals("")){
			if (par.get("uso_wc").toString().trim().equals("10")){
				ht.put("#punteggio_uso_wc1#", "10");
				ht.put("#punteggio_uso_wc2#", "");
				ht.put("#punteggio_uso_wc3#", "");
				ht.put("#punteggio_uso_wc4#", "");
				ht.put("#punteggio_uso_wc5#", "");
			}
			else if (par.get("uso_wc").toString().trim().equals("8")){
				ht.put("#punteggio_uso_wc1#", "");
				ht.put("#punteggio_uso_wc2#", "8");
				ht.put("#punteggio_uso_wc3#", "");
				ht.put("#punteggio_uso_wc4#", "");
				ht.put("#punteggio_uso_wc5#", "");
			}else if (par.get("uso_wc").toString().trim().equals("5")){
				ht.put("#punteggio_uso_wc1#", "");
				ht.put("#punteggio_uso_wc2#", "");
				ht.put("#punteggio_uso_wc3#", "5");
				ht.put("#punteggio_uso_wc4#", "");
				ht.put("#punteggio_uso_wc5#", "");
			}else if (par.get("uso_wc").toString().trim().equals("2")){
				ht.put("#punteggio_uso_wc1#", "");
				ht.put("#punteggio_uso_wc2#", "");
				ht.put("#punteggio_uso_wc3#", "");
				ht.put("#punteggio_uso_wc4#", "2");
				ht.put("#punteggio_uso_wc5#", "");
			}else if (par.get("uso_wc").toString().trim().equals("0")){
				ht.put("#punteggio_uso_wc1#", "");
				ht.put("#punteggio_uso_wc2#", "");
				ht.put("#punteggio_uso_wc3#", "");
				ht.put("#punteggio_uso_wc4#", "");
				ht.put("#punteggio_uso_wc5#", "0");
			}
		}else {
			ht.put("#punteggio_uso_wc1#", "");
			ht.put("#punteggio_uso_wc2#", "");
			ht.put("#punteggio_uso_wc3#", "");
			ht.put("#punteggio_uso_wc4#", "");
			ht.put("#punteggio_uso_wc5#", "");
		}
		
	
		// urinaria follows 10, 8, 5, 2, 0 like the other ten-point items.
		if(par.get("urinaria")!=null && !par.get("urinaria").equals("")){
			if (par.get("urinaria").toString().trim().equals("10")){
				ht.put("#punteggio_urinaria1#", "10");
				ht.put("#punteggio_urinaria2#", "");
				ht.put("#punteggio_urinaria3#", "");
				ht.put("#punteggio_urinaria4#", "");
				ht.put("#punteggio_urinaria5#", "");
			}
			else if (par.get("urinaria").toString().trim().equals("8")){
				ht.put("#punteggio_urinaria1#", "");
				ht.put("#punteggio_urinaria2#", "8");
				ht.put("#punteggio_urinaria3#", "");
				ht.put("#punteggio_urinaria4#", "");
				ht.put("#punteggio_urinaria5#", "");
			}else if (par.get("urinaria").toString().trim().equals("5")){
				ht.put("#punteggio_urinaria1#", "");
				ht.put("#punteggio_urinaria2#", "");
				ht.put("#punteggio_urinaria3#", "5");
				ht.put("#punteggio_urinaria4#", "");
				ht.put("#punteggio_urinaria5#", "");
			}else if (par.get("urinaria").toString().trim().equals("2")){
				ht.put("#punteggio_urinaria1#", "");
				ht.put("#punteggio_urinaria2#", "");
				ht.put("#punteggio_urinaria3#", "");
				ht.put("#punteggio_urinaria4#", "2");
				ht.put("#punteggio_urinaria5#", "");
			}else if (par.get("urinaria").toString().trim().equals("0")){
				ht.put("#punteggio_urinaria1#", "");
				ht.put("#punteggio_urinaria2#", "");
				ht.put("#punteggio_urinaria3#", "");
				ht.put("#punteggio_urinaria4#", "");
				ht.put("#punteggio_urinaria5#", "0");
			}
		}else {
			ht.put("#punteggio_urinaria1#", "");
			ht.put("#punteggio_urinaria2#", "");
			ht.put("#punteggio_urinaria3#", "");
			ht.put("#punteggio_urinaria4#", "");
			ht.put("#punteggio_urinaria5#", "");
		}
		
	
		// intestinale follows 10, 8, 5, 2, 0; a stored 0 fills column 5.
		if(par.get("intestinale")!=null && !par.get("intestinale").equals("")){
			if (par.get("intestinale").toString().trim().equals("10")){
				ht.put("#punteggio_intestinale1#", "10");
				ht.put("#punteggio_intestinale2#", "");
				ht.put("#punteggio_intestinale3#", "");
				ht.put("#punteggio_intestinale4#", "");
				ht.put("#punteggio_intestinale5#", "");
			}
			else if (par.get("intestinale").toString().trim().equals("8")){
				ht.put("#punteggio_intestinale1#", "");
				ht.put("#punteggio_intestinale2#", "8");
				ht.put("#punteggio_intestinale3#", "");
				ht.put("#punteggio_intestinale4#", "");
				ht.put("#punteggio_intestinale5#", "");
			}else if (par.get("intestinale").toString().trim().equals("5")){
				ht.put("#punteggio_intestinale1#", "");
				ht.put("#punteggio_intestinale2#", "");
				ht.put("#punteggio_intestinale3#", "5");
				ht.put("#punteggio_intestinale4#", "");
				ht.put("#punteggio_intestinale5#", "");
			}else if (par.get("intestinale").toString().trim().equals("2")){
				ht.put("#punteggio_intestinale1#", "");
				ht.put("#punteggio_intestinale2#", "");
				ht.put("#punteggio_intestinale3#", "");
				ht.put("#punteggio_intestinale4#", "2");
				ht.put("#punteggio_intestinale5#", "");
			}else if (par.get("intestinale").toString().trim().equals("0")){
				ht.put("#punteggio_intestinale1#", "");
				ht.put("#punteggio_intestinale2#", "");
				ht.put("#punteggio_intestinale3#", "");
				ht.put("#punteggio_intestinale4#", "");
				ht.put("#punteggio_intestinale5#", "0");
			}
		}else {
			ht.put("#punteggio_intestinale1#", "");
			ht.put("#punteggio_intestinale2#", "");
			ht.put("#punteggio_intestinale3#", "");
			ht.put("#punteggio_intestinale4#", "");
			ht.put("#punteggio_intestinale5#", "");
		}
		
	
		// deambula uses 15, 8, 5, 2, 0. Only the top step differs from the ten-point items, so a
		// stored 10 matches nothing and all five columns stay blank.
		if(par.get("deambula")!=null && !par.get("deambula").equals("")){
			if (par.get("deambula").toString().trim().equals("15")){
				ht.put("#punteggio_deambula1#", "15");
				ht.put("#punteggio_deambula2#", "");
				ht.put("#punteggio_deambula3#", "");
				ht.put("#punteggio_deambula4#", "");
				ht.put("#punteggio_deambula5#", "");
			}
			else if (par.get("deambula").toString().trim().equals("8")){
				ht.put("#punteggio_deambula1#", "");
				ht.put("#punteggio_deambula2#", "8");
				ht.put("#punteggio_deambula3#", "");
				ht.put("#punteggio_deambula4#", "");
				ht.put("#punteggio_deambula5#", "");
			}else if (par.get("deambula").toString().trim().equals("5")){
				ht.put("#punteggio_deambula1#", "");
				ht.put("#punteggio_deambula2#", "");
				ht.put("#punteggio_deambula3#", "5");
				ht.put("#punteggio_deambula4#", "");
				ht.put("#punteggio_deambula5#", "");
			}else if (par.get("deambula").toString().trim().equals("2")){
				ht.put("#punteggio_deambula1#", "");
				ht.put("#punteggio_deambula2#", "");
				ht.put("#punteggio_deambula3#", "");
				ht.put("#punteggio_deambula4#", "2");
				ht.put("#punteggio_deambula5#", "");
			}else if (par.get("deambula").toString().trim().equals("0")){
				ht.put("#punteggio_deambula1#", "");
				ht.put("#punteggio_deambula2#", "");
				ht.put("#punteggio_deambula3#", "");
				ht.put("#punteggio_deambula4#", "");
				ht.put("#punteggio_deambula5#", "0");
			}
		}else {
			ht.put("#punteggio_deambula1#", "");
			ht.put("#punteggio_deambula2#", "");
			ht.put("#punteggio_deambula3#", "");
			ht.put("#punteggio_deambula4#", "");
			ht.put("#punteggio_deambula5#", "");
		}
		
	
		// carrozzina uses 5, 4, 3, 1, 0, the same steps as hygiene and bathing.
		if(par.get("carrozzina")!=null && !par.get("carrozzina").equals("")){
			if (par.get("carrozzina").toString().trim().equals("5")){
				ht.put("#punteggio_carrozzina1#", "5");
				ht.put("#punteggio_carrozzina2#", "");
				ht.put("#punteggio_carrozzina3#", "");
				ht.put("#punteggio_carrozzina4#", "");
				ht.put("#punteggio_carrozzina5#", "");
			}
			else if (par.get("carrozzina").toString().trim().equals("4")){
				ht.put("#punteggio_carrozzina1#", "");
				ht.put("#punteggio_carrozzina2#", "4");
				ht.put("#punteggio_carrozzina3#", "");
				ht.put("#punteggio_carrozzina4#", "");
				ht.put("#punteggio_carrozzina5#", "");
			}else if (par.get("carrozzina").toString().trim().equals("3")){
				ht.put("#punteggio_carrozzina1#", "");
				ht.put("#punteggio_carrozzina2#", "");
				ht.put("#punteggio_carrozzina3#", "3");
				ht.put("#punteggio_carrozzina4#", "");
				ht.put("#punteggio_carrozzina5#", "");
			}else if (par.get("carrozzina").toString().trim().equals("1")){
				ht.put("#punteggio_carrozzina1#", "");
				ht.put("#punteggio_carrozzina2#", "");
				ht.put("#punteggio_carrozzina3#", "");
				ht.put("#punteggio_carrozzina4#", "1");
				ht.put("#punteggio_carrozzina5#", "");
			}else if (par.get("carrozzina").toString().trim().equals("0")){
				ht.put("#punteggio_carrozzina1#", "");
				ht.put("#punteggio_carrozzina2#", "");
				ht.put("#punteggio_carrozzina3#", "");
				ht.put("#punteggio_carrozzina4#", "");
				ht.put("#punteggio_carrozzina5#", "0");
			}
		}else {
			ht.put("#punteggio_carrozzina1#", "");
			ht.put("#punteggio_carrozzina2#", "");
			ht.put("#punteggio_carrozzina3#", "");
			ht.put("#punteggio_carrozzina4#", "");
			ht.put("#punteggio_carrozzina5#", "");
		}
		
	
	// scale uses 10, 8, 5, 2, 0. This block still sits inside the tp "1" branch, which closes
	// right after it.
	if(par.get("scale")!=null && !par.get("scale").equals("")){
		if (par.get("scale").toString().trim().equals("10")){
			ht.put("#punteggio_scale1#", "10");
			ht.put("#punteggio_scale2#", "");
			ht.put("#punteggio_scale3#", "");
			ht.put("#punteggio_scale4#", "");
			ht.put("#punteggio_scale5#", "");
		}
		else if (par.get("scale").toString().trim().equals("8")){
			ht.put("#punteggio_scale1#", "");
			ht.put("#punteggio_scale2#", "8");
			ht.put("#punteggio_scale3#", "");
			ht.put("#punteggio_scale4#", "");
			ht.put("#punteggio_scale5#", "");
		}else if (par.get("scale").toString().trim().equals("5")){
			ht.put("#punteggio_scale1#", "");
			ht.put("#punteggio_scale2#", "");
			ht.put("#punteggio_scale3#", "5");
			ht.put("#punteggio_scale4#", "");
			ht.put("#punteggio_scale5#", "");
		}else if (par.get("scale").toString().trim().equals("2")){
			ht.put("#punteggio_scale1#", "");
			ht.put("#punteggio_scale2#", "");
			ht.put("#punteggio_scale3#", "");
			ht.put("#punteggio_scale4#", "2");
			ht.put("#punteggio_scale5#", "");
		}else if (par.get("scale").toString().trim().equals("0")){
			ht.put("#punteggio_scale1#", "");
			ht.put("#punteggio_scale2#", "");
			ht.put("#punteggio_scale3#", "");
			ht.put("#punteggio_scale4#", "");
			ht.put("#punteggio_scale5#", "0");
		}
	}else {
		ht.put("#punteggio_scale1#", "");
		ht.put("#punteggio_scale1#", "");
		ht.put("#punteggio_scale1#", "");
		ht.put("#punteggio_scale1#", "");
		ht.put("#punteggio_scale1#", "");
	}
	
	}
	// The whole map goes to the tabBim section in a single call, once per report, whether the form
	// is filled or blank.
	doc.writeSostituisci("tabBim", ht);
}

/**
 * Seeds ht with a blank for each of the five score columns of all eleven items and for the total,
 * dependency, hours and description, plus underscore lines for name, time and date. Existing
 * entries under the same keys are overwritten, so this must run before any real values are put.
 */
private void FaiHashVuota(Hashtable ht
		) {
	ht.put("#punteggio_alimentazione1#", "");
	ht.put("#punteggio_alimentazione2#", "");
	ht.put("#punteggio_alimentazione3#", "");
	ht.put("#punteggio_alimentazione4#", "");
	ht.put("#punteggio_alimentazione5#", "");
	
	ht.put("#punteggio_igiene1#", "");
	ht.put("#punteggio_igiene2#", "");
	ht.put("#punteggio_igiene3#", "");
	ht.put("#punteggio_igiene4#", "");
	ht.put("#punteggio_igiene5#", "");
	
	ht.put("#punteggio_bagno1#", "");
	ht.put("#punteggio_bagno2#", "");
	ht.put("#punteggio_bagno3#", "");
	ht.put("#punteggio_bagno4#", "");
	ht.put("#punteggio_bagno5#", "");
	
	ht.put("#punteggio_abbigliamento1#", "");
	ht.put("#punteggio_abbigliamento2#", "");
	ht.put("#punteggio_abbigliamento3#", "");
	ht.put("#punteggio_abbigliamento4#", "");
	ht.put("#punteggio_abbigliamento5#", "");
	
	ht.put("#punteggio_trasferimenti1#", "");
	ht.put("#punteggio_trasferimenti2#", "");
	ht.put("#punteggio_trasferimenti3#", "");
	ht.put("#punteggio_trasferimenti4#", "");
	ht.put("#punteggio_trasferimenti5#", "");
	
	ht.put("#punteggio_uso_wc1#", "");
	ht.put("#punteggio_uso_wc2#", "");
	ht.put("#punteggio_uso_wc3#", "");
	ht.put("#punteggio_uso_wc4#", "");
	ht.put("#punteggio_uso_wc5#", "");
	
	ht.put("#punteggio_urinaria1#", "");
	ht.put("#punteggio_urinaria2#", "");
	ht.put("#punteggio_urinaria3#", "");
	ht.put("#punteggio_urinaria4#", "");
	ht.put("#punteggio_urinaria5#", "");
	
	ht.put("#punteggio_intestinale1#", "");
	ht.put("#punteggio_intestinale2#", "");
	ht.put("#punteggio_intestinale3#", "");
	ht.put("#punteggio_intestinale4#", "");
	ht.put("#punteggio_intestinale5#", "");
	
	ht.put("#punteggio_deambula1#", "");
	ht.put("#punteggio_deambula2#", "");
	ht.put("#punteggio_deambula3#", "");
	ht.put("#punteggio_deambula4#", "");
	ht.put("#punteggio_deambula5#", "");
	
	ht.put("#punteggio_carrozzina1#", "");
	ht.put("#punteggio_carrozzina2#", "");
	ht.put("#punteggio_carrozzina3#", "");
	ht.put("#punteggio_carrozzina4#", "");
	ht.put("#punteggio_carrozzina5#", "");
	
	ht.put("#punteggio_scale1#", "");
	ht.put("#punteggio_scale2#", "");
	ht.put("#punteggio_scale3#", "");
	ht.put("#punteggio_scale4#", "");
	ht.put("#punteggio_scale5#", "");
	ht.put("#punteggio_totale#", "");
	
	ht.put("#dipendenza#", "");
	ht.put("#ore#", "");
	// #descrizione_punteggio# is set only here, so it stays empty in the map this file writes.
	ht.put("#descrizione_punteggio#", "");
	
	// The underscore runs give a printed blank form a line to fill in by hand; the date uses a
	// slashed pattern with day, month and year slots.
	ht.put("#nome_test#", "__________");
	ht.put("#tempo_t#", "__________");
	ht.put("#data_test#", "____/____/________");
}
/**
 * @methodname 	Query_report
 * @param 		utente, passwd credenziali per la connessione
 * @param 		par parametri della stampa (cartella, data, tp)
 * @param 		doc documento di stampa
 *	@return 	il documento generato
*/
public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc)
		throws SQLException {
	// done records that the connection was closed on the success path. The finally block closes it
	// only when something failed before that point.
	boolean done = false;
	ISASConnection dbc = null;
	try {
		// The credentials are wrapped in a myLogin and passed to the inherited logIn, which
		// returns the connection used by every later step.
		myLogin lg = new myLogin();

		lg.put(utente, passwd);
		dbc = super.logIn(lg);
		
		//preparaLayout
		this.preparaLayout(doc, dbc, par);
		Hashtable helabora = new Hashtable ();
		
		// LeggiDati swallows its own exceptions and returns an empty map in that case, so a failed
		// lookup does not stop the report here.
		helabora = LeggiDati(dbc, par);
		// LeggiDati returns null when no row matches that cartella and date. Replacing null with
		// an empty map lets preparaBody run and print blank score columns instead of failing on
		// par.get.
		if (helabora == null) helabora = new Hashtable ();
		
		//preparaBody
		this.preparaBody(dbc, doc, helabora, (String)par.get("tp"));
		
		// The document is closed after both sections are written and before its bytes are taken
		// with doc.get on the return line.
		doc.close();

		// Both the connection's own close and the inherited close are called, the same pair the
		// finally block uses after a failure.
		dbc.close();

		super.close(dbc);

		// done is set only after both closes succeed. If either close throws, the finally block
		// tries the pair again.
		done = true;

		return doc.get();
	} catch (Exception e) {
		// Any failure, including a null tp or a failed login, is printed and replaced by a generic
		// SQLException, so the cause reaches the caller only through the console trace.
		e.printStackTrace();

		throw new java.sql.SQLException(
				"FoScalaNews Errore eseguendo una query_report()  ");
	} finally {
		if (!done) {
			try {
				dbc.close();

				super.close(dbc);
			} catch (Exception e1) {
				// Errors while closing after a failure are only printed, so the SQLException
				// thrown from the catch block is what propagates.
				System.out.println(e1);
			}
		}
	}
}

/**
 * Reads one sc_bim row for the given cartella and date and returns its columns as a Hashtable.
 * Returns null when no row matches, and an empty map when building or running the query throws.
 */
private Hashtable LeggiDati(ISASConnection dbc, Hashtable par) throws Exception {
	String mysel=null;
	Hashtable hret = new Hashtable ();
	
	try{
		// Parsing as a long and printing it back normalises the number, so " 0042 " becomes "42".
		// A non-numeric cartella throws NumberFormatException, which is caught below and leaves
		// hret empty.
		String cartella = String.valueOf(Long.parseLong((par.get("cartella") + "").trim()));
		// A missing "data" key becomes the text "null" here; the value then goes through the
		// inherited formatDate before it enters the WHERE clause.
		String data = par.get("data") + "";
		mysel = "SELECT s.*" + " FROM sc_bim s" +
			" WHERE s.n_cartella" + " = " + cartella +
			" AND s.data"  + " = " + this.formatDate(dbc, data);
	
		// The full query text is printed to standard output on every call.
		System.out.println("FoScalaBim leggiDati: " + mysel);	
		// The code treats a null record from readRecord as no matching row and returns null in
		// that case.
		ISASRecord dbr = dbc.readRecord(mysel);
	
		if (dbr!=null){
			hret = dbr.getHashtable();
		}
		else hret = null;
	
	}
	catch (Exception e) {
		// Exceptions are printed and not rethrown. The caller then receives the empty map, the
		// same result it would get for a row with no columns.
		System.out.println("FoScalaNews Errore eseguendo una leggiDati: " + e);
	}
	return hret;
}

/**
 * Builds the "layout" header: headings, the organisation name from conf, the patient name for the
 * cartella, the sheet date and today's date, all written in one call.
 */
private void preparaLayout(mergeDocument md, ISASConnection dbc, Hashtable par) {
	Hashtable htxt = new Hashtable ();
	
	try {
		htxt.put("#lbl_cognome_nome#", Labels.getLabel("scalaBrass.cognome_nome"));
		htxt.put("#lbl_data_scheda#", Labels.getLabel("scalaValutazione.dataScheda"));
		htxt.put("#lbl_titolo#", Labels.getLabel("scalaBarthelIndexMod.formTitle"));
		
		// The name text comes from the conf row with conf_kproc 'SINS' and conf_key
		// 'ragione_sociale'. If reading it throws, the catch block puts fallback values instead.
		String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
		ISASRecord dbtxt = dbc.readRecord(mysel);
		htxt.put("#txt#", (String)dbtxt.get("conf_txt"));

		// Uses the same long-parse normalisation as LeggiDati; an invalid cartella throws and
		// sends control to the fallback header.
		String cart = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
		ISASUtil u = new ISASUtil ();
		// Passes ISASUtil.getDecode the cartella table, the key column n_cartella, the normalised
		// number and an expression joining cognome and nome with a space; the result fills
		// #assistito#.
		htxt.put("#assistito#", u.getDecode(dbc, "cartella", "n_cartella",  cart, "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeass"));

		// With tp "1" the raw data parameter is printed as passed, without the day-first
		// reformatting that preparaBody applies to data_test. Otherwise an underscore pattern is
		// left to be filled by hand.
		if (par.get("tp").equals("1")) htxt.put("#data#", par.get("data")+"") ;
		else htxt.put("#data#", "____/____/________");
		
		
	} catch (Exception ex) {
		// intestazione di default se la lettura fallisce
		htxt.put("#txt#", "ragione_sociale");
		// The catch overwrites all three header fields whichever lookup failed, so a late failure
		// also discards an organisation name already read. Labels set before the failure remain.
		htxt.put("#assistito#", " ");
		htxt.put("#data#", "__/__/____");
		
	}
	
	// The print date is added after the try, so it is present on both the normal path and the
	// fallback path.
	ServerUtility su = new ServerUtility();
	htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
	// The header is written to the layout section before query_report reads the assessment row.
	md.writeSostituisci("layout", htxt);
	
}

/**
 * Returns today's date as yyyy-MM-dd. A new SimpleDateFormat is made on each call, so no formatter
 * instance is shared across threads; being static, it needs no bean instance.
 */
public static String getjdbcDate(){
	Date d = new Date ();
	String date_format = "yyyy-MM-dd";
	SimpleDateFormat local_dateFormat = new SimpleDateFormat(date_format);

	return local_dateFormat.format(d);
	
}

}
