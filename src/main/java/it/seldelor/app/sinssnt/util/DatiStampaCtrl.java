/*
 * Runs a ZK print-options form. doInitForm reads the request bean from the "st_bean" argument,
 * copies its EJB, method and report names, and shows and pre-checks one radio for each output
 * format the bean enables. doStampa then reads the checked radios to pick the report file suffix
 * and TYPE. It builds the servlet URL from those and the bean's parameters, and hands the URL to
 * ReportLauncher.
 */
package it.seldelor.app.sinssnt.util;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class DatiStampaCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;
	public static String CTS_FILE_ZUL="/web/ui/report/datiStampa.zul";
	
	/**
	 * Empty until doInitForm copies them from the bean; doStampa reads them when it builds the
	 * URL.
	 */
	String metodo="";
	String report="";
	String ejb="";
	private String ver="2-";
	private Radio rtf;
	private Radio pdf;
	private Radio html;
	DatiStampaRichiesti datiStampaRichiesti=null;
	private Hlayout idRichiestaTipoStampaDatiVuoto;
	private Radio modelloDati;
	private Radio modelloVuoto;
	/**
	 * Query key and its two values; doStampa appends one pair only when the data/blank choice row
	 * is visible.
	 */
	public static final String CTS_TIPO_MOD_VUOTO_DATI="tp_md";
	public static final String CTS_TIPO_MODELLO_DATI="dta";
	public static final String CTS_TIPO_MODELLO_VUOTI="vtu";

	public void doInitForm() {
		try {
			datiStampaRichiesti=(DatiStampaRichiesti)arg.get("st_bean");
			// Counts the choices offered to the user: one for each enabled format, plus one when
			// the data/blank row is shown.
			int numeroFormatoStampa=0;
			if(datiStampaRichiesti!=null){
				metodo=datiStampaRichiesti.getMetodo();
				ejb=datiStampaRichiesti.getEjb();
				report=datiStampaRichiesti.getReport();
				rtf.setVisible(datiStampaRichiesti.isFormatoStampaRtf());
				pdf.setVisible(datiStampaRichiesti.isFormatoStampaPdf());
				html.setVisible(datiStampaRichiesti.isFormatoStampaFoglioCalcolo());
				rtf.setChecked(datiStampaRichiesti.isFormatoStampaRtf());
				pdf.setChecked(datiStampaRichiesti.isFormatoStampaPdf());
				html.setChecked(datiStampaRichiesti.isFormatoStampaFoglioCalcolo());
				numeroFormatoStampa+=datiStampaRichiesti.isFormatoStampaRtf()?1:0;
				numeroFormatoStampa+=datiStampaRichiesti.isFormatoStampaPdf()?1:0;
				numeroFormatoStampa+=datiStampaRichiesti.isFormatoStampaFoglioCalcolo()?1:0;
				if(datiStampaRichiesti.isTitoloMaschera())
					((Window)self).setTitle(datiStampaRichiesti.getTitoloMaschera());
				}
			if(datiStampaRichiesti.isRichiestaTipoStampaDatiVuoto()){
				idRichiestaTipoStampaDatiVuoto.setVisible(true);
				numeroFormatoStampa++;
			}
			// With exactly one choice there is nothing to ask, so the form prints and closes
			// itself. For example, only PDF enabled and no data/blank row gives 1, which prints a
			// PDF at once; PDF with the data/blank row gives 2, so the form stays open.
			if(numeroFormatoStampa==1){
				doStampa();
				self.detach();
			}
		} catch (Exception e) {
			 doShowException(e);
		}

	}

	protected boolean doValidateForm() throws Exception {
		return true;
	}
	
	@Override
	public void doStampa(){
		String punto=ver+"doStampa ";
    try{
	    String parametri=datiStampaRichiesti.recuperaParametriStampa();
	    String type="";
	    String file="";
	    String tipoModelloDatiVuoto="";
	    // Checked in order, so PDF wins over spreadsheet and RTF; with none checked, file and type
	    // stay empty.
	    if(pdf.isChecked()){
		    file= report+".fo";
		    type = "&TYPE=PDF";
	    }
	    else if(html.isSelected()){
		    file=report+".html";
		    type = "&TYPE=application/vnd.ms-excel";  
	    }else if(rtf.isSelected()){
	    	logger.info(punto+" da definire ");
		    // RTF passes the bare report name, with no suffix.
		    file=report;
		     type="&TYPE=application/vnd.ms-excel";
	    }
	    if(idRichiestaTipoStampaDatiVuoto.isVisible()){
	    	if(modelloDati.isChecked()) tipoModelloDatiVuoto="&"+CTS_TIPO_MOD_VUOTO_DATI+"="+CTS_TIPO_MODELLO_DATI;
	    	else if(modelloVuoto.isChecked()) tipoModelloDatiVuoto="&"+CTS_TIPO_MOD_VUOTO_DATI+"="+CTS_TIPO_MODELLO_VUOTI;
	    
	    }
		
			// The bean's parameters and the model choice are appended as they are after TYPE.
			String u = "/SINSSNTFoServlet/SINSSNTFoServlet?EJB=" +
                                  ejb + "&USER=" +
                                  SeldelorSessionManager.getInstance().getMyLogin().getUser() + "&METHOD=" +
                                  metodo + "&REPORT=" + file +
                                  type+ parametri+tipoModelloDatiVuoto;
			// l'indirizzo non porta la password: FoServlet prende l'utente dalla sessione
			logger.trace(punto+" url recuperata>>\n"+u);
			ReportLauncher.launchReport(self,u);
		}catch(Exception e){
			doShowException(e);
		}
	}

	

}
