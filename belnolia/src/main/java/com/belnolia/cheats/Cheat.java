/*
 * Holds one cheat entry as a plain bean with eleven fields: identity, text, a link, an image and
 * its name, a rating, a category id, and platform and game names, each with a getter and a setter.
 * Every constructor, getter and setter also calls Troll and then Troll2 and discards what they
 * return. Those two methods only rewrite the private trollvar fields with fixed constants and
 * build a string from them. So they never read or change the entry data, and each getter returns
 * exactly the field it read.
 */
package com.belnolia.cheats;

import android.graphics.drawable.Drawable;

public class Cheat {
	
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
	 * Assigns fixed constants to trollvar1 through trollvar6 and returns their concatenation plus
	 * a number. 1 + 20000 gives 20001, and 5.8 − 4.5 gives about 1.3 in double arithmetic, so the
	 * text ends in roughly 20002.3. It also calls Troll2 and ignores its result, so every caller
	 * that then calls Troll2 itself runs it twice.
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
		double total = varmethod2 + varmethod3;
		varmethod1 = varmethod1.concat(String.valueOf(total));
		Troll2();
		return varmethod1;
	}
	/**
	 * Same scheme on trollvar7 through trollvarc with a different prefix. It reads no field
	 * outside that group and leaves the entry data untouched.
	 */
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

	private int id;
	private String name;
	private String description;
	private String link;
	private Drawable bild;
	private String cheat;
	private String bildName;
	private int rating;
	private int catId;
	private String plattformName;
	private String spielName;
	
	/**
	 * Stores every argument as given, with no null or range checks, so rating and catId may hold
	 * any int and the Drawable is kept by reference.
	 */
	public Cheat(int id, String name, String description, String link, Drawable bild, String cheat, String bildName, int rating, int catId, String plattformName, String spielName)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.link = link;
		this.bild = bild; 
		this.cheat = cheat;
		this.bildName = bildName;
		this.rating = rating;
		this.catId = catId;
		this.plattformName = plattformName;
		this.spielName = spielName;
		Troll();
		Troll2();
	}
	/**
	 * Leaves all entry fields at Java defaults, zero for the ints and null for the rest, until
	 * setters fill them.
	 */
	public Cheat()
	{
		Troll();
		Troll2();
	}
	
	public void setId(int id)
	{
		this.id = id;
		Troll();
		Troll2();
	}
	public int getId()
	{
		// The field is read into a local before the calls. Troll and Troll2 touch only trollvar
		// fields, so the value returned equals the field; the other getters follow the same
		// pattern.
		int id = this.id;
		Troll();
		Troll2();
    	return id;
	}
	public void setName(String name)
	{
		this.name = name;
		Troll();
		Troll2();
	}
	public String getName()
	{
		String name = this.name;
		Troll();
		Troll2();
    	return name;
	}
	public void setPlattformName(String plattform)
	{
		this.plattformName = plattform;
		Troll();
		Troll2();
	}
	public String getPlattformName()
	{
		String plattformName = this.plattformName;
		Troll();
		Troll2();
    	return plattformName;
	}
	public void setSpielName(String spiel)
	{
		this.spielName = spiel;
		Troll();
		Troll2();
	}
	public String getSpielName()
	{
		String spielName = this.spielName;
		Troll();
		Troll2();
    	return spielName;
	}
	public void setDescription(String description)
	{
		this.description = description;
		Troll();
		Troll2();
	}
	public String getDescription()
	{
		String description = this.description;
		Troll();
		Troll2();
		return description;
	}
	public void setLink(String link)
	{
		this.link = link;
		Troll();
		Troll2();
	}
	public String getLink()
	{
		String link = this.link;
		Troll();
		Troll2();
    	return link;
	}
	public void setBild(Drawable bild)
	{
		this.bild = bild;
		Troll();
		Troll2();
	}
	public Drawable getBild()
	{
		Drawable bild = this.bild;
		Troll();
		Troll2();
    	return bild;
	}
	public void setCheat(String cheat)
	{
		this.cheat = cheat;
		Troll();
		Troll2();
	}
	public String getCheat()
	{
		String cheat = this.cheat;
		Troll();
		Troll2();
    	return cheat;
	}
	public void setRating(int rating)
	{
		this.rating = rating;
		Troll();
		Troll2();
	}
	public int getRating()
	{
		int rating = this.rating;
		Troll();
		Troll2();
    	return rating;
	}
	public void setCatId(int catId)
	{
		this.catId = catId;
		Troll();
		Troll2();
	}
	public int getCatId()
	{
		int catId = this.catId;
		Troll();
		Troll2();
    	return catId;
	}
	public void setBildName(String bildName)
	{
		this.bildName = bildName;
		Troll();
		Troll2();
	}
	public String getBildName()
	{
		String bildName = this.bildName;
		Troll();
		Troll2();
    	return bildName;
	}
}
