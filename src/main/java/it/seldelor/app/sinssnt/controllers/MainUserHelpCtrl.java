/*
 * Opens a modal window listing the manuals found in the web app's "manuali" folder. Its files are
 * sorted by name in descending order, and each regular file becomes a link that opens in a new
 * tab. The link label is the file name with underscores turned into spaces and ".pdf"/".doc"
 * removed. When the folder cannot be listed or holds no regular files, a "no documentation" label
 * is shown instead.
 */
package it.seldelor.app.sinssnt.controllers;

import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zul.A;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class MainUserHelpCtrl extends SeldelorForwardComposer{
	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Used both for the folder path on disk and for the links' web path, so the two always match.
	 */
	private final String dir_doc_help = "manuali";
	private final String type_pdf = ".pdf";
	private final String type_doc = ".doc";
	
	private Vlayout area_doc_link;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		((Window)self).doModal();
		
		boolean mostra_avviso_no_doc = true;
		
		// Ricerca File
		String path = Sessions.getCurrent().getWebApp().getServletContext().getRealPath("/" + dir_doc_help);
		File root = new File(path);
		// listFiles gives null when the path is not a readable directory, which leads straight to
		// the notice.
		File[] list = root.listFiles();	
		if (list != null)
		{
			Arrays.sort(list, new FileComparator());
			
			// Costruzione Lista Link Manuali
			String fileNameCorr = "";
			String labelCorr = "";
			for (File f : list) {
				// Subdirectories are skipped and do not clear the notice flag.
				if (f.isFile()) {
					fileNameCorr = f.getName();
					labelCorr = fileNameCorr.replace('_', ' ');
					
					// For example "Manuale_ADI.pdf" becomes "Manuale ADI".
					labelCorr = troncaTipoFile(labelCorr);
					
					A link = new A();
					link.setLabel(labelCorr);
					// The href keeps the raw file name, so it points at the file actually served.
					link.setHref("/" + dir_doc_help + "/" + fileNameCorr);
					link.setTarget("_blank");
					area_doc_link.appendChild(link);
					mostra_avviso_no_doc = false;
				}
			}
		}
		
		// Messaggio "Nessuna documentazione disponibile"
		if (mostra_avviso_no_doc) 
		{
			Label avviso = new Label();
			avviso.setValue(Labels.getLabel("common.msg.doc.online.no.disponibili"));
			area_doc_link.appendChild(avviso);
		}
	}
	
	/**
	 * Comparatore decrescente per nome
	 */
	private class FileComparator implements Comparator<File>{
		/**
		 * The parameters are named in reverse, so fileA-versus-fileB comparisons give descending
		 * order: "Pai.pdf" sorts before "ADI.pdf".
		 */
		public int compare(File fileB, File fileA) {
			int nameComparisonResult;
			
			String nome1 = fileA.getName();
			String nome2 = fileB.getName();
			
			// Stems are compared without extensions, so "X.pdf" and "X.doc" count as equal stems
			// and go on to the full-name comparison.
			nome1 = troncaTipoFile(nome1);
			nome2 = troncaTipoFile(nome2);			
			
			if(!nome1.equals(nome2)){

				//Es: "ADI" e "ADI_DettaglioBonus"
				if(nome1.startsWith(nome2)) {
					nameComparisonResult = fileB.getName().compareTo(fileA.getName()); 
					if(nameComparisonResult != 0) {
						return nameComparisonResult;
					}
				}
				
				//Es:"Pai_dettaglio" e "Pai"
				else if(nome2.startsWith(nome1)) {
					nameComparisonResult = fileA.getName().compareTo(fileB.getName());
					if(nameComparisonResult != 0) {
						return nameComparisonResult;
					}
				}
			}
			
			//Elenco prima per nome 
			nameComparisonResult = fileA.getName().compareTo(fileB.getName()); 
			if(nameComparisonResult != 0) {
				return nameComparisonResult;
			}
			
			//Elenco poi per Data
			int lModCompResult = Long.valueOf(fileA.lastModified()).compareTo(fileB.lastModified());
			if(lModCompResult != 0) {
				return lModCompResult;
			}
			
			//Infine confronto per spazio totale della partizione
			return Long.valueOf(fileA.getTotalSpace()).compareTo(fileB.getTotalSpace());
		}			
	}
	
	/**
	 * Every occurrence of ".pdf" and ".doc" is removed, not only a trailing one, and the match is
	 * case-sensitive, so ".PDF" stays.
	 */
	public String troncaTipoFile(String s){
		//Tronco estensioni file
		s = s.replace(type_pdf, "");	
		s = s.replace(type_doc, "");		
		return s;
	}
	
	public void onClick$btn_close() {
		try {self.detach();} catch (Exception e) {e.printStackTrace();}
	}
	
}
