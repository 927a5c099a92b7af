package com.evvalio.pma.extension;

import com.evvalio.pma.datasource.SourcedFunction;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Names a return block and the sourced function that produces it, with a back reference to the
 * owning extension profile.
 */
public class ReturnBlockExtensionProfile
{
	/**
	 * the name of the return block
	 */
	private String name;
	
	/**
	 * The implementation of the requested return block
	 */
	private ValueHolderInterface extensionImplementation=new ValueHolder();
	

	/**
	 * back ref from childs to parent
	 */
	private ExtensionProfile tl_extensionProfile;
	
		
	
	public ReturnBlockExtensionProfile(String name, SourcedFunction returnBlockGenerator)
	{
		this.name=name;
		this.setExtensionImplementation(returnBlockGenerator);
	}
	
	
	public String getName(){return name;}
	/**
	 * Holder is lazily resolved; value set here at construction.
	 */
	private void setExtensionImplementation(SourcedFunction returnBlockGenerator){extensionImplementation.setValue(returnBlockGenerator);}	
	@SuppressWarnings("unused")
	private SourcedFunction getExtensionImplementation(){return (SourcedFunction)extensionImplementation.getValue();}
	
	
	/* (non-Javadoc)
	 * -- backreference setters
	 */
	public void set_tl_blockProfile(ExtensionProfile extProf){this.tl_extensionProfile=extProf;};
}
