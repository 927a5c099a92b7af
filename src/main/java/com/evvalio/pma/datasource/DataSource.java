package com.evvalio.pma.datasource;

import com.evvalio.pma.datagathering.DataFunctionInvocation;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.multiissuer.WorkflowContext;

import java.util.Iterator;

/**
 * The basic structure for all external data connections
 */
public interface DataSource
{
    /** This must be the name used to identify the data source and is used in DataFunction */
    public String getDataSourceName();

    /** This must return not only the supported data functions (string name identifiers)
     * but also the table names that must be included fields (identified as formal parameters) */
    public Iterator getSupportedDataFunctions();
    
    /**
     *  This performs the collection of data by filling the data store 
     *  with all the fields retrieved from the data source by the specific function being invoked. */ 
    public void collect(WorkflowContext context, DataFunction function, 
            SimpleDataStore data,DataFunctionInvocation invocation)
        throws DataSourceModeException, DataCollectionException;
}
