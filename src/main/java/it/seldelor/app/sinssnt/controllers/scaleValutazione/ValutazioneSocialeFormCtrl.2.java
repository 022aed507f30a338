package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.util.UtilForBinding;

import org.zkoss.util.resource.Labels;

// Fills the social-evaluation combo boxes with their items and sets their default selection,
// and makes some of the related boxes read-only.
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

	/**
	 * These fields are separate from the *_cb parameters of loadCombo: only the fields go to
	 * loadComboFunzMobilita and to the read-only calls at the end, while the parameters only
	 * receive items.
	 */
	private SeldelorCombobox vcf_alimentazione, vcf_bagno_doccia, vcf_igiene_personale, vcf_abbigliamento,
			vcf_continenza_intestinale, vcf_continenza_urinaria, vcf_uso_gabinetto, vcf_tras_lettoSedia,
			vcf_carrozzina, vcf_deambulazione, vcf_scale, uod_cogn, uod_pcog, uod_mobilita, uod_funz, uod_assan,
			uod_srs, profilo_autonomia;

	/**
	 * Fills every combo passed in with its fixed code/label pairs and selects the blank entry " "
	 * in each. It then hands the vcf_* fields to loadComboFunzMobilita and makes the uod_* fields
	 * and profilo_autonomia read-only. Each parameter is used directly with no null check, so
	 * every combo must be non-null. Any exception from the repository, label lookup or selection
	 * is propagated to the caller.
	 */
	private void loadCombo(SeldelorCombobox titoloAbitazione_cb, SeldelorCombobox dislocazione_cb,
			SeldelorCombobox barriereArchitettoniche_cb, SeldelorCombobox giudizioSintetico_cb, SeldelorCombobox risparmi_cb,
			SeldelorCombobox disponibilitaFamiliari_cb, SeldelorCombobox integrazioneComune_cb, SeldelorCombobox statoCivile_cb,
			SeldelorCombobox titoloStudio_cb, SeldelorCombobox pensione_cb, SeldelorCombobox indennitaAccompagnamento_cb,
			SeldelorCombobox motivoDomanda_cb, SeldelorCombobox iniziativa_cb, SeldelorCombobox tipologiaDomanda_cb,
			SeldelorCombobox parentela_cb, SeldelorCombobox vcf_decubito_cond_cb, SeldelorCombobox vcf_decubito_ment_cb,
			SeldelorCombobox vcf_decubito_attiv_cb, SeldelorCombobox vcf_decubito_mobil_cb, SeldelorCombobox vcf_decubito_incont_cb,
			SeldelorCombobox vcf_decubito_piaghe_cb, SeldelorCombobox uod_cogn_cb, SeldelorCombobox uod_pcog_cb,
			SeldelorCombobox uod_mobilita_cb, SeldelorCombobox uod_funz_cb, SeldelorCombobox uod_assan_cb,
			SeldelorCombobox uod_srs_cb, SeldelorCombobox profilo_autonomia_cb, SeldelorCombobox uod_recupero_cb,
			SeldelorCombobox preparazionePasti_cb, SeldelorCombobox assunzioneMedicinali_cb, SeldelorCombobox puliziaCasa_cb,
			SeldelorCombobox trasferimenti_cb, SeldelorCombobox lavanderia_cb, SeldelorCombobox deambulazione_cb,
			SeldelorCombobox effettuazioneAcquisti_cb, SeldelorCombobox gestioneDenaro_cb, SeldelorCombobox alimentazione_cb,
			SeldelorCombobox sostPsicoaffettivo_cb, SeldelorCombobox bagno_cb, SeldelorCombobox supervisDiurna_cb,
			SeldelorCombobox toelettaPersonale_cb, SeldelorCombobox supervisNotturna_cb, SeldelorCombobox abbigliamento_cb,
			SeldelorCombobox usoDelWC_cb, SeldelorCombobox diagnosi_cb, SeldelorCombobox san_lingua_compren_cb,
			SeldelorCombobox san_lingua_produz_cb, SeldelorCombobox san_udito_cb, SeldelorCombobox san_vista_cb,
			SeldelorCombobox rsa_econ_cb, SeldelorCombobox rsa_alternative_cb, SeldelorCombobox uod_progass_cb) throws Exception {
		// Each combo is cleared before it is filled, so calling this again rebuilds the list
		// instead of appending a second copy of every item. The pattern for every combo is the
		// same: clear, add the " " entry first, add the coded entries, then select " ".
		// setSelectedValue(" ") depends on the " " item having just been added, so keep that entry
		// if the list changes.
		titoloAbitazione_cb.clear();
		// The stored value is the code string, either " " or "1".."6"; the visible text comes from
		// the label key. Labels.getLabel returns the text for the current locale, so a missing key
		// affects only the display, not the stored code.
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.proprieta"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.usufrutto"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloGratuito"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.nonProprio"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.inAffittoPrivato"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.inAffittoPubblico"));
		// Starting on " " leaves the field with no choice made until a value is bound or picked.
		titoloAbitazione_cb.setSelectedValue(" ");
		dislocazione_cb.clear();
		SeldelorComboRepository.addComboItem(dislocazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.0"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.1"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.2"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.3"));
		dislocazione_cb.setSelectedValue(" ");
		barriereArchitettoniche_cb.clear();
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.0"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.1"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.2"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.3"));
		barriereArchitettoniche_cb.setSelectedValue(" ");
		giudizioSintetico_cb.clear();
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.0"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.1"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.2"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.3"));
		giudizioSintetico_cb.setSelectedValue(" ");
		risparmi_cb.clear();
		SeldelorComboRepository.addComboItem(risparmi_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.risparmi.0"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.risparmi.1"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.risparmi.2"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.risparmi.3"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.risparmi.4"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "5", Labels.getLabel("valutazione_sociale_form.combo.risparmi.5"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "6", Labels.getLabel("valutazione_sociale_form.combo.risparmi.6"));
		risparmi_cb.setSelectedValue(" ");
		disponibilitaFamiliari_cb.clear();
		// Codes "1", "2" and "3" are each added twice here, with different label keys. The stored
		// value alone therefore does not say which of the two labels was shown.
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.0"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.1"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.2"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.3"));
		// Code "1" repeats an earlier code in this combo but uses label key dispFamiliari.4.
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.4"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.5"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.6"));		
		disponibilitaFamiliari_cb.setSelectedValue(" ");
		integrazioneComune_cb.clear();
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.0"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.1"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.2"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.3"));
		integrazioneComune_cb.setSelectedValue(" ");
		statoCivile_cb.clear();
		SeldelorComboRepository.addComboItem(statoCivile_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.0"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.1"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.2"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.3"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.4"));
		statoCivile_cb.setSelectedValue(" ");
		titoloStudio_cb.clear();
		// Codes "3" and "4" appear twice in this list, with label keys titoloStudio.5 and
		// titoloStudio.6 on the second pair. The same code can therefore come from either label.
		SeldelorComboRepository.addComboItem(titoloStudio_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.0"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.1"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.2"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.3"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.4"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.5"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.6"));
		titoloStudio_cb.setSelectedValue(" ");
		pensione_cb.clear();
		SeldelorComboRepository.addComboItem(pensione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.0"));
		SeldelorComboRepository.addComboItem(pensione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.1"));
		SeldelorComboRepository.addComboItem(pensione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.2"));
		SeldelorComboRepository.addComboItem(pensione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.3"));
		pensione_cb.setSelectedValue(" ");
		indennitaAccompagnamento_cb.clear();
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.0"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.1"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.2"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.3"));
		indennitaAccompagnamento_cb.setSelectedValue(" ");
		motivoDomanda_cb.clear();
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.0"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.1"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.2"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.3"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.4"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.5"));
		motivoDomanda_cb.setSelectedValue(" ");
		iniziativa_cb.clear();
		SeldelorComboRepository.addComboItem(iniziativa_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.0"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.1"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.2"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.3"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.4"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.5"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.6"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.7"));
		iniziativa_cb.setSelectedValue(" ");
		tipologiaDomanda_cb.clear();
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.0"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.1"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.2"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.3"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.4"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.5"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.6"));
		tipologiaDomanda_cb.setSelectedValue(" ");
		parentela_cb.clear();
		// This combo uses letter codes instead of numbers. Any reader of the bound value must
		// compare it with these exact strings, such as "FI" or "ND", which are case-sensitive.
		SeldelorComboRepository.addComboItem(parentela_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.empty"));
		SeldelorComboRepository.addComboItem(parentela_cb, "C",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.coniuge"));
		SeldelorComboRepository.addComboItem(parentela_cb, "FI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.figlioa"));
		SeldelorComboRepository.addComboItem(parentela_cb, "FR",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.fratellosorella"));
		SeldelorComboRepository.addComboItem(parentela_cb, "G",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.genitore"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NO",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nonnoa"));
		SeldelorComboRepository.addComboItem(parentela_cb, "ND",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nipotediretto"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nipoteindiretto"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NU",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.generonuora"));
		SeldelorComboRepository.addComboItem(parentela_cb, "AL",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.altrofamiliare"));
		SeldelorComboRepository.addComboItem(parentela_cb, "VI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.viciniamici"));
		parentela_cb.setSelectedValue(" ");
		vcf_decubito_cond_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.4"));
		vcf_decubito_cond_cb.setSelectedValue(" ");
		vcf_decubito_ment_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.4"));
		vcf_decubito_ment_cb.setSelectedValue(" ");
		vcf_decubito_attiv_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.4"));
		vcf_decubito_attiv_cb.setSelectedValue(" ");
		vcf_decubito_mobil_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.4"));
		vcf_decubito_mobil_cb.setSelectedValue(" ");
		vcf_decubito_incont_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.4"));
		vcf_decubito_incont_cb.setSelectedValue(" ");
		vcf_decubito_piaghe_cb.clear();
		// The blank " " and "0" are two different values here: " " means nothing is selected,
		// while "0" is a real choice with label key vcf_decubito_piaghe.1. Label suffixes are
		// shifted by one from the codes, so code "3" shows label .4.
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.4"));
		vcf_decubito_piaghe_cb.setSelectedValue(" ");
		uod_cogn_cb.clear();
		SeldelorComboRepository.addComboItem(uod_cogn_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.0"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.1"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.2"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.3"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.4"));
		uod_cogn_cb.setSelectedValue(" ");
		uod_pcog_cb.clear();
		SeldelorComboRepository.addComboItem(uod_pcog_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.0"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.1"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.2"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.3"));
		uod_pcog_cb.setSelectedValue(" ");
		uod_mobilita_cb.clear();
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.0"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.1"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.2"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.3"));
		uod_mobilita_cb.setSelectedValue(" ");
		uod_funz_cb.clear();
		SeldelorComboRepository.addComboItem(uod_funz_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.0"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.1"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.2"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.3"));
		uod_funz_cb.setSelectedValue(" ");
		uod_assan_cb.clear();
		SeldelorComboRepository.addComboItem(uod_assan_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.0"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.1"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.2"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.3"));
		uod_assan_cb.setSelectedValue(" ");
		uod_srs_cb.clear();
		// The label keys use the prefix uos_srs while the combo is uod_srs. The keys must match
		// the resource file exactly as written.
		SeldelorComboRepository.addComboItem(uod_srs_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.0"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.1"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.2"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.3"));
		uod_srs_cb.setSelectedValue(" ");
		profilo_autonomia_cb.clear();
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.0"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.1"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.2"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.3"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.4"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.5"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.6"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.7"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "8",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.8"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "9",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.9"));
		// From here the codes have two digits, but they are still strings. Any comparison or
		// sorting by value is textual, so "10" sorts before "2".
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "10",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.10"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "11",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.11"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "12",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.12"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "13",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.13"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "14",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.14"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "15",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.15"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "16",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.16"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "17",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.17"));
		profilo_autonomia_cb.setSelectedValue(" ");
		uod_recupero_cb.clear();
		// The blank entry uses the bare key uod_recupero with no suffix. The codes are not a
		// consecutive run: they are "0", "5", "20" and "25", and each code is also its own label
		// suffix.
		SeldelorComboRepository.addComboItem(uod_recupero_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.0"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.5"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "20",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.20"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "25",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.25"));
		uod_recupero_cb.setSelectedValue(" ");
		preparazionePasti_cb.clear();
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.0"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.1"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.2"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.3"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.4"));
		preparazionePasti_cb.setSelectedValue(" ");
		assunzioneMedicinali_cb.clear();
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.0"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.1"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.2"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.3"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.4"));
		assunzioneMedicinali_cb.setSelectedValue(" ");
		puliziaCasa_cb.clear();
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.0"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.1"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.2"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.3"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.4"));
		puliziaCasa_cb.setSelectedValue(" ");
		trasferimenti_cb.clear();
		SeldelorComboRepository.addComboItem(trasferimenti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.0"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.1"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.2"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.3"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.4"));
		trasferimenti_cb.setSelectedValue(" ");
		lavanderia_cb.clear();
		SeldelorComboRepository.addComboItem(lavanderia_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.0"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.1"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.2"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.3"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.4"));
		lavanderia_cb.setSelectedValue(" ");
		deambulazione_cb.clear();
		SeldelorComboRepository.addComboItem(deambulazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.0"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.1"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.2"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.3"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.4"));
		deambulazione_cb.setSelectedValue(" ");
		effettuazioneAcquisti_cb.clear();
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.0"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.1"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.2"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.3"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.4"));
		effettuazioneAcquisti_cb.setSelectedValue(" ");
		gestioneDenaro_cb.clear();
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.0"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.1"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.2"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.3"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.4"));
		gestioneDenaro_cb.setSelectedValue(" ");
		alimentazione_cb.clear();
		SeldelorComboRepository.addComboItem(alimentazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.0"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.1"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.2"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.3"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.4"));
		alimentazione_cb.setSelectedValue(" ");
		sostPsicoaffettivo_cb.clear();
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.0"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.1"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.2"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.3"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.4"));
		sostPsicoaffettivo_cb.setSelectedValue(" ");
		bagno_cb.clear();
		SeldelorComboRepository.addComboItem(bagno_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.bagno.0"));
		SeldelorComboRepository.addComboItem(bagno_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.bagno.1"));
		SeldelorComboRepository.addComboItem(bagno_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.bagno.2"));
		SeldelorComboRepository.addComboItem(bagno_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.bagno.3"));
		SeldelorComboRepository.addComboItem(bagno_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.bagno.4"));
		bagno_cb.setSelectedValue(" ");
		supervisDiurna_cb.clear();
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.0"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.1"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.2"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.3"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.4"));
		supervisDiurna_cb.setSelectedValue(" ");
		toelettaPersonale_cb.clear();
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.0"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.1"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.2"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.3"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.4"));
		toelettaPersonale_cb.setSelectedValue(" ");
		supervisNotturna_cb.clear();
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.0"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.1"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.2"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.3"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.4"));
		supervisNotturna_cb.setSelectedValue(" ");
		abbigliamento_cb.clear();
		SeldelorComboRepository.addComboItem(abbigliamento_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.0"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.1"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.2"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.3"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.4"));
		abbigliamento_cb.setSelectedValue(" ");
		usoDelWC_cb.clear();
		SeldelorComboRepository.addComboItem(usoDelWC_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.0"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.1"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.2"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.3"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.4"));
		usoDelWC_cb.setSelectedValue(" ");
		diagnosi_cb.clear();
		SeldelorComboRepository.addComboItem(diagnosi_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.0"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.1"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.2"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.3"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.4"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "5", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.5"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "6", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.6"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "7", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.7"));
		diagnosi_cb.setSelectedValue(" ");
		san_lingua_compren_cb.clear();
		// As in the combos that follow, the blank entry uses the bare key with no suffix, and "0"
		// is a real choice separate from " ". Each code matches its own label suffix.
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.0"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.1"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.2"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.3"));
		san_lingua_compren_cb.setSelectedValue(" ");
		san_lingua_produz_cb.clear();
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.0"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.1"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.2"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.3"));
		san_lingua_produz_cb.setSelectedValue(" ");
		san_udito_cb.clear();
		SeldelorComboRepository.addComboItem(san_udito_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.san_udito"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.san_udito.0"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.san_udito.1"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.san_udito.2"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.san_udito.3"));
		san_udito_cb.setSelectedValue(" ");
		san_vista_cb.clear();
		SeldelorComboRepository.addComboItem(san_vista_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.san_vista"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.san_vista.0"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.san_vista.1"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.san_vista.2"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.san_vista.3"));
		san_vista_cb.setSelectedValue(" ");
		rsa_econ_cb.clear();
		// This list has only three real codes, "0" to "2", besides the blank.
		SeldelorComboRepository.addComboItem(rsa_econ_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.0"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.1"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.2"));
		rsa_econ_cb.setSelectedValue(" ");
		rsa_alternative_cb.clear();
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.0"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.1"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.2"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.3"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.4"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.5"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.6"));
		rsa_alternative_cb.setSelectedValue(" ");
		uod_progass_cb.clear();
		// The codes run from "1" to "18" with no "0". The blank entry uses the bare key
		// uod_progass.
		SeldelorComboRepository.addComboItem(uod_progass_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.1"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.2"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.3"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.4"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.5"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.6"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.7"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "8",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.8"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "9",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.9"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "10",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.10"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "11",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.11"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "12",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.12"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "13",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.13"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "14",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.14"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "15",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.15"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "16",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.16"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "17",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.17"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "18",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.18"));
		uod_progass_cb.setSelectedValue(" ");
		
		// This call receives the vcf_* fields of this class, not any of the parameters, so those
		// fields must already be wired to their components before loadCombo runs.
		loadComboFunzMobilita( vcf_alimentazione,  vcf_bagno_doccia,  vcf_igiene_personale,  vcf_abbigliamento,
				 vcf_continenza_intestinale,  vcf_continenza_urinaria,  vcf_uso_gabinetto,
				 vcf_tras_lettoSedia,  vcf_carrozzina,  vcf_deambulazione,  vcf_scale);
		
		// These read-only calls apply to the uod_* fields and profilo_autonomia, not to the *_cb
		// parameters that were just filled. Changing which object is passed above does not change
		// what is locked here.
		UtilForBinding.setComponentReadOnly(uod_cogn, true);
		UtilForBinding.setComponentReadOnly(uod_mobilita, true);
		UtilForBinding.setComponentReadOnly(uod_funz, true);
		UtilForBinding.setComponentReadOnly(uod_assan, true);
		UtilForBinding.setComponentReadOnly(uod_srs, true);
		UtilForBinding.setComponentReadOnly(profilo_autonomia, true);
		UtilForBinding.setComponentReadOnly(uod_pcog,  true);
	}

}
