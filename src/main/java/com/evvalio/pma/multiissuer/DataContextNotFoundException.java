package com.evvalio.pma.multiissuer;

/**
 * Thrown when a lookup by scope and name finds nothing. It keeps both names for callers.
 */
public class DataContextNotFoundException extends Exception
{
    private String scopeName = null;
    private String contextName = null;

    /**
     * Creates the exception.
     * 
     * @param scopeName The name of the scope.
     * @param contextName The name of the data context which could not be found.
     */
    public DataContextNotFoundException(String scopeName, String contextName)
    {
        // A scope "S" and context "C" give the message "DataContext 'S:C' not found".
        super("DataContext '" + scopeName + ":" + contextName + "' not found");
        this.scopeName = scopeName;
        this.contextName = contextName;
    }

    public String getScopeName() { return scopeName; }
    public String getDataContextName() { return contextName; }
}
