/*
 * Checks a data store element's value length against an expected size and returns the element
 * unchanged so the call can sit inside an expression.
 */
package com.evvalio.pma.application;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.security.SecureTransportString;

public class BuilderHelper
{
	public static DataStoreElement checkSize(final String trace, final DataStoreElement element, final int size) throws BuildEngineException {
		 // For plain strings the character count is compared; example: "ABCD" against size 4
		 // passes, against 6 throws.
		 if (element.getValue() instanceof String) {
			 if (((String) element.getValue()).length()!=size)
				 throw new BuildEngineException 
				 (trace + " : Exception Detected : " +
						 element.getName() + " value length=" +
						 ((String) element.getValue()).length()+
						 ", expected length="+size);
		 } else if (element.getValue() instanceof SecureTransportString) {
			 // For secure strings only the length of the encrypted value is compared; any other
			 // value type passes unchecked.
			 if (((SecureTransportString) element.getValue()).getEncryptedValue().length()!=size)
				 throw new BuildEngineException 
				 (trace + " : Exception Detected : " +
						 element.getName() + " value length=" +
						 ((SecureTransportString) element.getValue()).getEncryptedValue().length()+
						 ", expected length="+size);
		 }
		 return element;
	}
}
