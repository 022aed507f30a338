package it.seldelor.app.common.controllers.report;

import it.seldelor.util.Application;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.HashMap;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;

public class ReportLauncher {
	
	protected static final String myPath = "~./ui/common/report/reportLauncher.zul";
	
	
	
	public static void launchReport(final Component chiamante, String url)
	{
		final Component caller = chiamante;
		
		final String reportUrl = url;
		
		// The language panel is created with no parent; every path below detaches it once a
		// language is chosen.
		final Component panelLanguage = Executions.createComponents("~./ui/common/report/reportLanguage.zul", null, null);
		
		final SeldelorCombobox combo_language = (SeldelorCombobox) panelLanguage.getFellowIfAny("combo_language");
		final Button btn_ok = (Button) panelLanguage.getFellowIfAny("btn_ok");
		
		//Se la lista di lingue presenti è di un solo elemento
		if (combo_language.getItems().size() == 1)
		{
			//Recupero la scelta
			final String selectedLang = combo_language.getSelectedValue();
			//Ricostrisco l'url
			panelLanguage.detach();
			
			// Assumes reportUrl already has a query string, since LANG is appended with "&", e.g.
			// "rep?id=3" becomes "rep?id=3&LANG=it".
			String new_url = reportUrl+"&"+"LANG"+"="+selectedLang;
			avviaStampa(caller, new_url);
			
		}//end if lingua unica
		
		else
		{//lingue multiple
			
			//Attendo il cambio di lingua
			combo_language.addEventListener( "onChange" , new EventListener<Event>()
			{
				public void onEvent(Event event) 
				{
					panelLanguage.detach();
					//Recupero la scelta
					final String selectedLang = combo_language.getSelectedValue();
					//Ricostrisco l'url
					
					String new_url = reportUrl+"&"+"LANG"+"="+selectedLang;
					avviaStampa(caller, new_url);
					
				}//onEvent
			});//combo_language.addEventListener
			
			//Attendo l'evento di ok
			btn_ok.addEventListener( "onClick" , new EventListener<Event>()
			{
				public void onEvent(Event event) 
				{
					panelLanguage.detach();
					//Recupero la scelta
					final String selectedLang = combo_language.getSelectedValue();
					//Ricostrisco l'url
					
					String new_url = reportUrl+"&"+"LANG"+"="+selectedLang;
					avviaStampa(caller, new_url);
					
				}//onEvent
			});//btn_ok.addEventListener

		}//end else
		
	}//launchReport
	
	
	public static void launchReportNoLang(Component chiamante, String url)
	{
		avviaStampa(chiamante, url);
	}
	
	private static void avviaStampa(Component chiamante, String url)
	{
		// Any URL containing "http" anywhere is taken as absolute; all others get the application
		// base URL in front.
		if (url.indexOf("http") < 0)
		{
			String context_url = Application.getUrl();
			// getUrl() ends with "/": the servlet paths given start with "/" too
			url = context_url+(url.startsWith("/") ? url.substring(1) : url); 
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("myUrlToPrint", url);
		
		// The launcher page reads the target address from the myUrlToPrint argument.
		Executions.createComponents(myPath, chiamante, map);
	}
	
	

}//end class
