package com.evvalio.pma.delivery;

/**
 * Signals a problem arising during delivery.
 */
public class DeliveryException extends Exception{

    /**
     * The message describes the delivery problem.
     */
    public DeliveryException(String problem){
        super(problem);
    }

}
