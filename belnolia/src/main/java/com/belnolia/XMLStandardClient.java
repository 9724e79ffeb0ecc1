/*
 * Talks to a SOAP hint service over HTTP POST and keeps everything it learns in static fields that
 * the whole app shares. Each request method builds an envelope, sends it with Apache HttpClient,
 * and sets error code 1 for any status line without "200" or any exception. On success,
 * checkAppVersion and the load methods hand the body to parsen; the load methods first replace
 * their target list with an empty one. parsen runs a SAX handler that copies each known element's
 * text into its static field, and when a News, Plattform, Spiel or Cheat element closes, it builds
 * one object from the current values and appends it to that type's list. Callers set inputs such
 * as HCID, CID or the voting values before a request and read lists, error code and version data
 * through the getters afterwards; because the state is static, requests that overlap in time share
 * and overwrite it.
 */
package com.belnolia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belnolia.cheats.Cheat;
import com.belnolia.cheats.Plattform;
import com.belnolia.cheats.Spiel;
import com.belnolia.news.News;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All data fields are static, so every instance reads and writes the same values; only the
 * endpoint and credential fields belong to an instance.
 */
public class XMLStandardClient 
{
	public String Troll() 
    {

	    	trollvar1 = "We Always ";
			trollvar2 = "Win: ";
			
			trollvar3 = 1;
			trollvar4 = 20000;
			
			trollvar5 = 4.5;
			trollvar6 = 5.8;
	    	
			String result = trollvar1.concat(trollvar2).concat(String.valueOf(trollvar3+trollvar4+(trollvar6-trollvar5)));
			Troll2();
			return result;
	}

	public String Troll2()
    {
	
		    	trollvar7 = "Again ";
				trollvar8 = "Party: ";
				
				trollvar9 = 1;
				trollvara = 20000;
				
				trollvarb = 4.5;
				trollvarc = 5.8;
		    	
				return trollvar7.concat(trollvar8).concat(String.valueOf(trollvar9+trollvara+(trollvarc-trollvarb)));
	}
	
	/**
	 * Inputs for later requests: loadSpielListe sends HCID, loadCheatsListe sends CID, and
	 * voteCheat sends the voting id and rating, so these must be set before those calls.
	 */
	static int HCID = 0;
	static int CID = 0;
	static int VotingCheatID = 0;
	static int VotingCheatRating = 0;
	
	public static int getHCID() 
	{
		return XMLStandardClient.HCID;
	}
	
	public static void setHCID(int hCID) 
	{
		HCID = hCID;
	}
	
	public static int getCID() 
	{
		return XMLStandardClient.CID;
	}
	
	public static void setCID(int cID) 
	{
		CID = cID;
	}
	
	public static int getVotingCheatId() 
	{
		return XMLStandardClient.VotingCheatID;
	}
	
	public static void setVotingCheatId(int CheatID) 
	{
		VotingCheatID = CheatID;
	}
	
	public static int getVotingCheatRating() 
	{
		return XMLStandardClient.VotingCheatRating;
	}
	
	public static void setVotingCheatRating(int CheatRating) 
	{
		VotingCheatRating = CheatRating;
	}
	
	/**
	 * Category id of the current cheat record; fieldText writes it from a catId element and
	 * endElement copies it into each Cheat it builds.
	 */
	static int v_CatId = 0;
	public static int getCatId() 
	{
		return XMLStandardClient.v_CatId;
	}
	
	public static void setCatId(int vCatId) 
	{
		v_CatId = vCatId;
	}
	
	/**
	 * Filled by the handler as each ns2:News element closes; it must be non-null by then,
	 * otherwise the add throws and parsen ends with error code 1.
	 */
	static ArrayList<News> ar_newsList;
	
	/**
	 * Returns the field's current list object, so a later load that assigns a new list leaves a
	 * reference taken earlier holding the previous results.
	 */
	public ArrayList<News> getNewsList() 
	{
		ArrayList<News> tmp = ar_newsList;
		Troll();
		Troll2();
		return tmp;
	}
	
	public static void setNewsList(ArrayList<News> var_newsList) 
	{
		ar_newsList = var_newsList;
	}
	
	/**
	 * Receives one Plattform per closing ns2:Plattform element; loadPlattformListe assigns a fresh
	 * empty list before each successful parse.
	 */
	static ArrayList<Plattform> ar_cheatsListePlattform;
	    
	public ArrayList<Plattform> getPlattformList() 
	{
		ArrayList<Plattform> tmp = ar_cheatsListePlattform;
		Troll();
		Troll2();
		
		return tmp;
	}
	public static void setPlattformList(ArrayList<Plattform> var_PlattformList) 
	{
		ar_cheatsListePlattform = var_PlattformList;
	}
	
	/**
	 * Receives one Spiel per closing ns2:Spiel element; loadSpielListe assigns a fresh empty list
	 * before each successful parse.
	 */
	static ArrayList<Spiel> ar_cheatsListeSpiel;
	    
	public ArrayList<Spiel> getSpielList() 
	{
		ArrayList<Spiel> tmp = ar_cheatsListeSpiel;
		Troll();
		Troll2();
		return tmp;
	}
	
	public static void setSpielList(ArrayList<Spiel> var_SpielList) 
	{
		ar_cheatsListeSpiel = var_SpielList;
	}
	
	/**
	 * Receives one Cheat per closing ns2:Cheat element; loadCheatsListe assigns a fresh empty list
	 * before each successful parse.
	 */
	static ArrayList<Cheat> ar_cheatsListeCheats;
    
	public ArrayList<Cheat> getCheatsList() 
	{
		ArrayList<Cheat> tmp = ar_cheatsListeCheats;
		Troll();
		Troll2();
		return tmp;
	}
	
	public static void setCheatsList(ArrayList<Cheat> var_CheatList) 
	{
		ar_cheatsListeCheats = var_CheatList;
	}
	
	
	/**
	 * Scratch values of the record being parsed: fieldText overwrites one each time its element
	 * closes, and endElement copies them into the new object. Nothing clears them between records,
	 * so a record that lacks an element takes that value from the record before it, or keeps the
	 * initial 0 or empty string.
	 */
	static int v_id = 0;
	static String v_name = "";
	static String v_spielName = "";
	static String v_plattformName = "";
		
	static String v_link = "";
	static String v_description = "";
	static String v_datum = "";
		
	static String v_cheat = "";
	static int v_rating = 0;
	
	
	public static int getId() 
	{
		return XMLStandardClient.v_id;
	}
	
	public static void setId(int vv_id) 
	{
		v_id = vv_id;
	}
	
	public static String getName() 
	{
		return XMLStandardClient.v_name;
	}
	
	public static void setName(String vv_name) 
	{
		v_name = vv_name;
	}
	
	public static String getSpielName() 
	{
		return XMLStandardClient.v_spielName;
	}
	
	public static void setSpielName(String vv_spielName) 
	{
		v_spielName = vv_spielName;
	}
	
	public static String getPlattformName() 
	{
		return XMLStandardClient.v_plattformName;
	}
	
	public static void setPlattformName(String vv_plattformName) 
	{
		v_plattformName = vv_plattformName;
	}
	
	public static String getLink() 
	{
		return XMLStandardClient.v_link;
	}
	
	public static void setLink(String vv_link) 
	{
		v_link = vv_link;
	}
	
	
	public static String getDescription() 
	{
		return XMLStandardClient.v_description;
	}
		
	public static void setDescription(String vv_description) 
	{
		v_description = vv_description;
	}
	
	public static String getDatum() 
	{
		return XMLStandardClient.v_datum;
	}
	
	public static void setDatum(String vv_datum) 
	{
		v_datum = vv_datum;
	}
	
	public static String getCheat() 
	{
		return XMLStandardClient.v_cheat;
	}
	
	public static void setCheat(String vv_cheat) 
	{
		v_cheat = vv_cheat;
	}
	
	public static int getRating() 
	{
		return XMLStandardClient.v_rating;
	}
	
	public static void setRating(int vv_rating) 
	{
		v_rating = vv_rating;
	}
	
	
	/**
	 * Set from a closeApp element; Boolean.parseBoolean turns "true" in any letter case into true
	 * and every other text into false.
	 */
	static boolean v_closeApp = false;
	
	public boolean getCloseApp() 
    {
		boolean tmp = XMLStandardClient.v_closeApp;
		Troll();
		Troll2();
    	return tmp;
    }
	
	public static void setCloseApp(boolean vcloseApp)
	{
		v_closeApp = vcloseApp;
	}
	
	/**
	 * Sent as the free-version flag by checkAppVersion, which reads it at the start of the call.
	 */
	static boolean v_freeAppVersion = false;
	
	public boolean getFreeAppVersion() 
    {
		boolean tmp = XMLStandardClient.v_freeAppVersion;
		Troll();
		Troll2();
		
		return tmp;
    }
	
	public static void setFreeAppVersion(boolean vfreeAppVersion)
	{
		v_freeAppVersion = vfreeAppVersion;	
	}

	
    /**
     * Written by fieldText whenever a response holds a verbStatus element, parsed with
     * Integer.parseInt; a reply without that element leaves the earlier value in place.
     */
    static int v_verbStatus = 0;
	
	public int getVerbStatus() 
    {
		int tmp = XMLStandardClient.v_verbStatus;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setVerbStatus(int vVerbStatus) 
	{
		v_verbStatus = vVerbStatus;
	}
	
	/**
	 * Error flag shared by all requests: a failed request, a non-200 status or a parse error sets
	 * 1, an errorCode element sets the number it carries, and a successful voteCheat sets 0. No
	 * other path writes it, so a 1 from an earlier request stays until one of these paths
	 * overwrites it.
	 */
	static int v_errorCode = 0;
	
	public int getErrorCode() 
    {
		int tmp = XMLStandardClient.v_errorCode;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setErrorCode(int vErrorCode) 
	{
		v_errorCode = vErrorCode;
	}

	/**
	 * Parsed from a newsId element; the News objects built in endElement take their values from
	 * the id, name, description, datum and link fields, not from the news fields.
	 */
	static int v_newsId = 0;
	
	public int getNewsId() 
    {
		int tmp = XMLStandardClient.v_newsId;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setNewsId(int vNewsId) 
	{
		v_newsId = vNewsId;
	}
	
	/**
	 * Version number the service reports in a supportetVersion element, parsed with
	 * Integer.parseInt.
	 */
	static int v_supportetVersion = 0;
	
	public int getSupportetVersion() 
    {
		int tmp = XMLStandardClient.v_supportetVersion;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setSupportetVersion(int vSupportetVersion) 
	{
		v_supportetVersion = vSupportetVersion;
	}
	
	/**
	 * Sent as androidAppVersion by checkAppVersion, which reads it at the start of the call.
	 */
	static int v_requestetVersion = 0;
	
	public int getRequestetVersion() 
    {
		int tmp = XMLStandardClient.v_requestetVersion;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setRequestetVersion(int vRequestetVersion) 
	{
		v_requestetVersion = vRequestetVersion;
	}
	
	/**
	 * Text of a verbText element, stored exactly as received, including any surrounding
	 * whitespace.
	 */
	static String v_verbText = "";
	
	public static String getVerbText() 
    {
		return XMLStandardClient.v_verbText;
    }
	
	public static void setVerbText(String vVerbText) 
	{
		v_verbText = vVerbText;
	}
	
	static String v_zusatzFeld = "";
	
	public static String getZusatzFeld() 
    {
		return XMLStandardClient.v_zusatzFeld;
    }
	
	public static void setZusatzFeld(String vZusatzFeld) 
	{
		v_zusatzFeld = vZusatzFeld;
	}
	
	static String v_newsAuthor = "";
	
	public static String getNewsAuthor() 
    {
		return XMLStandardClient.v_newsAuthor;
    }
	
	public static void setNewsAuthor(String vNewsAuthor) 
	{
		v_newsAuthor = vNewsAuthor;
	}
	
	static String v_newsCaption = "";
	
	public String getNewsCaption() 
    {
		String tmp = XMLStandardClient.v_newsCaption;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setNewsCaption(String vNewsCaption) 
	{
		v_newsCaption = vNewsCaption;
	}
	
	static String v_newsDateStr = "";
	
	public String getNewsDateStr() 
    {
		String tmp = XMLStandardClient.v_newsDateStr;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setNewsDateStr(String vNewsDateStr) 
	{
		v_newsDateStr = vNewsDateStr;
	}

	
	
	static String v_newsDesc1 = "";
	
	public String getNewsDesc1() 
    {
		String tmp = XMLStandardClient.v_newsDesc1;
		Troll();
		Troll2();
		return tmp;
    }
	
	public static void setNewsDesc1(String vNewsDesc1) 
	{
		v_newsDesc1 = vNewsDesc1;
	}
	
	
	private String trollvar1, trollvar2, trollvar7, trollvar8;
	private int trollvar3, trollvar4, trollvar9, trollvara;
	private double trollvar5, trollvar6, trollvarb, trollvarc;
	
	static String v_newsDesc2 = "";
	
	public static String getNewsDesc2() 
    {
		return XMLStandardClient.v_newsDesc2;
    }
	public static void setNewsDesc2(String vNewsDesc2) 
	{
		v_newsDesc2 = vNewsDesc2;
	}
	
	static String v_newsLink = "";
	
	public static String getNewsLink() 
    {
		return XMLStandardClient.v_newsLink;
    }
	
	public static void setNewsLink(String vNewsLink) 
	{
		v_newsLink = vNewsLink;
	}
	
	/**
	 * Holds whatever setAppContext last stored; getAppContext returns null until that has been
	 * called.
	 */
	private static Context context;
	
	public static Context getAppContext() 
	{
        return XMLStandardClient.context;
    }
	
	public static void setAppContext(Context vContext) 
	{
        context = vContext;
    }
		
	/**
	 * Endpoint and Host header for every request. The constructor fills both, and the Host header
	 * keeps postToHost even when the system property sends postToUrl to another server.
	 */
	String postToUrl;
	String postToHost;
	
	/**
	 * The credentials are attached to the client only when both are non-empty, and the AuthScope
	 * limits them to challenges from postToHost on port 80.
	 */
	String postAuthUser;
	String postAuthPwd;
	
	/**
	 * Reads the system property once per instance, so a later change affects only instances built
	 * afterwards.
	 */
	public XMLStandardClient()
	{
		// the system property points the app at another service, such as a local stand-in
		postToUrl = System.getProperty("belnolia.service.url", "http://www.hintsite.example/services/HintAPI");
	    postToHost = "www.hintsite.example";
	      
	    this.postAuthUser = "YOUR_API_USER";
	    this.postAuthPwd  = "YOUR_API_PASSWORD";
	    
	    Troll();
	    Troll2();
	}
	
	/**
	 * Asks the service about the app version. It reads the requested version and free flag from
	 * the static fields and wraps them in a RequiredAndroidAppVersionRequest envelope. On a 200
	 * reply, parsen stores the reply fields such as errorCode, closeApp, supportetVersion,
	 * verbStatus, verbText and zusatzFeld for the caller to read.
	 */
	public void checkAppVersion()
	{
		int requestetVersion = getRequestetVersion();
		boolean requestetFreeVersion = getFreeAppVersion();
		
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			
			// Example: version 12 and free flag true give
			// <api:androidAppVersion>12</api:androidAppVersion><api:androidAppFreeVersion>true</api:androidAppFreeVersion>
			// inside ser:in0; the values are concatenated without escaping, which ints and
			// booleans never need.
			String versionParam = "<api:androidAppVersion>"+requestetVersion+"</api:androidAppVersion>";
			String freeVersionParam = "<api:androidAppFreeVersion>"+requestetFreeVersion+"</api:androidAppFreeVersion>";
			
			httppost.setEntity(new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\" xmlns:api=\"http://appversion.api.hintsite.example\"><soapenv:Header/><soapenv:Body><ser:RequiredAndroidAppVersionRequest><ser:in0>"+versionParam+freeVersionParam+"</ser:in0></ser:RequiredAndroidAppVersionRequest></soapenv:Body></soapenv:Envelope>", "UTF-8"));
			
		    HttpResponse response;
		    // execute blocks the calling thread until the server answers or the connection fails.
		    response = httpclient.execute(httppost);
		    
		    String reponseBody = null;
		    
		    if (true) 
		    { 
		      String HTTP_STATUS = ""+response.getStatusLine().toString();
		      
		      // The body is read before the status check, which also consumes the entity; on a
		      // non-200 reply the text is simply discarded.
		      reponseBody = EntityUtils.toString(response.getEntity());
		      
		      // A status line renders as, for example, "HTTP/1.1 200 OK", which contains "200" and
		      // is parsed, while "HTTP/1.1 500 Internal Server Error" does not and gives error
		      // code 1. The digits are searched anywhere in the line.
		      if(HTTP_STATUS.indexOf("200") == -1)
		      {
		    	  setErrorCode(1);
		      }
		      else
		      {
		    	  parsen(reponseBody);
		      }
		    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }
		
	}
	
	/**
	 * Parses one SOAP reply and spreads its contents over the static fields and lists, with a new
	 * handler for each call. Any exception, including a NumberFormatException from a numeric
	 * element, stops parsing, prints the trace and sets error code 1, while objects appended
	 * before that point stay in their lists.
	 */
	public static void parsen(String tmp_reponseBody)
	{
	    
		try
		{
			// The default factory is not namespace-aware, so the handler sees raw qualified names
			// such as "ns2:News", and matching depends on the prefix the server uses.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			
			// keep external entities out of the response where the parser supports it
			try
			{
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
				// A parser that rejects either feature only prints the trace here; parsing still
				// goes ahead with that parser's default settings.
				e.printStackTrace();
			}
			
			// Tracks which element is open with one boolean per field: startElement raises the
			// flag, characters collects the text, and endElement hands the text to fieldText,
			// which stores it and lowers the flag.
			DefaultHandler handler = new DefaultHandler()
			{
				boolean errorCode = false;
				boolean verbStatus = false;
				boolean verbText = false;
				boolean supportetVersion = false;
				boolean closeApp = false;
				boolean zusatzFeld = false;
				
				boolean newsId = false;
				boolean newsAuthor = false;
				boolean newsCaption = false;
				boolean newsDateStr = false;
				boolean newsDesc1 = false;
				boolean newsDesc2 = false;
				boolean newsLink = false;
				
				boolean id = false;
				boolean name = false;
				boolean plattformName = false;
				boolean spielName = false;
				boolean link = false;
				boolean datum = false;
				boolean description = false;
				boolean cheat = false;
				boolean rating = false;
				boolean catId = false;
				// the whole text of the current element: SAX may hand it over in several chunks
				StringBuilder text = new StringBuilder();
				
				
				// Raised when an ns2:News or ns2:Plattform element opens and consumed by fieldText
				// at the next element end, which then steps the matching static counter once per
				// record.
				boolean ar_newsList_cnt_neue_news = false;
				boolean ar_list_cnt_neue_plattform = false;
				private String trollvar1, trollvar2, trollvar7, trollvar8;
				private int trollvar3, trollvar4, trollvar9, trollvara;
				private double trollvar5, trollvar6, trollvarb, trollvarc;
				
				{
					Troll();
					Troll2();
				}
				
				public String Troll() 
			    {

				    	trollvar1 = "We Always ";
						trollvar2 = "Win: ";
						
						trollvar3 = 1;
						trollvar4 = 20000;
						
						trollvar5 = 4.5;
						trollvar6 = 5.8;
				    	
						String result = trollvar1.concat(trollvar2).concat(String.valueOf(trollvar3+trollvar4+(trollvar6-trollvar5)));
						Troll2();
				    	return result;
				}

				public String Troll2()
			    {
				
					    	trollvar7 = "Again ";
							trollvar8 = "Party: ";
							
							trollvar9 = 1;
							trollvara = 20000;
							
							trollvarb = 4.5;
							trollvarc = 5.8;
					    	
							return trollvar7.concat(trollvar8).concat(String.valueOf(trollvar9+trollvara+(trollvarc-trollvarb)));
				}
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
				{
					// Clearing at every start keeps a parent's text out of its child and drops
					// whitespace that came before the child.
					text.setLength(0);
					// Names are compared case-insensitively against the full qualified name, so
					// "ID" matches "id" but "ns2:id" does not.
					if (qName.equalsIgnoreCase("ns2:News"))
					{
						ar_newsList_cnt_neue_news = true;			
					}
					
					if (qName.equalsIgnoreCase("ns2:Plattform"))
					{
						ar_list_cnt_neue_plattform = true;			
					}
					
					if (qName.equalsIgnoreCase("id"))
					{
						id = true;			
					}
					
					if (qName.equalsIgnoreCase("name"))
					{
						name = true;			
					}
					
					if (qName.equalsIgnoreCase("plattformName"))
					{
						plattformName = true;			
					}
					
					if (qName.equalsIgnoreCase("spielName"))
					{
						spielName = true;			
					}
					
					if (qName.equalsIgnoreCase("link"))
					{
						link = true;			
					}
					
					if (qName.equalsIgnoreCase("cheat"))
					{
						cheat = true;			
					}
					
					if (qName.equalsIgnoreCase("rating"))
					{
						rating = true;			
					}
					
					if (qName.equalsIgnoreCase("catId"))
					{
						catId = true;			
					}
					
					if (qName.equalsIgnoreCase("datum"))
					{
						datum = true;			
					}
					
					if (qName.equalsIgnoreCase("description"))
					{
						description = true;			
					}
					
					if (qName.equalsIgnoreCase("closeApp"))
					{
						closeApp = true;			
					}	
					
					if (qName.equalsIgnoreCase("errorCode"))
					{
						errorCode = true;			
					}
					
					if (qName.equalsIgnoreCase("supportetVersion"))
					{
						supportetVersion = true;			
					}
					
					if (qName.equalsIgnoreCase("verbStatus"))
					{
						verbStatus = true;			
					}
					
					if (qName.equalsIgnoreCase("verbText"))
					{
						verbText = true;			
					}
					
					if (qName.equalsIgnoreCase("zusatzFeld"))
					{
						zusatzFeld = true;			
					}
					
					if (qName.equalsIgnoreCase("newsId"))
					{
						newsId = true;			
					}
					
					if (qName.equalsIgnoreCase("newsAuthor"))
					{
						newsAuthor = true;			
					}
					
					if (qName.equalsIgnoreCase("newsCaption"))
					{
						newsCaption = true;			
					}
					
					if (qName.equalsIgnoreCase("newsDateStr"))
					{
						newsDateStr = true;			
					}
					
					if (qName.equalsIgnoreCase("newsDesc1"))
					{
						newsDesc1 = true;			
					}
					
					if (qName.equalsIgnoreCase("newsDesc2"))
					{
						newsDesc2 = true;			
					}
					
					if (qName.equalsIgnoreCase("newsLink"))
					{
						newsLink = true;			
					}

					Troll();
					Troll2();
					
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					// The field is stored before the record checks below, so when a record closes,
					// all of its child values are already in the static fields. At a container's
					// end the buffer holds only what followed its last child and no field flag is
					// raised, so nothing is stored.
					fieldText(text.toString().toCharArray(), 0, text.length());
					text.setLength(0);
					// Builds a News from the shared id, name, description, datum and link values.
					if (qName.equalsIgnoreCase("ns2:News"))
					{	
						News newsObj = new News();
						newsObj.setDescription(getDescription());
						newsObj.setId(getId());
						newsObj.setName(getName());
						newsObj.setDatum(getDatum());
						newsObj.setLink(getLink());
						
						// Throws if ar_newsList was never assigned a list before parsing; the
						// exception ends the parse with error code 1.
						ar_newsList.add(newsObj);
					}
					
					
					if (qName.equalsIgnoreCase("ns2:Plattform"))
					{
						// Plattform and Spiel objects get a null image here.
						Drawable bild = null;
						
						Plattform PlattformObj = new Plattform();
						PlattformObj.setDescription(getDescription());
						PlattformObj.setId(getId());
						PlattformObj.setName(getName());
						PlattformObj.setLink(getLink());
						PlattformObj.setBild(bild);
						
						ar_cheatsListePlattform.add(PlattformObj);
					}
					
					if (qName.equalsIgnoreCase("ns2:Spiel"))
					{
						Drawable bild = null;
						
						Spiel SpielObj = new Spiel();
						SpielObj.setDescription(getDescription());
						SpielObj.setId(getId());
						SpielObj.setName(getName());
						SpielObj.setLink(getLink());
						SpielObj.setBild(bild);
						
						ar_cheatsListeSpiel.add(SpielObj);
					}
					
					// A Cheat takes the most fields: besides the common ones it copies cheat text,
					// rating, catId, plattformName and spielName, with an empty image name.
					if (qName.equalsIgnoreCase("ns2:Cheat"))
					{
						Drawable bild = null;
						String bildName = "";
						
						Cheat CheatObj = new Cheat();
						CheatObj.setDescription(getDescription());
						CheatObj.setId(getId());
						CheatObj.setName(getName());
						CheatObj.setLink(getLink());
						CheatObj.setBild(bild);
						CheatObj.setBildName(bildName);
						CheatObj.setCheat(getCheat());
						CheatObj.setRating(getRating());
						CheatObj.setCatId(getCatId());
						CheatObj.setPlattformName(getPlattformName());
						CheatObj.setSpielName(getSpielName());
						
						ar_cheatsListeCheats.add(CheatObj);
					}

					Troll();
					Troll2();
					
				}

				@Override
				public void characters(char[] ch, int start, int length)
				{
					// SAX may deliver one element's text in several calls, for example around an
					// entity such as &amp;, so the chunks are appended and used only at the
					// element's end.
					text.append(ch, start, length);
				}

				// hands the element's whole text to the field that it opened
				void fieldText(char[] ch, int start, int length)throws SAXException 
				{
					// Receives the whole element text as ch[start..start+length). Each raised flag
					// converts that text, writes its static field and is lowered, so the next
					// element end cannot store the same text again.
					String tmp_text = ""; 
					
					// Steps at the first element end after ns2:News opens, whether that is a child
					// or the record itself; nothing in this class resets the counter, so it counts
					// records across all loads.
					if(ar_newsList_cnt_neue_news)
					{
						ar_newsList_cnt++;
						ar_newsList_cnt_neue_news = false; 
					}
					
					if(ar_list_cnt_neue_plattform)
					{
						ar_list_cnt_neue_plattform_cnt++;
						ar_list_cnt_neue_plattform = false; 
					}
					
					// Integer.parseInt accepts only an optional sign and digits; surrounding
					// whitespace or an empty element throws NumberFormatException, which aborts
					// the whole parse.
					if(errorCode)
					{
						setErrorCode(Integer.parseInt(new String(ch, start, length)));
						errorCode = false;
					}
					
					if(id)
					{
						tmp_text = new String(ch, start, length);
						setId(Integer.parseInt(tmp_text));
						id = false;
					}

					// Text fields keep the element text exactly as received, including any
					// whitespace or line breaks around it.
					if(name)
					{
						tmp_text = new String(ch, start, length);
						setName(tmp_text);
						name = false;
					}

					if(plattformName)
					{
						tmp_text = new String(ch, start, length);
						setPlattformName(tmp_text);
						plattformName = false;
					}
					
					if(spielName)
					{
						tmp_text = new String(ch, start, length);
						setSpielName(tmp_text);
						spielName = false;
					}
					
					if(link)
					{
						tmp_text = new String(ch, start, length);
						setLink(tmp_text);
						link = false;
					}
					
					if(cheat)
					{
						tmp_text = new String(ch, start, length);
						setCheat(tmp_text);
						cheat = false;
					}
					
					if(rating)
					{
						tmp_text = new String(ch, start, length);
						setRating(Integer.parseInt(tmp_text));
						rating = false;
					}
					
					if(catId)
					{
						tmp_text = new String(ch, start, length);
						setCatId(Integer.parseInt(tmp_text));
						catId = false;
					}
					
					if(datum)
					{
						tmp_text = new String(ch, start, length);
						setDatum(tmp_text);
						datum = false;
					}

					
					if(description)
					{
						tmp_text = new String(ch, start, length);
						setDescription(tmp_text);
						description = false;
					}

					if(verbText)
					{
						tmp_text = new String(ch, start, length);
						setVerbText(tmp_text);
						verbText = false;
					}
					
					// parseBoolean ignores case: "TRUE" gives true, while "yes" or "1" gives
					// false.
					if(closeApp)
					{
						setCloseApp(Boolean.parseBoolean(new String(ch, start, length)));
						closeApp = false;
					}
					
					if(supportetVersion)
					{
						setSupportetVersion(Integer.parseInt(new String(ch, start, length)));
						supportetVersion = false;
					}
					
					if(verbStatus)
					{
						setVerbStatus(Integer.parseInt(new String(ch, start, length)));
						verbStatus = false;
					}

					if(zusatzFeld)
					{
						tmp_text = new String(ch, start, length);
						setZusatzFeld(tmp_text);
						zusatzFeld = false;
					}
					
					if(newsId)
					{
						setNewsId(Integer.parseInt(new String(ch, start, length)));
						newsId = false;
					}
					
					if(newsAuthor)
					{
						tmp_text = new String(ch, start, length);
						setNewsAuthor(tmp_text);
						newsAuthor = false;
					}
					
					if(newsCaption)
					{
						tmp_text = new String(ch, start, length);
						setNewsCaption(tmp_text);
						newsCaption = false;
					}
					
					if(newsDateStr)
					{
						tmp_text = new String(ch, start, length);
						setNewsDateStr(tmp_text);
						newsDateStr = false;
					}
					
					if(newsDesc1)
					{
						tmp_text = new String(ch, start, length);
						setNewsDesc1(tmp_text);
						newsDesc1 = false;
					}
					
					if(newsDesc2)
					{
						tmp_text = new String(ch, start, length);
						setNewsDesc2(tmp_text);
						newsDesc2 = false;
					}
					
					if(newsLink)
					{
						tmp_text = new String(ch, start, length);
						setNewsLink(tmp_text);
						newsLink = false;
					}
					
					Troll();
					Troll2();
				}
			};

			// getBytes uses the platform default charset, and the parser then reads the encoding
			// from the XML declaration or detects it; the two agree when the default charset is
			// UTF-8, as on Android.
			ByteArrayInputStream stream = new ByteArrayInputStream(tmp_reponseBody.getBytes());
			saxParser.parse(stream, handler);
	
		}
		catch (Exception e) 
		{
			setErrorCode(1);
			e.printStackTrace();
		}
	  
	}
	
	/**
	 * Number of news records the handler has seen, stepped in fieldText.
	 */
	static int ar_newsList_cnt = 0;
	
	/**
	 * Fetches the news list. On a 200 reply, ar_newsList gets a new empty list before parsing, so
	 * readers holding the old list keep it; on a non-200 reply or an exception, the field keeps
	 * its previous list.
	 */
	public void loadNewsListe()
	{
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			
			StringBuilder soap = new StringBuilder();

			// getNewslist takes no parameters, so every call asks for the same list.
			soap.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\">");
			soap.append("<soapenv:Header/>");
			soap.append("<soapenv:Body>");
			soap.append("<ser:getNewslist/>");
			soap.append("</soapenv:Body>");
			soap.append("</soapenv:Envelope>");
			
			
			httppost.setEntity(new StringEntity(soap.toString(), "UTF-8"));
			
		    HttpResponse response = null;
		    try 
		    {
		        response = httpclient.execute(httppost);
		    } 
		    catch (Exception e) 
			  {
				  setErrorCode(1);
			    e.printStackTrace();
			  }
		  
		    String reponseBody = null;
		    
		    if (true) 
		    { 
		      String HTTP_STATUS = ""+response.getStatusLine().toString();
		      
		      reponseBody = EntityUtils.toString(response.getEntity());
		      
		      if(HTTP_STATUS.indexOf("200") == -1)
		      {
		    	  setErrorCode(1);
		      }
		      else
		      {
		    	  ar_newsList = new  ArrayList<News>();
		    	  parsen(reponseBody);
		      }
		    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }		
	}
	
	/**
	 * Follows the flow of loadNewsListe with a getPlattformList call; the reply's ns2:Plattform
	 * elements end up in ar_cheatsListePlattform.
	 */
	public void loadPlattformListe()
	{
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			
			StringBuilder soap = new StringBuilder();

			soap.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\">");
			soap.append("<soapenv:Header/>");
			soap.append("<soapenv:Body>");
			soap.append("<ser:getPlattformList/>");
			soap.append("</soapenv:Body>");
			soap.append("</soapenv:Envelope>");
			
			httppost.setEntity(new StringEntity(soap.toString(), "UTF-8"));
			
		    HttpResponse response = null;
		    try 
		    {
		        response = httpclient.execute(httppost);
		    } 
		    catch (Exception e) 
			  {
				  setErrorCode(1);
			    e.printStackTrace();
			  }
		    
		    String reponseBody = null;
		    
		    
			    if (true) 
			    { 
			      String HTTP_STATUS = ""+response.getStatusLine().toString();
			      
			      reponseBody = EntityUtils.toString(response.getEntity());
			      
			      if(HTTP_STATUS.indexOf("200") == -1)
			      {
			    	  setErrorCode(1);
			      }
			      else
			      {
			    	  ar_cheatsListePlattform = new  ArrayList<Plattform>();
			    	  parsen(reponseBody);
			      }
			    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }
		
	}


	/**
	 * Requests the games for the HCID stored with setHCID. Example: HCID 7 sends
	 * <gam:spielListHCID>7</gam:spielListHCID>.
	 */
	public void loadSpielListe()
	{
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			

			String hcidParam = "<gam:spielListHCID>"+getHCID()+"</gam:spielListHCID>";

			// spielListCName is always sent as an empty element; only the HCID varies between
			// calls.
			httppost.setEntity(new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\"  xmlns:gam=\"http://gamelist.api.hintsite.example\"><soapenv:Header/><soapenv:Body><ser:getSpielList><ser:in0><gam:spielListCName></gam:spielListCName>"+hcidParam+"</ser:in0></ser:getSpielList></soapenv:Body></soapenv:Envelope>", "UTF-8"));
			
		    HttpResponse response = null;
		    try 
		    {
		        response = httpclient.execute(httppost);
		    } 
		    catch (Exception e) 
			  {
				  setErrorCode(1);
			    e.printStackTrace();
			  }
		  
		    String reponseBody = null;
		    
		    if (true) 
		    { 
		      String HTTP_STATUS = ""+response.getStatusLine().toString();
		      
		      reponseBody = EntityUtils.toString(response.getEntity());
		      
		      if(HTTP_STATUS.indexOf("200") == -1)
		      {
		    	  setErrorCode(1);
		      }
		      else
		      {
		    	  // Only a 200 reply clears the list; any other reply keeps the previous games.
		    	  ar_cheatsListeSpiel = new  ArrayList<Spiel>();
		    	  parsen(reponseBody);
		      }
		    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }
		
	}
	
	/**
	 * Requests the cheats for the CID stored with setCID; each closing ns2:Cheat element adds one
	 * Cheat to ar_cheatsListeCheats.
	 */
	public void loadCheatsListe()
	{
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			

			// Without a prior setCID call, the initial value 0 is sent as it stands.
			String cidParam = "<gam:cheatsListCID>"+getCID()+"</gam:cheatsListCID>";
		
			httppost.setEntity(new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\"  xmlns:gam=\"http://gamelist.api.hintsite.example\"><soapenv:Header/><soapenv:Body><ser:getCheatsList><ser:in0>"+cidParam+"</ser:in0></ser:getCheatsList></soapenv:Body></soapenv:Envelope>", "UTF-8"));
			
		    HttpResponse response = null;
		    try 
		    {
		        response = httpclient.execute(httppost);
		    } 
		    catch (Exception e) 
			  {
				  setErrorCode(1);
			    e.printStackTrace();
			  }
		 
		    String reponseBody = null;

		    if (true) 
		    { 
		      String HTTP_STATUS = ""+response.getStatusLine().toString();
		      
		      reponseBody = EntityUtils.toString(response.getEntity());
		      
		      if(HTTP_STATUS.indexOf("200") == -1)
		      {
		    	  setErrorCode(1);
		      }
		      else
		      {
		    	  ar_cheatsListeCheats = new  ArrayList<Cheat>();
		    	  parsen(reponseBody);
		      }
		    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }
		
	}
	
	/**
	 * Sends the cheat id and rating stored by setVotingCheatId and setVotingCheatRating. The reply
	 * body is neither read nor parsed: a status line with "200" sets error code 0 and anything
	 * else sets 1, so the error code is the only result.
	 */
	public void voteCheat()
	{
		try 
		{ 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if(!postAuthUser.equals("") && !postAuthPwd.equals(""))
			{
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 80 ), new UsernamePasswordCredentials(postAuthUser, postAuthPwd ));
			}
			
			HttpPost httppost = new HttpPost(postToUrl);
			httppost.setHeader("Host", postToHost);
			httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
			
			
			// Example: id 42 and rating 4 give
			// <vot:cheatId>42</vot:cheatId><vot:cheatRating>4</vot:cheatRating> inside ser:in0.
			String cheatIdParam = "<vot:cheatId>"+getVotingCheatId()+"</vot:cheatId>";
			String ratingParam = "<vot:cheatRating>"+getVotingCheatRating()+"</vot:cheatRating>";
			
			httppost.setEntity(new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.hintsite.example\"  xmlns:vot=\"http://voting.api.hintsite.example\"><soapenv:Header/><soapenv:Body><ser:voteCheat><ser:in0>"+cheatIdParam+ratingParam+"</ser:in0></ser:voteCheat></soapenv:Body></soapenv:Envelope>", "UTF-8"));
			
		    HttpResponse response = null;
		    try 
		    {
		        response = httpclient.execute(httppost);
		    } 
		    catch (Exception e) 
			  {
				  setErrorCode(1);
			    e.printStackTrace();
			  }
		    
		    if (true) 
		    { 
		      String HTTP_STATUS = ""+response.getStatusLine().toString();
		      
		      if(HTTP_STATUS.indexOf("200") == -1)
		      {
		    	  setErrorCode(1);
		      }
		      else
		      {
		    	  setErrorCode(0);
		      }
		    }
		  }
		  catch (Exception e)
		  {
			  setErrorCode(1);
		    e.printStackTrace();
		  }
		
		Troll();
		Troll2();
	}
	
		
	 /**
	  * Number of platform records the handler has seen, stepped in fieldText like ar_newsList_cnt
	  * and likewise never reset in this class.
	  */
	 static int ar_list_cnt_neue_plattform_cnt = 0;
}
