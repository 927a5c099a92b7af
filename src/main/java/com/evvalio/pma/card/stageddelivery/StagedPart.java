/*
 * Pairs a product part with the int code that StagedDelivery sets: 0 deleted, 1 loaded, 2 updated,
 * 3 repersonalised.
 */
package com.evvalio.pma.card.stageddelivery;

import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;

import java.math.BigDecimal;

public class StagedPart{
	
	private BigDecimal primaryKey;
	private ManifestProductPart part;
	private int isAdd;
	private StagedDelivery staged;	
	
	public StagedPart(){}
	
	public StagedPart(StagedDelivery staged,ManifestProductPart part,int isAdded){
		this.part=part;
		this.isAdd=isAdded;
		this.staged=staged;
	}
	
	public ManifestProductPart getManifestPart(){
		return part;
	}
	
	/**
	 * Returns that int code, not a boolean; StagedDelivery.saveBOMData acts only on parts whose
	 * code is 1.
	 */
	public int isAdd(){
		return isAdd;
	}
	
	
}
