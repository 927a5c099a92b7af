/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.CommandOperation,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS APDU command operation.
 */
public class CommandOperation extends Operation
{
    private static final long serialVersionUID = 1L;

    public int commandType;
    public int commandId;
    public byte cla;
    public byte instruction;
    public byte param1;
    public byte param2;
    public int lengthExpected;
    public int dataLength;
    public String tagname;
}
