/*
 * Collects the parts of a delivery package for a card request, then turns them into a
 * DeliveryPackage or CreateDeliveryPackage for the submit layer. Callers first fill the holder
 * through the setters and add methods. Those methods create their lists on first use and sort each
 * OperationHolder into the add, delete or APM list. getSDSDeliveryPackage then reads all of that
 * shared state. An UpdateCardRequest gets the header fields plus delete, add and APM operations in
 * that order. Any other request also gets product, group, stock, process type and fulfilment data,
 * with add operations reordered by the product's part application order read through a database
 * unit of work.
 */
package com.evvalio.pma.delivery;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.BusinessProduct;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PartAppOrder;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.destinationsubmit.APMOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.AddOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.CreateDeliveryPackage;
import com.evvalio.stdsds.ejb.destinationsubmit.DeleteOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.DeliveryPackage;
import com.evvalio.stdsds.ejb.destinationsubmit.Operation;
import com.evvalio.stdsds.ejb.destinationsubmit.ProcessType;
import com.evvalio.stdsds.ejb.destinationsubmit.StockReference;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public class DeliveryPackageHolder 
{
	private static Logger logger = Logger.getLogger(DeliveryPackageHolder.class.getName());
	/**
	 * Equals 86,400,000; setMinDaysValidFor multiplies it by a day count in long arithmetic.
	 */
	private static final long millisecsInADay = 24 * 60 * 60 * 1000;	/* 24h * 60m * 60s * 1000ms */
	
	/**
	 * Copied into create packages. It is also the key passed to BusinessProduct.locate when add
	 * operations are reordered, so it should be set before a create package with add operations is
	 * built.
	 */
	private String businessproduct;
	private String groupid;
	/**
	 * Stays null until setProcessType is called, and only the create package receives it.
	 */
	private ProcessType processtype;
	public static final int ProcessType_Test =0;
	public static final int ProcessType_Production =1;

	public static final int RequestType_Create=0;
	public static final int RequestType_Renew=1;
	public static final int RequestType_Replace=2;
	/**
	 * Stays null until setStockReference is called, and only the create package receives it.
	 */
	private StockReference stockreference;
	
	/*--- Standard items ---*/
	private String originatorId;
	/**
	 * These header fields, together with originatorId, are copied unchanged into whichever package
	 * type getSDSDeliveryPackage builds. packageId and packageScope become the two parts of its
	 * PackageId.
	 */
	private String packageId;
	private String packageScope;
	private String cardId;
	private int    platform;
	private boolean forced;
	private Date dateExpired;
	private long timeToInstall;
	private int packageState;
	
	/**
	 * Raw list of NVData. It is created with capacity 3 on the first single add, or replaced as a
	 * whole by addFulfilmentData. Only create packages send it.
	 */
	private ArrayList fulfilmentData;

	/**
	 * Each operation list stays null until the first operation of its kind arrives, so the readers
	 * in this class check for null and empty before use.
	 */
	public ArrayList<AddOperation> addoperations;
	private ArrayList<DeleteOperation> deleteoperations;
	private ArrayList<APMOperation> apmOperations;
	
	/**
	 * Sent in both package types when non-empty.
	 */
	private ArrayList<NVData> destinationData;

	
	
	
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	/*-- FULFILMENT DATA HANDLING FUNCTIONS --------------------------------------------------------------------------------------------------*/
	
	public void addFulfillmentDataElement(DataStoreElement fdse){
		
		logger.trace("Enter addFulfillmentDataElement(..)");
		if (fulfilmentData==null){
			fulfilmentData=new ArrayList(3);
		}
		// An element the helper converts to null is dropped without notice, so the list can exist
		// yet stay empty.
		NVData element=DeliveryPackageHelper.DataStoreElementtoNVData(fdse);
		if(element!=null){
			fulfilmentData.add(element);
		}
		logger.trace("Exit addFulfillmentDataElement(..)");
	}
	
	public void addFulfillmentDataElement(String name, SCIKey key){
		
		logger.trace("Enter addFulfillmentDataElement(String name, SCIKey key)");
		NVData nvData = null;
		
		if (this.fulfilmentData==null){
			fulfilmentData=new ArrayList(3);
		}
		// The helper runs even when name or key is null, but its result is stored only when both
		// are non-null.
		nvData = DeliveryPackageHelper.SCIKeytoNVData(name, key);
		if(name != null && key != null)
			this.fulfilmentData.add(nvData);
		
		logger.trace("Exit addFulfillmentDataElement(String name, SCIKey key)");
	}
	
	public void addFulfilmentData(DataStore fds){
		// Replaces every element added earlier instead of appending to them.
		fulfilmentData = DeliveryPackageHelper.DataStoretoNVDataArrayList(fds);  		
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	/*-- DESTINATION DATA HANDLING FUNCTIONS --------------------------------------------------------------------------------------------------*/
	
	public void addDestinationDataElement(DataStoreElement fdse){

		logger.trace("Enter addDestinationDataElement(..)");
		if (destinationData==null){
			destinationData=new ArrayList<NVData>();
		}
		// As with fulfilment data, a null conversion result is skipped.
		NVData element=DeliveryPackageHelper.DataStoreElementtoNVData(fdse);
		if(element!=null){
			destinationData.add(element);
		}
		logger.trace("Exit addDestinationDataElement(..)");
	}	
	
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/

	
	public void addOperation(OperationHolder opholder){
		
		logger.trace("Enter addOperation(OperationHolder opholder)");
		// Only the first matching kind is used, tested in the order add, delete, APM. A holder
		// that reports none of the three kinds adds nothing.
		if (opholder.isAddOperation()){
							addAddOperation(opholder.getAddOperation());
		} else if  (opholder.isDeleteOperation()){
							addDeleteOperation(opholder.getDeleteOperation());
		} else if (opholder.isAPMOperation()){
			addAPMOperation(opholder.getAPMOperation());
		}
		logger.trace("Exit addOperation(OperationHolder opholder)");
	}
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/


	private void addAddOperation(AddOperation op){
		
		logger.trace("Enter addAddOperation(..)");
		// The list is created even for a null operation, so a null argument leaves an empty list
		// that the builders treat as absent.
		if (addoperations==null){
			addoperations=new ArrayList<AddOperation>();
		}		
		if (op!=null) {
			addoperations.add(op);
		}
		logger.trace("Exit addAddOperation(..)");
	}
	
	private void addDeleteOperation(DeleteOperation op){
		
		logger.trace("Enter addDeleteOperation(..)");
		// Same lazy creation and null skip as for add operations.
		if (deleteoperations==null){
			deleteoperations=new ArrayList<DeleteOperation>();
		}
		if (op!=null){
			deleteoperations.add(op);
		}
		
		logger.trace("Exit addDeleteOperation(..)");
	}
	
	private void addAPMOperation(APMOperation op){
		
		logger.trace("Enter addAPMOperation(..)");
		// Same lazy creation and null skip as for add operations.
		if(apmOperations==null){
			apmOperations = new ArrayList<APMOperation>();
		}
		if(op!=null){
			apmOperations.add(op);
		}
		logger.trace("Exit addAPMOperation(..)");
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public void setPackageId(String id){
		packageId=id;
	}
	public String getPackageId() {
		return packageId;
	}
	public void setPackageScope(String scope){
		packageScope=scope;
	}
	public String getPackageScope() {
		return packageScope;
	}
	
	public void setCardId(String id){
		cardId=id;
	}
	
	public void setOriginatorId(String id){
		originatorId=id;
	}
	
	public void setForced(boolean f){
		forced=f;
	}
	
	public void setPlatform(int p){
		platform=p;
	}
	
	public void setState(int state){
		packageState=state;
	}
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public Date getExpiryDate(){		
		return dateExpired;
	}
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public void setExpiryDate(Date d ){
		dateExpired = d;
	}
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public void setTimetoInstall(long time){
		// Stored as given and copied to the package; toString labels it in milliseconds.
		timeToInstall = time;
	}
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public void setMinDaysValidFor(int numberofdays){
		// The cast keeps the product in long range: 30 days gives 2,592,000,000 ms, above the int
		// maximum of 2,147,483,647. The expiry counts from the current clock, so each call moves
		// it.
		long expirydateinmilliseconds =System.currentTimeMillis()+(((long)numberofdays)*millisecsInADay);
		dateExpired = new Date(expirydateinmilliseconds);
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	/* Methods for CreateDeliveryPackage parameters */
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	public void setBusinessProduct(String bp){
		businessproduct=bp;
	}
	
	public void setGroupId(String gid){
		groupid=gid;
	}
	
	public void setProcessType(int reqtype, int category){
		// Each call builds a new ProcessType, so both values must be given together; an earlier
		// one is discarded.
		processtype = new ProcessType();
		processtype.requestType=reqtype;
		processtype.category=category;
	}
	public void setStockReference(int sr){
		// A new StockReference replaces any earlier one.
		stockreference = new StockReference();
		stockreference.type=sr;
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------------*/
	
	public DeliveryPackage getSDSDeliveryPackage(CardRequest cardrequest){
		// The request's runtime type picks the package. An UpdateCardRequest gets a plain
		// DeliveryPackage without product, group, stock, process type or fulfilment data. Any
		// other request gets a CreateDeliveryPackage.
		logger.trace("Enter getSDSDeliveryPackage(..)");
		/* Build either an update or a create delivery package */
		
		if (cardrequest instanceof UpdateCardRequest)      /* Update card so delivery package is that of UpdateDelivery package */
		{
			logger.debug("Get DP for UpdateCardRequest");
			DeliveryPackage deliverypackage = new DeliveryPackage();
			deliverypackage.originatorId=this.originatorId;
			deliverypackage.packageId= new PackageId();
			deliverypackage.packageId.id=this.packageId;
			deliverypackage.packageId.scope=this.packageScope;
			deliverypackage.cardId=this.cardId;
			deliverypackage.platform=this.platform;
			deliverypackage.forced=this.forced;
			deliverypackage.dateExpired=this.dateExpired;
			deliverypackage.timeToInstall=this.timeToInstall;
			deliverypackage.packageState=this.packageState;
			// Only the update package carries the soft card's email and plastic number. The soft
			// card is dereferenced here, so the request must carry one.
			deliverypackage.email = cardrequest.getSoftCard().getEmail();
			deliverypackage.plasticNumber = cardrequest.getSoftCard().getPlasticNumber();

			
			
			/* Add destination data */
			if (this.destinationData!=null && !this.destinationData.isEmpty())
			{
				// Left unset when no destination data was added.
				deliverypackage.destSpecData = this.destinationData.toArray(new NVData[]{});
			}
			
			// A list adds its length only when it is non-empty. An absent list leaves its array
			// null and its length 0, so its copy loop below never runs and the null checks inside
			// the loops are never reached with null.
			Operation[] addOp = null;
			Operation[] deleteOp = null;
			Operation[] apmOp = null;
			int addLength=0;
			int deleteLength=0;
			int apmLength=0;
			int j=0;
			if(this.addoperations != null && !this.addoperations.isEmpty())
			{
				addLength = ((Operation[])this.addoperations.toArray(new Operation[]{})).length;
				
 				addOp = this.addoperations.toArray(new Operation[]{});
			}
			if(this.deleteoperations != null && !this.deleteoperations.isEmpty())
			{   
				logger.trace("IF deleteoperations is not null");
 				deleteOp = this.deleteoperations.toArray(new Operation[]{});
				deleteLength = ((Operation[])this.deleteoperations.toArray(new Operation[]{})).length;
			}
			if(this.addoperations != null && !this.addoperations.isEmpty())
			{
				addLength = ((Operation[])this.addoperations.toArray(new Operation[]{})).length;
 				addOp = this.addoperations.toArray(new Operation[]{});
			}
			if(this.apmOperations != null && !this.apmOperations.isEmpty())
			{
				apmLength = ((Operation[])this.apmOperations.toArray(new Operation[]{})).length;
 				apmOp = this.apmOperations.toArray(new Operation[]{});
			}
			/* Delete operations first, then add operations, then APM operations */
			final int arraySize = deleteLength + addLength + apmLength;
			// j carries the write position across the three loops. Example: 2 deletes, 3 adds and
			// 1 APM fill a 6-slot array, with deletes at 0–1, adds at 2–4 and APM at 5. Add
			// operations keep insertion order here, unlike in the create branch. With no
			// operations at all, the package gets an empty array rather than null.
			Operation[] op = new Operation[arraySize];
			for (int i=0;i<deleteLength;i++){
				logger.trace("DeliveryPackageHolder:Adding the DELETEOPER");
				if(deleteOp!=null)	{
 					op[j]=deleteOp[i];
				}
				j++;
			}
			for (int i=0;i<addLength;i++){
				logger.trace("DeliveryPackageHolder:Adding the ADDOPER");
				if(addOp!=null){ 
					op[j]=addOp[i];
				 }
				j++;
			}
			for(int i=0; i < apmLength; i++){
				logger.trace("DeliveryPackageHolder:Adding the APM Operation");
				if(apmOp != null){
					op[j]=apmOp[i];
				}
				j++;
			}
			deliverypackage.operations = op;
			logger.trace("Exit getSDSDeliveryPackage(..)");
			return deliverypackage;
		} else {

			logger.debug("Get DP for CreateCardRequest");
			// Fills the same header fields as the update branch, plus business product, group,
			// stock reference and process type.
			CreateDeliveryPackage deliverypackage = new CreateDeliveryPackage();
			deliverypackage.businessProduct=this.businessproduct;
			deliverypackage.groupId=this.groupid;
			deliverypackage.stockRef=this.stockreference;
			deliverypackage.processType=this.processtype;
			deliverypackage.originatorId=this.originatorId;
			deliverypackage.packageId= new PackageId();
			deliverypackage.packageId.id=this.packageId;
			deliverypackage.packageId.scope=this.packageScope;
			deliverypackage.cardId=this.cardId;
			deliverypackage.platform=this.platform;
			deliverypackage.forced=this.forced;
			deliverypackage.dateExpired=this.dateExpired;
			deliverypackage.timeToInstall=this.timeToInstall;
			deliverypackage.packageState=this.packageState;
			
			/* Add destination data */
			if (this.destinationData!=null && !this.destinationData.isEmpty())
			{
				deliverypackage.destSpecData = this.destinationData.toArray(new NVData[]{});
			}
			
			/* Add fulfilment data */
			if (this.fulfilmentData!=null && !this.fulfilmentData.isEmpty())
			{
				// The cast is needed because fulfilmentData is a raw list.
				deliverypackage.fulfilmentData = (NVData[])this.fulfilmentData.toArray(new NVData[]{});
			}
			
			// The three steps build one array. Sorted adds come first, deletes are then placed in
			// front of them, and APM operations are appended, giving delete, add, APM. With no
			// adds, operations starts null and appendOperations returns the other array. With no
			// operations of any kind, operations stays null.
			if(this.addoperations != null && !this.addoperations.isEmpty())
			{
				//Change the order of add operations so they are in the right order for card build
				deliverypackage.operations = getAddOperationsForSDS(cardrequest);
			}
			if(this.deleteoperations != null && !this.deleteoperations.isEmpty())
			{   
				deliverypackage.operations = appendOperations(this.deleteoperations.toArray(new Operation[]{}), deliverypackage.operations);
			}
			if(this.apmOperations != null && !this.apmOperations.isEmpty())
			{
				deliverypackage.operations = appendOperations(deliverypackage.operations, this.apmOperations.toArray(new Operation[] {}));
			}
			logger.trace("Exit getSDSDeliveryPackage(..)");
			return deliverypackage;
		}
	}

//	Choose and sort the appropriate Add Operation
	private Operation[] getAddOperationsForSDS(CardRequest cardrequest) {
		// Reorders the add operations to follow the product's part application order: applications
		// of mandatory parts first, then optional ones. Within each group they follow the order
		// the queries return.
		logger.trace("Enter getAddOperationsForSDS(..)");
		logger.trace("order before = " + this.addoperations);
		
		//Get a list of unordered Add Operations
		Vector<String> unorderedAids = new Vector<String>();
		// Only the AIDs are collected; they decide which application order entries count as built.
		for(int i = 0; i < this.addoperations.size(); i++){
			AddOperation op = this.addoperations.get(i);
			unorderedAids.add(op.aid);
		}
			
		
		//summons the platform details
		SoftCard softCard = cardrequest.getSoftCard();
		// These calls run outside the try, so a failure here goes up to getSDSDeliveryPackage
		// instead of falling back to insertion order. Only the platform type id feeds the query;
		// version and scope are only logged.
		FullComponentSpecification fcs = softCard.getComponentSpecification();		
		PlatformType platformType = fcs.getPlatformType();
		String plaformTypeId = platformType.getId();
		String plaformTypeVersion = platformType.getVersion(); 
		String plaformTypeScope = platformType.getArea().getScope().getName();

		logger.trace("cardrequest = "+cardrequest);
		logger.trace("plaformTypeId = "+plaformTypeId);
		logger.trace("plaformTypeVersion = "+plaformTypeVersion);
		logger.trace("plaformTypeScope = "+plaformTypeScope);

		
		Vector<String> orderedAids = new Vector<String>(); 
		UnitOfWork unitOfWork = SessionManagerTx.getUnitOfWork();
			
		try {
			Vector result;
			Iterator iter;
			String aid;
			
			//summons the businessproduct details
			result = BusinessProduct.locate(unitOfWork,this.businessproduct);
			// Only the first located product is used. An empty result throws inside the try and
			// leads to the insertion-order fallback.
			BusinessProduct bp = (BusinessProduct)result.get(0);
			PMAProduct pmaproduct = bp.getPMAProduct(false);
			Area area = pmaproduct .getArea();
			logger.trace("Product : "+pmaproduct.getId()+"\t"+pmaproduct.getVersion());
			logger.trace("Scope : "+area.getScope().getName());
	
			// we look for mandatory and then optional parts of the appOrder list.
			String[] list = { "Mandatory", "Optional" };
	
			// Querying Mandatory before Optional puts every mandatory application's AID ahead of
			// the optional ones.
			for (String element : list) {
	
				//goes through the Application order and selects the parts of the product that are mandatory or optional
				result = PartAppOrder.locateQ1(
						unitOfWork,
						area.getScope().getName(), 
						pmaproduct.getId(),
						pmaproduct.getVersion(), 
						element,
						"PMAProductPart");
				
				if (logger.isTraceEnabled()) {
					logger.debug("Query result size: " + result.size());
				}
				
				PartAppOrder partAppOrder = null;
				// The iterator comes from the first query's result. Reassigning result to the
				// second query's rows inside the loop therefore does not disturb the walk.
				for (iter = result.iterator(); iter.hasNext();) {
					partAppOrder = (PartAppOrder) iter.next();
	
					//goes deeper into the application order and finds applications with aid
					result = PartAppOrder.locateQ2(
							unitOfWork,
							partAppOrder.getChildScope(),
							partAppOrder.getChildId(),
							partAppOrder.getChildVn(),
							plaformTypeId);
								
					// put the aids within a vector top aid is first, referenced aid last
					for (int j = 0; j < result.size(); j++) {
						// An AID is kept only if some add operation has it and it has not been
						// placed yet, so an application shared by two parts keeps its first
						// position. Example: with adds for A, B and C and an order listing C, A,
						// X, A, the result is C then A. X is logged as not built, and B, never
						// listed, is left out of the returned array.
						PartAppOrder pao = (PartAppOrder) result.get(j);
						if (pao.getAid() != null) {
							aid = pao.getAid();
							//only adds the aid if it was contained within the unordered ones
							if(unorderedAids.contains(aid)){
								if (!orderedAids.contains(pao.getAid())) {
									logger.trace("Add Part Application: "+ pao.getAid());
									orderedAids.add(pao.getAid());
								} else {
									logger.trace(pao.getAid() + " already added");
								}
							}else {					
								logger.trace(pao.getAid() + " not built!");
							}
						}
					}
				}
			}
			//Create the new array list
			ArrayList<AddOperation> sortedAddOperations = new ArrayList<AddOperation>(this.addoperations.size());
			
			//iterate through the list of aids
			for(int i = 0; i < orderedAids.size(); i++){
				//find the add operation AID corresponding
				AddOperation tempAddOprn = getAddOperationForAid(orderedAids.get(i));
				// Every AID in orderedAids came from an add operation, so the lookup finds a
				// match. If two add operations share one AID, only the first is returned.
				if(tempAddOprn!= null){
					//add 
					sortedAddOperations.add(tempAddOprn);
				}
			}
			logger.trace("order after = " + sortedAddOperations);
			
			logger.trace("Exit getAddOperationsForSDS(..)");
			// The result can be shorter than addoperations when some AIDs are not in the product's
			// application order.
			return sortedAddOperations.toArray(new Operation[] {});
		} catch (Exception exception) {
			// Any failure in the lookups returns the add operations in insertion order, so the
			// package is still built.
			logger.error(exception.getMessage());
			exception.printStackTrace(System.out);
			logger.trace("Exit getAddOperationsForSDS(..)");
			return this.addoperations.toArray(new Operation[]{});
		}
		
	}
	
	//Get the AddOperation with the corresponding AID
	private AddOperation getAddOperationForAid(String aid){
		// Walks the add operations in insertion order and returns the first whose AID equals the
		// one given.
		logger.trace("getAddOperationForAid(..):"+aid);
		AddOperation addOperation = null;
		for(Iterator<AddOperation> iter = this.addoperations.iterator(); iter.hasNext();){		
			addOperation = iter.next();
			if(addOperation.aid.equals(aid)){
				return addOperation;
			}
		}
		logger.trace("Exit getAddOperationForAid(..)");
		return addOperation;
	}

	//Join two operation arrays, keeping the order of the first before the second
	private static Operation[] appendOperations(Operation[] first, Operation[] second){
		// A null side returns the other array itself, not a copy, and two nulls give null.
		// Otherwise the first array's elements come before the second's.
		if(first == null) return second;
		if(second == null) return first;
		Operation[] combined = new Operation[first.length + second.length];
		System.arraycopy(first, 0, combined, 0, first.length);
		System.arraycopy(second, 0, combined, first.length, second.length);
		return combined;
	}

	/**
	 * This method returns the APM operations added to the delivery package
	 */
	public ArrayList<APMOperation> getAPMOperations(){
		
		logger.trace("Enter getAPMOperations()");
		// Returns the holder's own list, or null if no APM operation was ever added. Changes made
		// by the caller show up in later builds.
		return this.apmOperations;
	}
	
	@Override
	public String toString(){
		// Optional parts are printed only when set. dateExpired is dereferenced without a check,
		// so the expiry must be set before this is called.
		StringBuffer dpmessagecontents = new StringBuffer();
		dpmessagecontents.append("\n -------------- Delivery Package Start ------------------")
		.append("\n Package Id \t\t\t= ").append(this.packageId)
		.append("\n Package Scope \t\t= ").append(this.packageScope)
		.append("\n Originator Id \t\t= ").append(this.originatorId)
		.append("\n Card Id \t\t\t\t= ").append(this.cardId)
		.append("\n Platform\t\t\t\t= ").append(this.platform)
		.append("\n Forced\t\t\t\t= ").append(this.forced)
		.append("\n Date Expired\t\t\t= ").append(this.dateExpired.toString())
		.append("\n TimeToInstall (ms) \t= ").append(this.timeToInstall)
		.append("\n State\t\t\t\t= ").append(this.packageState);

		if(this.businessproduct!=null)
			dpmessagecontents.append("\n BusinessProduct\t\t= ").append(this.businessproduct);
		if(this.groupid!=null)
			dpmessagecontents.append("\n GroupId\t\t\t\t= ").append(this.groupid);
		if(this.stockreference!=null)
			dpmessagecontents.append("\n StockReference\t\t= ").append(this.stockreference.type);
		if(this.processtype!=null)
			{
				dpmessagecontents.append("\n Request Type \t\t= ").append(this.processtype.requestType);
				dpmessagecontents.append("\n Category Type \t\t= ").append(this.processtype.category);
			}
		if(this.destinationData!=null && !this.destinationData.isEmpty()){
			dpmessagecontents.append("\n Destination Data\t\t= ");
			dpmessagecontents.append(DeliveryPackageHelper.printNVData(this.destinationData.toArray(new NVData[]{})));
		}
		if(this.fulfilmentData!=null && !this.fulfilmentData.isEmpty()){
			dpmessagecontents.append("\n Fulfillment Data\t\t= ");
			dpmessagecontents.append(DeliveryPackageHelper.printNVData((NVData[])this.fulfilmentData.toArray(new NVData[]{})));
			
		}
		if(this.addoperations!=null && !this.addoperations.isEmpty()){
			dpmessagecontents.append("\n Add Operation Data\t= ");
			dpmessagecontents.append(DeliveryPackageHelper.printOperationArray(this.addoperations.toArray(new Operation[]{})));
			
		}
		if(this.deleteoperations!=null && !this.deleteoperations.isEmpty()){
			dpmessagecontents.append("\n Delete Operation Data\t= ").append(this.packageState);
			dpmessagecontents.append(DeliveryPackageHelper.printOperationArray(this.deleteoperations.toArray(new Operation[]{})));
		}
		
		dpmessagecontents.append("\n -------------- Delivery Package End ------------------");
		return dpmessagecontents.toString();
	}
	/**
	 * The toShortString() function gives a partial description of the delivery package
	 * @return String of the Scope and Id of the DeliveryPackage
	 */
	public String toShortString(){
		// Reads only the two PackageId parts, so it works on a holder whose expiry is still unset.
		return "Package Scope/Id = "+this.packageScope +"/" + this.packageId;
	}

}
