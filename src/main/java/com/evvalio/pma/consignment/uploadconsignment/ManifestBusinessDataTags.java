/*
 * String constants for a processing-state key and its unprocessed, succeeded and failed values,
 * plus keys for a failure code and a failure reason.
 */
package com.evvalio.pma.consignment.uploadconsignment;

public class ManifestBusinessDataTags
{
    public static final String _ProcessingState = "PROCESSINGSTATE";
    public static final String _NotProcessed = "UNPROCESSED";
    public static final String _ProcessingSucceeded = "SUCCEEDED";
    public static final String _ProcessingFailed = "FAILED";

    public static final String _ProcessingFailedCode = "FAILED_CODE";
    public static final String _ProcessingFailedReason = "FAILED_REASON";
}
