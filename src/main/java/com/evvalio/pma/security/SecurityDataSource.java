/*
 * Provides an abstract data source whose nested SecurityDataFunction narrows candidate security
 * data sets down to exactly one and hands it to a subclass for extraction. execute folds the
 * subclass's groups together with intersect, rejects an empty or ambiguous result, and then calls
 * extractSecurityData with the single set, or with null when the fold yields null. The protected
 * helpers pull named keys, blobs, strings and nested data sets out of that set, throwing
 * DataCollectionException on a missing or mistyped entry, and build tag-length-value byte arrays.
 */
package com.evvalio.pma.security;

import com.evvalio.pma.datasource.BasicDataSource;
import com.evvalio.pma.datasource.DataCollectionException;
import com.evvalio.pma.datasource.DataSourceConfigurationException;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.DataSetSecurityData;
import com.evvalio.standardinfrastructure.security.KeySecurityData;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.SecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public abstract class SecurityDataSource extends BasicDataSource {
	private static final Logger logger = Logger.getLogger(SecurityDataSource.class);



	


	
	/**
	 * Only passes the name to BasicDataSource; configuration failures there surface as
	 * DataSourceConfigurationException.
	 */
	public SecurityDataSource(String name) throws DataSourceConfigurationException {
		super(name);
	}

	
	/**
	A security data function can further extract data from a security data set.
	*/
	public abstract class SecurityDataFunction {
		/**
		 * Largest data length the TLV helpers encode with the 0x81 form, where a single length
		 * byte follows the 0x81 marker.
		 */
		private static final int MAXDATALENGTH = 255;
		public static final String version = "1.0.0";
		public static final String description = "Data Function for getting security data";

		/**
		 * Starts from the first group and calls intersect on each later group with the running
		 * result, so getSetLists must return at least one group; a null result skips the size
		 * checks below and passes null on.
		 */
		public void execute(UnitOfWork uow) throws DataCollectionException {
			SecurityDataSetGroup []  dataSets = getSetLists();
			SecurityDataSetGroup setList = dataSets[0];
			for (int x = 1; x < dataSets.length; x++){
				setList = dataSets[x].intersect(uow, setList);
			}
			
			if(setList != null){
				if(setList.size()==0){
					throw new DataCollectionException("Missing Security Data Set for data function "+this.getClass().getName());
				}
				
				Iterator iterator = setList.iterator();
				// With several matches the exception message lists every candidate's id and
				// version before failing.
				if(setList.size() > 1){
					String message = null;
					if(setList.size() > 1){
						SecurityDataSet secSet = null;				
						message = "Security Data Set not unique for data function "+this.getClass().getName() + " Found: ";
						while(iterator.hasNext()){
							secSet = (SecurityDataSet) iterator.next();
							message += "[id:" + secSet.getId()+ " v:" + secSet.getVersion()+"] ";
						}
						
						throw new DataCollectionException(message);
					}
				}
				extractSecurityData(uow, (SecurityDataSet)iterator.next());
			} else {
				extractSecurityData(uow, null);
			}
		
		}
		protected abstract SecurityDataSetGroup [] getSetLists() throws DataCollectionException;
		/**
		 * Receives the unique matched set, or null when the intersection returned null, so
		 * implementations must handle both.
		 */
		protected abstract void extractSecurityData(UnitOfWork uow, SecurityDataSet dataSet) throws DataCollectionException;


		protected SCIKey extractKey(SecurityDataSet dataSet, String name) throws DataCollectionException {
			return extractMIKey(dataSet,name);
		}
		
		/**
		 * The entry under the name must be a KeySecurityData; its key comes back as
		 * MIEncryptedKey, which extractKey returns as SCIKey.
		 */
		protected MIEncryptedKey extractMIKey(SecurityDataSet dataSet, String name) throws DataCollectionException {
			logger.trace("extractMIKey: "+name);
			SecurityData secData = dataSet.getSecurityData(name);
			if(secData == null){
				logger.error(name+" Key NOT Found");
				throw new DataCollectionException(name + " Key NOT Found. Please check the SecurityDataSet ID " + dataSet.getId() + " Version " + dataSet.getVersion());
			}
			
			if( !(secData instanceof KeySecurityData) ){
				throw new DataCollectionException("Security data called " + name + " supposed to be a key and is a " + dataSet.getClass().getName() + " instead");
			}
			logger.trace("secData: "+ secData.getName());
			return ((KeySecurityData)secData).getKey(); 
		}

		/**
		 * Builds [total][tag][length][data], where the leading byte counts everything after it.
		 * Example: a 2-byte tag and 10 data bytes give offset 2, a 14-byte array, the tag at
		 * indexes 1 and 2, 10 at index 3, data from index 4, and 13 at index 0. With a 1-byte tag
		 * and 200 data bytes, index 2 holds 0x81, index 3 holds 200 and index 0 holds 203, stored
		 * as a wrapped byte.
		 */
		protected byte[] setLTLVData(byte[] data, byte[] tag) {
            int valueOffset = 0;
            
            // Formally : Is 0 less than 128 ?
            // Is 128 less than or equal to 255
            // Otherwise, warn and give bad anwser
            int tagLength = tag.length;
            int dataLength = data.length;
            if (dataLength < 128) {
                valueOffset = 2;
            } 
            else if ( (128 <= dataLength) & (dataLength <= SecurityDataFunction.MAXDATALENGTH) ) {
                valueOffset = 3;
            } 
            else {
                System.out.println("Data To Large - Unpredicatable Result");		
            }
            
            byte[] returnData = new byte[dataLength+tagLength+valueOffset];
            
            System.arraycopy(tag, 0, returnData, 1, tagLength);
            
            if (valueOffset == 2) {
                returnData[1 + tagLength] = (byte) dataLength;
            }
            else {
                returnData[1 + tagLength] = (byte) 0x81;
                returnData[2 + tagLength] = (byte) dataLength;
            }
            
            System.arraycopy(data, 0, returnData, tagLength + valueOffset, dataLength);
           
            returnData[0] = (byte)(returnData.length-1);
            
            return returnData;
        }

		/**
		 * Same layout as setLTLVData without the leading total byte: [tag][length][data]. Example:
		 * a 1-byte tag and 130 data bytes give offset 2, a 133-byte array, 0x81 at index 1, 130 at
		 * index 2 and data from index 3.
		 */
		protected byte[] setTLVData(byte[] data, byte[] tag) {
			
			int valueOffset=0;
			
			int tagLength = tag.length;
			int dataLength = data.length;
						
			if(dataLength < 128){
				valueOffset = 1;
			} else if((128 <= dataLength) & (dataLength <= SecurityDataFunction.MAXDATALENGTH)){
				valueOffset = 2;				
			} else {
				System.out.println("Data To Large - Unpredicatable Result");
			}
			
			byte[] returnData = new byte[dataLength+tagLength+valueOffset];
			
			System.arraycopy(tag, 0, returnData, 0, tagLength);
								
			if(valueOffset == 1){
				returnData[tagLength] = (byte) dataLength;
			} else {
				returnData[tagLength] = (byte) 0x81;
				returnData[1+tagLength] = (byte) dataLength;
			}
			
			System.arraycopy(data, 0, returnData, tagLength+valueOffset, dataLength);
			
			return returnData;
		}

		
		/**
		 * A missing entry also fails the instanceof test, so it raises the same "supposed to be a
		 * binary" exception as an entry of the wrong type.
		 */
		protected byte [] extractBytearray(SecurityDataSet dataSet, String name) throws DataCollectionException {
			SecurityData secData = dataSet.getSecurityData(name);
			if( !(secData instanceof BlobSecurityData) ){
				throw new DataCollectionException("Security data called " + name + " supposed to be a binary and is a " + dataSet.getClass().getName() + " instead");
			}				
			return ((BlobSecurityData)secData).getByteifyedValue();
		}
		
		/**
		 * Unlike extractBytearray, a missing name is logged and thrown separately before the type
		 * check; the result is the blob's string form.
		 */
		protected String extractString(SecurityDataSet dataSet, String name) throws DataCollectionException {
			SecurityData secData = dataSet.getSecurityData(name);
			
			if(secData == null){
				String msg = "Security data called: " + name + "- not present ";
				logger.error(msg+" : Null Value Found");
				throw new DataCollectionException(msg);
			}
			
			if( !(secData instanceof BlobSecurityData) ){
				throw new DataCollectionException("Security data called " + name + " supposed to be a binary and is a " + dataSet.getClass().getName() + " instead");
			}				
			return ((BlobSecurityData)secData).getStringifyedValue();
		}
		
		/**
		 * Returns the nested DataSet held by a DataSetSecurityData entry; a missing name is logged
		 * and thrown, and a wrong type is thrown.
		 */
		protected DataSet extractDataSet(SecurityDataSet securityDataSet, String name) throws DataCollectionException {
			SecurityData secData = securityDataSet.getSecurityData(name);
			if(secData == null){
				String msg = "Security data called: " + name + " - not present ";
				logger.error(msg+" : Null Value Found");
				throw new DataCollectionException(msg);
			}			
			
			logger.trace("Security data called: " + name + " found ");
			
			if( !(secData instanceof DataSetSecurityData) ){
				throw new DataCollectionException("Security data called " + name + " supposed to be a DataSet and is a " + securityDataSet.getClass().getName() + " instead");
			}				
			return ((DataSetSecurityData)secData).getDataSet();
		}

		/**
		 * Prefixes the blob with one byte holding the low eight bits of its length, so a 5-byte
		 * blob becomes 6 bytes starting with 5; lengths up to 255 are stored exactly.
		 */
		protected byte[] extractLengthTaggedBytearray(SecurityDataSet dataSet, String name) throws DataCollectionException {
			SecurityData secData = dataSet.getSecurityData(name);
			if( !(secData instanceof BlobSecurityData) ){
				throw new DataCollectionException("Security data called " + name + " supposed to be a binary and is a " + dataSet.getClass().getName() + " instead");
			}				
			byte[] data = ((BlobSecurityData)secData).getByteifyedValue();
			
			byte [] ret = new byte[data.length + 1];
			ret[0] = new Integer(data.length).byteValue();
			System.arraycopy(data, 0, ret, 1, data.length);
			return ret;
		}
	}
}
