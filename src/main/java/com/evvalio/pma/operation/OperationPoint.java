package com.evvalio.pma.operation;

import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;

/** 
 * 
 * This interface enables PMA entities to describe their data requirements and contribution for an operation.
 *  
 **/

public interface OperationPoint extends OperationExtension, Versionable {

    /** 
     returns the SourcedFunction describing the data requirements for the given operation
     **/
    public SourcedFunction getDataRequirementsFor( CardOperation op );

	/** 
	 this method returns the type of the OperationPoint
	 **/
	public String getPointType();

	/** 
	 returns the OID of the point
	 **/
	public BigDecimal getOID();

}
