/*
 * Holds a data element's name and type, copied from a DataElementNameBean by loadFromConfigBean
 * and written back to a new bean by constructConfigBean. The primary key and the three tl_
 * references are not part of that bean round trip; the tl_ setters only store whatever object they
 * are given.
 */
package com.evvalio.pma.platform;

import com.evvalio.pma.configbeans.DataElementNameBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.math.BigDecimal;

public class DataElementName
{
  private String name;
  private String type;
  private BigDecimal primaryKey;

  private Object tl_platformTypeDeleting;
  private Object tl_platformTypeAdding;
  private Object tl_application;

  public void tl_setPlatformTypeDeleting(Object platformTypeObj)
  {
    tl_platformTypeDeleting = platformTypeObj;
  }
  public void tl_setPlatformTypeAdding(Object platformTypeObj)
  {
    tl_platformTypeAdding = platformTypeObj;
  }
  public void tl_setApplication(Object applicationObj)
  {
    tl_application = applicationObj;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  /**
   * Only name and type are read from the bean; primaryKey and the tl_ references keep their
   * current values.
   */
  public void loadFromConfigBean(DataElementNameBean bean)
  {
    name = bean.getName();
    type = bean.getType();
  }

  public DataElementNameBean constructConfigBean() throws IllegalConstructionException
  {
    return new DataElementNameBean(name, type);
  }
}
