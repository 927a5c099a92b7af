package com.evvalio.pma.extension;

import com.evvalio.pma.configbeans.ExtensionProfileBean;
import com.evvalio.pma.configbeans.OperationExtensionProfileBean;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtensionProfile;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Persistent extension profile; holds data supply common to every operation plus one
 * OperationExtensionProfile per supported CardOperation, keyed by that operation.
 */
public class ExtensionProfile
{
	// instance attributes
	private static final Logger log=Logger.getLogger(ExtensionProfile.class);
	
	/**
	 * database identity field
	 */
	private BigDecimal primaryKey;
	
	/**
	 * Profile specific to a CardOperation - contains depencencies based on this operation.
	 */
	private ValueHolderInterface operationProfiles=new ValueHolder(new HashMap());
	
	/**
	 * data supply that is NOT specific to any operation  
	 */
	private ValueHolderInterface commonDataSupply = new ValueHolder(new Vector());
	
	
	
	// constructors
	private ExtensionProfile(){}; // not to be created by callers, use create()
	
	
	/**
	 * Merges common supply with the operation's own supply in a HashSet, so an entry present in
	 * both is returned once and iteration order is not defined. An operation with no profile
	 * yields only the common supply.
	 */
	public Iterator getDataSupplyFor(CardOperation operation)
	{
		HashSet fullSupply=new HashSet();
		
		// add all the common supply
		for(Iterator common=this.getCommonDataSupply().iterator(); common.hasNext();)
		{
			fullSupply.add((SourcedFunction)common.next());
		}
		
		// add all the operation supply
		OperationExtensionProfile profile=(OperationExtensionProfile)this.getOperationExtensionProfiles().get(operation);
		if(profile!=null)
		{
			for(Iterator opSupply=profile.getDataSupply(); opSupply.hasNext();)
			{
				fullSupply.add((SourcedFunction)opSupply.next());
			}
		}
		
		// return an iterator on the consoliadted field list
		return fullSupply.iterator();
	}
	
	/**
	 * Returns one operation per profile in the map's iteration order; the iterator's remove()
	 * throws because the list is unmodifiable.
	 */
	public Iterator getSupportedOperations()
	{
		Iterator opProfs = this.getOperationExtensionProfiles().values().iterator();
		
		ArrayList ops = new ArrayList();
		
		while(opProfs.hasNext()){
			
			OperationExtensionProfile opProf = (OperationExtensionProfile)opProfs.next();
			
			ops.add(opProf.getSupportedOperation());
		}
		
		return Collections.unmodifiableList(ops).iterator();
	}

	
	/**
	 * While the value holder is not yet instantiated, the stored map is rebuilt keyed by each
	 * profile's supported operation, so get(operation) lookups match; profiles whose operations
	 * are equal collapse into one entry.
	 */
	private HashMap getOperationExtensionProfiles()
	{
		synchronized(operationProfiles)
		{
			// Checked and rebuilt under the holder's lock so two threads cannot clear and refill
			// the same map at once.
			if(!operationProfiles.isInstantiated())
			{
				// get the original value
				HashMap original = (HashMap)operationProfiles.getValue();
				
				// copy the profiles aside so the map can be re-keyed
				Collection copy=new HashSet(original.values());
				// Cleared only after the values are copied aside; clearing first would lose every
				// profile.
				original.clear();
				
				// refill the hashmap with keys
				for(Iterator i=copy.iterator(); i.hasNext();)
				{
					OperationExtensionProfile part=(OperationExtensionProfile)i.next();
					original.put(part.getSupportedOperation(), part);
				}
			}
		}
		return (HashMap)operationProfiles.getValue();
	}
	
	private void setOperationExtensionProfiles(HashMap operationProfiles)
	{
		this.operationProfiles.setValue(operationProfiles);
	}
	
	private Vector getCommonDataSupply()
	{
		return (Vector)commonDataSupply.getValue();
	}
	
	private void setCommonDataSupply(Vector commonDataSupply)
	{
		this.commonDataSupply.setValue(commonDataSupply);
	}
		
	/**
	 * look up the operation extension profile for the given operation and return its data requirements
	 * 
	 * @param operation
	 * @return the data requirements, or null if the operation has no profile
	 */
	public SourcedFunction getDataRequirementsFor(CardOperation operation)
	{
		// Stays null when the operation has no profile, which callers must handle.
		SourcedFunction ret=null;
		
		// find the data requirements for the specific operation
		OperationExtensionProfile operationExtProf=(OperationExtensionProfile)this.getOperationExtensionProfiles().get(operation);
	
		// and return the data requirements for that operation
		if(operationExtProf!=null)
		{
			ret=operationExtProf.getDataRequirements();
		}
		
		return ret;
	}
	
	
	
	// public static method
	public static ExtensionProfile create(UnitOfWork uow, ExtensionProfileBean bean) throws IllegalConstructionException
	{
		log.trace("create(UnitOfWork uow, ExtensionProfileBean bean) - enter");

		// Fields are filled on the registered clone returned by the unit of work, not on the new
		// instance, so the changes are tracked for insert.
		ExtensionProfile extProf=(ExtensionProfile)uow.registerObject(new ExtensionProfile()); 
		extProf.populateFields(uow, bean);
		
		// The key is logged before commit, so it may not yet be assigned here.
		log.trace("registered new ExtensionProfile with unit of work - will be inserted with unique ID: "+extProf.primaryKey);
		
		log.trace("create(UnitOfWork uow, ExtensionProfileBean bean) - exit");
		
		return extProf;
	}
	
	
	public ExtensionProfileBean constructConfigBean() throws IllegalConstructionException
	{
		ExtensionProfileBean bean=new ExtensionProfileBean();
		ArrayList commonDataSupply=null;
		
		// load the common data supply
		if(this.getCommonDataSupply()!=null)
		{
			commonDataSupply=VersionTrail.createVersionBeanArrayList((SourcedFunction[])this.getCommonDataSupply().toArray(new SourcedFunction[this.getCommonDataSupply().size()]));
			bean.setCommonDataSupply((VersionBean[])commonDataSupply.toArray(new VersionBean[commonDataSupply.size()]));
		}
		
		
		// construct the operationExtProfile beans
		HashMap operationExtensionProfiles=this.getOperationExtensionProfiles();
		Vector opExtProfBeans=new Vector();
		
		// for each extension profile fill in the bean information
		for(Iterator itr = operationExtensionProfiles.values().iterator(); itr.hasNext();)
		{
			OperationExtensionProfile opExtProf=(OperationExtensionProfile)itr.next();
			
			// This result is discarded; only the second call's bean is added.
			opExtProf.constructConfigBean();
			
			opExtProfBeans.add(opExtProf.constructConfigBean());
		}
		
		// add the operationExtensionProfiles
		bean.setOperationExtensionProfiles((OperationExtensionProfileBean[])opExtProfBeans.toArray(new OperationExtensionProfileBean[opExtProfBeans.size()]));
		
		return bean;
	}
	
	
	

	/**
	 * Rebuilds both the common supply and the per-operation profiles from the bean, rejecting any
	 * data supply version listed twice, whether within the common list or between the common list
	 * and one operation's list.
	 */
	private void populateFields(UnitOfWork uow, ExtensionProfileBean bean) throws IllegalConstructionException			
	{
		// load up the common data supply
		Vector commonSupply=this.getCommonDataSupply();
		// The common list may be null and is treated as empty; the operation profile array is not
		// null-checked and must be present.
		VersionBean[] commonSupplyBeans=bean.getCommonDataSupply();
		
		// treat null arrays as empty
		if(commonSupplyBeans==null)commonSupplyBeans=new VersionBean[0];
		
		// make a hashset of all the common data supply beans so we can ensure there are no duplicates
		HashSet commonDataSupplySet=new HashSet(commonSupplyBeans.length);
		// Duplicates are checked before the vector is emptied, so a rejected bean leaves the
		// existing common supply untouched.
		for(int x=0; x<commonSupplyBeans.length; x++)
		{
			// add the bean to the method level check hashset
			if(!commonDataSupplySet.add(commonSupplyBeans[x]))
			{
				// Duplicate detection relies on VersionBean equality, so two beans naming the same
				// version must compare equal.
				throw new IllegalConstructionException("Duplicated entry on sourced function list for common data supply");
			}

		}
		
		
		// empty the vector, refill it and set it again
		commonSupply.removeAllElements();
		ArrayList commonSupplySFs = VersionTrail.createVersionableArrayList(uow,commonSupplyBeans,SourcedFunction.getVersionClassification());
				
	
		for(int x=0; x<commonSupplySFs.size();x++)
		{
			commonSupply.add(commonSupplySFs.get(x));				
		}

		this.setCommonDataSupply(commonSupply);
		
		
		// load up operation extension profiles
		HashMap operationExtensionProfiles=this.getOperationExtensionProfiles();
		operationExtensionProfiles.clear(); 								// removal all the original values from the internal map
		
		// create the new operation extension profile and add it to the map
		OperationExtensionProfileBean[] profiles=bean.getOperationExtensionProfiles();
		// Each operation's supply is checked only against the common set, not against other
		// operations, so two operations may share a version.
		for(int x=0; x<profiles.length; x++)
		{
			// create the new extension profile
			OperationExtensionProfile profile=OperationExtensionProfile.create(uow,profiles[x]);
			
			
			// clone the overall set _before_ adding this block supply so they are all unique
			HashSet set=(HashSet)commonDataSupplySet.clone();
			
			// make sure there is no duplicates of operation data supply versions AND common data supply versions!!!
			VersionBean[] operationSupply = profiles[x].getDataSupply();
			for(int y=0; y<operationSupply.length; y++)
			{
			
				// try to add it - if it fails, someone duplicated it
				if(!set.add(operationSupply[y]))
				{
					// Profiles placed in the map by earlier iterations stay there when this is
					// thrown, so the map is left partly rebuilt.
					throw new IllegalConstructionException(
						"Duplicated entry on data supply list for operation id:"+profiles[x].getSupportedOperation().getId()+
						" version:"+profiles[x].getSupportedOperation().getVersion()+" scope:"+profiles[x].getSupportedOperation().getScopeName());
				}
	
			}
			
			
			// add the profile to the map
			operationExtensionProfiles.put(profile.getSupportedOperation(), profile);
			// Back reference from child to parent, set after the profile is in the map.
			profile.set_tl_extensionProfile(this);
		}
		this.setOperationExtensionProfiles(operationExtensionProfiles);
	}
}
