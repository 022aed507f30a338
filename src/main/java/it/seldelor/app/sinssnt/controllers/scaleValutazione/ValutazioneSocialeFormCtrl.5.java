package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/**
 * Form controller for the social assessment. Each section can be filled either item by item, with
 * the total computed, or by typing the total directly, which clears the items. Section totals are
 * mapped to a UOD band.
 */
@SuppressWarnings("serial")
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

	// Campi Sezione COGNITIVA
	private SeldelorCheckbox vcf_cogn_domanda1;
	private SeldelorCheckbox vcf_cogn_domanda2;
	private SeldelorCheckbox vcf_cogn_domanda3;
	private SeldelorCheckbox vcf_cogn_domanda4;
	private SeldelorCheckbox vcf_cogn_domanda5;
	private SeldelorCheckbox vcf_cogn_domanda6;
	private SeldelorCheckbox vcf_cogn_domanda7;
	private SeldelorCheckbox vcf_cogn_domanda8;
	private SeldelorCheckbox vcf_cogn_domanda9;
	private SeldelorCheckbox vcf_cogn_domanda10;
	private SeldelorIntbox vcf_punt_calcolato;
	private SeldelorIntbox vcf_punt_assegnato;

	// Campi Sezione Funzionale
	private SeldelorCombobox vcf_alimentazione;
	private SeldelorCombobox vcf_bagno_doccia;
	private SeldelorCombobox vcf_igiene_personale;
	private SeldelorCombobox vcf_abbigliamento;
	private SeldelorCombobox vcf_continenza_intestinale;
	private SeldelorCombobox vcf_continenza_urinaria;
	private SeldelorCombobox vcf_uso_gabinetto;

	private SeldelorIntbox vcf_tot_funzionale;

	// Campi Sezione Mobilità
	private SeldelorCombobox vcf_tras_lettoSedia;
	private SeldelorCombobox vcf_carrozzina;
	private SeldelorCombobox vcf_deambulazione;
	private SeldelorCombobox vcf_scale;

	private SeldelorIntbox vcf_tot_mobilita;

	// Campi Sezione Lesioni da decubito
	private SeldelorCombobox vcf_decubito_cond;
	private SeldelorCombobox vcf_decubito_ment;
	private SeldelorCombobox vcf_decubito_attiv;
	private SeldelorCombobox vcf_decubito_mobil;
	private SeldelorCombobox vcf_decubito_incont;
	private SeldelorCombobox vcf_decubito_piaghe;

	private SeldelorIntbox vcf_tot_decubito;

	// Valori da UOD

	private SeldelorIntbox uod_tot_vcf;

	// COGNITIVA

	private SeldelorCombobox uod_cogn;
	private SeldelorIntbox valore_VCOG;
	private SeldelorIntbox valore_VCOG1;

	// MOBILITA

	private SeldelorCombobox uod_mobilita;
	private SeldelorIntbox valore_VMOB;

	// FUNZIONALE

	private SeldelorCombobox uod_funz;
	private SeldelorIntbox valore_VADL;

	// ## COGNITIVA ##

	public void onChange$valore_VCOG1() {
		if (valore_VCOG.getValue() != null) {
			EventListener<Messagebox.ClickEvent> clickListener = new EventListener<Messagebox.ClickEvent>() {
				public void onEvent(Messagebox.ClickEvent event) throws Exception {
					if (Messagebox.Button.YES.equals(event.getButton())) {
						// Confirming drops the earlier score and the ten answers, so the form
						// holds only the manual value.
						valore_VCOG.setValue(null);
						vcf_punt_assegnato.setValue((valore_VCOG1.getValue()));
						vcf_punt_calcolato.setValue(null);
						vcf_cogn_domanda1.setChecked(false);
						vcf_cogn_domanda2.setChecked(false);
						vcf_cogn_domanda3.setChecked(false);
						vcf_cogn_domanda4.setChecked(false);
						vcf_cogn_domanda5.setChecked(false);
						vcf_cogn_domanda6.setChecked(false);
						vcf_cogn_domanda7.setChecked(false);
						vcf_cogn_domanda8.setChecked(false);
						vcf_cogn_domanda9.setChecked(false);
						vcf_cogn_domanda10.setChecked(false);
					}

					else if (Messagebox.Button.NO.equals(event.getButton())) {
						// Declining discards the manual value and keeps the existing score.
						valore_VCOG1.setValue(null);
					}
				}
			};
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.avvisoVCOGAutonomia"),
					Labels.getLabel("valutazione_sociale_form.attenzione"),
					new Messagebox.Button[] { Messagebox.Button.YES, Messagebox.Button.NO },
					"z-msgbox z-msgbox-question", clickListener);
		} else {
			vcf_punt_assegnato.setValue((valore_VCOG1.getValue()));
			Integer vcog1 = valore_VCOG1.getValue();
			if (vcog1 != null) {
				// Bands: 0–3 maps to "1", 4–8 to "2", 9–10 to "3", and above 10 to "4". A score of
				// 6, for example, selects "2".
				if (vcog1 >= 0 && vcog1 <= 3) {
					uod_cogn.setSelectedValue("1");
				} else if (vcog1 >= 4 && vcog1 <= 8) {
					uod_cogn.setSelectedValue("2");
				} else if (vcog1 >= 9 && vcog1 <= 10) {
					uod_cogn.setSelectedValue("3");
				} else if (vcog1 > 10) {
					uod_cogn.setSelectedValue("4");
				}
			} else {
				// Clearing the manual score also clears the calculated score and every answer,
				// leaving the section empty.
				uod_cogn.setSelectedValue(" ");
				vcf_punt_calcolato.setValue(null);
				vcf_cogn_domanda1.setChecked(false);
				vcf_cogn_domanda2.setChecked(false);
				vcf_cogn_domanda3.setChecked(false);
				vcf_cogn_domanda4.setChecked(false);
				vcf_cogn_domanda5.setChecked(false);
				vcf_cogn_domanda6.setChecked(false);
				vcf_cogn_domanda7.setChecked(false);
				vcf_cogn_domanda8.setChecked(false);
				vcf_cogn_domanda9.setChecked(false);
				vcf_cogn_domanda10.setChecked(false);
			}

		}
	}

	// ## VALUTAZIONE CAPACITA FUNZIONALI ##

	// Campi Sezione Funzionale

	public void onChange$vcf_alimentazione() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_bagno_doccia() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_igiene_personale() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_abbigliamento() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_continenza_intestinale() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_continenza_urinaria() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_uso_gabinetto() {
		aggiornaVcfTotFunzionale();
	}

	private void aggiornaVcfTotFunzionale() {
		String s1 = vcf_alimentazione.getSelectedValue();
		String s2 = vcf_bagno_doccia.getSelectedValue();
		String s3 = vcf_igiene_personale.getSelectedValue();
		String s4 = vcf_abbigliamento.getSelectedValue();
		String s5 = vcf_continenza_intestinale.getSelectedValue();
		String s6 = vcf_continenza_urinaria.getSelectedValue();
		String s7 = vcf_uso_gabinetto.getSelectedValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;
		int v5 = 0;
		int v6 = 0;
		int v7 = 0;

		// Any value other than "1"–"5" leaves the item at 0, the same as a blank.
		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("1"))
				v1 = 0;
			else if (s1.equals("2"))
				v1 = 2;
			else if (s1.equals("3"))
				v1 = 5;
			else if (s1.equals("4"))
				v1 = 8;
			else if (s1.equals("5"))
				v1 = 10;
		} else {
			v1 = 0;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			if (s2.equals("1"))
				v2 = 0;
			else if (s2.equals("2"))
				v2 = 1;
			else if (s2.equals("3"))
				v2 = 2;
			else if (s2.equals("4"))
				v2 = 4;
			else if (s2.equals("5"))
				v2 = 5;
		} else {
			v2 = 0;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("1"))
				v3 = 0;
			else if (s3.equals("2"))
				v3 = 1;
			else if (s3.equals("3"))
				v3 = 2;
			else if (s3.equals("4"))
				v3 = 4;
			else if (s3.equals("5"))
				v3 = 5;
		} else {
			v3 = 0;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("1"))
				v4 = 0;
			else if (s4.equals("2"))
				v4 = 2;
			else if (s4.equals("3"))
				v4 = 5;
			else if (s4.equals("4"))
				v4 = 8;
			else if (s4.equals("5"))
				v4 = 10;
		} else {
			v4 = 0;
		}

		if (!s5.equals("") && !s5.isEmpty()) {
			if (s5.equals("1"))
				v5 = 0;
			else if (s5.equals("2"))
				v5 = 2;
			else if (s5.equals("3"))
				v5 = 5;
			else if (s5.equals("4"))
				v5 = 8;
			else if (s5.equals("5"))
				v5 = 10;
		} else {
			v5 = 0;
		}

		if (!s6.equals("") && !s6.isEmpty()) {
			if (s6.equals("1"))
				v6 = 0;
			else if (s6.equals("2"))
				v6 = 2;
			else if (s6.equals("3"))
				v6 = 5;
			else if (s6.equals("4"))
				v6 = 8;
			else if (s6.equals("5"))
				v6 = 10;
		} else {
			v6 = 0;
		}

		if (!s7.equals("") && !s7.isEmpty()) {
			if (s7.equals("1"))
				v7 = 0;
			else if (s7.equals("2"))
				v7 = 2;
			else if (s7.equals("3"))
				v7 = 5;
			else if (s7.equals("4"))
				v7 = 8;
			else if (s7.equals("5"))
				v7 = 10;
		} else {
			v7 = 0;
		}

		// The top total is 10 + 5 + 5 + 10 + 10 + 10 + 10 = 60, so every computed total falls in
		// one of the bands below. The same value is mirrored into valore_VADL so the two fields
		// agree.
		int totale = v1 + v2 + v3 + v4 + v5 + v6 + v7;
		vcf_tot_funzionale.setValue(totale);
		valore_VADL.setValue(totale);

		// Bands: 0–14 maps to "1", 15–49 to "2", and 50–60 to "3". A total of 27, for example,
		// selects "2".
		if (totale >= 0 && totale <= 14) {
			uod_funz.setSelectedValue("1");
		} else if (totale >= 15 && totale <= 49) {
			uod_funz.setSelectedValue("2");
		} else if (totale >= 50 && totale <= 60) {
			uod_funz.setSelectedValue("3");
		}

	}

	// Campi Sezione Funzionale
	public void onChange$valore_VADL() {
		// A hand-typed functional total replaces the item answers. The item comboboxes are cleared
		// so they cannot disagree with the typed value.
		Integer vadl = valore_VADL.getValue();
		vcf_tot_funzionale.setValue(vadl);
		vcf_alimentazione.setSelectedValue(" ");
		vcf_bagno_doccia.setSelectedValue(" ");
		vcf_igiene_personale.setSelectedValue(" ");
		vcf_abbigliamento.setSelectedValue(" ");
		vcf_continenza_intestinale.setSelectedValue(" ");
		vcf_continenza_urinaria.setSelectedValue(" ");
		vcf_uso_gabinetto.setSelectedValue(" ");
		if (vadl != null) {
			if (vadl >= 0 && vadl <= 14) {
				uod_funz.setSelectedValue("1");
			} else if (vadl >= 15 && vadl <= 49) {
				uod_funz.setSelectedValue("2");
			} else if (vadl >= 50 && vadl <= 60) {
				uod_funz.setSelectedValue("3");
			} else if (vadl > 60) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore60"),
						Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				valore_VADL.setValue(null);
				uod_funz.setSelectedValue(" ");
			}

		} else if (vadl == null) {
			vcf_tot_funzionale.setValue(null);
			uod_funz.setSelectedValue(" ");
		}

	}

	// ## VALUTAZIONE MOBILITA ##

	// Campi Mobilità
	public void onChange$vcf_tras_lettoSedia() {
		aggiornaVcfTotMobilita();
	}

	public void onChange$vcf_carrozzina() {
		aggiornaVcfTotMobilita();
	}

	/**
	 * The wheelchair item is usable only when walking is "5". Walking "5" scores 0, so the
	 * wheelchair score takes the place of the walking score. For example, walking 5 with
	 * wheelchair 5 gives 0 + 15.
	 */
	public void onChange$vcf_deambulazione() {
		if (vcf_deambulazione.getSelectedValue().equals("5")) {
			vcf_carrozzina.setDisabled(false);
		} else {
			vcf_carrozzina.setDisabled(true);
			// Clearing the wheelchair here keeps a stale wheelchair score out of the total once
			// walking is no longer "5".
			vcf_carrozzina.setValue(null);
		}
		aggiornaVcfTotMobilita();
	}

	public void onChange$vcf_scale() {
		aggiornaVcfTotMobilita();
	}

	private void aggiornaVcfTotMobilita() {
		String s1 = vcf_tras_lettoSedia.getSelectedValue();
		String s2 = vcf_carrozzina.getSelectedValue();
		String s3 = vcf_deambulazione.getSelectedValue();
		String s4 = vcf_scale.getSelectedValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;

		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("1"))
				v1 = 0;
			else if (s1.equals("2"))
				v1 = 3;
			else if (s1.equals("3"))
				v1 = 7;
			else if (s1.equals("4"))
				v1 = 12;
			else if (s1.equals("5"))
				v1 = 15;
		} else {
			v1 = 0;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			// A chosen wheelchair answer scores 10 to 15, while a blank one scores 0. Since the
			// wheelchair field is enabled only with walking "5", the top mobility total is 15 + 15
			// + 0 + 10 = 40, matching the 0–40 bands below.
			if (s2.equals("1"))
				v2 = 10;
			else if (s2.equals("2"))
				v2 = 11;
			else if (s2.equals("3"))
				v2 = 12;
			else if (s2.equals("4"))
				v2 = 14;
			else if (s2.equals("5"))
				v2 = 15;
		} else {
			v2 = 0;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("1"))
				v3 = 0;
			else if (s3.equals("2"))
				v3 = 3;
			else if (s3.equals("3"))
				v3 = 7;
			else if (s3.equals("4"))
				v3 = 12;
			else if (s3.equals("5"))
				v3 = 0;
		} else {
			v3 = 0;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("1"))
				v4 = 0;
			else if (s4.equals("2"))
				v4 = 2;
			else if (s4.equals("3"))
				v4 = 5;
			else if (s4.equals("4"))
				v4 = 8;
			else if (s4.equals("5"))
				v4 = 10;
		} else {
			v4 = 0;
		}

		int totale = v1 + v2 + v3 + v4;
		// The same total goes to both the section field and valore_VMOB, keeping them in step.
		vcf_tot_mobilita.setValue(totale);
		valore_VMOB.setValue(totale);

		// Bands: 0–14 maps to "1", 15–29 to "2", and 30–40 to "3". A total of 22, for example,
		// selects "2".
		if (totale >= 0 && totale <= 14) {
			uod_mobilita.setSelectedValue("1");
		} else if (totale >= 15 && totale <= 29) {
			uod_mobilita.setSelectedValue("2");
		} else if (totale >= 30 && totale <= 40) {
			uod_mobilita.setSelectedValue("3");
		}
	}

	// Campi Mobilità
	public void onChange$valore_VMOB() {
		// Same rule as the functional section: a typed mobility total clears the four item
		// comboboxes.
		Integer vmob = valore_VMOB.getValue();
		vcf_tot_mobilita.setValue(vmob);
		vcf_tras_lettoSedia.setSelectedValue(" ");
		vcf_carrozzina.setSelectedValue(" ");
		vcf_deambulazione.setSelectedValue(" ");
		vcf_scale.setSelectedValue(" ");
		if (vmob != null) {
			if (vmob >= 0 && vmob <= 14) {
				uod_mobilita.setSelectedValue("1");
			} else if (vmob >= 15 && vmob <= 29) {
				uod_mobilita.setSelectedValue("2");
			} else if (vmob >= 30 && vmob <= 40) {
				uod_mobilita.setSelectedValue("3");
			} else if (vmob > 40) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore40"),
						Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				valore_VMOB.setValue(null);
				uod_mobilita.setSelectedValue(" ");
			}

		} else if (vmob == null) {
			uod_mobilita.setSelectedValue(" ");
		}

	}

	// ## LESIONI DA DECUBITO ##

	// Campi Sezione Lesioni da decubito

	public void onChange$vcf_decubito_cond() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_ment() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_attiv() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_mobil() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_incont() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_piaghe() {
		aggiornaVcfTotDecubito();
	}

	/**
	 * Unlike the other sections, this one matches on the displayed text of each combobox, not its
	 * selected value. Changing a label in the list breaks the match, and the item silently scores
	 * 0.
	 */
	private void aggiornaVcfTotDecubito() {
		String s1 = vcf_decubito_cond.getValue();
		String s2 = vcf_decubito_ment.getValue();
		String s3 = vcf_decubito_attiv.getValue();
		String s4 = vcf_decubito_mobil.getValue();
		String s5 = vcf_decubito_incont.getValue();
		String s6 = vcf_decubito_piaghe.getValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;
		int v5 = 0;
		int v6 = 0;

		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("Pessime"))
				v1 = 1;
			else if (s1.equals("Scadenti"))
				v1 = 2;
			else if (s1.equals("Discrete"))
				v1 = 3;
			else if (s1.equals("Buone"))
				v1 = 4;
		} else {
			// A blank item counts as the best answer (4), not as 0. An unanswered item therefore
			// pushes the index toward the no-risk side.
			v1 = 4;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			if (s2.equals("Stuporoso"))
				v2 = 1;
			else if (s2.equals("Apatico"))
				v2 = 2;
			else if (s2.equals("Confuso"))
				v2 = 3;
			else if (s2.equals("Lucido"))
				v2 = 4;
		} else {
			v2 = 4;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("Costretto a letto"))
				v3 = 1;
			else if (s3.equals("Costretto a sedia"))
				v3 = 2;
			else if (s3.equals("Cammina con aiuto"))
				v3 = 3;
			else if (s3.equals("Normale"))
				v3 = 4;
		} else {
			v3 = 4;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("Immobile"))
				v4 = 1;
			else if (s4.equals("Molto limitata"))
				v4 = 2;
			else if (s4.equals("Leggermente limitata"))
				v4 = 3;
			else if (s4.equals("Normale"))
				v4 = 4;
		} else {
			v4 = 4;
		}

		if (!s5.equals("") && !s5.isEmpty()) {
			if (s5.equals("Incontinenza doppia"))
				v5 = 1;
			else if (s5.equals("Urinaria abituale"))
				v5 = 2;
			else if (s5.equals("Occasionale"))
				v5 = 3;
			else if (s5.equals("No"))
				v5 = 4;
		} else {
			v5 = 4;
		}

		if (!s6.equals("") && !s6.isEmpty()) {
			if (s6.equals("Nessuna"))
				v6 = 0;
			else if (s6.equals("Una piaga"))
				v6 = 1;
			else if (s6.equals("Due o più piaghe"))
				v6 = 2;
			else if (s6.equals("Arrossamento o abrasione superficiale"))
				v6 = 3;
		} else {
			// A blank sore field counts as "Nessuna", so the index decides the score.
			v6 = 0;
		}

		// Exton-Smith index; existing sores decide the score before the index does
		int extonSmith = v1 + v2 + v3 + v4 + v5;

		// Existing sores take precedence over the index: "Una piaga" gives 15, "Due o più piaghe"
		// gives 25, and "Arrossamento o abrasione superficiale" gives 10. Only "Nessuna" or a
		// blank falls through to the index.
		if (v6 == 1) {
			vcf_tot_decubito.setValue(15);
			uod_tot_vcf.setValue(15);
		} else if (v6 == 2) {
			vcf_tot_decubito.setValue(25);
			uod_tot_vcf.setValue(25);
		} else if (v6 == 3) {
			vcf_tot_decubito.setValue(10);
			uod_tot_vcf.setValue(10);
		} else if (extonSmith > 10) {
			vcf_tot_decubito.setValue(0);
			uod_tot_vcf.setValue(0);
		} else if (extonSmith <= 10 || v6 == 3) {
			vcf_tot_decubito.setValue(10);
			uod_tot_vcf.setValue(10);
		}
		// The decubitus score feeds aggiornaVSAN, so this call must follow the two setValue calls
		// above.
		aggiornaVSAN();
	}

	// Totale da Campo UOD
	public void onChange$uod_tot_vcf() {
		// The only accepted totals are the four that aggiornaVcfTotDecubito can produce: 0, 10, 15
		// and 25.
		int punteggioVPIA = uod_tot_vcf.getValue();

		if (punteggioVPIA != 0 && punteggioVPIA != 10 && punteggioVPIA != 15 && punteggioVPIA != 25) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVPIA"),
					Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
			uod_tot_vcf.setValue(null);
			vcf_tot_decubito.setValue(null);
			// Both branches clear the item comboboxes so they never contradict a total typed by
			// hand.
			resetTutteCombobox();
		} else {
			vcf_tot_decubito.setValue(punteggioVPIA);
			resetTutteCombobox();
			// Recompute only after a valid value is stored. A rejected value leaves both fields
			// null.
			aggiornaVSAN();
		}
	}

	/**
	 * Reset to " " rather than null, the same blank entry used by the other sections.
	 */
	private void resetTutteCombobox() {
		vcf_decubito_cond.setSelectedValue(" ");
		vcf_decubito_ment.setSelectedValue(" ");
		vcf_decubito_attiv.setSelectedValue(" ");
		vcf_decubito_mobil.setSelectedValue(" ");
		vcf_decubito_incont.setSelectedValue(" ");
		vcf_decubito_piaghe.setSelectedValue(" ");
	}

	// ## VALUTAZIONE SOCIALE ##

	// checkbox SANITARIA
	public void onCheck$san_diabete() {
		// Each health checkbox triggers a full recomputation rather than adjusting a running
		// score.
		calcolaPunteggioVIP();
	}

	public void onCheck$san_cardio() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_cirrosi() {
		calcolaPunteggioVIP();
	}

}
