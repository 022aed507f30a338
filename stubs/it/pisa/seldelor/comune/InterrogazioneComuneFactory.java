package it.pisa.seldelor.comune;

/*
 * STAND-IN for the factory of the municipal population registry client (an outside service that
 * can't be reached here). It gives the registry of the zone when the stand-in's data
 * (InterrogazioneComuneFile) holds people of that zone, null (= no service for the zone) otherwise.
 */
public class InterrogazioneComuneFactory {

	public static InterrogazioneComune getRealClass(String zona) throws Exception {
		if (zona == null || zona.trim().equals(""))
			return null;
		InterrogazioneComuneFile registro = new InterrogazioneComuneFile(zona.trim());
		return registro.isServita() ? registro : null;
	}
}
