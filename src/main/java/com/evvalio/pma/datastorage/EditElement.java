package com.evvalio.pma.datastorage;

import java.math.BigDecimal;

/**
 * One element of an EditElementList.
 *
 * Persistent fields: primaryKey; tl_editElementList (-> EditElementList, the list holding this
 * element).
 */
public class EditElement
{
  private BigDecimal primaryKey;
  private EditElementList tl_editElementList;

  public EditElement()
  {
    super();
  }

  /**
   * Sets the back link to the owning list; called by EditElementList when the element is added.
   */
  public void set_tl_editElementList(EditElementList list)
  {
    // Overwrites any earlier link without a check; passing null clears it.
    tl_editElementList = list;
  }

}
