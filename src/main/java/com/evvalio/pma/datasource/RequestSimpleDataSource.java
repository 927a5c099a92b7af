package com.evvalio.pma.datasource;

import java.util.Iterator;
import java.util.Map;

/**
 * {@link SimpleDataSource} which loads one SimpleData tag from each
 * map entry found in the request 'card-personalisation-values'
 */

public class RequestSimpleDataSource implements SimpleDataSource {

	
	/**
	 * Null until the setter is called; getFields throws NullPointerException before then.
	 */
	Map<String,String> requestCardPersonalisationData;
			
	/**
	 * Returns the name of the requestCardPersonalisationData Simple Data Source;
	 */
	public String getSimpleDataSourceName() {
		return "RequestSimpleDataSource";
	}

	/**
	 * Retrieve Simple Data values visible 
	 * @param seeds the collection of existing meaningful simple data to be filled
	 */
	public void getFields(SeedValues seeds) {
		// Each entry goes through seeds.put, so an existing seed with the same key is overwritten.
		Iterator i = requestCardPersonalisationData.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String,String> entry = (Map.Entry<String, String>) i.next();
			seeds.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * @return the requestCardPersonalisationData
	 */
	public Map<String, String> getRequestCardPersonalisationData() {
		return requestCardPersonalisationData;
	}

	/**
	 * @param requestCardPersonalisationData the requestCardPersonalisationData to set
	 */
	public void setRequestCardPersonalisationData(
			Map<String, String> requestCardPersonalisationData) {
		// Kept by reference, so later changes to the caller's map show up in the next getFields.
		this.requestCardPersonalisationData = requestCardPersonalisationData;
	}

}
