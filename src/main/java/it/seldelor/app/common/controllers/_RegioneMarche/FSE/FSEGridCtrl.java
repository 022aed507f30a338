/*
 * Lists the FSE documents of the patient folder selected in the current container and downloads
 * the chosen one. doAfterCompose sets up the grid with the EJB and runs doCerca, which copies the
 * folder number and the date range into the query parameters before refreshing. doApri sends the
 * selected row's identifiers to the EJB and saves the returned bytes with a type chosen from the
 * returned MIME type.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE;

import it.seldelor.app.common.ejb.FseMarcheEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;

public class FSEGridCtrl extends SeldelorGridCtrl {

  private static final long serialVersionUID = 1L;
  private static Log LOG = LogFactory.getLog(FSEGridCtrl.class);
  //interfaccia dell'EJB
  protected FseMarcheEJB myEJB = new FseMarcheEJB();

  /**
   * Also used by FSEButtonCtrl as the zul to show in the container.
   */
  public static String myPathFormZul = "~./ui/common/_RegioneMarche/FSE/fse_grid.zul";

  //component
  private SeldelorDatebox dadata;
  private SeldelorDatebox adata;


  @Override
  public void doAfterCompose(Component comp) throws Exception {
    // parte comune della grid a tutti
    super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
    super.doAfterCompose(comp);
    // The search runs at once, so the list fills as soon as the grid opens.
    doCerca();
  }

  public void doCerca(){
    // Without a container there is no folder to read, so nothing is searched.
    if(super.seldelorContainerCtrl != null){
      Object cod_cartella = super.seldelorContainerCtrl.hashChiaveValore.get("n_cartella");
      // A missing or empty n_cartella shows a message and leaves the query parameters and the list
      // unchanged.
      if(cod_cartella == null||cod_cartella.toString().equals("")){
        Messagebox.show(Labels.getLabel("fse.alert.selezioare.assistito"), Labels.getLabel("messagebox.attention"), Messagebox.OK,
            Messagebox.INFORMATION);
        return;
      }
      //reimposto i parametri della query
      hParameters.put("n_cartella", cod_cartella.toString());
      hParameters.put("dadata", dadata.getValueForIsas());
      hParameters.put("adata", adata.getValueForIsas());
      doRefresh();
    }
  }

  @Override
  protected void doApri() {
    try {
      // When caribellb is null, nothing is opened.
      if (caribellb != null) {
        //recupero il cod_cartella
        Object cod_cartella = super.seldelorContainerCtrl.hashChiaveValore.get("n_cartella");
        String n_cartella = cod_cartella.toString();

        //recupero il record selezionato
        Listitem item = caribellb.getSelectedItem();
        // Each row keeps its record under dbr_from_grid; its three identifiers plus the folder
        // number make up the request.
        ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
        //preparo l'hashtable
        Hashtable<String, String> h = new Hashtable<String, String>();
        h.put("repositoryUniqueId", (String) dbrFromGrid.get("repositoryUniqueId"));
        h.put("patientId", (String) dbrFromGrid.get("patientId"));
        h.put("uniqueId", (String) dbrFromGrid.get("uniqueId"));
        h.put("n_cartella", n_cartella);
        //Chiamata all'EJB
        Hashtable<String, Object> hResponse = myEJB.getDocument(SeldelorSessionManager.getInstance().getMyLogin(), h);
        String doc_mime_type = (String) hResponse.get("doc_mime_type");
        byte[] doc_byte_array = (byte[]) hResponse.get("doc_byte_array");
        //gestione dei differenti tipi di documento

        if (doc_mime_type.equals("text/xml")) {
          Filedownload.save(doc_byte_array, "text/HTML", "documento.html");
        } else if (doc_mime_type.equals("text/x-cda-r2+xml")) {
          Filedownload.save(doc_byte_array, "text/HTML", "documento.html");
        } else if (doc_mime_type.equals("multipart/related")) {
          Filedownload.save(doc_byte_array, "application/pdf", "documento.pdf");
        } else if (doc_mime_type.equals("application/pdf")) {
          Filedownload.save(doc_byte_array, "application/pdf", "documento.pdf");
        } else if (doc_mime_type.equals("application/rtf")) {
          Filedownload.save(doc_byte_array, "application/rtf", "documento.rtf");
        } else if (doc_mime_type.equals("application/x-pkcs7-mime")) {
          Filedownload.save(doc_byte_array, "application/pdf", "documento.pdf");
        } else {
          LOG.error("FSEGridCtrl - doc_mime_type non riconosciuto!!!");
        }
      }
    } catch (Exception ex) {
      // Any failure in the lookup or the download is shown to the user instead of propagating.
      doShowException(ex);
    }
  }

  /**
   * Printing does nothing for this grid.
   */
  protected void doStampa() {}
}
