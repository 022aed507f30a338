/*
 * Opens a modal form for presidio records from PresidiNewEJB under the PRESIDI permission key.
 * doInitForm first loads every combo: sector, presidio type and four assistance-type combos. It
 * then either reads an existing record through its four-part key or prepares a new one. An
 * existing record has its key fields locked. If its flg_rct_sts11 flag is "S", the whole form
 * becomes read-only. A new record starts with region and health-unit codes taken from the user
 * profile.
 */
package it.seldelor.app.common.controllers.presidi;

import it.seldelor.app.common.ejb.PresidiNewEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.util.UtilForBinding;

import java.sql.Date;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Window;

/**
 *   Gestione @see PresidiForm
 *
 */
public class PresidiFormCtrl extends SeldelorFormCtrl{

	private static final long serialVersionUID = 1L;

	public static String myKeyPermission ="PRESIDI";
	
	private PresidiNewEJB myEJB=new PresidiNewEJB();

	protected Window winPresidi;
	private SeldelorTextbox cod_reg;
	private SeldelorTextbox cod_usl;
	private SeldelorTextbox cod_pre;
	private SeldelorCombobox settore;
	private SeldelorCombobox aster_tipopres;
	private SeldelorTextbox zona;
	private SeldelorDatebox data_inizio;
	private SeldelorDatebox data_fine;
	
	/**
	 * The four assistance-type combos share one item list of codes S01 to S12, built by
	 * caricaComboTipoAss.
	 */
	SeldelorCombobox tipo_ass1;
	SeldelorCombobox tipo_ass2;
	SeldelorCombobox tipo_ass3;
	SeldelorCombobox tipo_ass4;

	public void doInitForm(){
		try{
			
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			
			cod_reg.setFocus(true);
			
			// The combos are filled before the record is written to the components, so stored
			// codes can be shown against these items.
			this.caricaComboBox();
			
			// The key is region, health unit, presidio code and start date. The java.sql.Date
			// start date is converted with getValueForIsas before it goes into hParameters, as
			// doQueryKeySuEJB expects.
			if (dbrFromList!=null){
				hParameters.put("codreg"   	, (String)dbrFromList.get("codreg"));
				hParameters.put("codazsan"   	, (String)dbrFromList.get("codazsan"));
				hParameters.put("codpres"   	, (String)dbrFromList.get("codpres"));
				hParameters.put("data_inizio"   	, UtilForBinding.getValueForIsas((Date)dbrFromList.get("data_inizio")));
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				cod_reg.setReadonly(true);
				cod_usl.setReadonly(true);
				cod_pre.setReadonly(true);
				
				data_inizio.setReadonly(true);
				
                // Read from currentIsasRecord, the record loaded just above. If the flag is null
                // or anything other than "S", the form stays editable apart from the locked key
                // fields.
                String flg_rct_sts11 = (String)(currentIsasRecord.get("flg_rct_sts11"));
                if(flg_rct_sts11!=null && flg_rct_sts11.equals("S"))
                	setReadOnly(true);
				
			}else{
				// For a new record the key fields are editable. Region and USL are prefilled from
				// the profile, and the operator may overwrite them.
				cod_reg.setReadonly(false);
				cod_usl.setReadonly(false);
				cod_pre.setReadonly(false);
				cod_reg.setText(this.getProfile().getStringFromProfile("codice_regione"));
				cod_usl.setText(this.getProfile().getStringFromProfile("codice_usl"));
			}
			
			winPresidi.doModal();
			
		}catch(Exception e){
			doShowException(e);
		}
	}
	
	/**
	 * The order does not matter, since each combo is cleared and filled on its own.
	 */
	private void caricaComboBox() throws Exception{
		this.caricaComboSettore(settore);
		this.caricaComboAsterTipoPres(aster_tipopres);
		this.caricaComboTipoAss(tipo_ass1);
		this.caricaComboTipoAss(tipo_ass2);
		this.caricaComboTipoAss(tipo_ass3);
		this.caricaComboTipoAss(tipo_ass4);
	}
	
	/**
	 * Offers 0, 1 and 2, with no blank entry. The default is chosen by setting the display text to
	 * the localized "sanitario" label, which selects value 0 when labels are unique.
	 */
	private void caricaComboSettore(SeldelorCombobox cbx) throws Exception{
		cbx.clear();
		
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("presidiForm.sanitario"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("presidiForm.sociale"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("presidiForm.soc_san"));
		
		cbx.setValue(Labels.getLabel("presidiForm.sanitario"));
	}
	
	/**
	 * A blank entry comes first and is selected, so the field starts unset. The codes are 1, 2, 3,
	 * 8 and 9.
	 */
	private void caricaComboAsterTipoPres(SeldelorCombobox cbx) throws Exception{
		cbx.clear();
		
		SeldelorComboRepository.addComboItem(cbx, "", "");
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("presidiForm.aster_tipopres.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("presidiForm.aster_tipopres.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("presidiForm.aster_tipopres.3"));
		SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("presidiForm.aster_tipopres.8"));
		SeldelorComboRepository.addComboItem(cbx, "9", Labels.getLabel("presidiForm.aster_tipopres.9"));
		
		cbx.setSelectedValue("");
	}
	
	/**
	 * Each call clears the combo and adds twelve codes, S01 to S12, each with its own localized
	 * label. addComboValueEmpty then adds an empty choice, and setValue("") leaves the text blank,
	 * so no assistance type is preselected.
	 */
	private void caricaComboTipoAss(SeldelorCombobox cbx) throws Exception{
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx, "S01", Labels.getLabel("presidiForm.tipo.assistenza.S01"));
		SeldelorComboRepository.addComboItem(cbx, "S02", Labels.getLabel("presidiForm.tipo.assistenza.S02"));
		SeldelorComboRepository.addComboItem(cbx, "S03", Labels.getLabel("presidiForm.tipo.assistenza.S03"));
		SeldelorComboRepository.addComboItem(cbx, "S04", Labels.getLabel("presidiForm.tipo.assistenza.S04"));
		SeldelorComboRepository.addComboItem(cbx, "S05", Labels.getLabel("presidiForm.tipo.assistenza.S05"));
		SeldelorComboRepository.addComboItem(cbx, "S06", Labels.getLabel("presidiForm.tipo.assistenza.S06"));
		SeldelorComboRepository.addComboItem(cbx, "S07", Labels.getLabel("presidiForm.tipo.assistenza.S07"));
		SeldelorComboRepository.addComboItem(cbx, "S08", Labels.getLabel("presidiForm.tipo.assistenza.S08"));
		SeldelorComboRepository.addComboItem(cbx, "S09", Labels.getLabel("presidiForm.tipo.assistenza.S09"));
		SeldelorComboRepository.addComboItem(cbx, "S10", Labels.getLabel("presidiForm.tipo.assistenza.S10"));
		SeldelorComboRepository.addComboItem(cbx, "S11", Labels.getLabel("presidiForm.tipo.assistenza.S11"));
		SeldelorComboRepository.addComboItem(cbx, "S12", Labels.getLabel("presidiForm.tipo.assistenza.S12"));
		
		SeldelorComboRepository.addComboValueEmpty(cbx);
		
		cbx.setValue("");
	}
	
	protected boolean doValidateForm()throws Exception{
		return true;
	}

}
