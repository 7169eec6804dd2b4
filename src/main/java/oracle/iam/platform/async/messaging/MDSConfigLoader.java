/*
 * Loads the async messaging configuration from an MDS repository. Each call to getAsyncConfig
 * opens a read-committed session and queries for async-messaging.xml under /file whose content has
 * an async-config element in the async-messaging namespace. It then unmarshals that document's
 * root element into an AsyncConfig, validating against async-messaging.xsd when that schema can be
 * built. setMdsInstance must be called first, because both the session and the query use the
 * instance. Failures are logged and reported as AsyncException.
 */
package oracle.iam.platform.async.messaging;

import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.iam.platform.async.AsyncException;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.async.resources.LRB;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MDSConfigLoader implements ConfigLoader {
	private static final String ASYNC_MESSAGING_XSD = "async-messaging.xsd";
	private static final String ASYNC_MESSAGING_FILE_NAME = "async-messaging.xml";
	private static final String FILESTORE_CONDITION = "/file";
	private static final String ASYNC_CONFIG = "async-config";
	private static final String ASYNC_MESSAGING_NAMESPACE = "http://www.oracle.com/schema/oim/async-messaging";
	/**
	 * Holds the result of the latest successful load. getAsyncConfig always re-reads MDS rather
	 * than returning this value.
	 */
	private AsyncConfig asyncConfig;
	private MDSInstance mdsInstance;



	@Override
	public AsyncConfig getAsyncConfig() throws AsyncException{

		// Opening a fresh session on every call means each load sees the currently committed
		// repository content.
		MDSSession mdsSession = mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
		QueryItem tag = new QueryItem(ASYNC_MESSAGING_NAMESPACE,ASYNC_CONFIG);
		try {
			Document xml_document = getDocument(mdsSession,tag, ASYNC_MESSAGING_FILE_NAME,FILESTORE_CONDITION);
			Schema schema = getSchema();
			JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_PACKAGE);
			Unmarshaller unmarshaller =jaxbContext.createUnmarshaller();
			if(schema != null) {
				unmarshaller.setSchema(schema);
			}
			else {
				AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050007", new Object[] {ASYNC_MESSAGING_XSD});
			}
			// The root element of the fetched DOM is unmarshalled directly, so the document never
			// has to be serialized again.
			JAXBElement<AsyncConfig> jaxbElem = (JAXBElement<AsyncConfig>) unmarshaller.unmarshal(xml_document.getDocumentElement());
			asyncConfig = jaxbElem.getValue();
			return asyncConfig;
		} catch (JAXBException e) {
			// A SAXParseException cause means the document failed parsing or schema validation, so
			// the full exception is logged. Other JAXB failures log only the message key. Either
			// way, callers get the same IAM-0050002 message with the original exception as the
			// cause.
			if (e.getCause() != null && (e.getCause() instanceof SAXParseException)) {
				AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050006", e);
			}
			else {
				AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050002");
			}
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050002") ,e);
		} catch (SAXException e) {
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050006");
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050006") ,e);
		}
	}

    /**
     * Loads the XSD through this class's own class loader, not the thread context loader. A parse
     * or compile error in the schema becomes AsyncException. Any other failure, including a
     * missing resource passed to parse as null, returns null, and the caller then unmarshals
     * without validation.
     */
    private Schema getSchema() throws SAXException, AsyncException {
        try {
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(ASYNC_MESSAGING_XSD);
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets the XSD's namespace declarations resolve when the DOM is
            // compiled into a Schema.
            docBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document schema_document = docBuilder.parse(inputStream);
            if(schema_document == null ) {
            	return null;
            }
            DOMSource source = new DOMSource(schema_document.getDocumentElement());
            SchemaFactory sfactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = sfactory.newSchema(source);
            return schema;
        }
        catch (SAXException e) {
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050006");
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050006") ,e );
		}
        catch (ParserConfigurationException pe) {
        	return null;
        }
        catch(Exception ie) {
        	return null;
        }
    }

    /**
     * Matches documents that fit the folder and name condition and also contain the tag element.
     * If several match, only the first result is used.
     */
    private Document getDocument(MDSSession sess, QueryItem tag, String documentName, String documentFolder)  throws AsyncException {
        ElementCondition elem_condition = ConditionFactory.createElementCondition(tag);
        NameCondition file_condition = ConditionFactory.createNameCondition(documentFolder, documentName, true);
        Condition condition = file_condition.and(elem_condition);
        DocumentQuery doc_Query = QueryFactory.createDocumentQuery(mdsInstance, condition );
        Iterator<DocumentResult> Results = doc_Query.execute();
        DocumentResult Result = Results.hasNext() ? Results.next() : null;
        // A missing document is logged with its name but reported with the IAM-0050003 message and
        // no cause. This is the same message used when the metadata object itself cannot be read.
        if(Result == null) {
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050008", new Object[] {documentName});
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050003"), null);
        }
        // The query runs against the instance, but the object is read through the caller's
        // session, so the session's isolation level applies.
        MOReference moref = Result.getMOName().getMDSReference().getMOReference();
        MetadataObject mobj = null;
        try {
        	mobj = sess.getMetadataObject(moref);
        	return mobj.getDocument();
        } catch (MetadataNotFoundException mdnfe) {
			AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050003");
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050003") ,mdnfe);
        }
    }




	public void setMdsInstance(MDSInstance mdsInstance) {
		this.mdsInstance = mdsInstance;
	}

}
