/*
 * Operation.start calls registerOperation before queuing the work and operationComplete after it
 * ends, on the executor's thread.
 */
package com.obmelio.library.operation;

/**
 * Keeps track of the operations it owns: each registers when it starts and reports when it ends.
 */
public interface OperationOwner
{
    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);
}
