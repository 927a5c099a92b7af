/*
 * Checked exception for build engine failures, created with or without a message text.
 */
package com.evvalio.pma.application;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MultOSBuildEngineException extends java.lang.Exception implements Serializable{
  public MultOSBuildEngineException(){
    super();
  }
  public MultOSBuildEngineException(String msg){
    super(msg);
  }
}
