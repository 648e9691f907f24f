/*
 * Holds all clock settings in public fields of one lazily created object and stores them as a
 * single record in a MIDP record store. load opens the store, creating it if needed, and fills the
 * fields from record 1 when the store has records. save writes the fields in the same fixed order
 * and adds or replaces that record. The field defaults stay in place until load finds data, save
 * does nothing unless load opened the store first, and every I/O exception is swallowed.
 */
package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.util.ResourceBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class PhoneClockPersistence
{
	/**
	 * Name of the record store; changing it leaves previously saved settings unread.
	 */
	private static final String BIGCLOCK_DB = "PhoneClockData_DB";
	private RecordStore recordStore;
	public boolean is24Hours = false;
    public String currentClockSkin = "analog";
    public int currentDisplayedTime = 0; // 0=local, 1,2,3 or 4 world time
    public int localTimeZone = 0;
    /**
     * Default names are looked up when the singleton is constructed, so the language strings must
     * be available before the first getInstance call.
     */
    public String localTimeName = ResourceBundle.getString("com.garnera.j2me.midlets.clock.languages.PhoneClock","080");
    public boolean isLocalDayLight = false;
    public int world1TimeZone = 0;
    public String world1TimeName = ResourceBundle.getString("com.garnera.j2me.midlets.clock.languages.PhoneClock","081");
    public boolean isWorld1DayLight = false;
    public int world2TimeZone = 0;
    public String world2TimeName = ResourceBundle.getString("com.garnera.j2me.midlets.clock.languages.PhoneClock","082");
    public boolean isWorld2DayLight = false;
    public int world3TimeZone = 0;
    public String world3TimeName = ResourceBundle.getString("com.garnera.j2me.midlets.clock.languages.PhoneClock","083");
    public boolean isWorld3DayLight = false;
    public int world4TimeZone = 0;
    public String world4TimeName = ResourceBundle.getString("com.garnera.j2me.midlets.clock.languages.PhoneClock","084");
    public boolean isWorld4DayLight = false;
	private static PhoneClockPersistence instance;
	
	private PhoneClockPersistence()
	{
		super();
	}
	
	public void close()
	{
		if (recordStore!=null) {
			try {
				recordStore.closeRecordStore();
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Not synchronized: the first caller creates the instance, and later calls return it.
	 */
	public static PhoneClockPersistence getInstance()
	{
		if (instance == null)
			instance = new PhoneClockPersistence();
		return instance;
	}
	
	public void load()
	{
		try
		{
			// Open/create DB
			if (recordStore==null)
				recordStore = RecordStore.openRecordStore(BIGCLOCK_DB, true);
			if (recordStore != null) {
				// Load current settings
				if (recordStore.getNumRecords()>0) {
					byte[] record = recordStore.getRecord(1);
					// If the record is short or corrupt, unpack stops at the first failing read,
					// leaving earlier fields updated and later ones at their defaults.
					unpack(record);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private byte[] pack()
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] data = null;
		
		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// This write order is the record format: a boolean, a UTF string and an int, then a
			// boolean, an int and a UTF string for the local clock and for each of the four world
			// clocks; reordering or inserting fields breaks reading records saved earlier.
			dos.writeBoolean(is24Hours);
			dos.writeUTF(currentClockSkin);
			dos.writeInt(currentDisplayedTime);
			dos.writeBoolean(isLocalDayLight);
			dos.writeInt(localTimeZone);
			dos.writeUTF(localTimeName);
			dos.writeBoolean(isWorld1DayLight);
			dos.writeInt(world1TimeZone);
			dos.writeUTF(world1TimeName);
			dos.writeBoolean(isWorld2DayLight);
			dos.writeInt(world2TimeZone);
			dos.writeUTF(world2TimeName);
			dos.writeBoolean(isWorld3DayLight);
			dos.writeInt(world3TimeZone);
			dos.writeUTF(world3TimeName);
			dos.writeBoolean(isWorld4DayLight);
			dos.writeInt(world4TimeZone);
			dos.writeUTF(world4TimeName);
			// If any write throws, data stays null; save then throws on data.length inside its own
			// try and returns false.
			data = baos.toByteArray();
			dos.close();
		} 
		catch (Exception e)
		{
		}
		
		return data;
	}
	
	public boolean save()
	{
		boolean ok = false;
		if (recordStore != null)
		{
			byte[] data = pack();
			
			try
			{
				// An empty store gets its first record through addRecord, and otherwise record 1
				// is overwritten, so the store keeps one settings record.
				if (recordStore.getNumRecords()==0)
					recordStore.addRecord(data, 0, data.length);
				else
					recordStore.setRecord(1, data, 0, data.length);
				ok = true;
			}
			catch (Exception e)
			{
			}
		}
		
		return ok;
	}
	
	private void unpack(byte[] data)
	{
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		
		try
		{
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			
			// Reads must mirror pack's order exactly, since the record has no field tags or
			// lengths beyond those in writeUTF.
			is24Hours = dis.readBoolean();
			currentClockSkin = dis.readUTF();
			currentDisplayedTime = dis.readInt();
			isLocalDayLight = dis.readBoolean();
			localTimeZone = dis.readInt();
			localTimeName= dis.readUTF();
			isWorld1DayLight = dis.readBoolean();
			world1TimeZone = dis.readInt();
			world1TimeName= dis.readUTF();
			isWorld2DayLight = dis.readBoolean();
			world2TimeZone = dis.readInt();
			world2TimeName= dis.readUTF();
			isWorld3DayLight = dis.readBoolean();
			world3TimeZone = dis.readInt();
			world3TimeName= dis.readUTF();
			isWorld4DayLight = dis.readBoolean();
			world4TimeZone = dis.readInt();
			world4TimeName= dis.readUTF();
			dis.close();
		}
		catch (Exception e)
		{
		}
	}
}
