package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CardBrokerFactory is the instantiation mechanism for CardBroker objects. There is a single
 * shared instance; it stores the CardBroker classes in a hashtable by name and
 * provides accessor methods.
 */

public class CardBrokerFactory
{
  //Hash between card broker class and name
  private Hashtable cardBrokerStore = new Hashtable();

  /**
   * Created lazily by getInstance; every caller shares this one registry, so a broker registered
   * anywhere is visible to all lookups.
   */
  private static CardBrokerFactory m_instance = null;

  /**
   * Get the shared instance of the CardBrokerFactory.
   */
  public synchronized static CardBrokerFactory getInstance()
  {
      // The method is synchronized, so two threads entering here at once cannot build two
      // factories.
      if(m_instance == null)
          m_instance = new CardBrokerFactory();
         return m_instance;
   }

  /**
   * Register a CardBroker in the factory, it is an error to register a CardBroker with the same name
   * as one already in existence.
   */
  public synchronized void registerCardBroker(String cardBrokerId, Class cardBrokerClass)
  {
    // Duplicate ids are rejected instead of replaced, so an earlier registration is never silently
    // overwritten.
    Object classPresent = cardBrokerStore.get(cardBrokerId);
    if (classPresent != null)
      throw new IllegalArgumentException("Card Broker " + cardBrokerId + " already exists in the factory.");
    // Hashtable rejects a null key or value, so a null id or class fails here with
    // NullPointerException.
    cardBrokerStore.put(cardBrokerId, cardBrokerClass);
  }

  /**
   * Deregister a CardBroker in the factory. It is an error to attempt to deregister a CardBroker
   * which is not in registered.
   */
  public synchronized void deregisterCardBroker(String cardBrokerId)
  {
    Object classPresent = cardBrokerStore.get(cardBrokerId);
    // Removing an unknown id is treated as a caller error rather than ignored.
    if (classPresent == null)
      throw new IllegalArgumentException("Card Broker " + cardBrokerId + " cannot be found in the factory.");
    cardBrokerStore.remove(cardBrokerId);
  }

  /**
   * Is the card broker registered.
   */
  public synchronized boolean isCardBrokerRegistered(String cardBrokerId)
  {
    Object classPresent = cardBrokerStore.get(cardBrokerId);
    if (classPresent == null)
      return false;
    else
      return true;
   }

  /**
   * Returns the CardBroker with the passed name. All that this method does is find the class in the
   * hashtable and create and return an empty object of unknown class.
   */
  public synchronized CardBroker getCardBroker(String cardBrokerId) throws ExtensionException
  {
      CardBroker cardBroker = null;
      // Only the class is stored; each call below builds a fresh broker, so brokers hold no state
      // shared between callers.
      Class cardBrokerClass = (Class)cardBrokerStore.get(cardBrokerId);
      if(cardBrokerClass == null) {
          throw new ExtensionException("A Card Broker called [" + cardBrokerId + "] has not been found on the registry");
      }
      try {
           // Needs an accessible no-argument constructor; a class that does not implement
           // CardBroker fails the cast with ClassCastException, which is not wrapped.
           cardBroker = (CardBroker) cardBrokerClass.newInstance();
      }
      catch(InstantiationException e) {
          throw new ExtensionException("Failed to instantiate Card Broker called [" + cardBrokerId + "]: " + e);
      }
      catch(IllegalAccessException e) {
          throw new ExtensionException("Failed to instantiate Card Broker called [" + cardBrokerId + "]: " + e);
      }
      return cardBroker;
   }

  /**
   * Produce a string representation of this object.
   */
  public String toString()
  {
    StringBuffer ret = new StringBuffer();

    for (Enumeration cardBrokers = cardBrokerStore.keys();
         cardBrokers.hasMoreElements(); ) {
      String cardBrokerName = (String)cardBrokers.nextElement();
      // Appended once per entry, so the heading repeats before every broker and an empty registry
      // yields an empty string.
      ret.append("CARD BROKER REGISTRY CONTENTS:\n");
      ret.append("...Card Broker Name: ");
      ret.append(cardBrokerName);
      ret.append(" Implementation: ");
      ret.append(((Class)cardBrokerStore.get(cardBrokerName)).getName());
      ret.append("\n");
    }
    return ret.toString();
  }
}
