/*
 * Stand-in for the customer extension's consignment file format, written from what the project's consignment
 * factories and request-details classes hold (the real extension is not in the tree).
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A consignment in the plain record format: lines starting with # and blank lines are skipped; the first other
 * line is the header {@code CONTEXT <scope> <data context> [<business product>]}; each further line is one record
 * of {@code NAME=value} fields separated by {@code |}. A message of a single consignment is the XML element
 * {@code <request scope="..." context="..." [product="..."]>} holding one element per field, named as the field:
 * {@code <TRACKINGID>M0001</TRACKINGID>}.
 */
public class RecordFile
{
    /** The source code that the consignment states hand to the provider for a file fetched by FTP. */
    static final int FTP_SOURCE = 2;

    final String name;
    final String[] header;
    final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

    RecordFile(String name, String text) throws ProviderException
    {
        this.name = name;
        String[] head = null;
        for (String line : text.split("\r?\n"))
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            if (head == null)
            {
                head = line.split("\\s+");
                if (head.length < 3 || !head[0].equals("CONTEXT"))
                {
                    throw ProviderException.createTerminal(1, name + ": the first line must be CONTEXT <scope> <data context>");
                }
                continue;
            }
            Map<String, String> record = new LinkedHashMap<String, String>();
            for (String field : line.split("\\|"))
            {
                int eq = field.indexOf('=');
                if (eq > 0)
                {
                    record.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
                }
            }
            records.add(record);
        }
        if (head == null)
        {
            throw ProviderException.createTerminal(1, name + ": no CONTEXT line");
        }
        this.header = head;
    }

    private RecordFile(String name, String[] header, Map<String, String> record)
    {
        this.name = name;
        this.header = header;
        records.add(record);
    }

    /** Reads the message text of a single consignment: the one request of the XML message format. */
    static RecordFile message(String name, String text) throws ProviderException
    {
        Element request;
        try
        {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
        }
        catch (Exception e)
        {
            throw ProviderException.createTerminal(1, name + ": the message is not XML: " + e.getMessage());
        }
        if (!request.getTagName().equals("request") || request.getAttribute("scope").length() == 0
                || request.getAttribute("context").length() == 0)
        {
            throw ProviderException.createTerminal(1, name + ": the message must be <request scope=\"...\" context=\"...\">");
        }
        String product = request.getAttribute("product");
        String[] header = product.length() == 0 ? new String[] { "CONTEXT", request.getAttribute("scope"),
                request.getAttribute("context") } : new String[] { "CONTEXT", request.getAttribute("scope"),
                request.getAttribute("context"), product };
        Map<String, String> record = new LinkedHashMap<String, String>();
        for (Node field = request.getFirstChild(); field != null; field = field.getNextSibling())
        {
            if (field instanceof Element)
            {
                record.put(((Element) field).getTagName(), field.getTextContent().trim());
            }
        }
        return new RecordFile(name, header, record);
    }

    /**
     * Reads the consignment file: fetched from the FTP server into LocalInboundDirectory (as FTPInboundRecovery
     * does) when the source is FTP, else read from LocalInboundDirectory.
     */
    static RecordFile read(String filename, int source) throws ProviderException
    {
        return read(filename, source == FTP_SOURCE ? null : new File(System.getProperty("LocalInboundDirectory", "."),
                new File(filename).getName()).getPath(), "consignment");
    }

    /**
     * Reads the consignment of the name from the file at the path, or fetched by FTPInboundRecovery when the path is
     * null; a file that cannot be read is a terminal error that says what it is.
     */
    static RecordFile read(String name, String path, String what) throws ProviderException
    {
        try
        {
            if (path == null)
            {
                FTPInboundRecovery recovery = new FTPInboundRecovery(name);
                recovery.retrieveInbound();
                path = recovery.getLocalInboundFilename();
            }
            return file(name, path);
        }
        catch (IOException e)
        {
            throw ProviderException.createTerminal(2, "Cannot read " + what + " " + name + ": " + e);
        }
        catch (com.evvalio.standardinfrastructure.workflow.WorkflowException e)
        {
            throw new RetryableProviderException("Cannot fetch consignment " + name + ": " + e.getMessage());
        }
    }

    /** The consignment of the name in the file at the path. */
    static RecordFile file(String name, String path) throws IOException, ProviderException
    {
        return new RecordFile(name, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** A record error of the id. */
    static ProviderException error(int code, String message, String id)
    {
        ProviderException e = ProviderException.createRecord(code, message);
        e.setId(id);
        return e;
    }

    /**
     * The records of a consignment as a request provider, the validater's or the provider's: begin() opens them at
     * the first record; end() closes them, and a later call opens them again and goes on from the record after the
     * last one read.
     */
    abstract static class Source implements RequestProvider
    {
        /** Reads the consignment's records. */
        interface Loader
        {
            RecordFile load() throws ProviderException;
        }

        private final Loader loader;
        final SharedWorkflowContext swfc;
        private RecordFile file;
        private int next = 0;

        Source(Loader loader, SharedWorkflowContext swfc)
        {
            this.loader = loader;
            this.swfc = swfc;
        }

        /** The request of the record, the line-th (from 0) of the file. */
        abstract Request next(RecordFile file, int line, Map<String, String> record) throws ProviderException;

        public void begin() throws ProviderException
        {
            file = loader.load();
            next = 0;
        }

        public void end()
        {
            file = null;
        }

        public boolean hasNext() throws ProviderException
        {
            return next < open().records.size();
        }

        public void skip(int numberToSkip)
        {
            next += numberToSkip;
        }

        public Request next() throws ProviderException
        {
            RecordFile file = open();
            int line = next++;
            return next(file, line, file.records.get(line));
        }

        private RecordFile open() throws ProviderException
        {
            if (file == null)
            {
                file = loader.load();
            }
            return file;
        }

        /** The error of the line-th record (from 0) of the file. */
        static ProviderException lineError(RecordFile file, int line, String message)
        {
            return error(3, file.name + " record " + (line + 1) + ": " + message, String.valueOf(line + 1));
        }

        /** The record's TRACKINGID; an error when it has none. */
        static String trackingId(RecordFile file, int line, Map<String, String> record) throws ProviderException
        {
            String trackingId = record.get("TRACKINGID");
            if (trackingId == null || trackingId.length() == 0)
            {
                throw lineError(file, line, "no TRACKINGID");
            }
            return trackingId;
        }
    }

    /** The context of a consignment: its header's data context; it has no consignment data of the other kinds. */
    abstract static class HeaderContext implements ContextProvider
    {
        private final SharedWorkflowContext swfc;
        private DataContext dataContext;

        HeaderContext(SharedWorkflowContext swfc)
        {
            this.swfc = swfc;
        }

        /** Locates the header's data context in the workflow's unit of work; an error names the consignment. */
        void locate(String name, String[] header) throws ProviderException
        {
            try
            {
                UnitOfWork uow = swfc.getWorkflowContext().getUnitOfWork();
                dataContext = DataContext.locate(uow, Scope.locate(uow, header[1]), header[2]);
            }
            catch (Exception e)
            {
                throw ProviderException.createTerminal(5, name + ": no data context " + header[2] + " in scope "
                        + header[1] + ": " + e);
            }
        }

        public DataContext getDataContext()
        {
            return dataContext;
        }

        public IssuerConsignmentData getConsignmentData()
        {
            return null;
        }

        public UploadConsignmentData getUploadConsignmentData()
        {
            return null;
        }

        public AccountDeletionConsignmentData getAccountDeletionConsignmentData()
        {
            return null;
        }
    }
}
