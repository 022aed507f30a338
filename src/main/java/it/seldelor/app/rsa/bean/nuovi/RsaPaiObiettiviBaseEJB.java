/*
 * Holds shared string keys for care-plan goal handling: field names of PAI records (progressives,
 * start and end dates, validation flag) and the identifiers of two grids; it adds no behaviour to
 * its base class.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;

public class RsaPaiObiettiviBaseEJB extends GenericConnectionEJB
{	
	public static final String CST_PAI_PROGR         = "pai_progr";
	public static final String CST_PROGR             = "progr";
	public static final String CST_PAI_DATA_INIZIO   = "pai_data_inizio";	
	public static final String CST_PAI_DATA_FINE     = "pai_data_fine";
	
	public static final String CTS_GRID_OBIETTIVI    = "gridObiettivi";
	public static final String CTS_GRID_PIANO_PAI    = "gridPianoPAI";
	public static final String CST_CONVALIDA    	    = "convalida";

}
