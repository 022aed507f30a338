/*
 * Base controller that registers itself on its component, keeps a modifiable creation-argument
 * map, loads the session profile and calls EJB methods by reflection. ZK runs
 * doBeforeComposeChildren first, which stores the controller and picks the argument map, then
 * doAfterCompose, which puts that map back after wiring and reads the profile. Every EJB wrapper
 * goes through invocaEJB, which adds the session myLogin as the first argument and finds the
 * public method by name and argument types with trovaMetodo, using the configurable method-name
 * fields.
 */
package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.profile;
import it.seldelor.util.SeldelorSessionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Messagebox;

/**
 * Base di tutti i controller Seldelor: si registra sul componente come "MY_CONTROLLER", rende
 * modificabile l'arg di creazione, fornisce logger e profilo di sessione e chiama i metodi degli
 * EJB per riflessione passando sempre per primo il myLogin della sessione.
 */
public class SeldelorForwardComposer extends GenericForwardComposer<Component> {

	private static final long serialVersionUID = 1L;

	/**
	 * Attribute key that holds the controller on its component; other controllers read it while
	 * walking components to reach this instance.
	 */
	public static final String MY_CONTROLLER = "MY_CONTROLLER";

	/** argomenti di creazione, modificabili e condivisi con i figli */
	protected Map<String, Object> arg = new HashMap<String, Object>();
	private transient Map<String, Object> argDiCreazione;

	protected transient Log logger = LogFactory.getLog(getClass());

	protected profile profile;

	/**
	 * Names the EJB wrappers call; after setMethodNameForQuery("cerca"), querySuEJB calls
	 * ejb.cerca(myLogin, h).
	 */
	private String methodNameForQuery = "query";
	private String methodNameForQueryPaginate = "queryPaginate";
	private String methodNameForQueryKey = "queryKey";
	private String methodNameForInsert = "insert";
	private String methodNameForUpdate = "update";
	private String methodNameForDelete = "delete";

	@Override
	public void doBeforeComposeChildren(Component comp) throws Exception {
		super.doBeforeComposeChildren(comp);
		// Set before the children are composed, so controllers created in this pass can already
		// find this one on their ancestors.
		comp.setAttribute(MY_CONTROLLER, this);
		argDiCreazione = argMutabile();
		arg = argDiCreazione;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// il wiring di ZK rimette in arg la mappa dell'esecuzione: si tiene quella modificabile
		if (argDiCreazione != null)
			arg = argDiCreazione;
		comp.setAttribute(MY_CONTROLLER, this);
		// A profile instance is used as is, a Map is copied into a new profile, and any other
		// value leaves the field unchanged.
		Object p = getProfile().getProfile();
		if (p instanceof profile) {
			profile = (profile) p;
		} else if (p instanceof Map) {
			profile = new profile();
			profile.putAll((Map<String, Object>) p);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> argMutabile() {
		Execution exec = Executions.getCurrent();
		Map<?, ?> a = exec != null ? exec.getArg() : null;
		// A Hashtable or HashMap from the execution is kept as the same instance, so puts through
		// arg change that map; other maps are copied with keys turned into strings, and with no
		// current execution the map starts empty.
		if (a instanceof Hashtable || a instanceof HashMap)
			return (Map<String, Object>) a;
		Map<String, Object> m = new HashMap<String, Object>();
		if (a != null)
			for (Map.Entry<?, ?> e : a.entrySet())
				m.put(String.valueOf(e.getKey()), e.getValue());
		return m;
	}

	public SeldelorSessionManager getProfile() {
		return SeldelorSessionManager.getInstance();
	}

	/**
	 * Mostra l'errore all'utente. Una WrongValueException torna a ZK, che la mostra sul campo.
	 */
	public void doShowException(Exception e) {
		Throwable t = e;
		// Only one level of InvocationTargetException is unwrapped, so the EJB's own message is
		// what the user sees.
		if (t instanceof InvocationTargetException && t.getCause() != null)
			t = t.getCause();
		if (t instanceof WrongValueException)
			throw (WrongValueException) t;
		logger.error(t.getMessage(), t);
		// Falls back to toString when the exception has no message, so the box always shows at
		// least the class name.
		String msg = t.getMessage() != null ? t.getMessage() : t.toString();
		Messagebox.show(msg, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
	}

	/** path dello zul della schermata; null quando non serve */
	protected String getMyPathFormZul() throws Exception {
		return null;
	}

	// ================= metodi EJB (per riflessione) =================

	@SuppressWarnings("unchecked")
	protected Vector<ISASRecord> querySuEJB(Object ejb, Hashtable h) throws Exception {
		return (Vector<ISASRecord>) invocaEJB(ejb, methodNameForQuery, h);
	}

	@SuppressWarnings("unchecked")
	Vector<Object> queryPaginateSuEJB(Object ejb, Hashtable h) throws Exception {
		return (Vector<Object>) invocaEJB(ejb, methodNameForQueryPaginate, h);
	}

	protected ISASRecord queryKeySuEJB(Object ejb, Hashtable h) throws Exception {
		return (ISASRecord) invocaEJB(ejb, methodNameForQueryKey, h);
	}

	protected ISASRecord invokeSuEJB(Object ejb, Hashtable h, String method) throws Exception {
		return (ISASRecord) invocaEJB(ejb, method, h);
	}

	protected Object invokeGenericSuEJB(Object ejb, Hashtable h, String method) throws Exception {
		return invocaEJB(ejb, method, h);
	}

	/**
	 * The varargs follow the login, so insertSuEJB(ejb, h) calls ejb.insert(myLogin, h).
	 */
	protected ISASRecord insertSuEJB(Object ejb, Object... params) throws Exception {
		return (ISASRecord) invocaEJB(ejb, methodNameForInsert, params);
	}

	protected ISASRecord updateSuEJB(Object ejb, Object... params) throws Exception {
		return (ISASRecord) invocaEJB(ejb, methodNameForUpdate, params);
	}

	/** Un EJB il cui delete prende la Hashtable (non l'ISASRecord) riceve quella del record. */
	protected void deleteSuEJB(Object ejb, ISASRecord dbr) throws Exception {
		// The lookup puts null in the login slot, which matches any reference type, to test
		// whether a delete taking the record exists; a null dbr skips the test and is passed as
		// null.
		boolean conRecord = dbr == null || trovaMetodo(ejb.getClass(), methodNameForDelete, new Object[] { null, dbr }) != null;
		invocaEJB(ejb, methodNameForDelete, conRecord ? dbr : dbr.getHashtable());
	}

	/**
	 * Chiama ejb.method(myLogin, params...) cercando il metodo pubblico con quel nome i cui
	 * parametri accettano gli argomenti; l'eccezione dell'EJB arriva al chiamante cosi' com'e'.
	 */
	static Object invocaEJB(Object ejb, String method, Object... params) throws Exception {
		// Example: invocaEJB(ejb, "queryKey", h) builds {myLogin, h} and looks for a public
		// queryKey with two parameters accepting those values.
		Object[] all = new Object[params.length + 1];
		all[0] = SeldelorSessionManager.getInstance().getMyLogin();
		System.arraycopy(params, 0, all, 1, params.length);
		Method m = trovaMetodo(ejb.getClass(), method, all);
		if (m == null)
			throw new NoSuchMethodException(ejb.getClass().getName() + "." + method + " con " + all.length + " parametri");
		try {
			return m.invoke(ejb, all);
		} catch (InvocationTargetException e) {
			// The EJB's own Exception or Error is rethrown unwrapped; only a cause that is neither
			// stays wrapped.
			Throwable c = e.getCause();
			if (c instanceof Exception)
				throw (Exception) c;
			if (c instanceof Error)
				throw (Error) c;
			throw e;
		}
	}

	private static Method trovaMetodo(Class<?> cls, String name, Object[] args) {
		// getMethods also lists inherited public methods, and the first entry that fits is
		// returned.
		for (Method m : cls.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length)
				continue;
			Class<?>[] types = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < types.length && ok; i++)
				ok = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
			if (ok)
				return m;
		}
		return null;
	}

	protected void setMethodNameForQuery(String name) {
		methodNameForQuery = name;
	}

	String getMethodNameForQuery() {
		return methodNameForQuery;
	}

	String getMethodNameForQueryPaginate() {
		return methodNameForQueryPaginate;
	}

	protected void setMethodNameForQueryPaginate(String name) {
		methodNameForQueryPaginate = name;
	}

	protected void setMethodNameForQueryKey(String name) {
		methodNameForQueryKey = name;
	}

	protected void setMethodNameForInsert(String name) {
		methodNameForInsert = name;
	}

	protected void setMethodNameForUpdate(String name) {
		methodNameForUpdate = name;
	}

	protected void setMethodNameForDelete(String name) {
		methodNameForDelete = name;
	}
}
