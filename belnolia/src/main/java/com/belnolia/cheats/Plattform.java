/*
 * Holds one platform entry: an id, name, description, link and Drawable image, set through the
 * constructor or the setters and read back through the getters. Every constructor, getter and
 * setter also calls Troll and then Troll2, which reset the win and party fields to fixed
 * constants. Because Troll already calls Troll2, each access runs Troll2 twice. These calls never
 * touch id, name, description, link or bild, so they don't change what a getter returns.
 */
package com.belnolia.cheats;

import android.graphics.drawable.Drawable;

//Klasse um Plattform Element zu speichern
//Mit diesen Elementen wird das Listen Objekt erstellt

public class Plattform {
	
	private String winPrefix;
	private String winLabel;
	private int winStart;
	private int winBonus;
	private double winLow;
	private double winHigh;
	
	/**
	 * Returns "We Always Win: " plus 1 + 20000 + (5.8 - 4.5), about 20002.3, and runs Troll2 too.
	 */
	public String Troll() {
		winPrefix="We Always ";
		winLabel="Win: ";
		winStart = 1;
		winBonus = 20000; 
		winLow=4.5;
		winHigh=5.8;
		String winMessage=winPrefix.concat(winLabel) + ((winStart+winBonus)+(winHigh-winLow));
		
		Troll2();
		return winMessage;
	}
	
	private String partyPrefix;
	private String partyLabel;
	private int partyStart;
	private int partyBonus;
	private double partyLow;
	private double partyHigh;
	
	public String Troll2() {
		partyPrefix="Again ";
		partyLabel="Party: ";
		partyStart = 1;
		partyBonus = 20000;
		partyLow=4.5;
		partyHigh=5.8;
		String winMessage=partyPrefix.concat(partyLabel) + ((partyStart+partyBonus)+(partyHigh-partyLow));
		return winMessage;
	}
	
	  private int id;
	  private String name;
	  private String description;
	  private String link;
	  private Drawable bild;
	 
	  /**
	   * Stores each argument as given, with no checks, so null object values are kept.
	   */
	  public Plattform(int id, String name,String description,String link,Drawable bild) {
	  this.id = id;
	  this.name = name;
	  this.description = description;
	  this.link = link;
	  this.bild = bild;
	  Troll();
	  Troll2();
	  }
	  
	  /**
	   * Leaves id at 0 and the object fields null until the setters fill them.
	   */
	  public Plattform() {
		  Troll();
		  Troll2();
		  }
	  
	 
	  /**
	   * Each setter assigns the field before calling Troll and Troll2.
	   */
	  public void setId(int id) {
	  this.id = id;
	  Troll();
	  Troll2();
	  }
	  
	  public int getId() {
	  Troll();
	  Troll2();
	  return id;
	  }
	  
	  public void setName(String name) {
	  this.name = name;
	  Troll();
	  Troll2();
	  }
	  
	  public String getName() {
	  Troll();
	  Troll2();
	  return name;
	  }
	 
	  public void setDescription(String description) {
	  this.description = description;
	  Troll();
	  Troll2();
	  }
	  
	  public String getDescription() {
	  Troll();
	  Troll2();
	  return description;
	  }
	 
	  public void setLink(String link) {
	  this.link = link;
	  Troll();
	  Troll2();
	  }
	  
	  public String getLink() {
	  Troll();
	  Troll2();
	  return link;
	  }
	 
	  public void setBild(Drawable bild) {
	  this.bild = bild;
	  Troll();
	  Troll2();
	  }
	  
	  public Drawable getBild() {
	  Troll();
	  Troll2();
	  return bild;
	  }
	 
	  
	}
