package com.evvalio.pma.miscellaneous;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * PMAWorkflowOperations.main builds the operations back-end on bean "sessionManager_pma" with the messenger of
 * queue PMA.WORK.PMA.PR, and prints two lines.
 */
public class PMAWorkflowOperationsTest
{
    @Test
    public void mainBuildsTheOperationsBackEnd() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            PMAWorkflowOperations.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }

        String nl = System.lineSeparator();
        assertEquals("Testing PMAWorkflowOperations" + nl + "Testing getAllConsignmentWorkflowsInPeriod" + nl,
                printed.toString());
    }
}
