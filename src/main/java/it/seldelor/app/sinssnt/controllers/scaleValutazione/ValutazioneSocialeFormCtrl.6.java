package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import java.math.BigDecimal;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Messagebox;

/*
 * Event listeners and calculations for the social-evaluation form: the health,
 * social and autonomy scores and their totals.
 */
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

	private SeldelorTextbox n_cartella;	
	
	// decubito e rischio lesioni
	private SeldelorCombobox vcf_decubito_cond;
	private SeldelorCombobox vcf_decubito_ment;
	private SeldelorCombobox vcf_decubito_attiv;
	private SeldelorCombobox vcf_decubito_mobil;
	private SeldelorCombobox vcf_decubito_incont;
	private SeldelorCombobox vcf_decubito_piaghe;
	private SeldelorIntbox vcf_tot_decubito;

	// valutazione altri fattori IAD
	private SeldelorIntbox uod_val_sanitaria; // checkboxes

	private SeldelorIntbox uod_tot_vcf; // somma valori scale VCF
	private SeldelorIntbox uod_potenziale; // potenziale recupero
	private SeldelorCombobox uod_recupero;
	private SeldelorIntbox uod_tot_inferiabil; //= somma tot_vcf + valore sanitario + potenziale
	// rete sociale
	private SeldelorIntbox rete_sociale2;
	private SeldelorCombobox uod_cogn;
	private SeldelorCombobox uod_mobilita;
	private SeldelorCombobox uod_funz;
	private SeldelorCombobox uod_assan;
	private SeldelorIntbox valore_VSAN;
	private SeldelorCombobox uod_srs;
	private SeldelorIntbox valore_VSOC;
	// profilo sociale
	private SeldelorCombobox profilo_autonomia;
	private SeldelorIntbox valore_PROF;
	private SeldelorIntbox uod_psoc;
	// SCHEDA RSA
	private SeldelorIntbox rsa_vcog;
	private SeldelorIntbox rsa_vmob;
	private SeldelorIntbox rsa_vadl;
	private SeldelorIntbox rsa_vsan;
	private SeldelorCheckbox rsa_pcog;
	private SeldelorDecimalbox rsa_totsan;
	private SeldelorCombobox rsa_econ;
	private SeldelorIntbox rsa_soc;
	private SeldelorDecimalbox rsa_totsoc;
	private SeldelorCombobox rsa_alternative;
	private SeldelorCheckbox rsa_urgenza;
	private SeldelorDecimalbox rsa_totalt;
	private SeldelorDecimalbox rsa_totgen;
	// CHECKBOX VIP
	private SeldelorCheckbox san_diabete;
	private SeldelorCheckbox san_cardio;
	private SeldelorCheckbox san_cirrosi;
	private SeldelorCheckbox san_tracheotomia;
	private SeldelorCheckbox san_ossigeno;
	private SeldelorCheckbox san_sondino;
	private SeldelorCheckbox san_catetere_ven;
	private SeldelorCheckbox san_catetere_vesci;
	private SeldelorCheckbox san_ano_uretere;
	private SeldelorCheckbox san_nefrotomia;
	private SeldelorCheckbox san_ulcere;
	private SeldelorIntbox san_tot_inferm; // = valore sanitario

	/*
	 * Ricalcolo il punteggio VIP al cambio delle checkboxes
	 */
	public void onCheck$san_tracheotomia() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ossigeno() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_sondino() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_catetere_ven() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_catetere_vesci() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ano_uretere() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_nefrotomia() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ulcere() {
		calcolaPunteggioVIP();
	}

	/**
	 * Calcolo il punteggio recuperabile derivante dall'elenco di vizi organici e
	 * assistenza medica.
	 */
	private void calcolaPunteggioVIP() {
		// Clears the total before recomputing it; only the eleven checked boxes add to the new
		// sum, so the maximum is 5+10+10+5+5+10+10+5+5+10+5 = 80.
		san_tot_inferm.setValue(null);
		Integer temp = 0;
		if (san_diabete.isChecked()) {
			temp += 5;
		}
		if (san_cardio.isChecked()) {
			temp += 10;
		}
		if (san_cirrosi.isChecked()) {
			temp += 10;
		}
		if (san_tracheotomia.isChecked()) {
			temp += 5;
		}
		if (san_ossigeno.isChecked()) {
			temp += 5;
		}
		if (san_sondino.isChecked()) {
			temp += 10;
		}
		if (san_catetere_ven.isChecked()) {
			temp += 10;
		}
		if (san_catetere_vesci.isChecked()) {
			temp += 5;
		}
		if (san_ano_uretere.isChecked()) {
			temp += 5;
		}
		if (san_nefrotomia.isChecked()) {
			temp += 10;
		}
		if (san_ulcere.isChecked()) {
			temp += 5;
		}
		
		/* aggiornare il campo uod_val_sanitaria con il valore del totale calcolato nel campo san_tot_inferm (non necessita di controllo) */
		san_tot_inferm.setValue(temp);
		// Mirrors the checkbox total into the sanitary value so aggiornaVSAN sums the same number;
		// setting it here does not fire onChange$uod_val_sanitaria, so the checkboxes stay
		// selected.
		uod_val_sanitaria.setValue(temp);
		// Recomputes the overall sanitary total now that one of its three addends has changed.
		aggiornaVSAN();
	}

	/**
	 * Calcolo il punteggio sanitario (VSAN) generale.
	 */
	private void aggiornaVSAN() {
		Integer tmp1 = 0;
		Integer tmp2 = 0;
		Integer tmp3 = 0;
		if (uod_val_sanitaria.getValue() != null) {
			tmp1 = uod_val_sanitaria.getValue();
		}
		if (uod_tot_vcf.getValue() != null) {
			tmp2 = uod_tot_vcf.getValue();
		}
		if (uod_potenziale.getValue() != null) {
			tmp3 = uod_potenziale.getValue();
		}
		// Empty addends count as zero, so a partly filled form still gives a total; for example
		// sanitary 15, VCF 10 and potential 5 give 30.
		Integer tmp4 = tmp1 + tmp2 + tmp3;
		uod_tot_inferiabil.setValue(tmp4);
		// setValue does not raise onChange, so the event is sent explicitly to run
		// onChange$uod_tot_inferiabil and copy the total into VSAN and the uod_assan combo.
		Events.sendEvent("onChange", uod_tot_inferiabil, null);
	}

	/**
	 * Se il totale viene svuotato deseleziono tutte le checkboxes.
	 */
	public void onChange$san_tot_inferm() {
		Integer vip = san_tot_inferm.getValue();
		if (vip == null) {
			deselezionaTutteCheckboxAssistPatologia();
		}
	}

	/*
	 * Il valore sanitario inserito a mano (massimo 80) sostituisce il totale delle checkboxes
	 */
	public void onChange$uod_val_sanitaria() {
		Integer vip = uod_val_sanitaria.getValue();
		// Rejects values above 80, the largest sum the checkboxes can reach. A cleared field gives
		// null here, and unboxing it for the comparison throws.
		if (vip <= 80) {
			san_tot_inferm.setValue(vip);
			// A typed value replaces the checkbox breakdown, so the boxes are cleared to keep them
			// from contradicting the total.
			deselezionaTutteCheckboxAssistPatologia();
			aggiornaVSAN();
		} else {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso81"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			uod_val_sanitaria.setValue(null);
			san_tot_inferm.setValue(null);
			deselezionaTutteCheckboxAssistPatologia();
			aggiornaVSAN();
		}
	}

	/**
	 * Reimposto lo stato di tutte le checkboxes.
	 */

	private void deselezionaTutteCheckboxAssistPatologia() {
		san_diabete.setChecked(false);
		san_cardio.setChecked(false);
		san_cirrosi.setChecked(false);
		san_tracheotomia.setChecked(false);
		san_ossigeno.setChecked(false);
		san_sondino.setChecked(false);
		san_catetere_ven.setChecked(false);
		san_catetere_vesci.setChecked(false);
		san_ano_uretere.setChecked(false);
		san_nefrotomia.setChecked(false);
		san_ulcere.setChecked(false);
	}

	/*
	 * Imposto il potenziale di recupero dal valore selezionato
	 */
	public void onChange$uod_recupero() {
		Integer vpot = null;
		String svpot = uod_recupero.getSelectedValue();
		// A single space is the blank entry of the combo and is treated like no selection; any
		// other value must parse as an integer or parseInt throws.
		if ((svpot.equals(" ")) || (svpot.isEmpty())) {
			vpot = null;
			uod_potenziale.setValue(null);
		} else {
			vpot = Integer.parseInt(uod_recupero.getSelectedValue())	;
		} 
		// Writing the field does not trigger onChange$uod_potenziale, so the combo and the field
		// stay in step without a loop.
		uod_potenziale.setValue(vpot);
		aggiornaVSAN();
		
	}

	/*
	 * Controllore dei valori del potenziale di recupero (ammessi 0, 5, 20, 25)
	 */
	public void onChange$uod_potenziale() {
		Integer valoreVPOT = uod_potenziale.getValue();
		if ((valoreVPOT != null)) {

			// Only 0, 5, 20 and 25 match combo entries; any other typed value is rejected and both
			// fields are cleared.
			if (valoreVPOT == 0) {
				uod_recupero.setSelectedValue("0");
			} else if (valoreVPOT == 5) {
				uod_recupero.setSelectedValue("5");
			} else if (valoreVPOT == 20) {
				uod_recupero.setSelectedValue("20");
			} else if (valoreVPOT == 25) {
				uod_recupero.setSelectedValue("25");
			} else {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVPOT"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
				uod_potenziale.setValue(null);
				uod_recupero.setSelectedValue(" ");
			}
		}
		else {
			uod_recupero.setSelectedValue(" ");
		}
		
		aggiornaVSAN();
	}

	/*
	 * Riporto il totale su VSAN e aggiorno il combo uod_assan.
	 */
	public void onChange$uod_tot_inferiabil() {

		valore_VSAN.setValue(uod_tot_inferiabil.getValue());
		Integer v = valore_VSAN.getValue();
		if (v != null) {
			// Totals from 6 to 9 and from 21 to 24 match no band and leave the combo as it was;
			// onChange$valore_VSAN rejects 21–24 when VSAN is typed by hand.
			if (v >= 0 && v <= 5) {
				uod_assan.setSelectedValue("1");
			} else if (v >= 10 && v <= 20) {
				uod_assan.setSelectedValue("2");
			} else if (v >= 25) {
				uod_assan.setSelectedValue("3");
			}
		} else
			uod_assan.setSelectedValue(" ");
	}

	/*
	 * VSAN inserito a mano: valori tra 21 e 24 non ammessi; aggiorno il combo uod_assan
	 * e svuoto i campi da cui deriva il totale.
	 */
	public void onChange$valore_VSAN() {

		Integer v = valore_VSAN.getValue();
		
		// Only the 21–24 gap is rejected; a typed 6–9 passes and leaves uod_assan unchanged, as in
		// onChange$uod_tot_inferiabil.
		if (v != null && v >= 21 && v <= 24) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVSAN"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			valore_VSAN.setValue(null);
			uod_assan.setSelectedValue(" ");
		}
		
		else if (v != null) {
			if (v >= 0 && v <= 5) {
				uod_assan.setSelectedValue("1");
			} else if (v >= 10 && v <= 20) {
				uod_assan.setSelectedValue("2");
			} else if (v >= 25) {
				uod_assan.setSelectedValue("3");
			}
		} else
			uod_assan.setSelectedValue(" ");

		// A hand-typed VSAN becomes the total and every source field is emptied, so no stale
		// breakdown is left that disagrees with it.
		uod_tot_inferiabil.setValue(v);
		uod_val_sanitaria.setValue(null);
		uod_tot_vcf.setValue(null);
		uod_potenziale.setValue(null);
		uod_recupero.setSelectedValue(" ");
		san_tot_inferm.setValue(null);
		deselezionaTutteCheckboxAssistPatologia();        
		// DECUBITO
		vcf_tot_decubito.setValue(null);
		vcf_decubito_cond.setSelectedValue(" ");
		vcf_decubito_ment.setSelectedValue(" ");
		vcf_decubito_attiv.setSelectedValue(" ");
		vcf_decubito_mobil.setSelectedValue(" ");
		vcf_decubito_incont.setSelectedValue(" ");
		vcf_decubito_piaghe.setSelectedValue(" ");

	}

	/*
	 * Controllore dei valori del profilo di autonomia (da 1 a 17)
	 */
	public void onChange$valore_PROF() {
		
		if (valore_PROF.getValue() == null) {
			profilo_autonomia.setSelectedValue(" ");
		}
		else if (valore_PROF.getValue() == 0 || valore_PROF.getValue() > 17){
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoPROF"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			valore_PROF.setValue(null);
		}
		
		else {
			Integer v = valore_PROF.getValue();
			// Selects by index, so entry v of the combo must be profile v; this holds only if
			// index 0 is the blank entry.
			profilo_autonomia.setSelectedIndex(v);
		
		}
		
	}
	/*
	 * Calcolo del valore del profilo di autonomia (VCOG VMOB VADL VSAN)
	 */
	public void onClick$btn_calcola_PROF() {
		int VCOG = 0, VMOB = 0, VADL = 0, VSAN = 0;
		String PROF = "";
		String s1 = uod_cogn.getSelectedValue();
		String s2 = uod_mobilita.getSelectedValue();
		String s3 = uod_funz.getSelectedValue();
		String s4 = uod_assan.getSelectedValue();

		// Only an empty string counts as missing here, while the blank entry elsewhere is a single
		// space; a space reaches parseInt and throws.
		if (s1.equals("") || s2.equals("") || s3.equals("") || s4.equals("")) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.riempireTuttiCampi"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
		} else {

			VCOG = Integer.parseInt(s1);
			VMOB = Integer.parseInt(s2);
			VADL = Integer.parseInt(s3);
			VSAN = Integer.parseInt(s4);

			// Protocollo di attribuzione del profilo
			if ((VCOG == 1) && (VMOB == 1) && (VADL == 1)) {
				PROF = "1";
			} else if ((VCOG == 1) && (VMOB == 1) && (VADL != 1) && (VSAN != 3)) {
				PROF = "2";
			} else if ((VCOG == 1) && (VMOB == 2) && (VADL != 3) && (VSAN != 3)) {
				PROF = "3";
			} else if ((VCOG == 1) && (VMOB == 3) && (VADL == 1) && (VSAN != 3)) {
				PROF = "4";
			} else if ((VCOG == 1) && (VMOB == 3) && (VADL != 1) && (VSAN != 3)) {
				PROF = "5";
			} else if ((VCOG == 1) && (VMOB == 2) && (VADL == 3) && (VSAN != 3)) {
				PROF = "5";
			} 
			
			
			else if (((VCOG == 2) || (VCOG == 3)) && (VMOB != 3) && (VADL == 1)) {
				PROF = "6";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 1) && (VADL != 1) && (VSAN != 3)) {
				PROF = "7";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 2) && (VADL != 1) && (VSAN != 3)) {
				PROF = "8";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 2) && (VSAN != 3)) {
				PROF = "9";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 1)) {
				PROF = "10";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 3) && (VSAN != 3)) {
				PROF = "11";
			} else if ((VCOG == 1) && (VMOB == 2) && (VSAN == 3)) {
				PROF = "12";
			} else if ((VCOG != 4) && (VMOB == 1) && (VADL != 1) && (VSAN == 3)) {
				PROF = "13";
			} else if ((VCOG == 1) && (VMOB == 3) && (VSAN == 3)) {
				PROF = "14";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB != 1) && (VADL != 1) && (VSAN == 3)) {
				PROF = "15";
			} else if ((VCOG == 4) && (VMOB != 3) && (VADL != 3)) {
				PROF = "16";
			} else if ((VCOG == 4) && (VMOB != 3) && (VADL == 3)) {
				PROF = "17";
			} else if ((VCOG == 4) && (VMOB == 3)) {
				PROF = "17";
			}
			// If no rule matches, PROF stays empty and parseInt on it throws.
			profilo_autonomia.setSelectedValue(PROF);
			valore_PROF.setValue(Integer.parseInt(PROF));
		}

	}
	
	/**
	 * Controllo i valori ammessi di VSOC e aggiorno il punteggio sociale.
	 */
	public void onChange$valore_VSOC() {
		Integer VSOC = valore_VSOC.getValue();
		if (VSOC != null) {

			// The gaps 81–84 and 161–164 lie between the three bands, and values above 240 lie
			// outside them; these are rejected.
			if ((VSOC >= 81 && VSOC <= 84) || (VSOC >= 161 && VSOC <= 164) || VSOC > 240) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
				valore_VSOC.setValue(null);
				valore_VSOC.focus();
			} else if (VSOC >= 0 && VSOC <= 80) {
				uod_srs.setSelectedValue("1");
				uod_psoc.setValue(1);
			} else if (VSOC >= 85 && VSOC <= 160) {
				uod_srs.setSelectedValue("2");
				uod_psoc.setValue(2);
			} else if (VSOC >= 165 && VSOC <= 240) {
				uod_srs.setSelectedValue("3");
				uod_psoc.setValue(3);
			}
		} else {
			uod_srs.setSelectedValue(" ");
			uod_psoc.setValue(null);
		}
		// The rete sociale combos are reset and rete_sociale2 takes the same VSOC value, even when
		// it is null after a rejection.
		resettaComboReteSociale();
		resettaComboReteSocialeUODPanel();
		rete_sociale2.setValue(VSOC);
	}
	/**
	 * Calcolo del totale sanitario RSA
	 */
	public void onClick$btn_totale_sanitario() {
		Integer tmp1 = rsa_vcog.getValue();
		Integer tmp2 = rsa_vmob.getValue();
		Integer tmp3 = rsa_vadl.getValue();
		Integer tmp4 = rsa_vsan.getValue();
		Integer vcog = 0;
		Integer vmob = 0;
		Integer vadl = 0;
		Integer vsan = 0;
		Integer pcog = 0;
		if (tmp1 != null) {
			vcog = tmp1;
		}
		if (tmp2 != null) {
			vmob = tmp2;
		}
		if (tmp3 != null) {
			vadl = tmp3;
		}
		if (tmp4 != null) {
			vsan = tmp4;
		}
		// presenza patologie cognitive
		if (rsa_pcog.isChecked()) {
			pcog = 15;
		}
		// Weights are applied to the RSA scores: for example VCOG 10, VMOB 5, VADL 5, VSAN 5 with
		// cognitive pathology gives 15 + 1 + 1 + 1 + 15 = 33.
		Double totaleSanitario = vcog * 1.5 + vmob * 0.2 + vadl * 0.2 + vsan * 0.2 + pcog;
		// The BigDecimal(double) constructor keeps the exact binary value of the double, so a
		// result such as 0.2 shows many decimal digits unless the box rounds it.
		BigDecimal bdTot = new BigDecimal(totaleSanitario);
		rsa_totsan.setValue(bdTot);

	}

	/**
	 * Calcolo la valutazione sociale RSA
	 */
	public void onClick$btn_totale_sociale() {
		String s1 = rsa_econ.getSelectedValue();
		Integer s2 = rsa_soc.getValue();
		// A blank combo entry is a space, not empty, so it goes to the else branch and scores 0
		// economic points.
		if (s1.isEmpty() && s2 == null) {
			BigDecimal zero = new BigDecimal(0);
			rsa_totsoc.setValue(zero);
		} else {
			Integer sitEcon = 0;
			Integer sitSoc = 0;

			if (s1.equals("1")) {
				sitEcon = 2;
			} else if (s1.equals("2")) {
				sitEcon = 6;
			}
			if (s2 != null) {
				sitSoc = s2;
			}
			// Economic band 1 is worth 2 and band 2 is worth 6, plus a tenth of the social score:
			// for example band 2 with social 40 gives 6 + 4.0 = 10.
			Double totale = sitEcon + sitSoc * 0.1;
			BigDecimal bd = new BigDecimal(totale);
			rsa_totsoc.setValue(bd);
		}
	}

	/**
	 * Calcolo il punteggio delle alternative all'istituzionalizzazione e dell'urgenza
	 */
	public void onClick$btn_altern_istit() {
		String s1 = rsa_alternative.getSelectedValue();
		Integer alternative = 0;
		Integer urgenza = 0;
		if (s1.equals("1")) {
			alternative = 10;
		} else if (s1.equals("2")) {
			alternative = 15;
		} else if (s1.equals("3")) {
			alternative = 15;
		} else if (s1.equals("4")) {
			alternative = 20;
		} else if (s1.equals("5")) {
			alternative = 15;
		} else if (s1.equals("6")) {
			alternative = 20;
		}

		if (rsa_urgenza.isChecked()) {
			urgenza = 25;
		}

		// The urgency flag adds 25 to the alternative score: for example option 4 with urgency
		// gives 20 + 25 = 45.
		Integer totale = alternative + urgenza;
		BigDecimal bdTot = new BigDecimal(totale);
		rsa_totalt.setValue(bdTot);
	}
	/**
	 * Sommo i punteggi parziali
	 */
	public void onClick$btn_totale_generale() {
		BigDecimal totSan = rsa_totsan.getValue();
		BigDecimal totSoc = rsa_totsoc.getValue();
		BigDecimal totAlt = rsa_totalt.getValue();
		// Subtotals not yet calculated count as zero, so the general total can be computed in any
		// order.
		if (rsa_totsan.getValue() == null) {
			totSan = new BigDecimal(0);
		}
		if (rsa_totsoc.getValue() == null) {
			totSoc = new BigDecimal(0);
		}
		if (rsa_totalt.getValue() == null) {
			totAlt = new BigDecimal(0);
		}
		BigDecimal totGen = totSan.add(totSoc).add(totAlt);
		rsa_totgen.setValue(totGen);
	}

	/**
	 * Button btn_storico_schede. Mostro lo storico delle schede.
	 */
	public void onClick$btn_storico_schede() {

		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// A null n_cartella value throws here before the later isEmpty check is reached.
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));

		if (seldelorContainerCtrl != null) {
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}
		if (!n_cartella.getValue().isEmpty()) {
			h.put("n_cartella", n_cartella.getValue());
		}

		// The history grid gets the record number, operator code and container controller through
		// the argument map.
		Executions.getCurrent().createComponents(SvamaGridCtrl.myPathGridZul, self, h);
	}
}
