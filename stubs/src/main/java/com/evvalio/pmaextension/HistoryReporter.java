/*
 * Stand-in for the RequestReporter of a remote client of the card history query (customer services), written from
 * the project's callers (SoftCard.queryCardHistory and the requests' report methods); the client is not in the tree.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.request.Request;

/** Answers one line per request reported to it: the kind of request and its tracking id. */
public class HistoryReporter implements RequestReporter
{
    private final StringBuilder report = new StringBuilder();

    private void line(String kind, ReportableRequest req)
    {
        report.append(kind).append(' ').append(((Request) req).getTrackingId()).append('\n');
    }

    public String getReport()
    {
        return report.toString();
    }

    public void reportCreateRequest(ReportableRequest req) { line("create", req); }

    public void reportUpdateRequest(ReportableRequest req) { line("update", req); }

    public void reportUploadRequest(ReportableRequest req) { line("upload", req); }

    public void reportExternalRequest(ReportableRequest req) { line("external", req); }

    public void reportRenewRequest(ReportableRequest req) { line("renew", req); }

    public void reportReplaceRequest(ReportableRequest req) { line("replace", req); }

    public void reportSetCardStatusRequest(ReportableRequest req) { line("set card status", req); }

    public void reportQueryInstalledPartRequest(ReportableRequest req) { line("query installed part", req); }

    public void reportDeleteDeliveryPackageRequest(ReportableRequest req) { line("delete delivery package", req); }

    public void reportPurgeSupersededCardRequest(ReportableRequest req) { line("purge superseded card", req); }

    public void reportEMVScriptRequest(ReportableRequest req) { line("EMV script", req); }
}
