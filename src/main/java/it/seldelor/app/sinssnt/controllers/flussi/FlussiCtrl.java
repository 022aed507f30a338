/*
 * Controller for the SIAD, FAR and File R flow extractions, where the selected flow number picks
 * the manager, extraction and extracted-list EJB classes, the years method and the zip prefix. A
 * preview or effective run validates the combos, takes a ticket from the flow manager and then
 * calls the extraction EJB on a background thread. That thread reports back only through volatile
 * fields, which a timer reads together with the manager's own processing state. When the run ends,
 * the timer re-enables the buttons and offers the zip. The list shows the stored extractions for
 * the current parameters, which can then be validated or discarded.
 */
package it.seldelor.app.sinssnt.controllers.flussi;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.ejb.DistrettiEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiADRSAMarcheEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiFAREstrattiEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiFARMarcheEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiFileREstrattiEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiFileRMarcheEJB;
import it.seldelor.app.sinssnt.bean.nuovi.FlussiSIADEstrattiEJB;
import it.seldelor.app.sinssnt.bean.nuovi.GestoreFlussiAdrsaMarcheEJB;
import it.seldelor.app.sinssnt.bean.nuovi.GestoreFlussiFarMarcheEJB;
import it.seldelor.app.sinssnt.bean.nuovi.GestoreFlussiFilerMarcheEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.util.SeldelorClass;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Timer;

/**
 * Flussi SIAD, FAR e File R: prende un ticket dal gestore del flusso, avvia anteprima o estrazione
 * effettiva in un thread, controlla col timer inElaborazione e offre lo zip (getFile); elenca le
 * estrazioni effettive del periodo e le convalida o scarta.
 */
public class FlussiCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Flow numbers as read from tipo_flusso; the three factory methods map any other number to the
	 * FAR classes.
	 */
	private static final int SIAD = 0, FILER = 2;
	/**
	 * Indexed by flow number (0 SIAD, 1 FAR, 2 File R), so the radio values must stay within 0..2.
	 */
	private static final String[] ZIP = { "SIAD_Estrazione_", "Far_Estrazione_", "FileR_Estrazione_" };
	/**
	 * Names of the years methods, called by reflection on the extracted-list EJB of the same flow.
	 */
	private static final String[] ANNI = { "getAnniSiad", "getAnniFar", "getAnnifiler" };

	private Radiogroup tipo_flusso;
	private SeldelorCombobox zona, distretto, mese, anno;
	private Button btn_anteprima, btn_effettiva, btn_scarica;
	private Label lbl_stato;
	private Timer timer_stato;
	private Listbox estrazioni;

	private myLogin login;
	/**
	 * Ticket and flow of the last started run, kept so the timer and a download made without a
	 * list row still work after the radio changes.
	 */
	private String ticket;
	private int flussoTicket;
	private boolean effettiva;
	/**
	 * Written by the worker thread and read by the timer handler, hence volatile.
	 */
	private volatile boolean finito;
	private volatile Object risultato;
	private volatile String errore;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		login = SeldelorSessionManager.getInstance().getMyLogin();
		// Two-digit month values, for example m=7 gives "07".
		for (int m = 1; m <= 12; m++)
			SeldelorComboRepository.addComboItem(mese, (m < 10 ? "0" : "") + m, (m < 10 ? "0" : "") + m);
		if (zona.getItemCount() > 0)
			zona.setSelectedIndex(0);
		// Loads years and districts for the flow selected at startup.
		onCheck$tipo_flusso();
	}

	private int flusso() {
		return Integer.parseInt(tipo_flusso.getSelectedItem().getValue().toString());
	}

	private static Object gestore(int f) {
		return f == SIAD ? new GestoreFlussiAdrsaMarcheEJB() : f == FILER ? new GestoreFlussiFilerMarcheEJB() : new GestoreFlussiFarMarcheEJB();
	}

	private static Object estrazione(int f) {
		return f == SIAD ? new FlussiADRSAMarcheEJB() : f == FILER ? new FlussiFileRMarcheEJB() : new FlussiFARMarcheEJB();
	}

	private static Object estratti(int f) {
		return f == SIAD ? new FlussiSIADEstrattiEJB() : f == FILER ? new FlussiFileREstrattiEJB() : new FlussiFAREstrattiEJB();
	}

	@SuppressWarnings("unchecked")
	public void onCheck$tipo_flusso() {
		try {
			int f = flusso();
			// For example, FAR (f=1) invokes getAnniFar and fills the year combo from the returned
			// map.
			SeldelorComboRepository.populateCombobox(anno, (Map<String, String>) SeldelorClass.invoke(estratti(f), ANNI[f], login), false);
			anno.setSelectedIndex(0);
			// File R is yearly, so the month is disabled here and skipped by parametri.
			mese.setDisabled(f == FILER);
			onSelect$zona();
			// Rows from the previous flow would have the wrong flow for a download.
			estrazioni.getItems().clear();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onSelect$zona() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("cod_zona", zona.getSelectedValue() == null ? "" : zona.getSelectedValue());
		h.put("dst_voc", "NO");
		// The cache key includes the zone, so an empty zone gives "combo_distrNO".
		SeldelorComboRepository.comboPreLoad("combo_distr" + h.get("cod_zona") + "NO", new DistrettiEJB(), "queryCombo", h, distretto, null, "cod_distr", "des_distr", false);
		// TUTTO: tutti i distretti della zona, solo per SIAD e FAR
		if (flusso() != FILER) {
			Comboitem tutti = new Comboitem(Labels.getLabel("flussi.distretto.tutti"));
			tutti.setValue("TUTTO");
			// Prepended so that setSelectedIndex(0) below selects TUTTO by default.
			distretto.insertBefore(tutti, distretto.getFirstChild());
		}
		if (distretto.getItemCount() > 0)
			distretto.setSelectedIndex(0);
	}

	/** I parametri letti dagli EJB del flusso; un campo obbligatorio vuoto e' segnalato sul campo. */
	private Hashtable<String, String> parametri() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (SeldelorCombobox c : new SeldelorCombobox[] { zona, distretto, mese, anno }) {
			if (c == mese && flusso() == FILER)
				continue;
			// Throwing WrongValueException marks the empty combo itself and stops the whole
			// action.
			if (c.getSelectedValue() == null || c.getSelectedValue().trim().equals(""))
				throw new WrongValueException(c, Labels.getLabel("flussi.obbligatorio"));
		}
		h.put("zona", zona.getSelectedValue());
		h.put("distr", distretto.getSelectedValue());
		h.put("anno", anno.getSelectedValue());
		if (flusso() != FILER)
			h.put("mese", mese.getSelectedValue());
		String op = getProfile().getStringFromProfile("codice_operatore");
		// If the profile has no operator code, the login user is used instead.
		h.put("cod_operatore", op != null && !op.trim().equals("") ? op : login.getUser());
		return h;
	}

	public void onClick$btn_anteprima() throws Exception {
		avvia(false);
	}

	public void onClick$btn_effettiva() throws Exception {
		avvia(true);
	}

	private void avvia(boolean eff) throws Exception {
		final Hashtable<String, String> h = parametri();
		final int f = flusso();
		// TUTTO vale tutti i distretti in anteprima; nell'effettiva l'EJB lo legge cosi' solo con SIAD_X_AREA / FAR_X_AREA = SI
		String xArea = f == SIAD ? ManagerProfileBase.ESTRAZIONE_FLUSSI_SIAD_X_AREA : ManagerProfileBase.ESTRAZIONE_FLUSSI_FAR_X_AREA;
		// An effective run over all districts needs the matching area flag set to "SI" in the
		// profile.
		if (eff && "TUTTO".equals(h.get("distr")) && !"SI".equals(getProfile().getStringFromProfile(xArea)))
			throw new WrongValueException(btn_effettiva, Labels.getLabel("flussi.distretto.tutti_effettiva", new Object[] { xArea }));
		try {
			if (eff) {
				String inConvalida = (String) SeldelorClass.invoke(estratti(f), "existsEstrazioneInConvalida", login, h);
				// A non-empty return means another extraction still awaits validation, so nothing
				// is started.
				if (inConvalida != null && !inConvalida.equals("")) {
					Messagebox.show(Labels.getLabel("flussi.msg.in_convalida", new Object[] { inConvalida }), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);
					return;
				}
				h.put("effettiva", "S");
			}
			ticket = (String) SeldelorClass.invoke(gestore(f), "getNextTicket", login);
			// A missing ticket aborts before any state is reset or a thread is started.
			if (ticket == null)
				throw new Exception(Labels.getLabel("flussi.msg.ticket"));
			h.put("ticket", ticket);
			// Reset before the thread starts, so the timer never reads the previous run's outcome.
			flussoTicket = f;
			effettiva = eff;
			finito = false;
			risultato = null;
			errore = null;
			final Object ejb = estrazione(f);
			final String metodo = eff ? "estrazioneFlussiEffettiva" : "anteprimaEstrazione";
			new Thread(new Runnable() {
				public void run() {
					try {
						risultato = SeldelorClass.invoke(ejb, metodo, login, h);
					} catch (Exception e) {
						logger.error(metodo + " ticket " + h.get("ticket"), e);
						errore = e.getMessage();
					} finally {
						// Set in finally so that the timer also sees a thread that failed.
						finito = true;
					}
				}
			}, "flussi-" + ticket).start();
			// These stay disabled until the timer handler decides the run is over.
			btn_anteprima.setDisabled(true);
			btn_effettiva.setDisabled(true);
			btn_scarica.setDisabled(true);
			lbl_stato.setValue(Labels.getLabel("flussi.stato.elaborazione", new Object[] { ticket }));
			timer_stato.start();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onTimer$timer_stato() {
		try {
			Object gestore = gestore(flussoTicket);
			boolean inElaborazione = (Boolean) SeldelorClass.invoke(gestore, "inElaborazione", login, ticket);
			// il thread e' finito senza registrare il ticket: l'errore e' quello dell'estrazione
			if (inElaborazione && !(finito && errore != null))
				return;
			// The manager is done but the thread has not yet stored its result, so wait one more
			// tick.
			if (!inElaborazione && !finito)
				return;
			timer_stato.stop();
			btn_anteprima.setDisabled(false);
			btn_effettiva.setDisabled(false);
			// Download is offered only when the manager marks the elaboration as definitive; any
			// other outcome shows the error text, which is empty if the thread set none.
			if (!inElaborazione && (Boolean) SeldelorClass.invoke(gestore, "getElaborazioneDefinitiva", login, ticket)) {
				btn_scarica.setDisabled(false);
				// An effective run whose EJB returned Boolean.FALSE is labelled as not valid, even
				// though its zip can still be downloaded.
				lbl_stato.setValue(Labels.getLabel(effettiva && Boolean.FALSE.equals(risultato) ? "flussi.stato.non_valida" : "flussi.stato.pronta", new Object[] { ticket }));
				if (effettiva)
					onClick$btn_elenco();
			} else {
				lbl_stato.setValue(Labels.getLabel("flussi.stato.errore", new Object[] { ticket, errore == null ? "" : errore }));
			}
		} catch (Exception e) {
			// Stops the timer, otherwise a failing call would repeat at every tick.
			timer_stato.stop();
			doShowException(e);
		}
	}

	public void onSelect$estrazioni() {
		btn_scarica.setDisabled(estrazioni.getSelectedItem() == null || estrazioni.getSelectedItem().getValue() == null);
	}

	/** Lo zip dell'estrazione scelta nell'elenco, altrimenti quello dell'ultima elaborazione. */
	public void onClick$btn_scarica() {
		try {
			boolean daElenco = estrazioni.getSelectedItem() != null && estrazioni.getSelectedItem().getValue() != null;
			// List rows belong to the flow selected now, while the last run's ticket belongs to
			// flussoTicket.
			int f = daElenco ? flusso() : flussoTicket;
			String t = daElenco ? estrazioni.getSelectedItem().getValue().toString() : ticket;
			byte[] zip = (byte[]) SeldelorClass.invoke(gestore(f), "getFile", login, t);
			if (zip == null)
				throw new Exception(Labels.getLabel("flussi.msg.zip_assente", new Object[] { t }));
			// For example, SIAD with ticket "123" saves "SIAD_Estrazione_123.zip".
			Filedownload.save(zip, "application/zip", ZIP[f] + t + ".zip");
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void onClick$btn_elenco() {
		try {
			estrazioni.getItems().clear();
			// The last run's ticket can still be downloaded while no row is selected.
			btn_scarica.setDisabled(ticket == null);
			Vector<ISASRecord> v = (Vector<ISASRecord>) SeldelorClass.invoke(estratti(flusso()), "query", login, parametri());
			if (v == null) {
				lbl_stato.setValue(Labels.getLabel("flussi.msg.nessuna"));
				return;
			}
			for (ISASRecord r : v) {
				Listitem li = new Listitem();
				// The row value is the ticket that onClick$btn_scarica reads.
				li.setValue(r.get("ticket_elab"));
				Object convalida = r.get("convalida");
				// Columns in display order, with the period shown as "mm/yyyy" or as the year
				// alone when the month is null.
				for (Object o : new Object[] { r.get("progr"), (r.get("mese") == null ? "" : r.get("mese") + "/") + r.get("anno"), r.get("data_estrazione"),
						r.get("distretto_desc"), r.get("filename"),
						Labels.getLabel(convalida == null ? "flussi.convalida.attesa" : "1".equals(convalida.toString()) ? "flussi.convalida.si" : "flussi.convalida.no"),
						r.get("desc_operatore") })
					li.appendChild(new Listcell(o == null ? "" : o.toString()));
				estrazioni.appendChild(li);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_convalida() {
		esito("convalidaEstrazione", "flussi.msg.convalidata");
	}

	public void onClick$btn_scarta() {
		esito("scartaEstrazione", "flussi.msg.scartata");
	}

	private void esito(String metodo, String messaggio) {
		try {
			// The EJB acts on the extraction matched by the current combo parameters, not on the
			// selected row.
			SeldelorClass.invoke(estratti(flusso()), metodo, login, parametri());
			lbl_stato.setValue(Labels.getLabel(messaggio));
			onClick$btn_elenco();
		} catch (WrongValueException e) {
			// Rethrown so that ZK shows the message on the empty field instead of in a dialog.
			throw e;
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
