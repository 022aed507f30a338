/*
 * Computes RUG_III_HC values for a form: the form's component values are collected into a string
 * map and fed, after init, to the inherited calculator. The resulting rank and code are then
 * written into the two given boxes.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.RUG.RUGIIIHC.RUGIIIHC_Marche;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;

public class ScalaRUGPuntManager extends RUGIIIHC_Marche {
	
	public void calcolaEImpostaPunteggio(Component form, SeldelorIntbox rug_iii_hc_rank, SeldelorTextbox rug_iii_hc, myLogin mylogin) throws Exception {

		init();
		
		Hashtable<String, String> temp = UtilForBinding.getHashtableFromComponent(form);
		setValues(temp);
		calculate();

		// impostazione del punteggio 
		rug_iii_hc_rank.setValue(getRUG_III_HC_RANK());
		rug_iii_hc.setValue(getRUG_III_HC());

	}
}
