package it.pisa.seldelor.AsterLogin.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Crea il gestore degli identificativi indicato dai parametri: il nome della classe che
 * implementa GestoreId (di norma quello su tabella, GestoreDbId).
 */
public class FactoryId {

	private static final String PREDEFINITO = "it.pisa.seldelor.sinssnt.connection.GestoreDbId";

	/** Il primo parametro, se presente, e' il nome della classe del gestore. */
	@SuppressWarnings("rawtypes")
	public static GestoreId getGestoreId(Vector params) throws Exception {
		String classe = PREDEFINITO;
		if (params != null && !params.isEmpty() && params.get(0) != null && !params.get(0).toString().trim().equals(""))
			classe = params.get(0).toString().trim();
		return crea(classe);
	}

	/** Il file di proprieta' in path indica la classe del gestore con la chiave "classe". */
	public static GestoreId getGestoreId(String path) throws Exception {
		Properties p = new Properties();
		if (path != null) {
			InputStream in = new FileInputStream(path);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		}
		return crea(p.getProperty("classe", PREDEFINITO).trim());
	}

	private static GestoreId crea(String classe) throws Exception {
		return (GestoreId) Class.forName(classe).getDeclaredConstructor().newInstance();
	}
}
