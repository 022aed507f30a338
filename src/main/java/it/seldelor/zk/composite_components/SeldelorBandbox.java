package it.seldelor.zk.composite_components;

import java.util.TreeSet;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Bandpopup;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Timebox;

/**
 * Elenco di orari HH:mm separati da "; " composto nel popup: un orario si aggiunge con
 * "+" e si toglie con "-"; dopo ogni modifica e' inviato onUpdateTimeTables. Il popup e'
 * creato qui: la vista dichiara la sola bandbox. In sola lettura il testo non si scrive a mano
 * ma il popup cambia gli orari; spenta (form in attesa) non li cambia.
 */
public class SeldelorBandbox extends Bandbox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	public static final String ON_UPDATE_TIME_TABLES = "onUpdateTimeTables";
	public static final String SEPARATORE = "; ";

	private String db_name;
	private boolean required = false;
	/**
	 * A single timebox is reused for every add and remove.
	 */
	private final Timebox orario = new Timebox();

	public SeldelorBandbox() {
		super();
		Bandpopup popup = new Bandpopup();
		Hlayout riga = new Hlayout();
		orario.setFormat("HH:mm");
		Button aggiungi = new Button("+");
		Button togli = new Button("-");
		riga.appendChild(orario);
		riga.appendChild(aggiungi);
		riga.appendChild(togli);
		popup.appendChild(riga);
		appendChild(popup);
		aggiungi.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				// isDisabled is read at click time. An empty time is ignored.
				if (!isDisabled() && orario.getText() != null && !orario.getText().isEmpty())
					aggiornaOrari(orario.getText(), true);
			}
		});
		togli.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				if (!isDisabled() && orario.getText() != null && !orario.getText().isEmpty())
					aggiornaOrari(orario.getText(), false);
			}
		});
	}

	/**
	 * Aggiunge o toglie un orario dall'elenco (ordinato, senza doppioni) e notifica.
	 */
	public void aggiornaOrari(String ora, boolean aggiungi) {
		// The TreeSet sorts and removes duplicates. With two-digit hours "09:30" comes before
		// "14:00", but a typed "9:30" would sort after it.
		TreeSet<String> orari = new TreeSet<String>();
		String testo = getText();
		// The text is split on ";" and each piece is trimmed, so "08:00;09:30" and "08:00; 09:30"
		// both parse; empty pieces are dropped.
		if (testo != null)
			for (String s : testo.split(SEPARATORE.trim()))
				if (!s.trim().isEmpty())
					orari.add(s.trim());
		// Removing a time that is not in the list leaves it unchanged, but the event is still
		// posted.
		if (aggiungi)
			orari.add(ora);
		else
			orari.remove(ora);
		// Example: "14:00; 08:00" plus "09:30" gives "08:00; 09:30; 14:00".
		setText(String.join(SEPARATORE, orari));
		// postEvent queues the event, so listeners run after this handler returns, not inside it.
		Events.postEvent(ON_UPDATE_TIME_TABLES, this, null);
	}

	public String getDb_name() {
		// Without a db_name, the component id is the binding key.
		return db_name != null ? db_name : getId();
	}

	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void reset(boolean reset) {
		if (reset) {
			// The error is cleared before the text; setRawValue empties the text without the
			// constraint check setValue runs.
			clearErrorMessage();
			setRawValue(null);
		}
	}
}
