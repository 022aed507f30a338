/*
 * Links an operator to one structure, chosen by type (presidio, PAS presidio, hospital, hospital
 * ward, or one of two warehouse kinds), in a grid form opened from the operator form. The radio
 * group tipo_struttura drives everything. mostraTipoStrutturaSel shows the row for the selected
 * type and makes its code required. It runs at compose time, when the radio changes, on entering
 * insert and after a record opens. Values come from the calling window: the operator code and the
 * service, which is linked to the pharmacy warehouse search. The hospital field decides whether
 * the ward search can be edited. Validation builds a key from the type plus its code(s) and
 * rejects duplicates.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.operatori;

import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ComboModelRepository;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.generic_controllers.GenericSeldelorGridFormCtrl;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

/**
 * <p>
 * Title: OperatoriStruttureCtrl.java
 * </p>
 * 
 * <p>
 * Description: Controller per il component Operatori Strutture
 * </p>
 */

public class OperatoriStruttureCtrl extends GenericSeldelorGridFormCtrl {

	private static final long	  serialVersionUID	= 1L;

	/**
	 * These match the values returned by tipo_struttura.getSelectedValue(). Each one picks one row
	 * in mostraTipoStrutturaSel and one key layout in doValidateForm.
	 */
	public final static String TIPO_STR_PRESIDI = "PRESIDI";
	public final static String TIPO_STR_PRESIDI_PAS = "PRESIDI_PAS";
	public final static String TIPO_STR_OSPEDALI = "OSPEDALI";
	public final static String TIPO_STR_OSPEDALI_REPARTI = "OSPEDALI_REPARTI";
	public final static String TIPO_STR_F_MAGAZZINI = "F_MAGAZZINI";
	public final static String TIPO_STR_P_MAGAZZINI = "P_MAGAZZINI";
	
	
	private SeldelorRadiogroup     tipo_struttura;
	private Radio                 tipo_presidio_pas;
	
	private SeldelorListheader   colonna_presidio_pas;
	
	private Hlayout               hPresidio;
	private Hlayout               hPresidioPas;
	private Hlayout               hOspedale;
	private Hlayout               hOspedaleReparto;
	private Hlayout               hMagazzinoServizio;
	private Hlayout               hMagazzinoFarm;
	private Hlayout               hMagazzinoProt;

	private SeldelorTextbox        cod_operatore;
	private SeldelorTextbox        cod_presidio;
	private SeldelorTextbox        presidio_pas;
	private SeldelorTextbox        cod_ospedale;
	private SeldelorTextbox        cod_reparto;
	private SeldelorTextbox      cod_magazzino;
	private SeldelorTextbox        magprot;

	private SeldelorCombobox       descr_presidio;
	private SeldelorCombobox       descr_presidio_pas;
	private SeldelorCombobox       descr_ospedale;
	private SeldelorCombobox       descr_reparto;
	
	private SeldelorCombobox     descr_magazzino;
	private SeldelorCombobox     descr_magprot;

	/**
	 * Service combobox of the calling form, looked up in doAfterCompose. mostraTipoStrutturaSel
	 * reads it for F_MAGAZZINI, so it must be assigned before that method first runs.
	 */
	private SeldelorCombobox			cod_servizio_from_form;
	private SeldelorCombobox       cod_servizio;
	
  /**
   * Each of these components carries its SeldelorSearchCtrl under the attribute "MY_CONTROLLER",
   * which is cast on every use.
   */
  private Component             repartoSearch2;
  private Component             magazziniFarmSearch2;
  private Component             magazziniProtSearch2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Fills cod_servizio with the SERVIZIO list before a value from the calling form is
		// selected in it below.
		this.populateCombobox();
		
		// RITORNO NELLA PRIMA RIGA IL DATO DEL
		// TIPO DI SERVIZIO DALLA RIGA LOGICA DA CUI 
		// Ãˆ STATO CHIAMATO QUESTO COMPONENT
			SeldelorSearchCtrl magazziniFarm = (SeldelorSearchCtrl) magazziniFarmSearch2.getAttribute("MY_CONTROLLER");
			
			// The space owner's parent is the calling form. It must contain a component with id
			// "cod_servizio", or the next line has nothing to read.
			cod_servizio_from_form = (SeldelorCombobox) ((Window) self.getSpaceOwner()).getParent().getFellowIfAny("cod_servizio");

			cod_servizio.setSelectedValue(cod_servizio_from_form.getSelectedValue());
			
			//colleghiamo al tipo servizio l'oggetto
			
			magazziniFarm.putLinkedSearchObjects("tipo_serv",cod_servizio);
		
		// Sets the ward search's initial state from the hospital code currently shown, before the
		// change listener is attached.
		this.impostaSceltaReparto();

		// se e' stato scelto l'ospedale e' possibile scegliere il reparto
		SeldelorSearchCtrl reparto = (SeldelorSearchCtrl) repartoSearch2.getAttribute("MY_CONTROLLER");
		
		// The ward search receives the hospital code and description under the keys "codosp" and
		// "ospedale_descr", so its lookup is tied to the chosen hospital.
		reparto.putLinkedSearchObjects("codosp", cod_ospedale);
		reparto.putLinkedSearchObjects("ospedale_descr", descr_ospedale);
		
		
		// When the hospital search updates, the ward search is re-enabled or locked, then cleared
		// so a ward of the previous hospital is not kept.
		cod_ospedale.addEventListener("onUpdateSeldelorSearch",
				new EventListener<Event>() {
					@Override
					public void onEvent(Event event) {
						try {
							impostaSceltaReparto();
							// pulisco il reparto nel caso sia stato scelto altro
							ripulisciReparto();
						} catch (Exception e) {
							// The listener cannot throw, so errors are shown to the user here.
							doShowException(e);
						}
					}
				});
		
		//Configurazioni MArche
		if (ManagerProfileBase.isConfigurazioneMarche(SeldelorSessionManager.getInstance())) {
			tipo_presidio_pas.setVisible(false);
			colonna_presidio_pas.setVisible(false);			
		}
		
		// Shows the rows for whatever type is selected when the component is composed.
		this.mostraTipoStrutturaSel();
	}

	
	private void populateCombobox() throws Exception {
		SeldelorComboRepository.populateCombobox(cod_servizio, ComboModelRepository.SERVIZIO, false);
	}	

	
	/**
	 * Handler for the onCheck event of tipo_struttura. Every code and description is emptied, the
	 * service included, so no value from the previous type survives into the new key. For
	 * F_MAGAZZINI the service is copied back from the calling form.
	 */
	public void onCheck$tipo_struttura() throws Exception {

		// AZZERO IL CONTENUTO DI OGNI CAMPO
		cod_presidio.setRawValue("");
		descr_presidio.setSelectedValue("");
		presidio_pas.setRawValue("");
		descr_presidio_pas.setSelectedValue("");
		cod_ospedale.setRawValue("");
		descr_ospedale.setSelectedValue("");
		cod_reparto.setRawValue("");
		descr_reparto.setSelectedValue("");
		cod_servizio.setSelectedValue("");
		
		//da verificare come viene riportata in input
		cod_magazzino.setRawValue("");
		descr_magazzino.setSelectedValue("");
		magprot.setRawValue("");
		descr_magprot.setSelectedValue("");
		
		this.mostraTipoStrutturaSel();
		

	}

	/**
	 * Hides every row and drops every required flag, then turns on only the ones for the selected
	 * type. With no selection, everything stays hidden. Example: OSPEDALI_REPARTI shows both the
	 * hospital and ward rows and requires both codes.
	 */
	private void mostraTipoStrutturaSel() {
		
		// INIZIALIZZAZIONE CAMPI
		hPresidio.setVisible(false);
		hPresidioPas.setVisible(false);
		hOspedale.setVisible(false);
		hOspedaleReparto.setVisible(false);
		hMagazzinoServizio.setVisible(false);
		hMagazzinoFarm.setVisible(false);
		hMagazzinoProt.setVisible(false);
		cod_presidio.setRequired(false);
		presidio_pas.setRequired(false);
		cod_ospedale.setRequired(false);
		cod_reparto.setRequired(false);
		cod_magazzino.setRequired(false);
		magprot.setRequired(false);

		String tipo_struttura_sel = tipo_struttura.getSelectedValue();
		if (tipo_struttura_sel != null) {
			if (tipo_struttura_sel.equals(TIPO_STR_PRESIDI)) {
				hPresidio.setVisible(true);
				cod_presidio.setRequired(true);
			} else if (tipo_struttura_sel.equals(TIPO_STR_PRESIDI_PAS)) {
				hPresidioPas.setVisible(true);
				presidio_pas.setRequired(true);
			} else if (tipo_struttura_sel.equals(TIPO_STR_OSPEDALI)) {
				hOspedale.setVisible(true);
				cod_ospedale.setRequired(true);
			} else if (tipo_struttura_sel
					.equals(TIPO_STR_OSPEDALI_REPARTI)) {
				hOspedale.setVisible(true);
				cod_ospedale.setRequired(true);
				hOspedaleReparto.setVisible(true);
				cod_reparto.setRequired(true);
				// The ward code is filled only through the ward search, so typing into it is
				// blocked.
				cod_reparto.setReadonly(true);
			} else if (tipo_struttura_sel.equals(TIPO_STR_F_MAGAZZINI)) {
				//da ultimare
				hMagazzinoServizio.setVisible(true);
				hMagazzinoFarm.setVisible(true);
				cod_magazzino.setRequired(true);
				// The service is forced to the calling form's value and locked, so the warehouse
				// search linked through "tipo_serv" filters by that service.
				cod_servizio.setSelectedValue(cod_servizio_from_form.getSelectedValue());
				cod_servizio.setDisabled(true);
				
			} else if (tipo_struttura_sel.equals(TIPO_STR_P_MAGAZZINI)) {
				//da ultimare
				hMagazzinoProt.setVisible(true);
				magprot.setRequired(true);
			}
		}
	}

	/**
	 * Imposta l'operatore della form chiamante e
	 * mostra i campi del tipo struttura selezionato
	 * all'ingresso in stato di inserimento.
	 */
	@Override
	protected void afterSetStatoInsert() {
		// PRELEVO CODICE
		SeldelorTextbox codice = (SeldelorTextbox) ((Window) self.getSpaceOwner())
				.getParent().getFellowIfAny("codice");
		// On insert, the operator code is copied from the "codice" textbox of the calling form.
		cod_operatore.setText(codice.getRawText());
		
		this.mostraTipoStrutturaSel();
	}

	@Override
	protected void executeOpen() throws Exception {
		super.executeOpen();
		// After a record is opened, the rows follow the structure type it loaded.
		this.mostraTipoStrutturaSel();
	}

	@Override
	protected boolean doValidateForm() {
		
		// All three arrays stay null when no structure type is selected.
		String valori[] = null;
		String dbNameChiavi[] = null;
		String labels[] = null;

		String tipo_struttura_sel = tipo_struttura.getSelectedValue();
		if (tipo_struttura_sel != null) {
			if (tipo_struttura_sel.equals(TIPO_STR_PRESIDI)) {
				// valori and dbNameChiavi line up by position, giving value and column for each
				// key part. Example: PRESIDI with code P1 gives {"PRESIDI", "P1"} against {type
				// column, presidio column}.
				valori = new String[] { tipo_struttura_sel,
						cod_presidio.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						cod_presidio.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.presidio") };
			} else if (tipo_struttura_sel.equals(TIPO_STR_PRESIDI_PAS)) {
				valori = new String[] { tipo_struttura_sel,
						presidio_pas.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						presidio_pas.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.presidioPAS") };
			} else if (tipo_struttura_sel.equals(TIPO_STR_OSPEDALI)) {
				valori = new String[] { tipo_struttura_sel,
						cod_ospedale.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						cod_ospedale.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.ospedale") };
			} else if (tipo_struttura_sel
					.equals(TIPO_STR_OSPEDALI_REPARTI)) {
				// A ward key has three parts: the type, the hospital and the ward.
				valori = new String[] { tipo_struttura_sel,
						cod_ospedale.getValue(), cod_reparto.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						cod_ospedale.getDb_name(), cod_reparto.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.reparto") };
			} else if (tipo_struttura_sel.equals(TIPO_STR_F_MAGAZZINI)) {
				valori = new String[] { tipo_struttura_sel,
						cod_magazzino.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						cod_magazzino.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.magazzino_farm") };
			} else if (tipo_struttura_sel.equals(TIPO_STR_P_MAGAZZINI)) {
				valori = new String[] { tipo_struttura_sel,
						magprot.getValue() };
				dbNameChiavi = new String[] { tipo_struttura.getDb_name(),
						magprot.getDb_name() };
				labels = new String[] { Labels
						.getLabel("operatori.magazzino_aus") };
			}
		}

		// CONTROLLO DUPLICAZIONE CHIAVI
		if (!noDuplicati(valori, dbNameChiavi, labels)) {
			return false;
		}
		return true;
	}

	/**
	 * IMPOSTO SE REPARTO ABILITATO O MENO
	 * 
	 * @throws Exception
	 */
	private void impostaSceltaReparto() throws Exception {
		SeldelorSearchCtrl reparto = (SeldelorSearchCtrl)repartoSearch2.getAttribute("MY_CONTROLLER");
		// The ward search is editable only when the hospital code's raw text is non-empty.
		// Otherwise it is cleared first, so no ward stays without a hospital.
		if ((cod_ospedale.getRawText() != null)
				&& (!cod_ospedale.getRawText().equals(""))) {
			reparto.setReadonly(false);
		} else {
			reparto.clear();
			reparto.setReadonly(true);
		}
	}
	
	/**
	 * ripulisce la ricerca reparto
	 * 
	 * @throws Exception
	 */
	private void ripulisciReparto() throws Exception {
    // Called only after the hospital changes, right after impostaSceltaReparto.
    SeldelorSearchCtrl reparto = (SeldelorSearchCtrl)repartoSearch2.getAttribute("MY_CONTROLLER");
		reparto.clear();
	}
}
