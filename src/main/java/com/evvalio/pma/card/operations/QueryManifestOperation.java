/*
 * Builds a remote-interface card manifest snapshot (product identity, free memory, card details
 * and per-part info) from a stored card manifest and writes it into the caller's holder. The
 * optimistic entry point reads the installed manifest product and walks parts through the latest
 * manifest product. The pessimistic entry point reads the card manifest product and walks parts
 * through the confirmed manifest product, keeping only parts whose applications are all installed.
 * queryManifest first fills aliasNames and softcardLocal, and only then builds part info, because
 * addDataStore swaps in ESP parameter values through getEspScriptValue, which reads both.
 */
package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.datastorage.DataStoreNVConverter;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.idl.softcard.CardManifestHolder;
import com.evvalio.pma.idl.softcard.CurrentProductPartInfo;
import com.evvalio.pma.idl.softcard.ProductPartInfo;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStore;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.SecurityDataDefinition;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;

import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public class QueryManifestOperation
{
	private static Logger logger = Logger.getLogger(QueryManifestOperation.class);

	private final CardManifest manifest;
	private final PlatformType platform;
	/**
	 * Running total of application memory sizes, added to by the visitor in getAvailableMemory.
	 */
	private long size = 0;

	String cardId;
	String plasticNumber;
	String panSequenceNumber;
	Date validFrom;
	Date validTo;
	DataStore businessData;
	int status;

	/**
	 * Card found by queryManifest; stays null when no identifier is given, no card matches, or the
	 * lookup throws DuplicateCardException, and then no ESP values are substituted.
	 */
	private SoftCard softcardLocal = null;
	/**
	 * Maps each RiskProfile security data definition's alias name to its definition name, so ESP
	 * parameter names can be matched against data store element names.
	 */
	private HashMap aliasNames = new HashMap();


	public QueryManifestOperation(final CardManifest manifest, final String cardId, final String plasticNumber,
			final String panSequenceNumber, final Date validFrom, final Date validTo, final int status,
			final DataStore businessData, final PlatformType platform)
    {
		this.manifest = manifest;
		this.platform = platform;
		this.cardId = cardId;
		this.businessData = businessData;
		this.plasticNumber = plasticNumber;
		this.panSequenceNumber = panSequenceNumber;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.status = status;
    }

	/**
	 * Reports the installed manifest product and every part reached through the latest manifest
	 * product.
	 */
	public void queryManifestOptimistic(final UnitOfWork uow, final CardManifestHolder cardManifest)
    {
		queryManifest(uow, cardManifest, true);
    }

	/**
	 * Reports the card manifest product and only those confirmed parts whose applications are all
	 * installed.
	 */
	public void queryManifestPessimistic(final UnitOfWork uow, final CardManifestHolder cardManifest)
    {
		queryManifest(uow, cardManifest, false);
    }

	private void queryManifest(final UnitOfWork uow, final CardManifestHolder cardManifest, final boolean optimistic)
    {

	logger.trace("Enter queryManifest(..)");
	PMAProduct installedProduct = null;

	if(optimistic==true)
	{
	    installedProduct = manifest.getInstalledManifestProduct().getProduct();
	}	
	else
	{
	    installedProduct = manifest.getCardManifestProduct().getProduct();
	}

	
	// Returns without setting cardManifest.value, so the holder keeps whatever it held before.
	if (installedProduct == null)
	{
	    logger.trace("installedProduct == null");
	    return;
	}


	//Code to fetch the tag names for the corresponding alias names


	Scope scope = installedProduct.getArea().getScope();	
	// The template is looked up by the fixed name "RiskProfile" within the installed product's
	// area scope.
	SecurityDataSetTemplate sdst = SecurityDataSetTemplate.locate(uow,"RiskProfile",scope);

	if(sdst != null)
	{
	    logger.debug(" SecurityDataSetTemplate is not null");	
	    Iterator securityDefinitions = sdst.getSecurityDataDefinitions();

	    if(securityDefinitions != null)
	    {
		while (securityDefinitions.hasNext())
		{    
		    SecurityDataDefinition sdd =(SecurityDataDefinition)securityDefinitions.next();	
		    logger.debug(" sdd dtls :"+sdd.toString());
		    // Definitions with no alias are skipped; if two share an alias, the later put
		    // overwrites the earlier name.
		    if(sdd.getAliasName() != null)
		    {	
			aliasNames.put(sdd.getAliasName(),sdd.getName());
		    }    
		}

	    }

	}


	try
	{
            // A non-empty cardId takes precedence; the plastic number lookup is used only when
            // cardId is null or empty.
            if ( cardId != null && cardId.length() != 0 )
            {

                softcardLocal = SoftCard.locateByCardId(uow,scope,cardId);			
            }
	    else if( plasticNumber != null) 
	    {
		// Only the first card matching the plastic number and PAN sequence number is used.
		Vector<SoftCard> sc = SoftCard.locateByPlasticNumber(uow, plasticNumber, panSequenceNumber);
		if (sc.size()> 0)
		{
		    softcardLocal = sc.get(0);
		}	    	
	    }
	    
	}
	catch (DuplicateCardException dce)
	{

	    // The error is logged and the manifest is still built, with softcardLocal left null.
	    logger.error(" Error in accessing softcard "+ dce.getMessage() );
	}//end of catch

	com.evvalio.pma.idl.softcard.CardManifest man = new com.evvalio.pma.idl.softcard.CardManifest();

	man.prodId = installedProduct.getId();
	man.prodName = installedProduct.getName();
	man.prodVersion = installedProduct.getVersion();
	man.availableMemory = getAvailableMemory();
	man.platType = platform.getPlatformName();
	man.crdId = cardId;
	man.businessData =  DataStoreNVConverter.toNV(businessData);
	man.plastNumber = plasticNumber;
	man.PANSequenceNumber= panSequenceNumber;
	// validFrom and validTo are dereferenced here, so both must be non-null; times are sent as
	// epoch milliseconds.
	man.validFrom = validFrom.getTime();
	man.validTo = validTo.getTime();
	man.status = status;		
	// Must run after softcardLocal and aliasNames are set above, since element values are
	// substituted from them.
	man.currentPartInfoList = getCurrentProductPartInfo(manifest, platform, optimistic);

	cardManifest.value = man;

	logger.trace("Exit queryManifest(..)");
    }

	/**
	 * Each visited part becomes one CurrentProductPartInfo whose personalisation data merges, in
	 * order, the part BOM, any matching request personalisation data, and each application BOM.
	 */
	private CurrentProductPartInfo[] getCurrentProductPartInfo(final CardManifest manifest, final PlatformType platform,
			final boolean optimistic)
    {
	logger.trace("Enter getCurrentProductPartInfo(..)");
	final Vector partInfo = new Vector();
	final CardManifest man = manifest;

	if (optimistic)
	{
	    manifest.visitProductPartsThroughLatestManifestProduct(new ManifestProductPartVisitor()
	    {
		public void visitPart(ManifestProductPart manifestPart, boolean isMandatory, PlatformType platform)
		{
		    PMAProductPart part = manifestPart.getPart();
		    SimpleTransDataStore person = new SimpleTransDataStore();
		    addDataStore(person, manifestPart.getBOM());


		    Vector<CardRequest> reqs = new Vector<CardRequest>();
		    // Collects the request of every manifest node, so personalisation data can come from
		    // more than one request.
		    Iterator<ManifestProduct> prods = man.getManifestNodes();
		    while (prods.hasNext())
			reqs.add(prods.next().getRequest());


			for (CardRequest request : reqs)
			{
			    Iterator iter = request.getProductPartDetails().getRequestPartDetails();
			    while (iter.hasNext())
			    {
				RequestPartDetails partDetails = (RequestPartDetails) iter.next();
				if (partDetails.getProductPartId().equals(part.getId()))
				{
				    addDataStore(person, partDetails.getPersonalisationData());
				    // Only the first part details entry matching this part's id is taken from each
				    // request.
				    break;
				}
			    }
			}




		    Iterator apps = manifestPart.getManifestApplications();
		    while (apps.hasNext())
		    {
			addDataStore(person, ((ManifestApplication)apps.next()).getBOM());
		    }

		    CurrentProductPartInfo current = new CurrentProductPartInfo(new ProductPartInfo(part.getName(),
			    part.getId(), part.getType(), part.getVersion(), part.getSize(platform)), isMandatory, manifestPart
			    .getDateValidFrom().getTime(), manifestPart.getDateValidTo().getTime(), DataStoreNVConverter
			    .toNVAppData(person));
		    partInfo.add(current);

		}
	    }, platform);
	}
	else
	{
	    manifest.visitProductPartsThroughConfirmedManifestProduct(new ManifestProductPartVisitor()
	    {
		public void visitPart(ManifestProductPart manifestPart, boolean isMandatory, PlatformType platform)
		{
		    // Parts with any uninstalled application are left out of the result entirely.
		    if (manifestPart.areAllManifestApplicationsInstalled())
		    {
			PMAProductPart part = manifestPart.getPart();
			SimpleTransDataStore person = new SimpleTransDataStore();
			addDataStore(person, manifestPart.getBOM());


			    Vector<CardRequest> reqs = new Vector<CardRequest>();                           
			    // Only the confirmed card manifest product's request contributes personalisation
			    // data.
			    reqs.add(man.getCardManifestProduct().getRequest());


			    for (CardRequest request : reqs)
			    {
				Iterator iter = request.getProductPartDetails().getRequestPartDetails();
				while (iter.hasNext())
				{
				    RequestPartDetails partDetails = (RequestPartDetails) iter.next();
				    if (partDetails.getProductPartId().equals(part.getId()))
				    {
					addDataStore(person, partDetails.getPersonalisationData());
					break;
				    }
				}
			    }



			Iterator apps = manifestPart.getManifestApplications();
			while (apps.hasNext())
			{
			    addDataStore(person, ((ManifestApplication)apps.next()).getBOM());
			}

			CurrentProductPartInfo current = new CurrentProductPartInfo(new ProductPartInfo(part.getName(),
				part.getId(), part.getType(), part.getVersion(), part.getSize(platform)), isMandatory, manifestPart
				.getDateValidFrom().getTime(), manifestPart.getDateValidTo().getTime(), DataStoreNVConverter
				.toNVAppData(person));
			partInfo.add(current);
		    }
		}
	    }, platform);
	}

	logger.trace("Exit getCurrentProductPartInfo(..)");
	// Returns an empty array when no part was visited or kept.
	return (CurrentProductPartInfo[])partInfo.toArray(new CurrentProductPartInfo[0]);
    }

    /**
     * Copies every element of src into dest. When getEspScriptValue finds a value, a new
     * PersonalisationDataStoreElement with the same name and that value's string form is added;
     * otherwise the original element is added.
     */
    private void addDataStore(final SimpleTransDataStore dest, final DataStore src)
    {
	    Iterator iter = src.getElements();
	    while (iter.hasNext())
	    {
		DataStoreElement elem = (DataStoreElement)iter.next();
		logger.debug(" dse name before :"+elem.getName()+" - value :"+elem.getValue()+" - alias name:"+elem.getAliasName());
		Object espElem = getEspScriptValue(elem);
		Object newValue = null;
		if(espElem != null)
		{
		    newValue = espElem;
		}	
		if (newValue != null)
		{
		    DataStoreElement newElem = new PersonalisationDataStoreElement(elem.getName(),
			    newValue.toString());
		    logger.debug(" dse name after :"+elem.getName()+" - value :"+newValue);
		    dest.addElement(newElem);
		}
		else
		{
		    dest.addElement(elem);
		}
	    }
    }

    /**
     * Subtracts the memory of installed applications from the processor's EEPROM size. For
     * example, an EEPROM of 64000 with installed applications of 12000 and 8000 gives 44000.
     * Removable but uninstalled applications are not counted.
     */
    private long getAvailableMemory()
    {
	manifest.visitApplicationsThroughManifestProduct(new ManifestApplicationVisitor()
	{
	    public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
	    {
		if (isInstalled)
		    size += app.getApplication().getMemorySize();
	    }
	});

	// The subtraction uses the size field, which the visitor above has added to.
	return platform.getProcessor().getEEProm() - size;
    }

    /**
     * Looks up the ESP value for an element. It returns null when there is no card, the card has
     * no ESP parameters, or none of them maps to this element; any exception is logged and also
     * yields null.
     */
    private Object getEspScriptValue(DataStoreElement dse)
    {
	try
	{
	    Object newValue = null; 	    
	    if (softcardLocal == null)
	    {		
		return newValue;
	    }	
	    if(softcardLocal.getEspParameters() == null)
	    {
		return newValue;	
	    }
	    if(softcardLocal.getEspParameters().isEmpty())
	    {	
		return newValue;
	    }	
	    Iterator espParams =softcardLocal.getEspParameters().iterator();
	    if(espParams != null)
	    {
		while (espParams.hasNext())
		{
		    ESPParameter espParameter = (ESPParameter)espParams.next();
		    logger.debug("espParameter name :"+espParameter.getName());
		    // An ESP parameter named by an alias maps through aliasNames to a definition name, and
		    // it matches the element only when that definition name equals the element's name; the
		    // first match wins.
		    String affinaName = (String)aliasNames.get(espParameter.getName( ));
		    if(affinaName !=null && affinaName.equals(dse.getName()))
		    {   
			Object temp = espParameter.getValue();	
			String tempValue = temp.toString();		
			return tempValue;
		    }    
		}
	    }
	    else
	    {
		logger.debug("No esp Scripts available");
	    }    
	}
	catch (Exception e)
	{
	    logger.error("Get Esp script value failed",e);
	    return null;
	}
	return null;
    }

}
