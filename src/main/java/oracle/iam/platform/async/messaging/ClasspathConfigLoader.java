/*
 * Reads async-messaging.xml from the context class loader once, in the constructor, and unmarshals
 * it with JAXB into an AsyncConfig that getAsyncConfig returns. When async-messaging.xsd can be
 * found and compiled, the unmarshaller validates against it. Otherwise a warning is logged and the
 * document is read without validation.
 */
package oracle.iam.platform.async.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;

import org.xml.sax.SAXException;

public class ClasspathConfigLoader implements ConfigLoader {

	private static final String ASYNC_MESSAGING_XSD = "async-messaging.xsd";
	private AsyncConfig asyncConfig;

	public ClasspathConfigLoader()  throws JAXBException, IOException {

		// If the resource is absent, docInput is null and unmarshal fails with a non-JAXB
		// exception. That exception reaches the second catch and comes out as an IOException.
		InputStream docInput = Thread.currentThread().getContextClassLoader().getResourceAsStream("async-messaging.xml");
		try {
			Schema schema = getSchema();

			JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_PACKAGE);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			if(schema != null) {
				unmarshaller.setSchema(schema);
			}
			else {
				AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050007", new Object[] {ASYNC_MESSAGING_XSD});
			}
			JAXBElement<AsyncConfig> jaxbElem = (JAXBElement<AsyncConfig>) unmarshaller.unmarshal(docInput);
			asyncConfig = jaxbElem.getValue();
		} catch (JAXBException e) {
			// Parse and validation errors are logged and rethrown unchanged. Every other exception
			// is wrapped in IOException at the next catch, so the constructor throws only its
			// declared types.
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050006", e);
			throw e;
		} catch (Exception e) {
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050006", e);
			throw new IOException(e);
		}
		finally{
			if (docInput != null)
				docInput.close();
		}
	}

	/**
	 * Returns null both when the XSD is not on the classpath and when it fails to compile. The
	 * constructor treats null as a reason to skip validation.
	 */
	private Schema getSchema() throws IOException {
		InputStream schemaInput = Thread.currentThread().getContextClassLoader().getResourceAsStream(ASYNC_MESSAGING_XSD);
		if(schemaInput == null) {
			return null;
		}
		try {
			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = sf.newSchema(new StreamSource(schemaInput));
			return schema;
		} catch (SAXException e) {
			return null;
		}
		finally{
			if (schemaInput != null)
				schemaInput.close();
		}
	}

	@Override
	public AsyncConfig getAsyncConfig() {
		return asyncConfig;
	}

}
