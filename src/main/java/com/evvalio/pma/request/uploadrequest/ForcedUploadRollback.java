/*
 * Command-line tool that forces recovery of upload manifest requests listed by tracking number in
 * a text file. main opens a unit of work, finds the named scope, checks the format of each line
 * and passes each accepted number to rollbackRequest. rollbackRequest runs the RECOVERING state
 * and its post-conditions for that request and returns a one-line report, which main prints. The
 * unit of work is committed once, after the whole file has been read, and the session is released
 * whether the run ends normally or with an exception.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.persistence.sessions.UnitOfWork;

public class ForcedUploadRollback {
    private Scope scope;
    private UnitOfWork uow;
    public ForcedUploadRollback(Scope s,UnitOfWork u) {
        scope = s;
        uow = u;
    }

    public String rollbackRequest(String trn) {
        // The report starts with the tracking number and grows with each outcome; for example,
        // TRN=X not found is returned when no request in the scope matches.
        String returnString = "TRN=" + trn;
        CardRequest request = Request.locateCardRequest(uow,scope,trn);
        if (request == null) {
            returnString += " not found";
        } else if (!(request instanceof UploadManifestRequest)) {
            returnString += " request is not of type ManifestUpload";
        } else {
            UploadManifestRequest uploadRequest = (UploadManifestRequest) request;
            DataContext dataContext = uploadRequest.getWorkflowContext().getDataContext();
            SoftCard card = request.getSoftCard();
            if( card != null && dataContext != null) {
                // A fresh context is built from the request's own data context, and recovery runs
                // in that context, not with the unit of work passed to the constructor.
                WorkflowContext context = new WorkflowContext(dataContext);
                returnString += " Card id=" + card.getCardId();
                returnString += " Product id=" + card.getInstalledPMAProduct().getId() +
                    " vn=" + card.getInstalledPMAProduct().getVersion();
                
                RecoveringRequestState recoveringState = new RecoveringRequestState("Forced Manifest Upload Recovery",new SimpleDataStore(),uploadRequest);
                boolean success = recoveringState.process(context);
                try {
                    // Post-conditions run whatever process returned. A WorkflowException from them
                    // is only appended to the report, so the success or failure text below still
                    // follows.
                    recoveringState.processPostConditions(context, success);
                } catch(WorkflowException ex) {
                    returnString += "Workflow Exception processPostConditions" + ex.getMessage();
                }
                if (success) {
                    returnString += " Deleted Successful.";
                } else {
                    returnString += " Deleted Not Successful.";
                }
            } else {
                // Reached when the card or the data context is null. Each one is printed as it
                // stands, so the missing one shows as null.
                returnString += " Card is card " + card + 
                        " dataContext is" + dataContext;
            }
        } 
        return returnString;
    }
    /**
     * @param args
     */
    public static void main(String[] args) {
        if (args.length < 2 ) {
            System.out.println("Usage SoftcardDeleted.java <scopeName> <fileName>");
            System.exit(-1);
        }
        String scopeName = args[0];
        String fileName = args[1];
        
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        try {
            Scope scope = Scope.locate(uow,scopeName);
            ForcedUploadRollback sd = new ForcedUploadRollback(scope,uow);
            
            String line = null;
            FileReader reader = new FileReader(fileName);
            BufferedReader in = new BufferedReader(reader);
            while ((line = in.readLine()) != null) {
                // A line is kept only if it begins with CB and is exactly 14 characters long, that
                // is, CB followed by twelve characters. Rejected lines are printed and skipped.
                if (!line.startsWith("CB")) {
                    System.out.println("Ignoring " + line + " as this is not a correctly formatted (CB***) TRN");
                    continue;
                }
                if (line.length() != 14) {
                    System.out.println("Ignoring " + line + " as this is not a correct length TRN");
                    continue;
                }
                System.out.println(sd.rollbackRequest(line));
            }
            // Reached only after every line is handled. A scope, file or read error returns before
            // this point, so nothing is committed in those cases.
            uow.commit();
        } catch(ScopeNotFoundException ex) {
            System.out.println("Scope not found:" + scopeName);
            return;
        } catch(FileNotFoundException ex) {
            System.out.println("File not found:" + fileName + " exception" + ex);
            return;            
        } catch(IOException ex) {
            System.out.println("IOException:" + ex);
            return;
        } finally {
            SessionManagerNonTx.release();
        }
    }
}
