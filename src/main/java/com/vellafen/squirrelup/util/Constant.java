/*
 * Shared integer codes, grouped by value: screens and game states from 0 to 5, enemy and hazard
 * kinds from 6 to 12, and button and toggle identifiers from 15 to 30.
 */
package com.vellafen.squirrelup.util;

public class Constant {
	public static final int LOGO = 0;
	public static final int WELCOME = 1;
	public static final int GAMECG = 2;
	public static final int STARTGAME = 3;
	public static final int CHARGE = 4;
	public static final int HELP = 5;
	public static final int DEVIL = 6;
	public static final int VINEMONSTER = 7;
	public static final int SPIDER = 8;
	public static final int GECKO = 9;
	public static final int SCORPION = 10;
	public static final int CENTIPEDE =11;
	public static final int FIREBALL = 12;
	
	
	/**
	 * Each button value is distinct, so a handler can switch on one number.
	 */
	public static final int RETRYBTN= 15;
	public static final int BACKBTN=16;
	public static final int PAUSEBTN=17;
	public static final int STARTBTN=18;
	public static final int OPTIONBTN=19;
	public static final int EXITBTN=20;
	public static final int CLOSEBTN=21;
	public static final int HELPBTN=22;
	public static final int ABOUTBTN=23;
	public static final int NEXTBTN = 24;
	public static final int MUSICON=25;
	public static final int MUSICOFF=26;
	public static final int SOUNDON=27;
	public static final int SOUNDOFF=28;
	public static final int RESUMEBTN=29;
	public static final int RETURNWHENPAUSE=30;
}
