/*
 * Builds a printable scale report from a merge document. query_report logs in with the caller's
 * credentials and then runs the steps in a fixed order: it fills the "layout" section with header
 * labels, the organisation text, the patient name and dates, then reads one sc_fim row for a
 * folder number and date, fills the "tabFim" section, and closes. The row's column Hashtable is
 * passed into preparaBody as its par argument, and preparaBody also adds empty-string entries to
 * that table for any keys it lacks. The request's "tp" value is checked in both preparaLayout and
 * preparaBody: "1" prints stored values, and any other value leaves blank or underscore
 * placeholders. Every item has three score columns, keyed by the suffixes _i, _d and _f, and each
 * score is turned into a single digit or an empty cell.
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
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;

/**
 * logIn, close(ISASConnection) and formatDate come from GenericConnectionEJB. Each query_report
 * call works only on its own connection, document and local tables; the util field is the only
 * instance state.
 */
public class FoScalaFimEJB extends GenericConnectionEJB {

	/**
	 * Created once per bean instance. preparaLayout declares a local ISASUtil with the same name,
	 * which hides this field inside that method.
	 */
	ISASUtil util = new ISASUtil();

	// il tipo può essere 1= form scala valori, 2= con scala valori VUOTA
	private void preparaBody(ISASConnection dbc,mergeDocument doc,Hashtable par, String tp) throws Exception{
		// Keys are the template placeholders written with surrounding # signs. Hashtable.put
		// throws NullPointerException on a null value, so every value put here must be non-null.
		Hashtable ht = new Hashtable() ;
		// Stays null unless tp is "1" and par holds data_test; while it is null, #data_test# keeps
		// the underscore mask set by FaiHashVuota.
		String data = null ;
		// This must come before every put below. It gives each score, flag, total and header
		// placeholder an entry, so a branch that writes nothing still leaves a blank or underscore
		// value in the map. Such a branch is a blank form, an unrecognised score or a missing
		// date.
		FaiHashVuota(ht);

		// Labels.getLabel resolves each key against the current locale's label bundle and returns
		// null for a key it cannot find. A null value would make this Hashtable.put throw, and the
		// whole report would fail.
		ht.put("#lbl_ingresso#", Labels.getLabel("scalaFim.titolo1")) ;
		ht.put("#lbl_dimissione#", Labels.getLabel("scalaFim.titolo2")) ;
		ht.put("#lbl_follow#", Labels.getLabel("scalaFim.titolo3")) ;

		// Each section heading is followed by its items. The #lbl_...# placeholders carry only the
		// texts; the item's three scores go into separate #item_suffix# keys filled further down.
		ht.put("#lbl_cura#", Labels.getLabel("scalaFim.cura")) ;
		ht.put("#lbl_nutrirsi#", Labels.getLabel("scalaFim.cura.nutrirsi")) ;
		ht.put("#lbl_rassettarsi#", Labels.getLabel("scalaFim.cura.rassettarsi")) ;
		ht.put("#lbl_lavarsi#", Labels.getLabel("scalaFim.cura.lavarsi")) ;
		ht.put("#lbl_vestirsi_su#", Labels.getLabel("scalaFim.cura.vestirsi_su")) ;
		ht.put("#lbl_vestirsi_giu#", Labels.getLabel("scalaFim.cura.vestirsi_giu")) ;
		ht.put("#lbl_igiene#", Labels.getLabel("scalaFim.cura.igiene")) ;

		// Heading for the two control items, vescica and alvo, each with _i, _d and _f scores
		// below.
		ht.put("#lbl_controllo#", Labels.getLabel("scalaFim.controllo")) ;
		ht.put("#lbl_vescica#", Labels.getLabel("scalaFim.controllo.vescica")) ;
		ht.put("#lbl_alvo#", Labels.getLabel("scalaFim.controllo.alvo")) ;

		// The mobility label keys are scalaFim.mobilita.*. Only letto, wc and vasca have score
		// keys in this method; #lbl_trasferimento# gets a text but no scores.
		ht.put("#lbl_mobilita#", Labels.getLabel("scalaFim.mobilita")) ;
		ht.put("#lbl_trasferimento#", Labels.getLabel("scalaFim.mobilita.trasferimenti")) ;
		ht.put("#lbl_letto#", Labels.getLabel("scalaFim.mobilita.letto")) ;
		ht.put("#lbl_wc#", Labels.getLabel("scalaFim.mobilita.wc")) ;
		ht.put("#lbl_vasca#", Labels.getLabel("scalaFim.mobilita.vasca")) ;

		// Locomotion has two scored items, cammino and scale. cammino also drives the three
		// #cm_cr# flags.
		ht.put("#lbl_locomozione#", Labels.getLabel("scalaFim.locomozione")) ;
		ht.put("#lbl_cammino#", Labels.getLabel("scalaFim.locomozione.cammino")) ;
		ht.put("#lbl_scale#", Labels.getLabel("scalaFim.locomozione.scale")) ;

		// Communication items: comprensione also drives the #uv# flags, and espressione drives the
		// #vn# flags.
		ht.put("#lbl_comunicazione#", Labels.getLabel("scalaFim.comunicazione")) ;
		ht.put("#lbl_comprensione#", Labels.getLabel("scalaFim.comunicazione.comprensione")) ;
		ht.put("#lbl_espressione#", Labels.getLabel("scalaFim.comunicazione.espressione")) ;

		// The last group holds rapporto, soluzione and memoria, which close the 18-item list used
		// in the defaulting loop.
		ht.put("#lbl_capacita#", Labels.getLabel("scalaFim.capacita")) ;
		ht.put("#lbl_rapporto#", Labels.getLabel("scalaFim.capacita.rapporto")) ;
		ht.put("#lbl_soluzione#", Labels.getLabel("scalaFim.capacita.soluzione")) ;
		ht.put("#lbl_memoria#", Labels.getLabel("scalaFim.capacita.memoria")) ;

		// Heading of the totals row; the totals themselves are the #punteggio_i/d/f# keys set just
		// below.
		ht.put("#lbl_punteggio#", Labels.getLabel("scalaFim.punteggio")) ;

		// Shared labels come from scalaValutazione keys, not scalaFim ones, for the tester line,
		// the test date and the time field.
		ht.put("#lbl_nome_qualifica#", Labels.getLabel("scalaValutazione.nome.qualifica")) ;
		ht.put("#lbl_data_test#", Labels.getLabel("scalaValutazione.dataTest1")) ;
		ht.put("#lbl_tempo#", Labels.getLabel("scalaValutazione.tempoT")) ;

		// The seven legend placeholders are offset by one from their label keys: #lbl_legenda1#
		// takes scalaFim.punteggio2, and so on up to #lbl_legenda7#, which takes
		// scalaFim.punteggio8.
		ht.put("#lbl_legenda1#", Labels.getLabel("scalaFim.punteggio2")) ;
		ht.put("#lbl_legenda2#", Labels.getLabel("scalaFim.punteggio3")) ;
		ht.put("#lbl_legenda3#", Labels.getLabel("scalaFim.punteggio4")) ;
		ht.put("#lbl_legenda4#", Labels.getLabel("scalaFim.punteggio5")) ;
		ht.put("#lbl_legenda5#", Labels.getLabel("scalaFim.punteggio6")) ;
		ht.put("#lbl_legenda6#", Labels.getLabel("scalaFim.punteggio7")) ;
		ht.put("#lbl_legenda7#", Labels.getLabel("scalaFim.punteggio8")) ;


		// I tre punteggi
		if (tp.equals("1")) {	// riempio con il parametro
			// Each total is copied as text with ""+value, so a numeric column prints through its
			// toString. A punteggio_i of 95, for example, prints "95", and an absent key gives an
			// empty cell.
			if (par.get("punteggio_i")!=null)
			{
				ht.put("#punteggio_i#",""+par.get("punteggio_i"));
			}
			else
			{
				ht.put("#punteggio_i#","");
			}
			// Same rule for the _d total: a present value prints as its text, and an absent one
			// prints as an empty cell.
			if (par.get("punteggio_d")!=null)
			{
				ht.put("#punteggio_d#",""+par.get("punteggio_d"));
			}
			else
			{
				ht.put("#punteggio_d#","");
			}
			// Same rule for the _f total, the third of the three columns.
			if (par.get("punteggio_f")!=null)
			{
				ht.put("#punteggio_f#",""+par.get("punteggio_f"));
			}
			else
			{
				ht.put("#punteggio_f#","");
			}
		}
		else {
			// A form with no values still needs these three keys. FaiHashVuota already set them to
			// "", so these puts only restate that default.
			ht.put("#punteggio_i#","");
			ht.put("#punteggio_d#","");
			ht.put("#punteggio_f#","");
		}

		// This second tp check covers the header fields of the test, the defaulting of par and all
		// 54 item scores plus the 9 flags. A blank form skips all of it.
		if (tp.equals("1")) {	// riempio con il parametro
			// Calling toString accepts either a String or a date object. The text of java.sql.Date
			// and of Timestamp both start with a yyyy-MM-dd prefix, and the substrings below rely
			// on that prefix.
			if (par.get("data_test")!=null) data=par.get("data_test").toString();
			// Reorders the prefix into day/month/year: characters 8-9 give the day, 5-6 the month
			// and 0-3 the year, so text of the form YYYY-MM-DD becomes DD/MM/YYYY. Text shorter
			// than 10 characters throws StringIndexOutOfBoundsException, and that stops the whole
			// report.
			if (data!=null) ht.put("#data_test#",data.substring(8,10)+"/"+data.substring(5,7)+"/"+data.substring(0,4));
			// The cast requires nome to be a String. A name that is blank after trimming, or
			// absent, prints as the ten-underscore line, and a present name prints trimmed.
			if (par.get("nome")!=null && !((String)par.get("nome")).trim().equals("")) ht.put("#nome_test#",((String)par.get("nome")).trim());
			else ht.put("#nome_test#","__________");
			// Only an absent tempo_t gives the underscore line. A present value prints as its text
			// even when that text is empty, so an empty string prints as an empty field, not as
			// underscores.
			if (par.get("tempo_t")!=null)
			{
				String strTempoT=par.get("tempo_t")+"";
				ht.put("#tempo_t#",strTempoT);
			}
			else ht.put("#tempo_t#","__________");

			// le colonne vuote non compaiono nel record: le tratto come stringa vuota
			String[] voci = {"nutrirsi","rassettarsi","lavarsi","vestirsi_su","vestirsi_giu","igiene","vescica","alvo","letto","wc","vasca","cammino","scale","comprensione","espressione","rapporto","soluzione","memoria"};
			// Each of the 18 items gets all three suffixes, so 54 keys are checked. The puts go
			// into par itself, so the caller's table gains these entries; query_report does not
			// read that table afterwards.
			String[] suffissi = {"_i","_d","_f"};
			// This pass must run before the score blocks. Each block calls toString on
			// par.get(...), which would throw NullPointerException for an absent key, and the ""
			// inserted here falls into the empty-cell branch instead.
			for (int i=0; i<voci.length; i++)
				for (int j=0; j<suffissi.length; j++)
					if (par.get(voci[i]+suffissi[j])==null) par.put(voci[i]+suffissi[j],"");
			// The nine flag keys are defaulted the same way. A missing flag then reads as "" and
			// takes the else branch of its block, so a missing cammino_cm2 prints "(cr)".
			String[] flags = {"cammino_cm1","cammino_cm2","cammino_cm3","comprensione_uv1","comprensione_uv2","comprensione_uv3","espressione_v1","espressione_v2","espressione_v3"};
			for (int i=0; i<flags.length; i++)
				if (par.get(flags[i])==null) par.put(flags[i],"");

			// Every score block uses this mapping on the trimmed text. "" gives an empty cell, "0"
			// and "1" both print 1, and "2" to "7" print unchanged. Any other text, such as "8" or
			// "4.0", matches no branch, so the cell keeps the "" from FaiHashVuota.
			if (par.get("nutrirsi_i").toString().trim()==null || par.get("nutrirsi_i").toString().trim().equals("")) ht.put("#nutrirsi_i#","");
			else if (par.get("nutrirsi_i").toString().trim().equals("0")) ht.put("#nutrirsi_i#","1");
			else if (par.get("nutrirsi_i").toString().trim().equals("1")) ht.put("#nutrirsi_i#","1");
			else if (par.get("nutrirsi_i").toString().trim().equals("2")) ht.put("#nutrirsi_i#","2");
			else if (par.get("nutrirsi_i").toString().trim().equals("3")) ht.put("#nutrirsi_i#","3");
			else if (par.get("nutrirsi_i").toString().trim().equals("4")) ht.put("#nutrirsi_i#","4");
			else if (par.get("nutrirsi_i").toString().trim().equals("5")) ht.put("#nutrirsi_i#","5");
			else if (par.get("nutrirsi_i").toString().trim().equals("6")) ht.put("#nutrirsi_i#","6");
			else if (par.get("nutrirsi_i").toString().trim().equals("7")) ht.put("#nutrirsi_i#","7");

			// Same mapping for the _d column of nutrirsi. A stored 0 prints 1 here as well, so 0
			// and 1 look the same on the printed form.
			if (par.get("nutrirsi_d").toString().trim()==null || par.get("nutrirsi_d").toString().trim().equals("")) ht.put("#nutrirsi_d#","");
			else if (par.get("nutrirsi_d").toString().trim().equals("0")) ht.put("#nutrirsi_d#","1");
			else if (par.get("nutrirsi_d").toString().trim().equals("1")) ht.put("#nutrirsi_d#","1");
			else if (par.get("nutrirsi_d").toString().trim().equals("2")) ht.put("#nutrirsi_d#","2");
			else if (par.get("nutrirsi_d").toString().trim().equals("3")) ht.put("#nutrirsi_d#","3");
			else if (par.get("nutrirsi_d").toString().trim().equals("4")) ht.put("#nutrirsi_d#","4");
			else if (par.get("nutrirsi_d").toString().trim().equals("5")) ht.put("#nutrirsi_d#","5");
			else if (par.get("nutrirsi_d").toString().trim().equals("6")) ht.put("#nutrirsi_d#","6");
			else if (par.get("nutrirsi_d").toString().trim().equals("7")) ht.put("#nutrirsi_d#","7");

			// The text is trimmed before it is compared, so a stored " 5 " prints 5 in the _f
			// column.
			if (par.get("nutrirsi_f").toString().trim()==null || par.get("nutrirsi_f").toString().trim().equals("")) ht.put("#nutrirsi_f#","");
			else if (par.get("nutrirsi_f").toString().trim().equals("0")) ht.put("#nutrirsi_f#","1");
			else if (par.get("nutrirsi_f").toString().trim().equals("1")) ht.put("#nutrirsi_f#","1");
			else if (par.get("nutrirsi_f").toString().trim().equals("2")) ht.put("#nutrirsi_f#","2");
			else if (par.get("nutrirsi_f").toString().trim().equals("3")) ht.put("#nutrirsi_f#","3");
			else if (par.get("nutrirsi_f").toString().trim().equals("4")) ht.put("#nutrirsi_f#","4");
			else if (par.get("nutrirsi_f").toString().trim().equals("5")) ht.put("#nutrirsi_f#","5");
			else if (par.get("nutrirsi_f").toString().trim().equals("6")) ht.put("#nutrirsi_f#","6");
			else if (par.get("nutrirsi_f").toString().trim().equals("7")) ht.put("#nutrirsi_f#","7");

			// rassettarsi belongs under the care heading, since its label key is
			// scalaFim.cura.rassettarsi. A stored 3 prints 3.
			if (par.get("rassettarsi_i").toString().trim()==null || par.get("rassettarsi_i").toString().trim().equals("")) ht.put("#rassettarsi_i#","");
			else if (par.get("rassettarsi_i").toString().trim().equals("0")) ht.put("#rassettarsi_i#","1");
			else if (par.get("rassettarsi_i").toString().trim().equals("1")) ht.put("#rassettarsi_i#","1");
			else if (par.get("rassettarsi_i").toString().trim().equals("2")) ht.put("#rassettarsi_i#","2");
			else if (par.get("rassettarsi_i").toString().trim().equals("3")) ht.put("#rassettarsi_i#","3");
			else if (par.get("rassettarsi_i").toString().trim().equals("4")) ht.put("#rassettarsi_i#","4");
			else if (par.get("rassettarsi_i").toString().trim().equals("5")) ht.put("#rassettarsi_i#","5");
			else if (par.get("rassettarsi_i").toString().trim().equals("6")) ht.put("#rassettarsi_i#","6");
			else if (par.get("rassettarsi_i").toString().trim().equals("7")) ht.put("#rassettarsi_i#","7");

			// Only exact digit text matches. A value like "03" fails every equals test and leaves
			// the _d cell empty.
			if (par.get("rassettarsi_d").toString().trim()==null || par.get("rassettarsi_d").toString().trim().equals("")) ht.put("#rassettarsi_d#","");
			else if (par.get("rassettarsi_d").toString().trim().equals("0")) ht.put("#rassettarsi_d#","1");
			else if (par.get("rassettarsi_d").toString().trim().equals("1")) ht.put("#rassettarsi_d#","1");
			else if (par.get("rassettarsi_d").toString().trim().equals("2")) ht.put("#rassettarsi_d#","2");
			else if (par.get("rassettarsi_d").toString().trim().equals("3")) ht.put("#rassettarsi_d#","3");
			else if (par.get("rassettarsi_d").toString().trim().equals("4")) ht.put("#rassettarsi_d#","4");
			else if (par.get("rassettarsi_d").toString().trim().equals("5")) ht.put("#rassettarsi_d#","5");
			else if (par.get("rassettarsi_d").toString().trim().equals("6")) ht.put("#rassettarsi_d#","6");
			else if (par.get("rassettarsi_d").toString().trim().equals("7")) ht.put("#rassettarsi_d#","7");

			// A numeric column that arrives as an Integer works here because toString gives "6",
			// which matches the "6" branch.
			if (par.get("rassettarsi_f").toString().trim()==null || par.get("rassettarsi_f").toString().trim().equals("")) ht.put("#rassettarsi_f#","");
			else if (par.get("rassettarsi_f").toString().trim().equals("0")) ht.put("#rassettarsi_f#","1");
			else if (par.get("rassettarsi_f").toString().trim().equals("1")) ht.put("#rassettarsi_f#","1");
			else if (par.get("rassettarsi_f").toString().trim().equals("2")) ht.put("#rassettarsi_f#","2");
			else if (par.get("rassettarsi_f").toString().trim().equals("3")) ht.put("#rassettarsi_f#","3");
			else if (par.get("rassettarsi_f").toString().trim().equals("4")) ht.put("#rassettarsi_f#","4");
			else if (par.get("rassettarsi_f").toString().trim().equals("5")) ht.put("#rassettarsi_f#","5");
			else if (par.get("rassettarsi_f").toString().trim().equals("6")) ht.put("#rassettarsi_f#","6");
			else if (par.get("rassettarsi_f").toString().trim().equals("7")) ht.put("#rassettarsi_f#","7");

			// lavarsi follows the same mapping; an empty string from the defaulting loop gives an
			// empty _i cell.
			if (par.get("lavarsi_i").toString().trim()==null || par.get("lavarsi_i").toString().trim().equals("")) ht.put("#lavarsi_i#","");
			else if (par.get("lavarsi_i").toString().trim().equals("0")) ht.put("#lavarsi_i#","1");
			else if (par.get("lavarsi_i").toString().trim().equals("1")) ht.put("#lavarsi_i#","1");
			else if (par.get("lavarsi_i").toString().trim().equals("2")) ht.put("#lavarsi_i#","2");
			else if (par.get("lavarsi_i").toString().trim().equals("3")) ht.put("#lavarsi_i#","3");
			else if (par.get("lavarsi_i").toString().trim().equals("4")) ht.put("#lavarsi_i#","4");
			else if (par.get("lavarsi_i").toString().trim().equals("5")) ht.put("#lavarsi_i#","5");
			else if (par.get("lavarsi_i").toString().trim().equals("6")) ht.put("#lavarsi_i#","6");
			else if (par.get("lavarsi_i").toString().trim().equals("7")) ht.put("#lavarsi_i#","7");

			// If the row has no lavarsi_d column, the defaulting loop put "" for it, and the
			// empty-cell branch is taken instead of a NullPointerException.
			if (par.get("lavarsi_d").toString().trim()==null || par.get("lavarsi_d").toString().trim().equals("")) ht.put("#lavarsi_d#","");
			else if (par.get("lavarsi_d").toString().trim().equals("0")) ht.put("#lavarsi_d#","1");
			else if (par.get("lavarsi_d").toString().trim().equals("1")) ht.put("#lavarsi_d#","1");
			else if (par.get("lavarsi_d").toString().trim().equals("2")) ht.put("#lavarsi_d#","2");
			else if (par.get("lavarsi_d").toString().trim().equals("3")) ht.put("#lavarsi_d#","3");
			else if (par.get("lavarsi_d").toString().trim().equals("4")) ht.put("#lavarsi_d#","4");
			else if (par.get("lavarsi_d").toString().trim().equals("5")) ht.put("#lavarsi_d#","5");
			else if (par.get("lavarsi_d").toString().trim().equals("6")) ht.put("#lavarsi_d#","6");
			else if (par.get("lavarsi_d").toString().trim().equals("7")) ht.put("#lavarsi_d#","7");

			// Values outside 0-7 are not reported. A stored 9, for example, prints as an empty
			// cell, the same as a missing value.
			if (par.get("lavarsi_f").toString().trim()==null || par.get("lavarsi_f").toString().trim().equals("")) ht.put("#lavarsi_f#","");
			else if (par.get("lavarsi_f").toString().trim().equals("0")) ht.put("#lavarsi_f#","1");
			else if (par.get("lavarsi_f").toString().trim().equals("1")) ht.put("#lavarsi_f#","1");
			else if (par.get("lavarsi_f").toString().trim().equals("2")) ht.put("#lavarsi_f#","2");
			else if (par.get("lavarsi_f").toString().trim().equals("3")) ht.put("#lavarsi_f#","3");
			else if (par.get("lavarsi_f").toString().trim().equals("4")) ht.put("#lavarsi_f#","4");
			else if (par.get("lavarsi_f").toString().trim().equals("5")) ht.put("#lavarsi_f#","5");
			else if (par.get("lavarsi_f").toString().trim().equals("6")) ht.put("#lavarsi_f#","6");
			else if (par.get("lavarsi_f").toString().trim().equals("7")) ht.put("#lavarsi_f#","7");

			// vestirsi_su has its own three placeholders, separate from vestirsi_giu, though both
			// sit under the care heading.
			if (par.get("vestirsi_su_i").toString().trim()==null || par.get("vestirsi_su_i").toString().trim().equals("")) ht.put("#vestirsi_su_i#","");
			else if (par.get("vestirsi_su_i").toString().trim().equals("0")) ht.put("#vestirsi_su_i#","1");
			else if (par.get("vestirsi_su_i").toString().trim().equals("1")) ht.put("#vestirsi_su_i#","1");
			else if (par.get("vestirsi_su_i").toString().trim().equals("2")) ht.put("#vestirsi_su_i#","2");
			else if (par.get("vestirsi_su_i").toString().trim().equals("3")) ht.put("#vestirsi_su_i#","3");
			else if (par.get("vestirsi_su_i").toString().trim().equals("4")) ht.put("#vestirsi_su_i#","4");
			else if (par.get("vestirsi_su_i").toString().trim().equals("5")) ht.put("#vestirsi_su_i#","5");
			else if (par.get("vestirsi_su_i").toString().trim().equals("6")) ht.put("#vestirsi_su_i#","6");
			else if (par.get("vestirsi_su_i").toString().trim().equals("7")) ht.put("#vestirsi_su_i#","7");

			// Same mapping: a stored 1 prints 1, and a stored 0 also prints 1.
			if (par.get("vestirsi_su_d").toString().trim()==null || par.get("vestirsi_su_d").toString().trim().equals("")) ht.put("#vestirsi_su_d#","");
			else if (par.get("vestirsi_su_d").toString().trim().equals("0")) ht.put("#vestirsi_su_d#","1");
			else if (par.get("vestirsi_su_d").toString().trim().equals("1")) ht.put("#vestirsi_su_d#","1");
			else if (par.get("vestirsi_su_d").toString().trim().equals("2")) ht.put("#vestirsi_su_d#","2");
			else if (par.get("vestirsi_su_d").toString().trim().equals("3")) ht.put("#vestirsi_su_d#","3");
			else if (par.get("vestirsi_su_d").toString().trim().equals("4")) ht.put("#vestirsi_su_d#","4");
			else if (par.get("vestirsi_su_d").toString().trim().equals("5")) ht.put("#vestirsi_su_d#","5");
			else if (par.get("vestirsi_su_d").toString().trim().equals("6")) ht.put("#vestirsi_su_d#","6");
			else if (par.get("vestirsi_su_d").toString().trim().equals("7")) ht.put("#vestirsi_su_d#","7");

			// The last column of vestirsi_su uses the same chain, so a stored 7 prints 7.
			if (par.get("vestirsi_su_f").toString().trim()==null || par.get("vestirsi_su_f").toString().trim().equals("")) ht.put("#vestirsi_su_f#","");
			else if (par.get("vestirsi_su_f").toString().trim().equals("0")) ht.put("#vestirsi_su_f#","1");
			else if (par.get("vestirsi_su_f").toString().trim().equals("1")) ht.put("#vestirsi_su_f#","1");
			else if (par.get("vestirsi_su_f").toString().trim().equals("2")) ht.put("#vestirsi_su_f#","2");
			else if (par.get("vestirsi_su_f").toString().trim().equals("3")) ht.put("#vestirsi_su_f#","3");
			else if (par.get("vestirsi_su_f").toString().trim().equals("4")) ht.put("#vestirsi_su_f#","4");
			else if (par.get("vestirsi_su_f").toString().trim().equals("5")) ht.put("#vestirsi_su_f#","5");
			else if (par.get("vestirsi_su_f").toString().trim().equals("6")) ht.put("#vestirsi_su_f#","6");
			else if (par.get("vestirsi_su_f").toString().trim().equals("7")) ht.put("#vestirsi_su_f#","7");

			// vestirsi_giu is handled exactly like vestirsi_su, with its own _i, _d and _f keys.
			if (par.get("vestirsi_giu_i").toString().trim()==null || par.get("vestirsi_giu_i").toString().trim().equals("")) ht.put("#vestirsi_giu_i#","");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("0")) ht.put("#vestirsi_giu_i#","1");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("1")) ht.put("#vestirsi_giu_i#","1");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("2")) ht.put("#vestirsi_giu_i#","2");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("3")) ht.put("#vestirsi_giu_i#","3");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("4")) ht.put("#vestirsi_giu_i#","4");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("5")) ht.put("#vestirsi_giu_i#","5");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("6")) ht.put("#vestirsi_giu_i#","6");
			else if (par.get("vestirsi_giu_i").toString().trim().equals("7")) ht.put("#vestirsi_giu_i#","7");

			// Text with a decimal part, such as "2.0" from a floating-point column, matches none
			// of the branches and leaves the cell empty.
			if (par.get("vestirsi_giu_d").toString().trim()==null || par.get("vestirsi_giu_d").toString().trim().equals("")) ht.put("#vestirsi_giu_d#","");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("0")) ht.put("#vestirsi_giu_d#","1");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("1")) ht.put("#vestirsi_giu_d#","1");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("2")) ht.put("#vestirsi_giu_d#","2");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("3")) ht.put("#vestirsi_giu_d#","3");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("4")) ht.put("#vestirsi_giu_d#","4");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("5")) ht.put("#vestirsi_giu_d#","5");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("6")) ht.put("#vestirsi_giu_d#","6");
			else if (par.get("vestirsi_giu_d").toString().trim().equals("7")) ht.put("#vestirsi_giu_d#","7");

			// Third column of vestirsi_giu: the mapping from FaiHashVuota's "" default to a digit
			// is the same as in every other block.
			if (par.get("vestirsi_giu_f").toString().trim()==null || par.get("vestirsi_giu_f").toString().trim().equals("")) ht.put("#vestirsi_giu_f#","");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("0")) ht.put("#vestirsi_giu_f#","1");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("1")) ht.put("#vestirsi_giu_f#","1");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("2")) ht.put("#vestirsi_giu_f#","2");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("3")) ht.put("#vestirsi_giu_f#","3");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("4")) ht.put("#vestirsi_giu_f#","4");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("5")) ht.put("#vestirsi_giu_f#","5");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("6")) ht.put("#vestirsi_giu_f#","6");
			else if (par.get("vestirsi_giu_f").toString().trim().equals("7")) ht.put("#vestirsi_giu_f#","7");

			// igiene is the last care item in the label list and the sixth entry of the voci
			// array.
			if (par.get("igiene_i").toString().trim()==null || par.get("igiene_i").toString().trim().equals("")) ht.put("#igiene_i#","");
			else if (par.get("igiene_i").toString().trim().equals("0")) ht.put("#igiene_i#","1");
			else if (par.get("igiene_i").toString().trim().equals("1")) ht.put("#igiene_i#","1");
			else if (par.get("igiene_i").toString().trim().equals("2")) ht.put("#igiene_i#","2");
			else if (par.get("igiene_i").toString().trim().equals("3")) ht.put("#igiene_i#","3");
			else if (par.get("igiene_i").toString().trim().equals("4")) ht.put("#igiene_i#","4");
			else if (par.get("igiene_i").toString().trim().equals("5")) ht.put("#igiene_i#","5");
			else if (par.get("igiene_i").toString().trim().equals("6")) ht.put("#igiene_i#","6");
			else if (par.get("igiene_i").toString().trim().equals("7")) ht.put("#igiene_i#","7");

			// The text "  " trims to "" and takes the empty-cell branch, like an absent column.
			if (par.get("igiene_d").toString().trim()==null || par.get("igiene_d").toString().trim().equals("")) ht.put("#igiene_d#","");
			else if (par.get("igiene_d").toString().trim().equals("0")) ht.put("#igiene_d#","1");
			else if (par.get("igiene_d").toString().trim().equals("1")) ht.put("#igiene_d#","1");
			else if (par.get("igiene_d").toString().trim().equals("2")) ht.put("#igiene_d#","2");
			else if (par.get("igiene_d").toString().trim().equals("3")) ht.put("#igiene_d#","3");
			else if (par.get("igiene_d").toString().trim().equals("4")) ht.put("#igiene_d#","4");
			else if (par.get("igiene_d").toString().trim().equals("5")) ht.put("#igiene_d#","5");
			else if (par.get("igiene_d").toString().trim().equals("6")) ht.put("#igiene_d#","6");
			else if (par.get("igiene_d").toString().trim().equals("7")) ht.put("#igiene_d#","7");

			// A stored 4 in the _f column prints 4.
			if (par.get("igiene_f").toString().trim()==null || par.get("igiene_f").toString().trim().equals("")) ht.put("#igiene_f#","");
			else if (par.get("igiene_f").toString().trim().equals("0")) ht.put("#igiene_f#","1");
			else if (par.get("igiene_f").toString().trim().equals("1")) ht.put("#igiene_f#","1");
			else if (par.get("igiene_f").toString().trim().equals("2")) ht.put("#igiene_f#","2");
			else if (par.get("igiene_f").toString().trim().equals("3")) ht.put("#igiene_f#","3");
			else if (par.get("igiene_f").toString().trim().equals("4")) ht.put("#igiene_f#","4");
			else if (par.get("igiene_f").toString().trim().equals("5")) ht.put("#igiene_f#","5");
			else if (par.get("igiene_f").toString().trim().equals("6")) ht.put("#igiene_f#","6");
			else if (par.get("igiene_f").toString().trim().equals("7")) ht.put("#igiene_f#","7");

			// vescica is the first of the two control items; its label key is
			// scalaFim.controllo.vescica.
			if (par.get("vescica_i").toString().trim()==null || par.get("vescica_i").toString().trim().equals("")) ht.put("#vescica_i#","");
			else if (par.get("vescica_i").toString().trim().equals("0")) ht.put("#vescica_i#","1");
			else if (par.get("vescica_i").toString().trim().equals("1")) ht.put("#vescica_i#","1");
			else if (par.get("vescica_i").toString().trim().equals("2")) ht.put("#vescica_i#","2");
			else if (par.get("vescica_i").toString().trim().equals("3")) ht.put("#vescica_i#","3");
			else if (par.get("vescica_i").toString().trim().equals("4")) ht.put("#vescica_i#","4");
			else if (par.get("vescica_i").toString().trim().equals("5")) ht.put("#vescica_i#","5");
			else if (par.get("vescica_i").toString().trim().equals("6")) ht.put("#vescica_i#","6");
			else if (par.get("vescica_i").toString().trim().equals("7")) ht.put("#vescica_i#","7");

			// Here the _f block comes before _d. Each block writes only its own key, so the order
			// of the blocks does not change the resulting map.
			if (par.get("vescica_f").toString().trim()==null || par.get("vescica_f").toString().trim().equals("")) ht.put("#vescica_f#","");
			else if (par.get("vescica_f").toString().trim().equals("0")) ht.put("#vescica_f#","1");
			else if (par.get("vescica_f").toString().trim().equals("1")) ht.put("#vescica_f#","1");
			else if (par.get("vescica_f").toString().trim().equals("2")) ht.put("#vescica_f#","2");
			else if (par.get("vescica_f").toString().trim().equals("3")) ht.put("#vescica_f#","3");
			else if (par.get("vescica_f").toString().trim().equals("4")) ht.put("#vescica_f#","4");
			else if (par.get("vescica_f").toString().trim().equals("5")) ht.put("#vescica_f#","5");
			else if (par.get("vescica_f").toString().trim().equals("6")) ht.put("#vescica_f#","6");
			else if (par.get("vescica_f").toString().trim().equals("7")) ht.put("#vescica_f#","7");

			// The _d column of vescica is placed after _f but uses the same mapping.
			if (par.get("vescica_d").toString().trim()==null || par.get("vescica_d").toString().trim().equals("")) ht.put("#vescica_d#","");
			else if (par.get("vescica_d").toString().trim().equals("0")) ht.put("#vescica_d#","1");
			else if (par.get("vescica_d").toString().trim().equals("1")) ht.put("#vescica_d#","1");
			else if (par.get("vescica_d").toString().trim().equals("2")) ht.put("#vescica_d#","2");
			else if (par.get("vescica_d").toString().trim().equals("3")) ht.put("#vescica_d#","3");
			else if (par.get("vescica_d").toString().trim().equals("4")) ht.put("#vescica_d#","4");
			else if (par.get("vescica_d").toString().trim().equals("5")) ht.put("#vescica_d#","5");
			else if (par.get("vescica_d").toString().trim().equals("6")) ht.put("#vescica_d#","6");
			else if (par.get("vescica_d").toString().trim().equals("7")) ht.put("#vescica_d#","7");

			// alvo is the second control item, with the same three-column mapping.
			if (par.get("alvo_i").toString().trim()==null || par.get("alvo_i").toString().trim().equals("")) ht.put("#alvo_i#","");
			else if (par.get("alvo_i").toString().trim().equals("0")) ht.put("#alvo_i#","1");
			else if (par.get("alvo_i").toString().trim().equals("1")) ht.put("#alvo_i#","1");
			else if (par.get("alvo_i").toString().trim().equals("2")) ht.put("#alvo_i#","2");
			else if (par.get("alvo_i").toString().trim().equals("3")) ht.put("#alvo_i#","3");
			else if (par.get("alvo_i").toString().trim().equals("4")) ht.put("#alvo_i#","4");
			else if (par.get("alvo_i").toString().trim().equals("5")) ht.put("#alvo_i#","5");
			else if (par.get("alvo_i").toString().trim().equals("6")) ht.put("#alvo_i#","6");
			else if (par.get("alvo_i").toString().trim().equals("7")) ht.put("#alvo_i#","7");

			// A stored 2 prints 2 in the _d column of alvo.
			if (par.get("alvo_d").toString().trim()==null || par.get("alvo_d").toString().trim().equals("")) ht.put("#alvo_d#","");
			else if (par.get("alvo_d").toString().trim().equals("0")) ht.put("#alvo_d#","1");
			else if (par.get("alvo_d").toString().trim().equals("1")) ht.put("#alvo_d#","1");
			else if (par.get("alvo_d").toString().trim().equals("2")) ht.put("#alvo_d#","2");
			else if (par.get("alvo_d").toString().trim().equals("3")) ht.put("#alvo_d#","3");
			else if (par.get("alvo_d").toString().trim().equals("4")) ht.put("#alvo_d#","4");
			else if (par.get("alvo_d").toString().trim().equals("5")) ht.put("#alvo_d#","5");
			else if (par.get("alvo_d").toString().trim().equals("6")) ht.put("#alvo_d#","6");
			else if (par.get("alvo_d").toString().trim().equals("7")) ht.put("#alvo_d#","7");

			// For the last alvo column, an unrecognised value keeps the empty default.
			if (par.get("alvo_f").toString().trim()==null || par.get("alvo_f").toString().trim().equals("")) ht.put("#alvo_f#","");
			else if (par.get("alvo_f").toString().trim().equals("0")) ht.put("#alvo_f#","1");
			else if (par.get("alvo_f").toString().trim().equals("1")) ht.put("#alvo_f#","1");
			else if (par.get("alvo_f").toString().trim().equals("2")) ht.put("#alvo_f#","2");
			else if (par.get("alvo_f").toString().trim().equals("3")) ht.put("#alvo_f#","3");
			else if (par.get("alvo_f").toString().trim().equals("4")) ht.put("#alvo_f#","4");
			else if (par.get("alvo_f").toString().trim().equals("5")) ht.put("#alvo_f#","5");
			else if (par.get("alvo_f").toString().trim().equals("6")) ht.put("#alvo_f#","6");
			else if (par.get("alvo_f").toString().trim().equals("7")) ht.put("#alvo_f#","7");

			// letto is the first scored mobility item; its label key is scalaFim.mobilita.letto.
			if (par.get("letto_i").toString().trim()==null || par.get("letto_i").toString().trim().equals("")) ht.put("#letto_i#","");
			else if (par.get("letto_i").toString().trim().equals("0")) ht.put("#letto_i#","1");
			else if (par.get("letto_i").toString().trim().equals("1")) ht.put("#letto_i#","1");
			else if (par.get("letto_i").toString().trim().equals("2")) ht.put("#letto_i#","2");
			else if (par.get("letto_i").toString().trim().equals("3")) ht.put("#letto_i#","3");
			else if (par.get("letto_i").toString().trim().equals("4")) ht.put("#letto_i#","4");
			else if (par.get("letto_i").toString().trim().equals("5")) ht.put("#letto_i#","5");
			else if (par.get("letto_i").toString().trim().equals("6")) ht.put("#letto_i#","6");
			else if (par.get("letto_i").toString().trim().equals("7")) ht.put("#letto_i#","7");

			// Same mapping for the _d column: 0 or 1 prints 1, and 2-7 print as stored.
			if (par.get("letto_d").toString().trim()==null || par.get("letto_d").toString().trim().equals("")) ht.put("#letto_d#","");
			else if (par.get("letto_d").toString().trim().equals("0")) ht.put("#letto_d#","1");
			else if (par.get("letto_d").toString().trim().equals("1")) ht.put("#letto_d#","1");
			else if (par.get("letto_d").toString().trim().equals("2")) ht.put("#letto_d#","2");
			else if (par.get("letto_d").toString().trim().equals("3")) ht.put("#letto_d#","3");
			else if (par.get("letto_d").toString().trim().equals("4")) ht.put("#letto_d#","4");
			else if (par.get("letto_d").toString().trim().equals("5")) ht.put("#letto_d#","5");
			else if (par.get("letto_d").toString().trim().equals("6")) ht.put("#letto_d#","6");
			else if (par.get("letto_d").toString().trim().equals("7")) ht.put("#letto_d#","7");

			// The _f cell of letto is left empty unless the trimmed text is a digit from 0 to 7.
			if (par.get("letto_f").toString().trim()==null || par.get("letto_f").toString().trim().equals("")) ht.put("#letto_f#","");
			else if (par.get("letto_f").toString().trim().equals("0")) ht.put("#letto_f#","1");
			else if (par.get("letto_f").toString().trim().equals("1")) ht.put("#letto_f#","1");
			else if (par.get("letto_f").toString().trim().equals("2")) ht.put("#letto_f#","2");
			else if (par.get("letto_f").toString().trim().equals("3")) ht.put("#letto_f#","3");
			else if (par.get("letto_f").toString().trim().equals("4")) ht.put("#letto_f#","4");
			else if (par.get("letto_f").toString().trim().equals("5")) ht.put("#letto_f#","5");
			else if (par.get("letto_f").toString().trim().equals("6")) ht.put("#letto_f#","6");
			else if (par.get("letto_f").toString().trim().equals("7")) ht.put("#letto_f#","7");

			// wc has its own label key, scalaFim.mobilita.wc, and three score cells.
			if (par.get("wc_i").toString().trim()==null || par.get("wc_i").toString().trim().equals("")) ht.put("#wc_i#","");
			else if (par.get("wc_i").toString().trim().equals("0")) ht.put("#wc_i#","1");
			else if (par.get("wc_i").toString().trim().equals("1")) ht.put("#wc_i#","1");
			else if (par.get("wc_i").toString().trim().equals("2")) ht.put("#wc_i#","2");
			else if (par.get("wc_i").toString().trim().equals("3")) ht.put("#wc_i#","3");
			else if (par.get("wc_i").toString().trim().equals("4")) ht.put("#wc_i#","4");
			else if (par.get("wc_i").toString().trim().equals("5")) ht.put("#wc_i#","5");
			else if (par.get("wc_i").toString().trim().equals("6")) ht.put("#wc_i#","6");
			else if (par.get("wc_i").toString().trim().equals("7")) ht.put("#wc_i#","7");

			// A stored 5 in wc_d prints 5.
			if (par.get("wc_d").toString().trim()==null || par.get("wc_d").toString().trim().equals("")) ht.put("#wc_d#","");
			else if (par.get("wc_d").toString().trim().equals("0")) ht.put("#wc_d#","1");
			else if (par.get("wc_d").toString().trim().equals("1")) ht.put("#wc_d#","1");
			else if (par.get("wc_d").toString().trim().equals("2")) ht.put("#wc_d#","2");
			else if (par.get("wc_d").toString().trim().equals("3")) ht.put("#wc_d#","3");
			else if (par.get("wc_d").toString().trim().equals("4")) ht.put("#wc_d#","4");
			else if (par.get("wc_d").toString().trim().equals("5")) ht.put("#wc_d#","5");
			else if (par.get("wc_d").toString().trim().equals("6")) ht.put("#wc_d#","6");
			else if (par.get("wc_d").toString().trim().equals("7")) ht.put("#wc_d#","7");

			// The wc_f text "" comes either from the row or from the defaulting loop, and both
			// cases print an empty cell.
			if (par.get("wc_f").toString().trim()==null || par.get("wc_f").toString().trim().equals("")) ht.put("#wc_f#","");
			else if (par.get("wc_f").toString().trim().equals("0")) ht.put("#wc_f#","1");
			else if (par.get("wc_f").toString().trim().equals("1")) ht.put("#wc_f#","1");
			else if (par.get("wc_f").toString().trim().equals("2")) ht.put("#wc_f#","2");
			else if (par.get("wc_f").toString().trim().equals("3")) ht.put("#wc_f#","3");
			else if (par.get("wc_f").toString().trim().equals("4")) ht.put("#wc_f#","4");
			else if (par.get("wc_f").toString().trim().equals("5")) ht.put("#wc_f#","5");
			else if (par.get("wc_f").toString().trim().equals("6")) ht.put("#wc_f#","6");
			else if (par.get("wc_f").toString().trim().equals("7")) ht.put("#wc_f#","7");

			// vasca is the last mobility item, with its three columns filled the same way.
			if (par.get("vasca_i").toString().trim()==null || par.get("vasca_i").toString().trim().equals("")) ht.put("#vasca_i#","");
			else if (par.get("vasca_i").toString().trim().equals("0")) ht.put("#vasca_i#","1");
			else if (par.get("vasca_i").toString().trim().equals("1")) ht.put("#vasca_i#","1");
			else if (par.get("vasca_i").toString().trim().equals("2")) ht.put("#vasca_i#","2");
			else if (par.get("vasca_i").toString().trim().equals("3")) ht.put("#vasca_i#","3");
			else if (par.get("vasca_i").toString().trim().equals("4")) ht.put("#vasca_i#","4");
			else if (par.get("vasca_i").toString().trim().equals("5")) ht.put("#vasca_i#","5");
			else if (par.get("vasca_i").toString().trim().equals("6")) ht.put("#vasca_i#","6");
			else if (par.get("vasca_i").toString().trim().equals("7")) ht.put("#vasca_i#","7");

			// Same mapping for the _d column of vasca.
			if (par.get("vasca_d").toString().trim()==null || par.get("vasca_d").toString().trim().equals("")) ht.put("#vasca_d#","");
			else if (par.get("vasca_d").toString().trim().equals("0")) ht.put("#vasca_d#","1");
			else if (par.get("vasca_d").toString().trim().equals("1")) ht.put("#vasca_d#","1");
			else if (par.get("vasca_d").toString().trim().equals("2")) ht.put("#vasca_d#","2");
			else if (par.get("vasca_d").toString().trim().equals("3")) ht.put("#vasca_d#","3");
			else if (par.get("vasca_d").toString().trim().equals("4")) ht.put("#vasca_d#","4");
			else if (par.get("vasca_d").toString().trim().equals("5")) ht.put("#vasca_d#","5");
			else if (par.get("vasca_d").toString().trim().equals("6")) ht.put("#vasca_d#","6");
			else if (par.get("vasca_d").toString().trim().equals("7")) ht.put("#vasca_d#","7");

			// The _f column of vasca follows the shared 0-7 rule.
			if (par.get("vasca_f").toString().trim()==null || par.get("vasca_f").toString().trim().equals("")) ht.put("#vasca_f#","");
			else if (par.get("vasca_f").toString().trim().equals("0")) ht.put("#vasca_f#","1");
			else if (par.get("vasca_f").toString().trim().equals("1")) ht.put("#vasca_f#","1");
			else if (par.get("vasca_f").toString().trim().equals("2")) ht.put("#vasca_f#","2");
			else if (par.get("vasca_f").toString().trim().equals("3")) ht.put("#vasca_f#","3");
			else if (par.get("vasca_f").toString().trim().equals("4")) ht.put("#vasca_f#","4");
			else if (par.get("vasca_f").toString().trim().equals("5")) ht.put("#vasca_f#","5");
			else if (par.get("vasca_f").toString().trim().equals("6")) ht.put("#vasca_f#","6");
			else if (par.get("vasca_f").toString().trim().equals("7")) ht.put("#vasca_f#","7");

			// The cammino scores are separate from the cammino_cm1-3 flags handled after all the
			// score blocks. The flags only choose the "(cm)" or "(cr)" marker, and the score
			// itself still comes from this block.
			if (par.get("cammino_i").toString().trim()==null || par.get("cammino_i").toString().trim().equals("")) ht.put("#cammino_i#","");
			else if (par.get("cammino_i").toString().trim().equals("0")) ht.put("#cammino_i#","1");
			else if (par.get("cammino_i").toString().trim().equals("1")) ht.put("#cammino_i#","1");
			else if (par.get("cammino_i").toString().trim().equals("2")) ht.put("#cammino_i#","2");
			else if (par.get("cammino_i").toString().trim().equals("3")) ht.put("#cammino_i#","3");
			else if (par.get("cammino_i").toString().trim().equals("4")) ht.put("#cammino_i#","4");
			else if (par.get("cammino_i").toString().trim().equals("5")) ht.put("#cammino_i#","5");
			else if (par.get("cammino_i").toString().trim().equals("6")) ht.put("#cammino_i#","6");
			else if (par.get("cammino_i").toString().trim().equals("7")) ht.put("#cammino_i#","7");

			// A stored 6 in cammino_d prints 6, whatever cammino_cm2 holds.
			if (par.get("cammino_d").toString().trim()==null || par.get("cammino_d").toString().trim().equals("")) ht.put("#cammino_d#","");
			else if (par.get("cammino_d").toString().trim().equals("0")) ht.put("#cammino_d#","1");
			else if (par.get("cammino_d").toString().trim().equals("1")) ht.put("#cammino_d#","1");
			else if (par.get("cammino_d").toString().trim().equals("2")) ht.put("#cammino_d#","2");
			else if (par.get("cammino_d").toString().trim().equals("3")) ht.put("#cammino_d#","3");
			else if (par.get("cammino_d").toString().trim().equals("4")) ht.put("#cammino_d#","4");
			else if (par.get("cammino_d").toString().trim().equals("5")) ht.put("#cammino_d#","5");
			else if (par.get("cammino_d").toString().trim().equals("6")) ht.put("#cammino_d#","6");
			else if (par.get("cammino_d").toString().trim().equals("7")) ht.put("#cammino_d#","7");

			// The last cammino column uses the same chain.
			if (par.get("cammino_f").toString().trim()==null || par.get("cammino_f").toString().trim().equals("")) ht.put("#cammino_f#","");
			else if (par.get("cammino_f").toString().trim().equals("0")) ht.put("#cammino_f#","1");
			else if (par.get("cammino_f").toString().trim().equals("1")) ht.put("#cammino_f#","1");
			else if (par.get("cammino_f").toString().trim().equals("2")) ht.put("#cammino_f#","2");
			else if (par.get("cammino_f").toString().trim().equals("3")) ht.put("#cammino_f#","3");
			else if (par.get("cammino_f").toString().trim().equals("4")) ht.put("#cammino_f#","4");
			else if (par.get("cammino_f").toString().trim().equals("5")) ht.put("#cammino_f#","5");
			else if (par.get("cammino_f").toString().trim().equals("6")) ht.put("#cammino_f#","6");
			else if (par.get("cammino_f").toString().trim().equals("7")) ht.put("#cammino_f#","7");

			// scale is the second locomotion item, with the usual three columns.
			if (par.get("scale_i").toString().trim()==null || par.get("scale_i").toString().trim().equals("")) ht.put("#scale_i#","");
			else if (par.get("scale_i").toString().trim().equals("0")) ht.put("#scale_i#","1");
			else if (par.get("scale_i").toString().trim().equals("1")) ht.put("#scale_i#","1");
			else if (par.get("scale_i").toString().trim().equals("2")) ht.put("#scale_i#","2");
			else if (par.get("scale_i").toString().trim().equals("3")) ht.put("#scale_i#","3");
			else if (par.get("scale_i").toString().trim().equals("4")) ht.put("#scale_i#","4");
			else if (par.get("scale_i").toString().trim().equals("5")) ht.put("#scale_i#","5");
			else if (par.get("scale_i").toString().trim().equals("6")) ht.put("#scale_i#","6");
			else if (par.get("scale_i").toString().trim().equals("7")) ht.put("#scale_i#","7");

			// Same mapping for the _d column: 0 and 1 both give 1.
			if (par.get("scale_d").toString().trim()==null || par.get("scale_d").toString().trim().equals("")) ht.put("#scale_d#","");
			else if (par.get("scale_d").toString().trim().equals("0")) ht.put("#scale_d#","1");
			else if (par.get("scale_d").toString().trim().equals("1")) ht.put("#scale_d#","1");
			else if (par.get("scale_d").toString().trim().equals("2")) ht.put("#scale_d#","2");
			else if (par.get("scale_d").toString().trim().equals("3")) ht.put("#scale_d#","3");
			else if (par.get("scale_d").toString().trim().equals("4")) ht.put("#scale_d#","4");
			else if (par.get("scale_d").toString().trim().equals("5")) ht.put("#scale_d#","5");
			else if (par.get("scale_d").toString().trim().equals("6")) ht.put("#scale_d#","6");
			else if (par.get("scale_d").toString().trim().equals("7")) ht.put("#scale_d#","7");

			// The scale_f cell stays empty for any text outside "" and "0" to "7".
			if (par.get("scale_f").toString().trim()==null || par.get("scale_f").toString().trim().equals("")) ht.put("#scale_f#","");
			else if (par.get("scale_f").toString().trim().equals("0")) ht.put("#scale_f#","1");
			else if (par.get("scale_f").toString().trim().equals("1")) ht.put("#scale_f#","1");
			else if (par.get("scale_f").toString().trim().equals("2")) ht.put("#scale_f#","2");
			else if (par.get("scale_f").toString().trim().equals("3")) ht.put("#scale_f#","3");
			else if (par.get("scale_f").toString().trim().equals("4")) ht.put("#scale_f#","4");
			else if (par.get("scale_f").toString().trim().equals("5")) ht.put("#scale_f#","5");
			else if (par.get("scale_f").toString().trim().equals("6")) ht.put("#scale_f#","6");
			else if (par.get("scale_f").toString().trim().equals("7")) ht.put("#scale_f#","7");

			// comprensione scores pair with the #uv1-3# markers set after the score blocks, which
			// are driven by the comprensione_uv flags.
			if (par.get("comprensione_i").toString().trim()==null || par.get("comprensione_i").toString().trim().equals("")) ht.put("#comprensione_i#","");
			else if (par.get("comprensione_i").toString().trim().equals("0")) ht.put("#comprensione_i#","1");
			else if (par.get("comprensione_i").toString().trim().equals("1")) ht.put("#comprensione_i#","1");
			else if (par.get("comprensione_i").toString().trim().equals("2")) ht.put("#comprensione_i#","2");
			else if (par.get("comprensione_i").toString().trim().equals("3")) ht.put("#comprensione_i#","3");
			else if (par.get("comprensione_i").toString().trim().equals("4")) ht.put("#comprensione_i#","4");
			else if (par.get("comprensione_i").toString().trim().equals("5")) ht.put("#comprensione_i#","5");
			else if (par.get("comprensione_i").toString().trim().equals("6")) ht.put("#comprensione_i#","6");
			else if (par.get("comprensione_i").toString().trim().equals("7")) ht.put("#comprensione_i#","7");

			// Same mapping for the _d column of comprensione.
			if (par.get("comprensione_d").toString().trim()==null || par.get("comprensione_d").toString().trim().equals("")) ht.put("#comprensione_d#","");
			else if (par.get("comprensione_d").toString().trim().equals("0")) ht.put("#comprensione_d#","1");
			else if (par.get("comprensione_d").toString().trim().equals("1")) ht.put("#comprensione_d#","1");
			else if (par.get("comprensione_d").toString().trim().equals("2")) ht.put("#comprensione_d#","2");
			else if (par.get("comprensione_d").toString().trim().equals("3")) ht.put("#comprensione_d#","3");
			else if (par.get("comprensione_d").toString().trim().equals("4")) ht.put("#comprensione_d#","4");
			else if (par.get("comprensione_d").toString().trim().equals("5")) ht.put("#comprensione_d#","5");
			else if (par.get("comprensione_d").toString().trim().equals("6")) ht.put("#comprensione_d#","6");
			else if (par.get("comprensione_d").toString().trim().equals("7")) ht.put("#comprensione_d#","7");

			// The _f column of comprensione: a stored 3 prints 3.
			if (par.get("comprensione_f").toString().trim()==null || par.get("comprensione_f").toString().trim().equals("")) ht.put("#comprensione_f#","");
			else if (par.get("comprensione_f").toString().trim().equals("0")) ht.put("#comprensione_f#","1");
			else if (par.get("comprensione_f").toString().trim().equals("1")) ht.put("#comprensione_f#","1");
			else if (par.get("comprensione_f").toString().trim().equals("2")) ht.put("#comprensione_f#","2");
			else if (par.get("comprensione_f").toString().trim().equals("3")) ht.put("#comprensione_f#","3");
			else if (par.get("comprensione_f").toString().trim().equals("4")) ht.put("#comprensione_f#","4");
			else if (par.get("comprensione_f").toString().trim().equals("5")) ht.put("#comprensione_f#","5");
			else if (par.get("comprensione_f").toString().trim().equals("6")) ht.put("#comprensione_f#","6");
			else if (par.get("comprensione_f").toString().trim().equals("7")) ht.put("#comprensione_f#","7");

			// espressione scores pair with the #vn1-3# markers, which come from the espressione_v
			// flags.
			if (par.get("espressione_i").toString().trim()==null || par.get("espressione_i").toString().trim().equals("")) ht.put("#espressione_i#","");
			else if (par.get("espressione_i").toString().trim().equals("0")) ht.put("#espressione_i#","1");
			else if (par.get("espressione_i").toString().trim().equals("1")) ht.put("#espressione_i#","1");
			else if (par.get("espressione_i").toString().trim().equals("2")) ht.put("#espressione_i#","2");
			else if (par.get("espressione_i").toString().trim().equals("3")) ht.put("#espressione_i#","3");
			else if (par.get("espressione_i").toString().trim().equals("4")) ht.put("#espressione_i#","4");
			else if (par.get("espressione_i").toString().trim().equals("5")) ht.put("#espressione_i#","5");
			else if (par.get("espressione_i").toString().trim().equals("6")) ht.put("#espressione_i#","6");
			else if (par.get("espressione_i").toString().trim().equals("7")) ht.put("#espressione_i#","7");

			// Same mapping for the _d column of espressione.
			if (par.get("espressione_d").toString().trim()==null || par.get("espressione_d").toString().trim().equals("")) ht.put("#espressione_d#","");
			else if (par.get("espressione_d").toString().trim().equals("0")) ht.put("#espressione_d#","1");
			else if (par.get("espressione_d").toString().trim().equals("1")) ht.put("#espressione_d#","1");
			else if (par.get("espressione_d").toString().trim().equals("2")) ht.put("#espressione_d#","2");
			else if (par.get("espressione_d").toString().trim().equals("3")) ht.put("#espressione_d#","3");
			else if (par.get("espressione_d").toString().trim().equals("4")) ht.put("#espressione_d#","4");
			else if (par.get("espressione_d").toString().trim().equals("5")) ht.put("#espressione_d#","5");
			else if (par.get("espressione_d").toString().trim().equals("6")) ht.put("#espressione_d#","6");
			else if (par.get("espressione_d").toString().trim().equals("7")) ht.put("#espressione_d#","7");

			// The _f column of espressione follows the shared rule.
			if (par.get("espressione_f").toString().trim()==null || par.get("espressione_f").toString().trim().equals("")) ht.put("#espressione_f#","");
			else if (par.get("espressione_f").toString().trim().equals("0")) ht.put("#espressione_f#","1");
			else if (par.get("espressione_f").toString().trim().equals("1")) ht.put("#espressione_f#","1");
			else if (par.get("espressione_f").toString().trim().equals("2")) ht.put("#espressione_f#","2");
			else if (par.get("espressione_f").toString().trim().equals("3")) ht.put("#espressione_f#","3");
			else if (par.get("espressione_f").toString().trim().equals("4")) ht.put("#espressione_f#","4");
			else if (par.get("espressione_f").toString().trim().equals("5")) ht.put("#espressione_f#","5");
			else if (par.get("espressione_f").toString().trim().equals("6")) ht.put("#espressione_f#","6");
			else if (par.get("espressione_f").toString().trim().equals("7")) ht.put("#espressione_f#","7");

			// rapporto is the first item of the last group; its label key is
			// scalaFim.capacita.rapporto.
			if (par.get("rapporto_i").toString().trim()==null || par.get("rapporto_i").toString().trim().equals("")) ht.put("#rapporto_i#","");
			else if (par.get("rapporto_i").toString().trim().equals("0")) ht.put("#rapporto_i#","1");
			else if (par.get("rapporto_i").toString().trim().equals("1")) ht.put("#rapporto_i#","1");
			else if (par.get("rapporto_i").toString().trim().equals("2")) ht.put("#rapporto_i#","2");
			else if (par.get("rapporto_i").toString().trim().equals("3")) ht.put("#rapporto_i#","3");
			else if (par.get("rapporto_i").toString().trim().equals("4")) ht.put("#rapporto_i#","4");
			else if (par.get("rapporto_i").toString().trim().equals("5")) ht.put("#rapporto_i#","5");
			else if (par.get("rapporto_i").toString().trim().equals("6")) ht.put("#rapporto_i#","6");
			else if (par.get("rapporto_i").toString().trim().equals("7")) ht.put("#rapporto_i#","7");

			// A stored 0 in rapporto_d prints 1.
			if (par.get("rapporto_d").toString().trim()==null || par.get("rapporto_d").toString().trim().equals("")) ht.put("#rapporto_d#","");
			else if (par.get("rapporto_d").toString().trim().equals("0")) ht.put("#rapporto_d#","1");
			else if (par.get("rapporto_d").toString().trim().equals("1")) ht.put("#rapporto_d#","1");
			else if (par.get("rapporto_d").toString().trim().equals("2")) ht.put("#rapporto_d#","2");
			else if (par.get("rapporto_d").toString().trim().equals("3")) ht.put("#rapporto_d#","3");
			else if (par.get("rapporto_d").toString().trim().equals("4")) ht.put("#rapporto_d#","4");
			else if (par.get("rapporto_d").toString().trim().equals("5")) ht.put("#rapporto_d#","5");
			else if (par.get("rapporto_d").toString().trim().equals("6")) ht.put("#rapporto_d#","6");
			else if (par.get("rapporto_d").toString().trim().equals("7")) ht.put("#rapporto_d#","7");

			// The last rapporto column uses the same chain.
			if (par.get("rapporto_f").toString().trim()==null || par.get("rapporto_f").toString().trim().equals("")) ht.put("#rapporto_f#","");
			else if (par.get("rapporto_f").toString().trim().equals("0")) ht.put("#rapporto_f#","1");
			else if (par.get("rapporto_f").toString().trim().equals("1")) ht.put("#rapporto_f#","1");
			else if (par.get("rapporto_f").toString().trim().equals("2")) ht.put("#rapporto_f#","2");
			else if (par.get("rapporto_f").toString().trim().equals("3")) ht.put("#rapporto_f#","3");
			else if (par.get("rapporto_f").toString().trim().equals("4")) ht.put("#rapporto_f#","4");
			else if (par.get("rapporto_f").toString().trim().equals("5")) ht.put("#rapporto_f#","5");
			else if (par.get("rapporto_f").toString().trim().equals("6")) ht.put("#rapporto_f#","6");
			else if (par.get("rapporto_f").toString().trim().equals("7")) ht.put("#rapporto_f#","7");

			// soluzione is the second item of the last group.
			if (par.get("soluzione_i").toString().trim()==null || par.get("soluzione_i").toString().trim().equals("")) ht.put("#soluzione_i#","");
			else if (par.get("soluzione_i").toString().trim().equals("0")) ht.put("#soluzione_i#","1");
			else if (par.get("soluzione_i").toString().trim().equals("1")) ht.put("#soluzione_i#","1");
			else if (par.get("soluzione_i").toString().trim().equals("2")) ht.put("#soluzione_i#","2");
			else if (par.get("soluzione_i").toString().trim().equals("3")) ht.put("#soluzione_i#","3");
			else if (par.get("soluzione_i").toString().trim().equals("4")) ht.put("#soluzione_i#","4");
			else if (par.get("soluzione_i").toString().trim().equals("5")) ht.put("#soluzione_i#","5");
			else if (par.get("soluzione_i").toString().trim().equals("6")) ht.put("#soluzione_i#","6");
			else if (par.get("soluzione_i").toString().trim().equals("7")) ht.put("#soluzione_i#","7");

			// Same mapping for the _d column of soluzione.
			if (par.get("soluzione_d").toString().trim()==null || par.get("soluzione_d").toString().trim().equals("")) ht.put("#soluzione_d#","");
			else if (par.get("soluzione_d").toString().trim().equals("0")) ht.put("#soluzione_d#","1");
			else if (par.get("soluzione_d").toString().trim().equals("1")) ht.put("#soluzione_d#","1");
			else if (par.get("soluzione_d").toString().trim().equals("2")) ht.put("#soluzione_d#","2");
			else if (par.get("soluzione_d").toString().trim().equals("3")) ht.put("#soluzione_d#","3");
			else if (par.get("soluzione_d").toString().trim().equals("4")) ht.put("#soluzione_d#","4");
			else if (par.get("soluzione_d").toString().trim().equals("5")) ht.put("#soluzione_d#","5");
			else if (par.get("soluzione_d").toString().trim().equals("6")) ht.put("#soluzione_d#","6");
			else if (par.get("soluzione_d").toString().trim().equals("7")) ht.put("#soluzione_d#","7");

			// A stored 7 in soluzione_f prints 7, and "8" prints an empty cell.
			if (par.get("soluzione_f").toString().trim()==null || par.get("soluzione_f").toString().trim().equals("")) ht.put("#soluzione_f#","");
			else if (par.get("soluzione_f").toString().trim().equals("0")) ht.put("#soluzione_f#","1");
			else if (par.get("soluzione_f").toString().trim().equals("1")) ht.put("#soluzione_f#","1");
			else if (par.get("soluzione_f").toString().trim().equals("2")) ht.put("#soluzione_f#","2");
			else if (par.get("soluzione_f").toString().trim().equals("3")) ht.put("#soluzione_f#","3");
			else if (par.get("soluzione_f").toString().trim().equals("4")) ht.put("#soluzione_f#","4");
			else if (par.get("soluzione_f").toString().trim().equals("5")) ht.put("#soluzione_f#","5");
			else if (par.get("soluzione_f").toString().trim().equals("6")) ht.put("#soluzione_f#","6");
			else if (par.get("soluzione_f").toString().trim().equals("7")) ht.put("#soluzione_f#","7");

			// memoria is the last of the 18 items and closes the score blocks.
			if (par.get("memoria_i").toString().trim()==null || par.get("memoria_i").toString().trim().equals("")) ht.put("#memoria_i#","");
			else if (par.get("memoria_i").toString().trim().equals("0")) ht.put("#memoria_i#","1");
			else if (par.get("memoria_i").toString().trim().equals("1")) ht.put("#memoria_i#","1");
			else if (par.get("memoria_i").toString().trim().equals("2")) ht.put("#memoria_i#","2");
			else if (par.get("memoria_i").toString().trim().equals("3")) ht.put("#memoria_i#","3");
			else if (par.get("memoria_i").toString().trim().equals("4")) ht.put("#memoria_i#","4");
			else if (par.get("memoria_i").toString().trim().equals("5")) ht.put("#memoria_i#","5");
			else if (par.get("memoria_i").toString().trim().equals("6")) ht.put("#memoria_i#","6");
			else if (par.get("memoria_i").toString().trim().equals("7")) ht.put("#memoria_i#","7");

			// Same mapping for the _d column of memoria.
			if (par.get("memoria_d").toString().trim()==null || par.get("memoria_d").toString().trim().equals("")) ht.put("#memoria_d#","");
			else if (par.get("memoria_d").toString().trim().equals("0")) ht.put("#memoria_d#","1");
			else if (par.get("memoria_d").toString().trim().equals("1")) ht.put("#memoria_d#","1");
			else if (par.get("memoria_d").toString().trim().equals("2")) ht.put("#memoria_d#","2");
			else if (par.get("memoria_d").toString().trim().equals("3")) ht.put("#memoria_d#","3");
			else if (par.get("memoria_d").toString().trim().equals("4")) ht.put("#memoria_d#","4");
			else if (par.get("memoria_d").toString().trim().equals("5")) ht.put("#memoria_d#","5");
			else if (par.get("memoria_d").toString().trim().equals("6")) ht.put("#memoria_d#","6");
			else if (par.get("memoria_d").toString().trim().equals("7")) ht.put("#memoria_d#","7");

			// Last score block. After it, every #item_suffix# key holds a digit 1-7 or "".
			if (par.get("memoria_f").toString().trim()==null || par.get("memoria_f").toString().trim().equals("")) ht.put("#memoria_f#","");
			else if (par.get("memoria_f").toString().trim().equals("0")) ht.put("#memoria_f#","1");
			else if (par.get("memoria_f").toString().trim().equals("1")) ht.put("#memoria_f#","1");
			else if (par.get("memoria_f").toString().trim().equals("2")) ht.put("#memoria_f#","2");
			else if (par.get("memoria_f").toString().trim().equals("3")) ht.put("#memoria_f#","3");
			else if (par.get("memoria_f").toString().trim().equals("4")) ht.put("#memoria_f#","4");
			else if (par.get("memoria_f").toString().trim().equals("5")) ht.put("#memoria_f#","5");
			else if (par.get("memoria_f").toString().trim().equals("6")) ht.put("#memoria_f#","6");
			else if (par.get("memoria_f").toString().trim().equals("7")) ht.put("#memoria_f#","7");

			// The flags with digit suffixes 1, 2 and 3 feed #cm_cr1#, #cm_cr2# and #cm_cr3#. Only
			// the exact trimmed text "1" selects "(cm)", so "", "0", "2" or "true" all print
			// "(cr)".
			if (par.get("cammino_cm1").toString().trim().equals("1")) ht.put("#cm_cr1#","(cm)");
			else ht.put("#cm_cr1#","(cr)");
			if (par.get("cammino_cm2").toString().trim().equals("1")) ht.put("#cm_cr2#","(cm)");
			else ht.put("#cm_cr2#","(cr)");
			if (par.get("cammino_cm3").toString().trim().equals("1")) ht.put("#cm_cr3#","(cm)");
			else ht.put("#cm_cr3#","(cr)");

			// Same rule for comprehension: "1" prints "(u)", and anything else, including the ""
			// default, prints "(v)".
			if (par.get("comprensione_uv1").toString().trim().equals("1")) ht.put("#uv1#","(u)");
			else ht.put("#uv1#","(v)");
			if (par.get("comprensione_uv2").toString().trim().equals("1")) ht.put("#uv2#","(u)");
			else ht.put("#uv2#","(v)");
			if (par.get("comprensione_uv3").toString().trim().equals("1")) ht.put("#uv3#","(u)");
			else ht.put("#uv3#","(v)");
			// "(v)" means opposite flag states in the two groups. Comprehension prints "(v)" when
			// its flag is not "1", while expression prints "(v)" only when espressione_v is "1"
			// and otherwise prints "(nv)".
			if (par.get("espressione_v1").toString().trim().equals("1")) ht.put("#vn1#","(v)");
			else ht.put("#vn1#","(nv)");
			if (par.get("espressione_v2").toString().trim().equals("1")) ht.put("#vn2#","(v)");
			else ht.put("#vn2#","(nv)");
			if (par.get("espressione_v3").toString().trim().equals("1")) ht.put("#vn3#","(v)");
			else ht.put("#vn3#","(nv)");
		}// chiude if "1"

		// Runs for every tp, so a blank form still gets the tabFim section with its labels and
		// defaults. It is called after the layout section, because query_report calls
		// preparaLayout before preparaBody.
		doc.writeSostituisci("tabFim",ht);
	}

	// Fine preparaBody

	private void FaiHashVuota(Hashtable ht){
		// Seeds ht with the default for every placeholder preparaBody may print: empty score cells
		// and flags, empty totals, ten underscores for name and time, and an underscore mask for
		// the test date. preparaBody overwrites only the keys it recognises, so these defaults are
		// what a blank form or an unrecognised score shows.
		ht.put("#nutrirsi_i#", "");
		ht.put("#nutrirsi_d#", "");
		ht.put("#nutrirsi_f#", "");
		ht.put("#rassettarsi_i#", "");
		ht.put("#rassettarsi_d#", "");
		ht.put("#rassettarsi_f#", "");
		ht.put("#lavarsi_i#", "");
		ht.put("#lavarsi_d#", "");
		ht.put("#lavarsi_f#", "");
		ht.put("#vestirsi_su_i#", "");
		ht.put("#vestirsi_su_d#", "");
		ht.put("#vestirsi_su_f#", "");
		ht.put("#vestirsi_giu_i#", "");
		ht.put("#vestirsi_giu_d#", "");
		ht.put("#vestirsi_giu_f#", "");
		ht.put("#igiene_i#", "");
		ht.put("#igiene_d#", "");
		ht.put("#igiene_f#", "");
		ht.put("#vescica_i#", "");
		ht.put("#vescica_d#", "");
		ht.put("#vescica_f#", "");
		ht.put("#alvo_i#", "");
		ht.put("#alvo_d#", "");
		ht.put("#alvo_f#", "");
		ht.put("#letto_i#", "");
		ht.put("#letto_d#", "");
		ht.put("#letto_f#", "");
		ht.put("#wc_i#", "");
		ht.put("#wc_d#", "");
		ht.put("#wc_f#", "");
		ht.put("#vasca_i#", "");
		ht.put("#vasca_d#", "");
		ht.put("#vasca_f#", "");

		// With tp "1" these three are always overwritten with "(cm)" or "(cr)", so the empty value
		// shows only on forms with another tp.
		ht.put("#cm_cr1#", "");
		ht.put("#cm_cr2#", "");
		ht.put("#cm_cr3#", "");

		ht.put("#cammino_i#", "");
		ht.put("#cammino_d#", "");
		ht.put("#cammino_f#", "");
		ht.put("#scale_i#", "");
		ht.put("#scale_d#", "");
		ht.put("#scale_f#", "");

		// Like the cm_cr markers, the uv markers stay empty only on forms whose tp is not "1".
		ht.put("#uv1#", "");
		ht.put("#uv2#", "");
		ht.put("#uv3#", "");

		ht.put("#comprensione_i#", "");
		ht.put("#comprensione_d#", "");
		ht.put("#comprensione_f#", "");

		// The vn markers follow the same rule: they are filled with "(v)" or "(nv)" whenever tp is
		// "1".
		ht.put("#vn1#", "");
		ht.put("#vn2#", "");
		ht.put("#vn3#", "");

		ht.put("#espressione_i#", "");
		ht.put("#espressione_d#", "");
		ht.put("#espressione_f#", "");
		ht.put("#rapporto_i#", "");
		ht.put("#rapporto_d#", "");
		ht.put("#rapporto_f#", "");
		ht.put("#soluzione_i#", "");
		ht.put("#soluzione_d#", "");
		ht.put("#soluzione_f#", "");
		ht.put("#memoria_i#", "");
		ht.put("#memoria_d#", "");
		ht.put("#memoria_f#", "");

		// Hashtable keeps one entry per key, so putting the rapporto keys again only stores the
		// same empty string.
		ht.put("#rapporto_i#", "");
		ht.put("#rapporto_d#", "");
		ht.put("#rapporto_f#", "");

		// These totals are overwritten whenever tp is "1", with the stored total or "".
		ht.put("#punteggio_i#", "");
		ht.put("#punteggio_d#", "");
		ht.put("#punteggio_f#", "");

		// These three are the only non-empty defaults. With tp "1" they remain when nome is blank
		// or absent, tempo_t is absent, or data_test is absent.
		ht.put("#nome_test#", "__________");
		ht.put("#tempo_t#", "__________");
		ht.put("#data_test#", "____/____/________");
	}


	/**
	 * Returns the filled document's bytes from doc.get(). par must hold cartella, data and tp. Any
	 * exception, including one from a null tp, is printed to standard error and rethrown as
	 * SQLException with a fixed message; the original exception is not attached.
	 */
	public byte[]	query_report(String utente,String passwd,Hashtable par,mergeDocument doc) throws SQLException {
		// Set to true only after both closes succeed, which tells the finally block to skip its
		// second close attempt.
		boolean done		= false ;
		// Stays null if logIn throws. The finally block then calls close on null, and the
		// resulting NullPointerException is caught and printed.
		ISASConnection dbc	= null ;
		try{

			// The credentials go into a myLogin object, which the inherited logIn turns into the
			// connection used for all queries below.
			myLogin lg = new myLogin() ;lg.put(utente,passwd) ;
			dbc = super.logIn(lg);
			// The header is written before the body. preparaLayout catches errors inside its own
			// try, so a failed header lookup still lets the report continue with placeholder text.
			preparaLayout(doc, dbc,par);
			Hashtable helabora=new Hashtable();

			// LeggiDati returns the row's column table when a row matches, null when none matches,
			// and an empty table when the read throws. A failed read therefore prints like a
			// missing record instead of raising an error.
			helabora=LeggiDati(dbc,par);
			// preparaBody calls get on this table, so it must not be null. With tp "1" an empty
			// table gives every item an empty cell and every flag its else text, such as "(cr)".
			if (helabora==null) helabora=new Hashtable(); // nessuna scheda: modulo vuoto

			// The request's tp is passed alongside the record table; the request table itself is
			// not given to preparaBody.
			preparaBody(dbc,doc,helabora,(String)par.get("tp"));
			// The document is closed before its bytes are taken on the return line. The connection
			// is then closed directly and also passed to the inherited close.
			doc.close();
			dbc.close() ;
			super.close(dbc) ;
			// Reached only when every step above succeeded.
			done = true ;
			return doc.get();
		}catch(Exception e){
			e.printStackTrace();
			throw new SQLException("FoScalaNews Errore eseguendo una query_report()  ");
		}
		finally{
			// Runs only after a failure. Each close error is caught and printed, so the original
			// SQLException is the one that propagates.
			if(!done){try{dbc.close();super.close(dbc) ;}catch(Exception e1){System.out.println(e1);	}}
		}
	}

	/**
	 * Reads a single sc_fim row. It never throws for problems inside its try: those are printed,
	 * and the initial empty table is returned.
	 */
	private Hashtable LeggiDati(ISASConnection dbc,Hashtable par) throws Exception
	{
		Hashtable hret= new Hashtable();
		try
		{
			// Parsing as long and formatting back normalises the folder number, so " 0042 "
			// becomes "42", and the SQL text gets only a plain integer. Non-numeric input throws
			// NumberFormatException, which the catch below handles by returning the empty table.
			String cartella= String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
			// ""+value turns an absent date into the text "null" before it reaches formatDate.
			String data= par.get("data")+"";

			// The keys preparaBody reads, such as nutrirsi_i or punteggio_f, come from this row's
			// table. They therefore have to match sc_fim's column names for values to print.
			String mysel ="SELECT s.*"
						+" FROM sc_fim s "
						+" WHERE s.n_cartella = "+cartella+" AND s.data = "+formatDate(dbc,data);

			// Prints the full SQL statement to standard output on every call.
			System.out.println("FoScalaDisabilitaCom leggiDati: "+mysel);
			// readRecord gives null when no row matches, and that null is passed back to
			// query_report.
			ISASRecord dbr = dbc.readRecord(mysel);
			if (dbr!=null)
				hret=dbr.getHashtable();
			else
				hret=null;
		}
		catch(Exception e)
		{
			// The error is only printed. Because hret was not yet reassigned, the caller receives
			// the empty table created at the start.
			System.out.println("FoScalaNews Errore eseguendo una leggiDati: "+e);
		}
		return hret;
	}

	/**
	 * Fills the layout section with header labels, the ragione_sociale text, the patient name, the
	 * form date and the print date. A failure inside the try replaces the last three with fallback
	 * text, and the section is still written.
	 */
	private void preparaLayout(mergeDocument md,ISASConnection dbc,Hashtable par){
		Hashtable htxt = new Hashtable();
		try{
			htxt.put("#lbl_cognome_nome#",Labels.getLabel("scalaBrass.cognome_nome")) ;
			htxt.put("#lbl_data_scheda#",Labels.getLabel("scalaValutazione.dataScheda")) ;
			htxt.put("#lbl_titolo#",Labels.getLabel("scalaFim.formTitle")) ;

			// If this conf row is missing, dbtxt is null and the next line throws
			// NullPointerException, which sends control to the catch with its fallbacks.
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'" ;
			ISASRecord dbtxt = dbc.readRecord(mysel) ;
			htxt.put("#txt#",(String)dbtxt.get("conf_txt"));
			// Unlike LeggiDati, this lookup uses the raw cartella text without parsing it as a
			// number.
			String cart = par.get("cartella")+"";
			ISASUtil util = new ISASUtil() ;
		    // getDecode is asked for the cartella row whose n_cartella matches cart. The SQL
		    // expression joins surname and name with a space, and nvl turns a null part into an
		    // empty string.
		    htxt.put("#assistito#",util.getDecode(dbc, "cartella", "n_cartella", cart,"nvl(cognome,'')"+"|| ' ' ||nvl(nome,'')","nomeass")) ;
		    // A null tp throws NullPointerException here, which is caught below. preparaBody then
		    // fails on the same null.
		    if (par.get("tp").equals("1"))
			 htxt.put("#data#",par.get("data")+"");
		    else
		      htxt.put("#data#","____/____/________");
		}
		catch(Exception ex){
			// The catch sets all three values, overwriting any that were already filled. If a
			// label put is what failed, the labels after it stay missing from htxt.
			htxt.put("#txt#","ragione_sociale");
			htxt.put("#assistito#"," ");
			// This fallback mask has a shorter shape than the "____/____/________" used for blank
			// forms.
			htxt.put("#data#","__/__/____");
		}
	    // Set outside the try, so the print date is present even after a failure. It uses the
	    // server's current date in day/month/year form.
	    htxt.put("#data_stampa#",ServerUtility.getTodayDate("dd/MM/yyyy"));
		md.writeSostituisci("layout",htxt);
	}


	/**
	 * Formats the current moment as yyyy-MM-dd in the JVM's default time zone, the text shape
	 * preparaBody expects at the start of data_test. A new SimpleDateFormat is built on each call,
	 * so no formatter instance is shared between threads.
	 */
	public static String getjdbcDate()
	  {
	   java.util.Date d = new java.util.Date() ;
	   java.text.SimpleDateFormat local_dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd" ) ;
	 return local_dateFormat.format(d) ;
	 }
}
