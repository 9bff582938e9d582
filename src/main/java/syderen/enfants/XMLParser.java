/*
 * Fetches XML text over HTTP, parses it into a DOM tree and reads the text of single elements. The
 * output of getXmlFromUrl feeds getDomElement, and elements of that document feed getValue.
 * Checked failures are rethrown unchecked.
 */
package syderen.enfants;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLParser {

    // The body of an HTTP GET on the url
    public String getXmlFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // An error status makes getInputStream throw IOException. The stream closes before
            // disconnect runs.
            try (InputStream in = connection.getInputStream()) {
                // Always decodes as UTF-8, whatever charset the response or XML declaration names.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // The parsed DOM document of the xml
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // The text of the element's first child named name
    public String getValue(Element item, String name) {
        // This searches all descendants in document order, not only direct children. With no
        // match, item(0) is null and this throws NullPointerException.
        return item.getElementsByTagName(name).item(0).getTextContent();
    }
}
