/*
 * Stand-in for the files of single requests that the host hands to UpdateCardRequest.create and
 * EMVScriptRequest.create, written from what UpdateRequestDetails and EMVScriptRequestDetails hold (the real
 * callers are not in the tree). The format is the consignment file's (RecordFile), with one record.
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.data.emvscriptrequest.Application;
import com.evvalio.pma.request.data.emvscriptrequest.Card;
import com.evvalio.pma.request.data.emvscriptrequest.DeletionDetails;
import com.evvalio.pma.request.data.emvscriptrequest.Script;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptDeliveryStatus;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptType;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptUpdate;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptValidPeriod;
import com.evvalio.pma.request.data.emvscriptrequest.TransactionDetails;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequestDetails;
import com.evvalio.pma.request.updaterequest.UpdateRequestDetails;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * One request: the header {@code CONTEXT <scope> <data context>} and one record. Update fields: those of a create
 * record (see {@link IssuerConsignmentFileFactory}) and {@code PART.<part id>=<ADD|UPDATE|DELETE|NONE|REPERSO>}
 * with the part's data as {@code part.<part id>.<name>}. EMV script fields: TRACKINGID, SOURCEID,
 * DESTINATIONSCOPE, DESTINATIONID, CARDID, SCRIPTTYPE (STAGED, SENT, DELIVERYSTATUS or DELETED), DATE (the
 * notification's date), DELIVERYSTATUS, PAN, PANSEQUENCE, BUSINESSFUNCTIONID, APPLICATIONTYPE,
 * APPLICATIONVERSION, VALIDFROM, VALIDTO and business data as {@code business.<name>}.
 */
public class RequestFile
{
    private final String name;
    private final String[] header;
    private final Map<String, String> record;

    private RequestFile(String name, RecordFile file)
    {
        this.name = name;
        this.header = file.header;
        this.record = file.records.get(0);
    }

    /** Reads the file at the path. */
    public static RequestFile read(String path) throws Exception
    {
        return new RequestFile(new File(path).getName(), RecordFile.file(path, path));
    }

    /** A context of the header's data context, in the thread's unit of work. */
    public WorkflowContext workflowContext(UnitOfWork uow) throws Exception
    {
        return new WorkflowContext(DataContext.locate(uow, Scope.locate(uow, header[1]), header[2]));
    }

    public String get(String field)
    {
        return record.get(field);
    }

    public UpdateRequestDetails updateDetails()
    {
        RequestParts parts = new RequestParts();
        for (String field : record.keySet())
        {
            if (field.startsWith("PART."))
            {
                String part = field.substring(5);
                parts.addRequestPart(new RequestPartDetails(part, Arrays.asList("ADD", "UPDATE", "DELETE", "NONE",
                        "REPERSO").indexOf(record.get(field)), IssuerConsignmentFileFactory.store(record, "part." + part
                        + ".", new PersonalisationDataStore())));
            }
        }
        return new UpdateRequestDetails(IssuerConsignmentFileFactory.request(record), IssuerConsignmentFileFactory
                .card(record), IssuerConsignmentFileFactory.product(record), IssuerConsignmentFileFactory.store(record,
                "holder.", new PersonalisationDataStore()), parts, IssuerConsignmentFileFactory.store(record, "perso.",
                new PersonalisationDataStore()), IssuerConsignmentFileFactory.store(record, "business.",
                new BusinessDataStore()));
    }

    /** The EMV script notification, for the card of CARDID (none when that card does not exist). */
    public EMVScriptRequestDetails emvScriptDetails(WorkflowContext context) throws Exception
    {
        ScriptUpdate update = new ScriptUpdate();
        ScriptType type = new ScriptType();
        type.setScriptType(Arrays.asList("STAGED", "SENT", "DELIVERYSTATUS", "DELETED").indexOf(get("SCRIPTTYPE")));
        update.setScriptType(type);
        Card card = new Card();
        card.setPAN(Long.parseLong(get("PAN")));
        card.setPANSequence(get("PANSEQUENCE") == null ? 0 : Long.parseLong(get("PANSEQUENCE")));
        update.setCard(card);
        Script script = new Script();
        script.setBusinessFunctionID(get("BUSINESSFUNCTIONID"));
        ScriptValidPeriod period = new ScriptValidPeriod();
        period.setStartDate(timestamp("VALIDFROM"));
        period.setEndDate(timestamp("VALIDTO"));
        script.setValidPeriod(period);
        update.setScript(script);
        Application application = new Application();
        application.setApplicationType(get("APPLICATIONTYPE"));
        application.setApplicationVersion(get("APPLICATIONVERSION"));
        update.setApplication(application);
        update.setDatePublished(timestamp("DATE"));
        TransactionDetails transaction = new TransactionDetails();
        transaction.setTransactionDate(timestamp("DATE"));
        update.setTransactionDetails(transaction);
        DeletionDetails deletion = new DeletionDetails();
        deletion.setDeletedDate(timestamp("DATE"));
        update.setDeletionDetails(deletion);
        ScriptDeliveryStatus delivery = new ScriptDeliveryStatus();
        delivery.setDeliveryStatus(get("DELIVERYSTATUS") == null ? "" : get("DELIVERYSTATUS"));
        update.setScriptDeliveryStatus(delivery);
        EMVScriptRequestDetails details = new EMVScriptRequestDetails(IssuerConsignmentFileFactory.request(record),
                IssuerConsignmentFileFactory
                .store(record, "business.", new BusinessDataStore()), update, name, false);
        details.setSoftCard(SoftCard.locateByCardId(context, get("CARDID")));
        return details;
    }

    private Timestamp timestamp(String field)
    {
        return get(field) == null ? null : Timestamp.valueOf(get(field) + " 00:00:00");
    }
}
