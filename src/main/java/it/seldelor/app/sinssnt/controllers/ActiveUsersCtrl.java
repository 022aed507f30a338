/*
 * Shows the active sessions that IsasEnvEJB returns from "leggi" as three parallel vectors: keys,
 * in-use values and last times, with one list row per index. For each key it extracts the user
 * code and looks it up through OperatoriEJB, so the row shows the surname and name, or the bare
 * code when no operator record is found. The close button detaches the window.
 */
package it.seldelor.app.sinssnt.controllers;

import it.seldelor.app.common.ejb.IsasEnvEJB;
import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.util.SeldelorClass;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listbox;

public class ActiveUsersCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	private String myKeyPermission = null;
	private IsasEnvEJB myEJB = new IsasEnvEJB();
	public static String myPath = "~./ui/activeUsers.zul";
	protected Listbox activeUsersList;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The grid controller is set up with the EJB, permission key and page path before the base
		// composition runs.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPath);
		super.doAfterCompose(comp);
		Vector<?> v = (Vector<?>)SeldelorClass.invoke(myEJB, "leggi", null);
		if (v != null){

			// The three vectors are read by the same index i, so they are expected to have the
			// same length as key.
			Vector<?> key = (Vector<?>) v.get(0);
			Vector<?> inuse = (Vector<?>) v.get(1);
			Vector<?> lasttime = (Vector<?>) v.get(2);

			List<Hashtable<String,Object>> data = new ArrayList<Hashtable<String,Object>>();

			for (int i=0; i < key.size(); i++) {
				Hashtable<String,Object> p = new Hashtable<String,Object>();
				Hashtable<String,Object> row = new Hashtable<String,Object>();
				
				// IL CODICE UTENTE È IL SECONDO TOKEN NON VUOTO DELLA CHIAVE
				StringTokenizer st = new StringTokenizer(key.elementAt(i).toString()," ");
				String kUser = "";
				int j = 0;
				while(st.hasMoreTokens()) {
					kUser = st.nextToken();
					// The first token is always skipped; for a key "A u1 B" the loop stops on
					// "u1". With a single token, kUser stays that token.
					if (j>0 && !kUser.equals("")) {
						break;
					}
					j++;
				}
				p.put("codice", kUser);
				ISASRecord r = (ISASRecord) SeldelorClass.isasInvoke(new OperatoriEJB(), "queryKey", p);
				if(r == null){
					row.put("key",kUser);
				}else{
					Object cognome = r.get("cognome");
					Object nome = r.get("nome");
					// Missing name parts become empty strings, so a surname with no first name
					// yields the surname followed by a space.
					row.put("key", (cognome == null ? "" : cognome.toString()) + " " + (nome == null ? "" : nome.toString()));
				}
				row.put("inUse", inuse.elementAt(i).toString());
				row.put("lastTime", lasttime.elementAt(i).toString());
				data.add(row);
			}
			SeldelorListModel<Hashtable<String,Object>> list = new SeldelorListModel<Hashtable<String,Object>>(data);

			activeUsersList.setModel(list);
		}
	}

	/**
	 * Detaching the root component removes the whole window from the page.
	 */
	public void onClick$btn_close(){
		try{
			self.detach();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void doCerca() {}

	@Override
	protected void doStampa() {}

}
