package com.evvalio.pma.operation;

/**
 *	This interface supports on the fly CardOperation definition, ie. you do not need to predefine the
 *  operations, the target must be able to tell us what it can do, this is described via instances of this interface.
 *  The unique ID scheme is used as a basis for dynamic assignment of data sources within the PIDataBuilder.
 **/
public interface OperationExtension {
    /**
     *
     * @return a unique identifier of this object that the PIDataBuilder can use to match data sources.
     **/
    public String getUniqueID();
}
