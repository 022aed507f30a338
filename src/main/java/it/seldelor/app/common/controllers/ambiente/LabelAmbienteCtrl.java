/*
 * Fills the environment label when the ZK component is composed. The text is read through
 * InfoSistemaEJB once per HTTP session and cached there under KEY_LABEL_AMBIENTE, so later
 * compositions in that session reuse it.
 */
package it.seldelor.app.common.controllers.ambiente;

import it.seldelor.app.common.ejb.InfoSistemaEJB;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class LabelAmbienteCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	public static String KEY_LABEL_AMBIENTE = "KEY_LABEL_AMBIENTE";
	
	protected Div div_lbl_ambiente;
	protected Label lbl_ambiente;
	
	public LabelAmbienteCtrl() {
		super();
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		
		try {
			super.doAfterCompose(comp);
			
			String valueLabel = (String) session.getAttribute(LabelAmbienteCtrl.KEY_LABEL_AMBIENTE);
			if (valueLabel == null) {
				// On failure the fallback error text is also stored in the session, so the lookup
				// is not retried for the rest of that session.
				valueLabel = getLabelFromDBIsas();
				session.setAttribute(LabelAmbienteCtrl.KEY_LABEL_AMBIENTE, valueLabel);
			}
			lbl_ambiente.setValue(valueLabel);
		
		} catch (Exception e) {
			// Errors from the parent compose or from setting the label are shown to the user, not
			// rethrown.
			doShowException(e);
		}
		
	}
	
	private String getLabelFromDBIsas() {
		String ret = "";
		try {
			InfoSistemaEJB infoEJB = new InfoSistemaEJB();
			ret = infoEJB.getLabelAmbiente();
		} catch (Exception e) {
			logger.error("Si è verificato un errore in LabelAmbienteCtrl.getLabelFromDBIsas() - Exception:" + e.getMessage());
			ret = "AMBIENTE: ERRORE!";
		}			
		
		return ret;
	}
}
