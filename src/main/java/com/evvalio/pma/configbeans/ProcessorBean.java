package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * The ProcessorBean represents a processor
 *
 */
public class ProcessorBean
    implements ConfigBean
{
    /**
     * public static final String classification
     *
     * The constat "classification" is a string that has to be returned by the ConfigBean interface.
     * Because the ConfigBean interface representing a static function is not possible in java, this constant
     * is used in order to enforce identical naming in different beans.
     */
    public static final String classification = "Processor";

    private VersionHeaderBean header;

    private long speed;

    private String coprocessor;

    private long ram;

    private long eeprom;

    private boolean hardwareRNG;


    /**
     * getHeader
     *
     * @return header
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
     * getSpeed
     *
     * @return speed
     */
    public long getSpeed() {
        return speed;
    }


    /**
     * setSpeed
     *
     * @param aSpeed - (mandatory)
     */
    public void setSpeed(long aSpeed) {
        speed = aSpeed;
    }


    /**
     * getCoprocessor
     *
     * @return coprocessor
     */
    public String getCoprocessor() {
        return coprocessor;
    }


    /**
     * setCoprocessor
     *
     * @param aCoprocessor - (mandatory)
     */
    public void setCoprocessor(String aCoprocessor) {
        coprocessor = aCoprocessor;
    }


    /**
     * getRam
     *
     * @return ram
     */
    public long getRam() {
        return ram;
    }


    /**
     * setRam
     *
     * @param aRam - (mandatory)
     */
    public void setRam(long aRam) {
        ram = aRam;
    }


    /**
     * getEeprom
     *
     * @return eeprom
     */
    public long getEeprom() {
        return eeprom;
    }


    /**
     * setEeprom
     *
     * @param aEeprom - (mandatory)
     */
    public void setEeprom(long aEeprom) {
        eeprom = aEeprom;
    }


    /**
     * getHardwareRNG
     *
     * @return hardwareRNG
     */
    public boolean getHardwareRNG() {
        return hardwareRNG;
    }


    /**
     * setHardwareRNG
     *
     * @param aHardwareRNG - (mandatory)
     */
    public void setHardwareRNG(boolean aHardwareRNG) {
        hardwareRNG = aHardwareRNG;
    }


    /**
     * Return the Id attribute of this config bean (i.e. the objets name).
     * @return the id String.
     */
    public String getId() {
        // Throws NullPointerException while no header has been set; the header is never created by
        // this bean.
        return getHeader().getId();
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
     * Return the classification attribute of this config bean.
     * @return the classification String.
     */
    public String getClassification() {
        return this.classification;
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
        // Reads the field directly rather than through getHeader(), so it also fails with a
        // NullPointerException while the header is null.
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
            // Merges into a clone, so this bean is left unchanged and the caller receives a new
            // instance.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex)
        {
            // Only the message of the clone failure is passed on; the original exception is not
            // chained as a cause.
            throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
        }
    }


    /**
     * ProcessorBean does not implement Cloneable itself, so super.clone() succeeds only if
     * ConfigBean extends Cloneable. Otherwise it throws CloneNotSupportedException, which merge
     * turns into an IllegalConstructionException.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        ProcessorBean clone = (ProcessorBean) super.clone();
        // The result of the helper replaces the shallow copy, so header copying is left to
        // PMACloneHelper. The speed, RAM, EEPROM and RNG fields are primitives or a String, so the
        // shallow copy already covers them.
        clone = (ProcessorBean) PMACloneHelper.cloneConfigBean(clone, this);
        return clone;
    }

}
