/*
 * Stand-in for the customer extension's data source DS2 (package com.evvalio.pmaextension.datasources), written
 * from the sourced function SF2 of the test configuration and the project's BasicDataSource.
 */
package com.evvalio.pmaextension.datasources;

import com.evvalio.pma.datasource.BasicDataSource;
import com.evvalio.pma.datasource.DataCollectionException;
import com.evvalio.pma.datasource.DataSourceConfigurationException;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Data source DS2 with data function DF2: out2 is the Luhn check digit of the card number in2 (a digit string).
 */
public class DS2 extends BasicDataSource {

    public DS2() throws DataSourceConfigurationException {
        super("DS2");
    }

    public class DF2 implements IDataFunction {
        public static final String version = "1.0";
        public String i_in2;
        public String o_out2;

        public void execute(UnitOfWork uow) throws DataCollectionException {
            int sum = 0;
            for (int i = i_in2.length() - 1, doubled = 1; i >= 0; i--, doubled ^= 1) {
                int digit = Character.digit(i_in2.charAt(i), 10);
                if (digit < 0) {
                    throw new DataCollectionException("DF2: not a card number: " + i_in2);
                }
                digit <<= doubled;
                sum += (digit > 9) ? digit - 9 : digit;
            }
            o_out2 = String.valueOf((10 - sum % 10) % 10);
        }
    }
}
