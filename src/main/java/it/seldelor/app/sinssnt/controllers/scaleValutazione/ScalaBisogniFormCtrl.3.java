package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.util.UtilForBinding;

// Event handlers for the nutrition, gastrointestinal, urinary, fever and infection-risk checkboxes
// and comboboxes, which keep the related selections in step with each other.
public class ScalaBisogniFormCtrl extends ScalaFormCtr {
    public SeldelorCheckbox nutr_normale;
    public SeldelorCheckbox nutr_dimagrimento;
    public SeldelorCheckbox nutr_disidratazione;
    public SeldelorCheckbox nutr_disfagia;
    public SeldelorCombobox cbx_nutr_disfagia_dett;
    private SeldelorCombobox k2a;
    private SeldelorCombobox k2b;
    private SeldelorCombobox k3;
    private SeldelorCombobox siad_cbx_nutr_alim_assistita;
    private SeldelorCombobox siad_cbx_nutr_alimentaz_enterale;
    private SeldelorCombobox siad_cbx_nutr_alimentaz_parentale;
    public SeldelorCheckbox gastr_normale;
    public SeldelorCheckbox gastr_incont;
    public SeldelorCombobox cbx_gastr_incont_dett;
    public SeldelorCheckbox gastr_vomito;
    public SeldelorCheckbox gastr_sang;
    public SeldelorCheckbox gastr_stomia;
    public SeldelorCheckbox gastr_stipsi;
    public SeldelorCheckbox gastr_diarrea;
    private SeldelorCombobox j3n;
    private SeldelorCombobox j3s_int;
    public SeldelorCheckbox genuri_normale;
    public SeldelorCheckbox genuri_incont;
    public SeldelorCheckbox genuri_cateterismo;
    public SeldelorCheckbox genuri_urostomia;
    public SeldelorCheckbox genuri_ematuria;
    public SeldelorCheckbox genuri_dialisi;
    public SeldelorCheckbox genuri_dialisi_peri;
    private SeldelorCombobox siad_cbx_genuri_elim_urinaria_uri;
    private SeldelorCombobox siad_cbx_genuri_stomia_uri;
    private SeldelorCombobox n2b;
    private SeldelorCombobox j3s_uri;
    private SeldelorCombobox far_tratt_spec_altritrattamenti;
    public SeldelorCombobox cbx_ritmo_alterato_dett;
    public SeldelorCheckbox rischio_presente;
    public SeldelorCheckbox febbre;
    private SeldelorCombobox j3r;
    private SeldelorCombobox siad_cbx_rischio_infettivo;
    private SeldelorCheckbox sc_tratt_spec_altritrattamenti;


    public void onCheck$nutr_normale() {
        if (nutr_normale.isChecked()) {
            k2a.setSelectedValue("0");
            k2b.setSelectedValue("0");
            k3.setSelectedValue("0");
            nutr_disfagia.setChecked(false);
            nutr_dimagrimento.setChecked(false);
            nutr_disidratazione.setChecked(false);
            siad_cbx_nutr_alim_assistita.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
            UtilForBinding.setComponentReadOnly(k2a, true);
            UtilForBinding.setComponentReadOnly(k2b, true);
            UtilForBinding.setComponentReadOnly(k3, true);
            UtilForBinding.setComponentReadOnly(nutr_disidratazione, true);
            UtilForBinding.setComponentReadOnly(nutr_dimagrimento, true);
            UtilForBinding.setComponentReadOnly(nutr_disfagia, true);
            UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
        } else {
            k2a.setSelectedValue("0");
            k2b.setSelectedValue("0");
            k3.setSelectedValue("0");
            siad_cbx_nutr_alim_assistita.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
            UtilForBinding.setComponentReadOnly(k2a, true);
            UtilForBinding.setComponentReadOnly(k2b, true);
            UtilForBinding.setComponentReadOnly(k3, true);
            UtilForBinding.setComponentReadOnly(nutr_disidratazione, false);
            UtilForBinding.setComponentReadOnly(nutr_dimagrimento, false);
            UtilForBinding.setComponentReadOnly(nutr_disfagia, false);
        }
    }

    public void onCheck$rischio_presente() {
        UtilForBinding.setComponentReadOnly(siad_cbx_rischio_infettivo, true);
        if (rischio_presente.isChecked())
            siad_cbx_rischio_infettivo.setSelectedValue("1");
        else
            siad_cbx_rischio_infettivo.setSelectedValue("2");
    }


    public SeldelorCheckbox ritmo_alterato;
    private SeldelorCombobox siad_cbx_ritmo_alterazione;

    public void onCheck$ritmo_alterato() {
        UtilForBinding.setComponentReadOnly(siad_cbx_ritmo_alterazione, true);
        if (ritmo_alterato.isChecked()) {
            UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, false);
            siad_cbx_ritmo_alterazione.setSelectedValue("1");

        } else {
            cbx_ritmo_alterato_dett.setSelectedValue("");
            UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, true);
            siad_cbx_ritmo_alterazione.setSelectedValue("2");
        }

    }


    public void onCheck$febbre() {
        if (febbre.isChecked()) {
            j3r.getItemAtIndex(0).setVisible(false);
            j3r.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(j3r, false);
        } else {
            j3r.getItemAtIndex(0).setVisible(true);

            UtilForBinding.setComponentReadOnly(j3r, true);
            j3r.setSelectedValue("0");
        }
    }

    public void onCheck$gastr_incont() {
        checkGastrNormale();
    }

    public void onCheck$genuri_incont() {
        checkGenuriNormale();
    }

    public void onCheck$gastr_normale() {
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);
        if (gastr_normale.isChecked()) {
            //togliere tutti i check dei problemi correlati
            j3n.setSelectedValue("0");
            j3s_int.setSelectedValue("0");
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(j3n, true);
            UtilForBinding.setComponentReadOnly(j3s_int, true);
            gastr_incont.setChecked(false);
            gastr_sang.setChecked(false);
            gastr_stipsi.setChecked(false);
            gastr_diarrea.setChecked(false);
            gastr_stomia.setChecked(false);
            gastr_vomito.setChecked(false);

            gastr_incont.setDisabled(true);
            gastr_sang.setDisabled(true);
            gastr_stipsi.setDisabled(true);
            gastr_diarrea.setDisabled(true);
            gastr_stomia.setDisabled(true);
            gastr_vomito.setDisabled(true);
            UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
        } else {
            //riabilitare
            j3n.setSelectedValue("0");
            j3s_int.setSelectedValue("0");
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
            gastr_incont.setDisabled(false);
            gastr_sang.setDisabled(false);
            gastr_stipsi.setDisabled(false);
            gastr_diarrea.setDisabled(false);
            gastr_stomia.setDisabled(false);
            gastr_vomito.setDisabled(false);
        }
    }

    public void onCheck$genuri_normale() {
        if (genuri_normale.isChecked()) {
            n2b.setSelectedValue("0");
            j3s_uri.setSelectedValue("0");
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(n2b, true);
            UtilForBinding.setComponentReadOnly(j3s_uri, true);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
            genuri_dialisi.setChecked(false);
            genuri_dialisi_peri.setChecked(false);
            genuri_ematuria.setChecked(false);
            genuri_urostomia.setChecked(false);
            genuri_incont.setChecked(false);

            genuri_incont.setDisabled(true);
            genuri_urostomia.setDisabled(true);
            genuri_ematuria.setDisabled(true);
            genuri_dialisi.setDisabled(true);
            genuri_dialisi_peri.setChecked(false);
        } else {

            n2b.setSelectedValue("0");
            j3s_uri.setSelectedValue("0");
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
            genuri_dialisi.setDisabled(false);
            genuri_ematuria.setDisabled(false);
            genuri_urostomia.setDisabled(false);
            genuri_incont.setDisabled(false);
            genuri_cateterismo.setDisabled(false);
            genuri_dialisi_peri.setDisabled(!genuri_dialisi.isChecked());
        }
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
    }

    public void onCheck$genuri_cateterismo() {
        if (genuri_cateterismo.isChecked()) {
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("1");
        } else {
            if (!genuri_urostomia.isChecked()) {
                siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            }
        }
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
    }

    private SeldelorCheckbox prest_gestione_cvc;

    public void onCheck$prest_gestione_cvc() {
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_catetere, true);
        if (prest_gestione_cvc.isChecked())
            siad_cbx_genuri_catetere.setSelectedValue("1");
        else {
            if (!prest_gestione_cvc.isChecked()) {
                siad_cbx_genuri_catetere.setSelectedValue("2");
            }
        }
    }

    private SeldelorCombobox siad_cbx_genuri_catetere;

    public void onCheck$sc_tratt_spec_altritrattamenti() {
        UtilForBinding.setComponentReadOnly(far_tratt_spec_altritrattamenti, true);
        if (sc_tratt_spec_altritrattamenti.isChecked())
            far_tratt_spec_altritrattamenti.setSelectedValue("1");
        else {
            if (!sc_tratt_spec_altritrattamenti.isChecked()) {
                far_tratt_spec_altritrattamenti.setSelectedValue("2");
            }
        }
    }


    public void onCheck$genuri_urostomia() {
        if (genuri_urostomia.isChecked()) {
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("1");
            siad_cbx_genuri_stomia_uri.setSelectedValue("1");
        } else {
            if (!genuri_cateterismo.isChecked()) {
                siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            }
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
        }
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
        checkGenuriNormale();
    }

    public void onCheck$genuri_ematuria() {
        if (genuri_ematuria.isChecked()) {
            j3s_uri.getItemAtIndex(0).setVisible(false);
            j3s_uri.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(j3s_uri, false);
        } else {
            j3s_uri.getItemAtIndex(0).setVisible(true);
            j3s_uri.setSelectedValue("0");
            UtilForBinding.setComponentReadOnly(j3s_uri, true);
        }
        checkGenuriNormale();
    }

    public void onCheck$genuri_dialisi() {
        if (genuri_dialisi.isChecked()) {
            n2b.getItemAtIndex(0).setVisible(false);
            n2b.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(n2b, false);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, false);
        } else {
            n2b.getItemAtIndex(0).setVisible(true);
            n2b.setSelectedValue("0");
            UtilForBinding.setComponentReadOnly(n2b, true);
            genuri_dialisi_peri.setChecked(false);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
        }
        checkGenuriNormale();
    }

    public void onCheck$gastr_vomito() {
        if (gastr_vomito.isChecked()) {
            j3n.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(j3n, false);
            j3n.setSelectedValue("1");
        } else {
            j3n.getItemAtIndex(0).setVisible(true);
            SeldelorComboRepository.populateCombobox(j3n, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
            UtilForBinding.setComponentReadOnly(j3n, true);
            j3n.setSelectedValue("0");
        }
        checkGastrNormale();
    }

    public void onCheck$gastr_sang() {
        if (gastr_sang.isChecked()) {
            j3s_int.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(j3s_int, false);
            j3s_int.setSelectedValue("1");
        } else {
            j3s_int.getItemAtIndex(0).setVisible(true);
            SeldelorComboRepository.populateCombobox(j3s_int, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
            UtilForBinding.setComponentReadOnly(j3s_int, true);
            j3s_int.setSelectedValue("0");
        }
        checkGastrNormale();
    }

    private SeldelorCombobox siad_cbx_gastr_stomia_int;

    public void onCheck$gastr_stomia() {
        if (gastr_stomia.isChecked()) {
            siad_cbx_gastr_stomia_int.setSelectedValue("1");
        } else
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);
        checkGastrNormale();
    }


    private SeldelorCombobox siad_cbx_gastr_elim_urinaria_int;

    public void onCheck$gastr_stipsi() {
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
        if (gastr_stipsi.isChecked()) {
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("1");
        } else
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
        checkGastrNormale();
    }

    public void onCheck$nutr_dimagrimento() {
        if (nutr_dimagrimento.isChecked()) {
            k2a.setSelectedValue("1");

        } else {

            k2a.setSelectedValue("0");
        }
        checkNutrNormale();
    }

    public void onCheck$nutr_disidratazione() {
        if (nutr_disidratazione.isChecked()) {
            k2b.setSelectedValue("1");

        } else
            k2b.setSelectedValue("0");
        checkNutrNormale();

    }

    public void onCheck$nutr_disfagia() {
        if (nutr_disfagia.isChecked()) {
            k3.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(k3, false);
            k3.setSelectedValue("1");
        } else {
            k3.getItemAtIndex(0).setVisible(true);
            UtilForBinding.setComponentReadOnly(k3, true);
            k3.setSelectedValue("0");
        }
        siad_cbx_nutr_alim_assistita.setSelectedValue("2");
        siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
        siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
        checkNutrNormale();
    }

    public void onChange$cbx_nutr_disfagia_dett() {
        String val_nutr_disfagia_dett = cbx_nutr_disfagia_dett.getSelectedValue();
        if (val_nutr_disfagia_dett != null) {
            if (val_nutr_disfagia_dett.equals("1")) {
                k3.setSelectedValue("7");

            } else if (val_nutr_disfagia_dett.equals("2")) {
                k3.setSelectedValue("6");

            } else if (val_nutr_disfagia_dett.equals("3")) {
                k3.setSelectedValue("8");

            } else if (val_nutr_disfagia_dett.equals("4")) {
                k3.setSelectedValue("4");

            } else {
                k3.setSelectedValue("0");
            }
        }
        onChange$k3();
    }


    /**
     * onchange sulla combobox k3, imposta il valore delle altre 3 combobox.
     */
    public void onChange$k3() {
        switch (Integer.parseInt(k3.getSelectedValue())) {
            case 1: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("2");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 2: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 9: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("2");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 3: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 4: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 51: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 52: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("1");
                break;
            }
            case 6: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 7: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 8: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("1");
                break;
            }
            default:
                break;
        }
    }


}
