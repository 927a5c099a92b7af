/*
 * Carries a failure from request provision along with an int type code, a terminal flag, a record
 * flag and an optional identifier. The four static factories cover each combination of the two
 * flags and always leave the identifier null; setId can attach one later. Callers read the flags
 * through isTerminal and isRecord.
 */
package com.evvalio.pma.consignment.provision;

/**
 * The provider exception.
 */
public class ProviderException extends Exception
{
    /**
     * Named values for the constructor's boolean arguments, so call sites read as TERMINAL or
     * RECORD instead of bare true or false.
     */
    public static final boolean TERMINAL = true;
    public static final boolean NON_TERMINAL = false;
    
    public static final boolean RECORD = true;
    public static final boolean NON_RECORD = false;
    
    /**
     * Defaults apply only until a constructor runs, and every constructor sets type and both
     * flags.
     */
    private int type = 0;
    private boolean terminal = NON_TERMINAL;
    private boolean record = NON_RECORD;
    private String identifier;
    
    /**
     * Constructor
     */
    public ProviderException(String identifier, int type, String reason, boolean terminal, boolean record)
    {
        super(reason);
        this.type = type;
        this.terminal = terminal;
        this.record = record;
        this.identifier = identifier;
    }
    
    /**
     * Constructor
     */
    public ProviderException(int type, String reason, boolean terminal, boolean record)
    {
        super(reason);
        this.type = type;
        this.terminal = terminal;
        this.record = record;
    }
    
    public static ProviderException createTerminal(int type, String reason)
    {
        return new ProviderException(null, type, reason, ProviderException.TERMINAL, ProviderException.NON_RECORD);
    }
    
    public static ProviderException createTerminalRecord(int type, String reason)
    {
        return new ProviderException(null, type, reason, ProviderException.TERMINAL, ProviderException.RECORD);
    }
    
    public static ProviderException create(int type, String reason)
    {
        return new ProviderException(null, type, reason, ProviderException.NON_TERMINAL, ProviderException.NON_RECORD);
    }
    
    public static ProviderException createRecord(int type, String reason)
    {
        return new ProviderException(null, type, reason, ProviderException.NON_TERMINAL, ProviderException.RECORD);
    }
    
    public int getType()
    {
        return type;
    }
    
    public boolean isTerminal()
    {
        return terminal;
    }
    
    public boolean isRecord()
    {
        return record;
    }
    
    public void setId(String id)
    {
        identifier = id;
    }

    public String getId()
    {
        return identifier;
    }
}
