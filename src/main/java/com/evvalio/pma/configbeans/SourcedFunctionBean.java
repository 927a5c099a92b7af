package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * The SourcedFunctionBean represents a sourced function
 *
 */
public class SourcedFunctionBean implements ConfigBean {

    /**
     * public static final String classification
     *
     * The constat "classification" is a string that has to be returned by the ConfigBean interface.
     * Because the ConfigBean interface representing a static function is not possible in java, this constant
     * is used in order to enforce identical naming in different beans.
     */
    public static final String classification = "SourcedFunction";

	/**
	 * Stays null until setHeader is called. Every header-derived getter below depends on it being
	 * set.
	 */
	private VersionHeaderBean header = null;

    private String dataSourceName;

    private ActualInputParameterBean[] actualInputParameters;

    private ActualOutputParameterBean[] actualOutputParameters;

    private VersionBean dataFunction;

	public SourcedFunctionBean() {

	}

	/**
	 * getHeader
	 *
	 * @return header - default: null
	 */
	public VersionHeaderBean getHeader() {
	    return header;
	}

	/**
	 * setHeader
	 *
	 * @param aHeader - (mandatory)
	 */
	public void setHeader(VersionHeaderBean aHeader) {
	    header = aHeader;
	}

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this bean.
     */
    public ActualInputParameterBean[] getInputs() {
        return actualInputParameters;
    }

    public ActualOutputParameterBean[] getOutputs() {
        return actualOutputParameters;
    }

    public VersionBean getDataFunction() {
        return dataFunction;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setInputs(ActualInputParameterBean[] actualInputParameters) {
        this.actualInputParameters=actualInputParameters;
    }

    public void setOutputs(ActualOutputParameterBean[] actualOutputParameters) {
        this.actualOutputParameters=actualOutputParameters;
    }

    public void setDataFunction(VersionBean dataFunction) {
        this.dataFunction=dataFunction;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName=dataSourceName;
    }

    /**
     * Return the Id attribute of this config bean (i.e. the objets name).
     * @return the id String.
     */
    public String getId() {
        // Throws NullPointerException while the header is null.
        return getHeader().getId();
    }

    /**
     * Return the classification attribute of this config bean.
     * @return the classification String.
     */
    public String getClassification() {
        return classification;
    }

    /**
     * Return the Version attribute of this config bean.
     * @return the version String.
     */
    public String getVersion() {
        return getHeader().getVersion();
    }

    /**
     * Return the Scope of this config bean (i.e. the scope from which the configuration data originates).
     * @return the scopeName string.
     */
    public String getScopeName() {
        return getHeader().getScopeName();
    }

    /**
     * Return the command attribute of this config bean.
     * @return the command int.
     */
    public int getCommand() {
        return getHeader().getCommand();
    }

    /**
     * Return the order attribute of this config bean.
     * @return the order string.
     */
    public String getOrder() {
        // Uses the field directly, so a null header fails here as it does in the other getters.
        return header.getOrder();
    }

    /**
     * Generates a new instance of the ConfigBean implementation that is the result of merging this
     * ConfigBean with the given <code>ConfigBean</code>.
     * @param cmd the ConfigBean to "merge" into this one.
     * @throws IllegalConstructionException thrown if <code>cmd</code> is not of the right classification.
     * @return the new ConfigBean that has been created as result of the merge.
     */
    public ConfigBean merge(ConfigBean cmd)
        throws IllegalConstructionException
    {
        try
        {
            // The merge works on a clone, which leaves this bean unchanged.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
        }
    }

    /**
     * The copy is built in stages. The header is handled by the config helper, then the parameter
     * arrays and the data-function reference are replaced. Without these steps the copy would
     * share them with this bean.
     */
    public Object clone()
    throws CloneNotSupportedException
    {
        SourcedFunctionBean clone = (SourcedFunctionBean) super.clone();
        clone = (SourcedFunctionBean)PMACloneHelper.cloneConfigBean(clone, this);
        // The empty typed array gives the helper the element type of its result, so the cast to
        // the concrete array type holds.
        clone.setInputs((ActualInputParameterBean[])PMACloneHelper.cloneCloneableBeanArray(getInputs(), new ActualInputParameterBean[0]));
        clone.setOutputs((ActualOutputParameterBean[])PMACloneHelper.cloneCloneableBeanArray(getOutputs(), new ActualOutputParameterBean[0]));
        // Only the reference to the data function is copied; what it names stays the same.
        clone.setDataFunction(PMACloneHelper.cloneVersionBean(getDataFunction()));
        return clone;
    }

}
