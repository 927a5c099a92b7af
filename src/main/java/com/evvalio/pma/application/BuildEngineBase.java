package com.evvalio.pma.application;

/**
 * Base for build engines that only stores a name given at construction.
 */
public abstract class BuildEngineBase implements BuildEngine
{
	/** the name of the build engine */
	private String buildEngineName;

	/**
	 * @param buildEngineName the name of the build engine
	 *        the build engine name field, retrieved at run-time
	 *        using the get method
	 */
	public BuildEngineBase( String buildEngineName )
	{
		this.buildEngineName = buildEngineName;
	}

	/** @return the name of the build engine */
	public String getBuildEngineName()
	{
		return buildEngineName;
	}
}
