/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.SessionManagerNonTx,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Static access to a unit of work for code that runs outside a workflow transaction (the tools and reports, and
 * code that reads or writes on its own). The caller commits the unit of work itself and calls {@link #release()}
 * when done.
 *
 * <p>When the thread has no active unit of work, the thread's unit of work is answered (the same one that
 * AffinaTOPLinkSessionManager.getUnitOfWork() answers). When it has one already (an import, a workflow step, an
 * outer caller of this class), a unit of work nested in it is answered: it sees what the outer one holds, its
 * commit merges into the outer one, and release() drops it again, so the outer unit of work is neither committed nor
 * released underneath its owner.</p>
 */
public class SessionManagerNonTx {

    /** The nested units of work handed out on this thread, innermost first. */
    private static final ThreadLocal<Deque<UnitOfWork>> nested = new ThreadLocal<Deque<UnitOfWork>>() {
        protected Deque<UnitOfWork> initialValue() {
            return new ArrayDeque<UnitOfWork>();
        }
    };

    private SessionManagerNonTx() {
    }

    /**
     * The thread's unit of work, or one nested in the active unit of work the thread already holds.
     */
    public static UnitOfWork getUnitOfWork() {
        Deque<UnitOfWork> stack = nested.get();
        while (!stack.isEmpty() && !stack.peek().isActive()) {
            stack.pop();
        }
        UnitOfWork outer = stack.isEmpty() ? AffinaTOPLinkSessionManager.getInstance().getActiveUnitOfWork()
                : stack.peek();
        if (outer == null) {
            return AffinaTOPLinkSessionManager.getInstance().getUnitOfWork();
        }
        UnitOfWork inner = outer.acquireUnitOfWork();
        stack.push(inner);
        return inner;
    }

    /**
     * Drops the innermost nested unit of work, or else the thread's unit of work; the session stays usable (a cursor
     * opened before can still be read).
     */
    public static void release() {
        Deque<UnitOfWork> stack = nested.get();
        if (stack.isEmpty()) {
            AffinaTOPLinkSessionManager.getInstance().release();
            return;
        }
        UnitOfWork inner = stack.pop();
        if (inner.isActive()) {
            inner.release();
        }
    }
}
