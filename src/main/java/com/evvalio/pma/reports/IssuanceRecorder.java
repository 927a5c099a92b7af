/*
 * Records card issuance for reporting as a listener that is persisted and found by its listener id
 * through a named EclipseLink query; create either returns the stored listener or registers a new
 * one. When an SDS delivery event succeeds, haveRequestEvent creates an issuance record from the
 * request's consignment data. A later card delivery event finds that record by the request's
 * primary key and sets its success code and issued time. haveUploadConsignmentEvent writes a
 * record for upload manifests, and the static deleteSensitiveData strips cardholder,
 * personalisation and fulfilment data as two system properties direct.
 */
package com.evvalio.pma.reports;

import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.product.DataItemSet;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class IssuanceRecorder extends AbstractCardRequestListener implements CardRequestListener {

    private static final Logger log = Logger.getLogger( IssuanceRecorder.class );
    
    public BigDecimal primaryKey;

    /**
     * Prefix for the event text built up in msg.
     */
    String TRACE_PATTERN = "IssuanceRecord Details";
    private String listenerid;

    /**
     * Appended to on every successful type 4 event and never reset in this class, so each logged
     * message also carries the text of earlier events on the same instance.
     */
    StringBuffer msg = new StringBuffer();

    /**
     * locate runs the query by this name, so the query built by createLocateByListenerIDQuery must
     * be registered with the session under this name.
     */
    public static final String LocateByListenerIDQueryName = "IssuanceRecorder_LocateByListenerIDQuery";

    /**
     * Leaves listenerid null; used when an instance is built without an id, as when EclipseLink
     * reads one back.
     */
    public IssuanceRecorder() {
    }

    public IssuanceRecorder(String lid) {
        listenerid = lid;
    }

    /**
     * Passes the id as the only query argument and returns null when no stored listener matches.
     */
    private static IssuanceRecorder locate(UnitOfWork workflowContext, String listenerid) {
        List<String> args = new ArrayList<String>(1);
        args.add(listenerid);

        IssuanceRecorder issuanceRecorder = (IssuanceRecorder) workflowContext.executeQuery(LocateByListenerIDQueryName, IssuanceRecorder.class, args);
        return issuanceRecorder;
    }

    /**
     * Matches the listenerid attribute against the listenerID argument. Results are not cached, so
     * each call reads current rows, and the argument is bound rather than written into the SQL.
     */
    public static ReadObjectQuery createLocateByListenerIDQuery() {

        ReadObjectQuery query = new ReadObjectQuery(IssuanceRecorder.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("listenerid").equal(eb.getParameter("listenerID"));

        query.setSelectionCriteria(expression);
        query.addArgument("listenerID");
        query.doNotCacheQueryResults();
        query.bindAllParameters();

        return query;
    }

    /**
     * Find-or-create: an existing listener is returned as is, and only a missing one is built and
     * registered. Any Throwable, including one from locate, is rethrown as a plain Exception whose
     * message keeps only the cause's toString text.
     */
    public static IssuanceRecorder create(UnitOfWork workflowContext, String lid) throws Exception {
        IssuanceRecorder listener = null;
        try {
            //Try to locate the listener
            listener = locate(workflowContext, lid);

            if (listener != null) {
                Message.event(getTraceHeader() + "FOUND EXISTING LISTENER WITH ID '" + lid + "'");
                return listener;
            }
            //If it does not exist then create
            listener = new IssuanceRecorder(lid);
            // registerObject returns the unit of work's working copy, which callers must use from
            // here on; the new object is inserted when the unit of work commits.
            listener = (IssuanceRecorder) workflowContext.registerObject(listener);
            Message.event(getTraceHeader() + "NEW LISTENER CREATED WITH ID '" + lid + "'");

            return listener;

        } catch (Throwable t) {
            throw new Exception(getTraceHeader() + "EXCEPTION DETECTED CREATING LISTENER WITH ID '" + lid + "' : " + t.toString());
        }
    }

    private static String getTraceHeader() {
        return "ISSUANCE RECORDER : ";
    }

    public String getListenerId() {
        return listenerid;
    }

    /**
     * Reacts to exactly two event types, and both are checked even if the first matched. Type 4
     * counts only when successful, while type 5 is handled whether it succeeded or failed.
     */
    @Override
    public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException {
        log.trace("haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) - enter");
        // 4: SDS delivery event
        if (event.getEventType() == 4) {
            if (event.isSuccessful()) {
                log.trace("received event of type: REQUEST_SDS_DELIVERY_EVENT");
                // Assumes the event carries an IssuerCardRequest; any other request type throws
                // ClassCastException.
                IssuerCardRequest request = (IssuerCardRequest) event.getRequest();

                msg.append(TRACE_PATTERN + " Delivered TO SDS");
                // The request's listener must be an IssuerConsignment, and its data supplies the
                // record's type, issuer, bureau scope and bureau id.
                IssuerConsignment ic = (IssuerConsignment)request.getRequestListener();
                IssuerConsignmentData icd = ic.getConsignmentData();

                Message.event(msg.toString());

                log.trace("Creating issuance record...");
                // Stamps the record with the current time. The upload path passes 1 where this one
                // passes -1.
                IssuanceRecordFactory.getIssuanceRecordFactory().createIssuanceRecord(
                		workflowContext.getUnitOfWork(), request, icd.getType(), icd.getIssuer(), icd.getBureauScope(),
                		icd.getBureauId(), request.getDetails().getProductDetails().getProductName(), new Date(System.currentTimeMillis()), -1, null);
                log.trace("...done");
            }
        }

        // 5: card delivery event
        if (event.getEventType() == 5) {
            log.trace("received event of type: REQUEST_CARD_DELIVERY_EVENT");
            IssuerCardRequest icRequest = (IssuerCardRequest) event.getRequest();
            // Looks the record up by the request's primary key. If no record exists, such as when
            // no successful type 4 event came first, the event changes nothing.
            IssuanceRecord issuanceRecord = IssuanceRecordFactory.getIssuanceRecordFactory().locateIssuanceRecord(workflowContext.getUnitOfWork(), icRequest.getPrimaryKey());

            if (issuanceRecord != null) {
                if (event.isSuccessful()) {
                    // Three success codes are used. A delivered card gives 1, a failure with minor
                    // code -21000 gives -1, and any other failure gives 0.
                    issuanceRecord.success = 1;
                } else {

                    if (icRequest.getResultMinorCode() == -21000) {
                        issuanceRecord.success = -1;
                    } else {
                        issuanceRecord.success = 0;
                    }
                }

                // getIssuedDate dereferences the stored delivery result, so this relies on a
                // result having been set before the event.
                long iss_date = icRequest.getIssuedDate() ;
                issuanceRecord.issued = new Timestamp(iss_date);
            }
        }
        log.trace("haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) - exit");
    }

    /**
     * Both properties default to "true" and are compared trimmed and case-insensitively. For
     * personalisation data, "KeepSelected" keeps the product's retained items, "false" keeps
     * everything and any other value deletes all of it; for example, " keepselected " picks the
     * selective path.
     */
    public static void deleteSensitiveData(IssuerCardRequest icRequest, boolean requestSuccessful, WorkflowContext workflowContext) {
        String deletePersonalisationData = null;
        String deleteFulfilmentData = null;
        if (icRequest != null) {
            deleteFulfilmentData = System.getProperty("Delete_Fulfilment_Data","true");
            Message.trace("Delete_Fulfilment_Data = " + deleteFulfilmentData);
            deletePersonalisationData = System.getProperty("Delete_Personalisation_Data","true");
            Message.trace("Delete_Personalisation_Data = " + deletePersonalisationData);
            
            if(deletePersonalisationData != null) {
                if (deletePersonalisationData.trim().equalsIgnoreCase("KeepSelected"))
                {
                    // The product is found by the request's product id and version so that its
                    // retained item set can be applied. Cardholder details are deleted in full
                    // even on this path.
                    PMAProduct product = PMAProduct.locate(workflowContext, icRequest.getDetails().getProductDetails().getProductId(), icRequest.getDetails().getProductDetails().getProductVersion());
                      
                    if(icRequest.getDetails().getCardHolderDetails() != null)
                    {
                        workflowContext.getUnitOfWork().deleteObject(icRequest.getDetails().getCardHolderDetails());
                    }
                    if (icRequest.getDetails().getCardPersonalisationData()!=null)
                    {
                        // Removes every request-level personalisation item except those the
                        // product retains.
                        icRequest.getDetails().removeCardPersonalisationDataSelectively(workflowContext.getUnitOfWork(), product.getRetainedPersoDataItems());
                    }
                    // Part-level personalisation data is pruned here too; full deletion below
                    // empties the part-level stores as well.
                    Iterator<RequestPartDetails> details = icRequest.getDetails().getProductPartData().getRequestPartDetails();
                    RequestPartDetails detail;
                    while (details.hasNext())
                    {
                        detail = details.next();
                        detail.removeCardPersonalisationDataSelectively(workflowContext.getUnitOfWork(), product.getRetainedPersoDataItems());
                    }
                }
                else if (!deletePersonalisationData.trim().equalsIgnoreCase("false"))
                {        
                    if (icRequest.getDetails().getCardHolderDetails()!=null)
                    {
                        workflowContext.getUnitOfWork().deleteObject(icRequest.getDetails().getCardHolderDetails());
                    }
                    
                    if (icRequest.getDetails().getCardPersonalisationData()!=null)
                    {
                        // Unlike the selective path, the whole request-level store is deleted here
                        // rather than emptied.
                        workflowContext.getUnitOfWork().deleteObject(icRequest.getDetails().getCardPersonalisationData());
                    }
                    // Each part keeps an empty personalisation data store, which the manifest
                    // query reads.
                    Iterator<RequestPartDetails> parts = icRequest.getDetails().getProductPartData().getRequestPartDetails();
                    while (parts.hasNext())
                    {
                        parts.next().removeCardPersonalisationDataSelectively(workflowContext.getUnitOfWork(), new DataItemSet());
                    }
                }
            }
            
            // Every value except "false" deletes fulfilment data, so "KeepSelected" deletes it
            // too.
            if (deleteFulfilmentData != null)
            {
                if (!deleteFulfilmentData.trim().equalsIgnoreCase("false"))
                {
                    if (icRequest.getDetails().getFulfilmentData()!=null)
                        workflowContext.getUnitOfWork().deleteObject(icRequest.getDetails().getFulfilmentData());
                }
            }
        }
    }

    /**
     * Creates an issuance record for an upload manifest request.
     * @param request
     * @param workflowContext
     */
    public void haveUploadConsignmentEvent(UploadManifestRequest request, WorkflowContext workflowContext) {
        UnitOfWork uow = workflowContext.getUnitOfWork();
        Request req = request;
        Message.trace("IssuanceRecorder:Upload event triggered");
        String issuer = request.getDetails().getSourceId();
        String bureauScope = request.getDetails().getScopeName();
        String bureauId = request.getDetails().getDestinationId();
        String product = request.getDetails().getProductDetails().getProductName();
        
        IssuanceRecordFactory.getIssuanceRecordFactory().createIssuanceRecord(uow, 
                req, "UploadRequest", issuer, bureauScope, bureauId, 
                product, new Date(System.currentTimeMillis()),1, null);

    }

}
