/*
 * Stand-in for the Secure Data Store (SDS) server and its delivery service, written from what the project's
 * request workflows hand to a DeliveryService and expect back (events 101 and 115); the SDS is not in the tree.
 */
package com.evvalio.pmaextension.sds;

import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.ResultOfDeliveryOperation;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.delivery.DeliveryService;
import com.evvalio.pma.datastorage.TXNDataStore;
import com.evvalio.pma.datastorage.TXNDataStoreElement;
import com.evvalio.pma.delivery.DeliveryServiceException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.sds.idl.destination.CCancelPackageException;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.stdsds.ejb.destinationsubmit.DeliveryPackage;
import com.evvalio.stdsds.ejb.destinationsubmit.Operation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Keeps each delivery package it is handed as the file {@code <tracking id>.dp} (ending with a line of operation id
 * and AID per operation handed to SDS) in the directory of the setting pma.sds.dir (default ./sds), then answers the
 * request's workflow as SDS does: event 101 (package accepted) and event 115 with the delivery result: a result for
 * each operation of the package and the chip id that the bureau gave the card (CHIP-&lt;tracking id&gt;). The
 * delivery succeeds at the bureau unless its tracking id was named to {@link #failDelivery(String)}. A package named to
 * {@link #holdDelivery(String)} stays staged (event 101 only; its operation ids kept in {@code <tracking id>.held})
 * until a delete names it: {@link #cancelDelivery} then cancels it, or refuses as one already delivered when its
 * tracking id was named to {@link #refuseCancel(String)}.
 */
public class SecureDataStore implements DeliveryService
{
    private static final Logger log = Logger.getLogger(SecureDataStore.class);

    public static final int PACKAGE_ACCEPTED = 101;
    public static final int DELIVERY_RESULT = 115;

    private static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> holding = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> refusing = Collections.synchronizedSet(new HashSet<String>());

    /** The next delivery of the package of this tracking id fails at the bureau. */
    public static void failDelivery(String trackingId)
    {
        failing.add(trackingId);
    }

    /** The next package of this tracking id stays staged in SDS, not delivered. */
    public static void holdDelivery(String trackingId)
    {
        holding.add(trackingId);
    }

    /** A delete of the staged package of this tracking id is refused: SDS has already delivered it. */
    public static void refuseCancel(String trackingId)
    {
        refusing.add(trackingId);
    }

    public static File directory()
    {
        return new File(System.getProperty("pma.sds.dir", "sds"));
    }

    public void submitDeliveryPackage(WorkflowContext ctx, CardRequest req, DeliveryPackageHolder dph)
            throws DeliveryServiceException
    {
        String trackingId = req.getCardRequestDetails().getTrackingId();
        DeliveryPackage dp = dph.getSDSDeliveryPackage(req);
        File file = new File(directory(), trackingId + ".dp");
        List<String> ids = new ArrayList<String>();
        StringBuilder text = new StringBuilder(dph.toString()).append("\n Operations handed to SDS:");
        for (Operation op : dp.operations == null ? new Operation[0] : dp.operations)
        {
            ids.add(op.operationId);
            text.append("\n ").append(op.operationId).append(' ').append(op.aid);
        }
        text.append('\n');
        try
        {
            Files.createDirectories(directory().toPath());
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new DeliveryServiceException("SDS cannot keep the package of " + trackingId + ": " + e);
        }
        ctx.getWorkflowData().sendEvent(req.getWorkflowStubOID(), PACKAGE_ACCEPTED, null);
        if (holding.remove(trackingId))
        {
            try
            {
                Files.write(new File(directory(), trackingId + ".held").toPath(), ids);
            }
            catch (IOException e)
            {
                throw new DeliveryServiceException("SDS cannot hold the package of " + trackingId + ": " + e);
            }
            log.info("SDS holds " + file + " (" + ids.size() + " operations) staged");
            return;
        }
        boolean success = !failing.remove(trackingId);
        ctx.getWorkflowData().sendEvent(req.getWorkflowStubOID(), DELIVERY_RESULT, result(trackingId, ids, success,
                success ? "Delivered to card" : "Delivery to card failed at the bureau"));
        log.info("SDS kept " + file + " (" + ids.size() + " operations); delivery " + (success ? "succeeded" : "failed"));
    }

    /** The bureau's delivery result of the package's operations, with the chip id it gave the card. */
    private static ResultOfStagedDelivery result(String trackingId, List<String> ids, boolean success, String message)
    {
        ResultOfStagedDelivery result = new ResultOfStagedDelivery();
        result.setSuccessful(success);
        result.setResultSource(ResultOfStagedDelivery.BUREAU_RETURN);
        result.setResultCode(success ? 0 : 1);
        result.setResultMessage(message);
        result.setCorrelationID(trackingId);
        List<ResultOfDeliveryOperation> operations = new ArrayList<ResultOfDeliveryOperation>();
        for (int i = 0; i < ids.size(); i++)
        {
            operations.add(new ResultOfDeliveryOperation(ids.get(i), success, result.getResultCode(), message, i));
        }
        result.setDeliveryOperationResults(operations);
        // the bureau answers the serial of the chip it personalised
        TXNDataStore returned = new TXNDataStore();
        returned.addElement(new TXNDataStoreElement("ChipId", "CHIP-" + trackingId));
        result.setResultdata(returned);
        return result;
    }

    /**
     * The delete request deleteTrn names the staged package of the request: SDS drops it and answers the request's
     * workflow (in the caller's unit of work) with a cancelled delivery whose message is deleteTrn. When the delete
     * is refused, SDS answers (in its own unit of work) the package's delivery, whose message names the refused
     * delete ({@code CancelDeliveryPackageTRF=<deleteTrn>&ERRORCODE=1&Reason=...}), and throws.
     */
    public static void cancelDelivery(WorkflowContext ctx, CardRequest req, String deleteTrn)
            throws IOException, CCancelPackageException
    {
        String trackingId = req.getCardRequestDetails().getTrackingId();
        File held = new File(directory(), trackingId + ".held");
        if (!held.exists())
        {
            throw new CCancelPackageException("SDS holds no staged package of " + trackingId);
        }
        if (refusing.remove(trackingId))
        {
            UnitOfWork own = AffinaTOPLinkSessionManager.getInstance().getSession().acquireUnitOfWork();
            WorkflowFinder.findWorkflow(own, req.getWorkflowStubOID()).sendEvent(req.getWorkflowStubOID(),
                    DELIVERY_RESULT, result(trackingId, Files.readAllLines(held.toPath()), true,
                            "CancelDeliveryPackageTRF=" + deleteTrn + "&ERRORCODE=1&Reason=Package already delivered"));
            own.commit();
            Files.delete(held.toPath());
            throw new CCancelPackageException("Package of " + trackingId + " already delivered");
        }
        ResultOfStagedDelivery cancelled = new ResultOfStagedDelivery();
        cancelled.setCorrelationID(trackingId);
        cancelled.setDeliveryCancelled(deleteTrn);
        WorkflowFinder.findWorkflow(ctx.getUnitOfWork(), req.getWorkflowStubOID()).sendEvent(req.getWorkflowStubOID(),
                DELIVERY_RESULT, cancelled);
        Files.delete(held.toPath());
        Files.delete(new File(directory(), trackingId + ".dp").toPath());
        log.info("SDS cancelled the package of " + trackingId + " for " + deleteTrn);
    }
}
