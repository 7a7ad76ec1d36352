package vn.com.welrinix.library.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;
import vn.com.welrinix.library.entities.EntityInfo;

/**
 * Class hỗ trợ đọc dữ liệu từ file xml trả về danh sách đối tượng.
 *
 * @param <T> Loại đối tượng EntityInfo.
 */
public class XMLParser<T extends EntityInfo> extends DefaultHandler {

    StringBuilder builder;
    private List<T> list = null;
    private T current = null;
    private String objName = null;
    private Class<T> elementClass;

    /**
     * Khởi tạo đối tượng XMLParser hỗ trợ đọc dữ liệu từ file xml trả về danh sách đối tượng.
     *
     * @param elementClass Class đối tượng.
     */
    public XMLParser(Class<T> elementClass) {
        this.elementClass = elementClass;
    }

    /**
     * Trả về danh sách đối tượng đã xử lý.
     *
     * @return Danh sách đối tượng.
     */
    public List<T> getList() {
        return list;
    }

    @Override
    public void startDocument() throws SAXException {
        list = new ArrayList<T>();
        // Element name to match comes from the table name mapped on the entity class.
        objName = ReflectionAnnotated.getTable(elementClass).getName();

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Text is reset on every start tag, so only text after the last opened tag reaches
        // endElement.
        builder = new StringBuilder();
        // Match ignores case; it uses localName, which can be empty unless the SAX parser is
        // namespace-aware.
        if (localName.equalsIgnoreCase(objName)) {
            try {
                // If creation fails, the error is only printed and current keeps its previous
                // value.
                current = elementClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Each closing entity tag appends the same current object, so a new start tag is needed
        // for a new instance.
        if (localName.equalsIgnoreCase(objName))
            list.add(current);
        else if (current != null) {
            String objValue = builder.toString();
            // Any other closing tag, including the root, is set as a field on current, once the
            // first entity tag has created it.
            current.set(localName, objValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node across several calls, so pieces are appended.
        String str = new String(ch, start, length);
        builder.append(str);
    }


}
