/*
 * Abstract versionable base that holds a component specification's identifying and descriptive
 * string fields.
 */
package com.evvalio.pma.component;

import com.evvalio.standardinfrastructure.versioning.Versionable;

abstract public class ComponentSpecification implements Versionable
{
	private String id;
	private String version;
	private String name;
	private String owner;
	private String notes;
	private String stockReference;

}
