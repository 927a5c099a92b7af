package com.evvalio.pma.application;

import com.evvalio.pma.configbeans.ImageDataElementBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>Class to define an Application Image Data Element Structure.</p>
 *
 * <p>An Application Image Data Element is used to define a data value that will need to be
 * placed in the form of the Application Image.  It defines the name of the field, what data
 * type it is, what location in the image this value needs to be located, and finally, how
 * long, in bytes the value is expected to be.</p>
 */
public class ImageDataElements implements Serializable
{
	private BigDecimal primaryKey;
	/**
	 * Name for this Data Element
	 */
	private String m_name;
	/**
	 * Data Type for the Application Image
	 */
	private String m_dataType;
	/**
	 * (Optional) New Type for the data value
	 */
	private String newType = "";
	/**
	 * The location in the image this value should be written to
	 */
	private int m_location;
	/**
	 * The number of bytes (inclusive) that has to be written into the location
	 */
	private int m_expectedLength;
	/**
	 * The location in the Vector<> this element has
	 */
	private int m_orderingindex;

	private ApplicationImage tl_ApplicationImage;

	/**
	 * Constructor calling out all of the parts of an Application Image Data Element
	 *
	 * @param name the name of the data value
	 * @param dataType the type of the data
	 * @param location the position in the image to place the value
	 * @param length the number of bytes (inclusive) to place the value
	 */
	public ImageDataElements(String name, String dataType,
			int location, int length )
	{
		m_name = name;
		m_dataType = dataType;
		m_location = location;
		m_expectedLength = length;
	}

	/**
	 * Constructor calling out all of the parts of an Application Image Data Element
	 *
	 * @param name the name of the data value
	 * @param dataType the type of the data
	 * @param location the position in the image to place the value
	 */
	public ImageDataElements(String name, String dataType,
			int location )
	{
		m_name = name;
		m_dataType = dataType;
		m_location = location;
	}

	public ImageDataElements() {

	}

	/**
	 * Back reference to the owning image, set by ApplicationImage when the element is added.
	 */
	public void tl_setOwner(final ApplicationImage datastore)
	{
		this.tl_ApplicationImage = datastore;
	}

	   // Essentially the order location in the Vector<>
	public void setOrderingIndex(final int index )
	{
		m_orderingindex = index;
	}

	/**
	 * Return the name of this Data Element
	 *
	 * @return name of the data value
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Return the Data Type of the data
	 *
	 * @return the type of the data
	 */
	public String getDataType()
	{
		return m_dataType;
	}

	/**
	 * Return the expected length (inclusive)
	 *
	 * @return the number of bytes expected to be placed into the location
	 */
	public int getExpectedLength()
	{
		return m_expectedLength;
	}

	/**
	 * Return the location to place the data value
	 *
	 * @return the location in the image to place the data
	 */
	public int getLocation()
	{
		return m_location;
	}
	/**
	 * Return a text description of this class
	 *
	 * @return a text description of the class
	 */
	public String toString()
	{
		return "Element (name: " + m_name + ", type: " + m_dataType + ", loc: " + m_location + ", explen: " + m_expectedLength + ")";
	}

	/**
	 * Does not set the ordering index or the owner. ApplicationImage sets them when it adds the
	 * element.
	 */
	public void loadFromConfigBean(final ImageDataElementBean bean) {
		m_name = bean.getName();
		m_dataType = bean.getDataType();
		newType = bean.getNewType();
		m_location = bean.getLocation();
		m_expectedLength = bean.getExpectedLength();
	}

	/**
	 * The ordering index and the owner are not written to the bean.
	 */
	public ImageDataElementBean constructConfigBean() throws IllegalConstructionException {
		final ImageDataElementBean bean = new ImageDataElementBean(m_name, m_dataType, newType, m_location, m_expectedLength);
		return bean;
	}

}
