/*
 * Empty class that declares no fields or methods and defines no behaviour.
 */
package com.evvalio.pma.card;

public class PackageAssembler {
}
