/*
 * Points the chart-image path configuration at a temporary folder, then calls getPathForImageFiles
 * twice. The first call creates the folder and returns it with a trailing separator. The second
 * call finds the folder and starts the cleanup thread. The test then waits for the fixed-name file
 * to disappear and expects only the file named by getFileNameNew to remain.
 */
package it.seldelor.util.report.jfreechart.image_files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.io.File;
import java.nio.file.Path;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagerFilesEJBTest {

	@TempDir
	Path dir;

	@Test
	void cartellaCreataPoiIlThreadTogliePoiIFileVecchiETieneINuovi() throws Exception {
		String grafici = dir.resolve("grafici").toString();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		ManagerFilesEJB m = new ManagerFilesEJB();
		ISASConnection dbc = m.logIn(ml);
		try {
			// The configuration row is inserted through the connection obtained from logIn, which
			// is the same connection then passed to getPathForImageFiles.
			PreparedStatement ps = dbc.conn.getConnection().prepareStatement("INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'path_imgs_chart', ?)");
			ps.setString(1, grafici);
			ps.executeUpdate();
			ps.close();
			// prima chiamata: crea la cartella
			assertEquals(grafici + File.separator, m.getPathForImageFiles(dbc));
			File vecchio = new File(grafici, "20000101_120000_000.png");
			// This name comes from getFileNameNew, so the cleanup treats the file as current and
			// keeps it.
			File nuovo = new File(grafici, ManagerFilesEJB.getFileNameNew() + ".png");
			assertTrue(vecchio.createNewFile() && nuovo.createNewFile());
			// seconda chiamata: la cartella c'e', parte ThreadRemoveOldFiles (come utente GUEST)
			m.getPathForImageFiles(dbc);
		} finally {
			// The connection is closed before the wait, while the cleanup thread is still running.
			dbc.close();
		}
		// The test polls at most 50 times at 100 ms, about 5 seconds, and stops as soon as the
		// file is gone.
		for (int i = 0; i < 50 && new File(grafici, "20000101_120000_000.png").exists(); i++)
			Thread.sleep(100);
		assertFalse(new File(grafici, "20000101_120000_000.png").exists());
		// A count of 1 means only the file from getFileNameNew survived.
		assertEquals(1, new File(grafici).list().length);
	}
}
