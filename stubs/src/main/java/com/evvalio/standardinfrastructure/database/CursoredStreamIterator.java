/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.CursoredStreamIterator,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An Iterator over the objects of a CursoredStream. The cursor is closed when the last object has been read.
 * Objects already handed out are let go every so often, so that long cursors do not hold every object.
 * When a unit of work is given, each object is answered as that unit of work's working copy (an object the
 * cursor read through the parent session is registered in it).
 */
public class CursoredStreamIterator implements Iterator {

    /** How many objects are handed out before the cursor lets go of them. */
    private static final int RELEASE_EVERY = 100;

    private final CursoredStream stream;

    private final UnitOfWork unitOfWork;

    private int handedOut = 0;

    private boolean closed = false;

    public CursoredStreamIterator(CursoredStream stream) {
        this(stream, null);
    }

    public CursoredStreamIterator(CursoredStream stream, UnitOfWork unitOfWork) {
        this.stream = stream;
        this.unitOfWork = unitOfWork;
    }

    public boolean hasNext() {
        if (closed || stream == null) {
            return false;
        }
        if (stream.hasMoreElements()) {
            return true;
        }
        close();
        return false;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object next = stream.nextElement();
        if (++handedOut % RELEASE_EVERY == 0) {
            stream.releasePrevious();
        }
        if (unitOfWork != null && next != null && unitOfWork.isActive()) {
            next = unitOfWork.registerObject(next);
        }
        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException("a cursor is read only");
    }

    /**
     * Closes the cursor (also done when it is read to the end).
     */
    public void close() {
        if (!closed && stream != null) {
            closed = true;
            stream.close();
        }
    }
}
