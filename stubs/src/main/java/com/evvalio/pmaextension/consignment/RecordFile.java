/*
 * Stand-in for the customer extension's consignment file format, written from what the project's consignment
 * factories and request-details classes hold (the real extension is not in the tree).
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RetryableProviderException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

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
        File file;
        try
        {
            if (source == FTP_SOURCE)
            {
                FTPInboundRecovery recovery = new FTPInboundRecovery(filename);
                recovery.retrieveInbound();
                file = new File(recovery.getLocalInboundFilename());
            }
            else
            {
                file = new File(System.getProperty("LocalInboundDirectory", "."), new File(filename).getName());
            }
            return new RecordFile(filename, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw ProviderException.createTerminal(2, "Cannot read consignment " + filename + ": " + e);
        }
        catch (com.evvalio.standardinfrastructure.workflow.WorkflowException e)
        {
            throw new RetryableProviderException("Cannot fetch consignment " + filename + ": " + e.getMessage());
        }
    }
}
