package com.evvalio.pma.card.stageddelivery;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.manifestapplication.Deliverable;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Represents a Staged delivery, ie a collection of applications that
 * have been collated together for delivery to the card
 */
public class StagedDelivery implements Deliverable
{
	private static Logger log        = Logger.getLogger(StagedDelivery.class);	
	private static final Logger logger = Logger.getLogger(StagedDelivery.class);
	/**
	 * 86,400,000 ms; used to turn day counts into expiry timestamps and back.
	 */
	private static final long millisecsInADay = 24*60*60*1000;
	private BigDecimal primaryKey;
	private Timestamp creationDate;
	private Timestamp expiryDate;
	private boolean satisfied;
	private Vector applications = new Vector();
	private Vector parts = new Vector();
	private int mdvf = 0;
	/**
	 * No-argument constructor leaves expiryDate null, so getExpiryDate and getMinDaysValidFor work
	 * it out from the parts' days-valid-for values.
	 */
	protected StagedDelivery(){}
	
	/**
	 * Creates a new Staged delivery.
	 *
	 * @param cardExpiryDate
	 */
	public StagedDelivery(Date cardExpiryDate){
		// With this constructor expiryDate is set from the card expiry, so the per-part
		// calculation in getMinDaysValidFor is skipped.
		creationDate = new Timestamp(System.currentTimeMillis());
		/// now
		expiryDate = new Timestamp(cardExpiryDate.getTime());
	}
	
	public void removeApplications(){
		applications=new Vector();
	}

	/**
	 * Marks the delivery satisfied once any non-empty result list is handled; a null or empty list
	 * leaves every application and the satisfied flag unchanged.
	 */
	public void haveOperationResult(List<ResultOfDeliveryOperation> result) throws MakingException {// TODO - there may be deliverables run before billofmaterials and hence only need the first operationresult
		logger.trace("haveOperationResult()");
		if ( result != null && result.size() > 0 ) {
			// Only the first result is used here: its success is given to every application whose
			// request is not an UpdateCardRequest. A null operationId on the first result throws
			// NullPointerException.
			if (result.get(0).getOperationId().equals("Mifare1.0")) { //If operation is due to MIFARE card being blank, pass first result back to all ManifestApplications in depeservice
				logger.debug("OperationID = Mifare1.0");
				Iterator iter = applications.iterator();
				while( iter.hasNext() ) {										
					ManifestApplication mApp = (ManifestApplication) iter.next();
					if (!(mApp.getManifestPartWhoInstalledMe().getManifestProductWhoInstalledMe().getRequest() instanceof UpdateCardRequest)) {//Only do below if request is not UCS
						mApp.interpretDeliveryStatus(result.get(0).isSuccessful());
					}
				}
			}
			else {
				// found is reset for each application, so every application without a match
				// causes the exception.
				boolean found = false;
				Iterator iter = applications.iterator();
				while (iter.hasNext()){
					ManifestApplication mApp=(ManifestApplication)iter.next();
					String uniqueId = mApp.getUniqueIdentifier();
					found = false;
					boolean doesContainHash = false;
					for( int lp=0; lp < result.size(); lp++ ) {
						String operationId =  result.get(lp).getOperationId();
						String tempOperationId = operationId;
						// An id such as "APP1#2" is matched as "APP1", and an exact match on the
						// whole id is still tried. Any id containing # stops the exception for the
						// current application.
						if (tempOperationId.contains("#")){ //If it contains a # symbol the string prior to the symbol is used to match
							doesContainHash = true;
							tempOperationId = tempOperationId.substring(0,tempOperationId.indexOf("#"));
						}
						logger.debug("ManifestApplication: uniqueId:"+uniqueId+"; operationId: "+operationId+"; tempOperationId: "+tempOperationId);
						if( uniqueId.equals(operationId) || uniqueId.equals(tempOperationId) ) {
							mApp.interpretDeliveryStatus(result.get(lp).isSuccessful());
							found = true;
						}
					}
					if( !found == true && !doesContainHash == true )
						throw new MakingException("Unable to find operational result for " + uniqueId);
				} 
			}
			setSatisfied(true);
		}
	}

	public ManifestApplication getApplicationbyOperationId(String operationid){		
        ManifestApplication result = null;
        boolean found = false;
        Iterator iter = applications.iterator();
        
        	// Returns the first application whose unique identifier equals operationid, or null if
        	// there is none.
        	while (iter.hasNext() && !found){
        		ManifestApplication mApp=(ManifestApplication)iter.next();
        		String uniqueId = mApp.getUniqueIdentifier();
        	    if (uniqueId.equals(operationid)){
        			result =mApp;
        			found=true;
        		}
        	}
        return result;
    }
	
	
	
	public ManifestProductPart getPartbyOperationId(String operationid){
        ManifestProductPart result = null;
        boolean found = false;
        Iterator partiterator = parts.iterator();
        Iterator appiterator = null;
        
    	// Searches the staged parts in the order they were added and returns the part holding the
    	// first matching application, or null.
    	while (partiterator.hasNext() && !found){
    		StagedPart mPart = (StagedPart) partiterator.next();
    		appiterator = mPart.getManifestPart().getManifestApplications(); 
          	while (appiterator.hasNext() && !found){
        		ManifestApplication mApp=(ManifestApplication)appiterator.next();
        		String uniqueId = mApp.getUniqueIdentifier();
        	    if (uniqueId.equals(operationid)){
        			result =mPart.getManifestPart();
        			found=true;
        		}
        	}
    	}
        return result;
	}
	
	public void saveBOMData(final UnitOfWork uow, 
			                final BillOfMaterials bom, 
		                    final BOMDataInterpreter interpreter, 
		                    final DataStore resultStore) throws BuildEngineException
	{
		log.debug("--> saveBOMData");		
		// One-element array so the anonymous visitor can record a failure. Only the first
		// exception is kept; the other parts are still visited before it is rethrown.
		final BuildEngineException[] exceptions = new BuildEngineException[1];
		
		visitStagedParts(new StagedPartVisitor(){
		public void visitStagedPart(ManifestProductPart part, int add)
		{
			try {
				// only loaded parts have BOM data to save
				if (add == 1) {
					part.saveBOMData(uow, interpreter, resultStore, bom, part.getManifestProductWhoInstalledMe().getClassifier(), null);
				}
			}
			catch(BuildEngineException ex) {
				if (exceptions[0] == null)
					exceptions[0] = ex;
			}
		}});
		if (exceptions[0]!=null)
			throw exceptions[0];		
	}
	
	/**
	 * Rolls back every application in this delivery, in the order they were added.
	 */
	public void haveCancelledPackage(){
		logger.trace( "Enter haveCancelledPackage()" );
		Iterator iter = applications.iterator();
		while( iter.hasNext() ) {
			ManifestApplication mApp = (ManifestApplication) iter.next();
			logger.debug("Rolling back "+ mApp.getApplication().getId());
			mApp.rollback();
		}
		logger.trace( "Exit haveCancelledPackage()" );
	}
	
	/**
	 * Adds a new loaded part to the StagedDelivery.
	 *
	 * @param part
	 */
	public void addLoadedPart(ManifestProductPart part){
		parts.add(new StagedPart(this,part,1));
	}
	
	/**
	 * Adds a new deleted part to the StagedDelivery.
	 *
	 * @param part
	 */
	public void addDeletedPart(ManifestProductPart part){
		parts.add(new StagedPart(this,part,0));
	}
	
	/**
	 * Adds a new updated part to the StagedDelivery.
	 *
	 * @param part
	 */
	public void addUpdatedPart(ManifestProductPart part){
		parts.add(new StagedPart(this,part,2));
	}
	
	/**
	 * Adds a new personalised part to the StagedDelivery.
	 *
	 * @param part
	 */
	public void addRePersoPart(ManifestProductPart part){
		parts.add( new StagedPart(this,part,3));
	}
	
	
	/**
	 * Adds a new loaded application to the StagedDelivery.
	 *
	 * @param app
	 */
	public void addLoadedApplication(ManifestApplication app){
		applications.add(app);
	}
	
	/**
	 * Adds a new updated application to the StagedDelivery.
	 *
	 * @param app
	 */
	public void addUpdatedApplication(ManifestApplication app){
		applications.add(app);
	}
	
	/**
	 * Adds a new personalised application to the StagedDelivery.
	 *
	 * @param app
	 */
	public void addRepersoApplication(ManifestApplication app){
		applications.add(app);
	}
	
	/**
	 * Adds a new deleted application to the StagedDelivery.
	 *
	 * @param app
	 */
	public void addDeletedApplication(ManifestApplication app){
		applications.add(app);
	}
	
	/**
	 * Interprets a message from the delivery module of a completed StagedDelivery.
	 *
	 * @param apps
	 * @param appId
	 * @param appVersion
	 * @param success
	 */
	private void interpretDeliveryStatus(Vector apps, String appId, String appVersion, boolean success){
		logger.trace("Staged delivery: Interpreting appId = " + appId + ", appVersion = "+ appVersion);
		
		Iterator iter=apps.iterator();
		while (iter.hasNext()){
			ManifestApplication mApp=(ManifestApplication)iter.next();
			Application app=mApp.getApplication();
			
			String id = app.getId();
			String version = app.getVersion();
			logger.trace("StagedDelivery: Found application, appId = " + 
					id +", version = " + version);
			if (appId.equals(id) && appVersion.equals(version)) {
				logger.trace("StagedDelivery: matched application version, so telling of success = " 
						+ success);
				mApp.interpretDeliveryStatus(success);
			}
		}
		satisfied = true;
	}
	
	/**
	 * @return the creationDate
	 */
	public long getCreationDate() {
		return creationDate.getTime();
	}
	
	/**
	 * @return expiry date of this staged deleivery
	 */
	public long getExpiryDate(){
		// Filling in expiryDate is a side effect of getMinDaysValidFor.
		if(expiryDate == null) {
			getMinDaysValidFor();
		}
	    return expiryDate.getTime();
	}
	
	/**
	 * @return the satisfied
	 */
	public boolean isSatisfied() {
		return satisfied;
	}
	
	/**
	 * @param satisfied the satisfied to set
	 */
	public void setSatisfied(boolean satisfied) {
		this.satisfied = satisfied;
	}
	
	public long getTimeToInstall() {
		long time = 0;
		Iterator i = applications.iterator();
		while( i.hasNext() ) {
			time += ((ManifestApplication) i.next()).getApplication().getInstallTime();
		}
		return time;
	}
	
	/**
	 * The minimum days-valid-for, counting only parts with a positive value. If no part has one,
	 * mdvf stays 0 and the expiry equals the creation time. Example: parts at 30 and 10 days give
	 * mdvf 10 and an expiry ten days after creation.
	 */
	public int getMinDaysValidFor() {
		if(expiryDate == null) {			
			visitStagedParts(new StagedPartVisitor(){
			public void visitStagedPart(ManifestProductPart part, int add)
			{
				int dvf = part.getPart().getDaysValidFor();
				if (dvf >= 1)
				{
					// mdvf is an instance field, so it also holds the minimum found by any earlier
					// call.
					if (mdvf == 0 || mdvf > dvf)
						mdvf = dvf;
				}
			}});
			Timestamp appsExpiryDate = new Timestamp(getCreationDate() + (millisecsInADay * mdvf));
			if(expiryDate == null || appsExpiryDate.getTime() > expiryDate.getTime())
				expiryDate = appsExpiryDate;
		}
		// Whole days are cut off, not rounded: an expiry 36 hours after creation gives 1.
		long ans = ((expiryDate.getTime() - getCreationDate())/millisecsInADay);
		return (int) ans;
	}

	public void visitStagedParts(StagedPartVisitor visitor){
		Iterator iter = parts.iterator();
		while( iter.hasNext() ) {
			StagedPart part = (StagedPart) iter.next();
			// Null parts are logged and skipped, not passed to the visitor.
			if (part != null) {
				visitor.visitStagedPart(part.getManifestPart(),part.isAdd());
			}
			else {
				logger.error("visitStagedParts: Staged part is null in the Staged delivery");
			}
		}
	}
	
	@Override
	public String toString(){
		StringBuffer buf=new StringBuffer("StagedDelivery: ");
		buf.append(" pk("+primaryKey+")");
		buf.append(" creationDate("+creationDate+")");
		buf.append(" expiryDate("+expiryDate+")");
		buf.append(" satisfied("+isSatisfied()+")");
		buf.append("\n");
		return buf.toString();
	}
	
	public Iterator getApplications(){
		return applications.iterator();
	};

	
}
