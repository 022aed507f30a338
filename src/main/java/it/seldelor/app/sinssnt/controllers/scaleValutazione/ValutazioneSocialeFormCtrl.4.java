package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/**
 * Controller of the social evaluation form.
 */
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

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



    private SeldelorCombobox preparazione_pasti2;
    private SeldelorCombobox assunzione_medicinali2;
    private SeldelorCombobox pulizia_casa2;
    private SeldelorCombobox trasferimenti2;
    private SeldelorCombobox lavanderia2;
    private SeldelorCombobox deambulazione2;
    private SeldelorCombobox effettuazione_acquisti2;
    private SeldelorCombobox gestione_denaro2;

    private SeldelorCombobox alimentazione2;
    private SeldelorCombobox sostegno_psicoaff2;
    private SeldelorCombobox bagno2;
    private SeldelorCombobox supervis_diurna2;
    private SeldelorCombobox toeletta_personale2;
    private SeldelorCombobox supervis_notturna2;
    private SeldelorCombobox abbigliamento2;
    private SeldelorCombobox uso_wc2;


    private SeldelorIntbox rete_sociale2;

    private SeldelorCombobox uod_cogn;

    private SeldelorIntbox valore_VCOG;
    private SeldelorIntbox valore_VCOG1;
    private SeldelorCombobox uod_srs;

    private SeldelorIntbox valore_VSOC;
    private SeldelorIntbox uod_psoc;

    /**
     * Recomputes the social network total from the 16 combos and maps it to a band; every combo
     * change calls it, so it must tolerate any mix of filled and blank items.
     */
    private void aggiornaTotaleReteSocialeUODPanel(){
        String selPrepPasti2 = preparazione_pasti2.getValue();
        String selAssunzMedicinali2 = assunzione_medicinali2.getValue();
        String selPuliziaCASA2 = pulizia_casa2.getValue();
        String selTrasferimenti2 = trasferimenti2.getValue();
        String selLavanderia2 = lavanderia2.getValue();
        String selDeambulazione2 = deambulazione2.getValue();
        String selEffetAcquisti2 = effettuazione_acquisti2.getValue();
        String selGestDenaro2 = gestione_denaro2.getValue();
        String selAlimentaz2 = alimentazione2.getValue();
        String selSostegno2 = sostegno_psicoaff2.getValue();
        String selBagno2 = bagno2.getValue();
        String selSupDiurna2 = supervis_diurna2.getValue();
        String selToeletta2 = toeletta_personale2.getValue();
        String selSupNotK2 = supervis_notturna2.getValue();
        String selAbbigliamento2 = abbigliamento2.getValue();
        String selUsoWC2 = uso_wc2.getValue();

        // When every combo is blank the totals and the band are cleared rather than shown as zero,
        // so an untouched panel stays empty.
        if (selPrepPasti2.isEmpty() && selAssunzMedicinali2.isEmpty() && selPuliziaCASA2.isEmpty() && selTrasferimenti2.isEmpty() && selLavanderia2.isEmpty() && selDeambulazione2.isEmpty() && selEffetAcquisti2.isEmpty() && selGestDenaro2.isEmpty() && selAlimentaz2.isEmpty() && selSostegno2.isEmpty() && selBagno2.isEmpty() && selSupDiurna2.isEmpty() && selToeletta2.isEmpty() && selSupNotK2.isEmpty() && selAbbigliamento2.isEmpty() && selUsoWC2.isEmpty()){
            rete_sociale2.setValue(null);
            valore_VSOC.setValue(null);
            // A single space is the blank entry of the band combo, used as the "no band" value
            // here and for uod_cogn.
            uod_srs.setSelectedValue(" ");
            uod_psoc.setValue(null);
        } else {

            Integer valPrepPasti2 = 0;
            Integer valAssMed2 = 0;
            Integer valPuliziaCASA2 = 0;
            Integer valTraferimenti2 = 0;
            Integer valLavanderia2 = 0;
            Integer valDeambulazione2 = 0;
            Integer valEffetAcquisti2 = 0;
            Integer valGestDenaro2 = 0;
            Integer valAlimentaz2 = 0;
            Integer valSostegno2 = 0;
            Integer valusoBagno2 = 0;
            Integer valSuperDiurna2 = 0;
            Integer valToeletta2 = 0;
            Integer valSuperNotturna2 = 0;
            Integer valVestAbiti2 = 0;
            Integer valUsoWC2 = 0;


            // each selected item carries its score between parentheses
            if (selPrepPasti2.equals("") || selPrepPasti2.isEmpty()) {
                valPrepPasti2 = 0;
            } else {
                // The label must contain "(" before ")" with an integer between them, e.g.
                // "Autonomo (5)" gives 5; a label without parentheses makes substring or parseInt
                // throw.
                int begixxPosx = selPrepPasti2.indexOf("(");
                int endixxPosx = selPrepPasti2.indexOf(")");
                String pParentAstrSubs = selPrepPasti2.substring(begixxPosx + 1, endixxPosx);
                valPrepPasti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAssunzMedicinali2.equals("") || selAssunzMedicinali2.isEmpty()) {
                valAssMed2 = 0;
            } else {
                int begixxPosx = selAssunzMedicinali2.indexOf("(");
                int endixxPosx = selAssunzMedicinali2.indexOf(")");
                String pParentAstrSubs = selAssunzMedicinali2.substring(begixxPosx + 1, endixxPosx);
                valAssMed2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selPuliziaCASA2.equals("") || selPuliziaCASA2.isEmpty()) {
                valPuliziaCASA2 = 0;
            } else {
                int begixxPosx = selPuliziaCASA2.indexOf("(");
                int endixxPosx = selPuliziaCASA2.indexOf(")");
                String pParentAstrSubs = selPuliziaCASA2.substring(begixxPosx + 1, endixxPosx);
                valPuliziaCASA2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selTrasferimenti2.equals("") || selTrasferimenti2.isEmpty()) {
                valTraferimenti2 = 0;
            } else {
                int begixxPosx = selTrasferimenti2.indexOf("(");
                int endixxPosx = selTrasferimenti2.indexOf(")");
                String pParentAstrSubs = selTrasferimenti2.substring(begixxPosx + 1, endixxPosx);
                valTraferimenti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selLavanderia2.equals("") || selLavanderia2.isEmpty()) {
                valLavanderia2 = 0;
            } else {
                int begixxPosx = selLavanderia2.indexOf("(");
                int endixxPosx = selLavanderia2.indexOf(")");
                String pParentAstrSubs = selLavanderia2.substring(begixxPosx + 1, endixxPosx);
                valLavanderia2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selDeambulazione2.equals("") || selDeambulazione2.isEmpty()) {
                valDeambulazione2 = 0;
            } else {
                int begixxPosx = selDeambulazione2.indexOf("(");
                int endixxPosx = selDeambulazione2.indexOf(")");
                String pParentAstrSubs = selDeambulazione2.substring(begixxPosx + 1, endixxPosx);
                valDeambulazione2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selEffetAcquisti2.equals("") || selEffetAcquisti2.isEmpty()) {
                valEffetAcquisti2 = 0;
            } else {
                int begixxPosx = selEffetAcquisti2.indexOf("(");
                int endixxPosx = selEffetAcquisti2.indexOf(")");
                String pParentAstrSubs = selEffetAcquisti2.substring(begixxPosx + 1, endixxPosx);
                valEffetAcquisti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selGestDenaro2.equals("") || selGestDenaro2.isEmpty()) {
                valGestDenaro2 = 0;
            } else {
                int begixxPosx = selGestDenaro2.indexOf("(");
                int endixxPosx = selGestDenaro2.indexOf(")");
                String pParentAstrSubs = selGestDenaro2.substring(begixxPosx + 1, endixxPosx);
                valGestDenaro2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAlimentaz2.equals("") || selAlimentaz2.isEmpty()) {
                valAlimentaz2 = 0;
            } else {
                int begixxPosx = selAlimentaz2.indexOf("(");
                int endixxPosx = selAlimentaz2.indexOf(")");
                String pParentAstrSubs = selAlimentaz2.substring(begixxPosx + 1, endixxPosx);
                valAlimentaz2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSostegno2.equals("") || selSostegno2.isEmpty()) {
                valSostegno2 = 0;
            } else {
                int begixxPosx = selSostegno2.indexOf("(");
                int endixxPosx = selSostegno2.indexOf(")");
                String pParentAstrSubs = selSostegno2.substring(begixxPosx + 1, endixxPosx);
                valSostegno2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selBagno2.equals("") || selBagno2.isEmpty()) {
                valusoBagno2 = 0;
            } else {
                int begixxPosx = selBagno2.indexOf("(");
                int endixxPosx = selBagno2.indexOf(")");
                String pParentAstrSubs = selBagno2.substring(begixxPosx + 1, endixxPosx);
                valusoBagno2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSupDiurna2.equals("") || selSupDiurna2.isEmpty()) {
                valSuperDiurna2 = 0;
            } else {
                int begixxPosx = selSupDiurna2.indexOf("(");
                int endixxPosx = selSupDiurna2.indexOf(")");
                String pParentAstrSubs = selSupDiurna2.substring(begixxPosx + 1, endixxPosx);
                valSuperDiurna2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selToeletta2.equals("") || selToeletta2.isEmpty()) {
                valToeletta2 = 0;
            } else {
                int begixxPosx = selToeletta2.indexOf("(");
                int endixxPosx = selToeletta2.indexOf(")");
                String pParentAstrSubs = selToeletta2.substring(begixxPosx + 1, endixxPosx);
                valToeletta2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSupNotK2.equals("") || selSupNotK2.isEmpty()) {
                valSuperNotturna2 = 0;
            } else {
                int begixxPosx = selSupNotK2.indexOf("(");
                int endixxPosx = selSupNotK2.indexOf(")");
                String pParentAstrSubs = selSupNotK2.substring(begixxPosx + 1, endixxPosx);
                valSuperNotturna2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAbbigliamento2.equals("") || selAbbigliamento2.isEmpty()) {
                valVestAbiti2 = 0;
            } else {
                int begixxPosx = selAbbigliamento2.indexOf("(");
                int endixxPosx = selAbbigliamento2.indexOf(")");
                String pParentAstrSubs = selAbbigliamento2.substring(begixxPosx + 1, endixxPosx);
                valVestAbiti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selUsoWC2.equals("") || selUsoWC2.isEmpty()) {
                valUsoWC2 = 0;
            } else {
                int begixxPosx = selUsoWC2.indexOf("(");
                int endixxPosx = selUsoWC2.indexOf(")");
                String pParentAstrSubs = selUsoWC2.substring(begixxPosx + 1, endixxPosx);
                valUsoWC2 = Integer.parseInt(pParentAstrSubs);
            }

            // Blank combos count as 0, so a partly filled panel still yields a total; 16 items
            // adding up to more than 240 are rejected below.
            Integer sum2 = valPrepPasti2 + valAssMed2 + valPuliziaCASA2 + valTraferimenti2 + valLavanderia2 + valDeambulazione2 + valEffetAcquisti2 + valGestDenaro2 + valAlimentaz2 + valSostegno2 + valusoBagno2 + valSuperDiurna2 + valToeletta2 + valSuperNotturna2 + valVestAbiti2 + valUsoWC2;

            rete_sociale2.setValue(sum2);
            valore_VSOC.setValue(sum2);

            // A total of 81-84, 161-164 or above 240 falls between bands and is rejected: VSOC is
            // cleared and focused, while rete_sociale2 keeps the sum and uod_srs and uod_psoc keep
            // their previous band. Example: 82 shows the error, 85 gives band 2.
            if ((sum2 >= 81 && sum2 <= 84) || (sum2 >= 161 && sum2 <= 164) || (sum2 > 240)){
                Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
                valore_VSOC.setValue(null);
                valore_VSOC.focus();
            }else if (sum2 >= 0 && sum2 <= 80){
                uod_srs.setSelectedValue("1");
                uod_psoc.setValue(1);
            }else if (sum2 >= 85 && sum2 <= 160){
                uod_srs.setSelectedValue("2");
                uod_psoc.setValue(2);
            }else if (sum2 >= 165 && sum2 <= 240){
                uod_srs.setSelectedValue("3");
                uod_psoc.setValue(3);
            }

        }
    }

    /**
     * Each onChange$<id> handler is wired by the ZK forward convention to the component with that
     * id; renaming a field breaks the binding silently.
     */
    public void onChange$preparazione_pasti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$assunzione_medicinali2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$pulizia_casa2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$trasferimenti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$lavanderia2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$deambulazione2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$effettuazione_acquisti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$gestione_denaro2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$alimentazione2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$sostegno_psicoaff2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$bagno2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$supervis_diurna2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$toeletta_personale2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$supervis_notturna2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$abbigliamento2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$uso_wc2(){
        aggiornaTotaleReteSocialeUODPanel();
    }

    public void onCheck$vcf_cogn_domanda1() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda2() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda3() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda4() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda5() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda6() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda7() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda8() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda9() {
        calcolaPunteggioVCOG();
    }
    public void onCheck$vcf_cogn_domanda10() {
        calcolaPunteggioVCOG();
    }

    /**
     * Counts the checked cognitive questions (0-10) as the calculated score; a calculated score
     * and a manually assigned one are kept mutually exclusive, so the assigned score is cleared
     * first.
     */
    private void calcolaPunteggioVCOG(){
        vcf_punt_assegnato.setValue(null);
        int temp = 0;
        if (vcf_cogn_domanda1.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda2.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda3.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda4.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda5.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda6.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda7.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda8.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda9.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda10.isChecked()) {
            temp++;
        }

        vcf_punt_calcolato.setValue(temp);

        // VCOG holds the calculated score and VCOG1 the assigned one; at most one of the two is
        // non-null.
        valore_VCOG.setValue(vcf_punt_calcolato.getValue());
        valore_VCOG1.setValue(null);

        Integer vcog = valore_VCOG.getValue();

        // vcog is never null here since temp is always set, so the blank-band branch is not
        // reached from the checkboxes; with no box checked the score is 0 and the band is 1.
        if (vcog != null){
            valore_VCOG1.setValue(null);
            vcf_punt_assegnato.setValue(null);
            vcf_punt_calcolato.setValue(valore_VCOG.getValue());
            // Cognitive bands: 0-3 -> 1, 4-8 -> 2, 9-10 -> 3, above 10 -> 4. The same mapping is
            // repeated in the assigned and typed score paths and must be kept in step.
            if (vcog >= 0 && vcog <= 3){
                uod_cogn.setSelectedValue("1");
            }else if (vcog >= 4 && vcog <= 8){
                uod_cogn.setSelectedValue("2");
            }else if (vcog >= 9 && vcog <= 10){
                uod_cogn.setSelectedValue("3");
            }else if (vcog > 10){
                uod_cogn.setSelectedValue("4");
            }
        }else{
            uod_cogn.setSelectedValue(" ");
        }
    }

    /**
     * Handles a manually assigned cognitive score in 0-10; a value above 10 is rejected and
     * cleared before going on, so the rest sees null.
     */
    public void onChange$vcf_punt_assegnato(){
        if (vcf_punt_assegnato.getValue() != null && vcf_punt_assegnato.getValue() > 10){

            Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore10"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
            vcf_punt_assegnato.setValue(null);
        }
        // If a calculated score exists, the user must confirm before it is discarded; the change
        // is applied only in the YES callback, after the dialog closes, not inline.
        if(vcf_punt_calcolato.getValue() != null){

            EventListener<Messagebox.ClickEvent> clickListener = new EventListener<Messagebox.ClickEvent>() {
                @Override
                public void onEvent(Messagebox.ClickEvent event) throws Exception {

                    if (Messagebox.Button.YES.equals(event.getButton())) {
                        // Adopting the assigned score clears the calculated score and every
                        // question, keeping the two sources exclusive.
                        valore_VCOG1.setValue(vcf_punt_assegnato.getValue());
                        valore_VCOG.setValue(null);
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

                        Integer vcog1 = valore_VCOG1.getValue();

                        if (vcog1 != null){
                            if (vcog1 >= 0 && vcog1 <= 3){
                                uod_cogn.setSelectedValue("1");
                            }else if (vcog1 >= 4 && vcog1 <= 8){
                                uod_cogn.setSelectedValue("2");
                            }else if (vcog1 >= 9 && vcog1 <= 10){
                                uod_cogn.setSelectedValue("3");
                            }else if (vcog1 > 10){
                                uod_cogn.setSelectedValue("4");
                            }
                        }else{
                            uod_cogn.setSelectedValue(" ");
                            // An assigned score that is null (e.g. cleared above for being over
                            // 10) leaves the form with no cognitive score and no band.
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

                    }else if (Messagebox.Button.NO.equals(event.getButton())) {
                        // Declining keeps the calculated score and drops the manual entry.
                        vcf_punt_assegnato.setValue(null);
                    }

                }
            };

            Messagebox.show(Labels.getLabel("valutazione_sociale_form.avvisoVCOG"), Labels.getLabel("valutazione_sociale_form.attenzione"),
                            new Messagebox.Button[] { Messagebox.Button.YES, Messagebox.Button.NO },
                    Messagebox.QUESTION, clickListener);
        }else{
            // With no calculated score there is nothing to overwrite, so the assigned score is
            // applied at once without a prompt.
            valore_VCOG1.setValue(vcf_punt_assegnato.getValue());
            valore_VCOG.setValue(null);

            Integer vcog1 = valore_VCOG1.getValue();

            if (vcog1 != null){
                if (vcog1 >= 0 && vcog1 <= 3){
                    uod_cogn.setSelectedValue("1");
                }else if (vcog1 >= 4 && vcog1 <= 8){
                    uod_cogn.setSelectedValue("2");
                }else if (vcog1 >= 9 && vcog1 <= 10){
                    uod_cogn.setSelectedValue("3");
                }else if (vcog1 > 10){
                    uod_cogn.setSelectedValue("4");
                }
            }else{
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

    /**
     * A value typed straight into VCOG replaces both the assigned score and the question checks;
     * the checkboxes are cleared because they no longer match the typed total.
     */
    public void onChange$valore_VCOG(){
        Integer vcog = valore_VCOG.getValue();

        if (vcog != null){
            valore_VCOG1.setValue(null);
            vcf_punt_assegnato.setValue(null);
            // The calculated field mirrors the typed value, so it reads the same as VCOG even
            // though no questions are checked.
            vcf_punt_calcolato.setValue(valore_VCOG.getValue());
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
            if (vcog >= 0 && vcog <= 3){
                uod_cogn.setSelectedValue("1");
            }else if (vcog >= 4 && vcog <= 8){
                uod_cogn.setSelectedValue("2");
            }else if (vcog >= 9 && vcog <= 10){
                uod_cogn.setSelectedValue("3");
            }else if (vcog > 10){
                uod_cogn.setSelectedValue("4");
            }
        }else{
            // Clearing VCOG clears the band, the calculated score and all questions, but leaves
            // any assigned score unchanged.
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
