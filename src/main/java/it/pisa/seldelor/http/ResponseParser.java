package it.pisa.seldelor.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Interpreta la risposta di un servizio; la classe e' nominata nella configurazione del client
 * (parametro response_parser).
 */
public interface ResponseParser {

	void init(ConfigData config) throws ConfigurationException;

	Hashtable<String, Object> parseResponse(HttpMessage message, InputStream responseStream, int httpStatus, String url, String fase)
			throws FileNotFoundException, IOException, TemporaryFailureException, XPathExpressionException,
			ParserConfigurationException, SAXException, ParseException;
}
