package it.pisa.seldelor.pdfbollettino.stubs;

/*
 * STAND-IN for the port interface of the remote PDF printing web service (see PrintPDFService).
 * printPdf takes the request XML built by pdfbollettino.utils.XMLManager and answers with the
 * response XML that XMLManager.readPdfServiceResponse reads (PdfByteCode64 = PDF in Base64).
 */
public interface PrintPDFServiceInterface extends java.rmi.Remote {

	String printPdf(String xmlDoc) throws java.rmi.RemoteException;
}
