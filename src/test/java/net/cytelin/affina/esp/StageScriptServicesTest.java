/*
 * Calls the stage-script search service and the customer-services validation service directly, on
 * cards of a create consignment with two Gold records and one Silver record. The consignment runs
 * again before each test on a fresh server. The search test walks through scope, product,
 * application and business function lookups, then the stored search criteria and the card search.
 * The validation test builds an UpdateLimit request with parameter CVT and checks card,
 * application and parameter validation. It then switches to an unknown parameter name and to the
 * Silver card.
 */
package net.cytelin.affina.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pma.request.emvscriptrequest.CustomerServicesStageScriptRequest;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessParameter;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.cytelin.affina.esp.model.EspStageScriptSearchCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stage-script search and the customer-services validation, called as their screens call them, on the cards
 * that a create consignment made (product Gold, whose part holds the scriptable application Payment with business
 * function UpdateLimit and its EMV parameter CVT).
 */
public class StageScriptServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void runConsignment() throws Exception {
        ServerTestSupport.start("esp", tmp.getRoot());
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold"),
                ServerTestSupport.createRecord(3, "Silver")));
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    /**
     * Always fills scope AMEX and application Payment. created is milliseconds since the epoch, so
     * 2000L gives a Timestamp two seconds after it.
     */
    private static EspStageScriptSearchCriteria criteria(String product, long created) {
        EspStageScriptSearchCriteria criteria = new EspStageScriptSearchCriteria();
        criteria.setScopeName("AMEX");
        criteria.setProductName(product);
        criteria.setApplicationName("Payment");
        criteria.setDateCreated(new Timestamp(created));
        return criteria;
    }

    @Test
    public void searchFindsScopesProductsApplicationsAndCards() {
        // The service works on the sessionManager_pma bean taken from AppConfig, and "PR" is
        // passed as it stands.
        StageScriptRequestService service = new StageScriptRequestServiceImpl(
                (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma"), "PR");

        assertTrue(service.getAvailableScopes().hasNext());
        assertEquals("Gold", service.getAvailableProducts("AMEX").get(0).getProductName());
        // An unknown scope gives an empty list, not null or an exception.
        assertEquals(0, service.getAvailableProducts("OTHER").size());
        List<String> applications = new ArrayList<String>();
        for (ApplicationSearchDetail detail : service.getAvailableApplications("AMEX", "Gold")) {
            applications.add(detail.getAppName());
        }
        assertTrue(applications.toString(), applications.contains("Payment"));
        assertEquals("UpdateLimit",
                ((ESPBusinessFunction) service.getApplicationDetails("Payment").getBusinessFunctions().get(0)).getName());
        // An unknown application name gives null instead of throwing.
        assertEquals(null, service.getApplicationDetails("Other"));

        // Storing criteria a second time replaces the first: Platinum replaces Gold, as
        // getSearchCriteria shows next.
        service.storeSearchCriteria(criteria("Gold", 2000L));
        service.storeSearchCriteria(criteria("Platinum", 1000L));
        assertEquals("Platinum", service.getSearchCriteria().getProductName());
        // No Platinum card exists, so the stored criteria find nothing, while new Gold criteria
        // find the two Gold cards and not the Silver one.
        assertEquals(0, service.getSoftCards(service.getSearchCriteria()).size());
        assertEquals(2, service.getSoftCards(criteria("Gold", 3000L)).size());
    }

    @Test
    public void validationChecksCardApplicationFunctionAndParameters() throws Exception {
        CustomerServicesStageScriptService service = new CustomerServicesStageScriptServiceImpl();
        ESPBusinessFunction function = new ESPBusinessFunction();
        function.setName("UpdateLimit");
        ESPBusinessParameter parameter = new ESPBusinessParameter();
        parameter.setName("CVT");
        Vector parameters = new Vector();
        parameters.add(parameter);
        function.setESPBusinessParameters(parameters);
        // The request names context AMEXContext, scope AMEX, card CHIP-T0001 of the first Gold
        // record, and application Payment with the function built above.
        CustomerServicesStageScriptRequest request = new CustomerServicesStageScriptRequest("AMEXContext", "AMEX",
                "CHIP-T0001", "Payment", function);

        assertTrue(service.isCardIdExists(request));
        assertTrue(service.isCardValid(request));
        assertTrue(service.validateApplicationDetails(request));
        assertEquals("Payment", service.getApplication(request).getName());

        // The parameter object is still held by the function inside the request, so renaming it
        // changes the request validated next; OTHER fails validation where CVT passed.
        parameter.setName("OTHER");
        assertFalse(service.validateApplicationDetails(request));
        // For CHIP-T0003, from the Silver record, isCardIdExists answers false, while isCardValid
        // throws AEException with the message "Card Id not found" instead of answering false.
        request.setCardId("CHIP-T0003");
        assertFalse(service.isCardIdExists(request));
        try {
            service.isCardValid(request);
            fail();
        } catch (AEException e) {
            assertEquals("Card Id not found", e.getMessage());
        }
    }
}
