package com.evvalio.pma.utils;

/**
 * Used for deciding what type of error we have encountered.
 *
 */

public class PmaErrorCode
{


   /**
    * Used for defining whats the type of error we have encountered 
    *                                 
    * @param ErrorCode the type of error we have encountered represented by a integer constant
    * @return a negative integer constant representing the type of error
    */
   public static int getType (final int ErrorCode)
   {
    	// Each band of ten thousand negative codes maps to one type, from -10000..-19999 giving -1
    	// up to -50000..-59999 giving -5. Zero, positive codes and every other value give -9.
    	if (ErrorCode <= -10000 && ErrorCode >= -19999){
			return -1;
		}
		else if (ErrorCode <= -20000 && ErrorCode >= -29999){
			return -2;
		}
		else if (ErrorCode <= -30000 && ErrorCode >= -39999){
			return -3;
		}
		else if (ErrorCode <= -40000 && ErrorCode >= -49999){
			return -4;
		}
		else if (ErrorCode <= -50000 && ErrorCode >= -59999){
			return -5;
		} else {
			return -9;
		}
   }
   
   private PmaErrorCode()
   {
   }
}
