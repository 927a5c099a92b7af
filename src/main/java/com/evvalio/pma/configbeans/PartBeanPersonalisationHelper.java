package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.HashSet;

/**
 * PartBeanPersonalisationHelper is used to help determine which data elements have to be passed
 * to a person datablock to determine which inputs are needed for a particular sourced function.
 *
 *
 */
public class PartBeanPersonalisationHelper {

    /**
     *
     * @param part Part bean for perso datablock which we're trying to determine data
     *              inputs for.
     * @param dataSourceName Name of data source we're interested in.
     * @param locator BeanLocator to find sourced function beans and data function beans under the part and source.
     * @return HashSet of dataElementName Strings.
     * @throws ScopeNotFoundException
     * @throws AreaNotFoundException
     * @throws IllegalConstructionException
     */
    public static HashSet determinePersonalisePartData(PMAProductPartBean part, String dataSourceName, BeanLocator locator)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        // Each output name is added once however many matching sourced functions produce it; if
        // none match, the set is empty.
        HashSet data = new HashSet();

        VersionBean[] sfs = part.getSourcedFunctions();
        // Throws NullPointerException if the part has no sourced functions array; an empty array
        // gives an empty set.
        for (int sfIndex = 0; sfIndex != sfs.length; sfIndex++) {
            // Each reference must resolve to a SourcedFunctionBean, or the cast fails with
            // ClassCastException.
            SourcedFunctionBean sf = (SourcedFunctionBean) locator.locateOne(sfs[sfIndex]);
            // Sourced functions whose data source name differs are skipped; a null data source
            // name on a located function throws NullPointerException.
            if (sf.getDataSourceName().equals(dataSourceName)) {
                DataFunctionBean df = (DataFunctionBean) locator.locateOne(sf.getDataFunction());
                // Only outputs are collected, not inputs, because these are the names the perso
                // datablock expects to receive.
                FormalParameterBean[] fps = df.getOutputs();
                for (int i = 0; i < fps.length; i++) {
                    String name = fps[i].getName();
                    data.add(name);
                }
            }
        }
        return data;
    }

}
