package it.seldelor.util.report.jasper_report;

import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Datasource tipo Jasper report basato su un Vector di ISASRecords.
 * Se i valori contenuti nell'hashtable dell'ISASRecord sono Date, Integer o Double vengono 'forzati' a stringa
 * 
 *
 */
public class JRDataSourceOfIsasRecords implements JRDataSource {
	/**
	 * Data source read one record at a time: counter starts at -1 and next() moves it to each
	 * index in turn.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());

    private Vector<ISASRecord> vDbr = new Vector<ISASRecord>();
    private int counter = -1;
    private final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    public boolean next() throws JRException {
        // With 3 records next() returns true three times (counter 0, 1, 2), then false.
        if (counter < vDbr.size() - 1) {
            counter++;
            return true;
        } else {
            return false;
        }
    }

	public Object getFieldValue(JRField jrField) throws JRException {
        try {
            // se fosse una varibile "interna" non la valorizzo
            if (!vDbr.get(counter).getHashtable().containsKey(jrField.getName())) {
                return "";
            }
            Object valoreCorr = vDbr.get(counter).get(jrField.getName());
            return getStringFormat(valoreCorr);
        } catch (ISASMisuseException ex) {
		    logger.error(this.getClass().getName()
		            + ".getFieldValue() - jrField.getName()=" + jrField.getName()
		            + " - ISASMisuseException: " + ex);
        	return "";
        }
    }

    /**
     * forza tutti i valori a stringa (le date nel formato dd/MM/yyyy).
     * In caso di errore (es. valore nullo) restituisce una stringa vuota
     *
     * @param valoreCorr
     * @return
     */
	private Object getStringFormat(Object valoreCorr) {
        try {
            // The SimpleDateFormat instance is shared, so one data source should not be read from
            // several threads at once.
            if (valoreCorr instanceof Date) {
                return df.format(valoreCorr);
            } else if (valoreCorr instanceof Integer) {
                return ((Integer) valoreCorr).toString();
            } else if (valoreCorr instanceof Double) {
                return ((Double) valoreCorr).toString();
            } else if (valoreCorr instanceof String) {
                return valoreCorr;
            } else {
                // A null value throws here and falls into the catch, giving an empty string.
                return valoreCorr.toString();
            }
        } catch (Exception ex) {
		    logger.error(this.getClass().getName()
		            + ".getStringFormat() - valoreCorr=" + valoreCorr
		            + " - Exception: " + ex);
        	return "";
        }
    }

    /**
     * @return ritorna un nuovo JRDataSourceOfIsasRecords
     */
    public static JRDataSource getDataSource() {
        return new JRDataSourceOfIsasRecords();
    }

    /**
     *
     * @return il vettore con ISASRecord da iterare
     */
    public Vector<ISASRecord> getvDbr() {
        return vDbr;
    }

    /**
     *
     * @param vDbr il vettore con ISASRecord da iterare <b>al posto di</b> quello attuale (viene perso!)
     */
    public void setvDbr(Vector<ISASRecord> vDbr) {
        // The given vector is used as is; counter is not reset, so replace it before iterating.
        this.vDbr = vDbr;
    }
}
