/*
 * Fills a compiled JasperReports report and shows the exported bytes as the iframe's content. Each
 * setter calls cambiato, which, once src is set, posts one onRiempiReport event; the listener
 * clears the flag and runs riempi, so several settings made in one request lead to a single fill.
 * esporta picks an exporter by type and contentType gives the matching MIME type. An unhandled
 * type throws UiException, and a missing datasource fills with JREmptyDataSource.
 */
package org.zkoss.zkex.zul;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.oasis.JROdsExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRPptxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.zkoss.util.media.AMedia;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Iframe;

/*
 * STAND-IN for ZK's commercial report component org.zkoss.zkex.zul.Jasperreport (ZK PE/EE, not
 * served by the public registry). A plain Iframe with the members the code calls: once src (a
 * compiled .jasper file path), type, parameters and datasource are set, it fills the report with
 * the jasperreports library and shows the exported file (pdf, rtf, docx, pptx, xlsx, ods, odt,
 * html, csv, xml; default pdf) as the iframe content. A missing datasource fills with
 * JREmptyDataSource. Declare it in a view as <iframe id="report" use="org.zkoss.zkex.zul.Jasperreport"/>.
 */
public class Jasperreport extends Iframe {

	private static final long serialVersionUID = 1L;
	private static final String ON_RIEMPI = "onRiempiReport";

	private String type = "pdf";
	private String reportSrc;
	private Map<String, Object> parameters = new HashMap<String, Object>();
	private transient JRDataSource datasource;
	private boolean daRiempire = false;

	public Jasperreport() {
		addEventListener(ON_RIEMPI, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				daRiempire = false;
				riempi();
			}
		});
	}

	public void setType(String type) {
		this.type = type == null || type.trim().equals("") ? "pdf" : type.trim().toLowerCase();
		cambiato();
	}

	public String getType() {
		return type;
	}

	/** the compiled report (.jasper) file to fill */
	@Override
	public void setSrc(String src) {
		this.reportSrc = src;
		cambiato();
	}

	@Override
	public String getSrc() {
		return reportSrc;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
		cambiato();
	}

	public void setDatasource(JRDataSource datasource) {
		this.datasource = datasource;
		cambiato();
	}

	/** the report is filled once, after the setters of the current request */
	private void cambiato() {
		if (!daRiempire && reportSrc != null) {
			daRiempire = true;
			Events.postEvent(ON_RIEMPI, this, null);
		}
	}

	private void riempi() throws Exception {
		if (reportSrc == null)
			return;
		JasperPrint print = JasperFillManager.fillReport(reportSrc, new HashMap<String, Object>(parameters),
				datasource != null ? datasource : new JREmptyDataSource());
		setContent(new AMedia(print.getName() + "." + type, type, contentType(type), esporta(print, type)));
	}

	static byte[] esporta(JasperPrint print, String type) throws Exception {
		if ("pdf".equals(type))
			return JasperExportManager.exportReportToPdf(print);
		if ("xml".equals(type))
			return JasperExportManager.exportReportToXml(print).getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SimpleExporterInput in = new SimpleExporterInput(print);
		if ("html".equals(type)) {
			HtmlExporter e = new HtmlExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleHtmlExporterOutput(out, "UTF-8"));
			e.exportReport();
		} else if ("csv".equals(type)) {
			JRCsvExporter e = new JRCsvExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleWriterExporterOutput(out, "UTF-8"));
			e.exportReport();
		} else if ("rtf".equals(type)) {
			JRRtfExporter e = new JRRtfExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleWriterExporterOutput(out, "UTF-8"));
			e.exportReport();
		} else if ("docx".equals(type)) {
			JRDocxExporter e = new JRDocxExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			e.exportReport();
		} else if ("pptx".equals(type)) {
			JRPptxExporter e = new JRPptxExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			e.exportReport();
		} else if ("xlsx".equals(type)) {
			JRXlsxExporter e = new JRXlsxExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			e.exportReport();
		} else if ("odt".equals(type)) {
			JROdtExporter e = new JROdtExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			e.exportReport();
		} else if ("ods".equals(type)) {
			JROdsExporter e = new JROdsExporter();
			e.setExporterInput(in);
			e.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			e.exportReport();
		} else {
			throw new UiException("Tipo di report non gestito: " + type);
		}
		return out.toByteArray();
	}

	private static String contentType(String type) {
		if ("pdf".equals(type))
			return "application/pdf";
		if ("html".equals(type))
			return "text/html";
		if ("csv".equals(type))
			return "text/csv";
		if ("xml".equals(type))
			return "text/xml";
		if ("rtf".equals(type))
			return "application/rtf";
		if ("docx".equals(type))
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		if ("pptx".equals(type))
			return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		if ("xlsx".equals(type))
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		if ("odt".equals(type))
			return "application/vnd.oasis.opendocument.text";
		if ("ods".equals(type))
			return "application/vnd.oasis.opendocument.spreadsheet";
		return "application/octet-stream";
	}
}
