/*
 * Static helpers for Jasper reports. launchReport opens a window holding a Jasperreport component
 * and feeds it the compiled file, parameters and data source. getTipiFile builds the selectable
 * output types, and chiediTipo opens a combo panel offering them to a calling controller.
 */
package it.seldelor.app.common.controllers.report;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRDataSource;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zkex.zul.Jasperreport;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Window;

/**
 * Facade per la gestione dei report Jasper.<p>
 * Usa il componente Jasperreport fornito di default dalla suite Zkoss.<p>
 *
 */

public class ReportLauncherJasper 
{
	
	/**
	 * The page must contain a component with id "report", which launchReport looks up with
	 * getFellow.
	 */
	protected static final String myPath = "~./ui/common/report/reportLauncherJasper.zul";
	
	/**
	 * These keys are the type strings handed to Jasperreport.setType, and only eight of them are
	 * offered by getTipiFile.
	 */
	private static final String TASK_PDF = "pdf";
	private static final String TASK_XML = "xml";         
	private static final String TASK_HTML = "html";
	private static final String TASK_RTF = "rtf";
	private static final String TASK_XLS = "xls";
	private static final String TASK_JXL = "jxl";
	private static final String TASK_CSV = "csv";
	private static final String TASK_ODT = "odt";
	private static final String TASK_XLSX = "xlsx";
	private static final String TASK_DOCX = "docx";
	private static final String TASK_GRAPHICS_2D = "graphic2d";
	private static final String TASK_ODS = "ods";
	private static final String TASK_PPTX = "pptx";
	private static final String TASK_TEXT = "txt";
	private static final String TASK_XHTML = "xhtml";
	
	private static final String IMAGE_DIR = "img/";

	
	
	
/**
 * Costruttore di default
 */	
public ReportLauncherJasper()
	{
		
	}

/**
 * Lancia la generazione del report.
 * 
 * @param nameFileJasper
 * Path filename jasper fornito relativo alla directory REPORT_JASPER 
 * @param fileType tipo di file da generare (costanti TASK_.....)
 * 
 * @param jrDS DataSource
 * @param h parametri del report
 */	
public static void launchReport (final String nameFileJasper,final String fileType, final JRDataSource jrDS, final Hashtable<String, String> h) throws Exception
{//

		// The name is resolved under /WEB-INF/REPORT_JASPER/, so "x/y.jasper" maps to the real
		// path of "/WEB-INF/REPORT_JASPER/x/y.jasper".
		final String path = Sessions.getCurrent().getWebApp().getRealPath("/WEB-INF/REPORT_JASPER/" + nameFileJasper);
		Map<String, Object> params = new HashMap<String, Object>();
		// The entries are copied into a Map<String, Object> because setParameters takes that type.
		params.putAll(h);
		//
		Window win = (Window)Executions.createComponents(myPath,null,null);
		// getFellow throws if the page has no "report" component, before any report setting is
		// applied.
		Jasperreport jsreport = (Jasperreport)win.getFellow("report");
		//
		jsreport.setType(fileType);
		jsreport.setSrc(path);
		jsreport.setParameters(params);
		jsreport.setDatasource(jrDS);

}//launchReport
  
/** ELENCO TIPI FILE PER REPORT
 * @return -- List<Comboitem> 
 */
public static List<Comboitem> getTipiFile(){
	// This combobox is never shown; it only produces the Comboitems.
	SeldelorCombobox cbx_tipo_file = new SeldelorCombobox();
	// A TreeMap orders by key, so the items come out as csv, docx, html, odt, pdf, pptx, rtf,
	// xlsx.
	Map<String,String> hType = new TreeMap<String,String>();

	hType.put(TASK_PDF, "PDF (.pdf)");
	hType.put(TASK_RTF, "Word (.rtf)");
	hType.put(TASK_DOCX, "Word (.docx)");
	hType.put(TASK_PPTX, "PowerPoint (.pptx)");
	hType.put(TASK_XLSX, "Excel (.xls)");
	hType.put(TASK_ODT, "OpenOffice (.odt)");
	hType.put(TASK_HTML, "HTML (.html)");
	hType.put(TASK_CSV, "CSV (.csv)");
	
	SeldelorComboRepository.populateCombobox(cbx_tipo_file, hType, true);
	return cbx_tipo_file.getItems();
}//getTipiFile


/**
 * The panel is created under compChiamante. It receives the calling controller, title, message,
 * size and a fresh item list in its argument map.
 */
public static void chiediTipo(final AskDataInput ctrlChiamante, Component compChiamante)
{
	
	Hashtable<String, Object> ht = new Hashtable<String, Object>();
	ht.put("ctrlChiamante", ctrlChiamante);
	ht.put("titolo", "Attenzione");
	ht.put("message", "Selezionare il tipo di file desiderato");
	ht.put("width", "20em");
	ht.put("height","8em");
	ht.put("list_combo_items", getTipiFile());
	
	Executions.getCurrent().createComponents("~./zul/html/common_page/pannelloCombo.zul", compChiamante, ht);
	
}//chiediTipo
	
}//ReportLauncherJasper
