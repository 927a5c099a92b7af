package com.evvalio.pma.application;

/**
 * The fields are not final so that the compiler does not inline them
 * into referencing classes.
 */
public class ApplicationStatus {
	public static int TEST = 0;
	public static int IN_PRODUCTION = 1;
}
