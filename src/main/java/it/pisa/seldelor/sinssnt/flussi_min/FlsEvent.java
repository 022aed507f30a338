/*
 * Common base for the flow events; each subclass is passed as a FlsEvent to
 * FlsManager.processaFls, which picks the XML mapper and schema from the property keyed by the
 * event's runtime class name, so every concrete subclass needs its own entry.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;
import java.util.Vector;

public class FlsEvent implements Serializable {
	
	private static final long serialVersionUID = 8409991356025128582L;
	/**
	 * No constructor sets these raw Vectors, so they stay null until a setter is called.
	 */
	private Vector fls_AssDomTracciato1;
	private Vector fls_AssDomTracciato2;
	private Vector flsResSemiresTracciato1;
	private Vector flsResSemiresTracciato2;
	
	public Vector getFls_AssDomTracciato1() {
		return fls_AssDomTracciato1;
	}
	public void setFls_AssDomTracciato1(Vector fls_AssDomTracciato1) {
		this.fls_AssDomTracciato1 = fls_AssDomTracciato1;
	}
	public Vector getFls_AssDomTracciato2() {
		return fls_AssDomTracciato2;
	}
	public void setFls_AssDomTracciato2(Vector fls_AssDomTracciato2) {
		this.fls_AssDomTracciato2 = fls_AssDomTracciato2;
	}
	public Vector getFlsResSemiresTracciato1() {
		return flsResSemiresTracciato1;
	}
	public void setFlsResSemiresTracciato1(Vector flsResSemiresTracciato1) {
		this.flsResSemiresTracciato1 = flsResSemiresTracciato1;
	}
	public Vector getFlsResSemiresTracciato2() {
		return flsResSemiresTracciato2;
	}
	public void setFlsResSemiresTracciato2(Vector flsResSemiresTracciato2) {
		this.flsResSemiresTracciato2 = flsResSemiresTracciato2;
	};
	
}
