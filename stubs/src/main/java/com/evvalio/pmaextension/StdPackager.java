/*
 * Stand-in for the JavaCard platform's packager plug-in StdPackager (registered by the customer extension), written
 * from the Packager interface and its callers in this project.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.application.CardApplet;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.delivery.OperationHolder;
import com.evvalio.pma.platform.Packager;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Each load, delete and reperso command adds one operation to the delivery package: an add operation (the given
 * identifier as operation id, the applet's AID) or a delete operation (the AID and the identifier), so that SDS
 * answers a result for each application. The other members are NopPackager's, which do nothing.
 */
public class StdPackager extends Packager.NopPackager {

    private static void add(DeliveryPackageHolder dph, int type, String aid, String identifier) {
        OperationHolder op = new OperationHolder(type);
        op.operationId = identifier;
        op.aid = aid;
        dph.addOperation(op);
    }

    public void addLoadAppletCommand(UnitOfWork uow, DeliveryPackageHolder dph, CardApplet applet, String appletIdentifier,
            DataStore data) {
        add(dph, OperationHolder.AddOperation, applet.getAid(), appletIdentifier);
    }

    public void addDeleteAppletCommand(UnitOfWork uow, DeliveryPackageHolder dph, String aid, String appletIdentifier,
            DataStore data) {
        add(dph, OperationHolder.DeleteOperation, aid, appletIdentifier);
    }

    public void addRePersoDeleteAppletCommand(UnitOfWork uow, DeliveryPackageHolder dph, CardApplet applet, String aid,
            String appletIdentifier, DataStore data) {
        add(dph, OperationHolder.DeleteOperation, aid, appletIdentifier);
    }

    public void addRePersoLoadAppletCommand(UnitOfWork uow, DeliveryPackageHolder dph, CardApplet applet,
            String appletIdentifier, DataStore data) {
        add(dph, OperationHolder.AddOperation, applet.getAid(), appletIdentifier);
    }
}
