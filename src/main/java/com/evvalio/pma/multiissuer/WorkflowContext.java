package com.evvalio.pma.multiissuer;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.stdsds.ejb.common.Role;
import com.evvalio.stdsds.ejb.common.User;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class maintains all the information that needs to remain constant during workflow processing.
 * For example the DataContext in which we are currently running. A very small proportion of this information 
 * can change during the course of the workflow.
 */
public class WorkflowContext 
{
    /**
     * Fixed sample names; nothing in this class reads them.
     */
    public static final String testDefaultScopeName = "SAMPLE_ISSUER";
    public static final String testScopeName = "SAMPLE_ISSUER";
    public static final String testDataContextName = "SAMPLE_CONTEXT_EMEA";
    private BigDecimal primaryKey = null;
    /**
     * May be null while dataContextOID is set; getDataContext loads it on demand.
     */
    private DataContext dataContext = null;

    // To locate the DataContext from the Database, we store the OID when we are passed the DataContext
    // in the constructor;
    private BigDecimal dataContextOID = null;
    private Workflow workflow = null;
    private WorkflowStub workflowStub = null;

    // Store the stubOIDs here so the rest of the Workflow can pick them up whenever necessary.
    private BigDecimal stubOID = null;
    
    /**
     * Empty constructor.
     */
    public WorkflowContext() {
    }

    /**
     * A null data context yields an anonymous context with no OID.
     */
    public WorkflowContext(DataContext dataContext){
        this.dataContext = dataContext;
        // Without a data context there is no OID to store
        if(dataContext == null){
            this.dataContextOID = null;
        } else {
            dataContextOID  = dataContext.getOID();
        }
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    /**
     * True whenever the field is unset, even if an OID is held that getDataContext would load.
     */
    public boolean isAnonymous(){
        return (dataContext == null);
    }
    /**
     * Return a copy of the context.
     */
    public WorkflowContext copyContext(){
        // Forces the data context to load, then builds a new context from it. The workflow, stub
        // and stub OID are not carried over.
        return new WorkflowContext(getDataContext());
    }
    
    /**
     * Returns the data context, loading it by its OID if it is not yet set.
     */
    public DataContext getDataContext() {
        // Loads by OID through the current workflow unit of work. It throws RuntimeException if
        // the OID no longer exists.
        if (dataContext == null && dataContextOID != null){
            dataContext = DataContext.locate(WorkflowServices.getUnitOfWork(),dataContextOID);
        }
        return dataContext;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    public UnitOfWork getUnitOfWork() {
        return WorkflowServices.getUnitOfWork();
    }

    /**
     * These delegates throw NullPointerException on an anonymous context, since getDataContext
     * returns null.
     */
    public Area getSLACreationArea() {
        return getDataContext().getSLACreationArea();
    }

    public Scope getSLALocationScope() {
        return getDataContext().getSLALocationScope();
    }

    public Area getBillCreationArea() {
        return getDataContext().getBillCreationArea();
    }

    public Scope getBillLocationScope() {
        return getDataContext().getBillLocationScope();
    }

    public Area getCardholderCreationArea() {
        return getDataContext().getCardholderCreationArea();
    }

    public Scope getCardholderLocationScope() {
        return getDataContext().getCardholderLocationScope();
    }

    public Scope getProductLocationScope() {
        return getDataContext().getProductLocationScope();
    }

    public Area getCardAndRequestCreationArea() {
        return getDataContext().getCardAndRequestCreationArea();
    }

    public Scope getCardAndRequestLocationScope() {
        return getDataContext().getCardAndRequestLocationScope();
    }

    public Area getAccountCreationArea() {
        return getDataContext().getAccountCreationArea();
    }

    public Scope getAccountLocationScope() {
        return getDataContext().getAccountLocationScope();
    }
    /**
     * Return the SDS scope used for this DataContext
     * This is where users and roles are maintained.
     */
    public String getSDSScope(){
        return  getDataContext().getSDSScope();
    }
    /**
     * Return the SDS Data COntext used for this DataContext
     * This is where users and roles are maintained.
     */
    public String getSDSDataContext(){
        return  getDataContext().getSDSDataContext();
    }

    /**
     * Get user session. For the moment this method will only return a dummy user with a single empty role.
     */
    public User getUser(){
        // Always a fresh user named "PMA" with one role whose scope and name are empty strings.
        Role[] roles = new Role[1];

        roles[0] = new Role();
        roles[0].scope = "";
        roles[0].roleName = "";

        User user = new User();
        user.name = "PMA";
        user.roles = roles;

        return user;
    }
    
    public void setWorkflowStubOID(BigDecimal oid)
    {
        stubOID = oid;
    }
    
    public BigDecimal getWorkflowStubOID()
    {
        return stubOID;
    }
    
    /**
     * Looks the workflow up on every call, unlike getWorkflowStub, which caches its result.
     */
    public WorkflowData getWorkflowData()
    {
        return WorkflowFinder.findWorkflow(WorkflowServices.getUnitOfWork(), stubOID);
    }
    
    /**
     * dc must not be null; the OID is taken from it straight away.
     */
    public void setDataContext(DataContext dc)
    {
        this.dataContext = dc;
        dataContextOID = dc.getOID();
    }

    /**
     * Find the workflowStub in the database. Multiple attempts to access the WorkflowData may exist in a
     * workflow, so store it here for speed.
     */
    public WorkflowStub getWorkflowStub(){
        // Cached after the first lookup. A later setWorkflowStubOID does not refresh it.
        if(workflowStub == null){
            workflowStub = WorkflowFinder.findWorkflow(getUnitOfWork(),getWorkflowStubOID());
        }
        return workflowStub;
    }
    /**
     * Defer the constraints on our workflow tables.
     */
    public void setConstraintsDeferred(UnitOfWork uow){
        WorkflowServices.setConstraintsDeferred(uow);
    }
}
