/*
 * Holds four static code-to-label tables for the detail comboboxes of the needs scale, filled once
 * when the class loads. Each is a TreeMap, so codes come out in string order: the empty code comes
 * first and gives a blank choice at the top. The labels come from Labels under the scalaBisogni
 * keys, resolved once at class load.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;

public class ComboBisogniRepository {

	/**
	 * The constructor only logs; the maps are static and are used without an instance.
	 */
	protected ComboBisogniRepository(){
	    LogFactory.getLog(this.getClass()).info("ComboBisogniRepository Version 0.0");		
	}
	
	public static Map<String, String> NUTRIZ_DISFAGIA_DETT = new TreeMap<String, String>();
	public static Map<String, String> GASTR_INCONT_DETT = new TreeMap<String, String>();
	public static Map<String, String> RITMO_ALTERATO_DETT = new TreeMap<String, String>();
	public static Map<String, String> ONCO_DOLORE_DETT = new TreeMap<String, String>();
		
	
	static{
		
		// The empty code maps to an empty label, which is the blank option.
		NUTRIZ_DISFAGIA_DETT.put("","");
		NUTRIZ_DISFAGIA_DETT.put("1",Labels.getLabel("scalaBisogni.nutrizionale.disfagia1"));
		NUTRIZ_DISFAGIA_DETT.put("2",Labels.getLabel("scalaBisogni.nutrizionale.disfagia2"));
		NUTRIZ_DISFAGIA_DETT.put("3",Labels.getLabel("scalaBisogni.nutrizionale.disfagia3"));
		NUTRIZ_DISFAGIA_DETT.put("4",Labels.getLabel("scalaBisogni.nutrizionale.disfagia4"));
		
		GASTR_INCONT_DETT.put("","");
		GASTR_INCONT_DETT.put("1",Labels.getLabel("scalaBisogni.gastrointestinale.incont1"));
		GASTR_INCONT_DETT.put("2",Labels.getLabel("scalaBisogni.gastrointestinale.incont2"));
		
		RITMO_ALTERATO_DETT.put("","");
		RITMO_ALTERATO_DETT.put("1",Labels.getLabel("scalaBisogni.sonno.alterato1"));
		RITMO_ALTERATO_DETT.put("2",Labels.getLabel("scalaBisogni.sonno.alterato2"));
		RITMO_ALTERATO_DETT.put("3",Labels.getLabel("scalaBisogni.sonno.alterato3"));

		ONCO_DOLORE_DETT.put("","");
		ONCO_DOLORE_DETT.put("1",Labels.getLabel("scalaBisogni.onco.dolore1"));
		ONCO_DOLORE_DETT.put("2",Labels.getLabel("scalaBisogni.onco.dolore2"));
		

	}
}
