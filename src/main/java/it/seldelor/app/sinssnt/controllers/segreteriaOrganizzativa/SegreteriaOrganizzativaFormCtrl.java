package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.sinssnt.bean.nuovi.RMPuaUvmCommissioneEJB;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOEJB;
import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalePanelBaseCtr;
import it.seldelor.app.sinssnt.util.DatiStampaRichiesti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;
import it.seldelor.zk.generic_controllers.interfaces.SegreteriaOrganizzativa;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Listitem;

/**
 * Scheda della segreteria organizzativa: il salvataggio con le sue conferme (periodo oltre un
 * anno, scheda gia' aperta alla data di apertura, cambio della commissione con i presenti UVI,
 * conclusione), scritto da RMSkSOEJB con il piano e gli obiettivi; congelamento e cambio del
 * piano, data di revisione dalla scelta della revisione, bottoni di stampa.
 */
public class SegreteriaOrganizzativaFormCtrl extends SegreteriaOrganizzativaFormBaseCtrl implements SegreteriaOrganizzativa, AskDataInput {

	private static final long serialVersionUID = 1L;

	/** Congelare il piano delle cure prestazionali */
	protected Button btn_congelaCP;

	/** data del cambio di piano, da cui partono le prestazioni del nuovo piano */
	protected String dataCambioPiano = null;

	{
		// Instance initializer, so the EJB is in place before any lifecycle method of the base
		// uses myEJB.
		myEJB = new RMSkSOEJB();
	}

	@Override
	public void doInitForm() {
		super.doInitForm();
		// The commission as loaded. It is compared in doValidateForm and dopoSalvataggio to detect
		// a changed commission.
		codCommUviOld = ISASUtil.getValoreStringa(currentIsasRecord, "cod_commis_uvm");
		// A new sheet gets these buttons only after its first save, in dopoSalvataggio.
		if (!insertMode())
			aggiungiBottoni();
	}

	/** il piano congelato e il bottone di calcolo sono quelli ricreati con il PAI, non quelli rimossi */
	@Override
	public void settaController() {
		super.settaController();
		isPianoCongelato = (Checkbox) self.getFellowIfAny("isPianoCongelato");
		btn_calcola = (Button) self.getFellowIfAny("btn_calcola");
	}

	/** una scheda nuova ha id_skso 0 (insertMode); le prestazioni lette sono quelle scelte */
	@Override
	protected void doWriteBeanToComponents() throws Exception {
		super.doWriteBeanToComponents();
		// A new sheet is shown with id_skso 0. The grids treat 0 as "nothing to load".
		if (id_skso.getValue() == null)
			id_skso.setValue(0);
		// Every loaded service is selected, because righeScelte saves only selected rows. Without
		// this a save would drop the existing plan.
		selezionaTutte(caribellb2);
		selezionaTutte((SeldelorListbox) SOCP.getFellowIfAny("caribellb2"));
	}

	private static void selezionaTutte(SeldelorListbox lb) {
		if (lb != null && lb.getModel() instanceof SeldelorListModel) {
			SeldelorListModel<Object> m = (SeldelorListModel<Object>) lb.getModel();
			m.setMultiple(true);
			m.setSelection(new ArrayList<Object>(m));
		}
	}

	/** le chiavi della scheda, le prestazioni scelte del piano e gli obiettivi vanno all'EJB */
	@Override
	protected void doWriteComponentsToBean() throws Exception {
		super.doWriteComponentsToBean();
		currentIsasRecord.put("n_cartella", n_cartella.getValue());
		currentIsasRecord.put("id_skso", id_skso.getValue());
		// Care by services sends gridPianoCP. Otherwise a visible PAI tab sends gridPianoPAI. If
		// neither applies, no plan goes to the EJB.
		if (quadroSanitarioMMGCtrl.isCurePrestazionali(self))
			currentIsasRecord.put("gridPianoCP", righeScelte(listaPrestazioniCP));
		else if (dati_scheda_pai.getLinkedTab().isVisible())
			currentIsasRecord.put("gridPianoPAI", righeScelte(caribellb2));
		if (dati_scheda_pai_obiettivi.getLinkedTab().isVisible() && clbobiettivi.getModel() instanceof SeldelorListModel)
			currentIsasRecord.put("gridObiettivi", new Vector<Object>((SeldelorListModel<?>) clbobiettivi.getModel()));
		// Set only by setDataInput, and cleared after a save or a refused confirmation.
		if (dataCambioPiano != null)
			currentIsasRecord.put("data_cambio_piano", dataCambioPiano);
	}

	/** le righe scelte della lista, con quantita' e frequenza scritte nelle celle gia' disegnate */
	private static Vector<Hashtable<?, ?>> righeScelte(SeldelorListbox lb) throws Exception {
		Vector<Hashtable<?, ?>> righe = new Vector<Hashtable<?, ?>>();
		SeldelorListModel<?> m = (SeldelorListModel<?>) lb.getModel();
		// Relies on item i being the row drawn for model element i.
		for (int i = 0; i < m.size(); i++) {
			Object riga = m.get(i);
			if (m.isSelected(riga))
				righe.add(UtilForBinding.getHashtableFromComponent(lb.getItemAtIndex(i),
						riga instanceof ISASRecord ? ((ISASRecord) riga).getHashtable() : (Hashtable<?, ?>) riga));
		}
		return righe;
	}

	/** i passi gia' confermati valgono fino al salvataggio riuscito o rifiutato */
	@Override
	protected boolean doSaveForm() throws Exception {
		// Read before the save, which can end insert mode. dopoSalvataggio needs to know whether
		// the sheet was new.
		boolean nuova = insertMode();
		boolean salvato;
		try {
			salvato = super.doSaveForm();
		} catch (Exception e) {
			// After a failure the confirmations already given are dropped, so the next Salva asks
			// them again.
			azzeraPassi();
			throw e;
		}
		// A false result is usually a pending confirmation. The passes are kept so the Yes that
		// calls doSaveForm again skips the questions already answered.
		if (salvato) {
			azzeraPassi();
			dopoSalvataggio(nuova);
		}
		return salvato;
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		// The checks run in this order, one question per round. Example: a period over a year plus
		// a changed commission gives the period question, then after Yes a new save asks about the
		// commission, then after Yes the sheet is saved.
		if (quadroSanitarioMMGCtrl.isCurePrestazionali(self) && !quadroSanitarioMMGCtrl.controlloDatiSanitari(self, "quadro_san"))
			return false;
		if (check_save_stepMsgPeriodoSupAnno == 0 && isPeriodoSuperioreAnno())
			return conferma(Labels.getLabel("so.msg.periodo.superiore.anno", new String[] { "" + CTS_SO_MESI_DT_PERIODO_PIANO }),
					() -> check_save_stepMsgPeriodoSupAnno = 1);
		// Asked only for a new sheet.
		if (check_save_step_PrDataPuac == RISPOSTASCHEDASO_PR_DATA_PUAC_INTERSEZIONE_NO && insertMode() && esisteSchedaAllaDataPuac())
			return conferma(Labels.getLabel("so.msg.scheda.aperta.data.puac"),
					() -> check_save_step_PrDataPuac = RISPOSTASCHEDASO_PR_DATA_PUAC_INTERSEZIONE);
		if (check_save_rimozione_componenti_uvi == 0 && !cbx_commissioni.getSelectedValue().equals(codCommUviOld) && isComponentiUviInseriti())
			return conferma(Labels.getLabel("so.msg.commissione.sostituisce.presenti"), () -> check_save_rimozione_componenti_uvi = 1);
		// Asked only when the contact is closed and the record has no valid closing date yet.
		if (check_save_stepConc == RISPOSTACHIUSURACONTATTO_NO && isContattoChiuso()
				&& !ManagerDate.validaData(ISASUtil.getValoreStringa(currentIsasRecord, "pr_data_chiusura"))) {
			String messaggio = Labels.getLabel("so.msg.conferma.conclusione");
			if (esisteValutazioneBisogniDopo(pr_data_chiusura.getValueForIsas()))
				messaggio = Labels.getLabel(CTS_MESSAGGIO_CONCLUSIONE_SO) + " " + messaggio;
			return conferma(messaggio, () -> check_save_stepConc = RISPOSTACHIUSURACONTATTO);
		}
		return true;
	}

	/** chiede conferma: con Si' il passo e' superato e si salva di nuovo, con No si torna alla scheda */
	private boolean conferma(String messaggio, final Runnable passo) {
		// The dialog does not wait. False stops the current save, and the answer arrives later in
		// the listener.
		UtilForUI.standardYesOrNo(messaggio, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				if ("onYes".equals(event.getName())) {
					passo.run();
					doSaveForm();
				} else {
					// No also undoes a pending plan change and restores the frozen check from the
					// saved record. This reverts the setChecked done by btn_congela or by a plan
					// change.
					azzeraPassi();
					dataCambioPiano = null;
					isPianoCongelato.setChecked("S".equals(ISASUtil.getValoreStringa(currentIsasRecord, "ispianocongelato")));
					if (btn_cambiaPiano != null)
						btn_cambiaPiano.setVisible(isPianoCongelato.isChecked());
				}
			}
		});
		return false;
	}

	protected void azzeraPassi() {
		check_save_stepMsgPeriodoSupAnno = 0;
		check_save_step_PrDataPuac = RISPOSTASCHEDASO_PR_DATA_PUAC_INTERSEZIONE_NO;
		check_save_rimozione_componenti_uvi = 0;
		check_save_stepConc = RISPOSTACHIUSURACONTATTO_NO;
	}

	private boolean isPeriodoSuperioreAnno() {
		if (!ManagerDate.validaData(data_inizio) || !ManagerDate.validaData(data_fine))
			return false;
		Calendar limite = Calendar.getInstance();
		limite.setTime(data_inizio.getValue());
		// Calendar.add clamps to the month's end, so a start on the 31st plus one month lands on
		// the last day of a shorter month.
		limite.add(Calendar.MONTH, CTS_SO_MESI_DT_PERIODO_PIANO);
		// Strictly after: an end exactly at the limit does not ask.
		return data_fine.getValue().after(limite.getTime());
	}

	private boolean esisteSchedaAllaDataPuac() {
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getValue());
		dati.put("pr_data_puac", pr_data_puac.getValueForIsas());
		return ManagerDate.validaData(pr_data_puac) && myEJB.esisteSovrapposizioneDtPrDataPuac(SeldelorSessionManager.getInstance().getMyLogin(), dati) != null;
	}

	/** l'ultima valutazione dei bisogni della scheda e' successiva alla data (aaaa-mm-gg) */
	private boolean esisteValutazioneBisogniDopo(String data) throws Exception {
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getValue());
		dati.put("id_skso", id_skso.getText());
		ISASRecord ultima = new SCBisogniBaseEJB().getScalaBisogni(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		String dataValutazione = ISASUtil.getValoreStringa(ultima, "data");
		// Dates as aaaa-mm-gg strings compare in date order. The same day does not count as after.
		return ManagerDate.validaData(dataValutazione) && dataValutazione.compareTo(data) > 0;
	}

	/**
	 * Presenti UVI: una commissione cambiata sostituisce i presenti con i suoi componenti, con la
	 * stessa commissione si aggiungono il medico e il caregiver se mancano. Poi la scheda si
	 * riabilita come salvata; una scheda nuova rifa' il pannello delle scale con la data di apertura salvata.
	 */
	private void dopoSalvataggio(boolean nuova) throws Exception {
		String codCommissione = ISASUtil.getValoreStringa(currentIsasRecord, "cod_commis_uvm");
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getValue());
		dati.put("id_skso", id_skso.getText());
		dati.put("cod_commis_uvm", codCommissione);
		RMPuaUvmCommissioneEJB commissione = new RMPuaUvmCommissioneEJB();
		// A changed commission replaces the present persons. If that fails, a warning is shown but
		// the sheet stays saved.
		if (!codCommissione.equals(codCommUviOld)) {
			if (!commissione.inserisciComponentiCommissione(SeldelorSessionManager.getInstance().getMyLogin(), dati))
				UtilForUI.standardExclamation(Labels.getLabel("so.msg.commissione.presenti.errore"));
		} else if (ISASUtil.valida(codCommissione)) {
			commissione.inserisciOperatoriUvi(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		}
		// Updated so the next save sees no commission change.
		codCommUviOld = codCommissione;
		dataCambioPiano = null;
		aggiornaDatiEsterni();
		if (btn_cambiaPiano != null)
			btn_cambiaPiano.setVisible(isPianoCongelato.isChecked());
		aggiungiBottoni();
		if (nuova) {
			// The scale panel is rebuilt because the sheet now has its keys and saved opening
			// date.
			tabpanel_scale.getChildren().clear();
			gestionePannelloScale();
		}
	}

	/** le liste dei pannelli creati da settaController si caricano dopo che i pannelli si sono inizializzati */
	@Override
	protected void doCaricaGriglia() {
		// echoEvent sends the event back through the client. The load runs in a later request,
		// after the panels created in this one have initialized.
		Events.echoEvent("onCaricaGriglia", self, null);
	}

	public void onCaricaGriglia() throws Exception {
		super.doCaricaGriglia();
	}

	@Override
	public void doCaricaOpCoinvolti() {
		Events.echoEvent("onCaricaOpCoinvolti", self, null);
	}

	public void onCaricaOpCoinvolti() throws Exception {
		super.doCaricaOpCoinvolti();
	}

	/** le prestazioni salvate delle cure prestazionali, con quantita', frequenza e pianificazione */
	@Override
	public void caricaPrestazioniCP(boolean caricaPrestazioni) throws Exception {
		// Set once, so the rows get the planning button that sends onOpenPianificazione.
		if (!(listaPrestazioniCP.getItemRenderer() instanceof PAIGridItemRenderer))
			listaPrestazioniCP.setItemRenderer(new PAIGridItemRenderer());
		super.caricaPrestazioniCP(caricaPrestazioni);
	}

	/** le preferenze in sola lettura col piano congelato spengono anche il Salva della scheda, che resta salvabile */
	@Override
	public void abilitazioniPianoCongelato() {
		super.abilitazioniPianoCongelato();
		btn_save.setDisabled(isReadOnly());
	}

	@Override
	public void gestioneBottoneCongela(boolean abilita) {
		super.gestioneBottoneCongela(abilita);
		// The care-by-services freeze button follows the visibility of the main one.
		if (btn_congelaCP != null && btn_congela != null)
			btn_congelaCP.setVisible(btn_congela.isVisible());
	}

	/** congela il piano e salva la scheda */
	public void onClick$btn_congela() {
		UtilForUI.standardYesOrNo(Labels.getLabel("segreteria.organizzativa.msg.congela"), new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				if ("onYes".equals(event.getName())) {
					// Checked before the save, so the frozen state is saved. If the save stops for
					// a confirmation, a No restores the check from the record.
					isPianoCongelato.setChecked(true);
					try {
						doSaveForm();
					} catch (Exception e) {
						// A failed save leaves the plan unfrozen on screen.
						isPianoCongelato.setChecked(false);
						doShowException(e);
					}
				}
			}
		});
	}

	public void onClick$btn_congelaCP() {
		onClick$btn_congela();
	}

	/** cambio del piano delle cure prestazionali: il piano torna modificabile */
	public void setCambioPiano() throws Exception {
		isPianoCongelato.setChecked(false);
		doSaveForm();
	}

	/** data del cambio di piano (pannelloData): le prestazioni del nuovo piano partono da questa data */
	public void setDataInput(String data, String methodName) throws Exception {
		// An invalid date shows a warning and leaves the date panel open.
		if (!ManagerDate.validaData(data)) {
			UtilForUI.standardExclamation(Labels.getLabel("segreteria.organizzativa.msg.cambioPiano"));
			return;
		}
		Component pannello = self.getFellowIfAny("pannelloData");
		if (pannello != null)
			pannello.detach();
		// Kept until the save succeeds or a confirmation is refused.
		dataCambioPiano = data;
		// Later needs assessments or accesses need a confirmation, whose Yes unfreezes and saves.
		// Otherwise the plan is changed at once.
		if (esisteValutazioneBisogniDopo(data))
			conferma(Labels.getLabel(CTS_MESSAGGIO_CAMBIA_PIANO), () -> isPianoCongelato.setChecked(false));
		else if (esisteAccessoDopo(data))
			conferma(Labels.getLabel(CTS_MESSAGGIO_CAMBIA_PIANO_ACCESSI_DOPO), () -> isPianoCongelato.setChecked(false));
		else
			setCambioPiano();
	}

	/** l'assistito ha accessi successivi alla data (aaaa-mm-gg) */
	private boolean esisteAccessoDopo(String data) throws Exception {
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getValue());
		dati.put("data", data);
		return ((RMSkSOEJB) myEJB).esisteAccessoDopo(SeldelorSessionManager.getInstance().getMyLogin(), dati) != null;
	}

	/** la revisione da 1 a 4 fissa la data a 3, 6, 9 o 12 mesi dall'inizio del piano; nessuna revisione la toglie */
	@Override
	public void onChangeDataRevisione() {
		String revisione = cbx_pr_revisione.getSelectedValue();
		// An empty choice or "5" leaves the date as it is.
		if (!ISASUtil.valida(revisione) || revisione.equals("5"))
			return;
		// The base is the plan start, or pr_data_puac when the start is not valid.
		String dataBase = ManagerDate.validaData(data_inizio) ? data_inizio.getValueForIsas() : pr_data_puac.getValueForIsas();
		pr_data_revisione.setText(calcolaDataRevisione(ISASUtil.getValoreIntero(revisione), dataBase));
	}

	/**
	 * Stampa SO e PAI: il PAI della scheda (FoStampaPaiEJB.stampaPai, SINS_FOPAI, sul modello stampa_pai.fo) con
	 * le chiavi della scheda, il tipo di cura e i dati del pannello delle scale, come la stampa della scheda;
	 * un solo formato, lanciata per indirizzo come la stampa della PHT2 (il servlet stampa con l'utente della sessione)
	 */
	@Override
	public void doStampa() {
		try {
			Hashtable<String, Object> parametri = new Hashtable<String, Object>();
			parametri.put("n_cartella", n_cartella.getText());
			parametri.put("id_skso", id_skso.getText());
			parametri.put("tipocura", tipocura.getSelectedValue());
			// The first child of tabpanel_scale must carry MY_CONTROLLER. Otherwise the exception
			// is shown and nothing is printed.
			parametri.putAll(((ScalePanelBaseCtr) tabpanel_scale.getFirstChild().getAttribute("MY_CONTROLLER")).getDatiFromScale());
			String parametriStampa = new DatiStampaRichiesti("stampaPai", "stampa_pai.fo", "SINS_FOPAI", parametri).recuperaParametriStampa();
			// The print parameters are appended to the query string as recuperaParametriStampa
			// returns them.
			ReportLauncher.launchReport(self, "/SINSSNTFoServlet/SINSSNTFoServlet?EJB=SINS_FOPAI&METHOD=stampaPai&REPORT=stampa_pai.fo&TYPE=PDF" + parametriStampa);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/** avvisa una volta se l'assistito non ha patologie inserite */
	@Override
	public void verificaIsPatologieInserite() {
		Object patologie = currentIsasRecord == null ? null : currentIsasRecord.getHashtable().get(RMSkSOEJB.CTS_DIAGNOSI_ASSOCIATE);
		if (!messaggioIsPatologieInserite && !insertMode() && (!(patologie instanceof Vector) || ((Vector<?>) patologie).isEmpty())) {
			// The flag limits the notice to once per form instance. It stays on screen for 3000
			// ms.
			messaggioIsPatologieInserite = true;
			Clients.showNotification(Labels.getLabel("so.msg.patologie.assenti"), "info", btn_patologie, "after_center", 3000);
		}
	}

}
