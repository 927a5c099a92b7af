/*
 * Gathers the data of one card operation and then builds the matching submit object from it. That
 * data includes id, AID, image, command operations and platform data. The type fixed at
 * construction decides which is* test holds, and the caller is expected to call the matching get*
 * builder. Command operations come from CommandHolder objects, and platform data is converted from
 * DataStoreElement objects by the helper. Each builder copies only non-empty lists into arrays and
 * catches any Throwable, so a failure partway returns a partly filled object.
 */
package com.evvalio.pma.delivery;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.destinationsubmit.APMOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.AddOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.BuildableImage;
import com.evvalio.stdsds.ejb.destinationsubmit.CommandOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.DeleteOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.Operation;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class OperationHolder {
	
	private static Logger logger = Logger.getLogger(OperationHolder.class.getName());
	
	public static final int AddOperation = 0;
	public static final int DeleteOperation = 1; 
	/**
	 * GroupOperation shares the value 1 with DeleteOperation, so a holder built with either one
	 * answers true to isDeleteOperation.
	 */
	public static final int GroupOperation = 1;
	public static final int APMOperation = 2; 
	
	/**
	 * Set only by the constructor and read only by the is* tests; the public operationType field
	 * is separate from it.
	 */
	private final int type;
	
	/** Generic Operation Data **/
	public String operationId; 
	public int operationType;
	public Operation verify;
	public Operation undo;	
	public ArrayList<NVData> platformData;
	public boolean recCompOperations;
	
	/** AddOperation **/	
	public String aid;
	public BuildableImage image;
	
	/** APMOperation **/
	public String dllName;
	
	/** Elements of type CommandOperation **/
	public ArrayList commandoperations;
	
	public OperationHolder(int operationtype)
	{
		this.type = operationtype;
	}
	
	/**
	 * The list is created even when the holder yields no command, and a null command is not added.
	 */
	public void addCommandOperation(CommandHolder element)
	{
		logger.trace("OperationHolder: Begin addCommandOperation()");
		
		if(commandoperations == null)
		{
			logger.trace("OperationHolder: CommandOperation is null");
			
			commandoperations = new ArrayList();	
		}				
		
		CommandOperation command = (CommandOperation)element.getCommand();
		if(command != null)
			commandoperations.add(command);
	}		
	
	public void addBuildImage(BuildImageHolder bih)
	{
		this.image = bih.getBuildableImage();
	}
	
	/**
	 * Entries the helper turns into null are dropped, but the list still gets created.
	 */
	public void addPlatformDataElement(DataStoreElement dataelement)
	{
		
		if(platformData == null)
			platformData = new ArrayList<NVData>();
		
		NVData element = DeliveryPackageHelper.DataStoreElementtoNVData(dataelement);
		
		if(element != null)
			platformData.add(element);		
	}	
	
	public boolean isAddOperation()
	{		
		if(type == AddOperation)
			return true;
		else
			return false;
	}
	
	public boolean isDeleteOperation()
	{

		if(type == DeleteOperation)
			return true;
		else
			return false;
	}
	
	public boolean isAPMOperation()
	{

		if(type == APMOperation)
			return true;
		else
			return false;
	}	
	
	
	/**
	 * On a Throwable the stack trace is printed and the object built so far is returned. Command
	 * operations become persoOperations here. verify, undo, dllName and recCompOperations are not
	 * copied.
	 */
	public AddOperation getAddOperation()
	{
		logger.trace("Enter getAddOperation()");

		AddOperation add_op = new AddOperation();

		logger.debug("AddOperation: " + add_op.getClass());

		try{
			
			add_op = new AddOperation();
			add_op.operationId = this.operationId;
			add_op.aid = this.aid;
			add_op.image = this.image;

			if(commandoperations != null && !commandoperations.isEmpty())
			{	
				add_op.persoOperations = (Operation[])(CommandOperation[])commandoperations.toArray(new CommandOperation[0]);
			}

			if(platformData != null && !platformData.isEmpty())
			{	
				add_op.platformSpecData = (NVData[])platformData.toArray(new NVData[0]);
			}
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		logger.trace("Exit getAddOperation()");

		return add_op;
	}	

	/**
	 * Command operations become preDeleteOperations here. The image is not copied, and a Throwable
	 * is printed and the partly filled object returned.
	 */
	public DeleteOperation getDeleteOperation()
	{
		logger.trace("Enter getDeleteOperation()");

		DeleteOperation delete_op = new DeleteOperation();

		try{

			delete_op = new DeleteOperation();
			delete_op.aid = this.aid;
			delete_op.operationId = this.operationId;

			if(commandoperations != null && !commandoperations.isEmpty())
			{	
				delete_op.preDeleteOperations = (CommandOperation[])commandoperations.toArray(new CommandOperation[0]);
			}

			if(platformData != null && !platformData.isEmpty())
			{	
				delete_op.platformSpecData = (NVData[])platformData.toArray(new NVData[0]);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}

		logger.trace("Exit getDeleteOperation()");
		
		return delete_op;
	}

	/**
	 * Returns null only if constructing APMOperation itself throws; later failures are logged at
	 * error level and the partial object is returned.
	 */
	public APMOperation getAPMOperation()
	{
		logger.trace("Enter getAPMOperation()");

		APMOperation apm_op = null; 

		try{

			apm_op = new APMOperation();
			apm_op.aid = this.aid;			
			apm_op.operationId = this.operationId;
			apm_op.image = this.image;
			apm_op.dllName = this.dllName;
			// The parent id is the operation's own id, and the sequence is always 0, so each
			// holder yields a single top-level APM operation.
			apm_op.parentOperationId = this.operationId;
			apm_op.sequence = 0;

			if(commandoperations != null && !commandoperations.isEmpty())
			{	
				// Command operations serve as recoveryOperations for an APM operation.
				apm_op.recoveryOperations = (Operation[])commandoperations.toArray(new CommandOperation[0]);
			}
			if(platformData != null && !platformData.isEmpty())
			{	
				apm_op.platformSpecData = (NVData[])platformData.toArray(new NVData[0]);
			}
			
			logger.debug(apm_op.toString());
		}catch(Throwable t){
			logger.error(t.getMessage(), t);
		}
		logger.trace("Exit getAPMOperation()");

		return apm_op;
	}
}
