/*
 * Drives the health-data panel of a request or authorization form for a family doctor. It sets
 * which widgets are enabled and which are required, and fills its lookup combos. After composition
 * it resolves its widgets, hooks listeners on the access count, the transport flag and the family
 * situation, sets the initial transport state and loads the combos. Its public methods are called
 * from other forms with their root component. Most of them call settaDati first, so fields that
 * were not wired get looked up by id before use. The selected value of tipocura ("1", "2" or "3")
 * picks the branch in the isCure* checks, and allineaDatiPannelloSociale then marks social-panel
 * fields required according to profile keys.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.ejb.ScuolaEJB;
import it.seldelor.app.common.ejb.StacivEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.controllers.autorizzazioni.AutorizzazioniMMGAdiFormBaseCtrl;
import it.seldelor.app.sinssnt.controllers.autorizzazioni.AutorizzazioniMMGAdpFormBaseCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ComboRugSiadRepository;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tabpanel;

/**
 * gestisce editabilita' campi comuni nei quadri sanitari per MMG relativi a richieste e autorizzazioni
 */
public class QuadroSanitarioMMGCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	/**
	 * Prefix of the trace messages; each method builds its log tag as ver plus its own name.
	 */
	private static final String ver = "12-";

	/**
	 * Panel widgets; any field still null after composition is filled by settaDati through a
	 * fellow lookup with the same id.
	 */
	private SeldelorCombobox autosufficienza;
	private SeldelorCheckbox flag_trasporto;
	private SeldelorCheckbox flag_deamb;
	private SeldelorCheckbox flag_gravi_pat;
	private SeldelorCheckbox flag_non_auto;
	private SeldelorCheckbox flag_piano_alto;
	private SeldelorCheckbox flag_traporto_altro;
	private SeldelorTextbox trasporto_altro;
	private SeldelorCombobox stato_civile;
	private SeldelorCombobox badante;
	private SeldelorCombobox tipocura;
	private SeldelorCheckbox vsd;
	private SeldelorCheckbox aid;
	private SeldelorCheckbox ard;
	private SeldelorCheckbox adp;
	private SeldelorTextbox cognome_caregiver;
	private SeldelorTextbox nome_caregiver;
	private SeldelorTextbox telefono_caregiver;
	private SeldelorIntbox accessi_mmg;
	/**
	 * Looked up lazily in controlloDatiSanitari when it is still null.
	 */
	private Tabpanel quadro_san;
	private SeldelorCombobox b2;
	private SeldelorCombobox b3;
	private SeldelorCombobox cbx_titStudio;
	private SeldelorCombobox cbx_provenienza;
	private SeldelorCombobox cbx_ricRichiedente;
	private SeldelorCombobox cbx_richiesta;
	private SeldelorCombobox conviventi;
	private SeldelorRadiogroup sitfam;
	private SeldelorRadiogroup sitfam_idonea_tipo;
	private SeldelorRadiogroup sitfam_parz_tipo;
	private SeldelorRadiogroup sitfam_non_ido_tipo;
	private SeldelorIntbox num_fam;

	/**
	 * super.doAfterCompose runs first so the wired fields exist. settaDati then fills the gaps
	 * before accessi_mmg gets its listener, because adding a listener to a null field would throw.
	 * Any exception is shown through doShowException and is not propagated.
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		try {
			super.doAfterCompose(comp);

			settaDati(comp);
			// Re-evaluates the ADP checkbox every time the number of doctor accesses changes.
			final EventListener<Event> controlliSuAdpListener = new EventListener<Event>() {

				public void onEvent(Event event) {
					controlliSuAdp();
				}
			};
			accessi_mmg.addEventListener("onChange", controlliSuAdpListener);

			logger.debug("inizio ");

			// doMakeControl uses flag_trasporto, sitfam and the transport sub-options, which
			// settaDati never looks up, so these must already be wired here.
			doMakeControl();
			doPopulateCombobox();

		} catch (Exception e) {
			this.doShowException(e);
		}
	}

	/**
	 * Each field is looked up only while it is null, so repeated calls cost little and earlier
	 * wiring wins. getFellowIfAny returns null when no match exists, so a field can stay null. A
	 * true second argument also searches nested ID spaces.
	 */
	private void settaDati(Component comp) {
		if (comp != null) {
			if (this.tipocura == null)
				this.tipocura = (SeldelorCombobox) comp.getFellowIfAny("tipocura", true);
			if (this.accessi_mmg == null)
				this.accessi_mmg = (SeldelorIntbox) comp.getFellowIfAny("accessi_mmg", true);
			if (this.adp == null)
				this.adp = (SeldelorCheckbox) comp.getFellowIfAny("adp", true);
			if (this.aid == null)
				this.aid = (SeldelorCheckbox) comp.getFellowIfAny("aid", true);
			if (this.ard == null)
				this.ard = (SeldelorCheckbox) comp.getFellowIfAny("ard", true);
			if (this.vsd == null)
				this.vsd = (SeldelorCheckbox) comp.getFellowIfAny("vsd", true);

			if (this.flag_gravi_pat == null)
				this.flag_gravi_pat = (SeldelorCheckbox) comp.getFellowIfAny("flag_gravi_pat", true);
			if (this.flag_deamb == null)
				this.flag_deamb = (SeldelorCheckbox) comp.getFellowIfAny("flag_deamb", true);
			if (this.flag_trasporto == null)
				this.flag_trasporto = (SeldelorCheckbox) comp.getFellowIfAny("flag_trasporto", true);

			// These combos are searched only in comp's own ID space, not recursively.
			if (this.stato_civile == null)
				this.stato_civile = (SeldelorCombobox) comp.getFellowIfAny("stato_civile", false);
			if (this.conviventi == null)
				this.conviventi = (SeldelorCombobox) comp.getFellowIfAny("conviventi", false);
			if (this.b2 == null)
				this.b2 = (SeldelorCombobox) comp.getFellowIfAny("b2", false);
			if (this.b3 == null)
				this.b3 = (SeldelorCombobox) comp.getFellowIfAny("b3", false);
			if (this.badante == null)
				this.badante = (SeldelorCombobox) comp.getFellowIfAny("badante", false);
			// Unlike the others this uses getFellow, which in ZK throws ComponentNotFoundException
			// when num_fam is absent.
			if (this.num_fam == null)
				this.num_fam = (SeldelorIntbox) comp.getFellow("num_fam", false);
			if (this.telefono_caregiver == null)
				this.telefono_caregiver = (SeldelorTextbox) comp.getFellowIfAny("telefono_caregiver", true);
			if (this.nome_caregiver == null)
				this.nome_caregiver = (SeldelorTextbox) comp.getFellowIfAny("nome_caregiver", true);
			if (this.cognome_caregiver == null)
				this.cognome_caregiver = (SeldelorTextbox) comp.getFellowIfAny("cognome_caregiver", true);
			if (this.accessi_mmg == null)
				this.accessi_mmg = (SeldelorIntbox) comp.getFellowIfAny("accessi_mmg", true);
			if (this.cbx_provenienza == null)
				this.cbx_provenienza = (SeldelorCombobox) comp.getFellowIfAny("cbx_provenienza", true);
			if (this.cbx_richiesta == null)
				this.cbx_richiesta = (SeldelorCombobox) comp.getFellowIfAny("cbx_richiesta", true);
			if (this.cbx_ricRichiedente == null)
				this.cbx_ricRichiedente = (SeldelorCombobox) comp.getFellowIfAny("cbx_ricRichiedente", true);
			if (this.cbx_titStudio == null)
				this.cbx_titStudio = (SeldelorCombobox) comp.getFellowIfAny("cbx_titStudio", true);
		}

	}

	/**
	 * Each comboPreLoad call gets a cache key, a query EJB, a filter table and the target combo.
	 * It also names the value and description columns and takes a final flag that
	 * caricaFromTabVoci calls valoreVuoto. The three cbx_ lists pass true and the other combos
	 * pass false.
	 */
	private void doPopulateCombobox() throws Exception {

		Hashtable<String, String> autosufficienza_hash = new Hashtable<String, String>();
		autosufficienza_hash.put("tab_cod", "RMAUTSUF");
		SeldelorComboRepository.comboPreLoad("rich_mmg_autosufficienza", new TabVociEJB(), "query", autosufficienza_hash, autosufficienza, null, "tab_val", "tab_descrizione", false);

		Hashtable<String, String> badante_hash = new Hashtable<String, String>();
		badante_hash.put("tab_cod", "RMBADA");
		SeldelorComboRepository.comboPreLoad("rich_mmg_badante", new TabVociEJB(), "query", badante_hash, badante, null, "tab_val", "tab_descrizione", false);

		Hashtable<String, String> stato_civile_hash = new Hashtable<String, String>();
		// Civil status is filtered on "codice" through StacivEJB instead of "tab_cod", and its
		// value column is cd_civ.
		stato_civile_hash.put("codice", "STACIV");
		SeldelorComboRepository.comboPreLoad("flussi_siad_stato_civile", new StacivEJB(), "query", stato_civile_hash, stato_civile, null, "cd_civ", "desciv", false);

		caricaFromTabVoci(tipocura, "RMTPCURA", "rich_mmg_tipocura", false);
		caricaFromTabVoci(cbx_provenienza, "RSSTRPRV", "RSSTRPRV", true);
		caricaFromTabVoci(cbx_ricRichiedente, "RSRICDTV", "RSRICDTV", true);
		caricaFromTabVoci(cbx_richiesta, "RSMTRCST", "RSMTRCST", true);

		// These three lists come from static sets in ComboRugSiadRepository, not from a query.
		SeldelorComboRepository.populateCombobox(conviventi, ComboRugSiadRepository.CON_CHI_VIVE, false);
		SeldelorComboRepository.populateCombobox(b2, ComboRugSiadRepository.ETNIA, false);
		SeldelorComboRepository.populateCombobox(b3, ComboRugSiadRepository.LINGUA, false);
		// The defaults can only be set after the lists are filled, because setSelectedValue needs
		// the items to exist.
		b2.setSelectedValue("2");
		b3.setSelectedValue("1");

		// An empty filter table means no filter condition for the school list.
		SeldelorComboRepository.comboPreLoad("cbx_titolo_studio", new ScuolaEJB(), "query", new Hashtable<String, String>(), cbx_titStudio, null, "cd_scuola", "des_scuola", true);

	}

	/**
	 * Lets another form load its own care-type combo with the same code and cache key as the
	 * tipocura combo here.
	 */
	public void caricaTipoCura(SeldelorCombobox tipocura) throws Exception {
		caricaFromTabVoci(tipocura, "RMTPCURA", "rich_mmg_tipocura", false);
	}

	/**
	 * Builds the single filter tab_cod = keyTabVoci and loads the combo under kCombo. For example,
	 * cbx_provenienza is loaded with "RSSTRPRV" as both the code and the key, plus an empty entry.
	 */
	public void caricaFromTabVoci(SeldelorCombobox tipocura, String keyTabVoci, String kCombo, boolean valoreVuoto) throws Exception {
		Hashtable<String, String> tipocura_hash = new Hashtable<String, String>();
		tipocura_hash.put("tab_cod", keyTabVoci);
		SeldelorComboRepository.comboPreLoad(kCombo, new TabVociEJB(), "query", tipocura_hash, tipocura, null, "tab_val", "tab_descrizione", valoreVuoto);
	}

	/**
	 * Sets the frequency list and access count for the selected care type. Both fields are first
	 * made required and enabled. If the tipocura argument has nothing selected, that is the whole
	 * effect. The branch itself is chosen from this composer's tipocura field, resolved from self.
	 * Any exception is printed and the method returns normally.
	 */
	public void caricoFrequenza(SeldelorCombobox tipocura, SeldelorCombobox comboFrequenza, boolean resettaNumeroAccessi, SeldelorIntbox accessi_mmg) {

		String punto = ver + "caricoFrequenza ";
		try {

			gestisciFrequenzaAccessi(accessi_mmg, comboFrequenza, true, false);

			if (tipocura == null || tipocura.getSelectedItem() == null) {
				return;
			}

			// Home care loads the ADI frequencies and service care loads the ADP ones. Residential
			// care empties the list, makes both fields optional and disabled, and forces a reset.
			// For example, with type "3" and resettaNumeroAccessi false, the access count becomes
			// 0 and the combo selection becomes -1.
			if (isCureDomiciliari(self)) {
				comboFrequenza.clear();
				AutorizzazioniMMGAdiFormBaseCtrl.loadFrequenzaAdi(comboFrequenza);

			} else if (isCurePrestazionali(self)) {
				comboFrequenza.clear();
				AutorizzazioniMMGAdpFormBaseCtrl.loadFrequenzaAdp(comboFrequenza);

			} else if (isCureResidenziali(self)) {
				logger.trace(punto.concat(" caso Residenziale "));
				comboFrequenza.clear();
				gestisciFrequenzaAccessi(accessi_mmg, comboFrequenza, false, true);
				resettaNumeroAccessi = true;
			}
			if (resettaNumeroAccessi) {
				accessi_mmg.setValue((Integer) 0);
				comboFrequenza.setSelectedIndex(-1);
			}
			// Required flags of the social fields follow the care type, so they are realigned
			// after every change.
			allineaDatiPannelloSociale();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Runs only when the selected care type parses to a positive integer. For each social field it
	 * checks the profile key that lists the care types for which that field is mandatory. tipocura
	 * must be resolved before this is called, since it is dereferenced without a check.
	 */
	private void allineaDatiPannelloSociale() {
		String punto = ver + "AllineaDatiPannelloSociale ";
		logger.trace(punto + " allinea dati per tipocura>" + tipocura.getValue() + "<");
		String tipoCuraCorrente = tipocura.getSelectedValue();
		if (ISASUtil.getValoreIntero(tipoCuraCorrente) > 0) {
			verificaObbligatorietaCampo(stato_civile, "OBB_SO_STCIV", tipoCuraCorrente);
			verificaObbligatorietaCampo(num_fam, "OBB_SO_NUMFAM", tipoCuraCorrente);
			verificaObbligatorietaCampo(badante, "OBB_SO_ASSNFAM", tipoCuraCorrente);
			verificaObbligatorietaCampo(conviventi, "OBB_SO_CONVIV", tipoCuraCorrente);
			verificaObbligatorietaCampo(b2, "OBB_SO_RAZETN", tipoCuraCorrente);
			verificaObbligatorietaCampo(b3, "OBB_SO_LINGUA", tipoCuraCorrente);
			verificaObbligatorietaCampo(cbx_titStudio, "OBB_SO_TITSTU", tipoCuraCorrente);
			verificaObbligatorietaCampo(cbx_ricRichiedente, "OBB_SO_RICDEN", tipoCuraCorrente);
			verificaObbligatorietaCampo(cbx_provenienza, "OBB_SO_STRPROV", tipoCuraCorrente);
			verificaObbligatorietaCampo(cbx_richiesta, "OBB_SO_MOTRIC", tipoCuraCorrente);

		} else {
			logger.trace(punto.concat(" tipo cura non valido "));
		}
	}

	/**
	 * A field becomes required when the profile value contains the care-type code as a substring.
	 * For example, valoreKey "1,3" with type "3" gives indexOf 2, so the field is required; type
	 * "2" gives -1, so it is not. A missing or invalid profile value leaves the field optional.
	 * Widgets other than a combo or an int box are only logged.
	 */
	private void verificaObbligatorietaCampo(Object object, String key, String tipoCura) {
		String punto = ver + "verificaObbligatorietaCampo ";
		String valoreKey = ManagerProfileBase.getValue(getProfile(), key);
		boolean obbligatorio = false;
		if (ISASUtil.valida(valoreKey)) {
			obbligatorio = valoreKey.indexOf(tipoCura) >= 0;
		}

		logger.trace(punto + " key>" + key + "< valoreKey>" + valoreKey + "<\n"
				+ "tipo>" + tipoCura + "< obbligatorio>" + obbligatorio + "< ");
		if (object instanceof SeldelorCombobox) {
			((SeldelorCombobox) object).setRequired(obbligatorio);
		} else if (object instanceof SeldelorIntbox) {
			((SeldelorIntbox) object).setRequired(obbligatorio);
		} else {
			logger.trace(punto.concat(" oggetto non riconosciuto "));
		}

	}

	/**
	 * Fills the frequency combo from a care-type string: "1" loads the ADI list and any other
	 * valid value loads the ADP list. An invalid string leaves the combo untouched.
	 */
	public void caricaAccessi(String tipocura, SeldelorCombobox comboFrequenza) {

		if (ISASUtil.valida(tipocura)) {
			if (tipocura.equals("1")) {
				comboFrequenza.clear();
				AutorizzazioniMMGAdiFormBaseCtrl.loadFrequenzaAdi(comboFrequenza);
			} else {
				comboFrequenza.clear();
				AutorizzazioniMMGAdpFormBaseCtrl.loadFrequenzaAdp(comboFrequenza);
			}
		}
	}

	/**
	 * @param abilita se true i campi vengono disabilitati
	 */
	private void gestisciFrequenzaAccessi(SeldelorIntbox accessi_mmg, SeldelorCombobox comboFrequenza, boolean obbligatorio, boolean abilita) {
		// Both widgets always end up with the same required state and the same disabled state.
		comboFrequenza.setRequired(obbligatorio);
		comboFrequenza.setDisabled(abilita);
		accessi_mmg.setRequired(obbligatorio);
		accessi_mmg.setDisabled(abilita);
	}
	

	/**
	 * Starts with the transport sub-options disabled and enables them only if the transport flag
	 * is already checked. This makes a loaded record match what onCheckFlagTrasporto would show.
	 */
	private void doMakeControl() {

		flag_traporto_altro.setDisabled(true);
		flag_piano_alto.setDisabled(true);
		flag_non_auto.setDisabled(true);
		trasporto_altro.setDisabled(true);

		if (flag_trasporto.isChecked()) {
			flag_traporto_altro.setDisabled(false);
			flag_piano_alto.setDisabled(false);
			flag_non_auto.setDisabled(false);
			trasporto_altro.setDisabled(false);
		}

		flag_trasporto.addEventListener("onCheck", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				onCheckFlagTrasporto();
			}
		});

		// The sub-choice groups of the family situation follow the main choice on every check.
		sitfam.addEventListener("onCheck", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				onSelectSitFam();
			}
		});

	}

	/**
	 * Exactly one sub-group is enabled for each main value: "1" enables idonea, "2" enables parz
	 * and "3" enables non_ido. Any other value leaves the three groups as they were.
	 */
	private void onSelectSitFam() {
		if (sitfam.getSelectedValue().equals("1")) {
			sitfam_idonea_tipo.setDisabled(false);
			sitfam_non_ido_tipo.setDisabled(true);
			sitfam_parz_tipo.setDisabled(true);
		} else {
			if (sitfam.getSelectedValue().equals("2")) {
				sitfam_idonea_tipo.setDisabled(true);
				sitfam_non_ido_tipo.setDisabled(true);
				sitfam_parz_tipo.setDisabled(false);
			} else if (sitfam.getSelectedValue().equals("3")) {
				sitfam_idonea_tipo.setDisabled(true);
				sitfam_non_ido_tipo.setDisabled(false);
				sitfam_parz_tipo.setDisabled(true);
			}
		}
	}

	/**
	 * Unchecking also clears the sub-options and the free text, so no hidden values are left
	 * behind to be saved. Checking only enables them and does not restore old values.
	 */
	private void onCheckFlagTrasporto() {
		if (flag_trasporto.isChecked()) {
			flag_traporto_altro.setDisabled(false);
			flag_piano_alto.setDisabled(false);
			flag_non_auto.setDisabled(false);
			trasporto_altro.setDisabled(false);
		} else {
			flag_traporto_altro.setDisabled(true);
			flag_traporto_altro.setChecked(false);
			flag_piano_alto.setDisabled(true);
			flag_piano_alto.setChecked(false);
			flag_non_auto.setDisabled(true);
			flag_non_auto.setChecked(false);
			trasporto_altro.setDisabled(true);
			trasporto_altro.setValue("");
		}
	}

	/**
	 * Public setters let the host forms override required flags; whichever call runs last decides
	 * the state.
	 */
	public void setRequiredStatoCivile(boolean required) {
		stato_civile.setRequired(required);
	}

	public void setRequiredBadante(boolean required) {
		badante.setRequired(required);
	}

	public void setRequiredNumeroFamiliari(boolean required) {
		num_fam.setRequired(required);
	}

	/**
	 * Effettua il check se l'utente ha selezionato ADI intervento tra le due
	 * casistiche di casi di gravi patologie e non
	 *
	 * @param comp
	 * @param tabArdAidVsd id del tab da selezionare se manca la scelta ADP/ARD/AID/VSD
	 * @return true se i controlli sono superati
	 */
	public boolean controlloDatiSanitari(Component comp, String tabArdAidVsd) {
		// Two checks run in order. First, at least one of transport, walking or serious-illness
		// must be checked; otherwise a warning is shown and the quadro_san tab is selected. Only
		// when that passes, at least one of ARD, AID, VSD or ADP must be checked; otherwise the
		// tab with id tabArdAidVsd is selected if it exists. For example, with only flag_deamb
		// checked and none of the four, the method returns false.
		settaDati(comp);

		boolean isChecked = flag_trasporto.isChecked() || flag_deamb.isChecked() || flag_gravi_pat.isChecked();

		String messaggio;
		if (!isChecked) {
			String lbxImpossDeamb = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_imposs_deamb");
			String lbxImpossTrasp = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_imposs_trasp");
			String lbxGraviPat = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_gravi_pat");
			// The warning lists the three options using the label texts resolved from the page.
			messaggio = Labels.getLabel("RichiestaMMG.quadro_sani.scelta") + "\n" + " - " + lbxImpossDeamb + "\n" + " - " + lbxImpossTrasp + "\n" + " - " + lbxGraviPat + "\n";

			Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);

			// Resolved with a recursive lookup the first time it is needed.
			if (quadro_san == null) {
				quadro_san = (Tabpanel) comp.getFellowIfAny("quadro_san", true);
			}
			quadro_san.getLinkedTab().setSelected(true);
		} else {
			isChecked = ard.isChecked() || aid.isChecked() || vsd.isChecked() || adp.isChecked();
			if (!isChecked) {

				String lbxAdp = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_adp");
				String lbxArd = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_ard");
				String lbxAid = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_aid");
				String lbxVsd = ManagerDecod.recuperaDescrizioneLabel(comp, "lbx_vsd");

				String msg = " " + lbxAdp + ", " + lbxArd + ", " + lbxAid + ", " + lbxVsd + ". ";

				messaggio = Labels.getLabel("RichiestaMMG.quadro_sani.patologie", new String[] { msg });
				Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);
				Tabpanel tabpanel = (Tabpanel) comp.getFellowIfAny(tabArdAidVsd, true);
				if (tabpanel != null) {
					tabpanel.getLinkedTab().setSelected(true);
				}
			}
		}

		return isChecked;
	}

	/**
	 * setta i dati obbligatori sulla base del tipo di cura
	 *
	 * @param comp
	 * @param isDataPresaCaricoSkso se true disabilita i check ADP/ARD/AID/VSD
	 */
	public void settaDatiObbligatori(Component comp, boolean isDataPresaCaricoSkso) {
		// Home or residential care (types "1" and "3") makes the caregiver data mandatory and
		// clears and locks VSD, AID and ARD. When the take-in-charge date is set, all four boxes
		// are locked with their checked state kept. ADP is always disabled here because
		// controlliSuAdp sets it. For example, with type "2" and no date, VSD, AID and ARD stay
		// editable and ADP follows the access count.
		String punto = ver + "settaDatiObbligatori ";
		logger.trace(punto + " isDataPresaCaricoSkso >" + isDataPresaCaricoSkso);
		if (comp == null) {
			return;
		}
		settaDati(comp);
		boolean datiObbligatori = (isCureDomiciliari(comp) || isCureResidenziali(comp));
		if (isDataPresaCaricoSkso) {
			vsd.setDisabled(true);
			adp.setDisabled(true);
			aid.setDisabled(true);
			ard.setDisabled(true);
		} else {
			if (datiObbligatori) {
				vsd.setChecked(false);
				adp.setChecked(false);
				aid.setChecked(false);
				ard.setChecked(false);
			}
			vsd.setDisabled(datiObbligatori);
			adp.setDisabled(true);
			aid.setDisabled(datiObbligatori);
			ard.setDisabled(datiObbligatori);
		}
		controlliSuAdp();
		telefono_caregiver.setRequired(datiObbligatori);
		nome_caregiver.setRequired(datiObbligatori);
		cognome_caregiver.setRequired(datiObbligatori);
		allineaDatiPannelloSociale();
	}

	/**
	 * METODO PER VINCOLARE IL CHECK DI ADP SULLA BASE DELLE CURE PRESTAZIONALI
	 * E SUL NUMERO DI ACCESSI
	 */
	public void controlliSuAdp() {
		// ADP ends up checked only for care type "2" with a positive access count; every other
		// case unchecks it. An exception while reading the count is printed and leaves it false.
		String punto = ver + "controlliSuAdp ";

		boolean settareAdp = false;
		if (tipocura != null && tipocura.getSelectedItem() != null) {
			final String valTipoCura = tipocura.getSelectedValue();
			if (valTipoCura.equals("1")) {
				logger.trace(punto.concat(" caso domiciliare  "));
			} else if (valTipoCura.equals("2")) {
				try {
					settareAdp = (accessi_mmg != null && accessi_mmg.getValue() > 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (valTipoCura.equals("3")) {
				logger.trace(punto.concat(" caso residenziale "));
			}

		}
		// Changing the checked state from code does not fire onCheck in ZK, so the event is sent
		// by hand, and only when the state actually changed.
		boolean oldCheck = adp.isChecked();
		adp.setChecked(settareAdp);
		if (settareAdp != oldCheck) {
			Events.sendEvent("onCheck", adp, null);
		}

	}

	/**
	 * CONTROLLO SE L'UTENTE HA INSERITO UNA RICHIESTA DI TIPOLOGIA CURE
	 * PRESTAZIONALI
	 */
	public boolean isCurePrestazionali(Component self) {
		// settaDati runs first so tipocura is resolved. The result is true only when an item is
		// selected and its value is "2".
		String punto = ver + "isCurePrestazionali ";
		settaDati(self);
		boolean casoCurePrestazionali = false;
		if (tipocura.getSelectedItem() != null && tipocura.getSelectedValue().equals("2")) {
			casoCurePrestazionali = true;
			logger.trace(punto.concat(" Ho impostato le cure PRESTAZIONALI "));
		}
		logger.trace(punto + " dati casoCurePrestazionali>" + casoCurePrestazionali);
		return casoCurePrestazionali;

	}
	

	/**
	 * CONTROLLO SE L'UTENTE HA INSERITO UNA RICHIESTA DI TIPOLOGIA CURE
	 * DOMICILIARI
	 */
	public boolean isCureDomiciliari(Component self) {
		// Same test as isCurePrestazionali, but for value "1".
		String punto = ver + "isCureDomiciliari ";
		settaDati(self);
		boolean casoCureDomiciliari = false;
		if (tipocura.getSelectedItem() != null && tipocura.getSelectedValue().equals("1")) {
			casoCureDomiciliari = true;
			logger.trace(punto.concat(" Ho impostato le cure PRESTAZIONALI "));
		}
		logger.trace(punto + " dati casoCureDomiciliari>" + casoCureDomiciliari);
		return casoCureDomiciliari;

	}

	/**
	 * CONTROLLO SE L'UTENTE HA INSERITO UNA RICHIESTA DI TIPOLOGIA CURE
	 * RESIDENZIALI
	 */
	public boolean isCureResidenziali(Component self) {
		// Same test as isCurePrestazionali, but for value "3".
		String punto = ver + "isCureResidenziali ";
		settaDati(self);
		boolean casoCureResidenziali = false;
		if (tipocura.getSelectedItem() != null && tipocura.getSelectedValue().equals("3")) {
			casoCureResidenziali = true;
			logger.trace(punto.concat(" Ho impostato le cure PRESTAZIONALI "));
		}
		logger.trace(punto + " dati casoCureDomiciliari>" + casoCureResidenziali);
		return casoCureResidenziali;

	}

	/**
	 * Delegates to settaDatiObbligatori with the composer's own root component, this.self.
	 */
	public void eseguiOperazioniIniziali(Component self, boolean isDataPresaCaricoSkso) {
		 settaDatiObbligatori(this.self, isDataPresaCaricoSkso);
	}
	
	/**
	 * True only when tipoCura is 3, the integer value of "3"; for example, 2 or 0 give false.
	 */
	public static boolean isTipoCuraResidenzialita(int tipoCura) {
		if (tipoCura > 0 && tipoCura == ISASUtil.getValoreIntero("3"))
			return true;
		return false;
	}

	/**
	 * These setters can override what allineaDatiPannelloSociale set for the same combos; the
	 * later call wins.
	 */
	public void setComboRichiestaRequired(boolean required) {
		cbx_richiesta.setRequired(required);
	}

	public void setComboProvenienzaRequired(boolean required) {
		cbx_provenienza.setRequired(required);
	}

	public void setComboTitoloStudioRequired(boolean required) {
		cbx_titStudio.setRequired(required);
	}

	public void setComboRicRichiedenteRequired(boolean required) {
		cbx_ricRichiedente.setRequired(required);
	}
	
}
