/*
 * Wires the FSE button for the Marche configuration only. A click opens the FSE document grid in
 * the current container, and composing the button also creates the hidden token refresh page.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE;

import it.seldelor.app.asterLogin.Cohesion.ManagerCohesion;
import it.seldelor.app.common.controllers._RegioneMarche.Cohesion.UpdateCohesionSamlCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class FSEButtonCtrl extends SeldelorForwardComposer {

  private static final long serialVersionUID = 1L;

  ManagerCohesion mc = new ManagerCohesion();


  @Override
  public void doAfterCompose(Component comp) throws Exception {
    super.doAfterCompose(comp);
    // Other configurations get no click handler and no refresh page.
    if(ManagerProfileBase.isConfigurazioneMarche(getProfile())){
      self.addEventListener(Events.ON_CLICK, new EventListener<Event>(){
        @Override
        public void onEvent(Event event) throws Exception {
          // Without a Cohesion token in session, the click only shows a warning and opens nothing.
          if(!mc.isTokenCohesionInSession()){
            Messagebox.show(Labels.getLabel("fse.alert.no.cohesion.logged"), Labels.getLabel("messagebox.attention"), Messagebox.OK,
                Messagebox.EXCLAMATION);
            return;
          }
          SeldelorContainerCtrl contCorr = UtilForContainerGen.getContainerCorr();
          // When the current form needs approval before saving, the grid is opened through the
          // approval step instead of being shown directly.
          if(contCorr.formNeedApprovalForSave()){
            contCorr.executeApprovalForSaveBeforShowComponent("consultazioneFse", FSEGridCtrl.myPathFormZul, true, null);
          }else{
            contCorr.showComponent("consultazioneFse", FSEGridCtrl.myPathFormZul);
          }
        }});
      Vlayout menu_left = (Vlayout)self.getFellowIfAny("menu_left");
      // The window is composed under menu_left and then hidden; its controller still runs and
      // starts the periodic token refresh.
      Window compUpdateCohesion = (Window)Executions.getCurrent().createComponents(UpdateCohesionSamlCtrl.myZul, menu_left, null);
      compUpdateCohesion.setVisible(false);
    }
  }
}
