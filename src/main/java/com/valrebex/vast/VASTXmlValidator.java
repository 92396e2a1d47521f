/*
 * Checks an XML file against an XSD schema, both given as file paths, using the standard
 * javax.xml.validation API.
 */
package com.valrebex.vast;

import com.valrebex.framework.common.Logger;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class VASTXmlValidator {

    private static final String TAG = VASTXmlValidator.class.getSimpleName();


    /**
     * Returns true only when validation finishes without throwing. A missing file, an unreadable
     * schema or a schema violation is logged with its message and gives false, while runtime
     * errors are not caught.
     */
    public static boolean isValidXmlSchema(String xsdPath, String xmlPath) {

        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        File schemaLocation = new File(xsdPath);
        File xmlFile = new File(xmlPath);
        boolean isValidXML = false;
        try {
            Schema schema = factory.newSchema(schemaLocation);
            StreamSource source = new StreamSource(xmlFile);
            Validator validator = schema.newValidator();
            validator.validate(source);
            isValidXML = true;
        } catch (SAXException e) {
            Logger.e(TAG, e.getMessage());
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        }
        return isValidXML;
    }
}
