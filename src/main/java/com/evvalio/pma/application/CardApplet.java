package com.evvalio.pma.application;

import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStore;
import com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStoreElement;

import java.util.Iterator;

/**
 * <p>
 *   Class to define a card applet. This class defines both the application image
 *   code block and data block. It also it contains two data stores. One for holding
 *   application specific data and one for holding card specific data.
 * </p>
 */
public class CardApplet
{
	private byte[] cardId = null;
	private byte[] codeBlock = null;
	private byte[] dataBlock = null;
	public boolean applnSeqNumberPresent;
	String aid;
	int appletType;
	boolean preloaded;
	boolean removeable;

	private SimpleTransDataStore applicationSpecificData; 
	private SimpleTransDataStore cardSpecificData; 
	
	/**
	 * New applets start out as not preloaded and removeable, with two empty data stores.
	 */
	public CardApplet()
	{
		this.preloaded = false;
		this.removeable = true; 
		applicationSpecificData = new SimpleTransDataStore();
		cardSpecificData        = new SimpleTransDataStore();
	}
	
	public void setAid(String aid)
	{
		this.aid= aid;
	}
	/**
	 * Store the card ID.
	 *
	 * @param cardId the card ID.
	 */
	public void setCardId( byte[] cardId )
	{
		// The array is copied, so later changes by the caller do not alter the stored ID.
		this.cardId = new byte[cardId.length];
		System.arraycopy(cardId, 0, this.cardId, 0, cardId.length);
	}

	/**
	 * Store the code block.
	 *
	 * @param codeBlock the code block.
	 */
	public void setCodeBlock( byte[] codeBlock )
	{
		// The code block is copied on the way in, but getCodeBlock returns the internal array
		// itself.
		this.codeBlock = new byte[codeBlock.length];
		System.arraycopy(codeBlock, 0, this.codeBlock, 0, codeBlock.length);
	}

	/**
	 * Store the data block.
	 *
	 * @param dataBlock the data block.
	 */
	public void setDataBlock( byte[] dataBlock )
	{
		// The data block is copied on the way in, but getDataBlock returns the internal array
		// itself.
		this.dataBlock = new byte[dataBlock.length];
		System.arraycopy(dataBlock, 0, this.dataBlock, 0, dataBlock.length);
	}

	public void setAppletType( int appletType ) {
		this.appletType = appletType;
	}

	public void setPreloaded( boolean preloaded ) {
		this.preloaded = preloaded;
	}

	public void setRemoveable( boolean removeable ) {
		this.removeable = removeable;
	}

	/**
	 * Does the card ID match the one in this card applet?
	 *
	 * @param cardId the card ID to compare to.
	 *
	 * @return true if all bytes in the card ID array match.
	 */
	public boolean isMatchId( byte[] cardId )
	{
		// A missing stored ID is an error of this object. A null argument is an error of the
		// caller.
		if ( this.cardId == null )
		{
			throw new NullPointerException( "Card Id for this CardApplet hasn't been set." );
		}

		if ( cardId == null )
		{
			throw new IllegalArgumentException( "Card Id is null." );
		}

		// Arrays of different lengths never match, even when one is a prefix of the other.
		if ( this.cardId.length != cardId.length )
		{
			return false;
		}

		for ( int i = 0; i < cardId.length; i++ )
		{
			if ( this.cardId[i] != cardId[i] ) return false;
		}
		return true;
	}

	/**
	 * Get the Application Id for this Application. 
	 * 
	 * @return the Application Id.
	 */
	public String getAid()
	{
		return aid;
	}

	/**
	 * Get the code block size in bytes.
	 *
	 * @return the code block size.
	 *
	 * @throws java.lang.NullPointerException if code block hasn't been set.
	 */
	public int getCodeSize()
	{
		if ( codeBlock == null )
		{
			throw new NullPointerException( "Code Block for this CardApplet hasn't been set." );
		}

		return codeBlock.length;
	}

	/**
	 * Get the data block size in bytes.
	 *
	 * @return the data block size.
	 *
	 * @throws java.lang.NullPointerException if data block hasn't been set.
	 */
	public int getDataSize()
	{
		if ( dataBlock == null )
		{
			throw new NullPointerException( "Data Block for this CardApplet hasn't been set." );
		}

		return dataBlock.length;
	}

	/**
	 * Get the code block.
	 *
	 * @return the code block.
	 */
	public byte[] getCodeBlock()
	{
		return codeBlock;
	}

	/**
	 * Get the data block.
	 *
	 * @return the data block.
	 */
	public byte[] getDataBlock()
	{
		return dataBlock;
	}

	/**
	 * Add an application specific data element to the application specific data store.
	 *
	 * @param appData the data element to be stored in the application specific data store.
	 */
	public synchronized void addApplicationSpecificData( DataStoreElement appData )
	{
		applicationSpecificData.addElement(appData);
	}

	/**
	 * Get all of the application specific data elements.
	 *
	 * @return Iterator through the application specific data store.
	 */
	public Iterator<SimpleTransDataStoreElement> getAllApplicationSpecificData()
	{
		return applicationSpecificData.getElements();
	}

	/**
	 * Get a specific application specific data element.
	 *
	 * @param name the element's name.
	 *
	 * @return the data element.
	 */
	public DataStoreElement getApplicationSpecificData( String name )
	{
		return applicationSpecificData.getElement(name);
	}

	/**
	 * Add a card specific data element to the card specific data store.
	 *
	 * @param cardData the data element to be stored in the card specific data store.
	 */
	public synchronized void addCardSpecificData( DataStoreElement cardData )
	{
		cardSpecificData.addElement(cardData);
	}

	/**
	 * Get all of the card specific data elements.
	 *
	 * @return Iterator through the card specific data store.
	 */
	public Iterator<SimpleTransDataStoreElement> getAllCardSpecificData()
	{
		return cardSpecificData.getElements();
	}

	/**
	 * Get a specific card specific data element.
	 *
	 * @param name the element's name.
	 *
	 * @return the data element.
	 */
	public DataStoreElement getCardSpecificData( String name )
	{
		return cardSpecificData.getElement(name);
	}

	public int getAppletType() {
		return appletType;
	}

	public boolean getPreloaded() {
		return preloaded;
	}

	public boolean getRemoveable() {
		return removeable;
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer("CodeBlock : ");
		result.append(ByteArrayUtilities.stringify_nospaces(codeBlock));
		result.append("\nDataBlock : ");
		result.append(ByteArrayUtilities.stringify_nospaces(dataBlock));
		result.append("\nApplication Specific Data : ");
		result.append(applicationSpecificData.toString());
		result.append("\nCard Specific Data : ");
		result.append(cardSpecificData.toString());

		return result.toString();
	}

}
