/*
 * Drives the modal user-settings window. On init it loads the session user's record through the
 * operators EJB and fills the theme, language and, for the SINSPHT2 application only, hospital
 * combos. It then shows the program and database versions and opens the form frozen and modal.
 * Each combo keeps its loaded selection in a matching str_*_old_value field, so a change is
 * confirmed first: "Yes" applies it and reloads the page, "No" restores the saved value.
 */
package it.seldelor.app.sinssnt.controllers;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.ConfEJB;
import it.seldelor.app.common.ejb.LanguageEJB;
import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.sinssnt.util.ManagerOperatoreStrutture;
import it.seldelor.util.SeldelorClass;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.util.Language;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;
import org.zkoss.zul.theme.Themes;

public class MainUserCtrl extends SeldelorFormCtrl {
	
	private static final long serialVersionUID = 1L;
	private String myKeyPermission = "";
	private OperatoriEJB myEJB = new OperatoriEJB();
	private LanguageEJB langEJB = new LanguageEJB();
	private ManagerOperatoreStrutture mos = new ManagerOperatoreStrutture();
	/**
	 * Made visible only when the session holds an ISAS user.
	 */
	private Component parametriUtente;
	
	protected Window mainUserForm;
	protected Label vers_progr;
	protected Label vers_db;
	protected Button btn_close;
	protected SeldelorCombobox cb_themes;
	/**
	 * Written after the combos load and after a confirmed change, and read back when a change is
	 * declined; the other two *_old_value fields follow the same rule.
	 */
	protected String str_themes_old_value;
	protected SeldelorCombobox cb_lingua;
	protected String str_lingua_old_value;
	protected Hlayout riga_ospedale;
	protected SeldelorCombobox cbx_ospedale;
	protected String str_ospedale_old_value;
	
	public void onCreate$mainUserForm(){
		// Se è stato passato via ARG il parametro Titolo, lo setto come Title dell'ambiente
		if (arg.containsKey("titolo")) {
			((Window)self).setTitle((String)arg.get("titolo"));
		}
	}
	
	/**
	 * The base controller is initialised first because hParameters and currentIsasRecord are used
	 * just after it.
	 */
	public void doInitForm(){
		try{
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			
			// Without a session user the record query is skipped and the user-parameters section
			// is hidden.
			if (SeldelorSessionManager.getInstance().getIsasUser() != null) {
				hParameters.put("codice",SeldelorSessionManager.getInstance().getIsasUser().getKUser());
				currentIsasRecord = queryKeySuEJB(myEJB, hParameters);
			}
			parametriUtente.setVisible(SeldelorSessionManager.getInstance().getIsasUser() != null);
			doWriteBeanToComponents();
			
			gestisciCombo();
			
			vers_progr.setValue(Labels.getLabel("mainUser.versione.programma", new String[]{Labels.getLabel("application.version")}));
			vers_db.setValue(getInfoDbVersion());
			
			doFreezeForm();
			((Window)self).doModal();
		} catch (Exception e) {
			// Any failure in the steps above is shown here, and the window is then not opened
			// modal.
			doShowException(e);
		}
	}
	
	/**
	 * Each combo is loaded before its selection is saved as the old value, because the change
	 * handlers revert to that value on "No".
	 */
	private void gestisciCombo() throws Exception {
		loadComboThemes();
		str_themes_old_value = cb_themes.getSelectedValue();
		
		Language.loadComboLanguage(cb_lingua);
		str_lingua_old_value = cb_lingua.getSelectedValue();
		
		// The hospital row stays hidden for every application except SINSPHT2.
		riga_ospedale.setVisible(false);
		if (GenericConnectionEJB.appName.equals("SINSPHT2")) {
			riga_ospedale.setVisible(true);
			loadComboOspedale();
			str_ospedale_old_value = cbx_ospedale.getSelectedValue();
			// With only one enabled hospital there is nothing to choose, so the combo is locked.
			if (cbx_ospedale.getItemCount() == 1) {
				cbx_ospedale.setDisabled(true);
			}
		}
	}

	@Override
	public boolean isModified() throws Exception {
		// Always false, because each setting is applied in its own change handler rather than held
		// for a save.
		return false;
	}

	/**
	 * The enabled hospitals fill the combo with cod_ospedale as value and des_osp as label, and
	 * the profile's ospedale_operatore is preselected.
	 */
	private void loadComboOspedale() throws Exception {
		Vector<ISASRecord> ospedaliAbilitati = mos.getOspedaliAbilitati();
		SeldelorComboRepository.populateCombobox(cbx_ospedale, ospedaliAbilitati, "cod_ospedale", "des_osp", false);
		String ospedale_operatore = getProfile().getStringFromProfile("ospedale_operatore");
		cbx_ospedale.setSelectedValue(ospedale_operatore);
	}
	
	/**
	 * Each theme name becomes one item whose value and label are the same, and the current theme
	 * is then selected; a null theme list leaves the combo empty.
	 */
	public void loadComboThemes() {
		String[] themesNames = Themes.getThemes();
		if (themesNames != null) {
			for (int i = 0; i < themesNames.length; i++) {
				Comboitem item = new Comboitem();
				item.setValue(themesNames[i]);
				item.setLabel(themesNames[i]);
				item.setParent(cb_themes);	
			}
			String themeCurrent = Themes.getCurrentTheme();
			cb_themes.setSelectedValue(themeCurrent);
		}
	}
	
	/**
	 * Nothing is applied until the user answers the confirmation dialog.
	 */
	public void onChange$cb_themes(Event event) {
		Messagebox.show(Labels.getLabel("mainUser.theme.onchange.question"), Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
			public void onEvent(Event event) {
				if ("onYes".equals(event.getName())){
					str_themes_old_value = cb_themes.getSelectedValue();
					String selectdetValue = (String)cb_themes.getSelectedItem().getValue();
					// The theme is stored for the current execution, and the redirect to the
					// current page makes it take effect.
					Themes.setTheme(Executions.getCurrent(), selectdetValue);
					Executions.sendRedirect(null);
				} else {
					cb_themes.setSelectedValue(str_themes_old_value);
				}
			}
		});
	}
	
	public void onChange$cbx_ospedale(Event event) {
		Messagebox.show(Labels.getLabel("mainUser.onchange.ospedale.question"), Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
			public void onEvent(Event event) {
				if ("onYes".equals(event.getName())){
					str_ospedale_old_value = cbx_ospedale.getSelectedValue();
					// The chosen hospital is written straight into the profile map that
					// loadComboOspedale reads on the next load.
					getProfile().getProfile().put("ospedale_operatore", cbx_ospedale.getSelectedValue());
                    // Resetto la scelta del reparto, in modo che l'utente faccia la selezione
                    // consapevole
                    getProfile().getProfile().put("reparto_operatore", "");
                    Executions.sendRedirect(null);
				} else {
					cbx_ospedale.setSelectedValue(str_ospedale_old_value);
				}
			}
		});
	}
	
	/**
	 * A confirmed language is stored in three places: the session's preferred locale, ISAS and
	 * myLogin. On an exception the error is shown and the page is not reloaded.
	 */
	public void onChange$cb_lingua(Event event) {
		Messagebox.show(Labels.getLabel("mainUser.language.onchange.question"), Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
			public void onEvent(Event event) {
				if ("onYes".equals(event.getName())){
					try{
						str_lingua_old_value = cb_lingua.getSelectedValue();
						String localeValue = (String)cb_lingua.getSelectedItem().getValue();
						// Values longer than two characters are split at index 2: "it_IT" gives
						// language "it" and country "IT", while "en" becomes Locale("en").
						Locale prefer_locale = (localeValue.length() > 2) ? new Locale(localeValue.substring(0, 2),localeValue.substring(3)) : new Locale(localeValue);
						session.setAttribute("org.zkoss.web.preferred.locale", prefer_locale);
						//Riporto scelta sulla lingua su iSAS e su myLogin
						langEJB.setLinguaggioOnIsas(SeldelorSessionManager.getInstance().getMyLogin(), prefer_locale.getLanguage().toUpperCase());
						// Runs after the ISAS update, so myLogin takes the language just stored.
						langEJB.setLinguaInMyLogin(SeldelorSessionManager.getInstance().getMyLogin());
						execution.sendRedirect("");
					} catch (Exception ex) {
						doShowException(ex);
					}
				} else {
					cb_lingua.setSelectedValue(str_lingua_old_value);
				}
			}
		});
	}
	
	/**
	 * Detaching closes the modal window, and a failure is only printed.
	 */
	public void onClick$btn_close() {
		try {self.detach();} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * No field needs validation, so the form always passes.
	 */
	protected boolean doValidateForm() throws Exception {
		return true;
	}
	
	/**
	 * The configuration key depends on the application name, always under conf_kproc "SINS".
	 * SINS_AS and PSA_INPS both read "VERSIONE". The text found is trimmed and inserted into the
	 * mainUser.versione.db label.
	 */
	private String getInfoDbVersion() throws Exception {
		ISASRecord r = null;
		String ret = null;
		// Shown when the application name matches no branch, the record is missing, or conf_txt is
		// null.
		String conf_txt = "00.00";
		
		Hashtable<String, String> hpar = null;
		if (GenericConnectionEJB.appName.equals("SINS_AS")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE");
		} else if (GenericConnectionEJB.appName.equals("SINSPHT2")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_PHT2");
		} else if (GenericConnectionEJB.appName.equals("SINS_RS")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_RSA_W2");
		} else if (GenericConnectionEJB.appName.equals("SINS_PUA")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_PUA");
		} else if (GenericConnectionEJB.appName.equals("SINS_PR")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_PR");
		} else if (GenericConnectionEJB.appName.equals("SINS_MS")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_MS");
		} else if (GenericConnectionEJB.appName.equals("SINS_CS")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE_CS");
		} else if (GenericConnectionEJB.appName.equals("PSA_INPS")) {
			hpar = new Hashtable<>();
			hpar.put("conf_kproc", "SINS");
			hpar.put("conf_key", "VERSIONE");
		}
		
		// An unrecognised application name makes no query at all.
		if (hpar != null) {
			r = (ISASRecord) SeldelorClass.isasInvoke(new ConfEJB(), "queryKey", hpar);
			if ( (r != null) && (r.get("conf_txt") != null) ) conf_txt = ((String)r.get("conf_txt")).trim();
		}
		
		ret = Labels.getLabel("mainUser.versione.db", new String[]{conf_txt});
		return ret;
	}
}
