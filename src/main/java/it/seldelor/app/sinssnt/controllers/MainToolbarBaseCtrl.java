/*
 * Drives the main toolbar. Before composition it forwards unauthenticated sessions to the login
 * page; afterwards it shows the logged-in user's code and name and a line built from the
 * operator's district, site and area descriptions. Click handlers open the active-users, settings
 * and help windows under the "/main" component, and exit asks for confirmation. If the current
 * container holds a modified form, exit also offers to save, discard or cancel before logging out.
 * Subclasses fill the area combo by overriding loadComboArea.
 */
package it.seldelor.app.sinssnt.controllers;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerLogout;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ManagerOperatoreStrutture;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorClass;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.util.ISASUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.metainfo.ComponentInfo;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbar;

public class MainToolbarBaseCtrl extends SeldelorForwardComposer{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Captured once, when the controller is created, from the session user current at that moment.
	 */
	ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
	ManagerLogout managerLogout = new ManagerLogout();
	ManagerOperatoreStrutture managerOperatoreStrutture = new ManagerOperatoreStrutture();

	//COMPONENTI
	protected Label user_logged;
	protected Label user_info;
	protected Toolbar toolbar_area;
	protected SeldelorCombobox cb_area;
	
	@Override
	public ComponentInfo doBeforeCompose(Page page, Component parent,ComponentInfo compInfo) {
		if(!SeldelorSessionManager.getInstance().isAuthenticated()){
			// SE L'UTENTE NON È AUTENTICATO RIMANDO AL LOGIN
			try {
				Executions.getCurrent().forward("/login.zul");
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // Returning null stops the page from being composed after the forward to the login
		    // page.
		    return null;
		}
		return super.doBeforeCompose(page, parent, compInfo);
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		// IMPOSTO LE COMBO DELLE AREE
		loadComboArea(cb_area);
		
		String kUser = iu.getKUser();
		String sedeDescrizione = ManagerProfileBase.getOperatoreDescrizioneSede(getProfile());
		String distrettoDescrizione = ManagerProfileBase.getOperatoreDescrizioneDistretto(getProfile());
		String areaDistrettualeDescrizione = ManagerProfileBase.getOperatoreDescrizioneAreaDistrettuale(getProfile());
		
		// For example, code "op1" gives "op1 - " followed by the operator's surname and name.
		String infoUser = kUser + " - " + getDescrOperatore(kUser);
		user_logged.setValue(infoUser);
		
		// user_info -> imposta le label per la struttura
		String userInfo ="";
		
		if (ISASUtil.valida(distrettoDescrizione)) {
			userInfo=Labels.getLabel("menu.user.info.distretto")+": "+distrettoDescrizione;
		}
		
		if (ISASUtil.valida(sedeDescrizione)) {
			// Each part is added only when its description is non-empty, and a space is inserted
			// only when text already precedes it, so an empty district yields no leading space.
			userInfo+=(ISASUtil.valida(userInfo)? " " : "") + Labels.getLabel("menu.user.info.sede") + ": "+sedeDescrizione;
		}
		
		if (ISASUtil.valida(areaDistrettualeDescrizione)) {
			userInfo+=(ISASUtil.valida(userInfo)? " " : "") + Labels.getLabel("menu.user.info.areaDistrettuale") + ": "+areaDistrettualeDescrizione;
		}
		
		user_info.setValue(userInfo);
	}

	/**
	 * onClick action of exit component 
	 */
	private void doExit() {
		// Only the Yes answer proceeds; any other answer leaves the session open.
		Messagebox.show(Labels.getLabel("logout.question"), Labels.getLabel("logout.question.title"), Messagebox.YES
				| Messagebox.NO, "z-msgbox z-msgbox-question",
				new EventListener<Event>() {

					public void onEvent(Event event) {
						if ("onYes".equals(event.getName())){							
								try {									
									//ESISTE UN CONTAINER CORRENTE
									SeldelorContainerCtrl contCorr = UtilForContainerGen.getContainerCorr();
									
									//E C'è UNA FORM ATTIVA CHE È STATA MODIFICATA
									if(contCorr.formNeedApprovalForSave()){
										// The form's controller is read from the "MY_CONTROLLER"
										// attribute of the previously shown component and later
										// cast to SeldelorFormCtrl.
										Object ctrl = contCorr.getPrecCompShowed().getAttribute("MY_CONTROLLER");
										Messagebox.show(Labels.getLabel("form.modified.question.in.container"), Labels.getLabel("messagebox.attention"), Messagebox.YES
												| Messagebox.NO | Messagebox.CANCEL, "z-msgbox z-msgbox-question",
												new EventListener<Event>() {
													public void onEvent(Event event) throws Exception {

														try
														{
															if ("onYes".equals(event.getName()))
															{
																// Logout happens only if the save succeeds; a failed
																// save keeps the user logged in with the form still
																// open. Cancel falls through and does nothing.
																if (((SeldelorFormCtrl)ctrl).executeDoSaveForm())
																{
																	managerLogout.doLogout();
																}
															}
															else if ("onNo".equals(event.getName()))
															{
																// Answering No discards the changes and logs out at
																// once.
																managerLogout.doLogout();
																return;
															}
														}
														catch(Exception e)
														{
															doShowException(e);
														}
													}
												});
									}else{
									//SE NON C'è UNA FORM ATTIVA DA MODIFICARE ESCO DIRETTAMENTE
									managerLogout.doLogout();
									}
								} catch (Exception e) {
									// Any error while checking the container, such as a null
									// current container, is shown to the user and logout does not
									// happen.
									doShowException(e);
								}
						}
					}
				});
	}
	
	/**
	 * onClick action of exit component 
	 */
	public void onClick$exit() {
    	doExit();
    }

	
	/**
	 * onClick action of user component 
	 */
	public void onClick$user_logged() {
		
		// Reads the session user again at click time instead of using the field captured when the
		// controller was built.
		ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();

		// The active-users window opens only for users who hold the CONN_ATT permission; otherwise
		// the click is ignored.
		if(iu.canIUse("CONN_ATT")){
			Executions.createComponents(ActiveUsersCtrl.myPath, getMyClearedComp(), null);
		}
	}	

	/**
	 * onClick action of settings component
	 */
	public void onClick$setting() {
		HashMap<String, Object> dataArgs = new HashMap<String, Object>();
		// The settings window is titled with the text currently shown in user_logged.
		dataArgs.put("titolo", user_logged.getValue());
		
		
		Executions.createComponents("~./ui/mainUser.zul", getMyClearedComp(), dataArgs);
	}
		
	
	/**
	 * onClick action of help component
	 */
	public void onClick$help() {
		HashMap<String, Object> dataArgs = new HashMap<String, Object>();
		
		Executions.createComponents("~./ui/mainUserHelp.zul", getMyClearedComp(), dataArgs);
	}
	
	private Component getMyClearedComp(){
		// New windows are attached under the component at path "/main", so this needs that
		// component to be present.
		Component myComp = Path.getComponent("/main");
		return myComp;
	}
	
	public static String getDescrOperatore(String kUser){
		ISASRecord r = null;
		String ret = null;
		try{
			Hashtable<String,String> hpar = new Hashtable<String,String>();
			hpar.put("codice", kUser);
			// If the call fails, r stays null and the next block falls back to the session user's
			// description.
			r = (ISASRecord) SeldelorClass.isasInvoke(new OperatoriEJB(), "queryKey", hpar);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// A null record or a value that is not a String throws here and leads to the fallback
			// below.
			String cognome = (String)r.get("cognome");
			String nome = (String)r.get("nome");
			if(cognome == null) cognome = "";
			if(nome == null) nome = "";
			// Both parts are trimmed and joined by one space, so a surname with no first name
			// still ends with a trailing space.
			ret = cognome.trim()+" "+nome.trim();
		}catch(Exception e){
			ret = SeldelorSessionManager.getInstance().getIsasUser().getDescUser();
		}
		return ret;
		
	}

	/**
	 * Hook called from doAfterCompose; subclasses override it to fill the area combo.
	 */
	protected void loadComboArea(SeldelorCombobox combobox) throws Exception{
	}
	
	public void impostaComboArea ( ){
	}

}
