/*
 * Shows a modal ZK form that lets the user print a scale either filled with data or blank. It then
 * builds a report servlet URL from the window arguments and the chosen print type and passes it to
 * the report launcher. doAfterCompose sets the title, applies the "no_dati" restriction and opens
 * the window modally. onStampa runs when printing is requested, and any exception in either step
 * is shown through doShowException.
 */
package it.seldelor.app.sinssnt.controllers.common.stampa_scala;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class StampaScaleFormCtrl extends SeldelorForwardComposer{
	/** Default serialVersion */
	private static final long serialVersionUID = 1L;

	protected Radio dati;
	protected Radio vuoto;
	protected SeldelorRadiogroup tipo_mod;
	protected ISASRecord dbrFromList = null;
	
	public static final String myPathFormZul = "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul";

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		try
		{
			super.doAfterCompose(comp);

			//Setto il titolo nel Form
			((Window)comp).setTitle(getTitoloForm());

			// When the caller passes "no_dati", the blank option is preselected and the data
			// option is locked, so only a blank print is possible.
			if (arg.containsKey("no_dati")) {
				vuoto.setSelected(true);
				dati.setDisabled(true);
			}
			
			// Porto in primo piano la window
			((Window)comp).doModal();
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}

	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}


	private String getTitoloForm()
	{
		String ret = "";
		String labelTitle = Labels.getLabel("stampaScaleForm.formTitle");
		ret = labelTitle + " " + "Scala";
		// The label is followed by " Scala" and the whole string is uppercased, so a label of
		// "Stampa" gives "STAMPA SCALA".
		return ret.toUpperCase();
	}

	public void onStampa()
	{
		try
		{

			String tipo = (String) tipo_mod.getSelectedItem().getValue();
			// "n_cartella" is required: if it is missing or not an integer, the exception skips
			// the launch and is shown by the catch below.
			int cartella = Integer.parseInt(arg.get("n_cartella").toString());
			String datatest = (String) arg.get("data_scheda");
			String serv = (String) arg.get("ejb");
			String metodo = (String) arg.get("metodo");
			String report = (String) arg.get("report");
			String nome_fo_servlet = (String) arg.get("nome_fo_servlet");
			String pagine = (String) arg.get("pagine");
			
			// Optional arguments default to empty strings, so their URL parameters are sent empty.
			String contatto = "";
			String progr = "";
			String dataApertura = "";
			String dataVariazione = "";
			String tipologia = "";
			
			if(arg.containsKey("contatto")) {
				contatto = arg.get("contatto").toString();
			}
			if(arg.containsKey("progr")) {
				progr = arg.get("progr").toString();
			}
			if(arg.containsKey("data_apertura")) {
				dataApertura = arg.get("data_apertura").toString();
			}
			if(arg.containsKey("data_variazione")) {
				dataVariazione = arg.get("data_variazione").toString();
			}
			if(arg.containsKey("tipologia")) {
				// A selected value of "2" always sends an empty tipologia, even when the caller
				// supplied one.
				if(tipo.equals("2")) {
					tipologia = "";
				}
				else {
					tipologia = arg.get("tipologia").toString();
				}
			}
			
			String pathFoServlet = "/SINSSNTFoServlet/SINSSNTFoServlet";
			// A non-blank nome_fo_servlet replaces the default path; for example, "X" gives
			// "/X/X".
			if (nome_fo_servlet!=null && !nome_fo_servlet.trim().equals(""))
			{
				pathFoServlet = "/" + nome_fo_servlet + "/" + nome_fo_servlet;
			}
			
			// The variation date is sent twice, as "data_variazione" and as "datavar".
			String servlet = pathFoServlet + 
					"?EJB=" + serv +
					"&METHOD=" + metodo +
					"&cartella=" + cartella + 
					"&contatto=" + contatto +
					"&progr=" + progr +
					"&REPORT=" + report + 
					"&data=" + datatest + 
					"&data_apertura=" + dataApertura +
					"&data_variazione=" + dataVariazione +
					"&datavar=" + dataVariazione +
					"&pagine=" + pagine + 
					"&tipologia=" + tipologia +
					"&tp=" + tipo +
					"&USER=" + SeldelorSessionManager.getInstance().getMyLogin().getUser();

			ReportLauncher.launchReport(self, servlet);
		}
		catch (Exception e)
		{
			doShowException(e);
		}	


	}
}
