/*
 * Value holder for a named installed part, with a value of any type, an encoding string and a
 * found flag.
 */
package com.evvalio.pma.card;

public class InstalledPart {

  private String m_name;
  private Object m_value;
  private String m_encoding;
  private boolean m_found = false;

  /**
   * Unlike CertificateData, this constructor leaves found false, so callers must call
   * setFound(true) themselves.
   */
  public InstalledPart(String name, Object value, String encoding) {
    m_name = name;
    m_value = value;
    m_encoding = encoding;
  }

  public InstalledPart() {
    
  }
  
  public void setFound(boolean found) {
    m_found = found;
  }
  
  public boolean getFound() {
    return m_found;
  }
  
  public void setName(String name) {
    m_name = name;
  }
  
  public void setValue(Object value) {
    m_value = value;
  }
  
  public void setEncoding(String encoding) {
    m_encoding = encoding;
  }
  public String getName() {
    return m_name;
  }

  public Object getValue() {
    return m_value;
  }

  public String getEncoding() {
    return m_encoding;
  }

}
