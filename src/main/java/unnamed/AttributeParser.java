/*
 * Turns an attribute string into a flat Vector of NameValue pairs. The text is parsed into an
 * HtmlNode tree, the last child of the root is taken as the element, and each of its attributes is
 * copied out in the order getAttributeNames gives. A style attribute is broken into one pair per
 * CSS declaration instead of being kept whole. An XmlParseException raised after parsing is
 * printed, and the pairs gathered before it are returned.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import com.belrora.browser.RequestUtil;

public final class AttributeParser
{

    public AttributeParser()
    {
    }

    public final Vector parse(String attribs)
    {
        Vector attributes = new Vector();
        HtmlNode root = new HtmlNode();
        root.parse(attribs.toCharArray(), 0, attribs.length(), 1);
        try
        {
            Vector children = root.getChildren();
            HtmlNode head = null;
            // the last child node carries the attributes
            for(int index = 0; index < children.size(); index++)
                head = (HtmlNode)children.elementAt(index);

            String name;
            String value;
            for(Enumeration attrs = head.getAttributeNames(); attrs.hasMoreElements();)
            {
                name = attrs.nextElement().toString();
                value = head.getAttribute(name);
                if(name.equalsIgnoreCase("style"))
                {
                    Vector items_vec = new Vector();
                    String items[] = RequestUtil.split(value, ";");
                    for(int i = 0; i < items.length; ++i)
                    {
                        String group[];
                        // Only pieces that split into exactly two parts become pairs, with both
                        // parts trimmed; anything else, such as an empty piece after a trailing
                        // ";", is dropped.
                        if((group = RequestUtil.split(items[i], ":")).length == 2)
                        {
                            group[0] = group[0].trim();
                            group[1] = group[1].trim();
                            attributes.addElement(new NameValue(this, group[0], group[1]));
                        }
                    }
                    // Skipping the general add keeps the raw style string from also being stored
                    // as a pair.
                    continue;
                }
                attributes.addElement(new NameValue(this, name, value));
            }
        }
        catch(XmlParseException e)
        {
            e.printStackTrace();
        }
        return attributes;
    }
}
