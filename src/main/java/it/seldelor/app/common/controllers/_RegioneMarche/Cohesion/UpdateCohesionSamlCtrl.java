/*
 * Keeps the Cohesion token in the HTTP session refreshed from a hidden page. On compose, an iframe
 * is pointed at the refresh servlet with a ReturnUrl back to this zul. A Timer thread then reloads
 * the iframe at intervals through ZK server push. When the browser returns here with a token
 * parameter, doBeforeCompose stores the decoded token and composes nothing. Server push must be
 * enabled before the timer starts, because updateInfo activates the desktop from the timer thread.
 */
package it.seldelor.app.common.controllers._RegioneMarche.Cohesion;

import it.seldelor.app.asterLogin.Cohesion.ManagerCohesion;
import it.seldelor.app.sinssnt.controllers.login.ManagerAccessoFromCohesion;

import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.DesktopUnavailableException;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.metainfo.ComponentInfo;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Iframe;

public class UpdateCohesionSamlCtrl extends SelectorComposer<Component> {

  private static final long serialVersionUID = 1L;
  protected Log logger = LogFactory.getLog(getClass());
  /**
   * Both the target of ReturnUrl and the page that FSEButtonCtrl creates.
   */
  public static final String myZul = "~./ui/common/_RegioneMarche/Cohesion/updateCohesionSAML.zul";
  private Timer timer;
  private ManagerCohesion mc = new ManagerCohesion();
  private ManagerAccessoFromCohesion mac = new ManagerAccessoFromCohesion();

  @Wire
  Iframe myFrameForCohesion;

  private static final String ON_INVALIDATE_FRAME_FOR_COHESION = "onInvalidateFrameForCohesion";

  @Override
  public ComponentInfo doBeforeCompose(Page page, Component parent, ComponentInfo compInfo) {
    try {
      // A request carrying a valid token is only a return from the servlet, so the token is stored
      // and no UI is composed.
      if (updateTokenFromRequest())
        return null;
      return super.doBeforeCompose(page, parent, compInfo);
    } catch (Exception ex) {
      logger.error("UPDATE COHESION SAML: Errore in doBeforeCompose");
    }
    return null;
  }

  @Override
  public void doAfterCompose(Component comp) throws Exception {
    // inizializzo l'iframe
    super.doAfterCompose(comp);
    HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
    String requestURL = request.getRequestURL().toString();
    String contextPath = request.getContextPath();
    // schema, host e porta: fino alla prima "/" dopo "http://" (il contesto radice "" si trova in 0)
    String returnUrl = requestURL.substring(0, requestURL.indexOf("/", 8)) + contextPath + "/" + myZul;
    String myUrl = mac.getUrlServeltCohesionRefresh() + "?ReturnUrl=" + returnUrl;
    myFrameForCohesion.setSrc(myUrl);
    //aggiungo l'event listener
    myFrameForCohesion.addEventListener(ON_INVALIDATE_FRAME_FOR_COHESION, new EventListener<Event>() {
      public void onEvent(Event event) {
        try {
          updateTokenFromRequest();
        } catch (Exception e) {
          logger.error("UPDATE COHESION SAML: Errore in updateTokenFromRequest");
        }
      }
    });
    //inizio il server push
    startWorker();
  }

  protected boolean updateTokenFromRequest() {
    HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
    if (request.getParameter("token") != null) {
      String token = new String(mc.base64Decode(request.getParameter("token")));
      logger.debug("################### TOKEN RECUPERATO ############################");
      // The token is stored only when getCodFiscFromToken returns a value; otherwise this method
      // leaves the session untouched and logs an error.
      if (mc.getCodFiscFromToken(token) != null) { //solo se proviene da Cohesion e il token è corretto
        mc.setTokenInSession(request, token);
        return true;
      } else
        logger.error("UPDATE COHESION SAML: codice fiscale non trovato nel token");
    }
    return false;
  }

  public void startWorker() {
    final Desktop desktop = Executions.getCurrent().getDesktop();
    // Enabled server push means a worker is already running on this desktop, so a second call
    // starts no second timer.
    if (desktop.isServerPushEnabled())
      logger.debug("UPDATE COHESION SAML: Already started");
    else {
      desktop.enableServerPush(true);
      if (timer != null)
        timer.cancel();
      timer = new Timer();
      int timeForUpdate = mac.getIntervalForUpdateCohesion();
      // A delay of 0 runs the first refresh at once; it then repeats every interval, which Timer
      // counts in milliseconds.
      timer.schedule(createUpdateTask(), 0, timeForUpdate);
    }
  }

  public void stopWorker() {
    final Desktop desktop = Executions.getCurrent().getDesktop();
    if (desktop.isServerPushEnabled())
      desktop.enableServerPush(false);
    else
      logger.debug("UPDATE COHESION SAML: Already stopped");
    timer.cancel();
  }

  private TimerTask createUpdateTask() {
    return new TimerTask() {
      @Override
      public void run() {
        updateInfo();
      }

    };
  }

  private void updateInfo() {
    try {
      final Desktop desktop = myFrameForCohesion.getDesktop();
      // A null desktop means the iframe is no longer attached to a page, so the timer stops for
      // good.
      if (desktop == null) {
        timer.cancel();
        return;
      }
      // Activation gives this timer thread exclusive access to the desktop; it can block, and it
      // throws the two exceptions handled below.
      Executions.activate(desktop);
      try {
        //aggiorno Iframe
        myFrameForCohesion.invalidate();
        //scateno un evento per recuperare il token
        Events.sendEvent(new Event(ON_INVALIDATE_FRAME_FOR_COHESION, myFrameForCohesion, this));
      } finally {
        // Deactivating in finally releases the desktop even when invalidate or the event fails.
        Executions.deactivate(desktop);
      }
    } catch (DesktopUnavailableException ex) {
      // Either exception ends the refresh by cancelling the timer; any other exception is printed
      // and the timer keeps running.
      logger.error("UPDATE COHESION SAML: Desktop currently unavailable");
      timer.cancel();
    } catch (InterruptedException e) {
      logger.error("UPDATE COHESION SAML: The server push thread interrupted");
      timer.cancel();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
