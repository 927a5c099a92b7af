/*
 * Holds an application image as raw bytes with a four-byte header: two big-endian bytes give the
 * code size, the next two the data size, and the code and data blocks follow. When another applet
 * is linked as the code applet, the sizes and the code and data blocks come from that applet's
 * image instead. The image and its data elements are filled from an ImageBean by
 * loadFromConfigBean and turned back into one by constructConfigBean.
 */
package com.evvalio.pma.application;

import com.evvalio.pma.configbeans.ImageBean;
import com.evvalio.pma.configbeans.ImageDataElementBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

public class ApplicationImage implements Serializable
{
	private static final long serialVersionUID = -4938225093316594704L;
	
	/**
	 * Two size fields of two bytes each, so the code block starts at offset 4.
	 */
	private static final int ImgHeaderLength = 4;
	private BigDecimal primaryKey;
	private byte[] m_bytes;
	private Vector<ImageDataElements> m_imageDataElements;
	/**
	 * Lazy holder for the linked code applet; the field is final, so only its value changes,
	 * through setCodeApplet.
	 */
	private final ValueHolderInterface appletApplication;
	private String aid;
	private boolean preloaded;
	private boolean removeable; 
	private int appletType;

	/**
	 * The applet type stays 0 here, a value loadFromConfigBean rejects.
	 */
	public ApplicationImage()
	{
		m_imageDataElements = new Vector<ImageDataElements>();
		appletApplication = new ValueHolder();
		aid = null;
		preloaded = false;
		removeable = true; 
	}

	public byte[] getImage()
	{
		return m_bytes;
	}

	public String toString()
	{
		// The size getters read the header, so this needs at least four image bytes or a linked
		// code applet.
		StringBuffer strBuffer = new StringBuffer("Application Image (pk = " + primaryKey + "):"
				+ "\n\tcode size = " + getCodeSize()
				+ "\n\tdata size = " + getDataSize()
				+ "\n\tImage Data Elements = ");
		for( int x = 0; x < m_imageDataElements.size(); x++ )
		{
			strBuffer.append("\n\t" + m_imageDataElements.elementAt(x));
		}
		return strBuffer.toString();
	}

	public synchronized void setApplicationImage( String imageFile )
	{
		try
		{
				File file = new File( imageFile );
				FileInputStream stream = new FileInputStream( file );
			// The buffer size is taken from available() before the single read.
			m_bytes = new byte[stream.available()];
			stream.read( m_bytes );
		}
		catch (Exception e )
		{
				// Failures are logged and not rethrown; if the file cannot be opened, m_bytes
				// keeps its previous value.
				Message.error("Exception : ", e);
		}
	}

	private void addElement( final ImageDataElements dataElement )
	{
		// The index is the vector size before the add, so element i gets index i.
		dataElement.tl_setOwner(this);
		dataElement.setOrderingIndex(m_imageDataElements.size());
		m_imageDataElements.add( dataElement );
	}

	/**
	 * The TLS code block is the whole raw array, header included, and the TLS data block is always
	 * empty.
	 */
	public byte[] getTLSCodeBlock()
	{
		return m_bytes;
	}

	public byte[] getTLSDataBlock()
	{
		return new byte[0];
	}
	
	public byte[] getCodeBlock()
	{
		byte[] code = null;
		// Without a linked applet the code is cut from this image's own bytes, otherwise the
		// linked image's code block is returned.
		if (this.getCodeApplet() == null)
		{
			code = new byte[getCodeSize()];
			// Example: header 01 02 00 10 gives code size 258, so bytes 4 to 261 are copied.
			System.arraycopy( m_bytes, ImgHeaderLength, code, 0, getCodeSize() );
		}
		else
		{
			code = this.getCodeApplet().getApplicationImage().getCodeBlock();
		}
		return code;
	}

	public String getAid()
	{
		return aid;
	}
	
	public byte[] getDataBlock()
	{
		byte[] data = null;
		if (this.getCodeApplet() == null)
		{
			data = new byte[getDataSize()];
			// With the same header the data starts at 4 + 258 = 262 and takes 16 bytes, ending at
			// 277.
			System.arraycopy( m_bytes, ImgHeaderLength + getCodeSize(), data, 0, getDataSize() );
		}
		else
		{
			data = this.getCodeApplet().getApplicationImage().getDataBlock();
		}

		return data;
	}

	public Vector<ImageDataElements> getImageDataElements()
	{
		return m_imageDataElements;
	}

	/**
	 * Unlike addElement, this neither sets the owner nor renumbers the elements.
	 */
	@Deprecated
	public void setImageDataElements (Vector<ImageDataElements> elements )
	{
		m_imageDataElements = elements;
	}

	private int getCodeSize()
	{
		int codeSize = 0;
		if (this.getCodeApplet() != null)
		{
			codeSize = this.getCodeApplet().getApplicationImage().getCodeSize();
		}
		else
		{
			// Big-endian unsigned value from 0 to 65535; the mask stops sign extension, so bytes
			// 01 02 give 258.
			codeSize = (( m_bytes[0] & 0xff ) << 8) |
				  ( m_bytes[1] & 0xff );
		}

		return codeSize;
	}

	private int getDataSize()
	{
		int dataSize = 0;
		if (this.getCodeApplet() != null)
		{
			dataSize = this.getCodeApplet().getApplicationImage().getDataSize();
		}
		else
		{
			dataSize = ( ( m_bytes[2] & 0xff ) << 8 ) |
				   ( m_bytes[3] & 0xff );
		}

		return dataSize;
	}

	public int getAppletType() {
		return this.appletType;
	}

	public boolean getPreloaded() {
		return this.preloaded;
	}

	public boolean getRemoveable() {
		return this.removeable;
	}

	public void loadFromConfigBean(final UnitOfWork uow, final ImageBean bean) throws IllegalConstructionException {
		m_bytes = bean.getBytes();

		// Elements are appended to any already held, so their indexes continue from the current
		// size.
		for( int lp = 0; lp < bean.getImageElements().length; lp++) {
			ImageDataElements element = new ImageDataElements();
			element.loadFromConfigBean(bean.getImageElements()[lp]);
			addElement(element);
		}
		aid              = bean.getAid();
		preloaded        = bean.getPreloaded();
		removeable       = bean.getRemoveable();
		appletType       = AppletTypes.translate(bean.getAppletType());
		
		// A translated type of 0 is rejected after the bytes, elements and flags above are already
		// set, and nothing is rolled back.
		if (appletType == 0) {
			throw new IllegalConstructionException("Illegal Applet Type = " + bean.getAppletType());
		}
		
		VersionBean appletVersionBean = bean.getAppletCode();
		// The code applet is looked up by version only when the bean names one; otherwise any
		// existing link stays.
		if (appletVersionBean != null) {
			this.setCodeApplet((Application)VersionTrail.locateViaVersionBean( uow, appletVersionBean, Application.getVersionClassification() ));
		}

	}

	public ImageBean constructConfigBean() throws IllegalConstructionException {
		ImageBean applet = new ImageBean();

		// Beans are built in vector order, so element order survives a round trip through the
		// bean.
		ImageDataElementBean[] data = new ImageDataElementBean[m_imageDataElements.size()];
		for (int lp = 0; lp < m_imageDataElements.size(); lp++) {
			final ImageDataElements el = m_imageDataElements.get(lp);
			data[lp] = el.constructConfigBean();
		}
		applet.setAppletImage(m_bytes);
		applet.setImageElements(data);
		applet.setAid(aid);
		applet.setPreloaded(preloaded);
		applet.setRemoveable(removeable);
		applet.setAppletType(AppletTypes.translate(appletType));
		// The linked applet is stored as a version bean built from its own config bean.
		if (this.getCodeApplet() != null) {
			applet.setAppletCode(VersionBeanHelper.createVersionBean(this.getCodeApplet().constructConfigBean()));
		}
		return applet;
	}
	
	public boolean isCodeOnOtherApplet() {
		return this.getCodeApplet() != null;
	}

	/**
	 * Sets the reference to the other applet that holds the code and data for this image.
	 * @param applet the applet holding the code
	 */
	private void setCodeApplet(final Application applet) {
		this.appletApplication.setValue(applet);
	}

	public Application getCodeApplet() {
		return (Application)this.appletApplication.getValue();
	}
}
