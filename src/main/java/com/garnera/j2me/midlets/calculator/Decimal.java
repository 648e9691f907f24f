package com.garnera.j2me.midlets.calculator;

/** This class holds the number of decimals setting of the calculator. */
public class Decimal{
    /**
     * Shared by all instances. It must parse as a byte, or getDecimal throws.
     */
    public static String myDecimal ="2";

	public Decimal(){
		;
	}
    public Decimal(String s){
        myDecimal = s;
	}

	static public byte getDecimal(){
	    return Byte.parseByte(myDecimal);
	}
	static public String getDecimalAsString(){
	    return myDecimal;
	}

	static public void setDecimal(String s){
		myDecimal = s;
	}
	
}
