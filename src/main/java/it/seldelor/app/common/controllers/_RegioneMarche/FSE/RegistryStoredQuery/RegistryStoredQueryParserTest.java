/*
 * Local check that reads a sample registry response from the classpath as UTF-8 and runs it
 * through RegistryStoredQueryParser.getListaDocFSE, printing any failure.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery;

import it.pisa.seldelor.http.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class RegistryStoredQueryParserTest {

	
	public static void main(String[] args) throws IOException {

		//TEST LOCALE
		
		String filePath = "/it/seldelor/app/common/controllers/_RegioneMarche/FSE/RegistryStoredQuery/RegistryStoredQueryTest.xml";
		// Turning the resource URL into a File works only when the resource is a plain file on
		// disk, not inside a jar.
		File f = new File(RegistryStoredQueryParserTest.class.getResource(filePath).getFile());
		InputStream is = new FileInputStream(f);
		
		try {
			String response = IO.read(is, Charset.forName("UTF-8"));
			
			RegistryStoredQueryParser prova = new RegistryStoredQueryParser();  
		    prova.getListaDocFSE(response);

		
		} catch (Exception e) {
			e.printStackTrace();
		}

		

	}
}
