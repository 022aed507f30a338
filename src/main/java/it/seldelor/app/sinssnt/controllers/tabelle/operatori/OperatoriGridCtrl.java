/*
 * Controls the operator list. After the base grid controller composes, it fills the operator-type
 * combo and applies any parameters passed by a calling search control. It then defaults empty
 * type, zone, district and presidio filters from the container or the user profile. Next it links
 * the district and presidio searches to the zone field and runs the first search. doCerca copies
 * the filters into hParameters and refreshes the grid.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.operatori;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;

import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;

public class OperatoriGridCtrl extends SeldelorGridCtrl {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shares its permission key with OperatoriFormCtrl.
	 */
	private String myKeyPermission = OperatoriFormCtrl.myKeyPermission;
	
	// oggetto EJB
	private OperatoriEJB myEJB = new OperatoriEJB();
	
	public static String myPathZul = "~./ui/sinssnt/tabelle/operatori/operatoriGrid.zul";
	
	private SeldelorTextbox tb_filter1;
	private SeldelorCombobox cbx_tipo_operatore;
	private SeldelorTextbox zona_op;
	private SeldelorTextbox distretto_op;
	private SeldelorTextbox presidio_op;
	private AbstractComponent distrettiSearch;
	private AbstractComponent zoneSearch;
	private AbstractComponent presidiSearch;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Passes the form page path of OperatoriFormCtrl to the base grid controller.
		super.initSeldelorGridCtrl(myEJB,myKeyPermission,OperatoriFormCtrl.myPathZul);
		super.doAfterCompose(comp);

		populateCombobox();
		//impostato il focus
		tb_filter1.setFocus(true);

		// When the list is opened from a search control, its linked parameters are merged into
		// hParameters. A "tipo_op_lock" value parsed as true makes the type combo read-only.
		if(super.seldelorSearchCtrl!=null){
			//impostata la gestione dei tipi operatore solo se trovata
			super.hParameters.putAll(super.seldelorSearchCtrl.getLinkedParameterForQuery());
			if(super.hParameters.containsKey("tipo_op_lock")) UtilForBinding.setComponentReadOnly(cbx_tipo_operatore,Boolean.parseBoolean((String)super.hParameters.get("tipo_op_lock")));

			UtilForBinding.bindDataToComponent(logger,super.seldelorSearchCtrl.getLinkedParameterForQuery(),self);
			
			// The text passed by the caller is upper-cased into the name filter, for example "abc"
			// becomes "ABC". A blank value is ignored.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null && !textToSearch.trim().equals(""))
			{
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);

			}
			
		} 
		//Forzo il tipo operatore se non e' stato forzato dal chiamante
		if(cbx_tipo_operatore.getSelectedValue().equals("")){
			// The container value is tried first and the profile's tipo_operatore only when that
			// value is null or empty.
			String tipoOperatore=UtilForContainerGen.getTipoOperatorerContainer();
			if(tipoOperatore==null || tipoOperatore.equals("")) tipoOperatore=getProfile().getStringFromProfile("tipo_operatore");
			cbx_tipo_operatore.setSelectedValue(tipoOperatore);
		}

		// Each filter is defaulted only when blank after trimming. The values come from the
		// profile keys zona_operatore, distr_operatore and pres_operatore.
		if (zona_op.getRawText().trim().equals("")) {
			String zonaOperatore=getProfile().getStringFromProfile("zona_operatore");
			if (zonaOperatore!=null && !zonaOperatore.equals(""))
				zona_op.setText(zonaOperatore);
		}
		if (distretto_op.getRawText().trim().equals("")) {
			String distrettoOperatore=getProfile().getStringFromProfile("distr_operatore");
			if (distrettoOperatore!=null && !distrettoOperatore.equals(""))
				distretto_op.setText(distrettoOperatore);
		}
		if (presidio_op.getRawText().trim().equals("")) {
			String presidioOperatore=getProfile().getStringFromProfile("pres_operatore");
			if (presidioOperatore!=null && !presidioOperatore.equals(""))
				presidio_op.setText(presidioOperatore);
		}

		SeldelorSearchCtrl zone = (SeldelorSearchCtrl) zoneSearch.getAttribute("MY_CONTROLLER");
		SeldelorSearchCtrl distretti = (SeldelorSearchCtrl) distrettiSearch.getAttribute("MY_CONTROLLER");
		SeldelorSearchCtrl presidi = (SeldelorSearchCtrl) presidiSearch.getAttribute("MY_CONTROLLER");
		// The district search is filtered by the zone under cod_zona, and the presidio search
		// under codzon.
		distretti.putLinkedSearchObjects("cod_zona", zona_op);
		presidi.putLinkedSearchObjects("codzon", zona_op);

		if (zona_op.getRawText()!=null && !zona_op.getRawText().trim().equals("")) {
			// Sent synchronously after the linking, so the prefilled value goes through the
			// field's change handling. Zone and district searches are then locked, while presidio
			// stays editable.
			Events.sendEvent(new Event("onChange",zona_op));
			zone.setReadonly(true);
		}
		if (distretto_op.getRawText()!=null && !distretto_op.getRawText().trim().equals("")) {
			Events.sendEvent(new Event("onChange",distretto_op));
			distretti.setReadonly(true);
		}
		if (presidio_op.getRawText()!=null && !presidio_op.getRawText().trim().equals("")) {
			Events.sendEvent(new Event("onChange",presidio_op));
		}

		doCerca();
	}

	
	// metodi invocati dai controllers delle toolbars
	public void doStampa() {
	}

	public void doCerca() {
		// The name filter is upper-cased. Its key and the type key come from each component's
		// db_name.
		super.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase());
		super.hParameters.put(cbx_tipo_operatore.getDb_name(),cbx_tipo_operatore.getSelectedValue());
		super.hParameters.put("zona_op",zona_op.getRawText());
		super.hParameters.put("distretto_op",distretto_op.getRawText());
		doRefresh();
	}

	public void doPulisciRicerca() {
		try {
			setDefault();
		} catch (Exception e) {
			doShowException(e);
		}
	}
	

	private void setDefault() throws Exception {
		// Clears only the listbox rows and the name filter. The other filters and hParameters keep
		// their values.
		if (caribellb.getItemCount() > 0) {
			caribellb.getItems().clear();
		}
		tb_filter1.setValue("");
	}
	
  	private void populateCombobox() throws Exception{
  		ManagerOperatore.loadTipiOperatori(cbx_tipo_operatore,null,true);
	}
}
