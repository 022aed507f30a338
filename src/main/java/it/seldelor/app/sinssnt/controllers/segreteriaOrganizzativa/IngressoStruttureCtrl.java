/*
 * Drives the form that records whether a case is admitted into a residential facility for a given
 * request. The calling page passes n_cartella, id_domanda, id_richiesta and a state flag, which
 * are copied into form fields and into hParameters, from which the inherited CRUD grid takes its
 * load parameters. Clicks on the contact-outcome and admission-outcome radios cascade through
 * allineaIngressoRifiuto and allineaEsitoAmmissione, which enable, clear or require the date, room
 * and bed fields and work out the presumed discharge date in a nested discharge panel. Before a
 * save, doValidateForm asks the EJB about entries already accepted and stays in progress, and
 * checks bed availability; a Yes in the confirm dialog re-runs validation and saves. As soon as
 * any grid row has both outcomes equal to "A", the form and its grid buttons become read-only.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.ejb.IngressoStruttureSOEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.app.rsa.controllers.graduatoriaRsa.GraduatoriaRsaCtrl;
import it.seldelor.app.rsa.controllers.ricovero.RsaDatiDimissioneFormCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * Controller della pagina dell'inserimento della persona in Istituto
 */
public class IngressoStruttureCtrl extends SeldelorGridCRUDCtrl
{
	private static final long serialVersionUID = 1L;

	/**
	 * Permission key handed to initSeldelorGridCRUDCtrl together with myEJB.
	 */
	private String myKeyPermission = ChiaviIsasBase.INGRESSO_RSA;

	/**
	 * Acts as the back end of the inherited CRUD grid and also answers the accepted-entry,
	 * accepted-count and ongoing-stay queries used during validation.
	 */
	private IngressoStruttureSOEJB myEJB = new IngressoStruttureSOEJB();

	public static final String	myPathFormZul	= "~./ui/sinssnt/segreteriaOrganizzativa/ingresso_struttura.zul";

	/**
	 * These visible boxes hold the ids read from the call arguments; id_domanda is written into
	 * both idSkSo and idDomanda, so the two always carry the same value.
	 */
	private SeldelorIntbox nCartella;
	private SeldelorIntbox idSkSo;
	private SeldelorIntbox idDomanda;
	private SeldelorTextbox idRichiesta;
	/**
	 * The key_ boxes are filled from hParameters by settaDati and by doPublicLoadGrid, and mirror
	 * the same identifiers as the boxes above.
	 */
	private SeldelorIntbox key_nCartella;
	private SeldelorIntbox key_idSkSo;
	private SeldelorIntbox key_idDomanda;
	private SeldelorTextbox key_idRichiesta;
	// inizialmente NON sono solo in consultazione
	private boolean soloConsultazione = false;

	// questo valore mi permette di capire se sto entrando
	// in consultazione dalla segreteria clinica
	// sola consultazione
	private boolean ingressoConsultazione = false;
	
	/**
	 * Prefix put in front of every log point name built in this class.
	 */
	private String ver = "42-"; 

	/**
	 * Alias of the inherited clb list, assigned in doInitGridForm once the base grid has been
	 * initialised.
	 */
	private SeldelorListbox griglia_ist;
	/**
	 * Contact outcome: "A" enables the admission controls, "R" switches the labels to the refusal
	 * captions, and "P" is preset on a new row and makes validation refuse the save.
	 */
	private SeldelorRadiogroup esitoIngresso;
	private SeldelorRadiogroup esitoAmmissione;
	/**
	 * Outcome date, set to today whenever it holds no valid date, and always required.
	 */
	private SeldelorDatebox dataesito;
	// datebox /intbox  libere dell'inglobata 
	private SeldelorIntbox gg_presenza;
	/**
	 * Discharge date inside the RsaDatiDimissione panel; recuperaOggetti resolves it lazily and it
	 * can stay null if that lookup fails.
	 */
	private SeldelorDatebox ric_datdim;
	private SeldelorCombobox cbxRic_motdim;
	
	/**
	 * Admission date; editable only when the admission outcome is "A", and each change of it
	 * recomputes the discharge date.
	 */
	private SeldelorDatebox data_ammissione;
	private SeldelorDatebox data_ingresso;

	private SeldelorTextbox stanza;
	private SeldelorIntbox posto_letto;

	/**
	 * Captions whose text switches between the ingress and refusal wording according to the
	 * contact outcome.
	 */
	private Label lbx_dataIngRif;
	private Label lbx_noteIngRif;

	private SeldelorCombobox cbxTipoist;
	private SeldelorCombobox cbxModulo;
	/**
	 * Institute search component; its MY_CONTROLLER attribute holds the SeldelorSearchCtrl that
	 * receives the linked combos.
	 */
	private AbstractComponent istitutoSearch;

	/**
	 * The same "A" code is compared against both the contact outcome and the admission outcome.
	 */
	public static final String CTS_ESITO_AMMISIONE = "A";
	public static final String CTS_ESITO_RIFIUTO = "N";

	/**
	 * Institute code and description are emptied whenever the module combo changes.
	 */
	private SeldelorTextbox cod_istituto;
	private SeldelorCombobox cod_istituto_desc;

	// 0 NON confermato di in caso non siano presenti altri ingressi
	// 1 confermato di voler accettare -> possiamo salvare ACCETTATO se presente un altro ricovero in corso
	private int messaggioInfoRicovero = 0;

	// costante di comodo per sapere se ho risposto dicendo di si di accettare
	// nonostante la presenza di un altro ricovero
	private static final int RISPOSTACHIUSURACONTATTO = 1;
	// costante di comodo per sapere se ho risposto dicendo di NON accettare
	// nonostante la presenza di un altro ricovero
	private static final int RISPOSTACHIUSURACONTATTO_NO = 0;
	/**
	 * Nested discharge panel; its MY_CONTROLLER attribute holds the RsaDatiDimissioneFormCtrl
	 * whose read-only state executeOpen sets.
	 */
	private Window RsaDatiDimissione;

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		// The parent composition runs first so that the fellow components exist before they are
		// looked up below.
		super.doAfterCompose(comp);
		recuperaOggetti();
		// Applies the enable/disable cascade and then the consultation flags, which must already
		// have been read from the call arguments.
		abilitaMaschera();
	}

	/** 
	 * Caricamento dei dati iniziali  
	 */
	protected void doInitGridForm()
	{
		String punto = ver + "doInitGridForm" ;
		try
		{
			// Registers the EJB and the permission with the base grid; clb is read only after
			// this.
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);
			// la lista delle prenotazioni e' la lista clb della griglia CRUD
			griglia_ist = clb;
			doPopulateCombobox();

			// Passes the type and module combos, plus a dsb_modulo flag set to true, to the
			// institute search as linked objects, so its lookups can read them.
			SeldelorSearchCtrl istituti = (SeldelorSearchCtrl) istitutoSearch.getAttribute("MY_CONTROLLER");
			istituti.putLinkedSearchObjects("tipo_istituto", cbxTipoist);
			istituti.putLinkedSearchObjects("org_mod", cbxModulo);
			istituti.putLinkedSearchObjects("dsb_modulo", new Boolean(true));

			// A change of type clears the module selection before the module list is rebuilt for
			// the new type.
			cbxTipoist.addEventListener(Events.ON_CHANGE, new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					cbxModulo.setSelectedIndex(-1);
					caricaDatiModulo();
				}
			});
			// Each field is looked up only while it is still null, so calling this again only
			// retries the discharge fields that were not found earlier.
			recuperaOggetti();	
			cbxModulo.addEventListener(Events.ON_CHANGE, new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					azzeraIstituto(event);
				}
			});

			
			// The arguments can arrive wrapped one extra level, as argomenti inside argomenti; the
			// inner map is unwrapped so the keys below are read from it.
			HashMap<String, Object> dati = new HashMap();
			if (arg.get("argomenti") != null)
			{
				dati = (HashMap) arg.get("argomenti");
				if (dati != null && dati.containsKey("argomenti"))
				{
					dati = (HashMap) dati.get("argomenti");
				}
			}
			/*
			 * IL CALLING PAGE mi manda i seguenti dati
			 * 
			 * n_cartella
			 * id_domanda
			 * id_richiesta
			 */
			String cartella = ISASUtil.getValoreStringa(dati, "n_cartella");
			logger.debug(punto + " imposto la cartella>" + cartella);
			nCartella.setText(cartella);
			// hParameters is what getOtherParametersString and settaDati later read back, so each
			// id is stored there as well as in the boxes.
			hParameters.put("n_cartella", cartella+"");
			//
			String idDom = ISASUtil.getValoreStringa(dati, "id_domanda");
			logger.debug(punto + " imposto il objIdDomanda>" + idDomanda);
			idSkSo.setText(idDom);
			idDomanda.setText(idDom);
			key_idSkSo.setText(idDom);
			key_idDomanda.setText(idDom);
			// The same id_domanda value is stored under both id_domanda and id_skso.
			hParameters.put("id_domanda", idDom + "");
			hParameters.put("id_skso", idDom + "");
			//
			String richiesta = ISASUtil.getValoreStringa(dati, "id_richiesta");
			logger.debug(punto + " imposto il ricovero objIdRichiesta>" + richiesta);
			idRichiesta.setText(richiesta);
			hParameters.put("id_richiesta", richiesta);
			//
			String flagStato = ISASUtil.getValoreStringa(dati, "flag_stato");
			logger.debug(punto + " recupero il flagStato>" + flagStato + "<");
			hParameters.put("flag_stato", flagStato);	
			//
			String flagStatoDesc = ISASUtil.getValoreStringa(dati, "flag_stato_desc");
			logger.debug(punto + " recupero il flagStato>" + flagStato + "<");
			hParameters.put("flag_stato", flagStato);
			hParameters.put("flag_stato_desc", flagStatoDesc);
			//
			ingressoConsultazione = ISASUtil.getvaloreBoolean(dati, "ing_pref_cons");
			//
			soloConsultazione = ISASUtil.valida(flagStato) && !flagStato.equals("PR") && !flagStato.equals("GR");				
		
			logger.trace(punto + " soloConsultazione>>" + soloConsultazione +"< flagStato>>" + flagStato +"< ");
			
			// Clicks on either radio group re-run the field alignment, and a new admission date
			// recomputes the presumed discharge date.
			esitoIngresso.addEventListener(Events.ON_CLICK, new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					allineaIngressoRifiuto(event);
				}
			});
			esitoAmmissione.addEventListener(Events.ON_CLICK, new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					allineaEsitoAmmissione(event);
				}
			});
			data_ammissione.addEventListener(Events.ON_CHANGE, new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					aggiornaDataDimissione(true);
				}
			});

			// The grid is loaded only with a non-empty cartella and positive skso and request ids;
			// for example, an id_richiesta of "0" skips the load.
			if (ISASUtil.valida(nCartella.getText()) && ISASUtil.getValoreIntero(idSkSo.getText()) > 0 && ISASUtil.getValoreIntero(idRichiesta.getValue()) > 0)
			{
				doLoadGrid();
			}
			else
			{
				logger.trace(punto + " Non carico le griglia ");
			}
			// Locks the form as soon as any loaded row is already accepted.
			setReadOnly(isPrenotazioneAccettata());
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}

	/**
	 * Each lookup sits in its own try, so a missing panel or field only logs an error and leaves
	 * that one field null without stopping the other lookups.
	 */
	private void recuperaOggetti()
	{
		String punto = ver + "recuperaOggetti ";
		try
		{
 			// A null from getFellowIfAny makes the chained getFellow call throw, and the catch
 			// below handles that case.
 			if (ric_datdim==null){
			ric_datdim = (SeldelorDatebox)                                        
					                                      ((Window) self.getFellowIfAny ("RsaDatiDimissione"))  
					                                           .getFellow        ("ric_datdim"); }
		}
		catch (Exception e)
		{
			logger.error(punto + "Errore nel recuperare i dati: ric_datdim ", e);
		}
		try
		{
			if (cbxRic_motdim==null){
				cbxRic_motdim = (SeldelorCombobox)                                     ((Window) self.getFellowIfAny ("RsaDatiDimissione")).getFellow        ("cbxRic_motdim");
				}
		}
		catch (Exception e)
		{
			logger.error(punto + "Errore nel recuperare i dati: cbxRic_motdim ", e);
		}
		try
		{
			if (gg_presenza==null){
				gg_presenza = (SeldelorIntbox)                                     ((Window) self.getFellowIfAny ("RsaDatiDimissione")).getFellow        ("gg_presenza");
				}
		}
		catch (Exception e)
		{
			logger.error(punto + "Errore nel recuperare i dati: cbxRic_motdim ", e);
		}

		logger.trace(punto + " carico dati ");
	}

	/**
	 * Triggered by a module change, so an institute chosen for the old module does not stay
	 * selected.
	 */
	protected void azzeraIstituto(Event event)
	{
		cod_istituto.setValue("");
		cod_istituto_desc.setSelectedValue("");
	}

	/**
	 * Defaults the type to its first entry when none is chosen, rebuilds the module list, and
	 * reselects the previous module if one was set; called from the type listener, the module has
	 * just been cleared, so nothing is restored.
	 */
	protected void caricaDatiModulo()
	{
		String punto = ver + "caricaDati ";

		if (! ISASUtil.valida(cbxTipoist.getSelectedValue()))
		{
			cbxTipoist.setSelectedIndex(0);
		}

		String codModuloVal = cbxModulo.getSelectedValue();
		LoadComboBox.gestisciModulo(cbxTipoist, cbxModulo, false);
		if (ISASUtil.valida(codModuloVal))
		{
			cbxModulo.setSelectedValue(codModuloVal);
		}
		logger.trace(punto + " valModulo>" + codModuloVal + "<");

	}

	/**
	 * Caricamento della combobox tipoIstituto e modulo
	 */
	private void doPopulateCombobox() throws Exception
	{
		// Fills the institute types first, because the module list is built from the selected
		// type.
		LoadComboBox.caricaComboBoxTipoIstituto(cbxTipoist, false);
		LoadComboBox.gestisciModulo(cbxTipoist, cbxModulo, false);
	}

	/**
	 * Aligns the form with the contact outcome: the admission controls are disabled first and
	 * enabled again only for "A", and the outcome date is locked when editing an existing row with
	 * outcome "A".
	 */
	protected void allineaIngressoRifiuto(Event event)
	{
		String punto = ver + "allineaIngressoRifiuto ";
		logger.trace(punto + " inizio con dati ");

		String esitoIngressoSel = esitoIngresso.getSelectedValue();

		String dtIngRif = "";
		String lbxNoteIngRif = "";

		boolean disabilitare = false;

		esitoAmmissione.setDisabled(true);
		data_ammissione.setDisabled(true);

		// With no selection the captions are left untouched; a value other than "A" or "R", such
		// as "P", sets them to empty strings.
		if (ISASUtil.valida(esitoIngressoSel))
		{

			if (esitoIngressoSel.equals(CTS_ESITO_AMMISIONE))
			{
				disabilitare = isInUpdate();
				dtIngRif = Labels.getLabel("ingresso.istituto.data.ingresso");
				lbxNoteIngRif = Labels.getLabel("ingresso.istituto.note.ingresso");
				esitoAmmissione.setDisabled(false);
				data_ammissione.setDisabled(false);

			}
			else if (esitoIngressoSel.equals("R"))
			{
				dtIngRif = Labels.getLabel("ingresso.istituto.data.rifiuto");
				lbxNoteIngRif = Labels.getLabel("ingresso.istituto.note.rifiuto");
			}

			lbx_dataIngRif.setValue(dtIngRif);
			lbx_noteIngRif.setValue(lbxNoteIngRif);
		}

		// azzero l'esito ammissione qualora cambi
		Events.sendEvent("onChange", esitoAmmissione, null);

		//
		if (!ManagerDate.validaData(dataesito))
			dataesito.setValue(procdate.getDate());
		dataesito.setDisabled(disabilitare);
		dataesito.setRequired(true);
		//
		allineaEsitoAmmissione(event);
		
		logger.trace(punto + " Imposto l'esito E DATA se sono in aggiornamento a DISABILITATO >>>" + disabilitare);

	}

	/**
	 * Fills the discharge date from the admission date and the presumed days read from the sibling
	 * SOPreferenzeStruttura panel; with inserire false it only clears the field.
	 */
	private void aggiornaDataDimissione(boolean inserire)
	{
		String punto = ver + "aggiornaDataDimissione ";
		try
		{		
			if (inserire)
			{
				// Reads num_gg_presunti from the sibling SOPreferenzeStruttura panel; if that
				// panel or field is missing, the call throws and the catch at the end logs it.
				SeldelorIntbox numGgPresunti = (SeldelorIntbox) self.getParent().getFellowIfAny("SOPreferenzeStruttura").getFellowIfAny("num_gg_presunti");
				//
			if (ManagerDate.validaData(data_ammissione) && numGgPresunti.getValue() != null && numGgPresunti.getValue() >= 0)	
				{
					java.util.Date dtFineRicovero = ManagerDate.aggiungiNumeroGiorni(data_ammissione.getValueForIsas(), numGgPresunti.getValue());
					if (dtFineRicovero != null)
					{
						ric_datdim.setValue(dtFineRicovero);
					}
					else
					{
						logger.debug(punto + " Non è stata recuperata una data valida ");
						ric_datdim.setText("");
					}
				}
				else if (numGgPresunti.getValue()==null)
				{ // caso in cui non ho valorizzato ggpresunti
					SeldelorDatebox tipo_ricovero_al = (SeldelorDatebox) self.getParent().getFellowIfAny("SOPreferenzeStruttura").getFellowIfAny("tipo_ricovero_al");
					logger.trace(punto + " Non ho numero giorni validi  metto la data fine presunta ");	 
					ric_datdim.setText(tipo_ricovero_al.getText());
				}
				else
				{ // caso in cui non ho valorizzato
					logger.debug(punto + " Data valida>" + ManagerDate.validaData(data_ammissione) + "\n numGgPresunti valido >" + (numGgPresunti.getValue() != null));
					ric_datdim.setText("");
				}
							
			}
			else
			{
				logger.trace(punto + " sbianco ");
				ric_datdim.setText("");
			}
		}
		catch (Exception e)
		{
			logger.error(punto + " Errore nel recuperare la data", e);
		}

	}

	/**
	 * Enables the admission date, room and bed only when the admission outcome is "A"; in every
	 * other case it empties them, setting the bed to 0, and disables them.
	 */
	protected void allineaEsitoAmmissione(Event event)
	{
		String punto = ver + "allineaEsitoAmmissione ";

		logger.trace(punto + " inizio con dati ");

		String esitoIngressoSel = esitoAmmissione.getSelectedValue();
		boolean disabilitare = true;
		
		// The outcome as stored in the current record, as opposed to the one selected on screen.
		String esitoAmm = ISASUtil.getValoreStringa(currentIsasRecord, "esito_ammissione");

		if (ISASUtil.valida(esitoIngressoSel) && esitoIngressoSel.equals(CTS_ESITO_AMMISIONE))
		{
			// imposto a NON disabilitato
			disabilitare = false;
			
			//se sono in aggiornamento non DEVO POTER MODIFICARE PIù
			logger.trace(punto + " Se sono in aggiornamento non DEVO POTER MODIFICARE PIù");			
			// While editing a row whose stored admission outcome is already "A", the admission
			// radio is locked so it cannot be withdrawn.
			esitoAmmissione.setDisabled(isInUpdate() && ISASUtil.valida( esitoAmm) && esitoAmm.equals("A"));
		}

		if (disabilitare)
		{
			logger.trace(punto + " sbianco i campi ");
			data_ammissione.setValue(null);
			posto_letto.setValue(0);
			stanza.setValue("");
		}		
		
		//
		// se sono abilitato devo dare possibilità di abilitare la data fine presunta
		// con + num_gg_presunti
		aggiornaDataDimissione(!disabilitare);
		//
		data_ammissione.setDisabled(disabilitare);
		data_ammissione.setRequired(!disabilitare);
		posto_letto.setDisabled(disabilitare);
		stanza.setDisabled(disabilitare);
		//
		settaCampiObbligatori(disabilitare);
	}

	/**
	 * Scans every row of the grid model and returns true if at least one row is accepted; it
	 * passes false so the check shows no dialog.
	 */
	private boolean isPrenotazioneAccettata()
	{
		String punto = ver + "isPrenotazioneAccettata ";
		boolean isEsistePrenotazioneAccettata = false;
		if(clb != null && clb.getModel() != null)
		{
			for (int j = 0; j < clb.getModel().getSize(); j++)
			{
				ISASRecord dbr = (ISASRecord) clb.getModel().getElementAt(j);
				if (dbr != null)
				{
					if (isPrenotazioneAccettata( dbr.getHashtable(), false ) && ! isEsistePrenotazioneAccettata  )
					{
						isEsistePrenotazioneAccettata = true;
					}
				}
			}
		}
		logger.trace(punto + "isEsistePrenotazioneAccettata >"+isEsistePrenotazioneAccettata +"<");
		return isEsistePrenotazioneAccettata;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void executeDelete() throws Exception
	{
		// In insert mode the first selected row shows a warning and the method returns without
		// deleting anything; otherwise the inherited delete is called once for each selected row
		// that is not accepted, and an accepted row gets a warning instead.
		Iterator<Listitem> iterator = clb.getSelectedItems().iterator();
		while (iterator.hasNext())
		{
			Listitem item = iterator.next();
			// The row's data is taken from its ht_from_grid attribute.
			Hashtable<String, ?> htFromGrid = (Hashtable<String, ?>) item.getAttribute("ht_from_grid");
			if(isInInsert())
			{
				String messaggio = Labels.getLabel("preferenze.istituto.msg.no.delete.preferenza.espressa");
				Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-question");
				return; 
			}
			if( ! isPrenotazioneAccettata(htFromGrid, true))
			{
				super.executeDelete();
			}
		}
	}

	/**
	 * A row counts as accepted only when esito_contatto and esito_ammissione are both "A"; for
	 * example, contact "A" with admission "N" gives false, so the row can be deleted.
	 */
	private boolean isPrenotazioneAccettata( Hashtable<String, ?> htFromGrid, boolean mostraMessaggio)
	{
		String esitoContatto = ISASUtil.getValoreStringa(htFromGrid, "esito_contatto");
		String esitoAmmissione = ISASUtil.getValoreStringa(htFromGrid, "esito_ammissione");
		boolean prenotazioneAccettazione = false;
		String punto = ver + "isPrenotazioneRifiuto ";
		try
		{
			prenotazioneAccettazione = ISASUtil.valida(esitoContatto) && esitoContatto.equals("A") && ISASUtil.valida(esitoAmmissione) && esitoAmmissione.equals("A");
			// The warning appears only when the caller asks for it, as executeDelete does.
			if (mostraMessaggio)
			{
				if (prenotazioneAccettazione)
				{
					String []sost= new String[]{ Labels.getLabel("ingresso.istituto.stato.accettato")};
					String msg = Labels.getLabel("ingresso.istituto.msg.accettate", sost);
					logger.trace(punto + "Non è possibile rimuovere la prenotazione>" + msg);
					Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				}
				else
				{
					logger.trace(punto + " procedo alla rimozione del record ");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		logger.trace(punto + " è una prenotazioneAccettazioneRifiuto >" + prenotazioneAccettazione);
		return prenotazioneAccettazione;
	}

	/**
	 * Caricamento dei dati presenti nella griglia 
	 */
	@Override
	protected void executeOpen() throws Exception
	{
		// The parent loads currentIsasRecord, and only after that are its values bound into the
		// discharge panel.
		super.executeOpen();		
		// inserisco i dati presenti a db in finestra
		UtilForBinding.bindDataToComponent(logger, currentIsasRecord, RsaDatiDimissione );
		// la dimissione si inserisce nel pannello solo per un ricovero ancora in corso
		((RsaDatiDimissioneFormCtrl) RsaDatiDimissione.getAttribute("MY_CONTROLLER")).readOnly(ISASUtil.getValoreIntero(currentIsasRecord, "ric_n_ricovero") <= 0);
	}

	/*
	 * Mi servono tutte le componenti riquadro IngressoStruttura
	 */
	@SuppressWarnings("unused")
	protected void executeUpdate() throws Exception
	{
		// Insert saves the form values plus the ids; update starts from the stored record,
		// overlays the form values read against it, adds the ids, and then replaces
		// currentIsasRecord with what the EJB returns.
		String punto = ver + "executeUpdate ";
		Hashtable h = new Hashtable();
		Hashtable park = new Hashtable();
		if (griglia_ist != null)
		{
			// aggiungo anche i dati ricovero struttura in save
			if (isInInsert())
			{
				park = UtilForBinding.getHashtableFromComponent(myForm);
				park.putAll(h);
				recuperaDatiFineRicovero(park);
				currentIsasRecord = insertSuEJB(currentBean, park);
			}
			else
			{
				logger.trace(punto + " sono in aggiornamento reale ");

				Hashtable old = (currentIsasRecord != null) ? currentIsasRecord.getHashtable() : new Hashtable();
				Hashtable temp = UtilForBinding.getHashtableFromComponent(myForm, old);

				park.putAll(currentIsasRecord.getHashtable());
				park.putAll(temp);

				recuperaDatiFineRicovero(park);
				currentIsasRecord.putHashtable(park);
				currentIsasRecord = updateSuEJB(currentBean, currentIsasRecord);
			}//endif

			// After the save, the grid is reloaded, the sibling preferences panel is refreshed and
			// the read-only state is worked out again from the new rows.
			doLoadGrid();
			caricaPreferenze() ; 
			setReadOnly(isPrenotazioneAccettata());
			// messaggio Salva dati...
			Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", self, "middle_center", 2500);

		}
		logger.trace(punto + " dati recuperati >>" + h);
	}

	/**
	 * Adds to the save map the skso and domanda ids taken from the boxes and the profile's
	 * ABILITAZ_RSA value; the discharge date is added only when it is a valid date.
	 */
	private void recuperaDatiFineRicovero(Hashtable park)
	{
		String abilitazioneRsa = abilitazioneRsa();
		String idSkso = idSkSo.getText();
		String idDoma = idDomanda.getText();
		park.put("id_skso", idSkso);
		park.put("id_domanda", idDoma);
		park.put("ABILITAZ_RSA", abilitazioneRsa);
		if (ric_datdim != null && park != null && ManagerDate.validaData(ric_datdim.getValueForIsas()))
		{
			park.put("ric_datdim", ric_datdim.getValueForIsas());
		}
	}

	private String abilitazioneRsa()
	{
		// The profile is read with the lower-cased key, while the saved maps use the upper-case
		// ABILITAZ_RSA key.
		String keyConfAbilitazio = "ABILITAZ_RSA".toLowerCase();
		String abilitazioneRsa = getProfile().getStringFromProfile(keyConfAbilitazio);
		return abilitazioneRsa;
	}
	
	
	/**
	 * The preferences panel is looked up recursively; when it is absent nothing is reloaded.
	 */
	private void caricaPreferenze() throws ISASMisuseException, Exception
	{
		// Preferenze struttura
		Component preferenzeStrutture = self.getFellowIfAny("SOPreferenzeStruttura", true); 
	
		if( preferenzeStrutture!=null)
		{
			PreferenzeStruttureCtrl preferenzeStruttureCtrl = (PreferenzeStruttureCtrl) preferenzeStrutture.getAttribute("MY_CONTROLLER");
			preferenzeStruttureCtrl.caricaDatiPreferenze();
		}
		
	
	}

	/**
	 * Copies the key fields of the selected grid row, which may be an ISASRecord or a plain
	 * Hashtable; with no selection the map stays empty.
	 */
	private Hashtable<String, String> recuperaDatiRigaTabella_(){
		String punto = ver + "recuperaDatiRigaTabella ";
		Hashtable<String, String> dati = new Hashtable<String, String>();
		int rigaSelezionata = griglia_ist.getSelectedIndex();
		if(rigaSelezionata >= 0)
		{
			Object riga = griglia_ist.getModel().getElementAt(rigaSelezionata);
			Hashtable datiRiga = new Hashtable();
			if(riga != null)
			{
				if(riga instanceof ISASRecord)
				{
					datiRiga = ((ISASRecord) riga).getHashtable();
				}
				else if(riga instanceof Hashtable)
				{
					datiRiga = (Hashtable) riga;
				}
				dati.put("n_cartella", ISASUtil.getValoreStringa(datiRiga, "n_cartella"));
				dati.put("id_domanda", ISASUtil.getValoreStringa(datiRiga, "id_domanda"));
				dati.put("id_richiesta", ISASUtil.getValoreStringa(datiRiga, "id_richiesta"));
				dati.put("cod_org", ISASUtil.getValoreStringa(datiRiga, "cod_org"));
				dati.put("cod_istituto", ISASUtil.getValoreStringa(datiRiga, "cod_istituto"));
			}
		}
		logger.trace(punto + " dati recuperati>>>" + dati);
		return dati;
	}

	/**
	 * With a record, the warning names the institute and module of the already accepted entry;
	 * with null it shows a generic already-accepted text.
	 */
	private void msgRichiesteAccettate(ISASRecord dbrPreferenzeAccettate)
	{
		String punto = ver + "msgRichiesteAccettate ";
		String messaggio = "";
		if(dbrPreferenzeAccettate != null)
		{
			String nomeIstituto = ISASUtil.getValoreStringa(dbrPreferenzeAccettate, "st_nome");
			String modulo = ISASUtil.getValoreStringa(dbrPreferenzeAccettate, "cod_org_desc");
			messaggio = Labels.getLabel("ingresso.istituto.msg.unsolo.accettato", new String[]{nomeIstituto, modulo});
			logger.trace(punto + " non è possibile inserire messaggio>" + messaggio);
		}
		else
		{
			messaggio = Labels.getLabel("ingresso.istituto.msg.gia.accettato");
		}
		Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
	}

	/**
	 * Returns the accepted entry the EJB finds for these form values, or null; doValidateForm
	 * treats a non-null result as blocking the insert.
	 */
	private ISASRecord possoInserireIngressoRifiuto( Hashtable dati)
	{
		
		ISASRecord dbrPreferenze = myEJB.verificaPresenzaRichiesteAccettate(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		return dbrPreferenze;
	}

	/**
	 * Returns how many accepted entries the EJB counts for these form values; any count above 0
	 * blocks the update in doValidateForm.
	 */
	private int possoInserireAccettate( Hashtable<String, String> dati)
	{
		int numeroAccettate = myEJB.numeroPrenotazioniIngressoAccettate(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		return numeroAccettate;
	}

	@Override
	protected Hashtable<String, String> getOtherParametersString()
	{
		// Builds the extra string parameters for the inherited grid code: the ids from
		// hParameters, the discharge date when its box exists, the module and institute read from
		// the form, and the profile's ABILITAZ_RSA.
		String punto = ver + "getOtherParametersString ";
		Hashtable h = new Hashtable();
		h.put("n_cartella", ISASUtil.getValoreStringa(super.hParameters, "n_cartella")); 
		h.put("id_domanda", ISASUtil.getValoreStringa(super.hParameters, "id_domanda"));
		h.put("id_richiesta", ISASUtil.getValoreStringa(super.hParameters, "id_richiesta"));
		h.put("id_skso", ISASUtil.getValoreStringa(super.hParameters, "id_skso"));
		if(ric_datdim != null && ric_datdim.getText() != null)
		{
			h.put("ric_datdim", ric_datdim.getValueForIsas());
		}
		String abilitazioneRsa = abilitazioneRsa();
		// recupero il modulo, senza escluderlo dai parametri
		Hashtable park = new Hashtable();
		String orgModulo = "";
		String codIstituto = "";
		try
		{
			park = UtilForBinding.getHashtableFromComponent(myForm);
			orgModulo = ISASUtil.getValoreStringa(park, "cod_org");
			codIstituto = ISASUtil.getValoreStringa(park, "cod_istituto");
		}
		catch (Exception e)
		{
			orgModulo = ISASUtil.getValoreStringa(super.hParameters, "id_domanda");
			codIstituto = ISASUtil.getValoreStringa(super.hParameters, "id_richiesta");
			logger.error(punto + " Errore nel recuperare i dati ", e);
		}
		h.put("cod_org", orgModulo);
		h.put("cod_istituto", codIstituto);
		h.put("ABILITAZ_RSA", abilitazioneRsa);
		//
		logger.trace(punto + " dati recuperati >>" + h);
		return h;
	}

	/**
	 * Carica la griglia richiamando il controllore del gruppo preferenze con i dati della pagina corrente 
	 */
	public boolean doPublicLoadGrid(String cartella,String idSkso ) throws Exception
	{
		String punto = ver + "doPublicLoadGrid ";
		logger.trace(punto+" dati>>" + nCartella+ "<< idSkso>>"+idSkso+"<<");
		nCartella.setValue(Integer.parseInt(cartella));
		idSkSo.setText( idSkso );
		idDomanda.setText( idSkso );
		key_nCartella.setValue(Integer.parseInt(cartella));
		key_idSkSo.setValue(Integer.parseInt(idSkso));
		key_idDomanda.setValue(Integer.parseInt(idSkso));
		key_idRichiesta.setValue("1");	
		super.hParameters.put("n_cartella", cartella);
		super.hParameters.put("id_domanda", idSkso);
		super.hParameters.put("id_skso", idSkso);
		//
		super.hParameters.put("id_richiesta", "1");
		idRichiesta.setValue("1");
		hParameters.put("id_richiesta", "1");
		
		doLoadGrid();
		boolean esistePrenotazioneAccettata = isPrenotazioneAccettata();
		setReadOnly(esistePrenotazioneAccettata);		
		return esistePrenotazioneAccettata;
	}
	
	/////////////
	///  CTRL GESTIONE SUL FORM E DEI CAMPI
	////
	
	/**
	 * Abilitazione masaschere
	 * @throws Exception
	 */
	private void abilitaMaschera() throws Exception
	{
		// The field alignment is run first; then viewing from the clinical secretariat takes
		// precedence over a non-editable state, and only the latter shows a message naming
		// flag_stato_desc.
		String punto = ver + "abilitaMaschera ";		
		allineaIngressoRifiuto(null);
		allineaEsitoAmmissione(null);	
		if (ingressoConsultazione)
		{
			// se sono in consultazioni da segreteria clinica mi assicuro di nn modificare niente
			setReadOnly(true);
			logger.trace(punto + " Sono solo in consultazioni ");
		} 
		else if (soloConsultazione)
		{
			logger.trace(punto + " Imposto in sola consultazione: la richiesta non si trova in uno stato modificabile  ");
			setReadOnly(true);
			String []sost = new String[]{ISASUtil.getValoreStringa(hParameters, "flag_stato_desc")};
			String msg = Labels.getLabel("ingresso.istituto.richiesta.no.modifica", sost);
			Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		}
		else
		{
			logger.trace(punto + " Posso modificare, la richiesta si trova in uno stato modificabile  ");
		}
	}

	/**
	 * Ad in base al chiamane a settaCampiObbligatori e al profilo dell'utente associare se sono obbligatori o mento stanza e postoletto
	 * @param disabilitare
	 */
	private void settaCampiObbligatori(boolean disabilitare){
		// Room and bed become required only when they are enabled and the matching OBL_RIC_STANZA
		// or OBL_RIC_PST_LET permission is set in the profile.
		boolean stanzaObbligatoria = ManagerProfileBase.isAbilitazione(getProfile(), "OBL_RIC_STANZA"); 
		boolean postoLettoObbligatorio = ManagerProfileBase.isAbilitazione(getProfile(), "OBL_RIC_PST_LET");
		stanza.setRequired(!disabilitare && stanzaObbligatoria);
		posto_letto.setRequired(!disabilitare && postoLettoObbligatorio);
	}

	/**
	 * Questo metodo controlla le modifiche di tutte le mascere interne al controller
	 * o nel caso ai controller innestati
	 *  
	 * ATTENZIONE LA VALIDAZIONE E' fatta da doValidate
	 * Attualmente in modifica non posso modificare niente . 
	 */
	@Override
	public void setReadOnly( boolean readonly) throws Exception
	{
		// abilitaBottone only changes buttons that are currently visible, so calling this with
		// false never brings back a button that is already hidden.
		super.setReadOnly(readonly);
		// Se sono all'interno di un dato in inserimento o in modifica devo nascondere i
		// bottoni
		gestioneMenuGriglia(!readonly);
		if(readonly)
		{
			disabilitaGriglia();
		}
	}

	/**
	 * 
	 * @throws ISASMisuseException
	 */
	public void disabilitaGriglia() throws ISASMisuseException
	{
		String punto = ver + "disabilitaGriglia ";
		logger.trace(punto + " disabilito griglia ");
		// The state is set to WAIT first, then the toolbar buttons and the per-row edit and delete
		// buttons are hidden.
		setStato("WAIT");
		super.btn_formgrid_new.setVisible(false);
		;
		super.btn_formgrid_delete.setVisible(false);
		super.btn_formgrid_edit.setVisible(false);
		clb.setShowBtnDeleteInRow(false);
		clb.setShowBtnEditInRow(false);
		logger.trace(punto + " disabilito tuttto ");
	}

	/**
	 * Questo metodo permette di abilitare o di disabilitare i bottoni delle funzioni della griglia
	 * inserisci - impossibile solo se in wait
	 * verranno garantitti i metodi per le funzioni abilitate - modifica - undo - copia e tutte le operazioni possibili che dipendono dallo stato
	 */
	public void gestioneMenuGriglia( boolean abilita)
	{
		
		// Acts only while the grid is in the WAIT state; in any other state the buttons are left
		// as they are.
		if (ISASUtil.valida(super.stato_corr) && super.stato_corr.equals("WAIT"))
		{
			abilitaBottone(super.btn_formgrid_new, abilita);
			abilitaBottone(super.btn_formgrid_delete, abilita);
			abilitaBottone(super.btn_formgrid_edit, abilita);
			//
			abilitaBottone(super.btn_formgrid_undo, abilita);
			abilitaBottone(super.btn_formgrid_update, abilita);
			abilitaBottone(super.btn_formgrid_copy, abilita);
		}
	}

	private void abilitaBottone( Toolbarbutton toolbarbutton, boolean abilita)
	{
		if (toolbarbutton.isVisible())
		{
			toolbarbutton.setVisible(abilita);
		}
	}

	/**
	 * Prepares the form when an edit starts: defaults the outcome date, copies the keys and
	 * combos; in insert mode it also fills from the selected row and presets contact outcome "P"
	 * before aligning the fields.
	 */
	@Override
	protected void afterSetStatoUpdate()
	{
		String punto = ver + "afterSetStatoUpdate ";
		logger.trace(punto + " inizio con dati >>");
		if (!ManagerDate.validaData(dataesito))
		{
			dataesito.setValue(procdate.getDate());
		}
		settaDati();

		// preimposto i dati...
		if (isInInsert())
		{	
			recuperaDatiPreferenza();
			esitoIngresso.setSelectedValue("P");		
		}

		// se sono a nuovo devo azzerare la data esito ammissione
		allineaIngressoRifiuto(null);

		// devo entrare e verificare se ho una prenotazione accettata nella griglia
		try
		{
			// If any row is already accepted, the edit falls back to read-only straight away.
			if(isPrenotazioneAccettata())
			{
				setReadOnly(true);
			}
		}
		catch (Exception e)
		{
			logger.error(punto + " Eccezione nel disabilitare la maschera.", e);
		}
	}

	/**
	 * The onChange sent to the type combo runs its listener, which rebuilds the module list; that
	 * is why the module is selected only after it.
	 */
	private void recuperaDatiPreferenza()
	{
		String punto = ver + "recuperaDatiPreferenza ";
		logger.trace(punto + " inizio con dati >>");		
		int rigaSelezionata = griglia_ist.getSelectedIndex();
		if (rigaSelezionata >= 0)
		{
			Object riga = griglia_ist.getModel().getElementAt(rigaSelezionata);
			Hashtable<String, Object> datiRiga = new Hashtable<String, Object>();
			if(riga != null)
			{
				if(riga instanceof ISASRecord)
				{
					datiRiga = ((ISASRecord) riga).getHashtable();
				}
				else if(riga instanceof Hashtable)
				{
					datiRiga = (Hashtable) riga;
				}
				//
				String tipoIstituto = ISASUtil.getValoreStringa(datiRiga, "tipo_istituto");
				// trim is applied to cod_org before it is used to select the module.
				String modulo =  ISASUtil.getValoreStringa(datiRiga, "cod_org").trim();
				//
				String codIstituto = ISASUtil.getValoreStringa(datiRiga, "cod_istituto");
				String codIstitutoDescr = ISASUtil.getValoreStringa(datiRiga, "st_nome");
				logger.trace(punto + " Dati recuperati>>"+datiRiga);
				data_ingresso.setValue(procdate.getDate());
				cbxTipoist.setSelectedValue(tipoIstituto);
				Events.sendEvent("onChange", cbxTipoist, null);
				cbxModulo.setSelectedValue(modulo);
				cod_istituto.setValue(codIstituto);
				cod_istituto_desc.setSelectedValue(codIstitutoDescr);
			}
		}
		else
		{
			logger.trace(punto + " Non ho selezionato la riga ");
		}
	}

	/**
	 * Sets the ingress date to today and defaults the outcome date before copying the keys and
	 * combos.
	 */
	protected void afterSetStatoInsert()
	{
		String punto = ver + "afterSetStatoInsert ";
		logger.trace(punto + " Inizio con dati ");
		// preimposto i dati...
		data_ingresso.setValue(procdate.getDate());
		if (!ManagerDate.validaData(dataesito))
		{
			dataesito.setValue(procdate.getDate());
		}
		settaDati();
	}

	/**
	 * Copies the keys from hParameters and mirrors the type and module chosen in the sibling
	 * preferences panel; the local variables hide the fields of the same names, so this. is needed
	 * on the targets.
	 */
	private void settaDati()
	{
		int nCartella = ISASUtil.getValoreIntero(hParameters, "n_cartella");
		int nDomanda = ISASUtil.getValoreIntero(hParameters, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(hParameters, "id_richiesta");

		key_nCartella.setValue(nCartella);
		key_idSkSo.setValue(nDomanda);
		key_idDomanda.setValue(nDomanda);
		key_idRichiesta.setValue(idRichiesta);

		SeldelorCombobox cbxTipoist = (SeldelorCombobox) self.getParent().getFellowIfAny("SOPreferenzeStruttura").getFellowIfAny("cbxTipoist");
		this.cbxTipoist.setSelectedValue(cbxTipoist.getSelectedValue());

		SeldelorCombobox cbxModulo = (SeldelorCombobox) self.getParent().getFellowIfAny("SOPreferenzeStruttura").getFellowIfAny("cbxModulo");
		this.cbxModulo.setSelectedValue(cbxModulo.getSelectedValue());
	}

	/**
	 * Only contact outcomes "A" and "P" are checked; "R" or no selection returns true. With "A",
	 * an existing accepted entry is reported but validation still goes on, and it returns false
	 * early only for an ongoing stay or an unavailable bed.
	 */
	@SuppressWarnings("unchecked")
	protected boolean doValidateForm()
	{
		String punto = ver + "doValidateForm ";
		Hashtable<String, String> dati = new Hashtable<String, String>();
		ISASRecord dbrPreferenzeAccettate = null;
		String esitoContatto = esitoIngresso.getSelectedValue();
		boolean noRichiesteAccettate = true;
		int numeroAccettate = -1;

		if (ISASUtil.valida(esitoContatto))
		{
			if(esitoContatto.equals(CTS_ESITO_AMMISIONE))
			{
				try
				{
					// qualora sono in inserimento devo verificare se ho un ingresso gia' accettato
					if (isInInsert())
					{
						dati = UtilForBinding.getHashtableFromComponent(myForm) ;
						logger.trace(punto + " dati che invio>>" + dati);
						dbrPreferenzeAccettate = possoInserireIngressoRifiuto(dati);
					}
					else
					{
						// Qualora si sia in update non devo effettuare il controllo sul record
						logger.trace(punto + " non effettuo il controllo, sono in aggiornamento sul recordo ");
						dati = UtilForBinding.getHashtableFromComponent(myForm) ;	
						logger.trace(punto + " dati che invio>>" + dati);
						// qualora sono in update devo verificare il numero di accettati
						numeroAccettate = possoInserireAccettate(dati);
					}
				}
				catch (Exception e)
				{
					logger.trace(punto + " Errore nel recupera info sulle richieste accettate", e);
				}
				
				if (dbrPreferenzeAccettate != null)
				{
					msgRichiesteAccettate(dbrPreferenzeAccettate);
					noRichiesteAccettate = false;
				}

				if (numeroAccettate > 0)
				{
					msgRichiesteAccettate(null);
					noRichiesteAccettate = false;
				}
				else
				{
					logger.trace(punto + "Posso inserire la prenotazione ");
				}

				// info su esito ammissione A
				if (messaggioInfoRicovero == 0)
				{
					if (!presenzaRicoveri())
						return false;
				}

				// Controllo disponibilità posto letto
				String dataAmmissione = data_ammissione.getValueForIsas();
				String codIstituto = cod_istituto.getValue();
				String numeroCartella = nCartella.getValue() + "";
				String stanzaSelezionata = stanza.getValue();
				int numPostoLetto = 0;
				// An empty bed field is passed to the availability check as bed 0.
				Integer numPostoLettoValue = posto_letto.getValue();
				if (numPostoLettoValue!=null){
					numPostoLetto = numPostoLettoValue.intValue();
				}

				boolean postoLettoDisponibile = GraduatoriaRsaCtrl.controllaDisponibilitaPostoLetto(dataAmmissione,
						codIstituto, numeroCartella, stanzaSelezionata, numPostoLetto);

				if( ! postoLettoDisponibile)
				{
					logger.trace(punto + " posto letto non disponibile: non effettuo il ricovero ");
					return false;
				}

			}
			else if (esitoContatto.equals("P"))
			{
				logger.trace(punto + " Non e' stato espresso nessuna preferenza: blocco il salvataggio ");
				String[] labels = new String[]{Labels.getLabel("ingresso.istituto.accetta"),
												Labels.getLabel("ingresso.istituto.rifiuta")};
				String messaggio = Labels.getLabel("preferenze.istituto.msg.no.preferenza.espressa",
						labels);
				Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-question");
				logger.trace(punto + " Non effettuo nessun controllo: le richieste di rifiuto possono essere senza controllo");
				// A "P" outcome always blocks the save, after a message asking the user to accept
				// or refuse.
				noRichiesteAccettate = false;
			}
		}
		return noRichiesteAccettate;
	}

	/**
	 * The check runs only when the admission outcome is "A" and the contact radio is enabled; a
	 * non-empty answer from the EJB is shown in a question dialog and the method returns false
	 * without waiting for the reply.
	 */
	public boolean presenzaRicoveri()
	{
		String punto = ver + "presenzaRicoveri ";
		// controlli qualora sia stato selezionato come esito preferenza A
		String esitoIngressoSel = esitoAmmissione.getSelectedValue();
		boolean msgRicoveri = true;
		if (ISASUtil.valida(esitoIngressoSel) && esitoIngressoSel.equals(CTS_ESITO_AMMISIONE) && !esitoIngresso.isDisabled())
		{
			String dettaglioPresenzaRicoveriAttivi = "";
			Hashtable<String, String> dati = new Hashtable<String, String>();
			try
			{
				dati = UtilForBinding.getHashtableFromComponent(myForm) ;	
				logger.trace(punto + " dati che invio>>" + dati);
				dettaglioPresenzaRicoveriAttivi = myEJB.presenzaRicoveriInCorso(SeldelorSessionManager.getInstance().getMyLogin(), dati);
			}
			catch (Exception e)
			{
				logger.error(punto + " Sono presenti degli errori " + e);
				e.printStackTrace();
			}
			if (ISASUtil.valida(dettaglioPresenzaRicoveriAttivi))
			{

				Messagebox.show(dettaglioPresenzaRicoveriAttivi, Labels.getLabel("messagebox.attention"), 48, "z-msgbox z-msgbox-question",
						new EventListener()
				{
					public void onEvent(Event event) throws Exception
					{
						// Only a Yes reply goes on to insert; any other reply leaves the form
						// unsaved.
						if ("onYes".equals(event.getName()))
						{
							inserisciIngressoAccettato();
						}
					}
				});
				
				msgRicoveri = false;
			}
		}
		return msgRicoveri;
	}

	private void inserisciIngressoAccettato() throws Exception
	{
		String punto = ver + "inserisciIngressoAccettato ";
		logger.trace(punto + " inserisco ingresso ");
		// Setting the flag to 1 first makes the following doValidateForm skip presenzaRicoveri, so
		// the question dialog does not open a second time.
		settaSaveStepConcl(1);
		boolean valido = doValidateForm();
		if(valido)
		{
			// On a successful save, the grid goes back to WAIT and the form is reset with
			// parkSetting.
			if (doUpdateGridForm())
			{
				setStato("WAIT");
				UtilForBinding.resetForm(myForm, parkSetting);
			}
		}
	}

	protected void settaSaveStepConcl( int rispostachiusuracontatto)
	{
		messaggioInfoRicovero = rispostachiusuracontatto;
	}
}
