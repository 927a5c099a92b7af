/*
 * Holds a named, typed list of EditElement objects inside a persistence ValueHolder. Whenever
 * elements are added or replaced, each element's back-reference is set to this list.
 */
package com.evvalio.pma.datastorage;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class EditElementList
{
  private String id;
  private String type;
  private String name;
  private String description;
  /**
   * Starts as an empty Vector so addEditElement works on a new list before any set call.
   */
  private ValueHolderInterface editElements = new ValueHolder(new Vector());
  private BigDecimal primaryKey;

  public EditElementList()
  {
    super();
  }

  public EditElementList(String id, String type, String name, String description, Vector elements)
  {
    this.id = id;
    this.type = type;
    this.name = name;
    this.description = description;
    linkElements(elements);
  }

  public void setEditElements(Vector elements)
  {
    linkElements(elements);
  }

  public Vector getEditElements()
  {
    return (Vector)editElements.getValue();
  }

  public void addEditElement(EditElement element)
  {
    // Appends to the held Vector in place, then sets it back into the holder.
    Vector elements = (Vector)editElements.getValue();
    elements.add(element);
    element.set_tl_editElementList(this);
    editElements.setValue(elements);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getDescription()
  {
    return description;
  }

  //! Utility functions
  private void linkElements(Vector elements)
  {
    // Copies into a fresh Vector instead of keeping the caller's, setting each element's
    // back-reference along the way; a null vector throws NullPointerException.
    Vector newElements = new Vector();
    for (int x = 0; x < elements.size(); x++)
    {
      EditElement e = (EditElement)elements.elementAt(x);
      e.set_tl_editElementList(this);
      newElements.add(e);
    }
    editElements.setValue(newElements);
  }

}
