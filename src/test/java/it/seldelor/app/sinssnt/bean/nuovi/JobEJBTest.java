/*
 * Walks one job through JobEJB. The steps are: getNewJobId with an output given as title#mime
 * type, getJobKey, and isReadyJob, which stays false until setDocument stores the bytes with state
 * ready. getDocument by key and index returns a vector holding the mime type in slot 0 and the
 * bytes in slot 2. After removeDocument the same call returns a not-found message in place of the
 * bytes.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class JobEJBTest {

	@Test
	void documentoDelJobSalvatoLettoERimosso() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		JobEJB jobs = new JobEJB();
		Vector<String> uscite = new Vector<String>();
		uscite.add("Elenco assistiti#application/pdf");
		// Each element of uscite is a title and a mime type joined by #; getDocument later returns
		// the part after #.
		Integer jobid = jobs.getNewJobId(ml, "Stampa elenco", uscite);
		assertTrue(jobid > 0);
		String jobkey = jobs.getJobKey(ml, jobid);
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("jobkey", jobkey);
		// isReadyJob reads the job from the jobkey in the map, not from the numeric id.
		assertFalse(jobs.isReadyJob(ml, h));

		Vector<byte[]> doc = new Vector<byte[]>();
		doc.add("%PDF-1.4 elenco".getBytes());
		jobs.setDocument(ml, jobid, "ready", doc);
		assertTrue(jobs.isReadyJob(ml, h));
		Vector<?> letto = jobs.getDocument(ml, jobkey, 0);
		assertEquals("application/pdf", letto.get(0));
		assertArrayEquals("%PDF-1.4 elenco".getBytes(), (byte[]) letto.get(2));

		jobs.removeDocument(ml, jobkey);
		// After removal getDocument still returns a vector instead of throwing, with the message
		// text as bytes in slot 2.
		assertEquals("IL DOCUMENTO RICHIESTO NON ESISTE", new String((byte[]) jobs.getDocument(ml, jobkey, 0).get(2)));
	}
}
