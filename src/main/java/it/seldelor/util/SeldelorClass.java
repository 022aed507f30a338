package it.seldelor.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/**
 * Chiamata per nome dei metodi degli EJB (i nomi arrivano come stringhe dai controller).
 */
public class SeldelorClass {

	/**
	 * A primitive parameter accepts its wrapper, because reflection receives the arguments boxed.
	 */
	private static final Class<?>[][] BOXING = { { boolean.class, Boolean.class }, { int.class, Integer.class },
			{ long.class, Long.class }, { double.class, Double.class }, { float.class, Float.class },
			{ short.class, Short.class }, { byte.class, Byte.class }, { char.class, Character.class } };

	/**
	 * Chiama il metodo pubblico "method" di obj con i parametri dati (null = nessun
	 * parametro). L'eccezione lanciata dal metodo arriva al chiamante cosi' com'e'.
	 */
	public static Object invoke(Object obj, String method, Object... params) throws Exception {
		// Both null and no arguments mean a method with no parameters.
		if (params == null)
			params = new Object[0];
		Method m = findMethod(obj.getClass(), method, params);
		if (m == null)
			throw new NoSuchMethodException(obj.getClass().getName() + "." + method + " con " + params.length + " parametri");
		try {
			// A static method is called with a null target.
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : obj, params);
		} catch (InvocationTargetException e) {
			// The cause is unwrapped so callers see the method's own exception. A cause that is
			// neither Exception nor Error rethrows the wrapper.
			Throwable t = e.getCause();
			if (t instanceof Exception)
				throw (Exception) t;
			if (t instanceof Error)
				throw (Error) t;
			throw e;
		}
	}

	/**
	 * Chiama method(myLogin della sessione, h) sull'EJB, la forma dei metodi ISAS.
	 */
	public static Object isasInvoke(Object ejb, String method, Hashtable<?, ?> h) throws Exception {
		// The login comes from the current session manager and is null if nobody is logged in.
		return invoke(ejb, method, SeldelorSessionManager.getInstance().getMyLogin(), h);
	}

	private static Method findMethod(Class<?> c, String name, Object[] params) {
		Method found = null;
		for (Method m : c.getMethods()) {
			// Methods are filtered by name and argument count before the types are checked.
			if (!m.getName().equals(name) || m.getParameterCount() != params.length)
				continue;
			Class<?>[] types = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < types.length && ok; i++)
				ok = isAssignable(types[i], params[i]);
			if (ok) {
				// a parita' preferisce il metodo con i tipi piu' specifici
				if (found == null || isMoreSpecific(m, found))
					found = m;
			}
		}
		return found;
	}

	/**
	 * a is kept only if every one of its parameter types fits b's. When neither overload is more
	 * specific, the one found first stays, and getMethods gives no fixed order.
	 */
	private static boolean isMoreSpecific(Method a, Method b) {
		Class<?>[] ta = a.getParameterTypes();
		Class<?>[] tb = b.getParameterTypes();
		for (int i = 0; i < ta.length; i++)
			if (!tb[i].isAssignableFrom(ta[i]))
				return false;
		return true;
	}

	private static boolean isAssignable(Class<?> type, Object value) {
		// A null argument matches any reference parameter but never a primitive.
		if (value == null)
			return !type.isPrimitive();
		if (type.isPrimitive()) {
			for (Class<?>[] b : BOXING)
				if (b[0] == type)
					return b[1].isInstance(value);
			return false;
		}
		return type.isInstance(value);
	}
}
