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

/**
 * Keeps each delivery package it is handed as the file {@code <tracking id>.dp} in the directory of the setting
 * pma.sds.dir (default ./sds), then answers the request's workflow as SDS does: event 101 (package accepted) and
 * event 115 with the delivery result: a result for each operation of the package and the chip id that the bureau
 * gave the card (CHIP-&lt;tracking id&gt;). The delivery succeeds at the
 * bureau unless its tracking id was named to {@link #failDelivery(String)}.
 */
public class SecureDataStore implements DeliveryService
{
    private static final Logger log = Logger.getLogger(SecureDataStore.class);

    public static final int PACKAGE_ACCEPTED = 101;
    public static final int DELIVERY_RESULT = 115;

    private static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    /** The next delivery of the package of this tracking id fails at the bureau. */
    public static void failDelivery(String trackingId)
    {
        failing.add(trackingId);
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
        try
        {
            Files.createDirectories(directory().toPath());
            Files.write(file.toPath(), dph.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new DeliveryServiceException("SDS cannot keep the package of " + trackingId + ": " + e);
        }
        boolean success = !failing.remove(trackingId);
        String message = success ? "Delivered to card" : "Delivery to card failed at the bureau";
        ResultOfStagedDelivery result = new ResultOfStagedDelivery();
        result.setSuccessful(success);
        result.setResultSource(ResultOfStagedDelivery.BUREAU_RETURN);
        result.setResultCode(success ? 0 : 1);
        result.setResultMessage(message);
        result.setCorrelationID(trackingId);
        List<ResultOfDeliveryOperation> operations = new ArrayList<ResultOfDeliveryOperation>();
        Operation[] ops = dp.operations == null ? new Operation[0] : dp.operations;
        for (int i = 0; i < ops.length; i++)
        {
            operations.add(new ResultOfDeliveryOperation(ops[i].operationId, success, result.getResultCode(), message, i));
        }
        result.setDeliveryOperationResults(operations);
        // the bureau answers the serial of the chip it personalised
        TXNDataStore returned = new TXNDataStore();
        returned.addElement(new TXNDataStoreElement("ChipId", "CHIP-" + trackingId));
        result.setResultdata(returned);
        ctx.getWorkflowData().sendEvent(req.getWorkflowStubOID(), PACKAGE_ACCEPTED, null);
        ctx.getWorkflowData().sendEvent(req.getWorkflowStubOID(), DELIVERY_RESULT, result);
        log.info("SDS kept " + file + " (" + ops.length + " operations); delivery " + (success ? "succeeded" : "failed"));
    }
}
