/*
 * Tests SCBisogniBaseEJB, the needs scale, against what other parts read from it. Several tests
 * save under column names found in the scalaBisogniForm.zul resource by matching a component's tag
 * and its db_name, so the SO, the PAI proposal and the score see exactly what the form writes. The
 * paths covered are: esistePrimaValutazione before and after the first save, queryKey with
 * soloBisogni returning only the needs that are set, getPrestazioni proposing services with an
 * empty schedule, valutazione read back as a8, and ScalaBisogniPuntManager scoring a form
 * assembled by reflection.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import it.seldelor.app.sinssnt.controllers.agenda.CostantiAgendaBase;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalaBisogniFormCtrl;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalaBisogniPuntManager;
import it.seldelor.zk.composite_components.ISeldelorComponent;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.zkoss.zul.Radio;

/** Scala dei bisogni: prima valutazione richiesta e bisogni spuntati letti dalla SO. */
class SCBisogniBaseEJBTest {

	@Test
	void primaValutazioneEBisogniSpuntati() throws Exception {
		SCBisogniBaseEJB ejb = new SCBisogniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> so = new Hashtable<String, Object>();
		so.put("n_cartella", "9301");
		so.put("id_skso", "5");
		// With no card yet, the base EJB returns false while SCBisogniEJB returns a non-empty
		// string. That string becomes empty once a first evaluation exists.
		assertFalse(ejb.esistePrimaValutazione(ml, so));
		assertNotEquals("", new SCBisogniEJB().esistePrimaValutazione(ml, so));

		// A copy of the key map, so that so stays limited to cartella and id_skso for the checks
		// that follow.
		Hashtable<String, Object> h = new Hashtable<String, Object>(so);
		h.put("data", "2024-02-01");
		h.put("valutazione", "1");
		h.put("bis_autonomia", "3");
		h.put("prest_prelievo", "S");
		h.put("resp_normale", "S");
		h.put("onco_dolore", "N");
		ejb.insert(ml, h);
		assertTrue(ejb.esistePrimaValutazione(ml, so));
		assertEquals("", new SCBisogniEJB().esistePrimaValutazione(ml, so));

		Hashtable<String, Object> k = new Hashtable<String, Object>(so);
		k.put("data", "2024-02-01");
		// With soloBisogni, queryKey returns only the needs set on the card. Of the six fields
		// saved, just bis_autonomia and prest_prelievo come back, hence a map of 2 entries:
		// resp_normale S and onco_dolore N are left out.
		k.put("soloBisogni", Boolean.TRUE);
		ISASRecord bisogni = ejb.queryKey(ml, k);
		assertEquals("3", bisogni.get("bis_autonomia"));
		assertEquals("S", bisogni.get("prest_prelievo"));
		assertEquals(2, bisogni.getHashtable().size());
		// getScalaBisogni needs only cartella and id_skso and finds the card saved above.
		assertEquals("2024-02-01", ejb.getScalaBisogni(ml, so).get("data").toString());
	}

	/** Le prestazioni proposte al PAI arrivano con la pianificazione vuota che il renderer del PAI legge. */
	@Test
	void prestazioniDelPaiConPianificazioneVuota() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "1");
		h.put("id_skso", "1");
		h.put("tipocura", "1");
		// Needs are named by key. DEFAULT and rischio_febbre together propose two services for
		// tipocura 1 on the seeded card.
		h.put("listaBisogni", new Vector<String>(Arrays.asList("DEFAULT", "rischio_febbre")));
		Vector v = new SCBisogniBaseEJB().getPrestazioni(ml, h);
		assertEquals(2, v.size());
		ISASRecord prima = (ISASRecord) v.get(0);
		assertEquals("INF001", prima.get("prest_cod").toString().trim());
		// Each proposed row carries the value from CostantiAgendaBase.getPianificazioneVuota()
		// under pianificazione, not null.
		assertEquals(CostantiAgendaBase.getPianificazioneVuota(), prima.get("pianificazione"));
	}
	/** Il motivo della valutazione si salva in valutazione (letta dai flussi) e si rilegge come a8 (letta dalla stampa). */
	@Test
	void motivoDellaValutazioneSalvatoELettoComeA8() throws Exception {
		SCBisogniBaseEJB ejb = new SCBisogniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9311");
		h.put("id_skso", "5");
		h.put("data", "2024-03-01");
		h.put("valutazione", "1");
		// insert returns the stored record, and valutazione 1 already reads back as a8.
		ISASRecord dbr = ejb.insert(ml, h);
		assertEquals("1", dbr.get("a8"));
		// After valutazione changes and update runs, a8 follows it. This time a8 is read through
		// queryKey with the original key.
		dbr.put("valutazione", "4");
		dbr = ejb.update(ml, dbr);
		assertEquals("4", ejb.queryKey(ml, h).get("a8"));
	}

	/** L'autonomia scelta nella form (colonna del suo radiogroup) arriva alla SO come bis_autonomia. */
	@Test
	void autonomiaDellaFormLettaDallaSO() throws Exception {
		SCBisogniBaseEJB ejb = new SCBisogniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		// Finds the db_name of the rg_autonomia radiogroup in the zul and saves 2 under it for
		// cartella 9321.
		Hashtable<String, Object> h = salvaDallaForm(ejb, ml, "<radiogroup id=\"rg_autonomia\"", "2", "9321");
		assertEquals("2", ejb.queryKey(ml, h).get("bis_autonomia"));
	}

	/** La febbre spuntata nella form (colonna del suo checkbox) arriva alla SO come bisogno e propone INF001. */
	@Test
	void febbreDellaFormLettaDallaSOConLaSuaPrestazione() throws Exception {
		SCBisogniBaseEJB ejb = new SCBisogniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = salvaDallaForm(ejb, ml, "<checkbox id=\"febbre\"", "S", "9331");
		// The keys of the soloBisogni record are the needs that are set, and they are passed on as
		// listaBisogni. With only the febbre column set, one service is proposed.
		h.put("listaBisogni", new Vector<String>(ejb.queryKey(ml, h).getHashtable().keySet()));
		h.put("tipocura", "1");
		Vector v = ejb.getPrestazioni(ml, h);
		assertEquals(1, v.size());
		assertEquals("INF001", ((ISASRecord) v.get(0)).get("prest_cod").toString().trim());
	}

	/** Il punteggio della form segue l'autonomia scelta e la riabilitazione piu' alta, dai punteggi del seed (sc_bisogni_punt). */
	@Test
	void punteggioDaAutonomiaERiabilitazione() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		String zul;
		try (InputStream in = getClass().getResourceAsStream("/web/ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul")) {
			zul = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// i componenti letti dal calcolo, con il db_name che la form da' loro
		ScalaBisogniFormCtrl form = new ScalaBisogniFormCtrl();
		// Each public field of the controller whose type implements ISeldelorComponent is created
		// with its no-argument constructor. It gets the db_name that the zul sets on the tag with
		// the same id, and a field with no matching tag gets no setDb_name call.
		for (Field f : ScalaBisogniFormCtrl.class.getFields())
			if (ISeldelorComponent.class.isAssignableFrom(f.getType())) {
				ISeldelorComponent c = (ISeldelorComponent) f.getType().getDeclaredConstructor().newInstance();
				Matcher m = Pattern.compile("id=\"" + f.getName() + "\"[^>]*db_name=\"(\\w+)\"").matcher(zul);
				if (m.find())
					c.setDb_name(m.group(1));
				f.set(form, c);
			}
		// rg_autonomia needs Radio children with values 1 to 3 before setSelectedValue can pick
		// one of them.
		for (String v : new String[] { "1", "2", "3" }) {
			Radio r = new Radio();
			r.setValue(v);
			form.rg_autonomia.appendChild(r);
		}
		form.rg_autonomia.setSelectedValue("2");
		form.riab_neurologica.setChecked(true);
		form.riab_ortopedica.setChecked(true);
		// Autonomy 2 with neurological and orthopaedic rehabilitation scores 3 + 4, the points
		// seeded in sc_bisogni_punt.
		assertEquals(3 + 4, new ScalaBisogniPuntManager().calcolaPunteggio(form, ml));
		form.rg_autonomia.setSelectedValue("3");
		form.riab_neurologica.setChecked(false);
		// Autonomy 3 with orthopaedic alone scores 6 + 2. The rehabilitation part drops from 4 to
		// 2 once neurological is unchecked.
		assertEquals(6 + 2, new ScalaBisogniPuntManager().calcolaPunteggio(form, ml));
	}

	/** salva il valore nella colonna che la form dei bisogni da' al componente; rende la chiave per rileggere i soli bisogni */
	private Hashtable<String, Object> salvaDallaForm(SCBisogniBaseEJB ejb, myLogin ml, String componente, String valore, String cartella) throws Exception {
		String zul;
		try (InputStream in = getClass().getResourceAsStream("/web/ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul")) {
			zul = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// componente is the literal start of the tag, such as the febbre checkbox. The pattern
		// captures the db_name inside the same tag, and assertTrue stops the test if the form has
		// none.
		Matcher m = Pattern.compile(componente + "[^>]*db_name=\"(\\w+)\"").matcher(zul);
		assertTrue(m.find());
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", cartella);
		h.put("id_skso", "5");
		h.put("data", "2024-04-01");
		// The value is stored under whatever column the form gives the component.
		h.put(m.group(1), valore);
		ejb.insert(ml, h);
		// Added after insert, so the flag is never saved and only steers the caller's later
		// queryKey.
		h.put("soloBisogni", Boolean.TRUE);
		return h;
	}
}
