/*
 * Holds one date period as start and end date strings, a day count and two more day counts, and
 * carries no checks or logic.
 */
package it.seldelor.app.rsa.calcoliRsa;

class periodiDate
{
	String dt_ini="";
	String dt_fin="";
	int gg=0;
	
	int gg_sotr_i=0;
	int gg_sotr_f=0;
	
	
	public void setPeriodo(String dtI,String dtF,int gg)
	{
		this.setDataIni(dtI);
		this.setDataFin(dtF);
		this.setGG(gg);
	}
	/**
	 * Sets both extra counts; the three-argument form leaves them unchanged, and they start at 0.
	 */
	public void setPeriodo(String dtI,String dtF,int gg,int gg_sotr_i,int gg_sotr_f)
	{
		this.setDataIni(dtI);
		this.setDataFin(dtF);
		this.setGG(gg);
		this.setGGSotrI(gg_sotr_i);
		this.setGGSotrF(gg_sotr_f);

	}	
	public void setDataIni(String dt)
	{
		dt_ini=dt;
	}
	public void setDataFin(String dt)
	{
		dt_fin=dt;
	}	
	public void setGG(int gg)
	{
		this.gg=gg;
	}	
	public int getGG()
	{
		return gg;
	}
	
	public void setGGSotrI(int gg)
	{
		this.gg_sotr_i=gg;
	}	
	public int getGGSotrI()
	{
		return gg_sotr_i;
	}
	public void setGGSotrF(int gg)
	{
		this.gg_sotr_f=gg;
	}	
	public int getGGSotrF()
	{
		return gg_sotr_f;
	}
	
	public String getDataIni()
	{
		return dt_ini;
	}
	public String getDataFin()
	{
		return dt_fin;
	}	

}
