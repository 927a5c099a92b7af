/*
 * Stand-in for the customer extension's data source DS1 (package com.evvalio.pmaextension.datasources), written
 * from the sourced function SF1 of the test configuration and the project's BasicDataSource.
 */
package com.evvalio.pmaextension.datasources;

import com.evvalio.pma.datasource.BasicDataSource;
import com.evvalio.pma.datasource.DataSourceConfigurationException;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Data source DS1 with data function DF1: out1 is the card number in1 masked for print, each character but the
 * last four replaced by '*'.
 */
public class DS1 extends BasicDataSource {

    public DS1() throws DataSourceConfigurationException {
        super("DS1");
    }

    public class DF1 implements IDataFunction {
        public static final String version = "1.0";
        public String i_in1;
        public String o_out1;

        public void execute(UnitOfWork uow) {
            int masked = Math.max(0, i_in1.length() - 4);
            o_out1 = "*".repeat(masked) + i_in1.substring(masked);
        }
    }
}
