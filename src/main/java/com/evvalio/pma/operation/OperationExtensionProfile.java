package com.evvalio.pma.operation;

import com.evvalio.pma.configbeans.OperationExtensionProfileBean;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/** 
 * 
 * this class allows extension of operations that cannot be described purely as data
 * on a target, ie. perform magic on the track2 to turn it into something else, or 
 * store it there, etc.  These kinds of notes, rules and actions are defined here.
 *  
 **/

public class OperationExtensionProfile {

    private BigDecimal primaryKey;

    //the SourcedFunction that describes data requirements for this operation
    private ValueHolderInterface dataRequirements = new ValueHolder();
    //a list of SourcedFunction versionables that describes data output from this operation
    private ValueHolderInterface dataSupply = new ValueHolder( new Vector() );
    //the CardOperation this profile extends
    private CardOperation supportedOperation;
    
    private ExtensionProfile tl_extensionProfile;    

    private OperationExtensionProfile() {
    }

    public CardOperation getSupportedOperation() {
        return( supportedOperation );
    }

    /** 
     defines the source data that is required for this operation
     **/
    public SourcedFunction getDataRequirements() {
        // Returns null when no requirements were set. constructConfigBean checks for this case.
        return( (SourcedFunction)dataRequirements.getValue() );
    }

    public Iterator getDataSupply() {
        return( getDataSupplyValue().iterator() );
    }

    private Vector getDataSupplyValue() {
        return( (Vector)dataSupply.getValue() );
    }

    /*
      Version System Fulfillment 
    */
    public static OperationExtensionProfile create( UnitOfWork uow, OperationExtensionProfileBean bean ) throws IllegalConstructionException {
        //now we create the naked OperationExtensionProfile object
        OperationExtensionProfile opExtProf = new OperationExtensionProfile();
        //bring the object through the unitofwork for locking and tracking
        opExtProf = (OperationExtensionProfile) uow.registerObject( opExtProf );
        //get the object to populate itself now that we are registered
        opExtProf.populateFields( uow, bean );
        return( opExtProf );
    }

    public OperationExtensionProfileBean constructConfigBean() throws IllegalConstructionException {
        OperationExtensionProfileBean bean = new OperationExtensionProfileBean();

        // Called even when supportedOperation is null. populateFields may leave it null after only
        // logging.
        bean.setSupportedOperation( VersionBeanHelper.createVersionBean( getSupportedOperation() ) );

        if( getDataRequirements()!=null ) {
            bean.setDataRequirements( VersionBeanHelper.createVersionBean( getDataRequirements() ) );
        }

		//populate the dataSupply field in the targetBean
        Iterator itr = getDataSupply();
        Vector vers = new Vector();
        while( itr.hasNext() ) {
            vers.add( (Versionable)itr.next() );
        }//while more DataSupply Versionables
        // The supply list is copied into a Versionable array because the helper takes an array and
        // the Vector is raw.
        ArrayList dataSupplyVersions = VersionTrail.createVersionBeanArrayList((Versionable[])vers.toArray( new Versionable[vers.size()]) );
        bean.setDataSupply( (VersionBean[])dataSupplyVersions.toArray( new VersionBean[dataSupplyVersions.size()] ) );

        return( bean );
    }

    private void populateFields( UnitOfWork uow, OperationExtensionProfileBean bean ) throws IllegalConstructionException {
        // This initial value is overwritten on the next line and only serves as a starting point.
        CardOperation operation = getSupportedOperation();
        //From the bean take the supportedObject and find it in the DataStore
        operation = (CardOperation)VersionTrail.locateViaVersionBean( uow, bean.getSupportedOperation(), CardOperation.getVersionClassification() );
        supportedOperation = operation;
        // A supported operation that cannot be found is only logged with a stack trace.
        // Construction goes on with a null operation.
        if( operation == null ) {
            //the supported operation could not be located
            System.out.println( "** null COP set: OperationExtensionProfile#" + ((primaryKey!=null) ? Long.valueOf( primaryKey.longValue() ) : "null") );
            new Throwable().printStackTrace( System.out );
        }

        //get the DataRequirements set on the bean
        SourcedFunction drs = getDataRequirements();
        if( bean.getDataRequirements() != null ) {
	        //load the passed source trail
    	    drs = (SourcedFunction)VersionTrail.locateViaVersionBean( uow,
                                                                                                            bean.getDataRequirements(),
                                                                                                            SourcedFunction.getVersionClassification() );
        }
        dataRequirements.setValue( drs );

        Vector dps = getDataSupplyValue();
        // The supply list is cleared before reloading, so repeated population replaces the list
        // instead of appending to it. The same Vector instance stays inside the value holder.
        dps.removeAllElements();
        //create the dataSupply elements and stick them through the unitOfWork and in our elements
        ArrayList targetDps = VersionTrail.createVersionableArrayList( uow,
                                                                                                       bean.getDataSupply(),
                                                                                                       SourcedFunction.getVersionClassification() );
        for( int x=0; x<targetDps.size(); x++ ) {
            dps.add( targetDps.get( x ) );
        }
    }

	public void set_tl_extensionProfile(ExtensionProfile extProf) {
		tl_extensionProfile = extProf;
	}

}
