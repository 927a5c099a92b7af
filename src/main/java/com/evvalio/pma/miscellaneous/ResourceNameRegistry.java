/*
 * Maps a product to the name of its certificate-authority resource and caches each name in a
 * shared table, so the database lookup runs once per product key. Callers get the registry from
 * instance() and then call getPMAProductResourceNames; both use the static _lock.
 */
package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Hashtable;

import org.eclipse.persistence.sessions.UnitOfWork;

public class ResourceNameRegistry {
    private static ResourceNameRegistry instance = null;
    /**
     * Cache from product key to resource name; this class only adds entries, never removes them.
     */
    Hashtable pmaproduct_resourcenames = new Hashtable();

    /**
     * Returns the stored registry when one exists, otherwise builds one inside the lock and stores
     * it.
     */
    public static ResourceNameRegistry instance() {
        if (instance != null) {
            return instance;
        }
        synchronized (_lock) {
            instance = new ResourceNameRegistry();
            return instance;
        }
    }

    /**
     * Gives a one-element array holding the CA resource name, or an empty array when the product
     * is null.
     */
    public String[] getPMAProductResourceNames(PMAProduct pmaproduct) {
        String ca_resource = getPMAProduct_CAResourceName(pmaproduct);
        if (ca_resource != null) {
            return new String[] { ca_resource };
        }
        return new String[0];
    }

    private String getPMAProduct_CAResourceName(PMAProduct product) {
        synchronized (_lock) {
            String result = null;
            if (product == null)
                return result;
            // For scope name "S", id 12 and version 3 the key is "S.12.3".
            String key = product.getArea().getScope().getName() + "." + product.getId() + "."
                    + product.getVersion();
            Object obj = pmaproduct_resourcenames.get(key);
            if (obj != null) {
                result = (String) obj;
                return result;
            }

            // On a cache miss the product is refreshed in a unit of work so its
            // CERTIFICATE_AUTHORITY element comes from stored data; the unit is committed and the
            // session released before returning.
            UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
            SimpleDataStoreElement ca_source_name = null;
            PMAProduct pmaproduct = (PMAProduct)uow.refreshObject(product);
            if (pmaproduct.getPlatformSpecificData().getElement("CERTIFICATE_AUTHORITY") != null)
                ca_source_name = (SimpleDataStoreElement) pmaproduct.getPlatformSpecificData()
                        .getElement("CERTIFICATE_AUTHORITY");

            // Without that element the name falls back to the prefix followed by "AMI".
            if (ca_source_name != null) {
                result = ResourceNames.CA_EJB_RESOURCE_PREFIX + (String) ca_source_name.getValue();
            } else {
                result = ResourceNames.CA_EJB_RESOURCE_PREFIX + "AMI";
            }
            pmaproduct_resourcenames.put(key, result);
            Message
                    .trace("ResourceNameRegistry : Resource Name Added "
                            + " [PMAProduct : " + key + " Resource : " + result + "]");
            uow.commit();
            SessionManagerNonTx.release();
            return result;
        }
    }

    private static Object _lock = new Object();

}
