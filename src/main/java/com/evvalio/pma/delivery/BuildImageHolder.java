/*
 * Collects the pieces of a buildable image and turns them into a BuildableImage: a name, an
 * optional leaf image with fragment set holders, and leaf entries for a composite.
 * getBuildableImage picks the shape from this state. When addImage set a leaf image, it returns a
 * single leaf carrying the added fragment sets. Otherwise it returns a composite holding the
 * leaves added through addCompositeImageElement. Both lists are created on the first add.
 */
package com.evvalio.pma.delivery;

import com.evvalio.stdsds.ejb.destinationsubmit.BuildableImage;
import com.evvalio.stdsds.ejb.destinationsubmit.BuildableImageLeaf;
import com.evvalio.stdsds.ejb.destinationsubmit.CompositeBuildableImage;
import com.evvalio.stdsds.ejb.destinationsubmit.FragmentSet;

import java.util.ArrayList;
import java.util.Iterator;

public class BuildImageHolder{

	public String name;
	public byte[] imageleaf;
	public ArrayList fragmentSets;
	public ArrayList componsitebuildimage;

	public BuildImageHolder(){

	}

	public void addFragmentSet(FragmentSetHolder fragmentSetHolder){
		if(this.fragmentSets == null){
			this.fragmentSets = new ArrayList();
		}
		if(fragmentSetHolder != null){
			fragmentSetHolder.getFragmentSet();
			this.fragmentSets.add(fragmentSetHolder);
		}
	}

	public void setName(String name){
		this.name = name;
	}

	public void addImage(byte[] image){
		this.imageleaf = image;
	}

	/**
	 * Each call appends one leaf and resolves its fragment sets from the holders at once, whereas
	 * holders given to addFragmentSet are only resolved when getBuildableImage runs.
	 */
	public void addCompositeImageElement(String name, byte[] image, FragmentSetHolder[] fragmentSetHolders){
		if(this.componsitebuildimage == null){
			this.componsitebuildimage = new ArrayList();
		}
		BuildableImageLeaf compositeleaf = new BuildableImageLeaf();
		compositeleaf.image = image;
		compositeleaf.name = name;
		if(fragmentSetHolders != null){
			compositeleaf.fragmentSets = new FragmentSet[fragmentSetHolders.length];
			for(int i=0; i < fragmentSetHolders.length; i++){
				compositeleaf.fragmentSets[i] = fragmentSetHolders[i].getFragmentSet();
			}
		}
		this.componsitebuildimage.add(compositeleaf);
	}

	public BuildableImage getBuildableImage(){
		if(this.imageleaf != null){
			BuildableImageLeaf bil = new BuildableImageLeaf();
			bil.image = this.imageleaf;
			bil.name = this.name;
			if(this.fragmentSets != null && !this.fragmentSets.isEmpty()){
				Iterator fragSetHldrs = this.fragmentSets.iterator();
				ArrayList fragments = new ArrayList();
				while(fragSetHldrs.hasNext()){
					fragments.add(((FragmentSetHolder)fragSetHldrs.next()).getFragmentSet());
				}
				bil.fragmentSets = (FragmentSet[])fragments.toArray(new FragmentSet[fragments.size()]);
			}
			return bil;
		}
		CompositeBuildableImage cbi = new CompositeBuildableImage();
		cbi.name = this.name;
		// If no composite elements were added, images stays unset on the returned composite.
		if(this.componsitebuildimage != null && !this.componsitebuildimage.isEmpty()){
			cbi.images = (BuildableImage[])this.componsitebuildimage.toArray(new BuildableImage[0]);
		}
		return cbi;
	}
}
