/*
 * Keeps a 17-by-17 table of currency rates as text, with one file per row, and loads it into the
 * shared static currencyrate array. On construction it checks whether the row-0 file has any
 * bytes. If it has none, it first writes the built-in rate rows to disk, then reads every row file
 * back and splits it on commas. Changes to the array reach disk only when setRate writes that
 * row's file. While loading, the parent's gauge is advanced by one counter that spans both the
 * writing and the reading pass.
 */
package com.garnera.j2me.midlets.iExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.file.FileConnection;

public class CurrencyRate {
  
  public CurrencyRate(iExchange parent)
  {       
      this.parent = parent;
      iProgress = 0;      
      currencyrate = new String[iArrayLength][iArrayLength];
      try
      {
        streamConnection = (StreamConnection)Connector.open(filename+"0");
        if(!((FileConnection)streamConnection).exists())  ((FileConnection)streamConnection).create();
        inputStream = ((InputConnection)streamConnection).openInputStream();
        // Only the first row file is probed: a zero count is taken to mean the store was never
        // written, and every row is then regenerated before loading.
        int iChar = inputStream.available();
        
        // The probe connection and stream are closed before the rows are written or read, since
        // those passes open their own connections to the same files.
        if(streamConnection != null)  ((Connection)streamConnection).close();
        if(inputStream != null)  inputStream.close();
        if(outputStream != null)  outputStream.close();
        
        if(iChar == 0)
        {        
              // Set before createFile and cleared after retrieveRate, because retrieveRate reads
              // it to choose how often to advance the gauge.
              bFirstTime = true;
        		  createFile();
        }
        // Runs on every start, whether or not the files were just written.
        retrieveRate();
        bFirstTime = false;
      } catch (Exception e)
        {
        	System.out.println("CurrencyRate :: File Exception "+e.toString());
        	// A failed probe leaves its connection and stream open.
        	try
        	{
        	  if(streamConnection != null)  ((Connection)streamConnection).close();
        	  if(inputStream != null)  inputStream.close();
        	}catch(Exception e2){};
	      }
  }
  
  /**
   * Writes each built-in rate row to the file whose name ends in its row index. With 17 rows the
   * gauge advances at i = 0, 4, 8, 12 and 16, five steps. A failure on one row is logged and the
   * loop goes on to the next row.
   */
  private void createFile()
  {
	  StreamConnection mStreamConnection = null;
	  OutputStream mOutputStream = null;
	  
	  for(int i=0; i<iArrayLength; i++)
	  {	
	  	if((i%4)==0)
	    		parent.setGaugeValue(iProgress++);
		  try
		  {		  	
		  	mStreamConnection = (StreamConnection)Connector.open(filename+Integer.toString(i));
        mOutputStream = ((OutputConnection)mStreamConnection).openOutputStream();
        mOutputStream.write(rate[i].getBytes());
		  }
		  catch (Exception e)
		  {
		  	System.out.println("createFile :: File Exception "+e.toString());
		  }
		  finally
		  {
		    try
		    {	
		      // Closing in finally releases the connection even when the write failed, before the
		      // next row opens its own file.
		      if(mStreamConnection != null)  mStreamConnection.close();
			    if(mOutputStream != null)  mOutputStream.close();		    			    
		  	}catch(Exception e){};
		  }
	  }
  }
  
  /**
   * Fills currencyrate row by row from the files. On a first run the gauge steps every fourth row,
   * adding five steps to createFile's five for ten in all. Otherwise it steps on every even row,
   * nine steps for rows 0 to 16.
   */
  private void retrieveRate()
  {  
    StreamConnection mStreamConnection = null;
	  InputStream mInputStream = null;	    
	  for(int i=0; i<iArrayLength;i++)
	  {
	  	if(bFirstTime)
	  	{
	  		if((i%4)==0)
	    			parent.setGaugeValue(iProgress++);
	  	}
	  	else
	  	{
	  		if((i%2)==0)
	    			parent.setGaugeValue(iProgress++);
	  	}
	    try
		  {
		  	mStreamConnection = (StreamConnection)Connector.open(filename+Integer.toString(i));
        mInputStream = ((InputConnection)mStreamConnection).openInputStream();
        // The whole row is read to the end of the file, whatever the stream reports as available.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int b;
        while((b = mInputStream.read()) != -1)  data.write(b);
        
        String s = new String(data.toByteArray());
        
        // each rate in the row is terminated by a comma
		    for(int j=0; j<iArrayLength; j++)
	      {
		      // For a row starting "1.0000,1.2142," the first pass finds the comma at index 6,
		      // stores "1.0000" and keeps "1.2142,..." for the next column. If a row holds fewer
		      // than 17 commas, indexOf returns -1, substring throws, and the rest of that row
		      // keeps its previous values.
		      int comma = s.indexOf(",");
		      currencyrate[i][j] = s.substring(0, comma);
		      s = s.substring(comma+1, s.length());
	      } 												       	
		  }
		  catch (Exception e)
		  {
		  	System.out.println("retrieveRate :: File Exception "+e.toString());
		  }		  
		  finally
		  {
		    try
		    {		    	
		      if(mStreamConnection != null)  mStreamConnection.close();
			    if(mInputStream != null)  mInputStream.close();		    
		  	}catch(Exception e){};
		  }									        					
		}			
  }
  
  /**
   * Rebuilds row i in the comma-terminated form that retrieveRate parses, one trailing comma per
   * value, and writes it to that row's file. An i outside 0 to 16 makes the array access throw,
   * and the error is only logged.
   */
  public void setRate(int i)
  {
    String s;
    StreamConnection mStreamConnection = null;
	  OutputStream mOutputStream = null;				

		try
		{		  	
		  mStreamConnection = (StreamConnection)Connector.open(filename+Integer.toString(i));
      mOutputStream = ((OutputConnection)mStreamConnection).openOutputStream();
			s = "";
				  
		  for(int j=0; j<iArrayLength; j++)
		    s = s + currencyrate[i][j] + ",";
				  
	  	mOutputStream.write(s.getBytes());
		}
		catch (Exception e)
		{
			System.out.println("File Exception "+e.toString());
		}
		finally
		{
		  try
		  {		    	
		    if(mStreamConnection != null)  mStreamConnection.close();
			  if(mOutputStream != null)  mOutputStream.close();
	  	  }catch(Exception e){};
		}  										              
  }
  
  private iExchange parent;  
  /**
   * Gauge position shared by createFile and retrieveRate, so the reading pass continues where the
   * writing pass stopped.
   */
  private int iProgress;
  /**
   * True only while the constructor is regenerating the files.
   */
  private boolean bFirstTime;
  
  private StreamConnection streamConnection;
  private InputStream inputStream;
  private OutputStream outputStream;
  
  /**
   * Number of currencies, 17. Both dimensions of currencyrate and the number of row files follow
   * it.
   */
  private final int iArrayLength = currencyname.length;
  
  /**
   * Base name of the row files. The row index is appended to it, giving names ending in .0 to .16.
   */
  public static final String filename = "file:///c/Rate.";
  public static final String[] currencyname = new String[] {"AUD", "BRL", "CAD", "CHF", "CNY", "DKK", "EUR", "GBP", "HKD", "INR", "JPY", "MXP", "NOK", "RUR", "SEK", "SGD", "USD" };
  // Rows and columns follow the order of currencyname
  private static final String[] rate = new String[] {
  	  "1.0000,1.2142,0.8483,0.8870,4.4217,4.4966,0.6051,0.3714,4.1667,26.1384,70.2739,4.8473,4.6136,16.6889,5.5171,0.9821,0.5349,",
  	  "0.8195,1.0000,0.6962,0.7281,3.6283,3.6952,0.4970,0.3049,3.4189,21.4226,57.6267,3.9856,3.7906,13.6758,4.5210,0.8047,0.4383,",
  	  "1.1772,1.4365,1.0000,1.0458,5.2117,5.3082,0.7140,0.4380,4.9111,30.7941,82.7825,5.7260,5.4452,19.6445,6.4936,1.1559,0.6296,",
  	  "1.1257,1.3738,0.9563,1.0000,4.9841,5.0762,0.6827,0.4189,4.6969,29.4558,79.1844,5.4766,5.2067,18.7889,6.2108,1.1056,0.6022,",
  	  "0.2259,0.2756,0.1919,0.2006,1.0000,1.0185,0.1370,0.0840,0.9423,5.9100,15.8865,1.0988,1.0445,3.7694,1.2460,0.2218,0.1208,",
  	  "0.2218,0.2706,0.1884,0.1970,0.9819,1.0000,0.1345,0.0825,0.9253,5.8030,15.5999,1.0789,1.0255,3.7012,1.2234,0.2178,0.1186,",
  	  "1.6488,2.0125,1.4011,1.4647,7.3010,7.4354,1.0000,0.6136,6.8799,43.1504,116.0290,8.0226,7.6248,27.5219,9.0966,1.6199,0.8821,",
  	  "2.6869,3.2798,2.2835,2.3871,11.8990,12.1177,1.6298,1.0000,11.2132,70.3055,189.1110,13.0744,12.4272,44.8557,14.8267,2.6403,1.4377,",
  	  "0.2397,0.2925,0.2037,0.2129,1.0612,1.0808,0.1453,0.0892,1.0000,6.2706,16.8673,1.1660,1.1084,4.0001,1.3224,0.2355,0.1282,",
  	  "0.0382,0.0466,0.0325,0.0340,0.1692,0.1724,0.0232,0.0142,0.1595,1.0000,2.6895,0.1859,0.1767,0.6378,0.2108,0.0375,0.0204,",
  	  "0.0142,0.0173,0.0121,0.0126,0.0629,0.0641,0.0086,0.0053,0.0593,0.3718,1.0000,0.0691,0.0657,0.2372,0.0784,0.0140,0.0076,",
  	  "0.2055,0.2509,0.1747,0.1826,0.9102,0.9271,0.1246,0.0765,0.8577,5.3792,14.4649,1.0000,0.9508,3.4308,1.1341,0.2019,0.1100,",
  	  "0.2161,0.2638,0.1837,0.1921,0.9573,0.9750,0.1311,0.0805,0.9021,5.6578,15.2143,1.0518,1.0000,3.6086,1.1927,0.2124,0.1157,",
  	  "0.0599,0.0731,0.0509,0.0532,0.2653,0.2702,0.0363,0.0223,0.2500,1.5678,4.2160,0.2915,0.2771,1.0000,0.3306,0.0589,0.0321,",
  	  "0.1812,0.2212,0.1540,0.1610,0.8025,0.8174,0.1099,0.0675,0.7562,4.7425,12.7525,0.8816,0.8382,3.0248,1.0000,0.1780,0.0969,",
  	  "1.0180,1.2425,0.8653,0.9050,4.5078,4.5956,0.6180,0.3791,4.2485,26.6387,71.6290,4.9523,4.7122,16.9939,5.6208,1.0000,0.5447,",
  	  "1.8684,2.2811,1.5886,1.6613,8.2754,8.4368,1.1347,0.6961,7.7997,48.9021,131.5020,9.0911,8.6515,31.1985,10.3194,1.8361,1.0000,"
  };
       
  /**
   * Static, so one table is shared by all instances, and each constructor call allocates a fresh
   * one before loading.
   */
  static String[][] currencyrate;
}
