package it.seldelor.app.asterLogin.Cohesion;

import it.pisa.seldelor.AsterLogin.bean.Authenticator;
import it.pisa.seldelor.AsterLogin.connection.ASTERConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.logs.scriviLog;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Quando l'applicazione richiede l'URL di logout di Cohesion  (l'interfaccia di Cohesion richiama questa classe)
 * TODO: c'è un modo "proprio" per ricevere dati dall'intarfaccia di Cohesion?
 */
public class logOutCohesionRM extends ASTERConnectionEJB implements Filter{
	Authenticator auth = null;                                                                                                                                                                                                                                                                                               
	static String VALIDATED_TOKEN;
	static String USR_TOKEN;
	static String PWD_TOKEN;
	static boolean DO_NOT_UPPERCASE = false;
	FilterConfig filterC;
	
	public void init (FilterConfig filterC) throws ServletException
	  {
	    // Salviamo il FilterConfig
	    this.filterC=filterC;

	  }

	  /**  
	   * Punto di accesso del Filtro.
	   * Esegue il logout dell'utente, invalida la sessione e reindirizza al collettore Lotto4
	   * con o senza Cohesion a seconda di come era stato fatto il login.
	   */
	  @SuppressWarnings("deprecation")
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
	      throws IOException, ServletException
	  {
	    // chain.doFilter is never called, so the request always ends in this filter. A failure to
	    // get the Authenticator is only logged, and the session is still invalidated.
	    Authenticator auth = null; // Coordinatore fra Autenticatori
	    try{
	      auth = Authenticator.getInstance(filterC.getServletContext());
	    }
	    catch (Throwable e){
	      scriviLog.scrivi("Errore istanziando Authenticator", e, 2);
	    }
	    
	    scriviLog.scrivi("logOutCohesionRM.doFilter() START ", 1, true);
	    HttpServletRequest request = (HttpServletRequest) req;
	    scriviLog.scrivi("Accesso da IP " + request.getRemoteAddr(), 0, true);
	    ISASConnection dbcISAS = null;
	    try {
	    	dbcISAS = super.procedureLogIn();
	    	//procedo con il controllo
	    	ManagerCohesion mc = new ManagerCohesion();
	    	// Both URLs are read before the session is invalidated. Either one may be "" when CONF
	    	// lacks it.
	    	String url_collector_cohesion = mc.getUrlLotto4CollectorCohesion(dbcISAS);
	    	String url_collector_no_cohesion = mc.getUrlLotto4CollectorNoCohesion(dbcISAS);
	    	if(req.getParameter("auth_internal_err")!=null){		
	    		// The error flag is forwarded only on the Cohesion route.
	    		url_collector_cohesion = url_collector_cohesion+"?&auth_internal_err=yes";    			
	    	}
	    	//rilevo se è login in cohesion
	    	boolean was_cohesion_login = request.getSession().getAttribute(ManagerCohesion.TOKEN_SESSION_NAME)!=null;
	    	//allora faccio il logout come richiesto
	      if(auth != null)
	        auth.logout(request);
	      // From here on, getSession() on this request would create a new, empty session.
	      request.getSession().invalidate();
	      if(was_cohesion_login)
	      	((HttpServletResponse)resp).sendRedirect(url_collector_cohesion);
	      else
	      	((HttpServletResponse)resp).sendRedirect(url_collector_no_cohesion);
	    }
	    catch (Exception ex) {
	      // When an exception occurs, no redirect is sent and the response is left empty.
	      scriviLog.scrivi("logOutCohesionRM.doFilter() EXCEPTION: " + ex, 3);
	      ex.printStackTrace();
	    }
	    finally{
	      if (dbcISAS!=null) {
	        try {
	          dbcISAS.close();
	        }catch(Throwable ex){
	          scriviLog.scrivi("useLogin.doFilter() errore in ISASConnection.close():"+ex.getMessage());
	        }
	      }
	      try{
	        // Runs even when procedureLogIn failed and dbcISAS is still null.
	        super.logout(connCache,dbcISAS);
	      }catch(Throwable ex){
	        scriviLog.scrivi("useLogin.doFilter() errore in GprsBasicMother.logout(): "+ex.getMessage());
	      }
	    }
	  }
	  
	  public void destroy()  {
	    scriviLog.scrivi("logOutCohesionRM.destroy() eseguito!", 1);
	  }	
}
