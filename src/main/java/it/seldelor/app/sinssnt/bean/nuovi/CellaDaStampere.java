/*
 * Holds one printable cell: a label, a value and a column span, plus a label-only flag; the
 * shorter constructors default the span to 1 or the value to an empty string.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

class CellaDaStampere
{
	String label = "";
	String value = "";
	int colspan = 1;
	boolean soloLabel = false;

	public CellaDaStampere(String in_label,String in_value,int in_colspan)
	{
		label = in_label;
		value = in_value;
		colspan = in_colspan;
	}

	public void setSoloLabel(boolean in)
	{
		soloLabel = in;
	}

	public CellaDaStampere(String in_label,String in_value)
	{
		this(in_label,in_value,1);
	}

	public CellaDaStampere(String in_label,int in_colspan)
	{
		this(in_label,"",in_colspan);
	}

	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}

	public int getColspan()
	{
		return colspan;
	}

	public boolean isSoloLabel()
	{
		return soloLabel;
	}
}
