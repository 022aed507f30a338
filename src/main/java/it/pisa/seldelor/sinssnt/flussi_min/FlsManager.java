package it.pisa.seldelor.sinssnt.flussi_min;

import it.pisa.seldelor.sinssnt.flussi_min.xml.XercesValidator;
import it.pisa.seldelor.sinssnt.flussi_min.xml.mapper.XmlModelMapper;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gestisce l'evento: genera la stringa XML, la salva su file
 * e, se abilitato, valida il documento XML.
 * 
 */
public class FlsManager {
	private static Log LOGGER = LogFactory.getLog(FlsManager.class);

	/**
	 * Use case principale processaFls
	 * @param flsEvent evento da serializzare
	 * @param fileName nome del file xml, senza estensione
	 * @param currLog stream su cui scrivere i risultati della validazione
	 * @param isEffettiva non utilizzato
	 * @return i risultati della validazione
	 * @throws Exception
	 */
	public static synchronized String processaFls(FlsEvent flsEvent, String fileName, FileOutputStream currLog, boolean isEffettiva) throws Exception {

		LOGGER.debug("Start manage fls event ... ");
		
		String toRet = "\n\n ***************************************************************************\n";
		toRet = toRet + "RISULTATI VALIDAZIONE XML\n";
		
		// Each call builds a new instance, so properties are re-read from disk every time.
		FlsProperties prop = FlsProperties.getInstance();
		
		String eventDirectory = prop.getProperty(FlsProperties.KEY_EVENT_DIRECTORY);
		
		LOGGER.debug("fileName =" + fileName);

		String className = flsEvent.getClass().getName();		
		LOGGER.debug("Class name: " + className + " ... ");
		
		// The property for the class name must hold at least three '@'-separated parts: mapper
		// resource, schema location and external schema location. A missing key causes a
		// NullPointerException here, and fewer parts cause ArrayIndexOutOfBoundsException.
		String mapperResource_SchemaLocation = prop.getProperty(className);
		String mapperResource = mapperResource_SchemaLocation.split("@")[0];
		String schemaLocation = mapperResource_SchemaLocation.split("@")[1];
		String externalSchemaLocation = mapperResource_SchemaLocation.split("@")[2];
		
		LOGGER.debug("Mapper resource: " + mapperResource + " ... ");
		LOGGER.debug("NameSpaceUri: " + schemaLocation + " ... ");
		LOGGER.debug("ExternalSchemaLocation: " + externalSchemaLocation + " ... ");
		
		// genera la stringa XML
		XmlModelMapper mapper = new XmlModelMapper(mapperResource);
		String xmlEvent = mapper.marshall(flsEvent);	
		LOGGER.debug("Event marshalled ... ");
		
		// scrive l'evento in un file
		LOGGER.info("Scrivo il file xml");
		// eventDirectory is concatenated directly with the file name, so it needs a trailing
		// separator. For example, "/x/events/" + "ev1" gives "/x/events/ev1.xml". An existing file
		// is overwritten.
		FileUtils.writeStringToFile(new File(eventDirectory+ fileName + ".xml"), xmlEvent, "UTF-8");
		LOGGER.info("Event saved in file: " + eventDirectory + fileName + ".xml");

		// verifica la stringa XML con XSD
		String validate = prop.getProperty(FlsProperties.KEY_VALIDATION,
				FlsProperties.DEF_VALIDATION);

		// Validation runs only when the property equals "yes", ignoring case and surrounding
		// spaces. The default is "no".
		if (validate.trim().equalsIgnoreCase("yes")) {
			
			XercesValidator xv = new XercesValidator();
			String validationResult = xv.validateSchema(schemaLocation,
					xmlEvent, externalSchemaLocation);
			// Any result other than this exact text counts as a failure. It is logged, but the
			// call does not throw.
			if (!validationResult.equals("XML Document is valid")){
				LOGGER.error("XML not valid: " + validationResult);
				System.out.println("XML not valid: " + validationResult);
			}
			
			// If validation is off, only the header lines are written to currLog.
			toRet = toRet + fileName + ": " + validationResult;			
			toRet = toRet + "\n ***************************************************************************";
		}
		
		// getBytes uses the platform default charset. The XML file itself is written as UTF-8.
		currLog.write(toRet.getBytes());
		return toRet;
	}
}
