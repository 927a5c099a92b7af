package net.cytelin.affina.esp;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.DataContextNotFoundException;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.emvscriptrequest.CustomerServicesStageScriptRequest;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessParameter;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * 
 * Service layer for customer services stage script centralised
 * business logic
 * 
 */
public class CustomerServicesStageScriptServiceImpl implements CustomerServicesStageScriptService {
    
    private static final Logger log = Logger.getLogger(CustomerServicesStageScriptServiceImpl.class);
    
    
    public CustomerServicesStageScriptServiceImpl() {
    }
    
    
    /**
    * Checks whether exactly one card with the request's card id exists in the request's data context.
    * @param request the stage script request
    * @return false if no card is found, true if one card is found
    * @throws AEException if the context or scope is not found, or the card id is not unique
    */
    public boolean isCardIdExists(CustomerServicesStageScriptRequest request)throws AEException{
        log.debug(" card id exists check");
        try{
            UnitOfWork uow = SessionManagerTx.getUnitOfWork();
            String id = request.getContextId();
            String scope = request.getScope();
            String cardId = request.getCardId();
            // The scope is resolved by name first, then the data context by id within it; either
            // one missing becomes AEException.
            DataContext context = DataContext.locate(uow, Scope.locate(uow,scope), id);
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression e1 = builder.get("cardId").equal(cardId);
            // Card ids are matched only within the context's card and request location scope, so
            // the same id in another scope is not counted.
            Expression e2 = builder.get("area").get("scope").equal(context.getCardAndRequestLocationScope());
            Vector cards = QueryUtils.readAllObjects(uow, SoftCard.class, e1.and(e2));
            if(cards.isEmpty()) {
                return false;
            }
            // Duplicates are thrown only to be caught below and rewrapped as AEException with the
            // same message.
            if(cards.size() > 1) {
                String msg = "Found " + cards.size() + " cards with cardId = " + cardId;
                log.error(msg);
                throw new DuplicateCardException(msg);
            }
        }catch(DataContextNotFoundException e){
            throw new AEException(e.getMessage());
        }catch(ScopeNotFoundException e){
            throw new AEException(e.getMessage());
        }catch(DuplicateCardException e){
            throw new AEException(e.getMessage());
        }    
            log.debug(" Card exists in Affina ");
        return true;
    }
    
  
    /**
 * Checks the card of the request; it is invalid only if it is expired and not pending.
 * @param request the stage script request
 * @return false if the card is expired and not pending, true otherwise
 * @throws AEException if the card cannot be found
 */
  public boolean isCardValid(CustomerServicesStageScriptRequest request) throws AEException{
    // A missing or duplicate card surfaces as AEException from this lookup, not as false.
    SoftCard softCard = getSoftCardByCardId(request);
    
   log.debug(" isExpired :" + softCard.isExpired());
   log.debug(" isPending :" + softCard.isPending());
    // A card that is expired but still pending counts as valid.
    if(softCard.isExpired() && !softCard.isPending()){
        log.debug(" softcard validation failed.");
        log.debug(" pending status value from softcard :" + softCard.isPending());
      return false;
    }
    
    log.debug(" Card is not Expired and is in pending status");
    return true;
  }
  
  /**
   * Looks up the single card with the request's card id in the request's data context.
   * @param request the stage script request
   * @return the card found
   * @throws AEException if no card, or more than one card, is found, or the context or scope is not found
   */
  public SoftCard getSoftCardByCardId(CustomerServicesStageScriptRequest request) throws  AEException{
    try{
          UnitOfWork uow = SessionManagerTx.getUnitOfWork();
          String id = request.getContextId();
          String scope = request.getScope();
          String cardId = request.getCardId();
          DataContext context = DataContext.locate(uow, Scope.locate(uow,scope), id);
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression e1 = builder.get("cardId").equal(cardId);
          Expression e2 = builder.get("area").get("scope").equal(context.getCardAndRequestLocationScope());
          Vector cards = QueryUtils.readAllObjects(uow, SoftCard.class, e1.and(e2));
          if(cards.isEmpty()) {
            log.error("No Card found");
            // This AEException is not caught by the clauses below and leaves the method unchanged.
            throw new AEException("Card Id not found");
          }
          
          if(cards.size() > 1) {
              String msg = "Found " + cards.size() + " cards with cardId = " + cardId;
              log.error(msg);
              throw new DuplicateCardException(msg);
          }
          // Exactly one card is left at this point.
          return (SoftCard)cards.elementAt(0);
          
       }catch(DataContextNotFoundException e){
              throw new AEException(e.getMessage());
       }catch(ScopeNotFoundException e){
             throw new AEException(e.getMessage());
      }catch(DuplicateCardException e){
            throw new AEException(e.getMessage());
      }    
  }

  /**
   * @param softCard the card
   * @return the mandatory product parts of the card's installed product
   */
  public PMAProductPart[] getMandatoryProductParts(SoftCard softCard){
    return softCard.getInstalledPMAProduct().getMandatoryPMAProductParts();
  }
   
  
  /**
   * @param softCard the card
   * @return the optional product parts of the card's installed product
   */
   public PMAProductPart[] getOptionalProductParts(SoftCard softCard){
      return softCard.getInstalledPMAProduct().getOptionalPMAProductParts();
    }
  
   /**
 * Validates the request's application against the card's mandatory parts, then its optional parts.
 * @param request the stage script request
 * @return true if the application is valid in either set of parts
 * @throws AEException if the card cannot be found
 */
  public boolean validateApplicationDetails(CustomerServicesStageScriptRequest request) throws AEException{
    SoftCard softCard = getSoftCardByCardId(request);
    boolean checkInOptionalParts = false;
    // Mandatory parts come first. The optional parts are checked whenever this fails for any
    // reason: not found, not scriptable, or a function or parameter mismatch.
    boolean checkInMandatoryParts = validateApplication(request, 
                                                        getMandatoryProductParts(softCard));
    if(checkInMandatoryParts){
      return true;
    }else{
      checkInOptionalParts = validateApplication(request, 
                                                 getOptionalProductParts(softCard));
                                                 
      return checkInOptionalParts;                                    
    }                                  
  }
  
  public Application getApplication(CustomerServicesStageScriptRequest request) throws AEException{
    SoftCard softCard = getSoftCardByCardId(request);
    // Same order as validateApplicationDetails: the first name match in the mandatory parts wins,
    // and no match in either set becomes AEException.
    Application application = getApplication(request.getApplicationName(),getMandatoryProductParts(softCard));
    if(application ==null){
        application = getApplication(request.getApplicationName(),getOptionalProductParts(softCard));
    }
    if (application == null) {
      throw new AEException("Application " + request.getApplicationName()
          + " not found in Affina database");
    }
    return application;
  }
  
  private boolean validateApplication(CustomerServicesStageScriptRequest request, PMAProductPart[]parts){
    String appName = request.getApplicationName();
    log.debug(" appName - "+ appName);
    boolean applicationValidated = false;
    Application applicationInAffina =  getApplication(appName, parts);
    if(applicationInAffina !=null){
      // Scriptable is stored as text; only "true" in any letter case passes, and null or any other
      // value rejects.
      if(applicationInAffina.getScriptable() ==null || 
         !applicationInAffina.getScriptable().equalsIgnoreCase("true")){
            log.debug("Application is not scriptable :" + applicationInAffina.getName());
            return false;
          }
          log.debug(" Application is found and it is scriptable");
          applicationValidated = businessFunctionExists(request, applicationInAffina);
          
    }else{
      log.debug(" Application is not found in Affina Database :" 
                + appName);
    }
    return applicationValidated;
  }
  
 /**
  * Checks the request's business function against the business functions of the application.
  * @param request the stage script request
  * @param appInAffina the application found in Affina
  * @return true if the application has business functions and the request's one validates against them
  */
  private boolean businessFunctionExists(CustomerServicesStageScriptRequest request,
  										Application appInAffina){
    boolean busFunctionsFound = false;
    // An application with no business functions fails, whatever the request carries.
    if(appInAffina.getBusinessFunctions() != null &&
       appInAffina.getBusinessFunctions().size() > 0 )	{
      log.debug(" No. of business functions found in Affina :" 
      		+ appInAffina.getBusinessFunctions().size());
      busFunctionsFound =   validateRequestBusFunctions(request.getBusFunction(), 
                                                          appInAffina.getBusinessFunctions());
    }else{
      log.debug(" No business functions found in Affina");
    }
    return busFunctionsFound;
  }
  
  private boolean validateRequestBusFunctions(ESPBusinessFunction reqBusFunction, 
                                                List affinaBusFunctions){
    // Membership uses ESPBusinessFunction's equals, while the parameter check below matches
    // functions by name, ignoring case.
    boolean busFunctionsValidation =  affinaBusFunctions.contains(reqBusFunction);
    if(busFunctionsValidation){
        log.debug(" function name :" + reqBusFunction.getName());
        List reqParameters = reqBusFunction.getESPBusinessParameters();
        // A request function with no parameters passes on the membership check alone.
        if(reqParameters != null && reqParameters.size() > 0){
          log.debug(" No. of EMV Parameters in businessFunction [" + reqBusFunction.getName() +"] :"+
              reqParameters.size());
          Iterator it = affinaBusFunctions.iterator();
          // Every function in the list with the same name must hold all the request's parameters;
          // the first one that does not fails the whole check.
          while(it.hasNext()){
              ESPBusinessFunction fun = (ESPBusinessFunction)it.next();
              if(fun.getName().equalsIgnoreCase(reqBusFunction.getName())){
                
                 List<ESPBusinessParameter> affinaParameters = fun.getESPBusinessParameters();
                 if(!validateRequestEmvParameters(reqParameters, 
                                                  affinaParameters)){
                    log.debug(" ESPBusinessParameter validation failed for business function :"
                                + reqBusFunction.getName());
                    return false;                            
                 }
              }
          }
        }else{
          log.debug(" No EMV Parameters found for business function :" 
                      + reqBusFunction.getName());
        }
    }else{
        log.debug(" Business functions validation failed due to mismatch of business function names");
    }  
    return busFunctionsValidation;
  }
  
  private boolean validateRequestEmvParameters(List reqParams,
                                               List affinaParams){
    // containsAll uses ESPBusinessParameter's equals. Order and repeats in the request do not
    // matter, and an empty request list passes.
    boolean emvParamValidation =  affinaParams.containsAll(reqParams);
    log.debug("emvParamValidation"+emvParamValidation);
    return emvParamValidation;
  }
  
  
  /**
   * Only names are compared, ignoring case; the first match across the parts, in array order, is
   * returned, or null if none matches.
   */
  private Application getApplication(String application,
                                     PMAProductPart[]mandatoryParts){
       
        log.debug(" getApplication ");                                   
        Application applicationInAffina = null;
        for(PMAProductPart part :mandatoryParts){
            List applications = part.getApplications();
            Iterator itr = applications.iterator();
            while(itr.hasNext()){
              // Each entry of a part's application list is itself an ArrayList of Application
              // objects, and this cast depends on that.
              ArrayList apps =(ArrayList)itr.next();
              Iterator appitr = apps.iterator();
              while(appitr.hasNext()){
                Application app = (Application)appitr.next();
                log.debug(" app.getName :" + app.getName());
                if( application.equalsIgnoreCase(app.getName())){
                    log.debug(" Application name and version matches with application in Affina");
                    applicationInAffina = app;
                    return applicationInAffina;
                }
              }
            }
        }
      return applicationInAffina;              
  }
}
