/*
 * Carries one print request: the method, report and ejb names, a parameter table, a title and
 * format flags. recuperaParametriStampa turns the parameters into a query-string fragment, and
 * setTitoloMaschera resolves the title through ZK labels.
 */
package it.seldelor.app.sinssnt.util;

import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.zkoss.util.resource.Labels;

public class DatiStampaRichiesti {
	
  String metodo = "";
  String report = "";
  String ejb = "";
  String titoloMaschera="";
  /**
   * Defaults: PDF and spreadsheet on, RTF off; formatoStampaConDati and formatoStampaVuoto start
   * false and have only getters here.
   */
  boolean formatoStampaPdf=true;
  boolean formatoStampaFoglioCalcolo=true;
  boolean formatoStampaRtf=false;
  boolean richiestaTipoStampaDatiVuoto=false;
  boolean formatoStampaConDati=false;
  boolean formatoStampaVuoto=false;
  Hashtable<String,Object> parametriStampa=new Hashtable<String,Object>();

  /**
   * The parameter table is kept by reference, so entries the caller adds later still appear in
   * recuperaParametriStampa.
   */
  public DatiStampaRichiesti(String metodo,
		                       String report,
		                       String ejb, Hashtable<String,Object> parametriStampa,boolean richiestaTipoStampaDatiVuoto) 
  {
	  this.metodo = metodo;
	  this.report = report;
	  this.ejb = ejb;
	  this.parametriStampa=parametriStampa;
	  this.richiestaTipoStampaDatiVuoto=richiestaTipoStampaDatiVuoto;
  }
  

  public DatiStampaRichiesti(String metodo,
          String report,
          String ejb, Hashtable<String,Object> parametriStampa) {
	  // Same as the full constructor with richiestaTipoStampaDatiVuoto set to false.
	  this(metodo,
			  report,
			  ejb,parametriStampa,false);
}
  
	public boolean isFormatoStampaPdf() {
		return formatoStampaPdf;
	}

	public void setFormatoStampaPdf(boolean formatoStampaPdf) {
		this.formatoStampaPdf = formatoStampaPdf;
	}

	public boolean isFormatoStampaFoglioCalcolo() {
		return formatoStampaFoglioCalcolo;
	}

	public void setFormatoStampaFoglioCalcolo(boolean formatoStampaFoglioCalcolo) {
		this.formatoStampaFoglioCalcolo = formatoStampaFoglioCalcolo;
	}

	public boolean isFormatoStampaRtf() {
		return formatoStampaRtf;
	}

	public void setFormatoStampaRtf(boolean formatoStampaRtf) {
		this.formatoStampaRtf = formatoStampaRtf;
	}

	public String getMetodo() {
		return metodo;
	}

	public String getReport() {
		return report;
	}

	public String getEjb() {
		return ejb;
	}


	public Hashtable<String, Object> getParametriStampa() {
		return parametriStampa;
	}
  
  /**
   * Builds one &key=value pair per key that passes ISASUtil.valida, in Hashtable iteration order,
   * with no encoding step; e.g. {cod=5} gives &cod=5 and an empty table gives the empty string.
   */
  public String recuperaParametriStampa(){
	  String parametri="";
	  Iterator<String> keys=parametriStampa.keySet().iterator();
	  while (keys.hasNext()) {
		String key = (String) keys.next();
		if(ISASUtil.valida(key))
	    parametri+="&"+key+"="+ISASUtil.getValoreStringa(parametriStampa,key );
	  }
   return parametri;
  }
  
  
	public String getTitoloMaschera() {
		return titoloMaschera;
	}


	public void setTitoloMaschera(String titoloMaschera) {
		// The argument is tried as a label key first; when no label exists it is used as the title
		// text itself.
		String titLabeles=Labels.getLabel(titoloMaschera);
		if(titLabeles==null)
			this.titoloMaschera = titoloMaschera;
		else this.titoloMaschera=titLabeles;
	}

	
	public boolean isTitoloMaschera() {
		return ISASUtil.valida(titoloMaschera);
	}


	public boolean isRichiestaTipoStampaDatiVuoto() {
		return richiestaTipoStampaDatiVuoto;
	}


	public boolean isFormatoStampaConDati() {
		return formatoStampaConDati;
	}


	public boolean isFormatoStampaVuoto() {
		return formatoStampaVuoto;
	}
  

}
