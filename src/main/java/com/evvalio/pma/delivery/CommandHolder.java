/*
 * Mutable holder for one card command. Public fields carry the type code, identifiers, class,
 * instruction and parameter bytes, and lengths. getCommand copies these, plus the tag name and a
 * built image, into a new CommandOperation. The image field must be set before getCommand, which
 * calls getBuildableImage on it each time, so each call produces a fresh image object.
 */
package com.evvalio.pma.delivery;

import com.evvalio.stdsds.ejb.destinationsubmit.CommandOperation;

public class CommandHolder{

    /**
     * Command codes run from 0 to 18, each value distinct, with INVALID_CMD the highest.
     */
    public static final int GENERAL_CMD = 0;
    public static final int DELETE_CMD = 1;
    public static final int GETDATA_CMD = 2;
	public static final int GETSTATUS_CMD = 3;
	public static final int INSTALL_CMD = 4;
	public static final int LOAD_CMD = 5;
	public static final int PINUNBLOCK_CMD = 6;
	public static final int PUTDATA_CMD = 7;
	public static final int PUTKEY_CMD = 8;
	public static final int SELECT_CMD = 9;
	public static final int SETSTATUS_CMD = 10;
	public static final int INITIALIZEUPDATE_CMD = 11;
	public static final int EXTAUTHENTICATE_CMD = 12;
	public static final int PREDELETE_CMD = 13;
	public static final int PERSO_VERIFY_CMD = 14;
	public static final int STORE_DATA_CMD = 15;
 	public static final int APPEND_RECORD_CMD = 16;
	public static final int PUTPIN_CMD = 17;
	public static final int INVALID_CMD = 18;

	public int commandType;
	public int commandId;
	public byte cla;
	public byte instruction;
	public byte param1;
	public byte param2;
	public int lengthExpected;
	public int dataLength;

	public BuildImageHolder image;
	/**
	 * This is the only private field; it is reached through setTagName and getTagName and is
	 * copied into the operation's tagname.
	 */
	private String dataTagName;


	public CommandHolder(){
	}

	public CommandOperation getCommand(){
		CommandOperation command = new CommandOperation();
		command.commandType = this.commandType;
		command.commandId = this.commandId;
		command.cla = cla;
		command.instruction = this.instruction;
		command.param1 = this.param1;
		command.param2 = this.param2;
		command.lengthExpected = this.lengthExpected;
		command.dataLength = this.dataLength;
		command.image = this.image.getBuildableImage();
		command.tagname = this.dataTagName;
		return command;
	}

	public void setTagName(String tName){
		this.dataTagName = tName;
	}

	public String getTagName(){
		return this.dataTagName;
	}

}
