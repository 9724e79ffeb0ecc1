package com.belnolia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belnolia";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.3";

	private String firstLabel;
	private String firstPrefix;
	private int firstBase;
	private int firstOffset;
	private double firstLow;
	private double firstHigh;
	private String secondLabel;
	private String secondPrefix;
	private int secondBase;
	private int secondOffset;
	private double secondLow;
	private double secondHigh;

	public BuildConfig() {

		Troll();
		Troll2();

	}

	public String Troll() {
		String listener;
		firstPrefix = "We Always ";
		firstLabel = "Win: ";
		firstBase = 1;
		firstOffset = 20000;
		firstLow = 4.5;
		firstHigh = 5.8;

		double firstFinalResult = firstBase + firstOffset; // base formula
		double firstFinalResult2 = firstFinalResult + (firstHigh - firstLow);
		listener = firstPrefix + firstLabel;
		listener += firstFinalResult2;
		Troll2();
		return listener;
	}

	public String Troll2() {

		String listener;
		secondPrefix = "Again ";
		secondLabel = "Party: ";
		secondBase = 1;
		secondOffset = 20000;
		secondLow = 4.5;
		secondHigh = 5.8;

		double secondFinalResult = secondBase + secondOffset; // base formula
		double secondFinalResult2 = secondFinalResult
				+ (secondHigh - secondLow);
		listener = secondPrefix + secondLabel;
		listener += secondFinalResult2;

		return listener;
	}

}
