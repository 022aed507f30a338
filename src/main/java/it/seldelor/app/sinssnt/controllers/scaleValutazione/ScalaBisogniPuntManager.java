/*
 * Turns the needs ticked on an assessment form into one integer score by looking up each selected
 * need in a score table whose keys are uppercase need identifiers. calcolaPunteggio loads that
 * table once through the form's myEJB and passes it to ten private helpers, one per category. Each
 * helper reads the form's controls, builds keys, and returns a partial sum that is added to the
 * total. The class has no fields, so each call starts from scratch and one manager can serve any
 * number of forms. A need with no table entry adds nothing instead of raising an error.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

public class ScalaBisogniPuntManager{
	
//	*************************************************************************************************
//	Per ogni bisogno assistenziale viene attribuito un punteggio da applicare in fase di composizione tecnica
//  Il punteggio da attribuire per ogni bisogno assistenziale deve essere presente nella TABELLA SELDELOR SC_BISOGNI_PUNT
//  Calcola il punteggio da attribuire tenendo conto dei punteggi memorizzati nella tabella SELDELOR SC_BISOGNI_PUNT.
//	I punteggi dei bisogni selezionati vengono sommati; per la riabilitazione (mantenimento, neurologica, ortopedica)
//	e per il respiratorio (tosse_secr, tracheostomia) si considera solo il bisogno con il punteggio più alto.
//	
//	getPuntAutonomia
//	Si conteggia il punteggio relativo solo al bisogno autonomia selezionato
//	
//	Per disfagia, incontinenza gastrointestinale, ritmo alterato e dolore oncologico
//	il bisogno è composto dal nome del dettaglio e dal valore selezionato.
//	
    
//  *************************************************************************************************
	public int calcolaPunteggio(ScalaBisogniFormCtrl formBisogni, myLogin mylogin) throws Exception{
		
		// Running total. Integer addition does not depend on order, so the order of the category
		// calls below never changes the final score.
		int punt_tot = 0;

		// The table is fetched once here and every helper receives the same reference, so all
		// lookups in one calculation see the same scores. The private helpers declare no checked
		// exceptions, so any checked exception from calcolaPunteggio can only come from this call.
		Hashtable<String,Integer> sc_bisogni_punt = formBisogni.myEJB.getScBisogniPunt(mylogin);
		
//		AUTONOMIA
		punt_tot+= getPuntAutonomia(formBisogni, sc_bisogni_punt); 

//		RIABILITAZIONE
		punt_tot+= getPuntRiabilitazione(formBisogni, sc_bisogni_punt); 

//		RESPIRATORIO
		punt_tot+= getPuntRespiratorio(formBisogni, sc_bisogni_punt); 

//		STATO NUTRIZIONALE
		punt_tot+= getPuntStatoNutriz(formBisogni, sc_bisogni_punt); 
		
//		GASTROINTESTINALE
		punt_tot+= getPuntAppGastrointest(formBisogni, sc_bisogni_punt); 

//		GENITOURINARIO
		punt_tot+= getPuntAppGenitourinario(formBisogni, sc_bisogni_punt); 

//		TEGUMENTARIO
		punt_tot+= getPuntAppTegumentario(formBisogni, sc_bisogni_punt); 

//		COMPORTAMENTO
		punt_tot+= getPuntComportamento(formBisogni, sc_bisogni_punt); 
		
//		SONNO VEGLIA INFETTO
		punt_tot+= getPuntSonnoVegliaInfet(formBisogni, sc_bisogni_punt);
		
//		ONCOLOGICO E TERMINALE
		punt_tot+= getPuntOncologicoTerminale(formBisogni, sc_bisogni_punt); 

		
		
		// Example: an autonomia entry of 4, riab_nessuna ticked at 1, and tosse_secr 2 with
		// tracheostomia 6 both ticked (counted as 6), with nothing else selected, returns 4 + 1 +
		// 6 = 11.
		return punt_tot;
	}

	
//	PUNT AUTONOMIA
	private int getPuntAutonomia(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
		// The key is the control's db name with its selected value appended, uppercased before
		// lookup. For example, a name "ABC" with value "2" is looked up as "ABC2", so a different
		// selection reaches a different table row. Table keys containing lowercase letters could
		// never match, because only the uppercased key is searched.
		id_bisogno_corr = formBisogni.rg_autonomia.getDb_name()+formBisogni.rg_autonomia.getSelectedValue(); 
		punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
		// A missing entry leaves the result at 0. An autonomy level with no row in the table
		// therefore scores nothing and does not throw.
		if (punteggio_corr!=null)
			punt_tot+= punteggio_corr.intValue();
		// Only one key is looked up in this method, so autonomy contributes at most one table
		// value.
		return punt_tot;
	}	
	
//	PUNT RIABILITAZIONE	
	
	private int getPuntRiabilitazione(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// Two kinds of scoring are added together here. nessuna and afasia add their values
		// freely, while the mantenimento, neurologica and ortopedica group adds only its single
		// best score.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		SE SI SELEZIONA: NESSUNA o AFASIA
//		ALLORA SI ATTRIBUISCE IL PUNTEGGIO INDICATO SULLA TABELLA SC_BISOGNI_PUNT PER QUESTI BISOGNI ASSISTENZIALI
		if (formBisogni.riab_nessuna.isChecked()){
			id_bisogno_corr = formBisogni.riab_nessuna.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// afasia is not exclusive with nessuna. If both are ticked, both of their table values are
		// added.
		if (formBisogni.riab_afasia.isChecked()){
			id_bisogno_corr = formBisogni.riab_afasia.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}


//		SE L'ASSISTITO E' SELEZIONATO MANTENIMENTO O NEUROLOGICA O ORTOPEDICA
//		ALLORA SI ATTRIBUISCE IL PUNTEGGIO INDICATO SULLA TABELLA SC_BISOGNI_PUNT SOLO PER IL BISOGNO CON PUNTEGGIO MASSIMO
//		si considerano solo i bisogni selezionati e si tiene quello con il punteggio più alto

		int punteggioMax = 0;
		// The outer test only skips work. With none of the three ticked, punteggioMax stays 0 and
		// adding it would leave the total unchanged.
		if (formBisogni.riab_mantenimento.isChecked() || 
		    formBisogni.riab_neurologica.isChecked() || 
		    formBisogni.riab_ortopedica.isChecked() ){
			 
			if (formBisogni.riab_mantenimento.isChecked()){
				//riab_mantenimento
				id_bisogno_corr = formBisogni.riab_mantenimento.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				// Because punteggioMax starts at 0, a table value of 0 or below never replaces it,
				// so this group can only add a positive amount. The strict comparison keeps the
				// first of two equal scores, which gives the same total.
				if (punteggio_corr!=null && punteggio_corr.intValue()>punteggioMax  )
					punteggioMax = punteggio_corr;
			}
			if (formBisogni.riab_neurologica.isChecked()){
				//riab_neurologica
				id_bisogno_corr = formBisogni.riab_neurologica.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null && punteggio_corr.intValue()>punteggioMax  )
					punteggioMax = punteggio_corr;
			}
			if (formBisogni.riab_ortopedica.isChecked()){
				//riab_ortopedica
				id_bisogno_corr = formBisogni.riab_ortopedica.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null && punteggio_corr.intValue()>punteggioMax  )
					punteggioMax = punteggio_corr;
			}
			
			// Example: with mantenimento 3 and ortopedica 5 ticked and neurologica (4) unticked, 5
			// is added, not 8. If only mantenimento is ticked and it has no table row, 0 is added.
			punt_tot+= punteggioMax;
		}
		
		
		return punt_tot;
	}
	
	
	
//	PUNT RESPIRATORIO
	private int getPuntRespiratorio(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// The respiratory score has three additive parts: the normale and ossigenoterapia flags,
		// the higher of tosse_secr and tracheostomia, and ventiloterapia.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		NORMALE oppure SE SELEZIONATO: OSSIGENOTERAPIA
//		ALLORA SI ATTRIBUISCE IL PUNTEGGIO INDICATO SULLA TABELLA SC_BISOGNI_PUNT
		
		if (formBisogni.resp_normale.isChecked()){
			id_bisogno_corr = formBisogni.resp_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// ossigenoterapia adds on top of normale when both are ticked. The code does not treat
		// them as alternatives.
		if (formBisogni.resp_ossigenoterapia.isChecked()){
			id_bisogno_corr = formBisogni.resp_ossigenoterapia.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		

//		SE L'ASSISTITO PRESENTA TOSSE o TRACHEOSTOMIA
//		ALLORA SI ATTRIBUISCE IL PUNTEGGIO INDICATO SULLA TABELLA SC_BISOGNI_PUNT SOLO PER IL BISOGNO CON PUNTEGGIO MASSIMO
		int punteggioMax = 0;
		// This follows the same capped rule as the rehabilitation group. With tosse_secr 2 and
		// tracheostomia 6 both ticked, 6 is added. If tracheostomia has no row, tosse_secr's 2 is
		// added alone.
		if (formBisogni.resp_tosse_secr.isChecked() || 
			formBisogni.resp_tracheostomia.isChecked() ){
			if (formBisogni.resp_tosse_secr.isChecked()){
				id_bisogno_corr = formBisogni.resp_tosse_secr.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null && punteggio_corr.intValue()>punteggioMax  )
					punteggioMax = punteggio_corr;
			}
			if (formBisogni.resp_tracheostomia.isChecked()){
				id_bisogno_corr = formBisogni.resp_tracheostomia.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null && punteggio_corr.intValue()>punteggioMax  )
					punteggioMax = punteggio_corr;
			}
				

			punt_tot+= punteggioMax;
		}
		
//		SE L'ASSISTITO PRESENTA VENTILOTERAPIA
//		ALLORA SI ATTRIBUISCE IL PUNTEGGIO INDICATO SULLA TABELLA SC_BISOGNI_PUNT
		if (formBisogni.resp_ventiloterapia.isChecked()){
			// ventiloterapia sits outside the capped group, so it stacks on top of it. For
			// example, tracheostomia 6 plus ventiloterapia 3 gives 9 for these two parts.
			id_bisogno_corr = formBisogni.resp_ventiloterapia.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		
		
		return punt_tot;
	}
	
	
//	PUNT STATO NUTRIZIONALE

	private int getPuntStatoNutriz(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// Each ticked nutrition flag adds its own table value. Only disfagia takes its key from a
		// separate detail control.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.nutr_normale.isChecked()){
			id_bisogno_corr = formBisogni.nutr_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.nutr_dimagrimento.isChecked()){
			id_bisogno_corr = formBisogni.nutr_dimagrimento.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.nutr_disfagia.isChecked()){
			// The nutr_disfagia checkbox only gates the lookup. The key comes from
			// cbx_nutr_disfagia_dett (name plus selected value), so each disfagia level can carry
			// its own score, and nutr_disfagia's own db name is never looked up.
			id_bisogno_corr = formBisogni.cbx_nutr_disfagia_dett.getDb_name()+formBisogni.cbx_nutr_disfagia_dett.getSelectedValue(); 
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// disidratazione is scored independently of the disfagia detail, so ticking both adds both
		// values.
		if (formBisogni.nutr_disidratazione.isChecked()){
			id_bisogno_corr = formBisogni.nutr_disidratazione.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		
		return punt_tot;
	}
		
	
	
//	PUNT APP_GASTROINTESTINALE
	private int getPuntAppGastrointest(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// Every ticked gastrointestinal flag adds its value. Incontinence alone is keyed by its
		// detail selection.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.gastr_normale.isChecked()){
			id_bisogno_corr = formBisogni.gastr_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.gastr_incont.isChecked()){
			// As with disfagia, the key is built from cbx_gastr_incont_dett. Changing the detail
			// selection changes the score while gastr_incont stays ticked.
			id_bisogno_corr = formBisogni.cbx_gastr_incont_dett.getDb_name()+formBisogni.cbx_gastr_incont_dett.getSelectedValue(); 
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// The remaining flags each add their own row. For example, vomito 1, stomia 3 and diarrea
		// 2 ticked add 6 on top of any incontinence score.
		if (formBisogni.gastr_vomito.isChecked()){
				id_bisogno_corr = formBisogni.gastr_vomito.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.gastr_sang.isChecked()){
				id_bisogno_corr = formBisogni.gastr_sang.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.gastr_stomia.isChecked()){
				id_bisogno_corr = formBisogni.gastr_stomia.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.gastr_stipsi.isChecked()){
				id_bisogno_corr = formBisogni.gastr_stipsi.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.gastr_diarrea.isChecked()){
				id_bisogno_corr = formBisogni.gastr_diarrea.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		
		return punt_tot;
	}		

//	PUNT APP_GENITOURINARIO
	private int getPuntAppGenitourinario(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// All seven genitourinary flags use plain db-name keys, with no detail control and no
		// maximum rule. Each ticked flag simply adds its table value, or 0 if it has no row.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.genuri_normale.isChecked()){
			id_bisogno_corr = formBisogni.genuri_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.genuri_cateterismo.isChecked()){
			id_bisogno_corr = formBisogni.genuri_cateterismo.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.genuri_dialisi.isChecked()){
			id_bisogno_corr = formBisogni.genuri_dialisi.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// dialisi_peri has its own key, separate from dialisi. If both are ticked, both of their
		// table values are added.
		if (formBisogni.genuri_dialisi_peri.isChecked()){
			id_bisogno_corr = formBisogni.genuri_dialisi_peri.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.genuri_ematuria.isChecked()){
				id_bisogno_corr = formBisogni.genuri_ematuria.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.genuri_incont.isChecked()){
				id_bisogno_corr = formBisogni.genuri_incont.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.genuri_urostomia.isChecked()){
				id_bisogno_corr = formBisogni.genuri_urostomia.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		
		return punt_tot;
	}
	
//	PUNT APP_TEGUMENTARIO
	private int getPuntAppTegumentario(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// The seven skin flags are independent lookups that are summed. For example, cura 2 and
		// ulcere34 5 ticked give 7 for this category.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.cute_normale.isChecked()){
			id_bisogno_corr = formBisogni.cute_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.cute_altro.isChecked()){
			id_bisogno_corr = formBisogni.cute_altro.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.cute_cura.isChecked()){
			id_bisogno_corr = formBisogni.cute_cura.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.cute_lacerazioni.isChecked()){
			id_bisogno_corr = formBisogni.cute_lacerazioni.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.cute_ulcere12.isChecked()){
			id_bisogno_corr = formBisogni.cute_ulcere12.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// ulcere12 and ulcere34 are read as separate keys. When both are ticked, each contributes
		// its own value.
		if (formBisogni.cute_ulcere34.isChecked()){
			id_bisogno_corr = formBisogni.cute_ulcere34.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.cute_pressione.isChecked()){
			id_bisogno_corr = formBisogni.cute_pressione.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		return punt_tot;
	}
	

//	PUNT COMPORTAMENTO
	private int getPuntComportamento(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// The behaviour flags are all summed with plain db-name keys.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.comp_normale.isChecked()){
			id_bisogno_corr = formBisogni.comp_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.comp_dist_cogn_moderato.isChecked()){
			id_bisogno_corr = formBisogni.comp_dist_cogn_moderato.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// comp_dist_cogn_moderato and comp_dist_cogn_grave are not handled as alternatives here.
		// Ticking both adds both table values.
		if (formBisogni.comp_dist_cogn_grave.isChecked()){
			id_bisogno_corr = formBisogni.comp_dist_cogn_grave.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.comp_dist_comp.isChecked()){
			id_bisogno_corr = formBisogni.comp_dist_comp.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.comp_psico_salute.isChecked()){
			id_bisogno_corr = formBisogni.comp_psico_salute.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		return punt_tot;
	}
	
	
//	PUNT SONNO VEGLIA INFETTO
	private int getPuntSonnoVegliaInfet(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// Sleep, infection-risk and fever flags add their values. Only the altered rhythm is keyed
		// by a detail selection.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia il RITMO_ALTERATO che altri bisogni assistenziali
		if (formBisogni.ritmo_alterato.isChecked()){
			// The ritmo_alterato checkbox gates the lookup. The key is cbx_ritmo_alterato_dett's
			// name plus its selected value, so the score depends on which rhythm detail is chosen.
			id_bisogno_corr = formBisogni.cbx_ritmo_alterato_dett.getDb_name()+formBisogni.cbx_ritmo_alterato_dett.getSelectedValue();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.rischio_presente.isChecked()){
			id_bisogno_corr = formBisogni.rischio_presente.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		// febbre adds independently of the two preceding flags. With rischio_presente 1 and febbre
		// 2 ticked, this category adds 3 plus any rhythm score.
		if (formBisogni.febbre.isChecked()){
				id_bisogno_corr = formBisogni.febbre.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		
		return punt_tot;
	}
	
	
//	PUNT ONCOLOGICO TERMINALE
	private int getPuntOncologicoTerminale(ScalaBisogniFormCtrl formBisogni,Hashtable<String,Integer> sc_bisogni_punt){
		// The oncology and terminal-care flags are summed. Pain alone is keyed by its detail
		// selection.
		Integer punteggio_corr = new Integer(0);
		String id_bisogno_corr = "";
		int punt_tot = 0;
//		Si considera sia normale che altri bisogni assistenziali
		if (formBisogni.onco_normale.isChecked()){
			id_bisogno_corr = formBisogni.onco_normale.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.onco_chemioterapia.isChecked()){
			id_bisogno_corr = formBisogni.onco_chemioterapia.getDb_name();
			punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
			if (punteggio_corr!=null)
				punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.onco_dolore.isChecked()){
				// The key comes from cbx_onco_dolore_dett (name plus selected value), so each pain
				// level maps to its own table row while onco_dolore only decides whether it is
				// counted.
				id_bisogno_corr = formBisogni.cbx_onco_dolore_dett.getDb_name()+formBisogni.cbx_onco_dolore_dett.getSelectedValue();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.onco_oncologico.isChecked()){
				id_bisogno_corr = formBisogni.onco_oncologico.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.onco_radioterapia.isChecked()){
				id_bisogno_corr = formBisogni.onco_radioterapia.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		// onco_term_non_onco and onco_term_onco are separate keys. If both are ticked, both of
		// their values are added.
		if (formBisogni.onco_term_non_onco.isChecked()){
				id_bisogno_corr = formBisogni.onco_term_non_onco.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		if (formBisogni.onco_term_onco.isChecked()){
				id_bisogno_corr = formBisogni.onco_term_onco.getDb_name();
				punteggio_corr = sc_bisogni_punt.get(id_bisogno_corr.toUpperCase());
				if (punteggio_corr!=null)
					punt_tot+= punteggio_corr.intValue();
		}
		// This is the last helper that calcolaPunteggio calls. Its partial sum completes the total
		// returned to the caller.
		return punt_tot;
	}
	
	
}
