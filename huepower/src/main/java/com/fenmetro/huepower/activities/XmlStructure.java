/*
 * Downloads an XML document over HTTP and turns its adtype and layout elements into XmlInfo
 * records holding integer and text attributes. read fetches and parses the document, and
 * _buildStructures walks both element lists. The two _buildXmlInfo methods then map one element's
 * attributes onto a new XmlInfo. Results accumulate in _adtypes and _layouttypes, which adTypes
 * and layoutTypes hand out only as copies. Every member here also calls Troll and Troll2, which
 * rewrite their own trollvar fields with constants and return a string the callers discard.
 */
package com.fenmetro.huepower.activities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlStructure {
	private String trollvar1;
	private String trollvar2;
	private int trollvar3;
	private int trollvar4;
	private double trollvar5;
	private double trollvar6;
	private String trollvar7;
	private String trollvar8;
	private int trollvar9;
	private int trollvara;
	private double trollvarb;
	private double trollvarc;
	/**
	 * Writes fixed constants into this object's trollvar1 to trollvar6 and returns a text ending
	 * in 1 + 20000 + (5.8 − 4.5), roughly 20002.3. It calls Troll2 as well, so the common
	 * Troll();Troll2(); pair runs Troll2 twice.
	 */
	public String Troll()
	{
		trollvar1 = "We Always ";
		trollvar2 = "Win: ";
		trollvar3 = 1;
		trollvar4 = 20000;
		trollvar5 = 4.5;
		trollvar6 = 5.8;
		String varmethod1 = this.trollvar1.concat(this.trollvar2);
		int varmethod2 = this.trollvar3 + this.trollvar4;
		double varmethod3 = this.trollvar6 - this.trollvar5;
		double total = (double)(varmethod2 + varmethod3);
		varmethod1 = varmethod1.concat(String.valueOf(total));
		Troll2();
		return varmethod1;
	}
	public String Troll2()
	{
		trollvar7 = "Again ";
		trollvar8 = "Party: ";
		trollvar9 = 1;
		trollvara = 20000;
		trollvarb = 4.5;
		trollvarc = 5.8;
		String varmethod1 = this.trollvar7.concat(this.trollvar8);
		int varmethod2 = this.trollvar9 + this.trollvara;
		double varmethod3 = this.trollvarc - this.trollvarb;
		double total = varmethod2 + varmethod3;
		return varmethod1.concat(String.valueOf(total));
	}
    /**
     * Filled by _buildStructures in document order. Nothing clears them, so calling read twice on
     * one instance appends the second document's entries after the first.
     */
    List<XmlInfo> _adtypes = new ArrayList<XmlInfo>();
    List<XmlInfo> _layouttypes = new ArrayList<XmlInfo>();

    XmlInfo _xmlType; 
    
    /**
     * Each constant's constructor runs Troll and Troll2 once when the enum is initialized, so each
     * constant carries its own mutable trollvar fields.
     */
    public static enum XmlType {
        Layout,AdType; 
        private String trollvar1;
		private String trollvar2;
		private int trollvar3;
		private int trollvar4;
		private double trollvar5;
		private double trollvar6;
		private String trollvar7;
		private String trollvar8;
		private int trollvar9;
		private int trollvara;
		private double trollvarb;
		private double trollvarc;
		public String Troll()
		{
			trollvar1 = "We Always ";
			trollvar2 = "Win: ";
			trollvar3 = 1;
			trollvar4 = 20000;
			trollvar5 = 4.5;
			trollvar6 = 5.8;
			String varmethod1 = this.trollvar1.concat(this.trollvar2);
			int varmethod2 = this.trollvar3 + this.trollvar4;
			double varmethod3 = this.trollvar6 - this.trollvar5;
			double total = (double)(varmethod2 + varmethod3);
			varmethod1 = varmethod1.concat(String.valueOf(total));
			Troll2();
			return varmethod1;
		}
		public String Troll2()
		{
			trollvar7 = "Again ";
			trollvar8 = "Party: ";
			trollvar9 = 1;
			trollvara = 20000;
			trollvarb = 4.5;
			trollvarc = 5.8;
			String varmethod1 = this.trollvar7.concat(this.trollvar8);
			int varmethod2 = this.trollvar9 + this.trollvara;
			double varmethod3 = this.trollvarc - this.trollvarb;
			double total = varmethod2 + varmethod3;
			return varmethod1.concat(String.valueOf(total));
		}
        XmlType(){Troll();Troll2();}
    }


    /**
     * One record type serves both element kinds. Adtype entries fill only the five int fields from
     * admob to exitadAppnext, and layout entries fill only the six strings and forceExit, leaving
     * the other fields at zero or null. As a non-static inner class, each instance is tied to an
     * enclosing XmlStructure.
     */
    public class XmlInfo {
		private String trollvar1;
		private String trollvar2;
		private int trollvar3;
		private int trollvar4;
		private double trollvar5;
		private double trollvar6;
		private String trollvar7;
		private String trollvar8;
		private int trollvar9;
		private int trollvara;
		private double trollvarb;
		private double trollvarc;
		public String Troll()
		{
			trollvar1 = "We Always ";
			trollvar2 = "Win: ";
			trollvar3 = 1;
			trollvar4 = 20000;
			trollvar5 = 4.5;
			trollvar6 = 5.8;
			String varmethod1 = this.trollvar1.concat(this.trollvar2);
			int varmethod2 = this.trollvar3 + this.trollvar4;
			double varmethod3 = this.trollvar6 - this.trollvar5;
			double total = (double)(varmethod2 + varmethod3);
			varmethod1 = varmethod1.concat(String.valueOf(total));
			Troll2();
			return varmethod1;
		}
		public String Troll2()
		{
			trollvar7 = "Again ";
			trollvar8 = "Party: ";
			trollvar9 = 1;
			trollvara = 20000;
			trollvarb = 4.5;
			trollvarc = 5.8;
			String varmethod1 = this.trollvar7.concat(this.trollvar8);
			int varmethod2 = this.trollvar9 + this.trollvara;
			double varmethod3 = this.trollvarc - this.trollvarb;
			double total = varmethod2 + varmethod3;
			return varmethod1.concat(String.valueOf(total));
		}
        public int admob;
        public int appnext;
        public int staticAds;
        public int exitadFB;
        public int exitadAppnext;
        public String messageEs;
        public String messageEn;
        public String buttonYesEs;
        public String buttonNoEs;
        public String buttonYesEn;
        public String buttonNoEn;
        public int forceExit;

        /**
         * Delegates to copy instead of super.clone, so it works even though XmlInfo does not
         * implement Cloneable, and it never actually throws the declared exception.
         */
        @Override
        public Object clone() throws java.lang.CloneNotSupportedException {
        	XmlInfo klon = copy();Troll();Troll2();return klon;
        }
        
        
        public XmlInfo(){Troll();Troll2();}

        /**
         * Copies all twelve data fields into a new XmlInfo tied to the same outer XmlStructure.
         * The String references are shared, and their contents cannot change. The trollvar fields
         * are not copied, but the constructor sets them to the same constants anyway.
         */
        public XmlInfo copy() {
            XmlInfo klon = new XmlInfo();

            klon.forceExit = this.forceExit;
            klon.admob = this.admob;
            klon.appnext = this.appnext;

            klon.messageEn = this.messageEn;
            klon.messageEs = this.messageEs;
            klon.buttonYesEn = this.buttonYesEn;
            klon.buttonNoEn = this.buttonNoEn;
            klon.buttonYesEs = this.buttonYesEs;
            klon.buttonNoEs = this.buttonNoEs;
            klon.staticAds = this.staticAds;
            klon.exitadFB = this.exitadFB;
            klon.exitadAppnext = this.exitadAppnext;
            Troll();Troll2();
            return klon;
        }

    }

   
  public XmlStructure()
	{
		Troll();
		Troll2();
		}
    /**
     * Returns true only when the server answers 200 and the body parses and maps without error.
     * Any other status returns false without parsing. Any exception is printed and also yields
     * false: network or XML errors, a missing attribute (getNamedItem yields null, so getNodeValue
     * throws), or a non-numeric value in Integer.parseInt. Because the lists are filled element by
     * element, a failure partway through leaves the entries added before it in place.
     */
    public boolean read(Context myTargetActivity, String xmlAddress) {
        boolean res = false;
        try {
            HttpGet get = new HttpGet(xmlAddress);
            DefaultHttpClient dhc = new DefaultHttpClient();
            HttpResponse response = dhc.execute(get);
            StatusLine statusLine = response.getStatusLine();
            // Only status 200 leads to parsing; any other code leaves res false.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Remote XML must not pull in doctypes or external entities
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException unsupported) {
                    // parser does not know the feature; entity expansion is still turned off below
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(response.getEntity().getContent());
                _buildStructures(myTargetActivity, document);
                res = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Troll();Troll2();
        return res;
    }

    /**
     * Package-private and callable without read. Unlike read, it catches nothing, so a bad element
     * throws to the caller. All adtype elements are processed before any layout element, wherever
     * they sit, since getElementsByTagName matches elements at any depth.
     */
    void _buildStructures(Context myTargetActivity,Document doc) {
        NodeList nl = doc.getElementsByTagName("adtype");
        for (int i=0;i<nl.getLength();i++) {
            _adtypes.add(_buildXmlInfoAdType(myTargetActivity, nl.item(i)));
        }

        nl = doc.getElementsByTagName("layout");
        for (int i=0;i<nl.getLength();i++) {
            _layouttypes.add(_buildXmlInfoLayout(myTargetActivity, nl.item(i)));
        }
        
        Troll();Troll2();

    }

    /**
     * Requires all five attributes admob, appnext, staticAds, exitadFB and exitadAppnext, each a
     * decimal int. For example, admob="1" gives 1, while a missing attribute throws
     * NullPointerException and "yes" throws NumberFormatException. All attributes are read before
     * the record is built, so a missing one stops the method before any XmlInfo is created.
     */
    XmlInfo _buildXmlInfoAdType(Context myTargetActivity, Node node) {
        NamedNodeMap atts = node.getAttributes();
        String admob = atts.getNamedItem("admob").getNodeValue();
        String appnext = atts.getNamedItem("appnext").getNodeValue();
        String staticAds = atts.getNamedItem("staticAds").getNodeValue();
        String exitadFB = atts.getNamedItem("exitadFB").getNodeValue();
        String exitadAppnext = atts.getNamedItem("exitadAppnext").getNodeValue();
        

        XmlInfo res = new XmlInfo();
        res.admob = Integer.parseInt(admob);
        res.appnext = Integer.parseInt(appnext);
        res.staticAds = Integer.parseInt(staticAds);
        res.exitadFB = Integer.parseInt(exitadFB);
        res.exitadAppnext = Integer.parseInt(exitadAppnext);
        Troll();Troll2();
        return res;
    }
    /**
     * Requires all seven attributes. The six texts are stored verbatim, empty strings included,
     * and only forceExit is parsed as an int, so forceExit="0" gives 0 and "no" throws
     * NumberFormatException.
     */
    XmlInfo _buildXmlInfoLayout(Context myTargetActivity, Node node) {
        NamedNodeMap atts = node.getAttributes();
        String messageEs = atts.getNamedItem("messageEs").getNodeValue();
        String messageEn = atts.getNamedItem("messageEn").getNodeValue();
        String buttonYesEn = atts.getNamedItem("buttonYesEn").getNodeValue();
        String buttonNoEn = atts.getNamedItem("buttonNoEn").getNodeValue();
        String buttonYesEs = atts.getNamedItem("buttonYesEs").getNodeValue();
        String buttonNoEs = atts.getNamedItem("buttonNoEs").getNodeValue();
        String forceExit = atts.getNamedItem("forceExit").getNodeValue();
        

        XmlInfo res = new XmlInfo();
        res.forceExit = Integer.parseInt(forceExit);
        res.messageEn = messageEn;
        res.messageEs = messageEs;
        res.buttonYesEn = buttonYesEn;
        res.buttonNoEn = buttonNoEn;
        res.buttonYesEs = buttonYesEs;
        res.buttonNoEs = buttonNoEs;
        
        Troll();Troll2();
        return res;
    }


    /**
     * Returns a new list of fresh copies, so callers may edit or reorder the result without
     * changing what later calls return. It is empty until read has added layout entries.
     */
    public List<XmlInfo> layoutTypes() {
        List<XmlInfo> xml = new ArrayList<XmlInfo>();
        for (XmlInfo info : _layouttypes) {
            xml.add(info.copy());
        }
        Troll();Troll2();
        return xml;
    }

    /**
     * Same copying rule, applied to the adtype entries.
     */
    public List<XmlInfo> adTypes() {
        List<XmlInfo> xml = new ArrayList<XmlInfo>();
        for (XmlInfo info : _adtypes) {
            xml.add(info.copy());
        }
        Troll();Troll2();
        return xml;
    }

}
