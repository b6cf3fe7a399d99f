package com.bridalio;

/**
 * Receives the errors a sender reports while capturing or broadcasting audio.
 */
public interface ErrorHandler<T> {

    void handleError(T sender, Object source, Exception ex);

}
