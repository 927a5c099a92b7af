package com.evvalio.pma.utils;

import java.awt.TextArea;

/**
* An instance of this type of Reporter sends output to a 
* text area
* @product PMA
*/
public class TextAreaReporter implements Reporter
{
	/** The TextArea to which this reporter sends data */
	private TextArea m_textArea;
	
	/** The style of this reporter, either ROLLING or CLEARING */
	private int m_style;
	
	/**
	 * ROLLING appends each message on its own line; CLEARING replaces the whole text with the
	 * latest message.
	 */
	public static int ROLLING	= 1;
	public static int CLEARING	= 2;
	
/**
* Creates an instance of this type of Reporter
* @param textArea the TextArea to which this TextAreaReporter sends data
* @param style the style of this reporter, either ROLLING or CLEARING
*/
 public TextAreaReporter(TextArea textArea, int style )
 {
 	m_textArea = textArea;	
 	
 	// Any other style is rejected here, so report only has to tell CLEARING apart from everything
 	// else.
 	if ( ( style == ROLLING ) || ( style == CLEARING ) )
	{
		m_style = style;
	}
	else
	{
		IllegalArgumentException iae = new IllegalArgumentException( "Style Must be ROLLING or CLEARING" );
		throw iae;
	}
 }

 /**
* Creates an instance of this type of Reporter.  Uses the ROLLING style
* @param textArea the TextArea to which this TextAreaReporter sends data
*/
 public TextAreaReporter( TextArea textArea )
 {
 	this( textArea, ROLLING );
 }
 
/**
* Returns the style of this type of reporter
* @return int the style of this reporter, either ROLLING or CLEARING
*/
 public int getStyle()
 {
 	return m_style;
 }

/**
* Writes a message to a Text Area
* @param message the message to write
*/
 public void report(String message)
 {
 	if ( getStyle() == CLEARING ) {
 		m_textArea.setText( message );
 	} else { 
 		// The newline is added only when rolling, to keep one message per line; CLEARING shows the
 		// message exactly as given.
 		m_textArea.append( message + "\n" );
 	}	
 }

/**
*	This class is an implementation of the class Reporter
* 	that sends output to a Text Area
*/
}
