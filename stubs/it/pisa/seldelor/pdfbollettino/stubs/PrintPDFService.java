package it.pisa.seldelor.pdfbollettino.stubs;

/*
 * STAND-IN for the client stubs (Axis/JAX-RPC) of the remote PDF printing web service
 * ("PrintPDFService", endpoint in conf URL_PDFSERVICE) used by the flow EJBs to turn the merged
 * FO reports into PDF. The remote service can't be reached here: see PrintPDFServiceLocator.
 */
public interface PrintPDFService {

	PrintPDFServiceInterface getPrintPDFServiceInterfacePort(java.net.URL endpoint) throws javax.xml.rpc.ServiceException;
}
