/*
 * Fills the combobox that this composer is applied to from a TippreEJB query, with tippre_cod and
 * tippre_des passed as column names.
 */
package it.seldelor.app.common.controllers.tipo_prestazioni;

import it.seldelor.app.common.ejb.TippreEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericForwardComposer;

public class TipoPrestazioniComboCtrl extends GenericForwardComposer{

	private static final long serialVersionUID = 1L;
	
	 /** The EJB to be used */
    private TippreEJB myEJB = new TippreEJB();


	@Override
	public void doAfterCompose(Component comp) throws Exception {	
		
		// Standard composition runs before the load. comp must be a SeldelorCombobox, or the cast
		// below throws ClassCastException.
		super.doAfterCompose(comp);
		
		// The query gets an empty parameter table under the key combo_tippre.
		SeldelorComboRepository.comboPreLoad(
				"combo_tippre",myEJB,"query",new Hashtable<String,String>(),(SeldelorCombobox) comp,null,"tippre_cod","tippre_des",true);
		
	 }
	


 }
