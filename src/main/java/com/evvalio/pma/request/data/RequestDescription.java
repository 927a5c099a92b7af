package com.evvalio.pma.request.data;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A description paired with a timestamp.
 */
public class RequestDescription
{
  private BigDecimal primaryKey;

  private String description;
  private Timestamp date;

  public RequestDescription ()
  {
  }

  public RequestDescription (String desc, Timestamp dt)
  {
      description = desc;
      date        = dt;
  }

  /**
   * Takes milliseconds since the epoch; for example 1000 gives one second past the epoch.
   */
  public RequestDescription (String desc, long longdt)
  {
      description = desc;
      date        = new Timestamp(longdt);
  }

  public String getDescription()
  {
      return description;
  }

  public void setDescription(String desc)
  {
      description = desc;
  }

  /**
   * Get the date in milliseconds since the epoch.
   * @return long
   */
  public long getDate()
  {
      // getTime() already includes the millisecond part of the nanos
      return date.getTime();
  }

  /**
   * Fails the same way as getDate when the date is null.
   */
  @Override
  public String toString()
  {
     return new String("\nDescription : " + description + "\nDate : " + date.toString());
  }


}
