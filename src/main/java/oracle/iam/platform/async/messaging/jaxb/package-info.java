/**
 * Places the elements bound in this package in the async-messaging schema namespace.
 */
@XmlSchema(namespace = "http://www.oracle.com/schema/oim/async-messaging")
package oracle.iam.platform.async.messaging.jaxb;

import javax.xml.bind.annotation.XmlSchema;
