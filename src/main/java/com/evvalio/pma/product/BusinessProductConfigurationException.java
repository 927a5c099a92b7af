/*
 * Checked exception that getPMAProduct throws when no suitable PMAProduct is configured.
 */
package com.evvalio.pma.product;

public class BusinessProductConfigurationException extends Exception
{
		public BusinessProductConfigurationException(String message)
		{
			super(message);
		}
}
