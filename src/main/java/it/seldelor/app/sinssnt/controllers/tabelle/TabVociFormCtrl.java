/*
 * Drives the edit form for one entry of a voice table. It reads the window title and table code
 * from the opening arguments. When a record was passed from the list, it loads that record by key
 * and locks the code field; otherwise the code stays editable for a new entry.
 */
package it.seldelor.app.sinssnt.controllers.tabelle;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.composite_components.ISeldelorComponent;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public class TabVociFormCtrl extends SeldelorFormCtrl {
	public static final String CODICE_TABVOCI = "tab_cod";
	public static final String TITOLO_FINESTRA = "titoloFinestra";
	private static final long serialVersionUID = 1L;
	
	private InputElement codice;
	private SeldelorTextbox descrizione;
	public static String myKeyPermission = "PR_TABVC";	
	private TabVociEJB myEJB = new TabVociEJB();
	
	private Window win;
	private SeldelorTextbox tb_cod;

	@Override
	public void doInitForm() {
		try {
			win=(Window)self;
			win.setTitle((String) arg.get(TITOLO_FINESTRA)); 
			tb_cod.setValue((String)arg.get(CODICE_TABVOCI));
			
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);			

			if(dbrFromList!=null){
				if (codice instanceof ISeldelorComponent) {
					// The record's code and the table code together form the query key, so the
					// lookup is narrowed to the current table. Both are added only when codice
					// carries a database name.
					hParameters.put(((ISeldelorComponent) codice).getDb_name(),dbrFromList.get(((ISeldelorComponent) codice).getDb_name()) + "");
					hParameters.put(CODICE_TABVOCI, tb_cod.getValue());
				}

				// The key parameters must be filled before this query, and the bean must be loaded
				// before it is written into the components.
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				codice.setReadonly(true);
				descrizione.setFocus(true);
			}else
				codice.setReadonly(false);
		} catch (Exception e) {
			doShowException(e);
		}

	}

	@Override
	protected boolean doValidateForm() throws Exception {

		return true;
	}

}
