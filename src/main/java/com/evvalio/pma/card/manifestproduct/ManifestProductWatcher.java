/*
 * Keeps an ordered list of ManifestProduct entries, in order of addition, inside a ValueHolder.
 * addElement stamps each product with its list position as an ordering index and sets its owner.
 * Lookups scan the list, and helpers give the last or penultimate entry, a reversed snapshot, or
 * remove the last entry.
 */
package com.evvalio.pma.card.manifestproduct;

import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class ManifestProductWatcher
{
	BigDecimal primaryKey;

	/**
	 * Every read and write of the list goes through getVector and setVector rather than this
	 * field.
	 */
	ValueHolderInterface elements = new ValueHolder(new Vector());

	public BigDecimal getPrimaryKey()
	{
		return primaryKey;
	}

	protected Vector getVector()
	{
		return (Vector)elements.getValue();
	}

	protected void setVector(Vector vec)
	{
		elements.setValue(vec);
	}

	public ManifestProduct findElement(Versionable versionable)
	{
		return findElement(versionable.getId(),versionable.getVersion());
	}

	public Iterator<ManifestProduct> getProductsMostRecentFirst()
	{
		Vector<ManifestProduct> vec = getVector();
		// The entries are copied backwards into a new vector, so [A,B,C] iterates as C,B,A and the
		// stored list is left unchanged.
		Vector<ManifestProduct> reversed = new Vector<ManifestProduct>(vec.size());
		int i = vec.size();
		while(i > 0)
		{
			i--;
			reversed.add(vec.get(i));
		}
		return reversed.iterator();
	}

	public ManifestProduct getLastAdded()
	{
		Vector vec = getVector();
		if(vec.size() == 0)
			return null;
		return (ManifestProduct)vec.lastElement();
	}

	/**
	 * An entry matches only when both version and id are equal and isRemoveable is false. The
	 * first such entry in order of addition is returned, or null if none matches.
	 */
	private ManifestProduct findElement(String id, String version)
	{
		Iterator iter = getVector().iterator();
		while(iter.hasNext())
		{
			ManifestProduct element = (ManifestProduct)iter.next();
			Versionable versionable = element.getVersionable();
			if(versionable.getVersion().equals(version) && versionable.getId().equals(id))
				if(element.isRemoveable() == false)
					return element;
		}
		return null;
	}

	public Iterator getElements()
	{
		return getVector().iterator();
	}

	public ManifestProduct getPenultimateAdded()
	{
		Vector vec = getVector();
		// This needs at least two entries: with [A,B,C] it returns B, and with one entry or none
		// it returns null.
		if(vec.size()<=1)
			return null;
		return (ManifestProduct)vec.get(vec.size()-2);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		int lp = 0;
		Iterator iter = getVector().iterator();
		while(iter.hasNext())
		{
			buf.append(lp+") ");
			buf.append(iter.next());
			buf.append("\n");
			lp++;
		}
		return buf.toString();
	}

	public void addElement(ManifestProduct element, Object owner)
	{
		// Adding a manifest product requires that an ordering index be assigned
		ManifestProduct product = (ManifestProduct) element;
		// The index is the size before the add, so indices run 0,1,2 and match list positions as
		// long as entries are only taken off the end.
		product.set_orderingIndex(getVector().size());
		getVector().add(product);
		product.tl_setOwner(owner);
	}

	// NOTE: This does not call element.remove()
	public ManifestProduct removeLastAdded()
	{
		Vector vec = getVector();
		if(vec.size() == 0)
			return null;
		// The removed product keeps the ordering index it was given when added.
		return (ManifestProduct)vec.remove(vec.size()-1);
	}

}
