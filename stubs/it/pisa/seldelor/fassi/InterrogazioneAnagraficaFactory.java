package it.pisa.seldelor.fassi;

/*
 * STAND-IN for the factory of the regional patient registry client (an outside web service that
 * can't be reached here). As with no service configured it gives null, so FassiEJB searches its
 * local copy of the registry (the fassi table); with the system property "stubs.fassi.remota" set
 * to "true" it gives the stand-in registry InterrogazioneAnagraficaFile.
 */
public class InterrogazioneAnagraficaFactory {

	public static InterrogazioneAnagrafica getRealClass() {
		return "true".equalsIgnoreCase(System.getProperty("stubs.fassi.remota")) ? new InterrogazioneAnagraficaFile() : null;
	}
}
